/*
 * Connects the delay-take fragment to its layout through ButterKnife's Unbinder contract. The
 * constructor looks up twenty-one views under the given root by resource id and writes each one
 * into a field of the fragment, so those fields can be used only after it has run. unbind later
 * sets every one of them back to null and detaches the fragment, after which this binding object
 * cannot be used again.
 */
package com.solvidex.yconion.activity.Hdse.fragment.stabilizer;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvidex.commonview.CircleProgress;
import com.solvidex.yconion.R;
import com.solvidex.yconion.view.IntPicker;

public class DelayTakeFragmentHDSE_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled in. It becomes null once unbind has run, which is how a
   * second unbind is detected.
   */
  private DelayTakeFragmentHDSE target;

  /**
   * Each lookup searches source by id and casts the view to the named class. ButterKnife's Utils
   * throws an exception naming the quoted field when the view is missing or has another type, so a
   * layout without any of these views fails here rather than at first use. The lookups don't
   * depend on each other, so their order doesn't matter.
   */
  public DelayTakeFragmentHDSE_ViewBinding(DelayTakeFragmentHDSE target, View source) {
    this.target = target;

    target.fpsPicker = Utils.findRequiredViewAsType(source, R.id.fre_picker, "field 'fpsPicker'", IntPicker.class);
    target.intPicker = Utils.findRequiredViewAsType(source, R.id.int_time_picker, "field 'intPicker'", IntPicker.class);
    target.totalPicker = Utils.findRequiredViewAsType(source, R.id.total_sec_picker, "field 'totalPicker'", IntPicker.class);
    target.delayPicker = Utils.findRequiredViewAsType(source, R.id.delay_time_picker, "field 'delayPicker'", IntPicker.class);
    target.circle_progress = Utils.findRequiredViewAsType(source, R.id.circle_progress, "field 'circle_progress'", CircleProgress.class);
    target.takeCount = Utils.findRequiredViewAsType(source, R.id.take_count_label, "field 'takeCount'", TextView.class);
    target.leftImage = Utils.findRequiredViewAsType(source, R.id.left_img, "field 'leftImage'", ImageView.class);
    target.playImage = Utils.findRequiredViewAsType(source, R.id.play_img, "field 'playImage'", ImageView.class);
    target.rightImage = Utils.findRequiredViewAsType(source, R.id.right_img, "field 'rightImage'", ImageView.class);
    target.restBtn = Utils.findRequiredViewAsType(source, R.id.reset_txt, "field 'restBtn'", TextView.class);
    target.time_txt = Utils.findRequiredViewAsType(source, R.id.time_txt, "field 'time_txt'", TextView.class);
    // mask_layout is looked up without a type check and kept as a plain View, so any widget with
    // this id is accepted.
    target.mask_layout = Utils.findRequiredView(source, R.id.mask_layout, "field 'mask_layout'");
    target.lock_btn = Utils.findRequiredViewAsType(source, R.id.lock_btn, "field 'lock_btn'", Button.class);
    target.stop_mission_btn = Utils.findRequiredViewAsType(source, R.id.stop_mission_btn, "field 'stop_mission_btn'", Button.class);
    target.sv_show_tips = Utils.findRequiredViewAsType(source, R.id.sv_show_tips, "field 'sv_show_tips'", ScrollView.class);
    target.ll_show_tips = Utils.findRequiredViewAsType(source, R.id.ll_show_tips, "field 'll_show_tips'", LinearLayout.class);
    target.exposure_time_txt = Utils.findRequiredViewAsType(source, R.id.exposure_time_txt, "field 'exposure_time_txt'", TextView.class);
    target.currentstate_txt2 = Utils.findRequiredViewAsType(source, R.id.currentstate_txt2, "field 'currentstate_txt2'", TextView.class);
    target.alert_img = Utils.findRequiredViewAsType(source, R.id.alert_img, "field 'alert_img'", ImageView.class);
    target.phone_switch = Utils.findRequiredViewAsType(source, R.id.phone_switch, "field 'phone_switch'", Switch.class);
    target.img_fy_play = Utils.findRequiredViewAsType(source, R.id.img_fy_play, "field 'img_fy_play'", ImageView.class);
  }

  @Override
  public void unbind() {
    DelayTakeFragmentHDSE target = this.target;
    // The field is read and then nulled first, so a repeated unbind throws instead of silently
    // clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each reference lets the views be collected while the fragment object lives on. Any
    // code that touches these fields afterwards sees null.
    target.fpsPicker = null;
    target.intPicker = null;
    target.totalPicker = null;
    target.delayPicker = null;
    target.circle_progress = null;
    target.takeCount = null;
    target.leftImage = null;
    target.playImage = null;
    target.rightImage = null;
    target.restBtn = null;
    target.time_txt = null;
    target.mask_layout = null;
    target.lock_btn = null;
    target.stop_mission_btn = null;
    target.sv_show_tips = null;
    target.ll_show_tips = null;
    target.exposure_time_txt = null;
    target.currentstate_txt2 = null;
    target.alert_img = null;
    target.phone_switch = null;
    target.img_fy_play = null;
  }
}

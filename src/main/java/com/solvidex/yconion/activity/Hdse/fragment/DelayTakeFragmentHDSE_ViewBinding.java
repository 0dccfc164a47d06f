/*
 * Binds DelayTakeFragmentHDSE's view fields to views found under a root view that the caller
 * passes in, and releases them on unbind. There is no single-argument constructor, so the fragment
 * must supply that root itself. Each field is filled by id and, apart from one, checked against
 * its declared class. unbind sets every field back to null and refuses a second call.
 */
package com.solvidex.yconion.activity.Hdse.fragment;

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
  private DelayTakeFragmentHDSE target;

  public DelayTakeFragmentHDSE_ViewBinding(DelayTakeFragmentHDSE target, View source) {
    this.target = target;

    // Field names do not always match their ids: fpsPicker reads fre_picker, intPicker reads
    // int_time_picker, totalPicker reads total_sec_picker and delayPicker reads delay_time_picker,
    // so renaming a layout id means changing the id here too.
    target.fpsPicker = Utils.findRequiredViewAsType(source, R.id.fre_picker, "field 'fpsPicker'", IntPicker.class);
    target.intPicker = Utils.findRequiredViewAsType(source, R.id.int_time_picker, "field 'intPicker'", IntPicker.class);
    target.totalPicker = Utils.findRequiredViewAsType(source, R.id.total_sec_picker, "field 'totalPicker'", IntPicker.class);
    target.delayPicker = Utils.findRequiredViewAsType(source, R.id.delay_time_picker, "field 'delayPicker'", IntPicker.class);
    target.circle_progress = Utils.findRequiredViewAsType(source, R.id.circle_progress, "field 'circle_progress'", CircleProgress.class);
    // takeCount reads take_count_label; restBtn below reads reset_txt and is bound as a TextView,
    // not a Button.
    target.takeCount = Utils.findRequiredViewAsType(source, R.id.take_count_label, "field 'takeCount'", TextView.class);
    target.leftImage = Utils.findRequiredViewAsType(source, R.id.left_img, "field 'leftImage'", ImageView.class);
    target.playImage = Utils.findRequiredViewAsType(source, R.id.play_img, "field 'playImage'", ImageView.class);
    target.rightImage = Utils.findRequiredViewAsType(source, R.id.right_img, "field 'rightImage'", ImageView.class);
    target.restBtn = Utils.findRequiredViewAsType(source, R.id.reset_txt, "field 'restBtn'", TextView.class);
    target.time_txt = Utils.findRequiredViewAsType(source, R.id.time_txt, "field 'time_txt'", TextView.class);
    // mask_layout is found with findRequiredView, which does no class check, so any view type
    // under this id is accepted.
    target.mask_layout = Utils.findRequiredView(source, R.id.mask_layout, "field 'mask_layout'");
    // Unlike restBtn, lock_btn and stop_mission_btn must really be Button instances, or the lookup
    // throws.
    target.lock_btn = Utils.findRequiredViewAsType(source, R.id.lock_btn, "field 'lock_btn'", Button.class);
    target.stop_mission_btn = Utils.findRequiredViewAsType(source, R.id.stop_mission_btn, "field 'stop_mission_btn'", Button.class);
    target.sv_show_tips = Utils.findRequiredViewAsType(source, R.id.sv_show_tips, "field 'sv_show_tips'", ScrollView.class);
    target.ll_show_tips = Utils.findRequiredViewAsType(source, R.id.ll_show_tips, "field 'll_show_tips'", LinearLayout.class);
    target.exposure_time_txt = Utils.findRequiredViewAsType(source, R.id.exposure_time_txt, "field 'exposure_time_txt'", TextView.class);
    target.currentstate_txt2 = Utils.findRequiredViewAsType(source, R.id.currentstate_txt2, "field 'currentstate_txt2'", TextView.class);
    target.alert_img = Utils.findRequiredViewAsType(source, R.id.alert_img, "field 'alert_img'", ImageView.class);
    target.phone_switch = Utils.findRequiredViewAsType(source, R.id.phone_switch, "field 'phone_switch'", Switch.class);
  }

  @Override
  public void unbind() {
    DelayTakeFragmentHDSE target = this.target;
    // The first unbind nulls target, so a second call throws here instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, every field of the fragment is null, and code that touches one of them would hit
    // NullPointerException.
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
  }
}

/*
 * Connects the video fragment to its layout through ButterKnife's Unbinder contract. The
 * constructor finds eighteen views under the given root by resource id, casts each to its declared
 * class and stores it in the matching fragment field. unbind nulls those same eighteen fields and
 * forgets the fragment, so the fields are valid only between the two calls.
 */
package com.solvidex.yconion.activity.Hdse.fragment.stabilizer;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvidex.commonview.CircleProgress;
import com.solvidex.yconion.R;
import com.solvidex.yconion.view.SlidewayProgessView;

public class VideoFragmentHDSE_ViewBinding implements Unbinder {
  /**
   * Fragment being bound. It is set to null by the first unbind, and a second unbind checks for
   * that.
   */
  private VideoFragmentHDSE target;

  /**
   * If any id is absent from source, or a view is of another class, Utils throws an exception
   * naming the quoted field. A layout that lacks one of these widgets therefore fails as soon as
   * it is bound.
   */
  public VideoFragmentHDSE_ViewBinding(VideoFragmentHDSE target, View source) {
    this.target = target;

    target.loop_switch = Utils.findRequiredViewAsType(source, R.id.loop_switch, "field 'loop_switch'", Switch.class);
    target.speed_seek = Utils.findRequiredViewAsType(source, R.id.speed_seek, "field 'speed_seek'", SeekBar.class);
    target.img_decrease_speed = Utils.findRequiredViewAsType(source, R.id.img_decrease_speed, "field 'img_decrease_speed'", ImageView.class);
    target.img_increase_speed = Utils.findRequiredViewAsType(source, R.id.img_increase_speed, "field 'img_increase_speed'", ImageView.class);
    target.left_img = Utils.findRequiredViewAsType(source, R.id.left_img, "field 'left_img'", ImageView.class);
    target.right_img = Utils.findRequiredViewAsType(source, R.id.right_img, "field 'right_img'", ImageView.class);
    target.play_img = Utils.findRequiredViewAsType(source, R.id.play_img, "field 'play_img'", ImageView.class);
    target.sv_show_tips = Utils.findRequiredViewAsType(source, R.id.sv_show_tips, "field 'sv_show_tips'", ScrollView.class);
    target.ll_show_tips = Utils.findRequiredViewAsType(source, R.id.ll_show_tips, "field 'll_show_tips'", LinearLayout.class);
    target.speed_persent_txt = Utils.findRequiredViewAsType(source, R.id.speed_persent_txt, "field 'speed_persent_txt'", TextView.class);
    target.circle_progress = Utils.findRequiredViewAsType(source, R.id.circle_progress, "field 'circle_progress'", CircleProgress.class);
    target.time_txt = Utils.findRequiredViewAsType(source, R.id.time_txt, "field 'time_txt'", TextView.class);
    target.alert_img = Utils.findRequiredViewAsType(source, R.id.alert_img, "field 'alert_img'", ImageView.class);
    // slideway_point_progress is cast to the app's own SlidewayProgessView, so the layout must use
    // that class for this id.
    target.slideway_point_progress = Utils.findRequiredViewAsType(source, R.id.slideway_point_progress, "field 'slideway_point_progress'", SlidewayProgessView.class);
    target.quick_img = Utils.findRequiredViewAsType(source, R.id.quick_img, "field 'quick_img'", ImageView.class);
    target.loop_tip_txt = Utils.findRequiredViewAsType(source, R.id.loop_tip_txt, "field 'loop_tip_txt'", TextView.class);
    target.speed_tip_txt = Utils.findRequiredViewAsType(source, R.id.speed_tip_txt, "field 'speed_tip_txt'", TextView.class);
    target.txt_speed = Utils.findRequiredViewAsType(source, R.id.txt_speed, "field 'txt_speed'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoFragmentHDSE target = this.target;
    // Because target was nulled by the first call, unbinding twice throws rather than clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field is reset so the fragment no longer holds views from a destroyed layout. Code that
    // reads these fields after this point gets null.
    target.loop_switch = null;
    target.speed_seek = null;
    target.img_decrease_speed = null;
    target.img_increase_speed = null;
    target.left_img = null;
    target.right_img = null;
    target.play_img = null;
    target.sv_show_tips = null;
    target.ll_show_tips = null;
    target.speed_persent_txt = null;
    target.circle_progress = null;
    target.time_txt = null;
    target.alert_img = null;
    target.slideway_point_progress = null;
    target.quick_img = null;
    target.loop_tip_txt = null;
    target.speed_tip_txt = null;
    target.txt_speed = null;
  }
}

/*
 * Binds sixteen views of the video fragment, found under a caller-supplied root, to the fragment's
 * fields, and clears them on unbind. All lookups are typed, so a layout whose view under an id has
 * a different class fails at construction rather than at first use. The binding holds the fragment
 * until unbind, and unbind may run only once.
 */
package com.solvidex.yconion.activity.Holder.fragment;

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

public class VideoFragmentHolderV2_ViewBinding implements Unbinder {
  /**
   * Held until unbind; unbind treats null as already released and throws.
   */
  private VideoFragmentHolderV2 target;

  /**
   * Searches only under source, so the root passed in must contain every id listed below.
   */
  public VideoFragmentHolderV2_ViewBinding(VideoFragmentHolderV2 target, View source) {
    this.target = target;

    // Each typed lookup throws when the id is absent or the view is of another class, and the
    // message carries the quoted field text. A failure part way through leaves the earlier fields
    // bound and the later ones untouched.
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
    // The view under this id must be a SlidewayProgessView or a subclass of it, or binding fails
    // here.
    target.slideway_point_progress = Utils.findRequiredViewAsType(source, R.id.slideway_point_progress, "field 'slideway_point_progress'", SlidewayProgessView.class);
    target.quick_img = Utils.findRequiredViewAsType(source, R.id.quick_img, "field 'quick_img'", ImageView.class);
    // Final lookup; reaching the end of the constructor means all sixteen fields hold views.
    target.loop_tip_txt = Utils.findRequiredViewAsType(source, R.id.loop_tip_txt, "field 'loop_tip_txt'", TextView.class);
  }

  @Override
  public void unbind() {
    VideoFragmentHolderV2 target = this.target;
    // Rejects a second unbind, so callers must pair each binding with exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared ahead of the fields, so any repeated call stops at the check above.
    this.target = null;

    // Releases the fragment's view references; after this, every one of these fields reads null.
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
  }
}

/*
 * Attaches VideoKeyFragment's widget fields to its inflated layout and detaches them later. The
 * constructor runs a required, class-checked lookup for each field under the source view and
 * writes the result into the fragment. unbind works only once: it forgets the fragment, then nulls
 * each bound field.
 */
package com.solvidex.yconion.activity.brushless.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvidex.yconion.R;
import com.solvidex.yconion.view.SlidewayProgess2View;
import com.solvidex.yconion.view.SquareProgressBar;
import com.solvidex.yconion.view.VerticalSeekBar;

public class VideoKeyFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. It is null after unbind.
   */
  private VideoKeyFragment target;

  public VideoKeyFragment_ViewBinding(VideoKeyFragment target, View source) {
    this.target = target;

    // Both loop_switch and key_cb must be CheckBox widgets. A missing id or a wrong class throws
    // with the quoted field name.
    target.loop_switch = Utils.findRequiredViewAsType(source, R.id.loop_switch, "field 'loop_switch'", CheckBox.class);
    target.key_cb = Utils.findRequiredViewAsType(source, R.id.key_cb, "field 'key_cb'", CheckBox.class);
    target.run_state = Utils.findRequiredViewAsType(source, R.id.run_state, "field 'run_state'", ImageView.class);
    target.left_image = Utils.findRequiredViewAsType(source, R.id.left_image, "field 'left_image'", CheckBox.class);
    target.right_image = Utils.findRequiredViewAsType(source, R.id.right_image, "field 'right_image'", CheckBox.class);
    target.point_a_image = Utils.findRequiredViewAsType(source, R.id.point_a_image, "field 'point_a_image'", ImageView.class);
    target.point_b_image = Utils.findRequiredViewAsType(source, R.id.point_b_image, "field 'point_b_image'", ImageView.class);
    // The field recyclerView is filled from recycler_view as a GridView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", GridView.class);
    target.slideway_point_progress = Utils.findRequiredViewAsType(source, R.id.slideway_point_progress, "field 'slideway_point_progress'", SlidewayProgess2View.class);
    target.time_txt = Utils.findRequiredViewAsType(source, R.id.time_txt, "field 'time_txt'", TextView.class);
    target.squareProgressBar = Utils.findRequiredViewAsType(source, R.id.squareProgressBar, "field 'squareProgressBar'", SquareProgressBar.class);
    // speed_seek must be a VerticalSeekBar; any other class under this id fails the type check.
    target.speed_seek = Utils.findRequiredViewAsType(source, R.id.speed_seek, "field 'speed_seek'", VerticalSeekBar.class);
    target.run_check = Utils.findRequiredViewAsType(source, R.id.run_check, "field 'run_check'", CheckBox.class);
    // img_auto is the last lookup. After it, all fields listed here are set.
    target.img_auto = Utils.findRequiredViewAsType(source, R.id.img_auto, "field 'img_auto'", ImageView.class);
  }

  @Override
  public void unbind() {
    VideoKeyFragment target = this.target;
    // Repeated unbind calls throw instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each field the constructor assigned, in the same order.
    target.loop_switch = null;
    target.key_cb = null;
    target.run_state = null;
    target.left_image = null;
    target.right_image = null;
    target.point_a_image = null;
    target.point_b_image = null;
    target.recyclerView = null;
    target.slideway_point_progress = null;
    target.time_txt = null;
    target.squareProgressBar = null;
    target.speed_seek = null;
    target.run_check = null;
    target.img_auto = null;
  }
}

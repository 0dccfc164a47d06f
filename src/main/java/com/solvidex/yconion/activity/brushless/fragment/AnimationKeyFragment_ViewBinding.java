/*
 * Connects AnimationKeyFragment's view fields to the widgets of an inflated layout, and later
 * disconnects them. The constructor finds each widget by resource id under the given root view and
 * writes it straight into the fragment's package-visible fields. It must therefore run after the
 * layout exists and before the fragment reads those fields. unbind undoes this exactly once: it
 * drops its own link to the fragment, then sets every field it filled back to null.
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

public class AnimationKeyFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. It becomes null after unbind, which is how a second
   * unbind call is detected.
   */
  private AnimationKeyFragment target;

  /**
   * source is the root that is searched. Every id looked up below must be present somewhere under
   * it.
   */
  public AnimationKeyFragment_ViewBinding(AnimationKeyFragment target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent from source or the widget is not of the
    // requested class. The quoted field name goes into that error, so a broken layout fails here
    // rather than at first use.
    target.point_a_image = Utils.findRequiredViewAsType(source, R.id.point_a_image, "field 'point_a_image'", ImageView.class);
    target.point_b_image = Utils.findRequiredViewAsType(source, R.id.point_b_image, "field 'point_b_image'", ImageView.class);
    // The phone_switch field is filled from the widget whose id is loop_switch. Renaming either
    // the field or the id must keep this pairing.
    target.phone_switch = Utils.findRequiredViewAsType(source, R.id.loop_switch, "field 'phone_switch'", CheckBox.class);
    target.time_txt = Utils.findRequiredViewAsType(source, R.id.time_txt, "field 'time_txt'", TextView.class);
    target.time_txt2 = Utils.findRequiredViewAsType(source, R.id.time_txt2, "field 'time_txt2'", TextView.class);
    target.squareProgressBar = Utils.findRequiredViewAsType(source, R.id.squareProgressBar, "field 'squareProgressBar'", SquareProgressBar.class);
    target.take_count_decrease = Utils.findRequiredViewAsType(source, R.id.take_count_decrease, "field 'take_count_decrease'", ImageView.class);
    target.take_count_txt = Utils.findRequiredViewAsType(source, R.id.take_count_txt, "field 'take_count_txt'", TextView.class);
    target.take_count_add = Utils.findRequiredViewAsType(source, R.id.take_count_add, "field 'take_count_add'", ImageView.class);
    target.ting_wen_decrease = Utils.findRequiredViewAsType(source, R.id.ting_wen_decrease, "field 'ting_wen_decrease'", ImageView.class);
    target.ting_wen_txt = Utils.findRequiredViewAsType(source, R.id.ting_wen_txt, "field 'ting_wen_txt'", TextView.class);
    target.ting_wen_add = Utils.findRequiredViewAsType(source, R.id.ting_wen_add, "field 'ting_wen_add'", ImageView.class);
    target.left_image = Utils.findRequiredViewAsType(source, R.id.left_image, "field 'left_image'", CheckBox.class);
    target.right_image = Utils.findRequiredViewAsType(source, R.id.right_image, "field 'right_image'", CheckBox.class);
    // mask_layout is fetched as a plain View with no class check, so any widget type under that id
    // is accepted.
    target.mask_layout = Utils.findRequiredView(source, R.id.mask_layout, "field 'mask_layout'");
    target.run_check = Utils.findRequiredViewAsType(source, R.id.run_check, "field 'run_check'", CheckBox.class);
    // recyclerView is a GridView despite its name, and the lookup checks for GridView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", GridView.class);
    target.slideway_point_progress = Utils.findRequiredViewAsType(source, R.id.slideway_point_progress, "field 'slideway_point_progress'", SlidewayProgess2View.class);
    target.txt_parameter_setting = Utils.findRequiredViewAsType(source, R.id.txt_parameter_setting, "field 'txt_parameter_setting'", TextView.class);
  }

  @Override
  public void unbind() {
    AnimationKeyFragment target = this.target;
    // A repeated unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Resets, in constructor order, every field the constructor assigned, so the fragment holds no
    // widget references after unbinding.
    target.point_a_image = null;
    target.point_b_image = null;
    target.phone_switch = null;
    target.time_txt = null;
    target.time_txt2 = null;
    target.squareProgressBar = null;
    target.take_count_decrease = null;
    target.take_count_txt = null;
    target.take_count_add = null;
    target.ting_wen_decrease = null;
    target.ting_wen_txt = null;
    target.ting_wen_add = null;
    target.left_image = null;
    target.right_image = null;
    target.mask_layout = null;
    target.run_check = null;
    target.recyclerView = null;
    target.slideway_point_progress = null;
    target.txt_parameter_setting = null;
  }
}

/*
 * Binds TakeKeyFragment's widget fields to its inflated layout and releases them on unbind. It
 * uses the same id-to-field pairs as StepFragment_ViewBinding. The constructor performs one
 * required, type-checked lookup per field under the source view and assigns the result straight to
 * the fragment. Callers must create it only after inflation and call unbind exactly once. unbind
 * drops its own fragment reference before resetting the fields.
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

public class TakeKeyFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind nulls it, and that null is the marker for an already-cleared
   * binding.
   */
  private TakeKeyFragment target;

  /**
   * Every id below must resolve under source, or construction throws with the quoted field name in
   * the message.
   */
  public TakeKeyFragment_ViewBinding(TakeKeyFragment target, View source) {
    this.target = target;

    // phone_switch is read from the phone_switch id and must be a CheckBox, like left_image,
    // right_image and run_check further down.
    target.phone_switch = Utils.findRequiredViewAsType(source, R.id.phone_switch, "field 'phone_switch'", CheckBox.class);
    target.run_state = Utils.findRequiredViewAsType(source, R.id.run_state, "field 'run_state'", ImageView.class);
    target.time_txt = Utils.findRequiredViewAsType(source, R.id.time_txt, "field 'time_txt'", TextView.class);
    target.time_txt2 = Utils.findRequiredViewAsType(source, R.id.time_txt2, "field 'time_txt2'", TextView.class);
    target.squareProgressBar = Utils.findRequiredViewAsType(source, R.id.squareProgressBar, "field 'squareProgressBar'", SquareProgressBar.class);
    target.take_count_decrease = Utils.findRequiredViewAsType(source, R.id.take_count_decrease, "field 'take_count_decrease'", ImageView.class);
    target.take_count_txt = Utils.findRequiredViewAsType(source, R.id.take_count_txt, "field 'take_count_txt'", TextView.class);
    target.take_count_add = Utils.findRequiredViewAsType(source, R.id.take_count_add, "field 'take_count_add'", ImageView.class);
    target.ting_wen_decrease = Utils.findRequiredViewAsType(source, R.id.ting_wen_decrease, "field 'ting_wen_decrease'", ImageView.class);
    target.ting_wen_txt = Utils.findRequiredViewAsType(source, R.id.ting_wen_txt, "field 'ting_wen_txt'", TextView.class);
    target.ting_wen_add = Utils.findRequiredViewAsType(source, R.id.ting_wen_add, "field 'ting_wen_add'", ImageView.class);
    // The delay and interval groups each need three ids, for decrease, value text and add.
    // Removing one from the layout makes this constructor throw.
    target.delay_decrease = Utils.findRequiredViewAsType(source, R.id.delay_decrease, "field 'delay_decrease'", ImageView.class);
    target.delay_txt = Utils.findRequiredViewAsType(source, R.id.delay_txt, "field 'delay_txt'", TextView.class);
    target.delay_add = Utils.findRequiredViewAsType(source, R.id.delay_add, "field 'delay_add'", ImageView.class);
    target.interval_decrease = Utils.findRequiredViewAsType(source, R.id.interval_decrease, "field 'interval_decrease'", ImageView.class);
    target.interval_txt = Utils.findRequiredViewAsType(source, R.id.interval_txt, "field 'interval_txt'", TextView.class);
    target.interval_add = Utils.findRequiredViewAsType(source, R.id.interval_add, "field 'interval_add'", ImageView.class);
    target.left_image = Utils.findRequiredViewAsType(source, R.id.left_image, "field 'left_image'", CheckBox.class);
    target.right_image = Utils.findRequiredViewAsType(source, R.id.right_image, "field 'right_image'", CheckBox.class);
    // mask_layout has no class check and is stored as a plain View.
    target.mask_layout = Utils.findRequiredView(source, R.id.mask_layout, "field 'mask_layout'");
    target.run_check = Utils.findRequiredViewAsType(source, R.id.run_check, "field 'run_check'", CheckBox.class);
    // The recycler_view id is expected to hold a GridView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", GridView.class);
    target.slideway_point_progress = Utils.findRequiredViewAsType(source, R.id.slideway_point_progress, "field 'slideway_point_progress'", SlidewayProgess2View.class);
    target.img_phone = Utils.findRequiredViewAsType(source, R.id.img_phone, "field 'img_phone'", ImageView.class);
    target.point_a_image = Utils.findRequiredViewAsType(source, R.id.point_a_image, "field 'point_a_image'", ImageView.class);
    target.point_b_image = Utils.findRequiredViewAsType(source, R.id.point_b_image, "field 'point_b_image'", ImageView.class);
    // txt_parameter_setting is the final lookup. When the constructor returns, all fields listed
    // here are non-null.
    target.txt_parameter_setting = Utils.findRequiredViewAsType(source, R.id.txt_parameter_setting, "field 'txt_parameter_setting'", TextView.class);
  }

  @Override
  public void unbind() {
    TakeKeyFragment target = this.target;
    // A second unbind call throws IllegalStateException here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before touching the fields, so the instance counts as spent from this point.
    this.target = null;

    // Resets each field assigned in the constructor so the fragment stops referencing the old
    // widgets.
    target.phone_switch = null;
    target.run_state = null;
    target.time_txt = null;
    target.time_txt2 = null;
    target.squareProgressBar = null;
    target.take_count_decrease = null;
    target.take_count_txt = null;
    target.take_count_add = null;
    target.ting_wen_decrease = null;
    target.ting_wen_txt = null;
    target.ting_wen_add = null;
    target.delay_decrease = null;
    target.delay_txt = null;
    target.delay_add = null;
    target.interval_decrease = null;
    target.interval_txt = null;
    target.interval_add = null;
    target.left_image = null;
    target.right_image = null;
    target.mask_layout = null;
    target.run_check = null;
    target.recyclerView = null;
    target.slideway_point_progress = null;
    target.img_phone = null;
    target.point_a_image = null;
    target.point_b_image = null;
    target.txt_parameter_setting = null;
  }
}

/*
 * Looks up the seventeen views used by ThreeLianDong2HABActivity, from plain images and buttons to
 * the custom Wheel, SteeringWheel and BlueWheel2 widgets, and assigns them to its fields. unbind
 * drops those references again. Field names do not always match their ids, so any edit must keep
 * both sides in step.
 */
package com.solvidex.yconion.activity.liandong;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvidex.yconion.R;
import com.solvidex.yconion.view.BlueWheel2;
import com.solvidex.yconion.view.SteeringWheel;
import com.solvidex.yconion.view.Wheel;

public class ThreeLianDong2HABActivity_ViewBinding implements Unbinder {
  private ThreeLianDong2HABActivity target;

  /**
   * The one-argument form roots the search at the activity window's decor view, so it only works
   * after the content view has been set.
   */
  public ThreeLianDong2HABActivity_ViewBinding(ThreeLianDong2HABActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source can be any view that contains all seventeen ids; every lookup is required, so a single
   * missing id stops the whole bind.
   */
  public ThreeLianDong2HABActivity_ViewBinding(ThreeLianDong2HABActivity target, View source) {
    this.target = target;

    target.back_btn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'back_btn'", ImageButton.class);
    // Here the field and the id differ: mALeft comes from a_left_img, and mARight comes from
    // a_right_img.
    target.mALeft = Utils.findRequiredViewAsType(source, R.id.a_left_img, "field 'mALeft'", ImageView.class);
    target.mARight = Utils.findRequiredViewAsType(source, R.id.a_right_img, "field 'mARight'", ImageView.class);
    target.leftBtn = Utils.findRequiredViewAsType(source, R.id.left_btn, "field 'leftBtn'", ImageView.class);
    target.rightBtn = Utils.findRequiredViewAsType(source, R.id.right_btn, "field 'rightBtn'", ImageView.class);
    target.videoBtn = Utils.findRequiredViewAsType(source, R.id.video_btn, "field 'videoBtn'", Button.class);
    target.takeBtn = Utils.findRequiredViewAsType(source, R.id.take_btn, "field 'takeBtn'", Button.class);
    target.reset = Utils.findRequiredViewAsType(source, R.id.reset, "field 'reset'", ImageView.class);
    target.holder_left = Utils.findRequiredViewAsType(source, R.id.holder_left, "field 'holder_left'", ImageView.class);
    target.holder_right = Utils.findRequiredViewAsType(source, R.id.holder_right, "field 'holder_right'", ImageView.class);
    // mWheel is bound from the plain wheel id and cast to the custom Wheel class; if the layout
    // puts a different view type there, binding throws.
    target.mWheel = Utils.findRequiredViewAsType(source, R.id.wheel, "field 'mWheel'", Wheel.class);
    target.holder_left_y = Utils.findRequiredViewAsType(source, R.id.holder_left_y, "field 'holder_left_y'", ImageView.class);
    target.holder_right_y = Utils.findRequiredViewAsType(source, R.id.holder_right_y, "field 'holder_right_y'", ImageView.class);
    // steeringWheel and blue_wheel2 likewise require their ids to hold SteeringWheel and
    // BlueWheel2 instances.
    target.steeringWheel = Utils.findRequiredViewAsType(source, R.id.steering_wheel, "field 'steeringWheel'", SteeringWheel.class);
    target.blue_wheel2 = Utils.findRequiredViewAsType(source, R.id.blue_wheel2, "field 'blue_wheel2'", BlueWheel2.class);
    target.txt_a = Utils.findRequiredViewAsType(source, R.id.txt_a, "field 'txt_a'", TextView.class);
    target.txt_b = Utils.findRequiredViewAsType(source, R.id.txt_b, "field 'txt_b'", TextView.class);
  }

  @Override
  public void unbind() {
    ThreeLianDong2HABActivity target = this.target;
    // A binder can be unbound only once; the target is read and cleared first, so a repeat call
    // throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is reset, in the same order it was bound, so the activity keeps no view
    // once it is unbound.
    target.back_btn = null;
    target.mALeft = null;
    target.mARight = null;
    target.leftBtn = null;
    target.rightBtn = null;
    target.videoBtn = null;
    target.takeBtn = null;
    target.reset = null;
    target.holder_left = null;
    target.holder_right = null;
    target.mWheel = null;
    target.holder_left_y = null;
    target.holder_right_y = null;
    target.steeringWheel = null;
    target.blue_wheel2 = null;
    target.txt_a = null;
    target.txt_b = null;
  }
}

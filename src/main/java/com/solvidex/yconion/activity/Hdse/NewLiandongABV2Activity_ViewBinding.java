/*
 * Finds NewLiandongABV2Activity's thirteen views by id and stores them in its fields: image views,
 * buttons, a Wheel and two text views. unbind releases all of them again. The binding object keeps
 * only the target reference, and after unbind it cannot be used a second time.
 */
package com.solvidex.yconion.activity.Hdse;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvidex.yconion.R;
import com.solvidex.yconion.view.Wheel;

public class NewLiandongABV2Activity_ViewBinding implements Unbinder {
  private NewLiandongABV2Activity target;

  public NewLiandongABV2Activity_ViewBinding(NewLiandongABV2Activity target) {
    // Passes the decor view as the root, so the ids are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public NewLiandongABV2Activity_ViewBinding(NewLiandongABV2Activity target, View source) {
    this.target = target;

    // If any id is missing or has a different view type, the lookup throws and the remaining
    // fields stay unassigned.
    target.back_btn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'back_btn'", ImageButton.class);
    target.mALeft = Utils.findRequiredViewAsType(source, R.id.a_left_img, "field 'mALeft'", ImageView.class);
    target.mARight = Utils.findRequiredViewAsType(source, R.id.a_right_img, "field 'mARight'", ImageView.class);
    target.leftBtn = Utils.findRequiredViewAsType(source, R.id.left_btn, "field 'leftBtn'", ImageView.class);
    target.rightBtn = Utils.findRequiredViewAsType(source, R.id.right_btn, "field 'rightBtn'", ImageView.class);
    target.videoBtn = Utils.findRequiredViewAsType(source, R.id.video_btn, "field 'videoBtn'", Button.class);
    target.takeBtn = Utils.findRequiredViewAsType(source, R.id.take_btn, "field 'takeBtn'", Button.class);
    target.reset = Utils.findRequiredViewAsType(source, R.id.reset, "field 'reset'", ImageView.class);
    target.holder_left = Utils.findRequiredViewAsType(source, R.id.holder_left, "field 'holder_left'", ImageView.class);
    target.holder_right = Utils.findRequiredViewAsType(source, R.id.holder_right, "field 'holder_right'", ImageView.class);
    // The wheel id must resolve to the project's Wheel view, not just any View, or the lookup
    // fails.
    target.mWheel = Utils.findRequiredViewAsType(source, R.id.wheel, "field 'mWheel'", Wheel.class);
    target.slidway_text = Utils.findRequiredViewAsType(source, R.id.slidway, "field 'slidway_text'", TextView.class);
    target.yunTai_text = Utils.findRequiredViewAsType(source, R.id.yunTai, "field 'yunTai_text'", TextView.class);
  }

  @Override
  public void unbind() {
    NewLiandongABV2Activity target = this.target;
    // Throwing when target is already null catches a second unbind; target is cleared before the
    // fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
    target.slidway_text = null;
    target.yunTai_text = null;
  }
}

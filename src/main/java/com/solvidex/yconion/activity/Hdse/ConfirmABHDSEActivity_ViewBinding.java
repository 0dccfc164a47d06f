/*
 * Binds the activity's nine view fields to their layout views and clears them again. Under
 * ButterKnife's naming convention, ButterKnife.bind in the activity creates this binder. Each
 * lookup fails if the view id is missing or has a different type.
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

public class ConfirmABHDSEActivity_ViewBinding implements Unbinder {
  private ConfirmABHDSEActivity target;

  /**
   * With no source view given, it searches the window's decor view, so the layout must already be
   * set.
   */
  public ConfirmABHDSEActivity_ViewBinding(ConfirmABHDSEActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ConfirmABHDSEActivity_ViewBinding(ConfirmABHDSEActivity target, View source) {
    this.target = target;

    target.back_btn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'back_btn'", ImageButton.class);
    target.a_left_img = Utils.findRequiredViewAsType(source, R.id.a_left_img, "field 'a_left_img'", ImageView.class);
    target.a_right_img = Utils.findRequiredViewAsType(source, R.id.a_right_img, "field 'a_right_img'", ImageView.class);
    target.pointA_btn = Utils.findRequiredViewAsType(source, R.id.pointA_btn, "field 'pointA_btn'", ImageView.class);
    target.pointB_btn = Utils.findRequiredViewAsType(source, R.id.pointB_btn, "field 'pointB_btn'", ImageView.class);
    target.video_btn = Utils.findRequiredViewAsType(source, R.id.video_btn, "field 'video_btn'", Button.class);
    target.take_btn = Utils.findRequiredViewAsType(source, R.id.take_btn, "field 'take_btn'", Button.class);
    target.set_ab_tip = Utils.findRequiredViewAsType(source, R.id.set_ab_tip, "field 'set_ab_tip'", TextView.class);
    target.set_ab_detail_tip = Utils.findRequiredViewAsType(source, R.id.set_ab_detail_tip, "field 'set_ab_detail_tip'", TextView.class);
  }

  @Override
  public void unbind() {
    ConfirmABHDSEActivity target = this.target;
    // unbind works once: it drops the target and nulls every field, and a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back_btn = null;
    target.a_left_img = null;
    target.a_right_img = null;
    target.pointA_btn = null;
    target.pointB_btn = null;
    target.video_btn = null;
    target.take_btn = null;
    target.set_ab_tip = null;
    target.set_ab_detail_tip = null;
  }
}

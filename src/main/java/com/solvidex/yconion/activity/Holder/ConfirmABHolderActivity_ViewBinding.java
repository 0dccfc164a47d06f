/*
 * Binds the seven widgets of the A/B holder screen to fields of ConfirmABHolderActivity by
 * resource id, and clears them again in unbind.
 */
package com.solvidex.yconion.activity.Holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvidex.yconion.R;

public class ConfirmABHolderActivity_ViewBinding implements Unbinder {
  private ConfirmABHolderActivity target;

  /**
   * Uses the window's decor view as the root, so the lookups search the whole activity layout. It
   * only finds the views once setContentView has run.
   */
  public ConfirmABHolderActivity_ViewBinding(ConfirmABHolderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ConfirmABHolderActivity_ViewBinding(ConfirmABHolderActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the quoted field if the id is missing or the view has
    // another type.
    target.back_btn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'back_btn'", ImageButton.class);
    target.a_left_img = Utils.findRequiredViewAsType(source, R.id.a_left_img, "field 'a_left_img'", ImageView.class);
    target.a_right_img = Utils.findRequiredViewAsType(source, R.id.a_right_img, "field 'a_right_img'", ImageView.class);
    target.pointA_btn = Utils.findRequiredViewAsType(source, R.id.pointA_btn, "field 'pointA_btn'", ImageView.class);
    target.pointB_btn = Utils.findRequiredViewAsType(source, R.id.pointB_btn, "field 'pointB_btn'", ImageView.class);
    target.video_btn = Utils.findRequiredViewAsType(source, R.id.video_btn, "field 'video_btn'", Button.class);
    target.take_btn = Utils.findRequiredViewAsType(source, R.id.take_btn, "field 'take_btn'", Button.class);
  }

  @Override
  public void unbind() {
    ConfirmABHolderActivity target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields read null, so its handlers must not run again.
    target.back_btn = null;
    target.a_left_img = null;
    target.a_right_img = null;
    target.pointA_btn = null;
    target.pointB_btn = null;
    target.video_btn = null;
    target.take_btn = null;
  }
}

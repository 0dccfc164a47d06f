/*
 * Puts ThreeLinkageActivity's two arrow ImageViews into its fields and clears them again on
 * unbind. The one-argument constructor searches from the window's decor view.
 */
package com.solvidex.yconion.activity.threeLiandong.newActivity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvidex.yconion.R;

public class ThreeLinkageActivity_ViewBinding implements Unbinder {
  private ThreeLinkageActivity target;

  public ThreeLinkageActivity_ViewBinding(ThreeLinkageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ThreeLinkageActivity_ViewBinding(ThreeLinkageActivity target, View source) {
    // The target is kept so unbind can null its fields later.
    this.target = target;

    target.a_left_img = Utils.findRequiredViewAsType(source, R.id.a_left_img, "field 'a_left_img'", ImageView.class);
    target.a_right_img = Utils.findRequiredViewAsType(source, R.id.a_right_img, "field 'a_right_img'", ImageView.class);
  }

  @Override
  public void unbind() {
    ThreeLinkageActivity target = this.target;
    // A second unbind throws, because target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.a_left_img = null;
    target.a_right_img = null;
  }
}

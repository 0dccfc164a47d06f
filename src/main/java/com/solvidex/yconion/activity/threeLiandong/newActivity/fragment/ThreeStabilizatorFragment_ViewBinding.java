/*
 * Looks up the fragment's wheel, reset image and horizontal wheel by id in the inflated layout and
 * stores them in its fields. The lookup fails if any view is missing or has another type. unbind
 * nulls those fields and releases the target.
 */
package com.solvidex.yconion.activity.threeLiandong.newActivity.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvidex.yconion.R;
import com.solvidex.yconion.view.Wheel;
import com.solvidex.yconion.view.WheelHorizontal;

public class ThreeStabilizatorFragment_ViewBinding implements Unbinder {
  private ThreeStabilizatorFragment target;

  public ThreeStabilizatorFragment_ViewBinding(ThreeStabilizatorFragment target, View source) {
    this.target = target;

    target.wheel = Utils.findRequiredViewAsType(source, R.id.wheel, "field 'wheel'", Wheel.class);
    target.img_reset = Utils.findRequiredViewAsType(source, R.id.img_reset, "field 'img_reset'", ImageView.class);
    target.horizontalwheel = Utils.findRequiredViewAsType(source, R.id.horizontalwheel, "field 'horizontalwheel'", WheelHorizontal.class);
  }

  @Override
  public void unbind() {
    ThreeStabilizatorFragment target = this.target;
    // A second unbind call throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wheel = null;
    target.img_reset = null;
    target.horizontalwheel = null;
  }
}

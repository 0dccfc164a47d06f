/*
 * Fills HolderV2Activity's connecting_img with the view whose id is connecting_img: the
 * one-argument constructor searches the window's decor view, the other any given view, and the
 * lookup throws if no such ImageView exists. unbind clears the field and throws on a second call.
 */
package com.solvidex.yconion.activity.Holder;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvidex.yconion.R;

public class HolderV2Activity_ViewBinding implements Unbinder {
  private HolderV2Activity target;

  public HolderV2Activity_ViewBinding(HolderV2Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HolderV2Activity_ViewBinding(HolderV2Activity target, View source) {
    this.target = target;

    target.connecting_img = Utils.findRequiredViewAsType(source, R.id.connecting_img, "field 'connecting_img'", ImageView.class);
  }

  @Override
  public void unbind() {
    HolderV2Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.connecting_img = null;
  }
}

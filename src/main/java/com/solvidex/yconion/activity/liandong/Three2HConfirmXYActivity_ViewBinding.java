/*
 * Connects the five view fields of Three2HConfirmXYActivity to the views in its layout by id, and
 * clears them again on unbind.
 */
package com.solvidex.yconion.activity.liandong;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvidex.yconion.R;

public class Three2HConfirmXYActivity_ViewBinding implements Unbinder {
  private Three2HConfirmXYActivity target;

  /**
   * When only the activity is given, the views are looked up under its window's decor view.
   */
  public Three2HConfirmXYActivity_ViewBinding(Three2HConfirmXYActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public Three2HConfirmXYActivity_ViewBinding(Three2HConfirmXYActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the layout or the
    // view has a different type, so a layout change shows up at bind time.
    target.left_image = Utils.findRequiredViewAsType(source, R.id.left_image, "field 'left_image'", ImageView.class);
    target.right_image = Utils.findRequiredViewAsType(source, R.id.right_image, "field 'right_image'", ImageView.class);
    target.rb_X = Utils.findRequiredViewAsType(source, R.id.rb_X, "field 'rb_X'", RadioButton.class);
    target.rb_Y = Utils.findRequiredViewAsType(source, R.id.rb_Y, "field 'rb_Y'", RadioButton.class);
    target.next_btn = Utils.findRequiredViewAsType(source, R.id.next_btn, "field 'next_btn'", Button.class);
  }

  @Override
  public void unbind() {
    Three2HConfirmXYActivity target = this.target;
    // target is cleared before the fields, so a second unbind call reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields means the activity no longer holds these views after unbind.
    target.left_image = null;
    target.right_image = null;
    target.rb_X = null;
    target.rb_Y = null;
    target.next_btn = null;
  }
}

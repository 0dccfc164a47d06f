/*
 * Connects TriangleActivity's annotated view fields to the views in its layout, and clears them
 * again. Construction looks up each id under a root view and assigns the typed result straight
 * into the activity's fields, so those fields cannot be private. unbind nulls them all and may be
 * called only once.
 */
package com.solvidex.yconion.activity.Hdse;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvidex.yconion.R;
import com.solvidex.yconion.view.SquareProgressBar;
import com.solvidex.yconion.view.SteeringWheel;
import com.solvidex.yconion.view.VerticalSeekBar;

public class TriangleActivity_ViewBinding implements Unbinder {
  private TriangleActivity target;

  public TriangleActivity_ViewBinding(TriangleActivity target) {
    // With no explicit root, the search starts at the activity window's decor view, so the content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public TriangleActivity_ViewBinding(TriangleActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or if the view has another class; the quoted field
    // name appears in that error.
    target.tx1 = Utils.findRequiredViewAsType(source, R.id.tx1, "field 'tx1'", TextView.class);
    target.ed1 = Utils.findRequiredViewAsType(source, R.id.ed1, "field 'ed1'", EditText.class);
    target.tx2 = Utils.findRequiredViewAsType(source, R.id.tx2, "field 'tx2'", TextView.class);
    target.ed2 = Utils.findRequiredViewAsType(source, R.id.ed2, "field 'ed2'", EditText.class);
    target.tx3 = Utils.findRequiredViewAsType(source, R.id.tx3, "field 'tx3'", TextView.class);
    target.ed3 = Utils.findRequiredViewAsType(source, R.id.ed3, "field 'ed3'", EditText.class);
    target.tx4 = Utils.findRequiredViewAsType(source, R.id.tx4, "field 'tx4'", TextView.class);
    target.back_btn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'back_btn'", ImageButton.class);
    target.squareProgressBar = Utils.findRequiredViewAsType(source, R.id.squareProgressBar, "field 'squareProgressBar'", SquareProgressBar.class);
    target.speed_seek = Utils.findRequiredViewAsType(source, R.id.speed_seek, "field 'speed_seek'", VerticalSeekBar.class);
    target.blue_wheel = Utils.findRequiredViewAsType(source, R.id.blue_wheel, "field 'blue_wheel'", SteeringWheel.class);
  }

  @Override
  public void unbind() {
    TriangleActivity target = this.target;
    // Because target is cleared first, a second unbind fails with this exception instead of
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tx1 = null;
    target.ed1 = null;
    target.tx2 = null;
    target.ed2 = null;
    target.tx3 = null;
    target.ed3 = null;
    target.tx4 = null;
    target.back_btn = null;
    target.squareProgressBar = null;
    target.speed_seek = null;
    target.blue_wheel = null;
  }
}

/*
 * Fills each bound view field of the activity by looking its id up under a root view, and clears
 * the fields again in unbind. The one-argument constructor uses the window's decor view as that
 * root, so the layout must be set before binding. The target reference is dropped on the first
 * unbind, and a second unbind throws.
 */
package com.solvidex.yconion.activity.brushless;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvidex.commonview.CircleProgress;
import com.solvidex.yconion.R;

public class NewBrushlessUpdateActivity_ViewBinding implements Unbinder {
  private NewBrushlessUpdateActivity target;

  public NewBrushlessUpdateActivity_ViewBinding(NewBrushlessUpdateActivity target) {
    // The decor view contains the whole content layout, so every id below can be found under it.
    this(target, target.getWindow().getDecorView());
  }

  public NewBrushlessUpdateActivity_ViewBinding(NewBrushlessUpdateActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has a different type, naming
    // the field from the description string.
    target.txt_screen_version = Utils.findRequiredViewAsType(source, R.id.txt_screen_version, "field 'txt_screen_version'", TextView.class);
    target.txt_screen_update = Utils.findRequiredViewAsType(source, R.id.txt_screen_update, "field 'txt_screen_update'", TextView.class);
    target.txt_screen_mes = Utils.findRequiredViewAsType(source, R.id.txt_screen_mes, "field 'txt_screen_mes'", TextView.class);
    target.txt_control_version = Utils.findRequiredViewAsType(source, R.id.txt_control_version, "field 'txt_control_version'", TextView.class);
    target.txt_control_update = Utils.findRequiredViewAsType(source, R.id.txt_control_update, "field 'txt_control_update'", TextView.class);
    target.txt_control_mes = Utils.findRequiredViewAsType(source, R.id.txt_control_mes, "field 'txt_control_mes'", TextView.class);
    target.upgradeing_layout = Utils.findRequiredViewAsType(source, R.id.upgradeing_layout, "field 'upgradeing_layout'", ConstraintLayout.class);
    target.ly_control = Utils.findRequiredViewAsType(source, R.id.ly_control, "field 'ly_control'", LinearLayout.class);
    target.ly_screen = Utils.findRequiredViewAsType(source, R.id.ly_screen, "field 'ly_screen'", LinearLayout.class);
    target.circle_progress = Utils.findRequiredViewAsType(source, R.id.circle_progress, "field 'circle_progress'", CircleProgress.class);
    target.progress_text = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progress_text'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copies the target before clearing it so the field resets below still reach the activity.
    NewBrushlessUpdateActivity target = this.target;
    // Guards against unbinding twice: after the first call target is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be released with the layout.
    target.txt_screen_version = null;
    target.txt_screen_update = null;
    target.txt_screen_mes = null;
    target.txt_control_version = null;
    target.txt_control_update = null;
    target.txt_control_mes = null;
    target.upgradeing_layout = null;
    target.ly_control = null;
    target.ly_screen = null;
    target.circle_progress = null;
    target.progress_text = null;
  }
}

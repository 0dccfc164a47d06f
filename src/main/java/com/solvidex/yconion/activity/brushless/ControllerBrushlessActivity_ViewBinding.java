/*
 * Fills the activity's view fields from a view tree by resource id, and clears them again on
 * unbind. The one-argument constructor searches the activity window's decor view. Each lookup is
 * required, so a missing view or one of the wrong type fails at bind time, not at first use.
 */
package com.solvidex.yconion.activity.brushless;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvidex.view.MyRadioGroup;
import com.solvidex.view.NoScrollViewPager;
import com.solvidex.yconion.R;

public class ControllerBrushlessActivity_ViewBinding implements Unbinder {
  private ControllerBrushlessActivity target;

  public ControllerBrushlessActivity_ViewBinding(ControllerBrushlessActivity target) {
    // Uses the decor view, so any view in the activity's window can be found.
    this(target, target.getWindow().getDecorView());
  }

  public ControllerBrushlessActivity_ViewBinding(ControllerBrushlessActivity target, View source) {
    this.target = target;

    target.title_txt = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'title_txt'", TextView.class);
    target.back_btn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'back_btn'", ImageView.class);
    target.pagerView = Utils.findRequiredViewAsType(source, R.id.main_pagerview, "field 'pagerView'", NoScrollViewPager.class);
    target.main_cl = Utils.findRequiredViewAsType(source, R.id.main_cl, "field 'main_cl'", ConstraintLayout.class);
    target.rb_tab_video = Utils.findRequiredViewAsType(source, R.id.rb_tab_video, "field 'rb_tab_video'", RadioButton.class);
    target.rb_tab_delay = Utils.findRequiredViewAsType(source, R.id.rb_tab_delay, "field 'rb_tab_delay'", RadioButton.class);
    target.rb_tab_animation = Utils.findRequiredViewAsType(source, R.id.rb_tab_animation, "field 'rb_tab_animation'", RadioButton.class);
    target.rb_tab_step = Utils.findRequiredViewAsType(source, R.id.rb_tab_step, "field 'rb_tab_step'", RadioButton.class);
    target.rg_main_tab = Utils.findRequiredViewAsType(source, R.id.rg_main_tab, "field 'rg_main_tab'", MyRadioGroup.class);
  }

  @Override
  public void unbind() {
    ControllerBrushlessActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first means any later unbind call hits the check above.
    this.target = null;

    // Nulling the fields lets the views be released while the activity object is still referenced.
    target.title_txt = null;
    target.back_btn = null;
    target.pagerView = null;
    target.main_cl = null;
    target.rb_tab_video = null;
    target.rb_tab_delay = null;
    target.rb_tab_animation = null;
    target.rb_tab_step = null;
    target.rg_main_tab = null;
  }
}

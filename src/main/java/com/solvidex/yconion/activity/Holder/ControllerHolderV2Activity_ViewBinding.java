/*
 * Wires ButterKnife view injection for ControllerHolderV2Activity: the constructor fills the
 * activity's six @BindView fields from views looked up by id, and unbind sets them back to null.
 * ButterKnife.bind(this) in the activity's onCreate creates this binding.
 */
package com.solvidex.yconion.activity.Holder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvidex.view.MyRadioGroup;
import com.solvidex.view.NoScrollViewPager;
import com.solvidex.yconion.R;

public class ControllerHolderV2Activity_ViewBinding implements Unbinder {
  private ControllerHolderV2Activity target;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set.
   */
  public ControllerHolderV2Activity_ViewBinding(ControllerHolderV2Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ControllerHolderV2Activity_ViewBinding(ControllerHolderV2Activity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the message names
    // the field.
    target.back_btn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'back_btn'", ImageButton.class);
    target.rb_tab_video = Utils.findRequiredViewAsType(source, R.id.rb_tab_video, "field 'rb_tab_video'", RadioButton.class);
    target.rb_tab_delay = Utils.findRequiredViewAsType(source, R.id.rb_tab_delay, "field 'rb_tab_delay'", RadioButton.class);
    target.rg_main_tab = Utils.findRequiredViewAsType(source, R.id.rg_main_tab, "field 'rg_main_tab'", MyRadioGroup.class);
    target.title_txt = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'title_txt'", TextView.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.main_pagerview, "field 'mViewpager'", NoScrollViewPager.class);
  }

  @Override
  public void unbind() {
    ControllerHolderV2Activity target = this.target;
    // A second unbind throws. target is cleared before the fields, so the binding keeps no
    // reference to the activity afterward.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back_btn = null;
    target.rb_tab_video = null;
    target.rb_tab_delay = null;
    target.rg_main_tab = null;
    target.title_txt = null;
    target.mViewpager = null;
  }
}

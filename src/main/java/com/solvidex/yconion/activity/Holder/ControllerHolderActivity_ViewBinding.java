/*
 * Finds the six views of ControllerHolderActivity by id, stores them in its fields, and sets those
 * fields back to null on unbind.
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

public class ControllerHolderActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity whose fields were filled; null once unbind has run.
   */
  private ControllerHolderActivity target;

  public ControllerHolderActivity_ViewBinding(ControllerHolderActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public ControllerHolderActivity_ViewBinding(ControllerHolderActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is not found in the layout or the view is not of the expected
    // class, naming the field in the message.
    target.back_btn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'back_btn'", ImageButton.class);
    target.rb_tab_video = Utils.findRequiredViewAsType(source, R.id.rb_tab_video, "field 'rb_tab_video'", RadioButton.class);
    target.rb_tab_delay = Utils.findRequiredViewAsType(source, R.id.rb_tab_delay, "field 'rb_tab_delay'", RadioButton.class);
    target.rg_main_tab = Utils.findRequiredViewAsType(source, R.id.rg_main_tab, "field 'rg_main_tab'", MyRadioGroup.class);
    target.title_txt = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'title_txt'", TextView.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.main_pagerview, "field 'mViewpager'", NoScrollViewPager.class);
  }

  @Override
  public void unbind() {
    ControllerHolderActivity target = this.target;
    // A second unbind throws because target was already cleared.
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

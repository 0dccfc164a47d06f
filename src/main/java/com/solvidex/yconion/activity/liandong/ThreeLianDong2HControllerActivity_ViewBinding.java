/*
 * Fills in the back button, the two tab radio buttons, their MyRadioGroup, the title text and the
 * NoScrollViewPager of ThreeLianDong2HControllerActivity from its layout, and nulls them on
 * unbind.
 */
package com.solvidex.yconion.activity.liandong;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvidex.view.MyRadioGroup;
import com.solvidex.view.NoScrollViewPager;
import com.solvidex.yconion.R;

public class ThreeLianDong2HControllerActivity_ViewBinding implements Unbinder {
  private ThreeLianDong2HControllerActivity target;

  /**
   * Uses the activity window's decor view as the search root for all six lookups.
   */
  public ThreeLianDong2HControllerActivity_ViewBinding(ThreeLianDong2HControllerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ThreeLianDong2HControllerActivity_ViewBinding(ThreeLianDong2HControllerActivity target,
      View source) {
    this.target = target;

    target.back_btn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'back_btn'", ImageButton.class);
    // The two tab buttons and their group are looked up separately; each one must exist with the
    // stated type, or binding throws.
    target.rb_tab_video = Utils.findRequiredViewAsType(source, R.id.rb_tab_video, "field 'rb_tab_video'", RadioButton.class);
    target.rb_tab_delay = Utils.findRequiredViewAsType(source, R.id.rb_tab_delay, "field 'rb_tab_delay'", RadioButton.class);
    target.rg_main_tab = Utils.findRequiredViewAsType(source, R.id.rg_main_tab, "field 'rg_main_tab'", MyRadioGroup.class);
    target.title_txt = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'title_txt'", TextView.class);
    // mViewpager is bound from the main_pagerview id, so renaming either the field or the id
    // breaks this lookup.
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.main_pagerview, "field 'mViewpager'", NoScrollViewPager.class);
  }

  @Override
  public void unbind() {
    ThreeLianDong2HControllerActivity target = this.target;
    // target is nulled before the fields are, so a second unbind throws here instead of clearing
    // an already released binding.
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

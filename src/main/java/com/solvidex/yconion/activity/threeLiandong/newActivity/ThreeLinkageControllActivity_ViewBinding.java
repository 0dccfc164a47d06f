/*
 * Fills the five view fields of ThreeLinkageControllActivity by resource id, each lookup failing
 * if the view is missing or has another type. unbind nulls the same fields and clears the stored
 * target, so calling it a second time throws.
 */
package com.solvidex.yconion.activity.threeLiandong.newActivity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvidex.view.MyRadioGroup;
import com.solvidex.view.NoScrollViewPager;
import com.solvidex.yconion.R;

public class ThreeLinkageControllActivity_ViewBinding implements Unbinder {
  private ThreeLinkageControllActivity target;

  public ThreeLinkageControllActivity_ViewBinding(ThreeLinkageControllActivity target) {
    // With no root given, lookups search the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ThreeLinkageControllActivity_ViewBinding(ThreeLinkageControllActivity target,
      View source) {
    this.target = target;

    // The quoted field name appears in the exception message thrown when the id is not found or
    // the view cannot be cast.
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.main_pagerview, "field 'mViewpager'", NoScrollViewPager.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.rg_main_tab, "field 'mRadioGroup'", MyRadioGroup.class);
    target.menuLayout = Utils.findRequiredViewAsType(source, R.id.more_menu_layout, "field 'menuLayout'", ConstraintLayout.class);
    target.addItemLayout = Utils.findRequiredViewAsType(source, R.id.yusheadd, "field 'addItemLayout'", LinearLayout.class);
    target.listItemLayout = Utils.findRequiredViewAsType(source, R.id.yushelist, "field 'listItemLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ThreeLinkageControllActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewpager = null;
    target.mRadioGroup = null;
    target.menuLayout = null;
    target.addItemLayout = null;
    target.listItemLayout = null;
  }
}

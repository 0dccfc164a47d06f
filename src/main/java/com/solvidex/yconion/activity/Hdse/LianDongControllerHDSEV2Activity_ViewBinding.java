/*
 * Finds LianDongControllerHDSEV2Activity's back button, two tab radio buttons, tab group, title
 * and view pager by id and stores them in the activity's fields. unbind sets the same six fields
 * back to null.
 */
package com.solvidex.yconion.activity.Hdse;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvidex.view.MyRadioGroup;
import com.solvidex.view.NoScrollViewPager;
import com.solvidex.yconion.R;

public class LianDongControllerHDSEV2Activity_ViewBinding implements Unbinder {
  private LianDongControllerHDSEV2Activity target;

  public LianDongControllerHDSEV2Activity_ViewBinding(LianDongControllerHDSEV2Activity target) {
    // Uses the decor view, so the lookups search the whole activity window.
    this(target, target.getWindow().getDecorView());
  }

  public LianDongControllerHDSEV2Activity_ViewBinding(LianDongControllerHDSEV2Activity target,
      View source) {
    this.target = target;

    // Each lookup throws when its id is missing or the view is not of the given type, for example
    // if main_pagerview is not a NoScrollViewPager.
    target.back_btn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'back_btn'", ImageButton.class);
    target.rb_tab_video = Utils.findRequiredViewAsType(source, R.id.rb_tab_video, "field 'rb_tab_video'", RadioButton.class);
    target.rb_tab_delay = Utils.findRequiredViewAsType(source, R.id.rb_tab_delay, "field 'rb_tab_delay'", RadioButton.class);
    target.rg_main_tab = Utils.findRequiredViewAsType(source, R.id.rg_main_tab, "field 'rg_main_tab'", MyRadioGroup.class);
    target.title_txt = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'title_txt'", TextView.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.main_pagerview, "field 'mViewpager'", NoScrollViewPager.class);
  }

  @Override
  public void unbind() {
    LianDongControllerHDSEV2Activity target = this.target;
    // Clearing target first makes a repeated unbind throw.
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

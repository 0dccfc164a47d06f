/*
 * Looks up six views of ControllerHDSEActivity by id, stores them in the activity's fields, and
 * clears those fields again on unbind. The one-argument constructor searches the window's decor
 * view, so it must run after the activity has set its layout. Each lookup throws if the id is
 * missing or the view has another type, and the error names the quoted field.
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

public class ControllerHDSEActivity_ViewBinding implements Unbinder {
    private ControllerHDSEActivity target;

    public ControllerHDSEActivity_ViewBinding(ControllerHDSEActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ControllerHDSEActivity_ViewBinding(ControllerHDSEActivity target, View source) {
        this.target = target;

        target.back_btn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'back_btn'", ImageButton.class);
        target.rb_tab_video = Utils.findRequiredViewAsType(source, R.id.rb_tab_video, "field 'rb_tab_video'", RadioButton.class);
        target.rb_tab_delay = Utils.findRequiredViewAsType(source, R.id.rb_tab_delay, "field 'rb_tab_delay'", RadioButton.class);
        target.rg_main_tab = Utils.findRequiredViewAsType(source, R.id.rg_main_tab, "field 'rg_main_tab'", MyRadioGroup.class);
        target.title_txt = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'title_txt'", TextView.class);
        // The field mViewpager is filled from the main_pagerview id, so here the field name and
        // the id differ.
        target.mViewpager = Utils.findRequiredViewAsType(source, R.id.main_pagerview, "field 'mViewpager'", NoScrollViewPager.class);
    }

    @Override
    public void unbind() {
        ControllerHDSEActivity target = this.target;
        // Unbind may run only once per binding: target is cleared before the fields, so a second
        // call throws instead of clearing twice.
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

/*
 * Connects the five @BindView button fields of BrushlessActivity to views by id and clears them
 * again. The one-argument constructor uses the window's decor view as the source. Each lookup goes
 * through Utils.findRequiredViewAsType with the expected type.
 */
package com.solvidex.yconion.activity.brushless;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvidex.yconion.R;

public class BrushlessActivity_ViewBinding implements Unbinder {
    private BrushlessActivity target;

    public BrushlessActivity_ViewBinding(BrushlessActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public BrushlessActivity_ViewBinding(BrushlessActivity target, View source) {
        this.target = target;

        target.user_now_btn = Utils.findRequiredViewAsType(source, R.id.user_now_btn, "field 'user_now_btn'", Button.class);
        target.user_btn = Utils.findRequiredViewAsType(source, R.id.user_btn, "field 'user_btn'", Button.class);
        target.rb_qkl_pro = Utils.findRequiredViewAsType(source, R.id.rb_qkl_pro, "field 'rb_qkl_pro'", RadioButton.class);
        target.rb_st_3 = Utils.findRequiredViewAsType(source, R.id.rb_st_3, "field 'rb_st_3'", RadioButton.class);
        target.rb_st_3_car = Utils.findRequiredViewAsType(source, R.id.rb_st_3_car, "field 'rb_st_3_car'", RadioButton.class);
    }

    @Override
    public void unbind() {
        BrushlessActivity target = this.target;
        // target is set to null before the fields are cleared, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.user_now_btn = null;
        target.user_btn = null;
        target.rb_qkl_pro = null;
        target.rb_st_3 = null;
        target.rb_st_3_car = null;
    }
}

/*
 * Fills the three @BindView fields of HDSEActivity (the connecting image and both use buttons)
 * from the activity's decor view, and clears them on unbind. ButterKnife.bind in onCreate reaches
 * this after setContentView, which the decor-view lookup needs. A missing id or a wrong view type
 * throws at bind time.
 */
package com.solvidex.yconion.activity.Hdse;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvidex.yconion.R;

public class HDSEActivity_ViewBinding implements Unbinder {
    private HDSEActivity target;

    public HDSEActivity_ViewBinding(HDSEActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public HDSEActivity_ViewBinding(HDSEActivity target, View source) {
        this.target = target;

        target.connecting_img = Utils.findRequiredViewAsType(source, R.id.connecting_img, "field 'connecting_img'", ImageView.class);
        target.user_now_btn = Utils.findRequiredViewAsType(source, R.id.user_now_btn, "field 'user_now_btn'", Button.class);
        target.user_btn = Utils.findRequiredViewAsType(source, R.id.user_btn, "field 'user_btn'", Button.class);
    }

    @Override
    public void unbind() {
        HDSEActivity target = this.target;
        // A second unbind throws, because target is cleared before the fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.connecting_img = null;
        target.user_now_btn = null;
        target.user_btn = null;
    }
}

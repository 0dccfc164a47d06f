/*
 * Binds HolderActivity's three @BindView fields from a view tree and clears them again.
 * ButterKnife.bind(activity) finds this class by the activity class name plus the _ViewBinding
 * suffix.
 */
package com.solvidex.yconion.activity.Holder;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvidex.yconion.R;

public class HolderActivity_ViewBinding implements Unbinder {
    private HolderActivity target;

    public HolderActivity_ViewBinding(HolderActivity target) {
        // Uses the window's decor view as the root, so the layout must already be set when binding
        // runs.
        this(target, target.getWindow().getDecorView());
    }

    public HolderActivity_ViewBinding(HolderActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, naming the quoted
        // field in the error.
        target.connecting_img = Utils.findRequiredViewAsType(source, R.id.connecting_img, "field 'connecting_img'", ImageView.class);
        target.cl_connecting = Utils.findRequiredViewAsType(source, R.id.cl_connecting, "field 'cl_connecting'", ConstraintLayout.class);
        target.cl_battery = Utils.findRequiredViewAsType(source, R.id.cl_battery, "field 'cl_battery'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        HolderActivity target = this.target;
        // The target is cleared before the fields, so a second unbind throws instead of running
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.connecting_img = null;
        target.cl_connecting = null;
        target.cl_battery = null;
    }
}

/*
 * Fills the seven view fields of ConfirmABHolderV2Activity from a layout root, matching each field
 * by its resource id, and clears them again on unbind. Every lookup is required and must match the
 * field's type.
 */
package com.solvidex.yconion.activity.Holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvidex.yconion.R;

public class ConfirmABHolderV2Activity_ViewBinding implements Unbinder {
    private ConfirmABHolderV2Activity target;

    public ConfirmABHolderV2Activity_ViewBinding(ConfirmABHolderV2Activity target) {
        // Uses the window's decor view as the root, so the activity's content must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public ConfirmABHolderV2Activity_ViewBinding(ConfirmABHolderV2Activity target, View source) {
        this.target = target;

        // Fails on a missing view or a wrong type, and the message names the field concerned.
        target.back_btn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'back_btn'", ImageButton.class);
        target.a_left_img = Utils.findRequiredViewAsType(source, R.id.a_left_img, "field 'a_left_img'", ImageView.class);
        target.a_right_img = Utils.findRequiredViewAsType(source, R.id.a_right_img, "field 'a_right_img'", ImageView.class);
        target.pointA_btn = Utils.findRequiredViewAsType(source, R.id.pointA_btn, "field 'pointA_btn'", ImageView.class);
        target.pointB_btn = Utils.findRequiredViewAsType(source, R.id.pointB_btn, "field 'pointB_btn'", ImageView.class);
        target.video_btn = Utils.findRequiredViewAsType(source, R.id.video_btn, "field 'video_btn'", Button.class);
        target.take_btn = Utils.findRequiredViewAsType(source, R.id.take_btn, "field 'take_btn'", Button.class);
    }

    @Override
    public void unbind() {
        ConfirmABHolderV2Activity target = this.target;
        // Calling unbind a second time throws, because target was set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Releases the activity's references to its views.
        target.back_btn = null;
        target.a_left_img = null;
        target.a_right_img = null;
        target.pointA_btn = null;
        target.pointB_btn = null;
        target.video_btn = null;
        target.take_btn = null;
    }
}

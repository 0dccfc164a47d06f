/*
 * Binds HolderUpdateActivity's twelve @BindView fields from a view tree and sets them back to null
 * in unbind. ButterKnife.bind(activity), called in onCreate after setContentView, finds this class
 * by the activity class name plus the _ViewBinding suffix. The class name and its field list
 * therefore have to track the activity.
 */
package com.solvidex.yconion.activity.Holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvidex.commonview.CircleProgress;
import com.solvidex.yconion.R;

public class HolderUpdateActivity_ViewBinding implements Unbinder {
    private HolderUpdateActivity target;

    public HolderUpdateActivity_ViewBinding(HolderUpdateActivity target) {
        // Binds against the window's decor view, which holds the content set by setContentView.
        this(target, target.getWindow().getDecorView());
    }

    public HolderUpdateActivity_ViewBinding(HolderUpdateActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the layout or the view is not of the given
        // type. The quoted field name goes into that error message, which points to the field to
        // check in the layout.
        target.newFirmwareLayout = Utils.findRequiredViewAsType(source, R.id.newversion_layout, "field 'newFirmwareLayout'", ConstraintLayout.class);
        target.upgradeLayout = Utils.findRequiredViewAsType(source, R.id.upgradeing_layout, "field 'upgradeLayout'", ConstraintLayout.class);
        target.successLayout = Utils.findRequiredViewAsType(source, R.id.success_layout, "field 'successLayout'", ConstraintLayout.class);
        target.failLayout = Utils.findRequiredViewAsType(source, R.id.fail_layout, "field 'failLayout'", ConstraintLayout.class);
        target.lastLayout = Utils.findRequiredViewAsType(source, R.id.lastversion_layout, "field 'lastLayout'", ConstraintLayout.class);
        target.curVersionText = Utils.findRequiredViewAsType(source, R.id.curversion_text, "field 'curVersionText'", TextView.class);
        target.img_tips = Utils.findRequiredViewAsType(source, R.id.img_tips, "field 'img_tips'", ImageView.class);
        target.img_tips_old = Utils.findRequiredViewAsType(source, R.id.img_tips_old, "field 'img_tips_old'", ImageView.class);
        target.update_curVersionText = Utils.findRequiredViewAsType(source, R.id.update_curversion_text, "field 'update_curVersionText'", TextView.class);
        // The view with this id must be a CircleProgress from the shared commonview package, or
        // the typed lookup fails.
        target.circleProgress = Utils.findRequiredViewAsType(source, R.id.circle_progress, "field 'circleProgress'", CircleProgress.class);
        target.progressTextView = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progressTextView'", TextView.class);
        target.update_newVersionText = Utils.findRequiredViewAsType(source, R.id.newVersion_txt, "field 'update_newVersionText'", TextView.class);
    }

    @Override
    public void unbind() {
        HolderUpdateActivity target = this.target;
        // The target reference is dropped before the fields are cleared, so calling unbind twice
        // throws rather than repeating the work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing every field releases the views, so the activity must not touch any bound view
        // after unbind.
        target.newFirmwareLayout = null;
        target.upgradeLayout = null;
        target.successLayout = null;
        target.failLayout = null;
        target.lastLayout = null;
        target.curVersionText = null;
        target.img_tips = null;
        target.img_tips_old = null;
        target.update_curVersionText = null;
        target.circleProgress = null;
        target.progressTextView = null;
        target.update_newVersionText = null;
    }
}

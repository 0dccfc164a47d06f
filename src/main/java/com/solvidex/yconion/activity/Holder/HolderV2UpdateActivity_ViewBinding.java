/*
 * Finds the firmware-update screen's views by id and stores them in the activity's fields, then
 * clears them again. The one-argument constructor passes the window's decor view as the search
 * root to the two-argument constructor, which fills twelve fields in a fixed order. unbind nulls
 * those same twelve fields and works only once per binding object.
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

public class HolderV2UpdateActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind, which sets it to null. The null check in unbind relies
   * on this to reject a second call.
   */
  private HolderV2UpdateActivity target;

  public HolderV2UpdateActivity_ViewBinding(HolderV2UpdateActivity target) {
    // Searches the whole window, so the activity's content view must already be set, or every
    // required lookup below fails.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Assigns straight into the activity's fields, so those fields must be visible from this package
   * and must not be private.
   */
  public HolderV2UpdateActivity_ViewBinding(HolderV2UpdateActivity target, View source) {
    this.target = target;

    // If the id is absent or the view has another class, the lookup throws an exception whose
    // message carries the quoted field text. Lookups run top to bottom, so a failure leaves the
    // earlier fields set and the later ones unset.
    target.newFirmwareLayout = Utils.findRequiredViewAsType(source, R.id.newversion_layout, "field 'newFirmwareLayout'", ConstraintLayout.class);
    target.upgradeLayout = Utils.findRequiredViewAsType(source, R.id.upgradeing_layout, "field 'upgradeLayout'", ConstraintLayout.class);
    target.successLayout = Utils.findRequiredViewAsType(source, R.id.success_layout, "field 'successLayout'", ConstraintLayout.class);
    target.failLayout = Utils.findRequiredViewAsType(source, R.id.fail_layout, "field 'failLayout'", ConstraintLayout.class);
    target.lastLayout = Utils.findRequiredViewAsType(source, R.id.lastversion_layout, "field 'lastLayout'", ConstraintLayout.class);
    target.curVersionText = Utils.findRequiredViewAsType(source, R.id.curversion_text, "field 'curVersionText'", TextView.class);
    target.img_tips = Utils.findRequiredViewAsType(source, R.id.img_tips, "field 'img_tips'", ImageView.class);
    target.img_tips_old = Utils.findRequiredViewAsType(source, R.id.img_tips_old, "field 'img_tips_old'", ImageView.class);
    target.update_curVersionText = Utils.findRequiredViewAsType(source, R.id.update_curversion_text, "field 'update_curVersionText'", TextView.class);
    target.circleProgress = Utils.findRequiredViewAsType(source, R.id.circle_progress, "field 'circleProgress'", CircleProgress.class);
    target.progressTextView = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progressTextView'", TextView.class);
    target.update_newVersionText = Utils.findRequiredViewAsType(source, R.id.newVersion_txt, "field 'update_newVersionText'", TextView.class);
  }

  @Override
  public void unbind() {
    HolderV2UpdateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated unbind hits the exception above instead of quietly
    // nulling again.
    this.target = null;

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

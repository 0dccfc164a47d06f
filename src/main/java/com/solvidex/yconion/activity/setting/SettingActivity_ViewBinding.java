/*
 * Binds SettingActivity's six view fields by id from a root view and clears them on unbind; the
 * one-argument constructor uses the activity window's decor view as that root.
 */
package com.solvidex.yconion.activity.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvidex.yconion.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when the id is missing or the view has
    // another type, so the layout must hold all six views.
    target.versionTxt = Utils.findRequiredViewAsType(source, R.id.version_txt, "field 'versionTxt'", TextView.class);
    target.darkSwitch = Utils.findRequiredViewAsType(source, R.id.dim_switch, "field 'darkSwitch'", Switch.class);
    target.brightSwitch = Utils.findRequiredViewAsType(source, R.id.Wakey_switch, "field 'brightSwitch'", Switch.class);
    target.delayLockSwitch = Utils.findRequiredViewAsType(source, R.id.delay_lock_switch, "field 'delayLockSwitch'", Switch.class);
    target.languageTypeTxt = Utils.findRequiredViewAsType(source, R.id.language_set, "field 'languageTypeTxt'", TextView.class);
    target.ll_privacy = Utils.findRequiredViewAsType(source, R.id.yinsixieyirukou, "field 'll_privacy'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // Unbinding is allowed once: target is cleared before the fields, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.versionTxt = null;
    target.darkSwitch = null;
    target.brightSwitch = null;
    target.delayLockSwitch = null;
    target.languageTypeTxt = null;
    target.ll_privacy = null;
  }
}

/*
 * Copies the views of the delay activity's layout into its fields, and later clears them. The
 * constructor looks up each id under a root view, which defaults to the window's decor view, and
 * casts the view to the field's type. unbind then releases the activity's hold on those views, and
 * it can run only once per binder.
 */
package com.solvidex.yconion.activity.liandong;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvidex.commonview.CircleProgress;
import com.solvidex.yconion.R;
import com.solvidex.yconion.view.IntPicker;

public class DouyinDelayActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. unbind sets this to null, and a second unbind uses that
   * null to detect the repeat call.
   */
  private DouyinDelayActivity target;

  public DouyinDelayActivity_ViewBinding(DouyinDelayActivity target) {
    // Binds against the whole window, so every id below must already be in the window's view tree
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public DouyinDelayActivity_ViewBinding(DouyinDelayActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent under source or the
    // view is not of the given class. A layout change that drops or retypes one of these ids
    // therefore breaks construction, not some later use.
    target.circle_progress = Utils.findRequiredViewAsType(source, R.id.circle_progress, "field 'circle_progress'", CircleProgress.class);
    target.time_txt = Utils.findRequiredViewAsType(source, R.id.time_txt, "field 'time_txt'", TextView.class);
    target.fpsPicker = Utils.findRequiredViewAsType(source, R.id.fre_picker, "field 'fpsPicker'", IntPicker.class);
    target.intPicker = Utils.findRequiredViewAsType(source, R.id.int_time_picker, "field 'intPicker'", IntPicker.class);
    target.totalPicker = Utils.findRequiredViewAsType(source, R.id.total_sec_picker, "field 'totalPicker'", IntPicker.class);
    target.delayPicker = Utils.findRequiredViewAsType(source, R.id.delay_time_picker, "field 'delayPicker'", IntPicker.class);
    target.takeCount = Utils.findRequiredViewAsType(source, R.id.take_count_label, "field 'takeCount'", TextView.class);
    // mask_layout is kept as a plain View, so its id may point at any view type.
    target.mask_layout = Utils.findRequiredView(source, R.id.mask_layout, "field 'mask_layout'");
    target.lock_btn = Utils.findRequiredViewAsType(source, R.id.lock_btn, "field 'lock_btn'", Button.class);
    target.stop_mission_btn = Utils.findRequiredViewAsType(source, R.id.stop_mission_btn, "field 'stop_mission_btn'", Button.class);
    target.exposure_time_txt = Utils.findRequiredViewAsType(source, R.id.exposure_time_txt, "field 'exposure_time_txt'", TextView.class);
    target.currentstate_txt2 = Utils.findRequiredViewAsType(source, R.id.currentstate_txt2, "field 'currentstate_txt2'", TextView.class);
    target.alert_img = Utils.findRequiredViewAsType(source, R.id.alert_img, "field 'alert_img'", ImageView.class);
    target.phone_switch = Utils.findRequiredViewAsType(source, R.id.phone_switch, "field 'phone_switch'", Switch.class);
    target.bt_start = Utils.findRequiredViewAsType(source, R.id.bt_start, "field 'bt_start'", Button.class);
  }

  @Override
  public void unbind() {
    DouyinDelayActivity target = this.target;
    // A second call finds target null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the views be collected even if the activity outlives its layout.
    // Any code that reads these fields after unbind gets null.
    target.circle_progress = null;
    target.time_txt = null;
    target.fpsPicker = null;
    target.intPicker = null;
    target.totalPicker = null;
    target.delayPicker = null;
    target.takeCount = null;
    target.mask_layout = null;
    target.lock_btn = null;
    target.stop_mission_btn = null;
    target.exposure_time_txt = null;
    target.currentstate_txt2 = null;
    target.alert_img = null;
    target.phone_switch = null;
    target.bt_start = null;
  }
}

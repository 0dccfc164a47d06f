/*
 * Binds the six views of the video activity's layout to its fields by id, and clears them on
 * unbind. Lookups run under the window's decor view unless another root is passed. Each lookup
 * fails at once if its id is missing or names a view of another type, and unbind throws if called
 * a second time.
 */
package com.solvidex.yconion.activity.liandong;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvidex.commonview.CircleProgress;
import com.solvidex.yconion.R;
import com.solvidex.yconion.view.SlidewayProgessView;

public class DouyinVideoActivity_ViewBinding implements Unbinder {
  private DouyinVideoActivity target;

  public DouyinVideoActivity_ViewBinding(DouyinVideoActivity target) {
    // With no root given, the decor view is used, so the layout must already be set on the window.
    this(target, target.getWindow().getDecorView());
  }

  public DouyinVideoActivity_ViewBinding(DouyinVideoActivity target, View source) {
    this.target = target;

    // A missing id or a wrong view class throws here, with a message naming the field.
    target.circle_progress = Utils.findRequiredViewAsType(source, R.id.circle_progress, "field 'circle_progress'", CircleProgress.class);
    target.speed_tip_txt = Utils.findRequiredViewAsType(source, R.id.speed_tip_txt, "field 'speed_tip_txt'", TextView.class);
    target.speed_seek = Utils.findRequiredViewAsType(source, R.id.speed_seek, "field 'speed_seek'", SeekBar.class);
    target.time_txt = Utils.findRequiredViewAsType(source, R.id.time_txt, "field 'time_txt'", TextView.class);
    target.slideway_point_progress = Utils.findRequiredViewAsType(source, R.id.slideway_point_progress, "field 'slideway_point_progress'", SlidewayProgessView.class);
    target.speed_persent_txt = Utils.findRequiredViewAsType(source, R.id.speed_persent_txt, "field 'speed_persent_txt'", TextView.class);
  }

  @Override
  public void unbind() {
    DouyinVideoActivity target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these lines, any later read of the activity's view fields yields null.
    target.circle_progress = null;
    target.speed_tip_txt = null;
    target.speed_seek = null;
    target.time_txt = null;
    target.slideway_point_progress = null;
    target.speed_persent_txt = null;
  }
}

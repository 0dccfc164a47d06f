/*
 * Binds VideoKeyHuiFragment's four @BindView fields to the inflated layout and clears them again
 * on unbind. The constructor runs a required, class-checked lookup for each one under the source
 * view. unbind may be called only once.
 */
package com.solvidex.yconion.activity.brushless.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvidex.yconion.R;
import com.solvidex.yconion.view.SquareProgressBar;

public class VideoKeyHuiFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which marks the binding as cleared.
   */
  private VideoKeyHuiFragment target;

  public VideoKeyHuiFragment_ViewBinding(VideoKeyHuiFragment target, View source) {
    this.target = target;

    // A missing id or a mismatched widget class throws, naming the quoted field.
    target.squareProgressBar = Utils.findRequiredViewAsType(source, R.id.squareProgressBar, "field 'squareProgressBar'", SquareProgressBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", GridView.class);
    target.left_image = Utils.findRequiredViewAsType(source, R.id.left_image, "field 'left_image'", CheckBox.class);
    target.right_image = Utils.findRequiredViewAsType(source, R.id.right_image, "field 'right_image'", CheckBox.class);
  }

  @Override
  public void unbind() {
    VideoKeyHuiFragment target = this.target;
    // A second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each of the four fields so the fragment no longer holds the old widgets.
    target.squareProgressBar = null;
    target.recyclerView = null;
    target.left_image = null;
    target.right_image = null;
  }
}

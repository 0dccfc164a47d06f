/*
 * Binds the toolbar of a WordActivity and copies two boolean resources describing the tablet
 * layout into it; unbind clears only the toolbar.
 */
package com.solvidex.yconion.activity.lasagna;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvidex.yconion.R;

public class WordActivity_ViewBinding implements Unbinder {
  private WordActivity target;

  public WordActivity_ViewBinding(WordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WordActivity_ViewBinding(WordActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);

    // The flags are read from the resources of the source view's context, so they reflect the
    // configuration in effect when binding ran. They are plain values, so unbind leaves them in
    // place.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.isTabletLand = res.getBoolean(R.bool.isTabletLand);
    target.isTabletPort = res.getBoolean(R.bool.isTabletPort);
  }

  @Override
  public void unbind() {
    WordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}

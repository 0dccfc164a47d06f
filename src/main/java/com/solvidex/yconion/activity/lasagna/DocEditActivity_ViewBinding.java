/*
 * Binds DocEditActivity's toolbar from its view tree and copies two tablet-layout flags from
 * resources; unbind clears only the toolbar and throws if it is called a second time.
 */
package com.solvidex.yconion.activity.lasagna;

import android.content.res.Resources;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvidex.yconion.R;

public class DocEditActivity_ViewBinding implements Unbinder {
  private DocEditActivity target;

  public DocEditActivity_ViewBinding(DocEditActivity target) {
    // The window's decor view is the search root, so the lookup covers the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public DocEditActivity_ViewBinding(DocEditActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);

    Resources res = source.getContext().getResources();
    // The flags are read once at bind time and are not reset by unbind.
    target.isTabletPort = res.getBoolean(R.bool.isTabletPort);
    target.isTabletLand = res.getBoolean(R.bool.isTabletLand);
  }

  @Override
  public void unbind() {
    DocEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}

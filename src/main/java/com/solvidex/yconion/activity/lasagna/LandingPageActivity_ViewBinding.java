/*
 * Copies two tablet-layout flags from resources into LandingPageActivity; no views are bound, so
 * unbind has nothing to clear.
 */
package com.solvidex.yconion.activity.lasagna;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;

import com.solvidex.yconion.R;

public class LandingPageActivity_ViewBinding implements Unbinder {
  public LandingPageActivity_ViewBinding(LandingPageActivity target) {
    // The activity itself is passed as the Context for reading resources.
    this(target, target);
  }

  @Deprecated
  public LandingPageActivity_ViewBinding(LandingPageActivity target, View source) {
    // The view is used only to get its context.
    this(target, source.getContext());
  }

  public LandingPageActivity_ViewBinding(LandingPageActivity target, Context context) {
    Resources res = context.getResources();
    target.isTabletPort = res.getBoolean(R.bool.isTabletPort);
    target.isTabletLand = res.getBoolean(R.bool.isTabletLand);
  }

  @Override
  public void unbind() {
  }
}

/*
 * Broken light effect page: six entries of white and black in an uneven order become the preview
 * colours, paced by the page's fps.
 */
package com.solvidex.yconion.view.toastlightview.effect;

import android.content.Context;

import org.json.JSONObject;

/** Broken light page: irregular white flicker. */
public class BrokenLightView extends EffectPageView {
    public BrokenLightView(Context context, int effectIndex, String title, JSONObject item) {
        super(context, effectIndex, title, item, 0xFFFFFFFF, 0xFF000000, 0xFFFFFFFF, 0xFFFFFFFF, 0xFF000000, 0xFF000000);
    }
}

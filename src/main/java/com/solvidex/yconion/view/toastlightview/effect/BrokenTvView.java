/*
 * Broken TV effect page: four grey and blue-white shades become the preview colours, timed by the
 * page's fps and brightness.
 */
package com.solvidex.yconion.view.toastlightview.effect;

import android.content.Context;

import org.json.JSONObject;

/** Broken TV page: grey and blue-white flicker. */
public class BrokenTvView extends EffectPageView {
    public BrokenTvView(Context context, int effectIndex, String title, JSONObject item) {
        super(context, effectIndex, title, item, 0xFF9090A0, 0xFFE0E8FF, 0xFF303040, 0xFFC0C8E0);
    }
}

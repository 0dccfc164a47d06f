/*
 * Bonfire effect page: four red, orange and yellow shades become the preview colours, timed by the
 * page's fps and brightness.
 */
package com.solvidex.yconion.view.toastlightview.effect;

import android.content.Context;

import org.json.JSONObject;

/** Bonfire page: red, orange and yellow flicker. */
public class EffectFireView extends EffectPageView {
    public EffectFireView(Context context, int effectIndex, String title, JSONObject item) {
        super(context, effectIndex, title, item, 0xFFFF4000, 0xFFFF9000, 0xFFFFC000, 0xFFE03000);
    }
}

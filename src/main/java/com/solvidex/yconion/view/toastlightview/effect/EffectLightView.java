/*
 * Scene effect page: red, orange, green, blue and purple become the preview colours, timed by the
 * page's fps and brightness.
 */
package com.solvidex.yconion.view.toastlightview.effect;

import android.content.Context;

import org.json.JSONObject;

/** Scene effect page: colour cycle. */
public class EffectLightView extends EffectPageView {
    public EffectLightView(Context context, int effectIndex, String title, JSONObject item) {
        super(context, effectIndex, title, item, 0xFFFF0000, 0xFFFFA000, 0xFF00C000, 0xFF0040FF, 0xFFA000FF);
    }
}

/*
 * White board effect page: white and black become the preview colours, timed by the page's fps and
 * brightness.
 */
package com.solvidex.yconion.view.toastlightview.effect;

import android.content.Context;

import org.json.JSONObject;

/** Flashing white board page: white flashes. */
public class WhiteBoardView extends EffectPageView {
    public WhiteBoardView(Context context, int effectIndex, String title, JSONObject item) {
        super(context, effectIndex, title, item, 0xFFFFFFFF, 0xFF000000);
    }
}

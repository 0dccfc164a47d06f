/*
 * Candle effect page: four close warm orange shades become the preview colours, timed by the
 * page's fps and brightness.
 */
package com.solvidex.yconion.view.toastlightview.effect;

import android.content.Context;

import org.json.JSONObject;

/** Candle flame page: flickering warm orange. */
public class CandleFlameView extends EffectPageView {
    public CandleFlameView(Context context, int effectIndex, String title, JSONObject item) {
        super(context, effectIndex, title, item, 0xFFFF9A30, 0xFFFFB050, 0xFFE08020, 0xFFFFA040);
    }
}

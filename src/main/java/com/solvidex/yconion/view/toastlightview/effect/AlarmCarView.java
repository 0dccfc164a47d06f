/*
 * Police car effect page: red and blue, each followed by black, become the preview colours, paced
 * by the page's fps.
 */
package com.solvidex.yconion.view.toastlightview.effect;

import android.content.Context;

import org.json.JSONObject;

/** Police car page: red and blue alternating. */
public class AlarmCarView extends EffectPageView {
    public AlarmCarView(Context context, int effectIndex, String title, JSONObject item) {
        super(context, effectIndex, title, item, 0xFFFF0000, 0xFF000000, 0xFF0040FF, 0xFF000000);
    }
}

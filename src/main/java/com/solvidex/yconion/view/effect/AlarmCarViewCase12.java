/*
 * Builds the amber flashing page by giving EffectPageView its index, title, item and two colour
 * values, in this order.
 */
package com.solvidex.yconion.view.effect;

import android.content.Context;

import org.json.JSONObject;

/** Alarm car page: amber flashing. */
public class AlarmCarViewCase12 extends EffectPageView {
    public AlarmCarViewCase12(Context context, int effectIndex, String title, JSONObject item) {
        super(context, effectIndex, title, item, 0xFFFFA000, 0xFF000000);
    }
}

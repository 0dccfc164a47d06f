/*
 * Builds the red and amber alternating page by giving EffectPageView its index, title, item and
 * two colour values, in order.
 */
package com.solvidex.yconion.view.effect;

import android.content.Context;

import org.json.JSONObject;

/** Alarm car page: red and amber alternating. */
public class AlarmCarViewCase13 extends EffectPageView {
    public AlarmCarViewCase13(Context context, int effectIndex, String title, JSONObject item) {
        super(context, effectIndex, title, item, 0xFFFF0000, 0xFFFFA000);
    }
}

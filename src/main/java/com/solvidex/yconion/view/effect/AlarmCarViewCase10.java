/*
 * Builds the blue double-flash page by giving EffectPageView its index, title, item and five
 * colour values, in this order.
 */
package com.solvidex.yconion.view.effect;

import android.content.Context;

import org.json.JSONObject;

/** Alarm car page: blue double flash. */
public class AlarmCarViewCase10 extends EffectPageView {
    public AlarmCarViewCase10(Context context, int effectIndex, String title, JSONObject item) {
        super(context, effectIndex, title, item, 0xFF0040FF, 0xFF000000, 0xFF0040FF, 0xFF000000, 0xFF000000);
    }
}

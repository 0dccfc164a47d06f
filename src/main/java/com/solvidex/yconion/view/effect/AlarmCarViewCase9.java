/*
 * Builds the red double-flash page by giving EffectPageView its index, title, item and five colour
 * values, in this order.
 */
package com.solvidex.yconion.view.effect;

import android.content.Context;

import org.json.JSONObject;

/** Alarm car page: red double flash. */
public class AlarmCarViewCase9 extends EffectPageView {
    public AlarmCarViewCase9(Context context, int effectIndex, String title, JSONObject item) {
        super(context, effectIndex, title, item, 0xFFFF0000, 0xFF000000, 0xFFFF0000, 0xFF000000, 0xFF000000);
    }
}

/*
 * Builds the green flashing page by giving EffectPageView its index, title, item and two colour
 * values, in this order.
 */
package com.solvidex.yconion.view.effect;

import android.content.Context;

import org.json.JSONObject;

/** Effect page: green flashing. */
public class AlarmCarViewCase6 extends EffectPageView {
    public AlarmCarViewCase6(Context context, int effectIndex, String title, JSONObject item) {
        super(context, effectIndex, title, item, 0xFF00C000, 0xFF000000);
    }
}

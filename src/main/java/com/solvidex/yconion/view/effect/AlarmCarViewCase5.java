/*
 * Builds the blue flashing page by giving EffectPageView its index, title, item and two colour
 * values, in this order.
 */
package com.solvidex.yconion.view.effect;

import android.content.Context;

import org.json.JSONObject;

/** Effect page: blue flashing. */
public class AlarmCarViewCase5 extends EffectPageView {
    public AlarmCarViewCase5(Context context, int effectIndex, String title, JSONObject item) {
        super(context, effectIndex, title, item, 0xFF0040FF, 0xFF000000);
    }
}

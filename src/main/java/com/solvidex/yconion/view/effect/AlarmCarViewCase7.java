/*
 * Builds the colour-cycle page by giving EffectPageView its index, title, item and three colour
 * values, in this order.
 */
package com.solvidex.yconion.view.effect;

import android.content.Context;

import org.json.JSONObject;

/** Effect page: colour cycle. */
public class AlarmCarViewCase7 extends EffectPageView {
    public AlarmCarViewCase7(Context context, int effectIndex, String title, JSONObject item) {
        super(context, effectIndex, title, item, 0xFFFF0000, 0xFF00C000, 0xFF0040FF);
    }
}

/*
 * Builds the red flashing page by giving EffectPageView its index, title, item and two colour
 * values, in this order.
 */
package com.solvidex.yconion.view.effect;

import android.content.Context;

import org.json.JSONObject;

/** Effect page: red flashing. */
public class AlarmCarViewCase4 extends EffectPageView {
    public AlarmCarViewCase4(Context context, int effectIndex, String title, JSONObject item) {
        super(context, effectIndex, title, item, 0xFFFF0000, 0xFF000000);
    }
}

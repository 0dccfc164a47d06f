/*
 * Builds the purple flashing page by giving EffectPageView its index, title, item and two colour
 * values, in this order.
 */
package com.solvidex.yconion.view.effect;

import android.content.Context;

import org.json.JSONObject;

/** Effect page: purple flashing. */
public class AlarmCarViewCase_purple extends EffectPageView {
    public AlarmCarViewCase_purple(Context context, int effectIndex, String title, JSONObject item) {
        super(context, effectIndex, title, item, 0xFFA000FF, 0xFF000000);
    }
}

/*
 * Builds the yellow flashing page by giving EffectPageView its index, title, item and two colour
 * values, in this order.
 */
package com.solvidex.yconion.view.effect;

import android.content.Context;

import org.json.JSONObject;

/** Effect page: yellow flashing. */
public class AlarmCarViewCase_yellow extends EffectPageView {
    public AlarmCarViewCase_yellow(Context context, int effectIndex, String title, JSONObject item) {
        super(context, effectIndex, title, item, 0xFFFFE000, 0xFF000000);
    }
}

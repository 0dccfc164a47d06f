/*
 * Builds the red, white and blue page by giving EffectPageView its index, title, item and three
 * colour values, in order.
 */
package com.solvidex.yconion.view.effect;

import android.content.Context;

import org.json.JSONObject;

/** Alarm car page: red, white and blue. */
public class AlarmCarViewCase11 extends EffectPageView {
    public AlarmCarViewCase11(Context context, int effectIndex, String title, JSONObject item) {
        super(context, effectIndex, title, item, 0xFFFF0000, 0xFFFFFFFF, 0xFF0040FF);
    }
}

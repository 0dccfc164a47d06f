/*
 * Effect page whose flashing preview gets a warm white and black as its colours, handed to
 * EffectPageView.
 */
package com.solvidex.yconion.view.effect;

import android.content.Context;

import org.json.JSONObject;

/** CCT effect page 1: warm white flashing. */
public class EffectLightView extends EffectPageView {
    public EffectLightView(Context context, int effectIndex, String title, JSONObject item) {
        super(context, effectIndex, title, item, 0xFFFFD9A0, 0xFF000000);
    }
}

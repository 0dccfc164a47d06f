/*
 * Effect page whose flashing preview gets a cold white and black as its colours, handed to
 * EffectPageView.
 */
package com.solvidex.yconion.view.effect;

import android.content.Context;

import org.json.JSONObject;

/** CCT effect page 2: cold white flashing. */
public class EffectLightView2 extends EffectPageView {
    public EffectLightView2(Context context, int effectIndex, String title, JSONObject item) {
        super(context, effectIndex, title, item, 0xFFE8F0FF, 0xFF000000);
    }
}

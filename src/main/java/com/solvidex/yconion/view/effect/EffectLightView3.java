package com.solvidex.yconion.view.effect;

import android.content.Context;

import org.json.JSONObject;

/** CCT effect page 3: warm and cold white alternating. */
public class EffectLightView3 extends EffectPageView {
    public EffectLightView3(Context context, int effectIndex, String title, JSONObject item) {
        super(context, effectIndex, title, item, 0xFFFFD9A0, 0xFFE8F0FF);
    }
}

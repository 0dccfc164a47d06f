/*
 * Effect page that hands EffectPageView white, mid grey, dark grey and mid grey, in that order, as
 * its preview colours.
 */
package com.solvidex.yconion.view.effect;

import android.content.Context;

import org.json.JSONObject;

/** CCT effect page 4: white pulsing. */
public class EffectLightView4 extends EffectPageView {
    public EffectLightView4(Context context, int effectIndex, String title, JSONObject item) {
        super(context, effectIndex, title, item, 0xFFFFFFFF, 0xFF808080, 0xFF202020, 0xFF808080);
    }
}

/*
 * Fire truck effect page: red and amber, each followed by black, become the preview colours, paced
 * by the page's fps.
 */
package com.solvidex.yconion.view.toastlightview.effect;

import android.content.Context;

import org.json.JSONObject;

/** Fire truck page: red and amber alternating. */
public class FireTruckView extends EffectPageView {
    public FireTruckView(Context context, int effectIndex, String title, JSONObject item) {
        super(context, effectIndex, title, item, 0xFFFF0000, 0xFF000000, 0xFFFFA000, 0xFF000000);
    }
}

/*
 * Ambulance effect page: red and white become the preview colours, timed by the page's fps and
 * dimmed by its brightness.
 */
package com.solvidex.yconion.view.toastlightview.effect;

import android.content.Context;

import org.json.JSONObject;

/** Ambulance page: red and white alternating. */
public class AmbulanceView extends EffectPageView {
    public AmbulanceView(Context context, int effectIndex, String title, JSONObject item) {
        super(context, effectIndex, title, item, 0xFFFF0000, 0xFFFFFFFF);
    }
}

package com.solvidex.toastlight.view.effect;

import android.content.Context;

import com.solvidex.yconion.view.effect.EffectPageView;

import org.json.JSONObject;

/** Effect page: red and blue flashing, first page of the RGB group. */
public class AlarmCarViewCase3 extends EffectPageView {
    public AlarmCarViewCase3(Context context, int effectIndex, String title, JSONObject item) {
        super(context, effectIndex, title, item, 0xFFFF0000, 0xFF000000, 0xFF0040FF, 0xFF000000);
    }
}

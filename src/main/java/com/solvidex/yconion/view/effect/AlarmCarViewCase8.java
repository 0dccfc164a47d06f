package com.solvidex.yconion.view.effect;

import android.content.Context;

import org.json.JSONObject;

/** Alarm car page: red and blue alternating. */
public class AlarmCarViewCase8 extends EffectPageView {
    public AlarmCarViewCase8(Context context, int effectIndex, String title, JSONObject item) {
        super(context, effectIndex, title, item, 0xFFFF0000, 0xFF0040FF);
    }
}

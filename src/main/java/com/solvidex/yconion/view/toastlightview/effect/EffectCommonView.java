package com.solvidex.yconion.view.toastlightview.effect;

import android.content.Context;

import org.json.JSONObject;

/** Effect page without its own colours: alternates the two background images it is given. */
public class EffectCommonView extends EffectPageView {
    public EffectCommonView(Context context, int effectIndex, String title, JSONObject item) {
        super(context, effectIndex, title, item);
    }

    public void setBGImage(int resA, int resB) {
        flashView.setImages(resA, resB);
    }
}

package com.solvidex.yconion.view.effect;

import android.content.Context;

import com.solvidex.yconion.activity.light.impl.EffectModeView;

import org.json.JSONObject;

/**
 * One effect page of the Bluetooth light: a flashing preview in the colours of its effect,
 * running while the page is shown.
 */
public abstract class EffectPageView extends EffectModeView {
    protected EffectFlashView flashView;

    public EffectPageView(Context context, int effectIndex, String title, JSONObject item, int... colors) {
        super(context, effectIndex, title, item);
        flashView.setColors(colors);
    }

    @Override
    protected void initView(Context context) {
        flashView = new EffectFlashView(context);
        addView(flashView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onViewShow() {
        flashView.start();
    }

    @Override
    public void onViewHide() {
        flashView.stop();
    }
}

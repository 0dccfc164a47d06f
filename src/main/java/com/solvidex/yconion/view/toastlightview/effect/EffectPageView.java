package com.solvidex.yconion.view.toastlightview.effect;

import android.content.Context;

import com.solvidex.yconion.activity.toastlight.impl.EffectModeView;
import com.solvidex.yconion.view.effect.EffectFlashView;

import org.json.JSONObject;

/**
 * One effect page of the Wi-Fi light: a flashing preview in the colours of its effect, at the
 * page's fps (tenths of a frame per second) and brightness, running while the page is shown.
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
        flashView.setPeriod(fps > 0 ? 10000 / fps : 400);
        flashView.setAlpha(0.2f + 0.8f * Math.min(Math.max(light, 0), 100) / 100f);
        flashView.start();
    }

    @Override
    public void onViewHide() {
        flashView.stop();
    }
}

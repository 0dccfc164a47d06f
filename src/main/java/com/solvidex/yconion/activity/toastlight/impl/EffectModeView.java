/*
 * Abstract layout base for one lighting effect page, holding the effect's index and title plus the
 * sub-effect id, name, fps, inv and light values read from a JSONObject. Subclasses build their UI
 * in initView, which every constructor calls, and react to paging through onViewShow and
 * onViewHide. The JSON given at construction is kept so resetValue can restore the sub-effect
 * values after the setters have changed them.
 */
package com.solvidex.yconion.activity.toastlight.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import org.json.JSONObject;

public abstract class EffectModeView extends LinearLayout {

    protected Context mContext;

    protected int effectIndex;
    protected int effectSubIndex;
    protected String title;
    protected String subTitle;
    protected int fps;
    protected int inv;
    protected int light;

    private JSONObject initJson;

    public EffectModeView(Context context) {
        super(context);
        mContext = context;
        // initView runs inside this superclass constructor, before any subclass field initializers
        // or constructor body, so it must not rely on them.
        initView(context);
    }

    public EffectModeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        initView(context);
    }

    public EffectModeView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        mContext = context;
        initView(context);
    }


    public EffectModeView(Context context, AttributeSet attributeSet, int defStyle1, int defStyle2) {
        super(context, attributeSet, defStyle1, defStyle2);
        mContext = context;
        initView(context);
    }

    public EffectModeView(Context context, int effectIndex, String title, JSONObject js) {
        super(context);
        mContext = context;
        // initView is called before the fields below are assigned, so it sees them as zero or
        // null.
        initView(context);
        this.effectIndex = effectIndex;
        this.title = title;
        initJson = js;
        // optInt yields 0 and optString an empty string for a missing key, so an incomplete JSON
        // object leaves those values at 0 or "".
        effectSubIndex = js.optInt("id");
        subTitle = js.optString("name");
        fps = js.optInt("fps");
        inv = js.optInt("inv");
        light = js.optInt("light");
    }

    /**
     * Requires the JSON constructor, since initJson is null otherwise; effectIndex and title are
     * left unchanged.
     */
    public void resetValue() {
        subTitle = initJson.optString("name");
        effectSubIndex = initJson.optInt("id");
        fps = initJson.optInt("fps");
        inv = initJson.optInt("inv");
        light = initJson.optInt("light");
    }

    protected abstract void initView(Context context);

    public abstract void onViewShow();

    public abstract void onViewHide();

    public int getEffectIndex() {
        return effectIndex;
    }


    public void setEffectIndex(int effectIndex) {
        this.effectIndex = effectIndex;
    }


    public int getEffectSubIndex() {
        return effectSubIndex;
    }


    public void setEffectSubIndex(int effectSubIndex) {
        this.effectSubIndex = effectSubIndex;
    }


    public String getTitle() {
        return title;
    }


    public void setTitle(String title) {
        this.title = title;
    }


    public String getSubTitle() {
        return subTitle;
    }


    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }


    public int getFps() {
        return fps;
    }


    public void setFps(int fps) {
        this.fps = fps;
    }


    public int getInv() {
        return inv;
    }


    public void setInv(int inv) {
        this.inv = inv;
    }


    public int getLight() {
        return light;
    }


    public void setLight(int light) {
        this.light = light;
    }

}

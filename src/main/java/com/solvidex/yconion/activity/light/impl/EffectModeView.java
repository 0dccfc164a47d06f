/*
 * Base class for effect panels built on a LinearLayout. Each constructor calls the subclass's
 * initView to build its views, and the JSON constructor then fills in the index, title, sub-index,
 * sub-title and command id. Subclasses also implement onViewShow and onViewHide. The JSON object
 * is kept so that resetValue can restore the sub-index, sub-title and command id after setters
 * have changed them.
 */
package com.solvidex.yconion.activity.light.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public abstract class EffectModeView extends LinearLayout
{
    protected Context mContext;


    protected int effectIndex;
    protected int effectSubIndex;
    protected String title;
    protected String subTitle;
    //设备指令
    protected int cmdID;

    //上下文
    public EffectModeView(Context context)
    {
        super(context);
        mContext = context;
        initView(context);
    }

    /**
     * initView runs before these fields are set, so it must not read them; missing JSON keys give
     * 0 for id and cmdID and an empty string for name.
     */
    public EffectModeView(Context context, int effectIndex, String title, JSONObject initJson)
    {
        super(context);
        mContext = context;
        initView(context);
        this.effectIndex = effectIndex;
        this.title = title;
        this.initJson = initJson;
        effectSubIndex = initJson.optInt("id");
        subTitle = initJson.optString("name");
        cmdID = initJson.optInt("cmdID");

    }

    public EffectModeView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    public EffectModeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
    }

    public EffectModeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        initView(context);
    }

    /**
     * Runs inside the superclass constructor, before any subclass field initializers run, so
     * values it assigns to initialized subclass fields can be overwritten afterwards.
     */
    protected abstract void initView(Context context);

    /**
     * Works only on views built with the JSON constructor, because with the other constructors
     * initJson stays null.
     */
    public void resetValue(){
        this.subTitle = initJson.optString("name");
        this.effectSubIndex = initJson.optInt("id");
        this.cmdID = initJson.optInt("cmdID");
    }

    public abstract void onViewShow();

    public abstract void onViewHide();

    public int getEffectIndex()
    {
        return effectIndex;
    }

    public void setEffectIndex(int effectIndex)
    {
        this.effectIndex = effectIndex;
    }

    public int getEffectSubIndex()
    {
        return effectSubIndex;
    }

    public void setEffectSubIndex(int effectSubIndex)
    {
        this.effectSubIndex = effectSubIndex;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getSubTitle()
    {
        return subTitle;
    }

    public void setSubTitle(String subTitle)
    {
        this.subTitle = subTitle;
    }

    public int getCmdID()
    {
        return cmdID;
    }

    public void setCmdID(int cmdID)
    {
        this.cmdID = cmdID;
    }

    private JSONObject initJson;
}

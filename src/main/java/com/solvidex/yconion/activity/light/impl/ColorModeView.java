/*
 * A view that shows one color as its background and keeps it both as a packed ARGB int and as
 * integer hue, saturation and value. Setting one component rebuilds the color from the two stored
 * others. Setting a whole color recomputes hue and saturation but keeps value, which every
 * constructor starts at 100.
 */
package com.solvidex.yconion.activity.light.impl;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class ColorModeView extends View
{
    protected Context mContext;
    protected int V;
    protected int curColor;
    protected int H;
    protected int S;
    /**
     * Set only by the colorInt constructor; with the others it stays 0, so resetColor then applies
     * fully transparent black.
     */
    private int initColor;

    protected ColorChangeListener listener;

    public ColorModeView(Context context)
    {
        super(context);
        mContext = context;
        V = 100;
    }

    public ColorModeView(Context context, int colorInt)
    {
        super(context);
        mContext = context;
        initColor = colorInt;
        V = 100;
        setCurColor(colorInt);
    }

    public ColorModeView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        V = 100;
    }

    public ColorModeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mContext = context;
        V = 100;
    }

    public ColorModeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        V = 100;
    }

    /**
     * Any color whose red, green and blue are all zero, such as 0xFF000000, is replaced by opaque
     * white and stored before it is returned.
     */
    public int getCurColor()
    {
        if ((curColor & 0x00FFFFFF) == 0) curColor = 0xFFFFFFFF;
        return curColor;
    }

    public void resetColor()
    {
        setCurColor(initColor);
    }

    public void setCurH(int h)
    {
        // Hue is in degrees while saturation and value are kept as 0 to 100, hence the division;
        // for example h=120 with S=100 and V=100 gives 0xFF00FF00.
        curColor = Color.HSVToColor(new float[]{h, S / 100.0f, V / 100.0f});
        this.H = h;
        this.setBackgroundColor(curColor);

    }

    public void setCurS(int s)
    {
        curColor = Color.HSVToColor(new float[]{H, s / 100.0f, V / 100.0f});
        this.S = s;
        this.setBackgroundColor(curColor);
    }

    public void setCurV(int v)
    {
        V = v;
        curColor = Color.HSVToColor(new float[]{H, S / 100.0f, v / 100.0f});
        this.setBackgroundColor(curColor);
    }

    public void setCurColor(int color)
    {
        this.curColor = color;
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // The casts truncate, so a hue of 359.9 becomes 359 and a saturation of 0.555 becomes 55.
        H = (int) hsv[0];
        S = (int) (hsv[1] * 100);
        this.setBackgroundColor(curColor);
    }

    public int[] getHSI()
    {
        return new int[]{H, S, V};
    }

    public ColorChangeListener getListener()
    {
        return listener;
    }

    public void setListener(ColorChangeListener listener)
    {
        this.listener = listener;
    }
}

/*
 * A plain View that shows one color as its background and keeps it both as a packed int and as
 * integer H, S and V parts. Setting one HSV part rebuilds the packed color from the stored other
 * two, while setCurColor goes the other way and derives H and S from a packed color. S and V are
 * percentages, divided by 100 before conversion.
 */
package com.solvidex.yconion.activity.toastlight.impl;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class ColorModeView extends View {

    protected Context mContext;
    protected ColorChangeListener listener;
    protected int curColor;
    protected int S;
    protected int V;
    protected int H;

    /**
     * Color given to the color constructor and restored by resetColor; zero when another
     * constructor was used.
     */
    private int initColor;

    public ColorModeView(Context context) {
        super(context);
        mContext = context;
        V = 100;
    }

    public ColorModeView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        V = 100;
    }

    public ColorModeView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        mContext = context;
        V = 100;
    }


    public ColorModeView(Context context, AttributeSet attributeSet, int defStyle1, int defStyle2) {
        super(context, attributeSet, defStyle1, defStyle2);
        mContext = context;
        V = 100;
    }

    public ColorModeView(Context context, int color) {
        super(context);
        mContext = context;
        initColor = color;
        V = 100;
        setCurColor(initColor);
    }

    public int getCurColor() {
        // Any color whose RGB bits are all zero, whatever its alpha, is stored and returned as
        // opaque white.
        if ((curColor & 0xffffff) == 0) {
            curColor = 0xffffffff;
        }
        return curColor;
    }

    public void resetColor() {
        setCurColor(initColor);
    }

    public void setCurH(int h) {
        // With S=100 and V=100, setCurH(120) yields HSVToColor(120, 1, 1), opaque green
        // 0xFF00FF00.
        curColor = Color.HSVToColor(new float[]{h, S / 100f, V / 100f});
        H = h;
        setBackgroundColor(curColor);
    }

    public void setCurS(int s) {
        curColor = Color.HSVToColor(new float[]{H, s / 100f, V / 100f});
        S = s;
        setBackgroundColor(curColor);
    }


    public void setCurV(int v) {
        V = v;
        curColor = Color.HSVToColor(new float[]{H, S / 100f, v / 100f});
        setBackgroundColor(curColor);
    }

    public void setCurColor(int color) {
        curColor = color;
        float[] f = new float[3];
        Color.colorToHSV(color, f);
        // For 0xFFFF0000, colorToHSV gives 0, 1, 1, so H=0 and S=100, while V keeps the value it
        // already had.
        H = (int) f[0];
        S = (int) (f[1] * 100f);
        setBackgroundColor(curColor);
    }

    public int[] getHSI() {
        return new int[]{H, S, V};
    }

    public ColorChangeListener getListener() {
        return listener;
    }

    public void setListener(ColorChangeListener listener) {
        this.listener = listener;
    }

}

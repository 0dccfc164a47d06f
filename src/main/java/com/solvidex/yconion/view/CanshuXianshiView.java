package com.solvidex.yconion.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Shows the hue, saturation and brightness that the adjust view (CanshuTiaojieView) last set.
 * The values are kept statically so that other screens can read the last ones shown.
 */
public class CanshuXianshiView extends AppCompatTextView {
    private static int hValue;
    private static int sValue;
    private static int vValue;

    public CanshuXianshiView(Context context) {
        this(context, null);
    }

    public CanshuXianshiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        show();
    }

    public static int getHValue() {
        return hValue;
    }

    public static int getSValue() {
        return sValue;
    }

    public static int getVValue() {
        return vValue;
    }

    public void setHValue(int h) {
        hValue = h;
        show();
    }

    public void setSValue(int s) {
        sValue = s;
        show();
    }

    public void setVValue(int v) {
        vValue = v;
        show();
    }

    private void show() {
        setText("H " + hValue + "°  S " + sValue + "%  V " + vValue + "%");
    }
}

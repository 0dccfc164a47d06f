/*
 * Callback that receives a color as separate hue, saturation and value integers.
 */
package com.solvidex.yconion.activity.toastlight.impl;

public interface ColorChangeListener {
    public abstract void onColorChange(int h, int s, int v);
}

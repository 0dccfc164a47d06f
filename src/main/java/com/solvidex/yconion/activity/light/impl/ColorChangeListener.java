/*
 * Callback that receives a color as integer hue, saturation and value.
 */
package com.solvidex.yconion.activity.light.impl;

public interface ColorChangeListener
{
    void onColorChange(int H, int S, int V);
}

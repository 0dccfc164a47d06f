/*
 * Contract for color views: read hue, saturation and value, or set a color.
 */
package com.solvidex.yconion.activity.light.impl;

public interface ColorViewInterface
{
    int[] getHSI();

    void setColor(int color);
}

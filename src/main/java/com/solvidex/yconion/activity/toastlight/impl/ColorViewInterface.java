/*
 * Contract for a color view that returns its color parts as an int array and accepts a new color.
 */
package com.solvidex.yconion.activity.toastlight.impl;

public interface ColorViewInterface {

    public abstract int[] getHSI();

    public abstract void setColor(int oriColor);
}

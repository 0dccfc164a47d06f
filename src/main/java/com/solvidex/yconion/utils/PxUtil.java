/*
 * Reads the screen width and height in pixels from the display metrics of the given context's
 * resources, with nothing cached between calls.
 */
package com.solvidex.yconion.utils;

import android.content.Context;

public class PxUtil {

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Screen height in pixels.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}

/*
 * Gives the screen width in pixels from the context's display metrics and converts dp to pixels
 * through DensityUtil.dip2px.
 */
package com.solvidex.yconion.utils;

import android.content.Context;

import com.solvidex.commonview.utils.DensityUtil;

public class ViewUtils {

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        return DensityUtil.dip2px(context, dpValue);
    }
}

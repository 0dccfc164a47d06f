package com.solvidex.yconion.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.solvidex.commonview.utils.DensityUtil;

public class ScreenUtils {

    public static int dpToPx(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }

    /**
     * Whether the device uses an on-screen navigation bar.
     */
    public static boolean isNavigationBarExist(Activity activity) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }

    /**
     * Whether the navigation bar takes space now: the usable display is smaller than the real one.
     */
    public static boolean isNavigationBarShow(WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        Point realSize = new Point();
        display.getSize(size);
        display.getRealSize(realSize);
        return realSize.y != size.y || realSize.x != size.x;
    }
}

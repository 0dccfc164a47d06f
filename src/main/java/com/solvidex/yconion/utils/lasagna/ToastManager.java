package com.solvidex.yconion.utils.lasagna;

import android.content.Context;

/**
 * Teleprompter toasts. Both forms show a short toast through the app's single toast.
 */
public class ToastManager {

    public static void show(Context context, String text) {
        com.solvidex.manager.ToastManager.show(context, text);
    }

    public static void showShort(Context context, String text) {
        show(context, text);
    }
}

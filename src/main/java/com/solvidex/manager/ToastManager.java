/*
 * Shows short or long toasts through one shared Toast, cancelling the previous one first so that
 * repeated calls replace the message instead of stacking.
 */
package com.solvidex.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

public class ToastManager {
    private static Toast mtoast;// 防止重复

    public static void show(Context context, String text) {
        if (context == null) {
            return;
        }
        // Null or empty text is shown as an empty toast.
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        if (mtoast != null) {
            mtoast.cancel();
        }
        mtoast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // Centred vertically, with an x offset of 17 and the default y offset moved up by 20
        // pixels; the long variant moves it up by 30.
        mtoast.setGravity(Gravity.CENTER_VERTICAL, 17,
                mtoast.getYOffset() - 20);
        mtoast.show();

    }

    public static void show(Context context, int resId) {
        if (context == null) {
            return;
        }
        if (mtoast != null) {
            mtoast.cancel();
        }
        // The resource variant keeps the default placement.
        mtoast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        mtoast.show();

    }

    public static void showLongTime(Context context, String text) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        if (mtoast != null) {
            mtoast.cancel();
        }
        mtoast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        mtoast.setGravity(Gravity.CENTER_VERTICAL, 17,
                mtoast.getYOffset() - 30);
        mtoast.show();

    }
}

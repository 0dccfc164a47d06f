/*
 * Keeps the vibrator service obtained in initManager, which must run before vibrator().
 */
package com.solvidex.manager;

import android.content.Context;
import android.os.Vibrator;

public class VibratorManager {

    private static Context mContext;
    private static Vibrator vibrator;

    public static void initManager(Context mContext1) {
        mContext = mContext1;
        vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static void vibrator() {
        // Wait 200 ms, then vibrate for 100 ms; a repeat index of -1 plays the pattern once.
        long[] pattern = {200, 100};
        vibrator.vibrate(pattern, -1);
    }
}

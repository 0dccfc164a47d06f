/*
 * Flags clicks that arrive within 250 ms of the last accepted click, using one shared static
 * timestamp.
 */
package com.solvidex.yconion.myModel.utils;

public class DoubleClickUtil {
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 <= timeD && timeD <= 250) {
            return true;
        } else {
            // Only accepted clicks move the timestamp, so a burst of rapid taps stays blocked.
            lastClickTime = time;
            return false;
        }
    }
}

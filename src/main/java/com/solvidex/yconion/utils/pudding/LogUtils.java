/*
 * Gates Android logging by level through static switches, with one overload set taking a string
 * tag and another deriving the tag from a class.
 */
package com.solvidex.yconion.utils.pudding;

import android.util.Log;

public class LogUtils {
    /**
     * These switches are public and non-final, so assigning them at run time changes logging for
     * every caller; only DEBUG starts enabled.
     */
    public static boolean DEBUG = true;
    public static boolean INFO = false;
    public static boolean WARN = false;
    public static boolean ERROR = false;


    public static void debug(String tag, String text) {
        if (DEBUG) {
            Log.d(tag, text);
        }
    }

    public static void info(String tag, String text) {
        if (INFO) {
            Log.i(tag, text);
        }
    }

    public static void warn(String tag, String text, Throwable e) {
        if (WARN) {
            Log.w(tag, text, e);
        }
    }

    public static void error(String tag, String text, Throwable e) {
        if (ERROR) {
            Log.e(tag, text, e);
        }
    }

    /**
     * cls.getName() gives the fully qualified name as the tag, for example "java.lang.String".
     */
    public static void debug(Class cls, String text) {
        if (DEBUG) {
            Log.d(cls.getName(), text);
        }
    }

    public static void info(Class cls, String text) {
        if (INFO) {
            Log.i(cls.getName(), text);
        }
    }

    public static void warn(Class cls, String text, Throwable e) {
        if (WARN) {
            Log.w(cls.getName(), text, e);
        }
    }

    public static void error(Class cls, String text, Throwable e) {
        if (ERROR) {
            Log.e(cls.getName(), text, e);
        }
    }
}

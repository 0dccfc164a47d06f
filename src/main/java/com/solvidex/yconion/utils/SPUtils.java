package com.solvidex.yconion.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvidex.base.MyApplication;

/**
 * App settings kept in one preferences file.
 */
public class SPUtils {

    private static final String FILE_NAME = "config";

    /**
     * attachBaseContext reads the language before the activity has a base context, so the
     * application context is used whenever it exists.
     */
    private static SharedPreferences getSp(Context context) {
        Context appContext = MyApplication.getContext();
        return (appContext != null ? appContext : context).getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as an empty string.
     */
    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }
}

package com.solvidex.yconion.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide wrapper over one private preferences file, in the style of the light screens'
 * class of the same name.
 */
public class SharedPreferencesUtils {
    private static SharedPreferencesUtils instance;
    private SharedPreferences mSharedPrefs;
    private final static String PREF_NAME = "yconion";

    private SharedPreferencesUtils(Context context) {
        mSharedPrefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns null until a call passes a non-null context.
     */
    public static SharedPreferencesUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (SharedPreferencesUtils.class) {
                if (instance == null && context != null) {
                    instance = new SharedPreferencesUtils(context);
                }
            }
        }
        return instance;
    }

    public String getStringValueFromSP(String key) {
        // A missing key reads as an empty string.
        return mSharedPrefs.getString(key, "");
    }

    public int getIntValueFromSP(String key) {
        // A missing key reads as 0.
        return mSharedPrefs.getInt(key, 0);
    }
}

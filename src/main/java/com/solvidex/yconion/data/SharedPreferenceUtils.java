package com.solvidex.yconion.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Teleprompter settings and the ids of the last stored document.
 */
public class SharedPreferenceUtils {

    private static final String PREF_NAME = "lasagna";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isTextMirrored(Context context) {
        return getPrefs(context).getBoolean("text_mirrored", false);
    }

    public static void setTextMirrored(Context context, boolean mirrored) {
        getPrefs(context).edit().putBoolean("text_mirrored", mirrored).apply();
    }

    /**
     * 1 after setMirror(context, "1"), else 0.
     */
    public static int getMirror(Context context) {
        return Integer.parseInt(getPrefs(context).getString("mirror", "0"));
    }

    public static void setMirror(Context context, String mirror) {
        getPrefs(context).edit().putString("mirror", mirror).apply();
    }

    public static String getPrefUserId(Context context) {
        return getPrefs(context).getString("user_id", "");
    }

    /**
     * Speed level, saved as a string; 5 until set.
     */
    public static int getDefaultScrollSpeed(Context context) {
        return Integer.parseInt(getPrefs(context).getString("default_scroll_speed", "5"));
    }

    public static void setDefaultScrollSpeed(Context context, String speed) {
        getPrefs(context).edit().putString("default_scroll_speed", speed).apply();
    }

    /**
     * Font size level 1..5, saved as a string; 1 until set.
     */
    public static int getDefaultFontSize(Context context) {
        return Integer.parseInt(getPrefs(context).getString("default_font_size", "1"));
    }

    public static void setDefaultFontSize(Context context, String fontSize) {
        getPrefs(context).edit().putString("default_font_size", fontSize).apply();
    }

    /**
     * Index of the chosen text colour; 0 until set.
     */
    public static int getDefaultTextColor(Context context) {
        return getPrefs(context).getInt("default_text_color", 0);
    }

    public static void setDefaultTextColor(Context context, int which) {
        getPrefs(context).edit().putInt("default_text_color", which).apply();
    }

    /**
     * Index of the chosen background colour; 0 until set.
     */
    public static int getDefaultBackgroundColor(Context context) {
        return getPrefs(context).getInt("default_background_color", 0);
    }

    public static void setDefaultBackgroundColor(Context context, int which) {
        getPrefs(context).edit().putInt("default_background_color", which).apply();
    }

    /**
     * Local id of the last stored document, -1 when none.
     */
    public static long getLastStoredId(Context context) {
        return getPrefs(context).getLong("last_stored_id", -1);
    }

    public static void setLastStoredId(Context context, long id) {
        getPrefs(context).edit().putLong("last_stored_id", id).apply();
    }

    /**
     * Cloud id of the last stored document, null when none.
     */
    public static String getLastStoredCloudId(Context context) {
        return getPrefs(context).getString("last_stored_cloud_id", null);
    }
}

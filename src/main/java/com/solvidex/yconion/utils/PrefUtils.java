/*
 * Reads and writes boolean, string and int values in one private SharedPreferences file whose name
 * init stores in a static field. Every method opens the file by that name, so init is expected to
 * run before any other call. Each getter returns the caller's default when the key is absent.
 * Writes go through apply, which updates the in-memory values at once and saves to disk in the
 * background, so a get right after a put sees the new value.
 */
package com.solvidex.yconion.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtils {


    /**
     * Static, so the name is process-wide; calling init again sends all later reads and writes to
     * a different file.
     */
    private static String SHARE_PREFS_NAME;

    public static void init(String d){
        SHARE_PREFS_NAME = d;
    }

    /**
     * 保存布尔变量
     */
    public static void putBoolean(Context context, String key, Boolean value){
        // The Boolean is unboxed for the editor, so a null value throws NullPointerException.
        SharedPreferences sp = context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean(key, value).apply();
    }

    /**
     * 获取布尔变量
     */
    public static boolean getBoolean(Context context,String key,Boolean v){
        SharedPreferences sp = context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, v);
    }

    /**
     * 保存字符串
     */
    public static void putString(Context context,String key,String s){
        SharedPreferences sp = context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(key,s).apply();
    }

    /**
     * 获取字符串
     */
    public static String getString(Context context,String key,String v){
        SharedPreferences sp = context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getString(key,v);
    }
    /**
     * 保存整型变量
     */
    public static void putInt(Context context,String key, int v){
        SharedPreferences sp = context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE);
        sp.edit().putInt(key, v).apply();
    }

    /**
     * 获取整型变量
     */
    public static int getInt(Context context,String key, int defaultValue)
    {
        SharedPreferences sp = context.getSharedPreferences(SHARE_PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getInt(key, defaultValue);
    }
}

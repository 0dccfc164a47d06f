/*
 * Wraps one private SharedPreferences file in a lazily created singleton that all callers share.
 * Callers fetch the instance first, then read or write string, int and long values by key, and
 * reads fall back to fixed defaults when a key is missing.
 */
package com.solvidex.yconion.activity.light.fragment.cons;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    private static SharedPreferencesUtils instance;
    private Context mContext;
    private SharedPreferences mSharedPrefs;
    private final static String PREF_AIRDOTS_EARPHONE_PAIR = "ToastLight";

    private SharedPreferencesUtils(Context context){
        mContext = context;
        mSharedPrefs = mContext.getSharedPreferences(PREF_AIRDOTS_EARPHONE_PAIR, Context.MODE_PRIVATE);
    }

    /**
     * Uses double-checked locking, so the first non-null context wins and later contexts are
     * ignored; if no instance exists yet and context is null, this returns null.
     */
    public static SharedPreferencesUtils getInstance(Context context){
        if(instance == null){
            synchronized (SharedPreferencesUtils.class){
                if(instance == null) {
                    if(context != null)
                    instance = new SharedPreferencesUtils(context);
                }
            }
        }
        return instance;

    }

    public final static String SAVE_KEY_FIRST="first";
    public final static String SAVE_KEY_USER="userColor";
    public final static String SAVE_KEY_USER_HVS="userHVS";
    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so a
     * following get already sees the new value.
     */
    public void setStringValueToSP(String key,String value){
        mSharedPrefs.edit().putString(key, value).apply();
    }

    public String getStringValueFromSP(String key){
        return mSharedPrefs.getString(key, "");
    }

    public void setIntValueToSP(String key,int value){
        mSharedPrefs.edit().putInt(key, value).apply();
    }

    public int getIntValueFromSP(String key){
        return mSharedPrefs.getInt(key, 0);
    }

    public void setLongValueToSP(String key,long value){
        mSharedPrefs.edit().putLong(key, value).apply();
    }

    public long getLongValueFromSP(String key){
        return mSharedPrefs.getLong(key, -1);
    }

}

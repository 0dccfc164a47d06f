/*
 * Keeps one process-wide wrapper around a private SharedPreferences file named by
 * PREF_AIRDOTS_EARPHONE_PAIR, and reads and writes String, int and long values by key. Callers get
 * the wrapper through getInstance, then use matching set and get pairs with the key constants
 * below.
 */
package com.solvidex.yconion.activity.toastlight.fragment.cons;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    private static SharedPreferencesUtils instance;

    private SharedPreferences mSharedPrefs;

    private Context mContext;

    private static final String PREF_AIRDOTS_EARPHONE_PAIR = "ToastLight";

    public static final String SAVE_KEY_USER = "userColor";

    public static final String SAVE_KEY_USER_HVS = "userHVS";

    public static final String SAVE_KEY_FIRST = "first";

    private SharedPreferencesUtils(Context mContext) {
        this.mContext = mContext;
        mSharedPrefs = mContext.getSharedPreferences(PREF_AIRDOTS_EARPHONE_PAIR, Context.MODE_PRIVATE);
    }

    /**
     * The first call with a non-null context creates the instance, and later contexts are ignored;
     * if no instance exists yet and context is null, this returns null.
     */
    public static SharedPreferencesUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (SharedPreferencesUtils.class) {
                if (instance == null && context!=null) {
                    instance = new SharedPreferencesUtils(context);
                }
            }
        }
        return instance;
    }

    /**
     * 以Key-Value形式往SharedPreferences文件写String类型数据
     */
    public void setStringValueToSP(String key, String value) {
        // apply() updates the in-memory values at once and writes the file in the background, so a
        // following get already sees the new value.
        mSharedPrefs.edit().putString(key, value).apply();
    }

    public String getStringValueFromSP(String key) {
        return mSharedPrefs.getString(key, "");
    }

    /**
     * 以Key-Value形式往SharedPreferences文件写int类型数据
     */
    public void setIntValueToSP(String key, int value) {
        mSharedPrefs.edit().putInt(key, value).apply();
    }

    public int getIntValueFromSP(String key) {
        return mSharedPrefs.getInt(key, 0);
    }



    /**
     * 以Key-Value形式往SharedPreferences文件写Long类型数据
     */
    public void setLongValueToSP(String key, long value) {
        mSharedPrefs.edit().putLong(key, value).apply();
    }

    public long getLongValueFromSP(String key) {
        // A missing key gives -1 here, unlike the 0 and empty-string defaults of the int and
        // String getters.
        return mSharedPrefs.getLong(key, -1);
    }

}

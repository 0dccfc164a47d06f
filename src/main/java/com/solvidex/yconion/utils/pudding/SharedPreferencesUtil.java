package com.solvidex.yconion.utils.pudding;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values of the Pudding screens in one private preferences file. The type of the default (or of
 * the saved value) picks how it is stored: Integer as int, anything else as text.
 */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "pudding";

    public static void saveData(Context context, String key, Object data) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (data instanceof Integer) {
            editor.putInt(key, (Integer) data);
        } else {
            editor.putString(key, String.valueOf(data));
        }
        editor.apply();
    }

    public static Object getData(Context context, String key, Object defValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defValue instanceof Integer) {
            return sp.getInt(key, (Integer) defValue);
        }
        return sp.getString(key, String.valueOf(defValue));
    }
}

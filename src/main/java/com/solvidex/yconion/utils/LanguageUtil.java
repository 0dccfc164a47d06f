/*
 * Maps a stored language code to a Locale and applies it to an app's resources. changeAppLanguage
 * rewrites the given context's resource configuration in place. attachBaseContext instead returns
 * a new context built with that locale on Android 7.0 and later, for use as a base context.
 */
package com.solvidex.yconion.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class LanguageUtil {
    private final static String TAG = "LanguageUtil";

    /**
     * An empty or null language leaves the configuration untouched.
     */
    public static void changeAppLanguage(Context context, String language) {
        if (TextUtils.isEmpty(language)) {
            return;
        }
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();

        Locale locale = getLocaleByLanguage(language);
        Log.e("LanguageUtil", "country" + locale.getCountry());
        configuration.setLocale(locale);

        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Matches against the codes from LanguageType; an unmatched code falls back to English, and a
     * null language throws NullPointerException at equals.
     */
    public static Locale getLocaleByLanguage(String language) {
        Locale locale = Locale.ENGLISH;
        Log.e("LanguageUtil", "language:" + language);
        if (language.equals(LanguageType.CHINESE.getLanguage())) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if (language.equals(LanguageType.ENGLISH.getLanguage())) {
            locale = Locale.ENGLISH;
        } else if (language.equals(LanguageType.TRADITIONAL_CHINESE.getLanguage())) {
            locale = Locale.TAIWAN;
        } else if (language.equals(LanguageType.JAPANESE.getLanguage())) {
            locale = Locale.JAPANESE;
        }else if (language.equals(LanguageType.KOREAN.getLanguage())) {
            locale = Locale.KOREAN;
        }
        Log.e(TAG, "getLocaleByLanguage: " + locale.getDisplayName());
        return locale;
    }

    public static Context attachBaseContext(Context context, String language) {
        Log.e(TAG, "attachBaseContext: "+Build.VERSION.SDK_INT);
        // Below API 24 the context comes back unchanged, so there only changeAppLanguage applies
        // the locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context = updateResources(context, language);
        }
        return context;
    }

    private static Context updateResources(Context context, String language) {
        Resources resources = context.getResources();
        Locale locale = getLocaleByLanguage(language);

        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));
        // The locale takes effect only through the returned context, which the caller must use in
        // place of the one passed in.
        return context.createConfigurationContext(configuration);
    }
}

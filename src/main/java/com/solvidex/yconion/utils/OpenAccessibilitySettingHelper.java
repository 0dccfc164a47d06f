package com.solvidex.yconion.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Checks whether an accessibility service of this app is switched on, and opens the system
 * accessibility settings so the user can switch it on.
 */
public class OpenAccessibilitySettingHelper {

    /**
     * True when the accessibility service with this class name is among the enabled ones.
     */
    public static boolean isAccessibilitySettingsOn(Context context, String serviceName) {
        if (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0) != 1) {
            return false;
        }
        String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabled == null) {
            return false;
        }
        for (String service : TextUtils.split(enabled, ":")) {
            ComponentName name = ComponentName.unflattenFromString(service);
            if (name != null && name.getPackageName().equals(context.getPackageName()) && name.getClassName().equals(serviceName)) {
                return true;
            }
        }
        return false;
    }

    public static void jumpToSettingPage(Context context) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

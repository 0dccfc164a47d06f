// Stand-in for the account (sign-in) server the e-mail check talks to, a host the project does not
// hold: the signed-in e-mail, whether it is verified and the verification mails asked for are kept
// on the device.
package com.solvidex.yconion.services;

import android.content.Context;
import android.content.SharedPreferences;

public class SignInService {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    public static String getEmail(Context context) {
        return prefs(context).getString("email", "");
    }

    public static boolean isEmailVerified(Context context) {
        return prefs(context).getBoolean("email_verified", false);
    }

    /** Asks for another verification mail (counted on the device). */
    public static void sendEmailVerification(Context context) {
        int sent = prefs(context).getInt("verification_mails", 0) + 1;
        prefs(context).edit().putInt("verification_mails", sent).apply();
    }
}

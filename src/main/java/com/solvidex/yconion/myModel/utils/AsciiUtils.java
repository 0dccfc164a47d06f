/*
 * Converts a hex string to text, one char per two-digit pair, so "4142" gives "AB".
 */
package com.solvidex.yconion.myModel.utils;

public class AsciiUtils {
    public static String convertHexToString(String hex) {
        StringBuilder sb = new StringBuilder();
        StringBuilder temp = new StringBuilder();
        // An odd final digit is ignored, so "414" gives "A".
        for (int i = 0; i < hex.length() - 1; i += 2) {
            String output = hex.substring(i, (i + 2));
            int decimal = Integer.parseInt(output, 16);
            sb.append((char) decimal);
            temp.append(decimal);
        }
        return sb.toString();
    }
}

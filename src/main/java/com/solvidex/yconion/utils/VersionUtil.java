package com.solvidex.yconion.utils;

/**
 * Compares dotted firmware versions part by part as numbers, so "1.1.10" is newer than "1.1.7".
 * A missing or non-numeric part counts as 0.
 */
public class VersionUtil {

    public static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = part(x, i) - part(y, i);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] p, int i) {
        return i < p.length && p[i].matches("-?\\d+") ? Integer.parseInt(p[i]) : 0;
    }
}

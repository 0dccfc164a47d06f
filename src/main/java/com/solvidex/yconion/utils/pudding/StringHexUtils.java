package com.solvidex.yconion.utils.pudding;

/**
 * Hex text for the Pudding frames: numbers to upper-case hex digits and back, hex text to bytes.
 */
public class StringHexUtils {

    // 0..255 as two hex digits, e.g. 10 -> "0A"
    public static String ten2SixteenOfOneByte(int num) {
        return String.format("%02X", num);
    }

    // 0..65535 as four hex digits, e.g. 5500 -> "157C"
    public static String ten2SixteenOfTwoByte(int num) {
        return String.format("%04X", num);
    }

    // no padding, e.g. 5 -> "5"
    public static String ten2Sixteen(int num) {
        return Integer.toHexString(num).toUpperCase();
    }

    public static int sixteenStr2Ten(String hex) {
        return Integer.parseInt(hex, 16);
    }

    // two hex digits per byte, e.g. "AAF1" -> {0xAA, 0xF1}
    public static byte[] hexStr2Bytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}

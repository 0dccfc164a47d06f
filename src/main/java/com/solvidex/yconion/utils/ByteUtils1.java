package com.solvidex.yconion.utils;

/**
 * Hex string and byte array conversions for the device frames.
 */
public class ByteUtils1 {

    private static final char[] HEX_LOWER = "0123456789abcdef".toCharArray();
    private static final char[] HEX_UPPER = "0123456789ABCDEF".toCharArray();

    /**
     * Reads hex digit pairs in either case, e.g. "5a02" -> {0x5a, 0x02}. A trailing odd digit is
     * dropped.
     */
    public static byte[] hexStr2Bytes(String hex) {
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) (Character.digit(hex.charAt(2 * i), 16) << 4
                    | Character.digit(hex.charAt(2 * i + 1), 16));
        }
        return result;
    }

    /**
     * Two lowercase digits per byte, no separator: {0x0a, (byte) 0xff} -> "0aff".
     */
    public static String bytes2HexStr(byte[] bytes) {
        return toHex(bytes, HEX_LOWER);
    }

    /**
     * Same as bytes2HexStr.
     */
    public static String bytesToHex(byte[] bytes) {
        return toHex(bytes, HEX_LOWER);
    }

    /**
     * Two uppercase digits per byte, no separator: {0x0a, (byte) 0xff} -> "0AFF".
     */
    public static String toHexString(byte[] bytes) {
        return toHex(bytes, HEX_UPPER);
    }

    private static String toHex(byte[] bytes, char[] digits) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(digits[(b >> 4) & 0x0f]).append(digits[b & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * Four bytes, low byte first: 0x0201 -> {0x01, 0x02, 0x00, 0x00}.
     */
    public static byte[] int2byte(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    /**
     * a followed by b.
     */
    public static byte[] mergeBytes(byte[] a, byte[] b) {
        return MyUsbManager.mergeBytes(a, b);
    }
}

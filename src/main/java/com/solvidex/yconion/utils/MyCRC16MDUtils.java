package com.solvidex.yconion.utils;

import java.util.Arrays;

/**
 * CRC16 helpers for the 5a02 frames. The check is the one in myModel.utils.MyCRC16MDUtils and the
 * framing that of MyCRC16MDUtils2.
 */
public class MyCRC16MDUtils {

    /**
     * Hex CRC without leading zeros; "0" when the bytes end with their own valid CRC.
     */
    public static String CRC16_XMODEM(byte[] bytes) {
        return com.solvidex.yconion.myModel.utils.MyCRC16MDUtils.CRC16_XMODEM(bytes);
    }

    /**
     * 0x00 marker, the data, then the CRC high and low byte (MyCRC16MDUtils2.copy4).
     */
    public static byte[] copy3(byte[] bytes) {
        return MyCRC16MDUtils2.copy4(ByteUtils1.bytes2HexStr(bytes));
    }

    /**
     * Only the two CRC bytes, high first; the caller adds the marker and data itself.
     */
    public static byte[] copy4(byte[] bytes) {
        byte[] framed = MyCRC16MDUtils2.copy3(ByteUtils1.bytes2HexStr(bytes));
        return Arrays.copyOfRange(framed, framed.length - 2, framed.length);
    }
}

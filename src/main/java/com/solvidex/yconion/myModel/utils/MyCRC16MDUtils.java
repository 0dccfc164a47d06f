/*
 * Computes 16-bit CRCs as hex strings with polynomial 0x1021 and starting value 0xace1, and frames
 * a message with one. copy3 takes the MSB-first CRC from CRC16_XMODEM and uses toYunSuan to split
 * it into high and low bytes. It returns a new array made of a zero byte, the input, the high byte
 * and the low byte, and the CRC covers only the input. getCRC is a separate LSB-first variant that
 * copy3 does not call.
 */
package com.solvidex.yconion.myModel.utils;

import android.util.Log;

import java.math.BigInteger;
import java.text.DecimalFormat;

public class MyCRC16MDUtils {

    public static String getCRC(byte[] bArray) {
        for (int i = 0; i < bArray.length; i++) {
        }
        int crc = 0xace1;
        int polynomial = 0x1021;
        // 低位在前逐位处理
        for (byte b : bArray) {
            crc ^= b & 0xff;
            for (int i = 0; i < 8; i++) {
                int lowBit = crc & 1;
                crc >>= 1;
                if (lowBit != 0) crc ^= polynomial;
            }
        }
        Log.e("abc", "crc==" + new BigInteger("010600010100", 16).toByteArray());
        return Integer.toHexString(crc);
    }

    public static String CRC16_XMODEM(byte[] bytes) {
        // Each step reads only bit 15, so bits pushed above 16 by the left shift never affect
        // later steps, and the final mask drops them.
        int crc = 0xace1; // initial value
        int polynomial = 0x1021; // poly value
        for (byte b : bytes) {
            for (int i = 0; i < 8; i++) { // 高位在前逐位处理
                boolean bit = ((b >> (7 - i) & 1) == 1);
                boolean c15 = ((crc >> 15 & 1) == 1);
                crc <<= 1;
                if (c15 ^ bit) crc ^= polynomial;
            }
        }
        crc &= 0xffff;
        return Integer.toHexString(crc);
    }

    private static byte[] prependZeroByte(byte[] array) {
        byte[] newArray = new byte[array.length + 1];
        System.arraycopy(array, 0, newArray, 1, array.length);
        return newArray;
    }

    public static byte[] copy3(byte[] bytes) {
        String s = CRC16_XMODEM(bytes);
        byte[] returnBytes = null;

        // 纯数字时格式化为4位
        DecimalFormat decimalFormat = new DecimalFormat("0000");
        String formattedString;
        // toHexString gives no leading zeros, so a CRC such as 0x0123 arrives as "123". An
        // all-digit string is reparsed in base 10 and padded to "0123", which keeps the same
        // digits. Other hex strings are passed on unchanged.
        if(s.matches("^[0-9]+$")){
            // 确保 s 是一个有效的数字字符串
            int number = Integer.parseInt(s, 10);
            formattedString = decimalFormat.format(number);
            returnBytes = toYunSuan(formattedString, bytes);
        }else if(s.matches("^[A-Fa-f0-9]+$")) {
            formattedString = String.valueOf(s);
            returnBytes = toYunSuan(formattedString, bytes);
        }

        return returnBytes;
    }

    /**
     * Splits up to four hex digits into a high byte (subString1) and a low byte (s): "a5" gives 00
     * and a5, and "1a5" gives 01 and a5.
     */
    private static byte[] toYunSuan(String s, byte[] bytes) {
        String subString1 = "00";
        switch (s.length()) {
            case 1:
                subString1 = "00";
                s = "0" + s;
                break;
            case 2:
                subString1 = "00";
                break;
            case 3:
                subString1 = "0" + s.substring(0, 1);
                s = s.substring(1);
                break;
            case 4:
                subString1 = s.substring(0, 2);
                s = s.substring(2);
                break;
            default:
                s = null;
                subString1 = null;
                break;
        }

        byte[] copy1 = new byte[]{(byte) Integer.valueOf(s, 16).intValue()};
        byte[] copy2 = new byte[]{(byte) Integer.valueOf(subString1, 16).intValue()};
        byte[] targetArray = prependZeroByte(bytes);
        byte[] result = new byte[targetArray.length + copy1.length + copy2.length];
        System.arraycopy(targetArray, 0, result, 0, targetArray.length);
        System.arraycopy(copy2, 0, result, targetArray.length, copy2.length);
        System.arraycopy(copy1, 0, result, targetArray.length + copy2.length, copy1.length);
        return result;
    }
}

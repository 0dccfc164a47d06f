/*
 * Tests, sets and clears one bit of an int using the mask 1 << pos, with bit 0 as the lowest; Java
 * uses only the low five bits of pos.
 */
package com.solvidex.yconion.utils;

/**
 * 16进制判断位的工具类
 */
public class HEXUtils {
    public static boolean checkSetBit(int hex, int pos) {

        int mask = 0x01 << pos;

        return (hex & mask) != 0;

    }

    /**
     * 置位，把一个十六进制数中的某一位置1，改变这一位的值。
     *
     * @param hex
     * @param pos
     * @return
     */
    public static int setBit(int hex, int pos) {

        return hex | (0x01 << pos);

    }

    public static int resetBit(int hex, int pos) {

        return hex & ~(0x01 << pos);

    }
}

/*
 * Bit helpers on an int that test, clear or set the bit at a zero-based position.
 */
package com.solvidex.yconion.myModel.utils;

public class HEXUtils {

    public static boolean checkSetBit(int data, int position) {
        // Java shifts use the position modulo 32, so position 33 acts like position 1.
        int bt = 1 << position;
        return (data & bt)>0 ;
    }

    public static int resetBit(int data,int position) {
        int bt = 1 << position;
        return data & (~bt);
    }

    public static int setBit(int data, int position) {
        int bt = 1 << position;
        return data | bt;
    }
}

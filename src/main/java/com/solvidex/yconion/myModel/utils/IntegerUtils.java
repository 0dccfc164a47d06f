/*
 * Converts between ints and hex text for protocol strings: zero-padded hex output, arrays of hex
 * tokens or two-digit pairs parsed to ints, and an eight-digit form whose leading ffff marks a
 * signed 16-bit value.
 */
package com.solvidex.yconion.myModel.utils;

import java.math.BigInteger;

public class IntegerUtils {
    /**
     * Pads with leading zeros only when the hex is shorter than l: size 10 with l 4 gives "000a",
     * and a longer result is returned unchanged.
     */
    public static String switch10To16(int size,int l){
        String s = Integer.toHexString(size);
        if(l>s.length())
            return String.format("%0"+l+"x",Integer.parseInt(s,16));
        else
            return s;
    }

    public static int[] switch16To10(String data[]) {
        int i = 0;
        int a[] = new int[data.length];
        for (String systemSwitch : data) {
            a[i] = Integer.parseInt(systemSwitch, 16);
            System.err.print(a[i] + "\t");
            i++;
        }
        return a;

    }

    /**
     * Reads consecutive two-digit pairs, so "0aff" gives {10, 255}; an odd last digit is dropped.
     */
    public static int[] switch16HexTo10SZ(String systemStr) {
        int[] a = new int[systemStr.length() / 2];
        int index = 0;
        for (int i = 0; i < systemStr.length() / 2; i++) {
            index++;
            String hexadecimal = systemStr.substring(i * 2, index * 2);
            a[i] = Integer.parseInt(hexadecimal, 16);
        }
        return a;
    }

    /**
     * Needs at least four characters and parses only what follows them: "fffffffe" gives -2
     * through the signed path, and "0000001a" gives 26.
     */
    public static Integer minus16To10(String data) {
        int result = 0;
        String start = data.substring(0, 4).toLowerCase();
        //以ffff开头时按负数转换
        if (start.startsWith("ffff")) {
            result = hexadecimal16Conversion(data.substring(4));
        } else {
            result = Integer.parseInt(data.substring(4), 16);
        }
        return result;
    }

    private static int hexadecimal16Conversion(String data) {
        // Any remainder other than four digits yields 0.
        if (data.length() != 4) {
            return 0;
        }

        int c = Integer.parseInt(data.substring(0, 1), 16);
        int re = 0;
        //判断第一个字节的首位
        if (c < 8) {
            //正数
            re = Integer.parseInt(data, 16);
        } else {
            //负数  补位FFFF，再按补码转换
            re = new BigInteger("FFFF" + data, 16).intValue();
        }
        return re;
    }
}

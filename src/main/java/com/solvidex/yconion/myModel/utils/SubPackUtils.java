/*
 * Splits a hex string into frames for sending. getDiv and getDiv2 prefix each frame with a marker:
 * 40 for the first, 80 for middle frames and c0 for the last. getDiv2 uses 00 for a lone short
 * frame. getDivNo cuts 40-character pieces with no marker. fenBaoSend and fenBaoSend2 drop the
 * first two characters before splitting.
 */
package com.solvidex.yconion.myModel.utils;

import android.util.Log;

import java.util.ArrayList;

public class SubPackUtils {
    /**
     * Each frame holds 38 characters, so 80 characters give frames of 38, 38 and 4 marked 40, 80
     * and c0. A single frame is marked 40, and an empty string yields one frame, "40".
     */
    public static ArrayList<String> getDiv(String s) {
        int length = s.length();
        int totalBags;
        if (length % 38 == 0) {
            totalBags = length / 38;
        } else {
            totalBags = length / 38 + 1;
        }

        int i = 0;
        ArrayList<String> Bags = new ArrayList<String>();
        int nowBag = 1;
        while (true) {
            int size = length - i > 38 ? 38 : length - i;
            int endIndex = i + size;
            String subStr = s.substring(i, endIndex);
            if (nowBag == 1) {
                subStr = "40" + subStr;
            } else if (nowBag > 1 && nowBag < totalBags) {
                subStr = "80" + subStr;
            } else if (nowBag == totalBags) {
                subStr = "c0" + subStr;
            }
            Bags.add(subStr);

            nowBag++;

            if (endIndex >= length) {
                break;
            } else {

                i = endIndex;
            }
        }
        return Bags;

    }


    public static ArrayList<String> fenBaoSend(String s) {
        s = s.substring(2);
        return getDiv(s);
    }

    /**
     * 通用 包头添加
     */
    public static ArrayList<String> fenBaoSend2(String s, int i) {
        s = s.substring(2);

        return getDiv2(s, i);

    }

    /**
     * 参数0 数据
     * 参数1 一帧 最大字节数
     */
    public static ArrayList<String> getDiv2(String s, int xiaoTa) {
        int length = s.length();
        // xiaoTa counts bytes, so xt is the frame's data width in hex characters, before the
        // marker is added.
        int xt = xiaoTa * 2;
        int a;
        if (length % xt == 0) {
            a = length / xt;
        } else {
            a = length / xt + 1;
        }

        int i = 0;
        ArrayList<String> Bags = new ArrayList<>();
        int xb = 1;
        while (true) {

            int size = length - i > xt ? xt : length - i;
            int endIndex = i + size;
            String subStr = s.substring(i, endIndex);
            // With xiaoTa 10, 20 characters give one frame marked 40, 18 characters give one
            // marked 00, and 30 give frames marked 40 then c0.
            if (xb == 1 && size > xt - 2) {
                subStr = "40" + subStr;
            } else if (xb > 1 && xb < a) {
                subStr = "80" + subStr;
            } else if (xb == a && xb != 1) {
                subStr = "c0" + subStr;
            } else if (xb == 1 && size <= xt - 2) {
                Log.e("getDiv2", "0000000000000000000000000");
                subStr = "00" + subStr;
            }
            Bags.add(subStr);
            xb++;
            if (endIndex >= length) {
                break;
            } else {

                i = endIndex;
            }
        }
        return Bags;
    }

    //按40个字符分包，不加包头
    public static ArrayList<String> getDivNo(String s) {

        int length = s.length();

        int shengyu = length % 40;
        int totalBags = length / 40;
        int i = 0;
        ArrayList<String> Bags = new ArrayList<String>();

        while (true) {

            // Pieces are 40 characters and the last holds the remainder; an empty input yields one
            // empty piece.
            int size = length - i > 40 ? 40 : length - i;
            int endIndex = i + size;
            String subStr = s.substring(i, endIndex);

            Bags.add(subStr);

            Log.d("蓝牙数据", "GT40发送数据--->>>>>: " + subStr);
            if (endIndex >= length) {
                break;
            } else {
                i = endIndex;
            }
        }

        return Bags;
    }

    public static ArrayList<String> fenBaoSendNo(String s) {
        s = s.substring(0);
        return getDivNo(s);
    }


}

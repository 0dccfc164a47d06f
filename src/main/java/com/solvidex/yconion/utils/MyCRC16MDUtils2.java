/*
 * Computes a 16-bit CRC over a hex-encoded frame and returns the frame's bytes with the CRC
 * appended, high byte first. Each public copy method decodes the hex, runs CRC16_XMODEM, brings
 * the CRC text to a form its helper accepts and passes it to a matching private helper. The helper
 * pads the text to four digits, parses it into two bytes and builds the output array. copy3 and
 * copyYCHD produce the same layout, while copy4 also puts one zero byte before the data, outside
 * the CRC.
 */
package com.solvidex.yconion.utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class MyCRC16MDUtils2 {

    /**
     * 计算CRC16校验值（多项式0x1021，初值0xACE1）
     * @param bytes 需要校验的数据
     * @return 十六进制字符串形式的校验值
     */
    private static  String CRC16_XMODEM(byte[] bytes) {
        // Bitwise CRC, most significant bit first, with polynomial 0x1021, initial value 0xACE1
        // and no final XOR. Each data bit is compared with bit 15 of crc, and when they differ the
        // polynomial is XORed in after the shift.
        int crc = 0xACE1;// init
        int polynomial = 0x1021;

        for (byte b : bytes){


            for (int i = 0; i < 8; i++){
                boolean bit = ((b >> (7 - i) & 1) == 1);
                boolean c15 = ((crc >> 15 & 1) == 1);
                // crc grows past 16 bits here, but only bit 15 is ever tested and the mask after
                // the loop keeps just the low 16 bits.
                crc<<=1;
                if (c15 ^ bit){
                    crc ^= polynomial;
                }
            }
        }

        crc &= 0xffff;
        // toHexString drops leading zeros, so the text has 1 to 4 lowercase hex digits; 0x00A1,
        // for example, becomes "a1".
        return Integer.toHexString(crc);
    }


    /**
     * 返回一个要发送的byte数组（数据后附加CRC校验码）
     * @param str
     * @return
     */
    public static byte[] copy3(String str) {

        String mstr = null;
        // The CRC covers exactly the bytes decoded from str.
        byte[] mbyte = ByteUtils1.hexStr2Bytes(str); //定义存放需要校验的字符串 ---将16进制转换成bytes
        String mString = MyCRC16MDUtils2.CRC16_XMODEM(mbyte);

        System.err.println("copy3: CRC校验补零前：" + mString);
        NumberFormat mCRC_16 = new DecimalFormat("0000");
        // Text made only of decimal digits is parsed as decimal and reformatted with four digits,
        // which just zero-pads the same digits: "123" becomes "0123". Text with any letter goes on
        // unpadded, and toYunSuan pads it.
        if (mString.matches("^[0-9]+$")) {

            mstr = mCRC_16.format(Integer.parseInt(mString, 10));       //将其转化为10进制字符串
            System.err.println("10:CRC校验结果：：" + mstr);

            byte[] bytes = null;

            bytes = toYunSuan(mstr, mbyte);  //将校验码的前两个字节前塞零

            return bytes;
        } else if (mString.matches("^[A-Fa-f0-9]+$")) {

            mstr = String.valueOf(mString);         //将其转化为16进制字符串
            System.err.println("16:CRC校验结果：：" + mstr);
            byte[] bytes = null;
            bytes = toYunSuan(mstr, mbyte);  //将校验码的前两个字节前塞零

            return bytes;
        }
        return null;
    }

    /**
     * 在字节数组的最前面添加上0
     * @param  b
     * @return
     */
    private static byte[] prependZeroByte(byte[] b) {        //提供一个数组 在其前面加上0
        // The result is one byte longer; index 0 keeps its default 0 and b starts at index 1.
        byte[] newArray = new byte[b.length+1];
        System.arraycopy(b, 0, newArray, 1, b.length);
        return newArray;
    }

    /**
     * 将校验码补零拆成高、低两个字节 - 先高后低附加到数据包之后
     * @param str
     * @param mbyte
     */
    private static byte[] toYunSuan(String str,byte[] mbyte){
        String left=null;
        String right=null;
        int len = str.length();
        // The 1 to 4 hex digits are left-padded to four and split into high (left) and low (right)
        // byte text. For example, "a1" takes case 2, giving high 00 and low a1, and "abc" takes
        // case 3, giving 0a and bc.
        switch (len){
            case 1:
                right=str.substring(0,1);                   //校验码
                left="000";                               //塞零 不需要过滤出来
                break;
            case 2:
                right=str.substring(0,2);
                left="00";
                break;
            case 3:
                left="0"+str.substring(0,1);
                right=str.substring(1);
                break;
            case 4:
                left=str.substring(0,2);
                right=str.substring(2);
                break;
        }
        // Parsing in base 16 and casting to byte keeps the bit pattern, so a value above 0x7f
        // becomes a negative byte that still sends as the intended octet.
        byte mByte[]={(byte)Integer.valueOf(right,16).intValue()}; //一定要把变成16进制的
        byte mByte2[]={(byte)Integer.valueOf(left,16).intValue()}; //一定要把变成16进制的
        // The output is mbyte followed by the CRC high byte and then its low byte, two bytes
        // longer than the input.
        byte[] bytes2 = new byte[mbyte.length + 1 + 1];     //将接收到的字节数组copy到 新的数组bytes
        System.arraycopy(mbyte, 0, bytes2, 0, mbyte.length);
        System.arraycopy(mByte2, 0, bytes2, mbyte.length,  1);//校验码高八位
        System.arraycopy(mByte, 0, bytes2, (mbyte.length+1), 1);//校验码低八位
        return bytes2;
    }




    /**
     * 返回一个要发送的byte数组（数据前加0，后附加CRC校验码）
     * @param str
     * @return
     */
    public static byte[] copy4(String str) {

        String mstr = null;
        byte[] mbyte = ByteUtils1.hexStr2Bytes(str); //定义存放需要校验的字符串 ---将16进制转换成bytes
        // The CRC is computed here, before toYunSuan2 adds the leading zero byte, so that byte is
        // not covered by it.
        String mString = MyCRC16MDUtils2.CRC16_XMODEM(mbyte);

        System.err.println("copy3: CRC校验补零前：" + mString);
        NumberFormat mCRC_16 = new DecimalFormat("0000");
        if (mString.matches("^[0-9]+$")) {

            mstr = mCRC_16.format(Integer.parseInt(mString, 10));       //将其转化为10进制字符串
            System.err.println("10:CRC校验结果：：" + mstr);

            byte[] bytes = null;

            bytes = toYunSuan2(mstr, mbyte);  //将校验码的前两个字节前塞零

            return bytes;
        } else if (mString.matches("^[A-Fa-f0-9]+$")) {

            mstr = String.valueOf(mString);         //将其转化为16进制字符串
            System.err.println("16:CRC校验结果：：" + mstr);
            byte[] bytes = null;
            bytes = toYunSuan2(mstr, mbyte);  //将校验码的前两个字节前塞零

            return bytes;
        }
        return null;
    }




    /**
     * 将校验码补零拆成高、低两个字节 - 先高后低附加到前面加了0的数据包之后
     * @param str
     * @param mbyte
     */
    private static byte[] toYunSuan2(String str,byte[] mbyte){
        String left=null;
        String right=null;
        int len = str.length();
        switch (len){
            case 1:
                right=str.substring(0,1);                   //校验码
                left="000";                               //塞零 不需要过滤出来
                break;
            case 2:
                right=str.substring(0,2);
                left="00";
                break;
            case 3:
                left="0"+str.substring(0,1);
                right=str.substring(1);
                break;
            case 4:
                left=str.substring(0,2);
                right=str.substring(2);
                break;
        }
        byte mByte[]={(byte)Integer.valueOf(right,16).intValue()}; //一定要把变成16进制的
        byte mByte2[]={(byte)Integer.valueOf(left,16).intValue()}; //一定要把变成16进制的
        //最前面 加了0
        byte[] bytes3 = prependZeroByte(mbyte);

        // The output is a zero byte, the data, then the CRC high byte and low byte, three bytes
        // longer than the decoded input.
        byte[] bytes2 = new byte[bytes3.length + 1 + 1];     //将接收到的字节数组copy到 新的数组bytes
        System.arraycopy(bytes3, 0, bytes2, 0, bytes3.length);
        System.arraycopy(mByte2, 0, bytes2, bytes3.length,  1);//校验码高八位
        System.arraycopy(mByte, 0, bytes2, (bytes3.length+1), 1);//校验码低八位
        return bytes2;
    }




    /**
     * Builds the same output as copy3, the data bytes followed by the CRC high byte and low byte,
     * through toYunSuan3, whose code matches toYunSuan.
     */
    public static byte[] copyYCHD(String str) {

        String mstr = null;
        byte[] mbyte = ByteUtils1.hexStr2Bytes(str); //定义存放需要校验的字符串 ---将16进制转换成bytes
        String mString = MyCRC16MDUtils2.CRC16_XMODEM(mbyte);

        System.err.println("copy3: CRC校验补零前：" + mString);
        NumberFormat mCRC_16 = new DecimalFormat("0000");
        if (mString.matches("^[0-9]+$")) {

            mstr = mCRC_16.format(Integer.parseInt(mString, 10));       //将其转化为10进制字符串
            System.err.println("10:CRC校验结果：：" + mstr);

            byte[] bytes = null;

            bytes = toYunSuan3(mstr, mbyte);  //将校验码的前两个字节前塞零

            return bytes;
        } else if (mString.matches("^[A-Fa-f0-9]+$")) {

            mstr = String.valueOf(mString);         //将其转化为16进制字符串
            System.err.println("16:CRC校验结果：：" + mstr);
            byte[] bytes = null;
            bytes = toYunSuan3(mstr, mbyte);  //将校验码的前两个字节前塞零

            return bytes;
        }
        return null;
    }

    /**
     * 将校验码补零拆成高、低两个字节 - 先高后低附加到数据包之后
     * @param str
     * @param mbyte
     */
    private static byte[] toYunSuan3(String str,byte[] mbyte){
        String left=null;
        String right=null;
        int len = str.length();
        switch (len){
            case 1:
                right=str.substring(0,1);                   //校验码
                left="000";                               //塞零 不需要过滤出来
                break;
            case 2:
                right=str.substring(0,2);
                left="00";
                break;
            case 3:
                left="0"+str.substring(0,1);
                right=str.substring(1);
                break;
            case 4:
                left=str.substring(0,2);
                right=str.substring(2);
                break;
        }
        byte mByte[]={(byte)Integer.valueOf(right,16).intValue()}; //一定要把变成16进制的
        byte mByte2[]={(byte)Integer.valueOf(left,16).intValue()}; //一定要把变成16进制的
        byte[] bytes2 = new byte[mbyte.length + 1 + 1];     //将接收到的字节数组copy到 新的数组bytes
        System.arraycopy(mbyte, 0, bytes2, 0, mbyte.length);
        System.arraycopy(mByte2, 0, bytes2, mbyte.length,  1);//校验码高八位
        System.arraycopy(mByte, 0, bytes2, (mbyte.length+1), 1);//校验码低八位
        return bytes2;
    }

}

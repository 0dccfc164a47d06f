/*
 * Hex-encodes MD5 and SHA-1 digests of strings and of files in the app's assets, and reports an
 * asset's size in bytes. Every digest goes through byteArrToHex, which writes uppercase hex with
 * two characters per byte. The string digests return null if the algorithm is unavailable, while
 * getFileMD5 passes read errors to its caller.
 */
package com.solvidex.yconion.utils;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    /**
     * 将二进制转化为16进制字符串
     * @param b   二进制字节数组
     * @return    16进制字符串
     */
    private static String byteArrToHex(byte[] b) {


        char[] hexChars = new char[b.length*2], HEX_CHAR = {
                '0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};

        for (int i = 0, j = 0; i < b.length; i++) {
            // Each byte gives two characters, high nibble first; >>> 4 followed by & 0xf drops the
            // sign extension of a negative byte, so byte -1 (0xFF) becomes "FF" and not an
            // out-of-range index.
            hexChars[j++] = HEX_CHAR[b[i]>>> 4 & 0xf];
            hexChars[j++] = HEX_CHAR[b[i]& 0xf];
        }
        return new String(hexChars);
    }

    /***
     * 字符串以md5加密返回16进制字符串
     * @param paramStr  字符串
     * @return  16进制字符串
     */
    public static String getStringMD5(String paramStr){
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so the digest of non-ASCII text
            // depends on that charset; the result is 32 hex characters for MD5's 16-byte digest.
            messageDigest.update(paramStr.getBytes());
            return byteArrToHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 通过assets目录下的文件名获取文件的md5值
     * @param FileName  文件名称
     * @return 文件md5值
     * @throws IOException
     */
    public static String getFileMD5(Context mContext, String FileName) throws IOException
    {
        byte[] buffer =new byte[1024 * 1024];
        int len = 0;
        MessageDigest messageDigest = null;
        DigestInputStream dis = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            InputStream bis = mContext.getResources().getAssets().open(FileName);
            dis = new DigestInputStream(bis, messageDigest);
            // The loop body is empty because DigestInputStream feeds every byte it reads into
            // messageDigest, so reading to the end of the stream is what computes the hash; the 1
            // MB buffer only sets how much is read per call.
            while ((len = dis.read(buffer)) > 0) {
            }
            // digest() finishes the hash and resets the digest object, so it is taken once, after
            // the whole asset has been read.
            return byteArrToHex(dis.getMessageDigest().digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        finally
        {
            // dis wraps the asset stream, so closing it closes both; if getInstance throws, dis is
            // still null and no asset was opened.
            if(dis != null)
            {
                dis.close();
            }
        }
    }

    /**
     * Reads the asset into a buffer sized by available() and returns half the length of its hex
     * string, which is the buffer's byte count when each byte becomes two hex characters; an
     * IOException is logged and 0 is returned.
     */
    public static int getFileMD5Length(
            Context mContext,   //传入上下文
            String path         //需要读取的asset目录下的文件路径
    ) {
        // 读功能下面的getAssets()方法得到AssetManager
        try {
            InputStream inputStream = mContext.getResources().getAssets().open(path);
            BufferedInputStream bis = new BufferedInputStream(inputStream);
            try {
                int length = bis.available();
                byte[] buffer = new byte[length];
                bis.read(buffer, 0, length);

                String fileString = ByteUtils1.bytesToHex(buffer);


                return fileString.length() / 2;
            } finally {
                bis.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getStringSHA1(String paramStr){
        MessageDigest messageDigest = null;
        try {
            // Same flow as getStringMD5, but the result is 40 hex characters for SHA-1's 20-byte
            // digest.
            messageDigest = MessageDigest.getInstance("SHA1");
            messageDigest.update(paramStr.getBytes());
            return byteArrToHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

}

/*
 * Static helpers that convert between numbers, hex text, colon-separated addresses and byte
 * arrays, plus a SHA-256 digest and a splitter into 20-byte chunks. Each method works only on its
 * arguments, so calls can be made in any order. Byte order differs by method: intToByteArray,
 * intToBytes2, longToByte and longToBytes write the most significant byte first. intToBytes and
 * longToBytes_4 write the least significant byte first. getMacBytes, get2pindBytes and
 * reBleAddress reverse the order of the groups in the text.
 */
package com.solvidex.yconion.utils;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyUsbManager {

    // 占位密钥（32字节）
    public static byte[] SHA256_KEY_1 = new byte[32];

    /**
     * String values for USB state broadcast actions and function names; no method in this class
     * reads them.
     */
    public static final String ACTION_USB_STATE = "android.hardware.usb.action.USB_STATE";
    public static final String USB_FUNCTION_NONE = "none";
    public static final String USB_FUNCTION_AUDIO_SOURCE = "audio_source";
    public static final String USB_FUNCTION_ADB = "adb";
    public static final String USB_FUNCTION_MTP = "mtp";
    public static final String USB_FUNCTION_PTP = "ptp";
    public static final String USB_FUNCTION_MIDI = "midi";
    public static final String USB_FUNCTION_RNDIS = "rndis";
    public static final String USB_CONFIGURED = "configured";
    public static final String USB_CONNECTED = "connected";
    public static final String USB_DATA_UNLOCKED = "unlocked";

    public static byte[] mergeBytes(byte[] a, byte[] b) {
        byte[] merged = null;
        if (a == null && b == null) {
            return null;
        }
        // If either array is null, the other is returned as the same reference, not a copy.
        // Otherwise the result is a new array of a followed by b, e.g. {1,2} and {3} give {1,2,3}.
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        merged = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, merged, merged.length - b.length, b.length);
        return merged;
    }

    /**
     * Two lowercase hex digits per byte with no separator, e.g. {0x0A, 0xFF} gives "0aff". Masking
     * with 0xFF stops negative bytes printing as ffffffxx.
     */
    public static String byte2hex_no_empty(byte[] buf) {
        String strdate = "";
        for (int i = 0; i < buf.length; i++) {
            String str = Integer.toHexString(buf[i] & 0xFF);
            if (str.length() == 1) {
                str = "0" + str;
            }
            strdate = strdate + str;
        }
        return strdate;
    }


    public static byte[] SHA256(byte[] strText) {
        // Null or empty input returns null rather than the digest of zero bytes; otherwise the
        // result is the 32-byte SHA-256 digest.
        if (strText == null || strText.length <= 0) {
            return null;
        }
        try {
            MessageDigest msgDigest = MessageDigest.getInstance("SHA-256");
            msgDigest.update(strText);
            return msgDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Eight bytes, big-endian, via DataOutputStream.writeLong; the output is the same as
     * longToBytes.
     */
    public static byte[] longToByte(long number) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.writeLong(number);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    /**
     * Like byte2hex_no_empty, but each byte is preceded by a space, so the output starts with one:
     * {0x0A, 0xFF} gives " 0a ff".
     */
    public static String byte2hex(byte[] buffer) {
        String h = "";

        for (int i = 0; i < buffer.length; i++) {
            String hex = Integer.toHexString(buffer[i] & 0xFF);
            if (hex.length() == 1) {
                hex = "0" + hex;
            }
            h = h + " " + hex;
        }

        return h;

    }

    /**
     * Appends each char's code unit in hex without padding, so "A1" gives "4131", but a char below
     * 0x10 gives a single digit, e.g. a tab gives "9".
     */
    public static String strTo16(String s) {
        String str = "";
        for (int i = 0; i < s.length(); i++) {
            int ch = (int) s.charAt(i);
            String s4 = Integer.toHexString(ch);
            str = str + s4;
        }
        return str;
    }

    /**
     * Reads pairs of characters, high nibble first, and ignores a trailing odd character, e.g.
     * "0AFF" gives {0x0A, (byte) 0xFF}.
     */
    public static byte[] hexStringToByte(String hex) {
        int len = (hex.length() / 2);
        byte[] result = new byte[len];
        char[] chars = hex.toCharArray();
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            result[i] = (byte) (toByte(chars[pos]) << 4 | toByte(chars[pos + 1]));
        }
        return result;
    }

    /**
     * Only uppercase 0-9 and A-F are found; any other character gets -1 from indexOf.
     */
    private static int toByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    public static int byte2ToUnsignedShort(byte[] data) {
        return byte2ToUnsignedShort(data, 0);
    }

    /**
     * Big-endian unsigned 16-bit read of data[offset] and data[offset + 1], e.g. {0x12, 0xAB}
     * gives 0x12AB = 4779; offset + 1 must lie inside the array.
     */
    public static int byte2ToUnsignedShort(byte[] data, int offset) {
        int b0, b1;
        b0 = data[offset];
        b1 = data[offset + 1];
        return ((b0 << 8) & 0xFF00) | (b1 & 0xFF);
    }

    /**
     * Big-endian 32-bit value. Any length other than 4 returns -1, which is also what {0xFF, 0xFF,
     * 0xFF, 0xFF} decodes to.
     */
    public static int ByteArrayToInt2(byte[] arr) {

        if (arr.length != 4)

            return -1;

        return (arr[0] & 0xFF) << 24 | (arr[1] & 0xFF) << 16 | (arr[2] & 0xFF) << 8 | (arr[3] & 0xFF) << 0;

    }

    /**
     * Same big-endian decoding as ByteArrayToInt2 but without the length check: only the first
     * four bytes are read, and a shorter array throws.
     */
    public static int byteArrayToInt(byte[] b) {
        return b[3] & 0xFF | (b[2] & 0xFF) << 8 | (b[1] & 0xFF) << 16 | (b[0] & 0xFF) << 24;
    }

    private static ByteBuffer buffer = ByteBuffer.allocate(8);

    /**
     * The absolute putLong leaves the buffer position untouched, and a new buffer per call means
     * each result is a separate array.
     */
    public static byte[] longToBytes(long x) {

        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.putLong(0, x);

        return buffer.array();

    }


    /**
     * Parses colon-separated hex groups into bytes in reverse order, e.g. "11:22:33:44:55:66"
     * gives {0x66, ..., 0x11}. Fewer than six groups leave the high indexes zero; more than six
     * run past the array.
     */
    public static byte[] getMacBytes(String key) {

        byte[] macBytes = new byte[6];

        String[] mac_s = key.split(":");

        for (int i = 0; i < mac_s.length; i++) {

            macBytes[mac_s.length - i - 1] = (byte) Integer.parseInt(mac_s[i], 16);

        }

        return macBytes;

    }

    /**
     * Takes the first eight characters as four hex pairs and stores them reversed, e.g. "01020304"
     * gives {0x04, 0x03, 0x02, 0x01}; a shorter string throws.
     */
    public static byte[] get2pindBytes(String key) {

        byte[] bytes = new byte[4];

        String[] mac_s = new String[4];

        for (int i = 0; i < mac_s.length; i++) {

            mac_s[i] = key.substring(2 * i, 2 * i + 2);

        }

        for (int j = 0; j < mac_s.length; j++) {

            bytes[mac_s.length - j - 1] = (byte) Integer.parseInt(mac_s[j], 16);

        }

        return bytes;

    }


    /**
     * Joins unpadded lowercase hex with colons, so {0x0A, 0x1B} gives "a:1b". substring(1) drops
     * the leading colon, which needs a non-empty array.
     */
    private static String getMacString(byte[] item) {

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < item.length; i++) {
            sb.append(':');
            sb.append(Integer.toHexString(item[i] & 0xFF));
        }
        return sb.substring(1);
    }


    public static int byte2int(byte[] res) {

        // 高字节

        int targets = (res[0] & 0xff);

        // 低字节

        int targets2 = (res[1] & 0xff);

        // 高字节左移8位后与低字节进行 | 运算，0xaa00 | 0x00bb = 0xaabb

        return (targets << 8) | targets2;

    }

    public static long byteArrayToLong(byte[] b) {
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        long l = 0;
        try {
            bais = new ByteArrayInputStream(b);
            dis = new DataInputStream(bais);
            // Chooses the read by length: 1, 2, 4 or 8 bytes are read as signed big-endian, so
            // {0xFF} gives -1. Any other length returns 0.
            switch (dis.available()) {
                case 1:
                    l = dis.readByte();
                    break;
                case 2:
                    l = dis.readShort();
                    break;
                case 4:
                    l = dis.readInt();
                    break;
                case 8:
                    l = dis.readLong();
                    break;
            }
        } catch (IOException e) {
            Log.e("abc", e.getMessage());
        } finally {
            try {
                dis.close();
                bais.close();
            } catch (IOException e) {
                Log.e("abc", e.getMessage());
            }
        }
        return l;
    }

    /**
     * Unsigned big-endian fold of the first eight bytes: each pass shifts the total left 8 bits
     * and ORs in the next byte.
     */
    public static long BytesToLong(byte[] b) {

        long s = 0;

        for (int i = 0; i < 8; i++) {

            s <<= 8;

            s |= b[i] & 0xff;

        }

        return s;

    }


    public static long bytes2long(byte[] byteNum) throws Exception {
        long num = 0;
        int byteLength = byteNum.length;

        // Lengths 0, 1, 2, 4 and 8 are decoded unsigned big-endian, so {0xFF} gives 255, unlike
        // byteArrayToLong. Lengths 3, 5, 7 and over 8 fail here, and 6 passes this check but
        // reaches the default case.
        if (byteLength > 1 && (byteLength % 2 != 0 || byteLength > 8)) {
            throw new Exception("not support");
        }

        switch (byteLength) {
            case 0:
                num = 0;
                break;
            case 1:
                num = (0L | (byteNum[0] & 0xff));
                break;
            case 2:
                num = (0L | (byteNum[0] & 0xff) << 8
                        | (byteNum[1] & 0xff));
                break;
            case 4:
                // Masking with 0xffL keeps each byte a long so the 24-bit shift cannot
                // sign-extend: {0x80, 0, 0, 0} gives 2147483648.
                num = (0L | (byteNum[0] & 0xffL) << 24 | (byteNum[1] & 0xffL) << 16
                        | (byteNum[2] & 0xffL) << 8 | (byteNum[3] & 0xffL));
                break;
            case 8:
                num = (0L | (byteNum[0] & 0xffL) << 56 | (byteNum[1] & 0xffL) << 48
                        | (byteNum[2] & 0xffL) << 40 | (byteNum[3] & 0xffL) << 32
                        | (byteNum[4] & 0xffL) << 24 | (byteNum[5] & 0xffL) << 16
                        | (byteNum[6] & 0xffL) << 8 | (byteNum[7] & 0xffL));
                break;
            default:
                throw new Exception("not support");
        }
        return num;
    }


    /**
     * 按20个字节分包，最后一个包保留剩余字节
     */
    public static List<byte[]> spliBytes(byte[] addData1) {
        // With 45 bytes the chunks are 20, 20 and 5. With exactly 40, the third pass finds nothing
        // left and breaks. Empty input returns an empty list.
        List<byte[]> result = new ArrayList<>();
        for (int i = 0; i < addData1.length; i++) {
            int startIndex = i * 20;
            int endIndex = startIndex + 20;
            if (endIndex <= addData1.length) {
                byte[] newData = Arrays.copyOfRange(addData1, startIndex, endIndex);
                result.add(newData);
            } else {
                if (addData1.length - startIndex > 0) {
                    byte[] newData = Arrays.copyOfRange(addData1, startIndex, addData1.length);
                    result.add(newData);
                }
                break;
            }
        }
        return result;
    }

    /**
     * Reads the first twelve characters as six pairs and joins them in reverse order with colons,
     * e.g. "AABBCCDDEEFF" gives "FF:EE:DD:CC:BB:AA". The loop starts at the string length, but
     * only i from 5 down to 0 produces output, so a shorter string throws.
     */
    public static String reBleAddress(String bleAddress) {
        String address = "";
        for (int i = bleAddress.length(); i >= 0; i--) {
            int start = i * 2;
            if (i <= 5) {
                if (i > 0) {
                    address += bleAddress.substring(start, (start + 2)) + ":";
                } else {
                    address += bleAddress.substring(start, (start + 2));
                }
            }
        }
        return address;
    }


    public static int byteToInt(byte b) {
        return b & 0xFF;
    }

    //int转byte，只保留低8位
    public static byte intToByte(int x) {
        return (byte) x;
    }

    //int到byte[]
    public static byte[] intToByteArray(int a) {
        // Big-endian, most significant byte first: 0x01020304 gives {1, 2, 3, 4}.
        return new byte[]{
                (byte) ((a >> 24) & 0xFF),
                (byte) ((a >> 16) & 0xFF),
                (byte) ((a >> 8) & 0xFF),
                (byte) (a & 0xFF)
        };
    }

    /**
     * 转为1个字节，int转为低字节
     * 无符号的
     */
    public static byte[] intToOneBytes(int i) {
        // Example: 300 keeps only its low 8 bits and gives {44}.
        byte[] targets = new byte[1];       //1个字节
        targets[0] = (byte) (i >> 0);        //保留低的值
        return targets;
    }

    //unsigned int到byte[]
    public static byte[] intToBytes(int n) {
        // Little-endian, least significant byte first: 0x01020304 gives {4, 3, 2, 1}, the reverse
        // of intToByteArray.
        byte[] b = new byte[4];
        b[3] = (byte) ((n >> 24) & 0xff);
        b[2] = (byte) ((n >> 16) & 0xff);
        b[1] = (byte) ((n >> 8) & 0xff);
        b[0] = (byte) (n & 0xff);
        return b;
    }


    /**
     * int到byte[]
     * 与byteArrayToInt() 中顺序保持一致，byte[]有正负值区别
     */
    public static byte[] intToBytes2(int a) {
        // Produces the same bytes as intToByteArray.
        return new byte[]{
                (byte) ((a >> 24) & 0xFF),
                (byte) ((a >> 16) & 0xFF),
                (byte) ((a >> 8) & 0xFF),
                (byte) (a & 0xFF)
        };
    }

    /**
     * long类型转成byte数组，只保留低4个字节，低位在前
     */
    public static byte[] longToBytes_4(long number) {
        // Example: 0x100000005L keeps only its low four bytes and gives {5, 0, 0, 0}.
        byte[] b = new byte[4];

        b[3] = (byte) ((number >> 24) & 0xff);
        b[2] = (byte) ((number >> 16) & 0xff);
        b[1] = (byte) ((number >> 8) & 0xff);
        b[0] = (byte) (number & 0xff);

        return b;
    }
}

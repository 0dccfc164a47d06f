package com.solvidex.yconion.utils;

/**
 * Checksums for the stabilizer protocols.
 */
public class CRC {

    /**
     * CRC-8, polynomial 0x07, start 0, over the first len bytes (DouYin frames).
     */
    public static byte getCrc(byte[] data, int len) {
        int crc = 0;
        for (int i = 0; i < len; i++) {
            crc ^= data[i] & 0xff;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x07) & 0xff : (crc << 1) & 0xff;
            }
        }
        return (byte) crc;
    }

    /**
     * Reflected CRC-16 (polynomial 0x8005) starting at 0x3AA3, for the DJI frame header.
     */
    public static short crc16_dj(byte[] data, int offset, int len) {
        return (short) crc16Reflected(data, offset, len, 0x3AA3);
    }

    /**
     * Reflected CRC-32 (polynomial 0x04C11DB7) starting at 0x3AA3, no final xor, for the whole
     * DJI frame.
     */
    public static long crc32_dj(byte[] data, int offset, int len) {
        long crc = 0x3AA3;
        for (int i = offset; i < offset + len; i++) {
            crc ^= data[i] & 0xff;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xEDB88320L : crc >>> 1;
            }
        }
        return crc & 0xffffffffL;
    }

    /**
     * CRC-16/MODBUS (reflected 0x8005, start 0xFFFF) over the Feiyu command.
     */
    public static int feiYuCrc(byte[] data) {
        return crc16Reflected(data, 0, data.length, 0xFFFF);
    }

    private static int crc16Reflected(byte[] data, int offset, int len, int init) {
        int crc = init;
        for (int i = offset; i < offset + len; i++) {
            crc ^= data[i] & 0xff;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return crc & 0xffff;
    }
}

package com.solvidex.yconion.utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The manufacturer-specific parts of a BLE advertising record.
 */
public class ScanRecordUtil {

    private final Map<Integer, byte[]> mManufacturerSpecificData;

    private ScanRecordUtil(Map<Integer, byte[]> manufacturerSpecificData) {
        mManufacturerSpecificData = manufacturerSpecificData;
    }

    /**
     * The data after the company id, or null when the record has none for this id.
     */
    public byte[] getManufacturerSpecificData(int manufacturerId) {
        return mManufacturerSpecificData.get(manufacturerId);
    }

    /**
     * Walks the AD structures [length][type][data...]. Type 0xFF holds a two-byte company id, low
     * byte first, then that company's data. A zero length or a structure running past the end
     * stops the walk.
     */
    public static ScanRecordUtil parseFromBytes(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        Map<Integer, byte[]> manufacturerData = new HashMap<>();
        int pos = 0;
        while (pos < scanRecord.length) {
            int length = scanRecord[pos++] & 0xff;
            if (length == 0 || pos + length > scanRecord.length) {
                break;
            }
            int type = scanRecord[pos] & 0xff;
            if (type == 0xff && length >= 3) {
                int id = ((scanRecord[pos + 2] & 0xff) << 8) | (scanRecord[pos + 1] & 0xff);
                manufacturerData.put(id, Arrays.copyOfRange(scanRecord, pos + 3, pos + length));
            }
            pos += length;
        }
        return new ScanRecordUtil(manufacturerData);
    }
}

// Stand-in for the BluetoothKit library (com.inuker.bluetooth.library), which no registry serves; written from the app's calls.
package com.inuker.bluetooth.library.search;

import android.bluetooth.BluetoothDevice;

/** One device seen by a scan, with the raw advertisement bytes. */
public class SearchResult {
    public final BluetoothDevice device;
    public final byte[] scanRecord;
    private final String name;

    public SearchResult(BluetoothDevice device, byte[] scanRecord, String name) {
        this.device = device;
        this.scanRecord = scanRecord;
        this.name = name;
    }

    public String getAddress() {
        return device.getAddress();
    }

    /** Never null (callers test it directly): "" for an unnamed device. */
    public String getName() {
        return name == null ? "" : name;
    }
}

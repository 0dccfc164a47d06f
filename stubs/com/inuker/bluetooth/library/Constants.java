// Stand-in for the BluetoothKit library (com.inuker.bluetooth.library), which no registry serves; written from the app's calls.
package com.inuker.bluetooth.library;

public class Constants {
    public static final int REQUEST_SUCCESS = 0;
    public static final int REQUEST_FAILED = -1;
    /** Values passed to BleConnectStatusListener. */
    public static final int STATUS_CONNECTED = 0x10;
    public static final int STATUS_DISCONNECTED = 0x20;
}

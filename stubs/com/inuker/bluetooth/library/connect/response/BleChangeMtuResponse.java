// Stand-in for the BluetoothKit library (com.inuker.bluetooth.library), which no registry serves; written from the app's calls.
package com.inuker.bluetooth.library.connect.response;

public interface BleChangeMtuResponse {
    /** mtu is the MTU in force afterwards (23 when the exchange failed). */
    void onResponse(int code, Integer mtu);
}

// Stand-in for the BluetoothKit library (com.inuker.bluetooth.library), which no registry serves; written from the app's calls.
package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

public interface BleConnectResponse {
    /** code 0 with the discovered profile, or -1 with null. */
    void onResponse(int code, BleGattProfile data);
}

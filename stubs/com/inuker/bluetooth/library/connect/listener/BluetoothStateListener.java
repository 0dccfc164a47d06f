// Stand-in for the BluetoothKit library (com.inuker.bluetooth.library), which no registry serves; written from the app's calls.
package com.inuker.bluetooth.library.connect.listener;

public interface BluetoothStateListener {
    void onBluetoothStateChanged(boolean openOrClosed);
}

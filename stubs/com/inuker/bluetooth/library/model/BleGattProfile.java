// Stand-in for the BluetoothKit library (com.inuker.bluetooth.library), which no registry serves; written from the app's calls.
package com.inuker.bluetooth.library.model;

import android.bluetooth.BluetoothGattService;

import java.util.List;

/** The services found on a connected device. */
public class BleGattProfile {
    private final List<BluetoothGattService> services;

    public BleGattProfile(List<BluetoothGattService> services) {
        this.services = services;
    }

    public List<BluetoothGattService> getServices() {
        return services;
    }
}

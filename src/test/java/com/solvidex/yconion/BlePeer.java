package com.solvidex.yconion;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Looper;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.UUID;

/** Plays a BLE device in tests through Robolectric's Bluetooth shadows: advertises, accepts the
 * app's connection with one GATT service, reads back what the app wrote, and notifies. */
public final class BlePeer {
    public final String mac;
    private final BluetoothGattService service;
    private final BluetoothGattCharacteristic notify;
    private BluetoothGatt gatt;

    public BlePeer(String mac, UUID service, UUID write, UUID notify) {
        this.mac = mac;
        this.service = new BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        this.notify = new BluetoothGattCharacteristic(notify, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        this.notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0));
        this.service.addCharacteristic(this.notify);
        if (!write.equals(notify)) {
            this.service.addCharacteristic(new BluetoothGattCharacteristic(write,
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, 0));
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Delivers an advertisement (name in the scan record) to every scan the app is running. */
    public static void advertise(String mac, String name) {
        byte[] n = name.getBytes();
        byte[] record = new byte[n.length + 2];
        record[0] = (byte) (n.length + 1);
        record[1] = 0x09;
        System.arraycopy(n, 0, record, 2, n.length);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        ScanRecord scanRecord;
        try {
            Method parse = ScanRecord.class.getDeclaredMethod("parseFromBytes", byte[].class);
            parse.setAccessible(true);
            scanRecord = (ScanRecord) parse.invoke(null, (Object) record);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ShadowBluetoothLeScanner scanner = Shadow.extract(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        for (ScanCallback callback : new ArrayList<>(scanner.getScanCallbacks())) {
            callback.onScanResult(ScanSettingsCallbackType.ALL, new ScanResult(device, scanRecord, -50, 0));
        }
        idle();
    }

    private interface ScanSettingsCallbackType {
        int ALL = 1;
    }

    private ShadowBluetoothGatt shadow() {
        if (gatt == null) {
            idle();
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
            gatt = shadowOf(device).getBluetoothGatts().get(shadowOf(device).getBluetoothGatts().size() - 1);
        }
        return Shadow.extract(gatt);
    }

    /** Accepts the connection the app asked for: services are discoverable, notifications allowed. */
    public BlePeer accept() {
        ShadowBluetoothGatt s = shadow();
        s.addDiscoverableService(service);
        s.allowCharacteristicNotification(notify);
        s.notifyConnection(mac);
        idle();
        idle();
        return this;
    }

    /** The bytes of the app's latest write. */
    public byte[] lastWritten() {
        idle();
        return shadow().getLatestWrittenBytes();
    }

    /** Sends a notification to the app. */
    public void send(byte[] value) {
        shadow().getGattCallback().onCharacteristicChanged(gatt, notify, value);
        idle();
    }

    /** Refuses the connection the app is asking for now, as a device that turns it away does (GATT error 133). */
    public void refuse() {
        gatt = null;
        shadow().getGattCallback().onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED);
        idle();
    }

    /** Drops the link, as a device switched off would. */
    public void drop() {
        shadow().notifyDisconnection(mac);
        idle();
    }
}

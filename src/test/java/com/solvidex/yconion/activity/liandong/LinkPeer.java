package com.solvidex.yconion.activity.liandong;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.solvidex.yconion.BlePeer;
import com.solvidex.yconion.utils.ByteUtils1;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Plays one device on service FFE0 (Robolectric's GATT shadow): accepts the app's connection and keeps
 * every write the app makes (hex, upper case), in order. */
final class LinkPeer {
    static final UUID SVC = UUID.fromString("0000ffe0-0000-1000-8000-00805F9B34FB");
    static final UUID WR = UUID.fromString("0000ffe1-0000-1000-8000-00805F9B34FB");
    static final UUID NT = UUID.fromString("0000ffe2-0000-1000-8000-00805F9B34FB");
    final List<String> writes = new ArrayList<>();
    private final BluetoothGatt gatt;
    private final ShadowBluetoothGatt shadow;
    private final BluetoothGattCharacteristic notify;

    LinkPeer(String mac, UUID notifyUuid) {
        BluetoothGattService svc = new BluetoothGattService(SVC, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        int w = BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
        notify = new BluetoothGattCharacteristic(notifyUuid, BluetoothGattCharacteristic.PROPERTY_NOTIFY | (notifyUuid.equals(WR) ? w : 0), 0);
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0));
        svc.addCharacteristic(notify);
        if (!notifyUuid.equals(WR)) {
            svc.addCharacteristic(new BluetoothGattCharacteristic(WR, w, 0));
        }
        BlePeer.idle();
        BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        gatt = shadowOf(d).getBluetoothGatts().get(shadowOf(d).getBluetoothGatts().size() - 1);
        shadow = Shadow.extract(gatt);
        shadow.addDiscoverableService(svc);
        shadow.allowCharacteristicNotification(notify);
        BluetoothGattCallback app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                app.onConnectionStateChange(g, status, state);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                writes.add(ByteUtils1.bytes2HexStr(c.getValue()).toUpperCase());
                app.onCharacteristicWrite(g, c, status);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] v) {
                app.onCharacteristicChanged(g, c, v);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                app.onMtuChanged(g, mtu, status);
            }
        });
        shadow.notifyConnection(mac);
        BlePeer.idle();
        BlePeer.idle();
    }

    /** All writes since the last call, joined (packets of one frame run together). */
    String take() {
        BlePeer.idle();
        String all = String.join("", writes);
        writes.clear();
        return all;
    }

    void send(String hex) {
        shadow.getGattCallback().onCharacteristicChanged(gatt, notify, ByteUtils1.hexStr2Bytes(hex));
        BlePeer.idle();
    }
}

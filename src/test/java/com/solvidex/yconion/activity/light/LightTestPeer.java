package com.solvidex.yconion.activity.light;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Looper;

import com.solvidex.yconion.myModel.UUIDConstant;
import com.solvidex.yconion.myModel.utils.MyCRC16MDUtils;
import com.solvidex.yconion.utils.ByteUtils1;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Plays the Bluetooth light over Robolectric's Bluetooth shadows: advertises its type and serial
 * in manufacturer data 0x0504, accepts the app's connection on FFE0/FFE1/FFE2, keeps every frame
 * the app writes (joined from its 00/40/80/c0 packets, hex, lower case) and answers each frame
 * with a good CRC from its state, with the light's frames (tag 00, 5a02, serial, length, command,
 * payload, CRC): battery, version, channel and sync group (which the app's frames set), and the
 * bootloader's update, where it rebuilds the image from the chunks and keeps the final frame.
 */
final class LightTestPeer {
    final String mac, sn;
    final List<String> frames = Collections.synchronizedList(new ArrayList<>());
    String battery = "50", version = "V3.0", type, affirm;
    int channel = 5, aisle = 7;
    final StringBuilder image = new StringBuilder();
    private boolean boot;
    private String part = "";
    private final BluetoothGattService service = new BluetoothGattService(UUIDConstant.LIGHT_SERVICE_UUID, 0);
    private final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUIDConstant.LIGHT_NOTIFY_UUID, 16, 0);
    private BluetoothGatt gatt;

    LightTestPeer(String mac, String sn) {
        this.mac = mac;
        this.sn = sn;
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0));
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUIDConstant.LIGHT_WRITE_UUID, 8, 0));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (pool threads and timers run meanwhile). */
    static void await(java.util.function.BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    /** Answers the app's scan with the light's name, type (4 hex) and serial. */
    void advertise(String name, String type) {
        this.type = type;
        byte[] n = name.getBytes(), m = ByteUtils1.hexStr2Bytes("0405" + type + sn);
        byte[] record = new byte[n.length + m.length + 4];
        record[0] = (byte) (n.length + 1);
        record[1] = 0x09;
        System.arraycopy(n, 0, record, 2, n.length);
        record[n.length + 2] = (byte) (m.length + 1);
        record[n.length + 3] = (byte) 0xFF;
        System.arraycopy(m, 0, record, n.length + 4, m.length);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        try {
            Method parse = ScanRecord.class.getDeclaredMethod("parseFromBytes", byte[].class);
            parse.setAccessible(true);
            ScanRecord scanRecord = (ScanRecord) parse.invoke(null, (Object) record);
            ShadowBluetoothLeScanner scanner = Shadow.extract(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
            for (ScanCallback callback : new ArrayList<>(scanner.getScanCallbacks())) {
                callback.onScanResult(1, new ScanResult(device, scanRecord, -50, 0));
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /** Accepts the connection the app asked for (the latest GATT opened to this light). */
    void accept() {
        idle();
        List<BluetoothGatt> gatts = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)).getBluetoothGatts();
        gatt = gatts.get(gatts.size() - 1);
        ShadowBluetoothGatt s = Shadow.extract(gatt);
        BluetoothGattCallback app = s.getGattCallback();
        s.setGattCallback(new BluetoothGattCallback() {
            public void onConnectionStateChange(BluetoothGatt g, int status, int state) { app.onConnectionStateChange(g, status, state); }
            public void onServicesDiscovered(BluetoothGatt g, int status) { app.onServicesDiscovered(g, status); }
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) { app.onDescriptorWrite(g, d, status); }
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) { app.onMtuChanged(g, mtu, status); }
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] v) { app.onCharacteristicChanged(g, c, v); }
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                String w = ByteUtils1.bytes2HexStr(c.getValue()).toLowerCase();
                part = w.startsWith("00") || w.startsWith("40") ? w.substring(2) : part + w.substring(2);
                app.onCharacteristicWrite(g, c, status);
                if (w.startsWith("00") || w.startsWith("c0")) answer(part);
            }
        });
        s.addDiscoverableService(service);
        s.allowCharacteristicNotification(notify);
        s.notifyConnection(mac);
        idle();
        idle();
    }

    private static String hex(String ascii) {
        StringBuilder b = new StringBuilder();
        for (char c : ascii.toCharArray()) b.append(String.format("%02x", (int) c));
        return b.toString();
    }

    /** Keeps a whole frame and answers it as the light does; a frame with a bad CRC is dropped. */
    private void answer(String f) {
        frames.add(f);
        if (!MyCRC16MDUtils.CRC16_XMODEM(ByteUtils1.hexStr2Bytes(f)).equals("0")) return;
        String payload = f.substring(28, f.length() - 4);
        switch (f.substring(24, 28)) {
            case "7004": reply("f004", battery); break;
            case "7803": reply("f803", type + hex(version) + hex("H1.0")); break;
            case "6103": channel = Integer.parseInt(payload, 16); break;
            case "6104": reply("e104", String.format("%02x", channel)); break;
            case "6105": aisle = Integer.parseInt(payload, 16); break;
            case "6106": reply("e106", String.format("%08x", aisle)); break;
            case "78f0": boot = true; break;
            case "7801": if (boot) reply("f801", ""); break;
            case "78f1":                      // start address, length, data: kept where it belongs
                if (Long.parseLong(payload.substring(0, 8), 16) == 0x08006000L + image.length() / 2
                        && Integer.parseInt(payload.substring(8, 12), 16) * 2 == payload.length() - 12) {
                    image.append(payload.substring(12));
                }
                reply("f8f1", "");
                break;
            case "78f2": affirm = payload; boot = false; break;
        }
    }

    /** Sends one reply frame for command (4 hex) with payload (hex). */
    private void reply(String command, String payload) {
        String frame = "5a02" + sn + String.format("%04x", payload.length() / 2) + command + payload;
        byte[] value = MyCRC16MDUtils.copy3(ByteUtils1.hexStr2Bytes(frame));
        Shadow.<ShadowBluetoothGatt>extract(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, value);
    }

    /** The payload of the latest frame the app wrote whose command and payload start so. */
    String last(String commandAndPayload) {
        idle();
        synchronized (frames) {
            for (int i = frames.size() - 1; i >= 0; i--) {
                if (frames.get(i).substring(24).startsWith(commandAndPayload)) return frames.get(i).substring(28, frames.get(i).length() - 4);
            }
        }
        return null;
    }

    /** True once the app has written a frame with this command (4 hex) and payload start. */
    boolean wrote(String command, String payload) {
        idle();
        synchronized (frames) {
            for (String f : frames) {
                if (f.length() > 24 && f.substring(24).startsWith((command + payload).toLowerCase())) return true;
            }
        }
        return false;
    }

    int count(String command) {
        idle();
        synchronized (frames) {
            return (int) frames.stream().filter(f -> f.length() > 28 && f.substring(24, 28).equals(command.toLowerCase())).count();
        }
    }

    void drop() {
        Shadow.<ShadowBluetoothGatt>extract(gatt).notifyDisconnection(mac);
        idle();
    }
}

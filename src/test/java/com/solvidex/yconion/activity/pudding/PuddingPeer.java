/*
 * Plays the Pudding light over Robolectric's Bluetooth shadows by taking over the GATT callback of
 * the app's own connection. accept must run after the app has asked to connect. It looks up the
 * app's Pudding model and latest BluetoothGatt, publishes a service built from the model's UUIDs,
 * swaps itself in as the GATT callback and reports the link as connected. From then on, each
 * callback is passed to the app's callback first, and writes to the write characteristic are
 * recorded and parsed. send pushes hex frames to the app as notifications.
 */
package com.solvidex.yconion.activity.pudding;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;

import com.solvidex.yconion.BLEManager;
import com.solvidex.yconion.model.pudding.Pudding;
import com.solvidex.yconion.utils.ByteUtils1;
import com.solvidex.yconion.utils.pudding.StringHexUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The Pudding light, played through Robolectric's Bluetooth shadows: service AE00 with write AE02
 * and notify AE01. It keeps every frame written to AE02 and the brightness (F4), temperature (F5,
 * as its 0-100 step) and mode (F6) those frames set, and answers a query (tag F7) with
 * "BB F7 mode brightness temperature" padded like the app's own frames.
 */
class PuddingPeer extends BluetoothGattCallback {
    /**
     * The device name the tests save and advertise for the light.
     */
    static final String NAME = "PUDDING LED Light";
    final String mac;
    /**
     * Every frame written to the write characteristic, in upper-case hex. accept and take clear
     * it.
     */
    final List<String> frames = new ArrayList<>();
    /**
     * The mode reported to an F7 query. Tests may set it directly to mimic a change made on the
     * light itself.
     */
    String mode = "05";
    /**
     * Starting values for the F7 reply. With the defaults the reply is BBF7 05 32 28, padded with
     * zeros and FF, since 0x32 is 50 and 0x28 is 40.
     */
    int brightness = 50, temperature = 40;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notifyChr;
    private BluetoothGatt gatt;
    private UUID write;

    PuddingPeer(String mac) {
        this.mac = mac;
    }

    /** Accepts the connection the app opened to this light (ConnectingActivity builds the Pudding). */
    void accept() {
        // Runs the queued connect request first, so the model is registered and the gatt exists.
        idle();
        Pudding pudding = (Pudding) BLEManager.getInstance(RuntimeEnvironment.getApplication()).getConnectedDevice(mac);
        List<BluetoothGatt> gatts = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)).getBluetoothGatts();
        // Takes the last gatt, the most recent connection made to this address.
        gatt = gatts.get(gatts.size() - 1);
        ShadowBluetoothGatt sg = Shadow.extract(gatt);
        BluetoothGattService svc = new BluetoothGattService(pudding.getServiceUUID(), 0);
        write = pudding.getWriteUUID();
        svc.addCharacteristic(new BluetoothGattCharacteristic(write, BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        notifyChr = new BluetoothGattCharacteristic(pudding.getNotifyUUID(), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        // 0x2902 is the standard Client Characteristic Configuration descriptor, the one that
        // enabling notifications writes to.
        notifyChr.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0));
        svc.addCharacteristic(notifyChr);
        sg.addDiscoverableService(svc);
        sg.allowCharacteristicNotification(notifyChr);
        app = sg.getGattCallback();
        // The app's callback is saved before this peer replaces it. After the swap, events reach
        // the app only through the overrides below.
        sg.setGattCallback(this);
        sg.notifyConnection(mac);
        idle();
        // Drops the frames written while connecting, so tests start from an empty list.
        frames.clear();
    }

    static void idle() {
        // Each idle runs only tasks that are already due and never moves the clock forward.
        // Delayed tasks need idleFor.
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idle();
    }

    /** Frames written since the last call, as upper-case hex. */
    List<String> take() {
        idle();
        // Copied before clearing, so the caller's list does not change with later writes.
        List<String> out = new ArrayList<>(frames);
        frames.clear();
        return out;
    }

    void send(String hex) {
        // Delivered synchronously on the calling thread through the three-argument
        // onCharacteristicChanged.
        app.onCharacteristicChanged(gatt, notifyChr, StringHexUtils.hexStr2Bytes(hex));
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
        // The app sees its write complete before the peer parses it, so an F7 reply comes after
        // that completion.
        app.onCharacteristicWrite(g, c, status);
        if (!c.getUuid().equals(write)) return;
        String frame = ByteUtils1.toHexString(c.getValue());
        frames.add(frame);
        // Frames of any other length or start are still recorded, but they change no state.
        if (frame.length() != 22 || !frame.startsWith("AA")) return;
        String content = frame.substring(4, 20);
        switch (frame.substring(2, 4)) {
            case "F4": brightness = Integer.parseInt(content.substring(0, 2), 16); break;
            // Reverses the app's temperature encoding: 0x157C is 5500, so (5500 - 2500) / 60 = 50.
            // Integer division drops any remainder.
            case "F5": temperature = (Integer.parseInt(content.substring(0, 4), 16) - 2500) / 60; break;
            case "F6": mode = content.substring(0, 2); break;
            // The reply is pushed from inside this write callback, before the app's write returns.
            case "F7": send(String.format("BBF7%s%02X%02X0000000000FF", mode, brightness, temperature)); break;
        }
    }

    /**
     * Only these three callbacks and the write are forwarded. Any other event falls to
     * BluetoothGattCallback's empty defaults and never reaches the app.
     */
    @Override
    public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
        app.onConnectionStateChange(g, status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt g, int status) {
        app.onServicesDiscovered(g, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
        app.onDescriptorWrite(g, d, status);
    }
}

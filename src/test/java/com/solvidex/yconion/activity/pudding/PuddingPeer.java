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
 * and notify AE01. It keeps every frame written to AE02 and answers a query (tag F7) with
 * "BB F7 mode brightness coldhot" padded like the app's own frames.
 */
class PuddingPeer extends BluetoothGattCallback {
    static final String NAME = "PUDDING LED Light";
    final List<String> frames = new ArrayList<>();
    String mode = "05";
    int brightness = 50;
    private final BluetoothGattCallback app;
    private final BluetoothGattCharacteristic notifyChr;
    private final BluetoothGatt gatt;
    final Pudding pudding;

    /** Builds the model as ConnectingActivity does for type 3 and connects it through BLEManager. */
    PuddingPeer(String mac) {
        BLEManager.getInstance(RuntimeEnvironment.getApplication());
        pudding = new Pudding(NAME, mac);
        pudding.connect();
        idle();
        gatt = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)).getBluetoothGatts().get(0);
        ShadowBluetoothGatt sg = Shadow.extract(gatt);
        BluetoothGattService svc = new BluetoothGattService(pudding.getServiceUUID(), 0);
        svc.addCharacteristic(new BluetoothGattCharacteristic(pudding.getWriteUUID(), BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        notifyChr = new BluetoothGattCharacteristic(pudding.getNotifyUUID(), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notifyChr.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0));
        svc.addCharacteristic(notifyChr);
        sg.addDiscoverableService(svc);
        sg.allowCharacteristicNotification(notifyChr);
        app = sg.getGattCallback();
        sg.setGattCallback(this);
        sg.notifyConnection(mac);
        idle();
        frames.clear();
    }

    static void idle() {
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idle();
    }

    /** Frames written since the last call, as upper-case hex. */
    List<String> take() {
        idle();
        List<String> out = new ArrayList<>(frames);
        frames.clear();
        return out;
    }

    void send(String hex) {
        app.onCharacteristicChanged(gatt, notifyChr, StringHexUtils.hexStr2Bytes(hex));
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
        app.onCharacteristicWrite(g, c, status);
        if (!c.getUuid().equals(pudding.getWriteUUID())) return;
        String frame = ByteUtils1.toHexString(c.getValue());
        frames.add(frame);
        if (frame.startsWith("AAF7"))
            send("BBF7" + mode + StringHexUtils.ten2SixteenOfOneByte(brightness) + "28" + "0000000000FF");
    }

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

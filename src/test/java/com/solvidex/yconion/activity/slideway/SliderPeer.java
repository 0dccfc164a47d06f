package com.solvidex.yconion.activity.slideway;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;

import org.junit.Assert;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The slider at the far end of the link, played through Robolectric's GATT shadows: service ffe0
 * with ffe1 (write; notify in the bootloader) and ffe2 (notify). GAIA commands get the replies a
 * test puts in {@link #replies}; after {@link #reboot()} it is a YModem receiver.
 */
final class SliderPeer extends BluetoothGattCallback {
    static final UUID SVC = uuid("ffe0"), WRITE = uuid("ffe1"), NOTIFY = uuid("ffe2");
    final String mac;
    final List<byte[]> written = new CopyOnWriteArrayList<>();
    final Map<Integer, byte[][]> replies = new HashMap<>();
    final ByteArrayOutputStream file = new ByteArrayOutputStream();
    String fileHeader;
    boolean bootloader, done, dropOnFile;
    private int eots;
    private byte[] pending = new byte[0];
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic write, notify;

    SliderPeer(String mac) {
        this.mac = mac;
    }

    private static UUID uuid(String s) {
        return UUID.fromString("0000" + s + "-0000-1000-8000-00805f9b34fb");
    }

    /** Accepts the connection the app is opening. */
    SliderPeer accept() {
        idle();
        List<BluetoothGatt> gatts = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)).getBluetoothGatts();
        gatt = gatts.get(gatts.size() - 1);
        ShadowBluetoothGatt s = Shadow.extract(gatt);
        BluetoothGattService service = new BluetoothGattService(SVC, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        write = characteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        notify = characteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        s.addDiscoverableService(service);
        s.allowCharacteristicNotification(write);
        s.allowCharacteristicNotification(notify);
        app = s.getGattCallback();
        s.setGattCallback(this);
        s.notifyConnection(mac);
        idle();
        return this;
    }

    private static BluetoothGattCharacteristic characteristic(UUID id, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(id, properties, 0);
        c.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), 0));
        return c;
    }

    /** The power key held down: the link drops and the slider comes back in its bootloader. */
    void reboot() {
        bootloader = true;
        ((ShadowBluetoothGatt) Shadow.extract(gatt)).notifyDisconnection(mac);
        idle();
    }

    /** A frame from the slider to the app on the notify characteristic. */
    void send(byte[] frame) {
        app.onCharacteristicChanged(gatt, notify, frame);
    }

    static byte[] frame(int cmd, int... payload) {
        byte[] f = new byte[8 + payload.length];
        f[0] = (byte) 0xFF;
        f[1] = 1;
        f[3] = (byte) f.length;
        f[5] = 1;
        f[6] = (byte) (cmd >> 8);
        f[7] = (byte) cmd;
        for (int i = 0; i < payload.length; i++) {
            f[8 + i] = (byte) payload[i];
        }
        return f;
    }

    void reply(int cmd, byte[]... frames) {
        replies.put(cmd, frames);
    }

    boolean got(int cmd, int... payload) {
        byte[] f = frame(cmd, payload);
        for (byte[] w : written) {
            if (Arrays.equals(w, f)) {
                return true;
            }
        }
        return false;
    }

    int count(int cmd) {
        int n = 0;
        for (byte[] w : written) {
            n += command(w) == cmd ? 1 : 0;
        }
        return n;
    }

    private static int command(byte[] w) {
        return w.length >= 8 && w[0] == (byte) 0xFF ? ((w[6] & 0xff) << 8) | (w[7] & 0xff) : -1;
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
        byte[] value = c.getValue().clone();
        written.add(value);
        app.onCharacteristicWrite(g, c, status);
        if (bootloader) {
            receive(value);
        } else if (replies.containsKey(command(value))) {
            for (byte[] f : replies.get(command(value))) {
                send(f);
            }
        }
    }

    /** YModem receiver: '1' starts it with 'C'; blocks are ACKed, the first EOT is NAKed. */
    private void receive(byte[] value) {
        byte[] all = new byte[pending.length + value.length];
        System.arraycopy(pending, 0, all, 0, pending.length);
        System.arraycopy(value, 0, all, pending.length, value.length);
        pending = all;
        while (pending.length > 0) {
            int first = pending[0] & 0xff, used = 1;
            if (first == '1') {
                app.onCharacteristicChanged(gatt, write, new byte[]{'C'});
            } else if (first == 0x04) {
                app.onCharacteristicChanged(gatt, write, eots++ == 0 ? new byte[]{0x15} : new byte[]{0x06, 'C'});
            } else if (first == 0xFF && pending.length > 3) {
                used = pending[3]; // a GAIA frame sent to the bootloader is ignored
            } else if (first == 0x01 || first == 0x02) {
                int size = first == 0x01 ? 128 : 1024;
                if (pending.length < size + 5) {
                    return;
                }
                used = size + 5;
                if (pending[1] != 0) {
                    file.write(pending, 3, size);
                    app.onCharacteristicChanged(gatt, write, new byte[]{0x06});
                } else if (dropOnFile) {
                    ((ShadowBluetoothGatt) Shadow.extract(gatt)).notifyDisconnection(mac);
                    return;
                } else if (eots == 0) {
                    fileHeader = new String(pending, 3, size).trim();
                    app.onCharacteristicChanged(gatt, write, new byte[]{0x06, 'C'});
                } else {
                    done = true;
                    app.onCharacteristicChanged(gatt, write, new byte[]{0x06});
                }
            }
            pending = Arrays.copyOfRange(pending, Math.min(used, pending.length), pending.length);
        }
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

    @Override
    public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
        app.onMtuChanged(g, mtu, status);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (clock included) until the condition holds; pool threads run meanwhile. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                Assert.fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

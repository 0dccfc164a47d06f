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
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The slider at the far end of the link, played through Robolectric's GATT shadows: service ffe0
 * with ffe1 (write; notify in the bootloader) and ffe2 (notify). Like a GATT server it notifies
 * only on characteristics whose notifications the app turned on. It keeps the state the app's GAIA
 * commands set (position, A and B, mode, run) and answers from it; {@link #report()} is one of its
 * periodic run reports. After {@link #reboot} it is a YModem receiver.
 */
final class SliderPeer extends BluetoothGattCallback {
    static final UUID SVC = uuid("ffe0"), WRITE = uuid("ffe1"), NOTIFY = uuid("ffe2");
    static final int LENGTH = 40000, JOG = 10000, STEP = 1000;
    final String mac;
    final List<byte[]> written = new CopyOnWriteArrayList<>();
    /** Device state: firmware 1.2 of fwType, A at 0 and B at 20000, at A, battery 70 %. */
    int fwType, battery = 70, power = 2, mode = 1, jog, shots, reports;
    long pos, a, b = 20000, target = -1;
    boolean running;
    /** Bootloader: what YModem delivered, the "name NUL size" of block 0, and whether the batch ended. */
    final ByteArrayOutputStream file = new ByteArrayOutputStream();
    String fileHeader;
    boolean bootloader, done, dropOnFile;
    private int eots, block;
    private byte[] pending = new byte[0];
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic write, notify;
    private final Set<UUID> subscribed = ConcurrentHashMap.newKeySet();

    SliderPeer(String mac, int fwType) {
        this.mac = mac;
        this.fwType = fwType;
    }

    private static UUID uuid(String s) {
        return UUID.fromString("0000" + s + "-0000-1000-8000-00805f9b34fb");
    }

    /** Accepts the connection the app is opening. */
    SliderPeer accept() {
        waitFor("the app's connect", () -> latest() != null && latest() != gatt);
        gatt = latest();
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

    private BluetoothGatt latest() {
        List<BluetoothGatt> gatts = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)).getBluetoothGatts();
        return gatts.isEmpty() ? null : gatts.get(gatts.size() - 1);
    }

    private static BluetoothGattCharacteristic characteristic(UUID id, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(id, properties, 0);
        c.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), 0));
        return c;
    }

    /**
     * The power key held down: the slider restarts in its bootloader. Its Bluetooth module keeps
     * the link, or the link drops (and the app must connect again).
     */
    void reboot(boolean keepLink) {
        bootloader = true;
        if (!keepLink) {
            subscribed.clear();
            ((ShadowBluetoothGatt) Shadow.extract(gatt)).notifyDisconnection(mac);
        }
        idle();
    }

    /** A frame from the slider to the app on the notify characteristic. */
    void send(byte[] frame) {
        notify(notify, frame);
    }

    private void notify(BluetoothGattCharacteristic c, byte[] value) {
        if (subscribed.contains(c.getUuid())) {
            app.onCharacteristicChanged(gatt, c, value);
        }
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

    /** Big-endian bytes of v, as the frames carry their numbers. */
    private static int[] be(long v, int n) {
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            out[i] = (int) (v >> (8 * (n - 1 - i))) & 0xff;
        }
        return out;
    }

    private static int[] join(int[]... parts) {
        int[] all = new int[0];
        for (int[] p : parts) {
            int at = all.length;
            all = Arrays.copyOf(all, at + p.length);
            System.arraycopy(p, 0, all, at, p.length);
        }
        return all;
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
        } else if (command(value) >= 0) {
            answer(command(value), Arrays.copyOfRange(value, 8, value.length));
        }
    }

    /** The slider's side of each GAIA command: change the state, answer from it. */
    private void answer(int cmd, byte[] p) {
        int arg = p.length > 0 ? p[0] : 0;
        switch (cmd) {
            case 0x0001:
                mode = arg;
                break;
            case 0x0A01:
                send(frame(0x8A01, 1, 2, fwType));
                send(frame(0x8A02, join(be(a, 4), be(b, 4), new int[]{100}, be(pos, 4), new int[]{2}, be(1, 2), be(2, 2), be(120, 2), new int[]{1})));
                break;
            case 0x0401:
                send(frame(0x8401, battery));
                break;
            case 0x0402:
                send(frame(0x8402, power));
                break;
            case 0x0B01:
                send(frame(0x8B01, join(new int[]{mode}, be(a, 4), be(b, 4))));
                break;
            case 0x0108: // read the memorised A/B (no payload) or clear A and B
                if (p.length == 0) {
                    send(frame(0x8108, b != a ? 0 : 1));
                } else {
                    a = b = pos;
                }
                break;
            case 0x0101:
                jog = arg;
                send(frame(0x8101, jog));
                break;
            case 0x0102:
                pos = Math.max(0, Math.min(LENGTH, pos + (jog == 1 ? -JOG : jog == 2 ? JOG : 0)));
                send(frame(0x8102, jog));
                jog = 0;
                break;
            case 0x0103:
                a = pos;
                send(frame(0x8103, be(a, 4)));
                break;
            case 0x0104:
                if (Math.abs(pos - a) < STEP) {
                    send(frame(0x8109));
                } else {
                    b = pos;
                    send(frame(0x8104, be(b, 4)));
                }
                break;
            case 0x0503:
                send(frame(0x8503, pos == a ? 1 : pos == b ? 2 : 0));
                break;
            case 0x0201: // 1 run to B, 2 run to A, 0 let the run go
                target = arg == 1 ? b : arg == 2 ? a : -1;
                running = target >= 0;
                reports = 0;
                break;
            case 0x0202:
                running = arg == 1 && target >= 0;
                break;
            case 0x0301: // interval, settle, pause, fps, total seconds: fps x total shots
                shots = p.length < 10 ? 0 : ((p[6] & 0xff) << 8 | (p[7] & 0xff)) * ((p[8] & 0xff) << 8 | (p[9] & 0xff));
                break;
            default:
        }
    }

    /**
     * One run report of the slider: while running it moves a step towards the run's end (in
     * timelapse one shot's distance) and reports position, run time, shots and direction; at the
     * end it stops and reports the end. False when it was not running.
     */
    boolean report() {
        if (!running) {
            return false;
        }
        long step = mode == 3 && shots > 0 ? Math.max(1, Math.abs(b - a) / shots) : STEP;
        pos = target > pos ? Math.min(target, pos + step) : Math.max(target, pos - step);
        reports++;
        send(frame(0x8208, join(be(pos, 4), be(reports * 10L, 3), be(mode == 3 ? reports : 0, 2), new int[]{target == b ? 1 : 2})));
        if (pos == target) {
            running = false;
            send(frame(0x8503, pos == a ? 1 : 2));
        }
        idle();
        return true;
    }

    /**
     * YModem receiver: '1' starts it with 'C'; a block with a wrong number or CRC is NAKed, block 0
     * gives "name NUL size", the first EOT is NAKed, and an empty block 0 ends the batch, when the
     * file is cut to its size.
     */
    private void receive(byte[] value) {
        byte[] all = new byte[pending.length + value.length];
        System.arraycopy(pending, 0, all, 0, pending.length);
        System.arraycopy(value, 0, all, pending.length, value.length);
        pending = all;
        while (pending.length > 0) {
            int first = pending[0] & 0xff, used = 1;
            if (first == '1') {
                boot('C');
            } else if (first == 0x04) {
                block = eots++ == 0 ? block : 0;
                boot(eots == 1 ? new int[]{0x15} : new int[]{0x06, 'C'});
            } else if (first == 0xFF && pending.length > 3) {
                used = pending[3]; // a GAIA frame sent to the bootloader is ignored
            } else if (first == 0x01 || first == 0x02) {
                int size = first == 0x01 ? 128 : 1024;
                if (pending.length < size + 5) {
                    return;
                }
                used = size + 5;
                int number = pending[1] & 0xff, crc = (pending[size + 3] & 0xff) << 8 | (pending[size + 4] & 0xff);
                if (number != (~pending[2] & 0xff) || number != (block & 0xff) || crc != crc16(pending, 3, size)) {
                    boot(0x15);
                } else if (block > 0) {
                    file.write(pending, 3, size);
                    block++;
                    boot(0x06);
                } else if (dropOnFile) {
                    subscribed.clear();
                    ((ShadowBluetoothGatt) Shadow.extract(gatt)).notifyDisconnection(mac);
                    return;
                } else if (eots == 0) {
                    fileHeader = new String(pending, 3, size).replaceAll("\0+$", "");
                    block = 1;
                    boot(0x06, 'C');
                } else {
                    byte[] data = file.toByteArray();
                    file.reset();
                    file.write(data, 0, Math.min(data.length, Integer.parseInt(fileHeader.substring(fileHeader.indexOf(0) + 1))));
                    done = true;
                    boot(0x06);
                }
            }
            pending = Arrays.copyOfRange(pending, Math.min(used, pending.length), pending.length);
        }
    }

    /** The bootloader's answer, on the characteristic the app writes to. */
    private void boot(int... bytes) {
        byte[] out = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            out[i] = (byte) bytes[i];
        }
        notify(write, out);
    }

    /** CRC-16/XMODEM, the receiver's own check of each block (not the sender's code). */
    private static int crc16(byte[] data, int offset, int length) {
        int crc = 0;
        for (int i = offset; i < offset + length; i++) {
            crc ^= (data[i] & 0xff) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xffff;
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
        if (Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            subscribed.add(d.getCharacteristic().getUuid());
        } else {
            subscribed.remove(d.getCharacteristic().getUuid());
        }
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

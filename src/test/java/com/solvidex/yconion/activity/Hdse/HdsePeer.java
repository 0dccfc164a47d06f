/*
 * Stands in for the device behind Robolectric's Bluetooth shadows so tests can run the app's real
 * BLE code paths. A test first constructs the peer, which resets the app's singletons and caches
 * its advertisement. It then hands a model to connect(), which puts this object between the shadow
 * GATT and the app's callback. After that, every write the app makes comes through
 * onCharacteristicWrite, is reassembled into a frame, logged in commands, applied to the public
 * motor fields and answered through reply() as notifications to the app's callback. The static
 * idle, run and waitFor helpers advance the main looper and real time together, so replies and
 * delayed pool-thread sends are processed before assertions.
 */
package com.solvidex.yconion.activity.Hdse;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;

import com.solvidex.yconion.BLEManager;
import com.solvidex.yconion.model.YCDevice;
import com.solvidex.yconion.myModel.utils.SubPackUtils;
import com.solvidex.yconion.utils.ByteUtils1;
import com.solvidex.yconion.utils.MyCRC16MDUtils;
import com.solvidex.yconion.utils.MyCRC16MDUtils2;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Plays an HDSE slider or HolderV2 pan head over Robolectric's Bluetooth shadows: it advertises a
 * serial, takes the app's frames (00 whole, or 40/80/C0 pieces; one with a wrong CRC is dropped),
 * keeps a small motor state and answers each command with the reply frame (command | 0x8000) that
 * the models' own parsers read. Firmware chunks (78F1) are written into {@link #image} at their
 * address; the final 78F2 flashes it only if its length and MD5 match what arrived.
 */
public class HdsePeer extends BluetoothGattCallback {
    /**
     * Service and characteristic UUIDs offered to the app during discovery; writes arrive on WRITE
     * and replies are sent as NOTIFY changes.
     */
    static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");

    public final String mac;
    public final String sn = "0102030405060708";
    public final List<String> commands = new ArrayList<>();
    /**
     * Motor state that commands read and change. Tests set these fields before a run and assert on
     * them afterwards.
     */
    public int battery = 80, function = 1, dir, speed, location, locationA, locationB, loop = 1;
    public String firmware = "00010107";
    public int boot;
    /**
     * Three 4-byte fields stored by 0209 and returned by 020A. The first is the distance that each
     * 0002 poll advances a timelapse run.
     */
    public String parameter = "000000000000000000000000";
    /**
     * Stored by 0205 and returned by 0206. The 0201 handler takes its start or end position from
     * this value, depending on direction.
     */
    public String step = "000000000000000000000000000000000000000000";
    /**
     * With silent set, frames are still logged but never answered. flashed records whether the
     * last 78F2 matched the received image.
     */
    public boolean silent, flashed;
    public byte[] image = new byte[0];
    public int target;
    /**
     * Jog amount from the last 0101, used and cleared by the next 0102.
     */
    private int moving;
    /**
     * Hex of the pieces after a 40 piece, without their tag bytes, kept until a C0 piece completes
     * the frame.
     */
    private String partial = "";
    private BluetoothGatt gatt;
    /**
     * The app's own callback, saved by attach so that each shadow event can be passed on to it.
     */
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;

    /** A fresh EventBus and BLEManager for each test, as at app start, and the advertisement the scan would cache. */
    public HdsePeer(String mac, String type) throws Exception {
        this.mac = mac;
        // Clears the EventBus and BLEManager singletons through reflection, so each test starts
        // with fresh instances and none of a previous test's subscribers or devices remain.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Field manager = BLEManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
        BLEManager ble = BLEManager.getInstance(RuntimeEnvironment.getApplication());
        ble.getAllSearched().add(mac);
        // Puts the peer's address and scan code where the app's scan would have left them, so a
        // model built for this address can find them.
        ble.getAddressToScanCodeMap().put(mac, "0DFF0405" + type + sn);
    }

    /** Connects the model as ConnectingActivity does and lets the shadow GATT answer. */
    public void connect(YCDevice device) {
        device.connect();
        idle();
        // Takes the first GATT that the model's connect opened on this address.
        attach(shadowOf(shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)).getBluetoothGatts().get(0)));
    }

    private void attach(ShadowBluetoothGatt shadow) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // Adds the standard 2902 client configuration descriptor, so the app can write it to turn
        // notifications on.
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        app = shadow.getGattCallback();
        // Must come before notifyConnection, so that the connection event passes through this
        // object and gatt is recorded before any reply needs it.
        shadow.setGattCallback(this);
        shadow.notifyConnection(mac);
        idle();
    }

    /** The device restarts after an update: the link drops, the app reconnects and the new GATT is answered again. */
    public void reboot() {
        // Drops the current link, then idles so the app can react and open a new connection.
        shadowOf(gatt).notifyDisconnection(mac);
        idle();
        List<BluetoothGatt> gatts = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)).getBluetoothGatts();
        // Answers the newest GATT, the one opened by the app's reconnect, not the old one.
        attach(shadowOf(gatts.get(gatts.size() - 1)));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets pool threads sleep through their waits while the main looper and its clock keep pace. */
    public static void run(long ms) throws InterruptedException {
        // Each 20 ms step sleeps in real time for pool threads and moves the looper's clock by the
        // same amount, so run(1300) is 65 steps.
        for (long t = 0; t < ms; t += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Drains whatever became due during the last step.
        idle();
    }

    /** Runs as run() does until the condition holds (what pool threads send after their sleeps), for at most 5 s. */
    public static void waitFor(BooleanSupplier ok) throws InterruptedException {
        // Checks every 20 ms for at most 250 steps. On timeout it returns without error, and the
        // caller's assertion reports the failure.
        for (int t = 0; t < 5000 && !ok.getAsBoolean(); t += 20) {
            run(20);
        }
    }

    public boolean sent(String cmd) {
        return commands.contains(cmd);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
        // Keeps the GATT from the connection event; reply() uses it for every notification.
        gatt = g;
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

    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
        String piece = ByteUtils1.bytes2HexStr(c.getValue()).toUpperCase();
        // The app sees its write complete before any reply notification for that frame is
        // delivered.
        app.onCharacteristicWrite(g, c, status);
        String head = piece.substring(0, 2);
        if (head.equals("00")) {
            frame(piece.substring(2));
        } else if (head.equals("40")) {
            partial = piece.substring(2);
        } else {
            partial += piece.substring(2);
            if (head.equals("C0")) {
                frame(partial);
            }
        }
    }

    /** tag(2) serial(8) length(2) command(2) payload, CRC(2). */
    private void frame(String f) {
        // CRC-XMODEM over the whole frame, its trailing CRC included, comes out as 0 for an intact
        // frame. Anything else is dropped without being logged.
        if (!MyCRC16MDUtils.CRC16_XMODEM(ByteUtils1.hexStr2Bytes(f)).equals("0")) {
            return;
        }
        // Offsets are in hex characters: 5A02 at 0–4, serial at 4–20, payload length in bytes at
        // 20–24, command at 24–28, then the payload.
        int len = Integer.parseInt(f.substring(20, 24), 16);
        String cmd = f.substring(24, 28);
        String p = f.substring(28, 28 + len * 2);
        // Logged before the silent check, so a silent peer still records what the app sent.
        commands.add(cmd);
        if (silent) {
            return;
        }
        String r;
        switch (cmd) {
            case "0002":
                if (function == 3 && location != target) {
                    // Parsed as unsigned and then cast to int, so ffffff9c becomes −100. Math.max
                    // then turns any distance of zero or less into a step of 1, which keeps the
                    // run moving.
                    int each = Math.max(1, (int) Long.parseLong(parameter.substring(0, 8), 16));
                    // Snaps to the target when it is within one step. For example, with a step of
                    // 100, 11950 goes to 12000 rather than past it.
                    location = Math.abs(target - location) <= each ? target : location + (target > location ? each : -each);
                }
                // Battery, function and direction take 1 byte each, speed and location 4 bytes
                // each, followed by a fixed 4-byte tail.
                r = hex(battery, 2) + hex(function, 2) + hex(dir, 2) + hex(speed, 8) + hex(location, 8) + "00000001";
                break;
            case "0101":
                // A payload of 18700 moves the next 0102 by 1870.
                moving = (int) Long.parseLong(p, 16);
                r = "";
                break;
            case "0102":
                location += moving / 10;
                moving = 0;
                r = hex(location, 8);
                break;
            case "0111":
                int index = Integer.parseInt(p.substring(0, 4), 16);
                if (index == 0) {
                    locationA = location;
                } else if (index == 1) {
                    locationB = location;
                }
                // The reply echoes the 2-byte index with the stored position; an index other than
                // 0 or 1 changes nothing and reports 0.
                r = p.substring(0, 4) + hex(index == 0 ? locationA : index == 1 ? locationB : 0, 8);
                break;
            case "0201":
                function = Integer.parseInt(p.substring(0, 2), 16);
                dir = Integer.parseInt(p.substring(2, 4), 16);
                // Step: no(2) mode(1) origin(4) destination(4) ...; video runs arrive at once,
                // timelapse runs advance one shot distance per status poll.
                target = (int) Long.parseLong(dir == 0 ? step.substring(14, 22) : step.substring(6, 14), 16);
                // Only a timelapse run (function 3) stays put here, and it is advanced later by
                // the 0002 polls.
                if (function != 3) {
                    location = target;
                }
                r = p;
                break;
            case "0202":
                r = hex(function, 2) + hex(dir, 2) + "00010001";
                break;
            case "0203":
                loop = Integer.parseInt(p, 16);
                r = p;
                break;
            case "0204":
                r = hex(loop, 4);
                break;
            case "0205":
                step = p;
                r = "";
                break;
            case "0206":
                r = step;
                break;
            case "0209":
                parameter = p;
                r = p;
                break;
            case "020A":
                r = parameter;
                break;
            case "7003": // V1 head status: battery, function, run flag (idle), speed, position, action
                r = hex(battery, 2) + hex(function, 2) + "00" + hex(speed, 8) + hex(location, 8) + "0000";
                break;
            case "7004":
                r = hex(battery, 2);
                break;
            case "78F1": // address(4) length(2) data
                int at = (int) Long.parseLong(p.substring(0, 8), 16), n = Integer.parseInt(p.substring(8, 12), 16);
                // Grows the image to cover each chunk. Chunks may therefore arrive in any order,
                // and any gap stays zero-filled until it is written.
                image = Arrays.copyOf(image, Math.max(image.length, at + n));
                System.arraycopy(ByteUtils1.hexStr2Bytes(p.substring(12, 12 + n * 2)), 0, image, at, n);
                r = p;
                break;
            case "78F2": // image length(4) and MD5(16)
                // The length has to equal exactly the bytes received, and the MD5 is compared
                // without regard to case.
                flashed = Long.parseLong(p.substring(0, 8), 16) == image.length && p.substring(8).equalsIgnoreCase(md5(image));
                r = p;
                break;
            case "7803":
                r = "0001" + firmware + "00000001" + hex(boot, 2);
                break;
            default:
                r = p;
        }
        // The reply code sets the top bit of the command, so 0002 is answered as 8002 and 0111 as
        // 8111. The payload is prefixed with a 00 byte.
        reply(Integer.toHexString(Integer.parseInt(cmd, 16) | 0x8000).toUpperCase(), "00" + r);
    }

    public void reply(String code, String payload) {
        // The length field counts payload bytes, which is half the hex length.
        byte[] bytes = MyCRC16MDUtils2.copy4("5A02" + sn + hex(payload.length() / 2, 4) + code + payload);
        String all = ByteUtils1.bytes2HexStr(bytes);
        List<String> pieces = new ArrayList<>();
        // A reply of up to 20 bytes goes out as a single notification; longer ones are split by
        // SubPackUtils.fenBaoSend into several.
        if (bytes.length <= 20) {
            pieces.add(all);
        } else {
            pieces.addAll(SubPackUtils.fenBaoSend(all));
        }
        for (String piece : pieces) {
            app.onCharacteristicChanged(gatt, notify, ByteUtils1.hexStr2Bytes(piece));
        }
    }

    private static String md5(byte[] data) {
        try {
            return ByteUtils1.bytes2HexStr(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
    }

    static String hex(int v, int digits) {
        // Zero-pads to the width and keeps only the last digits, so negative values wrap to two's
        // complement: hex(-1, 4) formats ffffffff and returns ffff.
        String s = String.format("%0" + digits + "x", v);
        return s.substring(s.length() - digits);
    }
}

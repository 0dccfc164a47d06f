package com.solvidex.yconion.activity.brushless;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.solvidex.yconion.utils.ByteUtils1;
import com.solvidex.yconion.utils.MyCRC16MDUtils;
import com.solvidex.yconion.utils.MyCRC16MDUtils2;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

/**
 * Plays the gimbal over Robolectric's Bluetooth shadows: advertises its serial number (maker data
 * 1284), serves FFE0/FFE1/FFE2, reassembles each frame the app writes (markers 00/40/80/C0, CRC
 * checked) and answers with a "5a02" frame the model's own parser reads. It keeps what the frames
 * set: a jog moves it by a tenth of its speed, a started run takes it at once to the end of the last
 * step it took (a step faster than 40000 it refuses), and firmware chunks build the flashed image.
 */
public final class BrushlessDevice {
    static final String SN = "0a0b0c0d0e0f1011";
    final String mac;
    /** Each whole frame the app wrote, as upper-case "command payload". */
    final List<String> frames = new ArrayList<>();
    String firmware = "00010005", controlFirmware = "00010003";
    int boot, battery = 80, function = 1, action, location, mount, moving;
    /** Origin and destination of the last step taken; null after a refused one. */
    int[] step;
    /** Images flashed to the screen [0] and the control board [1], and the length and MD5 each final frame gave. */
    final byte[][] images = {new byte[0], new byte[0]};
    final String[] confirmed = new String[2];
    private String partial = "";
    private BluetoothGatt gatt;
    private final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(uuid("ffe2"), 16, 0);

    BrushlessDevice(String mac) {
        this.mac = mac;
    }

    /** Advertises to the scans running (the home screen's), its serial number in the maker data. */
    void advertise() {
        advertise(mac, "0dff0405" + "0105" + SN);
    }

    /** Accepts the link the app opened (ConnectingActivity's connect). */
    void accept() {
        idle(Duration.ZERO);
        List<BluetoothGatt> gatts = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)).getBluetoothGatts();
        gatt = gatts.get(gatts.size() - 1);
        BluetoothGattService service = new BluetoothGattService(uuid("ffe0"), 0);
        Handler main = new Handler(Looper.getMainLooper());
        service.addCharacteristic(new BluetoothGattCharacteristic(uuid("ffe1"), BluetoothGattCharacteristic.PROPERTY_WRITE, 0) {
            @Override
            public boolean setValue(byte[] value) {
                byte[] copy = value.clone();
                main.post(() -> onWrite(copy));
                return super.setValue(value);
            }
        });
        notify.addDescriptor(new BluetoothGattDescriptor(uuid("2902"), 0));
        service.addCharacteristic(notify);
        ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        shadow.notifyConnection(mac);
        idle(Duration.ZERO);
        idle(Duration.ZERO);
    }

    private static UUID uuid(String s) {
        return UUID.fromString("0000" + s + "-0000-1000-8000-00805f9b34fb");
    }

    private static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /** Delivers an advertisement with the given scan record (hex) to every scan the app is running. */
    public static void advertise(String mac, String record) {
        try {
            Method parse = ScanRecord.class.getDeclaredMethod("parseFromBytes", byte[].class);
            parse.setAccessible(true);
            ScanRecord scanRecord = (ScanRecord) parse.invoke(null, (Object) ByteUtils1.hexStr2Bytes(record));
            ShadowBluetoothLeScanner scanner = Shadow.extract(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
            for (ScanCallback cb : new ArrayList<>(scanner.getScanCallbacks())) {
                cb.onScanResult(1, new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac), scanRecord, -50, 0));
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idle(Duration.ZERO);
    }

    /** Runs the main looper (20 ms of clock per round) and waits for the app's pool threads. */
    static void await(BooleanSupplier done) {
        for (int i = 0; i < 600; i++) {
            idle(Duration.ofMillis(20));
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    long count(String prefix) {
        return frames.stream().filter(f -> f.startsWith(prefix)).count();
    }

    boolean wrote(String prefix) {
        return count(prefix) > 0;
    }

    void awaitFrame(String prefix) {
        try {
            await(() -> wrote(prefix));
        } catch (AssertionError e) {
            throw new AssertionError("no " + prefix + " in " + frames);
        }
    }

    /** Notifies a reply frame: command id and payload (status byte first). */
    void reply(String cmd, String payload) {
        String frame = "5a02" + SN + String.format("%04x", payload.length() / 2) + cmd + payload;
        ShadowBluetoothGatt shadow = Shadow.extract(gatt);
        shadow.getGattCallback().onCharacteristicChanged(gatt, notify, MyCRC16MDUtils2.copy4(frame));
    }

    private void onWrite(byte[] value) {
        String hex = ByteUtils1.toHexString(value), marker = hex.substring(0, 2);
        partial = marker.equals("00") || marker.equals("40") ? hex.substring(2) : partial + hex.substring(2);
        if (!marker.equals("00") && !marker.equals("C0")
                || !MyCRC16MDUtils.CRC16_XMODEM(ByteUtils1.hexStr2Bytes(partial)).equals("0")) return;
        String cmd = partial.substring(24, 28), p = partial.substring(28, 28 + Integer.parseInt(partial.substring(20, 24), 16) * 2);
        frames.add(cmd + " " + p);
        String hex8 = "%08X", answer = Integer.toHexString(Integer.parseInt(cmd, 16) | 0x8000).toUpperCase();
        switch (cmd) {
            case "7803": reply(answer, "000001" + firmware + "00000001" + String.format("%02X", boot)); break;
            case "7004": reply(answer, String.format("%04X", battery)); break;
            case "0002": reply(answer, String.format("00%02X00%02X%02X00000000" + hex8 + "000000000000", battery, function, action, location)); break;
            case "0101": moving = (int) Long.parseLong(p, 16); reply(answer, "00"); break;
            case "0102": location += moving / 10; moving = 0; reply(answer, "00" + String.format(hex8, location)); break;
            case "0111": mount = Integer.parseInt(p.substring(4), 16); reply(answer, "00" + p); break;
            case "0112": reply(answer, "00E001" + String.format(hex8, mount)); break;
            case "0202": reply(answer, String.format("00%02X%02X00010001", function, action)); break;
            case "0205":
                step = Long.parseLong(p.substring(22, 30), 16) > 40000 ? null
                        : new int[]{(int) Long.parseLong(p.substring(6, 14), 16), (int) Long.parseLong(p.substring(14, 22), 16)};
                reply(answer, step == null ? "0A" : "00");
                break;
            case "0201":
                if (p.length() == 12 && step != null) {   // a run: direction 0 to the step's destination, 1 back to its origin
                    function = Integer.parseInt(p.substring(0, 2), 16);
                    action = Integer.parseInt(p.substring(2, 4), 16);
                    location = step[action == 0 ? 1 : 0];
                }
                reply(answer, (p.length() == 12 && step == null ? "0A" : "00") + p);
                break;
            case "7805":   // relayed to the control board: 01, then the inner command
                String inner = p.substring(2, 6);
                flash(1, inner, p.substring(6));
                if (inner.equals("7803")) reply(answer, "00F803000001" + controlFirmware + "00000001");
                else if (!inner.equals("78F2")) reply(answer, "00F" + inner.substring(1));
                break;
            case "78F2": flash(0, cmd, p); break;
            case "78F1": flash(0, cmd, p); reply(answer, "00"); break;
            default: reply(answer, "00" + p); break;
        }
    }

    private void flash(int board, String cmd, String p) {
        if (cmd.equals("78F2")) confirmed[board] = p;
        if (cmd.equals("78F1")) images[board] = write(images[board], p);
    }

    /** Puts a firmware chunk (start address, length, data) into the image it returns. */
    public static byte[] write(byte[] image, String chunk) {
        int at = Integer.parseInt(chunk.substring(0, 8), 16), n = Integer.parseInt(chunk.substring(8, 12), 16);
        byte[] out = Arrays.copyOf(image, Math.max(image.length, at + n));
        System.arraycopy(ByteUtils1.hexStr2Bytes(chunk.substring(12, 12 + 2 * n)), 0, out, at, n);
        return out;
    }

    /** The image rebuilt from the chunks is the asset, and the final frame gave its length and MD5. */
    public static void assertFlashed(byte[] image, String confirmed, String asset) throws Exception {
        byte[] file = RuntimeEnvironment.getApplication().getAssets().open(asset).readAllBytes();
        assertArrayEquals(file, image);
        String md5 = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(file)));
        assertEquals(String.format("%08X", file.length) + md5, confirmed);
    }
}

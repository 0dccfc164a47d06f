package com.solvidex.yconion.activity.brushless;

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

import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.solvidex.yconion.BLEManager;
import com.solvidex.yconion.model.Brushless;
import com.solvidex.yconion.utils.ByteUtils1;
import com.solvidex.yconion.utils.MyCRC16MDUtils2;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

/**
 * Plays the gimbal over Robolectric's Bluetooth shadows: advertises its serial number (maker data
 * 1284), serves FFE0/FFE1/FFE2, reassembles each frame the app writes (markers 00/40/80/C0) and
 * answers with a "5a02" frame the model's own parser reads. A started move arrives at once.
 */
final class BrushlessDevice {
    static final String SN = "0a0b0c0d0e0f1011";
    final String mac;
    final Brushless model;
    /** Each whole frame the app wrote, as upper-case "command payload". */
    final List<String> frames = new ArrayList<>();
    String firmware = "00010005", controlFirmware = "00010003";
    int boot, battery = 80, function = 1, location, target, dir;
    private String partial = "";
    private final BluetoothGatt gatt;
    private final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(uuid("ffe2"), 16, 0);

    BrushlessDevice(String mac) {
        this.mac = mac;
        advertise();
        // as ConnectingActivity builds a type 1 / subType 5 device, then connects it
        model = new Brushless("CHEESE", mac, RuntimeEnvironment.getApplication());
        model.connect();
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

    /** The home screen's scan keeps the advert the model reads its serial number from. */
    private void advertise() {
        BLEManager manager = BLEManager.getInstance(RuntimeEnvironment.getApplication());
        manager.scanBLE(new SearchResponse() {
            public void onSearchStarted() {}
            public void onDeviceFounded(SearchResult device) {}
            public void onSearchStopped() {}
            public void onSearchCanceled() {}
        });
        idle(Duration.ZERO);
        try {
            Method parse = ScanRecord.class.getDeclaredMethod("parseFromBytes", byte[].class);
            parse.setAccessible(true);
            ScanRecord record = (ScanRecord) parse.invoke(null, (Object) ByteUtils1.hexStr2Bytes("0dff0405" + "0105" + SN));
            ShadowBluetoothLeScanner scanner = Shadow.extract(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
            for (ScanCallback cb : new ArrayList<>(scanner.getScanCallbacks())) {
                cb.onScanResult(1, new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac), record, -50, 0));
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idle(Duration.ZERO);
        manager.cancelScan();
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
        if (!marker.equals("00") && !marker.equals("C0")) return;
        String cmd = partial.substring(24, 28), p = partial.substring(28, 28 + Integer.parseInt(partial.substring(20, 24), 16) * 2);
        frames.add(cmd + " " + p);
        String hex8 = "%08X";
        switch (cmd) {
            case "7803": reply("F803", "000001" + firmware + "00000001" + String.format("%02X", boot)); break;
            case "7004": reply("F004", String.format("%04X", battery)); break;
            case "0002": reply("8002", String.format("00%02X00%02X%02X00000000" + hex8 + "000000000000", battery, function, dir, location)); break;
            case "0102": reply("8102", "00" + String.format(hex8, location)); break;
            case "0107": case "0201": case "0209":
                if (cmd.equals("0201") && p.length() == 12) {
                    function = Integer.parseInt(p.substring(0, 2), 16);
                    location = target;
                }
                reply("8" + cmd.substring(1), "00" + p);
                break;
            case "0111": dir = Integer.parseInt(p.substring(4), 16); reply("8111", "00" + p); break;
            case "0112": reply("8112", "00E001" + String.format(hex8, dir)); break;
            case "0202": reply("8202", "00020000010001"); break;
            case "0205": target = (int) Long.parseLong(p.substring(14, 22), 16); reply("8205", "00"); break;
            case "0203": case "7801": case "78F0": case "78F1": reply(cmd.equals("0203") ? "8203" : "F" + cmd.substring(1), "00"); break;
            case "7805":
                String inner = p.substring(2, 6);
                if (inner.equals("7803")) reply("F805", "00F803000001" + controlFirmware + "00000001");
                else if (!inner.equals("78F2")) reply("F805", "00F" + inner.substring(1));
                break;
            default: break;
        }
    }
}

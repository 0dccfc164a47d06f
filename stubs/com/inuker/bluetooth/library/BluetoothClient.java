// Stand-in for the BluetoothKit library (com.inuker.bluetooth.library), which no registry serves; written from the app's calls.
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.response.BleChangeMtuResponse;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * BLE scanning and GATT access over android.bluetooth. Every client in the process shares one set
 * of connections, listeners and the current scan. Calls may come from any thread: they are handed
 * to the main looper, where all state changes and every callback to the caller happen. Per device,
 * GATT operations run one at a time, and wait while the device is still connecting.
 */
public class BluetoothClient {
    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int DEFAULT_MTU = 23, WANTED_MTU = 512;
    private static final int WRITE = 0, WRITE_NO_RSP = 1, NOTIFY = 2, UNNOTIFY = 3, MTU = 4;
    private static final Handler H = new Handler(Looper.getMainLooper());
    private static final Map<String, Conn> CONNS = Collections.synchronizedMap(new HashMap<>());
    private static final Map<String, List<BleConnectStatusListener>> STATUS = new HashMap<>();
    private static final Map<String, BleNotifyResponse> NOTIFY_RSP = new HashMap<>();
    private static final List<BluetoothStateListener> STATE = new ArrayList<>();
    private static BroadcastReceiver stateReceiver;
    private static Context stateContext;
    private static Search search;

    private final Context context;

    public BluetoothClient(Context context) {
        this.context = context.getApplicationContext();
    }

    private static BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    // ---- scanning ----

    /** Ends any running scan (its response gets onSearchCanceled), then starts this one. */
    public void search(SearchRequest request, SearchResponse response) {
        H.post(() -> {
            if (search != null) search.end(false);
            search = new Search(request, response);
            response.onSearchStarted();
            search.round();
        });
    }

    public void stopSearch() {
        H.post(() -> {
            if (search != null) search.end(false);
        });
    }

    private static class Search extends ScanCallback implements Runnable {
        private final SearchRequest request;
        private final SearchResponse response;
        private int roundsLeft;
        private BluetoothLeScanner scanner;

        Search(SearchRequest request, SearchResponse response) {
            this.request = request;
            this.response = response;
            roundsLeft = request.times;
        }

        void round() {
            roundsLeft--;
            scanner = adapter().getBluetoothLeScanner(); // null while Bluetooth is off: the round finds nothing
            if (scanner != null) scanner.startScan(this);
            H.postDelayed(this, request.duration);
        }

        private void stopScanner() {
            try {
                if (scanner != null) scanner.stopScan(this);
            } catch (IllegalStateException bluetoothTurnedOff) {
                // the scan already ended with the adapter
            }
            scanner = null;
        }

        @Override
        public void run() { // end of a round
            stopScanner();
            if (roundsLeft > 0) round();
            else end(true);
        }

        void end(boolean finished) {
            H.removeCallbacks(this);
            stopScanner();
            search = null;
            if (finished) response.onSearchStopped();
            else response.onSearchCanceled();
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            ScanRecord record = result.getScanRecord();
            String name = record == null ? null : record.getDeviceName();
            if (name == null) name = result.getDevice().getName();
            SearchResult found = new SearchResult(result.getDevice(), record == null ? null : record.getBytes(), name);
            H.post(() -> {
                if (search == this) response.onDeviceFounded(found);
            });
        }
    }

    // ---- connections ----

    /** Answers at once when already connected; otherwise when service discovery ends or the attempt fails. */
    public void connect(String mac, BleConnectResponse response) {
        H.post(() -> {
            Conn c = CONNS.get(mac);
            if (c == null) CONNS.put(mac, c = new Conn(mac));
            if (c.state == BluetoothProfile.STATE_CONNECTED) {
                response.onResponse(Constants.REQUEST_SUCCESS, new BleGattProfile(c.gatt.getServices()));
                return;
            }
            c.waiting.add(response);
            if (c.state == BluetoothProfile.STATE_DISCONNECTED) {
                c.state = BluetoothProfile.STATE_CONNECTING;
                c.gatt = adapter().getRemoteDevice(mac).connectGatt(context, false, c);
            }
        });
    }

    public void disconnect(String mac) {
        H.post(() -> {
            Conn c = CONNS.get(mac);
            if (c != null && c.gatt != null) {
                c.gatt.disconnect();
                c.drop(false);
            }
        });
    }

    /** Drops the device's cached services through the hidden BluetoothGatt.refresh(). */
    public void refreshCache(String mac) {
        H.post(() -> {
            Conn c = CONNS.get(mac);
            if (c == null || c.gatt == null) return;
            try {
                c.gatt.getClass().getMethod("refresh").invoke(c.gatt);
            } catch (Exception ignored) {
            }
        });
    }

    /** BluetoothProfile.STATE_CONNECTED (2) once services are discovered, STATE_CONNECTING (1) or STATE_DISCONNECTED (0). */
    public int getConnectStatus(String mac) {
        Conn c = CONNS.get(mac);
        return c == null ? BluetoothProfile.STATE_DISCONNECTED : c.state;
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        H.post(() -> {
            List<BleConnectStatusListener> list = STATUS.get(mac);
            if (list == null) STATUS.put(mac, list = new ArrayList<>());
            if (!list.contains(listener)) list.add(listener);
        });
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        H.post(() -> {
            List<BleConnectStatusListener> list = STATUS.get(mac);
            if (list != null) list.remove(listener);
        });
    }

    private static void tellStatus(String mac, int status) {
        List<BleConnectStatusListener> list = STATUS.get(mac);
        if (list == null) return;
        for (BleConnectStatusListener l : new ArrayList<>(list)) l.onConnectStatusChanged(mac, status);
    }

    public void registerBluetoothStateListener(BluetoothStateListener listener) {
        H.post(() -> {
            STATE.add(listener);
            if (stateReceiver != null && stateContext == context) return;
            stateContext = context;
            stateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    int s = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                    if (s != BluetoothAdapter.STATE_ON && s != BluetoothAdapter.STATE_OFF) return;
                    for (BluetoothStateListener l : new ArrayList<>(STATE)) l.onBluetoothStateChanged(s == BluetoothAdapter.STATE_ON);
                }
            };
            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            if (Build.VERSION.SDK_INT >= 33) context.registerReceiver(stateReceiver, filter, Context.RECEIVER_EXPORTED);
            else context.registerReceiver(stateReceiver, filter);
        });
    }

    public void unregisterBluetoothStateListener(BluetoothStateListener listener) {
        H.post(() -> STATE.remove(listener));
    }

    // ---- queued GATT operations ----

    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        enqueue(mac, new Op(WRITE, service, character, value, response));
    }

    public void writeNoRsp(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        enqueue(mac, new Op(WRITE_NO_RSP, service, character, value, response));
    }

    /** Turns notifications on; from now on values of (mac, service, character) go to response.onNotify. */
    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        H.post(() -> NOTIFY_RSP.put(mac + service + character, response));
        enqueue(mac, new Op(NOTIFY, service, character, null, response));
    }

    public void unnotify(String mac, UUID service, UUID character, BleUnnotifyResponse response) {
        H.post(() -> NOTIFY_RSP.remove(mac + service + character));
        enqueue(mac, new Op(UNNOTIFY, service, character, null, response));
    }

    /** Asks for the largest MTU (512); the response gets the MTU in force afterwards. */
    public void changeMTU(String mac, BleChangeMtuResponse response) {
        enqueue(mac, new Op(MTU, null, null, null, response));
    }

    /** Fails at once (-1) unless the device is connected or connecting. */
    private static void enqueue(String mac, Op op) {
        H.post(() -> {
            Conn c = CONNS.get(mac);
            if (c == null || c.state == BluetoothProfile.STATE_DISCONNECTED) {
                op.done(Constants.REQUEST_FAILED, DEFAULT_MTU);
            } else {
                c.queue.add(op);
                c.next();
            }
        });
    }

    private static class Op {
        final int kind;
        final UUID service, character;
        final byte[] value;
        final Object response;

        Op(int kind, UUID service, UUID character, byte[] value, Object response) {
            this.kind = kind;
            this.service = service;
            this.character = character;
            this.value = value;
            this.response = response;
        }

        /** 1: waiting for the GATT callback; 0 or -1: already finished with that code. */
        int start(BluetoothGatt gatt) {
            if (kind == MTU) return gatt.requestMtu(WANTED_MTU) ? 1 : -1;
            BluetoothGattService s = gatt.getService(service);
            BluetoothGattCharacteristic c = s == null ? null : s.getCharacteristic(character);
            if (c == null) return -1;
            if (kind == WRITE || kind == WRITE_NO_RSP) {
                c.setValue(value);
                c.setWriteType(kind == WRITE ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                        : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                return gatt.writeCharacteristic(c) ? 1 : -1;
            }
            boolean on = kind == NOTIFY;
            if (!gatt.setCharacteristicNotification(c, on)) return -1;
            BluetoothGattDescriptor d = c.getDescriptor(CCC);
            if (d == null) return 0;
            d.setValue(on ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            return gatt.writeDescriptor(d) ? 1 : -1;
        }

        void done(int code, int mtu) {
            if (response instanceof BleWriteResponse) ((BleWriteResponse) response).onResponse(code);
            else if (response instanceof BleNotifyResponse) ((BleNotifyResponse) response).onResponse(code);
            else if (response instanceof BleUnnotifyResponse) ((BleUnnotifyResponse) response).onResponse(code);
            else ((BleChangeMtuResponse) response).onResponse(code, mtu);
        }
    }

    /** One device's link. Fields change on the main thread only; GATT callbacks are posted there. */
    private static class Conn extends BluetoothGattCallback {
        final String mac;
        BluetoothGatt gatt;
        volatile int state = BluetoothProfile.STATE_DISCONNECTED;
        int mtu = DEFAULT_MTU;
        final List<BleConnectResponse> waiting = new ArrayList<>();
        final ArrayDeque<Op> queue = new ArrayDeque<>();
        Op current;

        Conn(String mac) {
            this.mac = mac;
        }

        void next() {
            while (current == null && state == BluetoothProfile.STATE_CONNECTED && !queue.isEmpty()) {
                Op op = queue.poll();
                int r = op.start(gatt);
                if (r == 1) current = op;
                else op.done(r, mtu);
            }
        }

        /** Ends the running operation when the callback is for it. */
        void finish(BluetoothGatt g, int status, boolean mtuCallback) {
            if (g != gatt || current == null || (current.kind == MTU) != mtuCallback) return;
            Op op = current;
            current = null;
            op.done(status == BluetoothGatt.GATT_SUCCESS ? Constants.REQUEST_SUCCESS : Constants.REQUEST_FAILED, mtu);
            next();
        }

        /** Closes the link and fails everything still waiting. failed: the link went down or the attempt
         *  failed, and the status listeners hear of it; else the app gave up, and they hear only of a link that was up. */
        void drop(boolean failed) {
            boolean tell = failed || state == BluetoothProfile.STATE_CONNECTED;
            state = BluetoothProfile.STATE_DISCONNECTED;
            if (gatt != null) gatt.close();
            gatt = null;
            mtu = DEFAULT_MTU;
            List<Op> ops = new ArrayList<>(queue);
            if (current != null) ops.add(0, current);
            current = null;
            queue.clear();
            List<BleConnectResponse> rs = new ArrayList<>(waiting);
            waiting.clear();
            if (tell) tellStatus(mac, Constants.STATUS_DISCONNECTED);
            for (Op op : ops) op.done(Constants.REQUEST_FAILED, DEFAULT_MTU);
            for (BleConnectResponse r : rs) r.onResponse(Constants.REQUEST_FAILED, null);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            H.post(() -> {
                if (g != gatt) return;
                if (newState != BluetoothProfile.STATE_CONNECTED) drop(true);
                else if (state != BluetoothProfile.STATE_CONNECTED && !g.discoverServices()) {
                    g.disconnect();
                    drop(true);
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            H.post(() -> {
                if (g != gatt || state == BluetoothProfile.STATE_CONNECTED) return;
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    g.disconnect();
                    drop(true);
                    return;
                }
                state = BluetoothProfile.STATE_CONNECTED;
                BleGattProfile profile = new BleGattProfile(g.getServices());
                List<BleConnectResponse> rs = new ArrayList<>(waiting);
                waiting.clear();
                tellStatus(mac, Constants.STATUS_CONNECTED);
                for (BleConnectResponse r : rs) r.onResponse(Constants.REQUEST_SUCCESS, profile);
                next();
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            H.post(() -> finish(g, status, false));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            H.post(() -> finish(g, status, false));
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int newMtu, int status) {
            H.post(() -> {
                if (g == gatt && status == BluetoothGatt.GATT_SUCCESS) mtu = newMtu;
                finish(g, status, true);
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            changed(c, c.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            changed(c, value);
        }

        private void changed(BluetoothGattCharacteristic c, byte[] value) {
            UUID service = c.getService().getUuid(), character = c.getUuid();
            byte[] copy = value.clone();
            H.post(() -> {
                BleNotifyResponse r = NOTIFY_RSP.get(mac + service + character);
                if (r != null) r.onNotify(service, character, copy);
            });
        }
    }
}

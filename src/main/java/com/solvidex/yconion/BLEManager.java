/*
 * Wraps one process-wide BluetoothClient that scans for BLE devices, connects them, subscribes to
 * their notifications and writes to them. A scan fills allSearched, deviceList and the static
 * addressToScanCodeMap. connectBLE records the YCDevice in allDevice, registers the shared status
 * listener, then connects and subscribes, so received bytes and state changes go back to that
 * YCDevice. The status listener keeps deviceHashMap matched to the connected set, and getDevice
 * and getAllConnectDevice read that map.
 */
package com.solvidex.yconion;

import android.content.Context;
import android.util.Log;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.Constants;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.solvidex.yconion.model.YCDevice;
import com.solvidex.yconion.utils.ByteUtils1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BLEManager {
    /**
     * Volatile so that the double-checked lock in getInstance sees a fully built instance.
     */
    private static volatile BLEManager instance;

    private BluetoothClient mClient;
    /**
     * The devices that are connected now, kept by the status listener; getDevice and
     * getAllConnectDevice look here, while allDevice holds every device passed to connectBLE.
     */
    public HashMap<String, YCDevice> deviceHashMap = new HashMap<>();
    private BleUnnotifyResponse mBleUnnotifyResponse = new BleUnnotifyResponse() {

        @Override
        public void onResponse(int code) {
        }
    };
    private BleConnectStatusListener mBleConnectStatusListener = new BleConnectStatusListener() {
        // connectBLE fills allDevice before it registers this listener, so the device is found by
        // address. STATUS_CONNECTED adds the device to deviceHashMap and any other status removes
        // it. The YCDevice is told of every change.
        @Override
        public void onConnectStatusChanged(String s, int i) {
            YCDevice device = allDevice.get(s);
            if (i == Constants.STATUS_CONNECTED) deviceHashMap.put(s, device); else deviceHashMap.remove(s);
            device.connectStateChange(i);
        }
    };

    private ArrayList<String> allSearched;
    private List<SearchResult> deviceList;
    /**
     * Static, so it outlives each search. Each address keeps the first scan record seen, converted
     * by ByteUtils1.bytes2HexStr, and later records for that address are ignored.
     */
    private static HashMap<String,String> addressToScanCodeMap = new HashMap<>();


    private BLEManager(Context context) {
        this.mClient = new BluetoothClient(context);
        allDevice = new HashMap<>();
        allSearched = new ArrayList<>();
        deviceList = new ArrayList<>();
    }
    public ArrayList<String> getAllSearched() {
        return allSearched;
    }

    public Map<String,String> getAddressToScanCodeMap() {
        return addressToScanCodeMap;
    }

    /**
     * Once created, the same instance is returned to every caller and later Contexts are ignored;
     * while only null Contexts have been passed, nothing is built and null is returned.
     */
    public static BLEManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BLEManager.class) {
                if (instance == null && context != null) {
                    instance = new BLEManager(context);
                }
            }
        }
        return instance;
    }
    /**
     * Takes the first of the connected devices. HashMap order is unspecified, so with two devices
     * connected either may come back; null means none is connected.
     */
    public YCDevice getDevice(){
        Collection<YCDevice> allConnectDevice = getAllConnectDevice();
        if(allConnectDevice.isEmpty()){
            return null;
        }else{
            return allConnectDevice.iterator().next();
        }
    }
    /**
     * A live view of the map's values, so it changes as the status listener adds and removes
     * devices.
     */
    public Collection<YCDevice> getAllConnectDevice(){
        return deviceHashMap.values();
    }


    public BluetoothClient getBleClient() {
        return mClient;
    }

    public void cancelScan() {
        mClient.stopSearch();
    }

    /**
     * onSearchStarted clears allSearched and deviceList, and only the first result per address is
     * passed to response, so a device is reported once per search. The request asks for a BLE scan
     * of 10000 ms, run 3 times.
     */
    public void scanBLE(SearchResponse response) {
        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(10000, 3).build();
        mClient.search(request, new SearchResponse() {
            @Override
            public void onSearchStarted() {
                allSearched.clear();
                deviceList.clear();
                response.onSearchStarted();
            }

            @Override
            public void onDeviceFounded(SearchResult device) {
                if (!allSearched.contains(device.getAddress())) {
                    allSearched.add(device.getAddress());
                    deviceList.add(device);
                    response.onDeviceFounded(device);
                }
                if(!addressToScanCodeMap.containsKey(device.getAddress())){
                    addressToScanCodeMap.put(device.getAddress(),ByteUtils1.bytes2HexStr(device.scanRecord));
                }

            }

            @Override
            public void onSearchStopped() {
                response.onSearchStopped();
            }

            @Override
            public void onSearchCanceled() {
                response.onSearchCanceled();
            }
        });
    }

    private static volatile int sendIndex = 1;

    /**
     * Increments before reading, so the first value is 2 and the sequence runs 2, 3, ... 127. At
     * 127 the increment gives 128, which exceeds 127 and resets to 1, so every value is within
     * 1..127.
     */
    public synchronized int getSendIndex() {
        sendIndex++;
        if (sendIndex > 127) {
            sendIndex = 1;
        }
        return sendIndex;
    }

    public int getConnectState(YCDevice device) {
       return mClient.getConnectStatus(device.getMac());
    }

    /**
     * allDevice is filled before the listener is registered because the listener reads the device
     * from it. The notify response calls onNotifityed, and each notification's bytes go to
     * onDataReceive. connectResponse ignores the result, so the device learns the outcome only
     * through the status listener.
     */
    public void connectBLE(YCDevice dev) {
        allDevice.put(dev.getMac(), dev);
        mClient.registerConnectStatusListener(dev.getMac(), mBleConnectStatusListener);
        mClient.connect(dev.getMac(),  connectResponse);
        mClient.unnotify(dev.getMac(), dev.getServiceUUID(), dev.getNotifyUUID(), new BleUnnotifyResponse() {
            @Override
            public void onResponse(int i) {
            }
        });
        mClient.notify(dev.getMac(), dev.getServiceUUID(), dev.getNotifyUUID(), new BleNotifyResponse() {
            @Override
            public void onResponse(int i) {
                dev.onNotifityed();
            }
            @Override
            public void onNotify(UUID uuid, UUID uuid1, byte[] bytes) {
                dev.onDataReceive(bytes);
            }
        });
    }

    private BleConnectResponse connectResponse = new BleConnectResponse() {
            @Override
            public void onResponse(int i, BleGattProfile bleGattProfile) {
            }
        };


    /**
     * deviceHashMap is cleared here and not left to the listener, which is unregistered right
     * after. allDevice keeps the entry.
     */
    public void disConnectBle(YCDevice device){
        mClient.refreshCache(device.getMac());
        mClient.disconnect(device.getMac());
        deviceHashMap.remove(device.getMac());
        mClient.unregisterConnectStatusListener(device.getMac(),mBleConnectStatusListener);
        mClient.unnotify(device.getMac(), device.getServiceUUID(), device.getNotifyUUID(), mBleUnnotifyResponse);
    };

    /**
     * The write's result code is ignored. The hex dump is logged at error level as soon as the
     * write is requested, not when it completes.
     */
    public void sendData(YCDevice device, final byte[] data) {
        mClient.write(device.getMac(), device.getServiceUUID(), device.getWriteUUID(), data, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
            }
        });
        Log.e("abc", "sendData== << " + ByteUtils1.bytes2HexStr(data));
    }
    /**
     * Uses the library's write without response and logs nothing.
     */
    public void sendDataNoRsp(YCDevice device, final byte[] data){
        mClient.writeNoRsp(device.getMac(), device.getServiceUUID(), device.getWriteUUID(), data, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
            }
        });
    }

    private HashMap<String, YCDevice> allDevice;

    /**
     * Reads allDevice, not deviceHashMap, so it returns any device ever passed to connectBLE,
     * whatever its state, or null for an unknown address.
     */
    public YCDevice getConnectedDevice(String mac) {
        if(allDevice.containsKey(mac)){
            return allDevice.get(mac);
        }else{
            return null;
        }
    }
    public boolean iSpiltData = false;


    public void setiSpiltData(boolean iSpiltData) {
        this.iSpiltData = iSpiltData;
    }

    /**
     * Writes to any address and characteristic without a YCDevice; the result code is ignored.
     */
    public void write(String address, UUID serviceUUID,UUID characterUUID, byte[] bytes){
        mClient.write(address, serviceUUID, characterUUID, bytes, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
            }
        });
    }

}

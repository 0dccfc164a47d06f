/*
 * Manages one Bluetooth LE link to a remote key device named M2 or TL2.0. It turns the device's
 * four-byte key notifications into EventBus messages and writes outgoing data to it. scanBle
 * records matching devices in a name-by-address map, and connectBluetooth subscribes to the key
 * and battery characteristics, sending incoming key frames through analyseData. The connection
 * listener posts state changes (1 connected, 0 disconnected, 2 other); once a connection has
 * succeeded, a drop restarts scanning and each device found is reconnected automatically.
 * connectMac picks the name used for key mapping, while bluetoothAddress is the target of sendData
 * and disConnectBle, so the two can differ.
 */
package com.solvidex.yconion.activity.lasagna;

import static com.inuker.bluetooth.library.Constants.STATUS_CONNECTED;
import static com.inuker.bluetooth.library.Constants.STATUS_DISCONNECTED;

import android.content.Context;
import android.util.Log;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.solvidex.yconion.R;
import com.solvidex.yconion.model.lasagna.EventBusMessage;
import com.solvidex.yconion.utils.lasagna.ToastManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

//蓝牙管理类
public class BLEManagerLasagna {
    private Context mContext;
    private BluetoothClient client;
    private String bltAddress;
    /**
     * Address given to the last connectBluetooth call; it keys the name map read by analyseData
     * and is where the connect response renews key notifications.
     */
    private String connectMac = "";
    //发送序号，在1到127之间循环
    private volatile static int sendIndex = 0x01;
    /**
     * Device name by address, filled by scanBle and setBleName; analyseData reads the entry for
     * connectMac to choose the speed-key mapping.
     */
    private Map<String,String> ble = new HashMap<>();
    /**
     * Target address for sendData and disConnectBle; set by scanBle for each matching device or by
     * setM2Address, and set to null on disconnect.
     */
    private String bluetoothAddress;
    private String bleName;
    /**
     * Last battery value, null until the first battery notification arrives.
     */
    private Integer battery;
    private static volatile BLEManagerLasagna instance = null;

    private boolean isPlay,isUp,isDown;


    /**
     * Custom service holding the write characteristic (FFF1) and the key notification
     * characteristic (FFF2).
     */
    private UUID serviceUUID = UUID.fromString("0000FFF0-0000-1000-8000-00805f9b34fb");
    private UUID writeUUID = UUID.fromString("0000FFF1-0000-1000-8000-00805f9b34fb");
    private UUID notifyUUID = UUID.fromString("0000FFF2-0000-1000-8000-00805f9b34fb");
    private UUID batteryServiceUUID = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    private UUID batteryNotifyUUID = UUID.fromString("00002A19-0000-1000-8000-00805f9b34fb");

    /**
     * Lazy creation with a double check under the class lock; the volatile field makes the new
     * object visible to other threads. If the first call passes a null context, nothing is created
     * and null is returned, so some later call must supply a non-null context.
     */
    public static BLEManagerLasagna getInstance(Context context) {
        if (instance == null) {
            synchronized (BLEManagerLasagna.class) {
                if (instance == null) {
                    if (context != null) {
                        instance = new BLEManagerLasagna(context);
                    }
                }
            }
        }
        return instance;
    }

    private BLEManagerLasagna(Context context){
        // Only the application context is kept, so the singleton does not hold an activity for its
        // whole lifetime.
        client = new BluetoothClient(context.getApplicationContext());
        bltAddress = new String();
        mContext = context.getApplicationContext();
    }

    //蓝牙连接返回信息
    private BleConnectResponse connectResponse = new BleConnectResponse() {
        @Override
        public void onResponse(int code, BleGattProfile data) {
            client.unnotify(connectMac, serviceUUID, notifyUUID, new BleUnnotifyResponse(){
                @Override
                public void onResponse(int code) {
                }
            });
            client.notify(connectMac, serviceUUID, notifyUUID, new BleNotifyResponse() {
                @Override
                public void onNotify(UUID service, UUID character, byte[] value) {
                    analyseData(value);
                }
                @Override
                public void onResponse(int code) {
                }
            });

        }
    };
    /**
     * Set true on the first successful connection and never reset; it turns on both the rescan
     * after a disconnect and auto-connect in scanBle.
     */
    private boolean isfirst = false;
//蓝牙连接状态监听，断开后若曾连接成功则重新搜索
    private BleConnectStatusListener connectStatusListener = new BleConnectStatusListener() {

        @Override
        public void onConnectStatusChanged(String mac, int status) {
            if (status == STATUS_CONNECTED) {
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CONNECT_STATE_CHANGE, 1L));
                Log.e("BLEManager","connect1");
                // Connected posts 1L and shows a toast; disconnected posts 0L; any other status
                // posts 2L.
                ToastManager.showShort(mContext,mContext.getResources().getString(R.string.ble_connected));
                isfirst = true;
            } else if (status == STATUS_DISCONNECTED) {
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CONNECT_STATE_CHANGE, 0L));
                // Cleared so sendData and disConnectBle have no target until a scan or
                // setM2Address supplies one.
                bluetoothAddress = null;
                Log.e("BLEManager","disconnect1");
                // Rescans only after at least one successful connection; before that a drop just
                // reports the state.
                if (isfirst) {
                    Log.e("BLEManager","从新搜索蓝牙1");
                    scanBle();
                }

            }else {
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CONNECT_STATE_CHANGE, 2L));
                Log.e("BLEManager","other1");
            }
        }
    };

    //连接蓝牙
    //参数：设备mac地址
    public void connectBluetooth(String mac) {
        // Stored before connecting so the connect response and analyseData work on this address.
        connectMac = mac;

        // The same listener object is registered for each address passed in.
        client.registerConnectStatusListener(mac, connectStatusListener);

        client.connect(mac, connectResponse);

        // Existing subscriptions are dropped first so repeated calls do not stack extra notify
        // callbacks.
        client.unnotify(mac, serviceUUID, notifyUUID, new BleUnnotifyResponse(){
            @Override
            public void onResponse(int code) {
            }
        });

        client.unnotify(mac, batteryServiceUUID, batteryNotifyUUID, new BleUnnotifyResponse(){
            @Override
            public void onResponse(int code) {
            }
        });

        client.notify(mac, serviceUUID, notifyUUID, new BleNotifyResponse() {
            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {
                Log.e("BLEManager","data << "+ByteUtils.byteToString(value));
                analyseData(value);
            }
            @Override
            public void onResponse(int code) {
            }
        });
        client.notify(mac, batteryServiceUUID, batteryNotifyUUID, new BleNotifyResponse() {
            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {
                // byteToString gives a hex string that is parsed in base 16: a single byte 0x5A
                // becomes "5A" and then 90, while several bytes are read as one hex number in
                // their order.
                battery  = Integer.valueOf(ByteUtils.byteToString(value), 16);
                Log.e("BLEManager2222","data << "+battery);
            }
            @Override
            public void onResponse(int code) {
            }
        });


    }

    //搜索M2或TL2.0设备，曾连接成功过时自动连接
    public void scanBle(){
        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(3000, 3).build();
        client.search(request, new SearchResponse() {
            @Override
            public void onSearchStarted() {
            }
            @Override
            public void onDeviceFounded(SearchResult searchResult) {

                    // Only devices whose name is exactly "M2" or "TL2.0" are recorded; a later
                    // result for the same address overwrites its map entry.
                    if(searchResult.getName().equals("M2")||searchResult.getName().equals("TL2.0")){

                        bleName = searchResult.getName();
                        bluetoothAddress = searchResult.getAddress();
                        ble.put(bluetoothAddress,bleName);
                        Log.e("bleSearch", "found " + bluetoothAddress + ",blename " + bleName);
                        // Auto-connect happens only after a first successful connection; before
                        // that the device is only recorded.
                        if (isfirst) {
                            Log.e("BLEManager","连接蓝牙1");
                            connectBluetooth(bluetoothAddress);
                        }

                    }


            }

            @Override
            public void onSearchStopped() {
            }
            @Override
            public void onSearchCanceled() {
            }
        });
    }

    //获取当前连接设备的蓝牙名
    public String getBleName(){
        // Reads the entry for connectMac, so it returns null when that address was never found by
        // scanBle nor named by setBleName.
        return ble.get(connectMac);
    }

    //设置蓝牙名
    public void setBleName(String BName){
        // Stored under connectMac, so naming the device "M2" also switches the speed-key mapping
        // in analyseData.
        ble.put(connectMac,BName);
        bleName = BName;
    }

    //取消蓝牙搜索
    public void cancelScan(){
        client.stopSearch();
    }

    //设置M2地址
    public void setM2Address(String address) {
        // Changes only the write and disconnect target; connectMac and the name map stay as they
        // are.
        bluetoothAddress = address;
    }

    public String getM2Address() {
        return bluetoothAddress;
    }

    public Integer getBattery() {
        return battery;
    }

    private void analyseData(byte[] value) {
        //第四个字节是前三个字节之和的校验值，第三个字节为按键值
        String analyse = ByteUtils.byteToString(value);
        String str1 = analyse.substring(0,2);
        String str2 = analyse.substring(2,4);
        String str3 = analyse.substring(4,6);
        String str4 = analyse.substring(6,8);
        int checkByte = Integer.valueOf(str1,16)+Integer.valueOf(str2,16)+Integer.valueOf(str3,16);
        int analyseChecksum = Integer.valueOf(str4,16);
        //校验通过
        if(analyseChecksum == checkByte){
            Log.e("teleprompter","---zhiling---"+Integer.valueOf(str3,16).intValue());
            Log.e("teleprompter","--- bleName --- "+ble.get(connectMac));
            // Key codes are single bits from 0x01 to 0x40; 0x00 means no key is held and posts
            // EVENT_STOP, and any other value is ignored.
            switch (Integer.valueOf(str3,16)) {
                case 0x01: {
                    Log.e("teleprompter", "press left");
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_FONT_MINUS));
                    break;
                }
                case 0x02: {
                    Log.e("teleprompter", "press right");
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_FONT_PLUS));
                    break;
                }
                case 0x04: {
                    Log.e("teleprompter", "press up");
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_PAGE_UP));
                    break;
                }
                case 0x08: {
                    Log.e("teleprompter", "press down");
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_PAGE_DOWN));
                    break;
                }
                case 0x10: {
                    Log.e("teleprompter", "press middle");
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_PAUSE_PLAY));
                    break;
                }
                case 0x20: {
                    Log.e("teleprompter", "press speed++");
                    // Needs a name stored for connectMac. M2 maps speed++ to event 13, and other
                    // devices map it to 7.
                    if (ble.get(connectMac).equals("M2")){
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SPEED));
                    }else {
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SPEED_PLUS));
                    }
                    break;
                }
                case 0x40: {
                    Log.e("teleprompter", "press speed--");
                    // On M2, speed-- posts nothing; only other devices send EVENT_SPEED_MINUS.
                    if (!ble.get(connectMac).equals("M2")){
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SPEED_MINUS));
                    }

                    break;
                }
                case 0x00: {
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_STOP));
                    Log.e("teleprompter", "none press");
                    break;
                }
                default:{

                }
            }
        }
        Log.e("teleprompter","=======================");
    }

    /**
     * Increments before returning, so the first call returns 2; past 127 the counter wraps to 1,
     * e.g. 127 becomes 128 and then 1.
     */
    public synchronized int getSendIndex(){
        sendIndex++;
        if(sendIndex>127){
            sendIndex = 1;
        }

        return sendIndex;
    }

    private BleUnnotifyResponse mBleUnnotifyResponse = new BleUnnotifyResponse() {
        @Override
        public void onResponse(int code) {
        }
    };

    public void disConnectBle() {
        // Acts on bluetoothAddress rather than connectMac, and unsubscribes only the key
        // characteristic, not the battery one.
        client.disconnect(bluetoothAddress);
        client.unregisterConnectStatusListener(bluetoothAddress, connectStatusListener);
        client.unnotify(bluetoothAddress, serviceUUID, notifyUUID, mBleUnnotifyResponse);

    }

    public void sendData(final byte[] data) {
        // Writes to the FFF1 characteristic at bluetoothAddress; the callback logs the sent bytes
        // whatever the result code is.
        client.write(bluetoothAddress, serviceUUID, writeUUID, data, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                Log.e("BLEManager","data >>"+ ByteUtils.byteToString(data));
            }
        });
    }

}

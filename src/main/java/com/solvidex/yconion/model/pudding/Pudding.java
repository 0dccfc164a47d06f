/*
 * BLE light device (category 3) that turns user settings into fixed-form commands and writes them
 * to the device. Each setter builds a SendData with a tag byte (F1 to F7), converts the hex
 * command to bytes and writes it through a new BluetoothClient to the write characteristic of the
 * Pudding passed in. sendCommand records the reply callback and an optional parser; onDataReceive
 * sends a matching reply through them. Only queryLightStates passes a parser. The class shares
 * state through the Lightstates, model and brightness fields and the static
 * BleApplication.brightness.
 */
package com.solvidex.yconion.model.pudding;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.graphics.Color;

import com.inuker.bluetooth.library.BluetoothClient;
import com.solvidex.yconion.activity.pudding.impl.AnalyticDataInterface;
import com.solvidex.yconion.application.BleApplication;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.YCDevice;
import com.solvidex.yconion.utils.ByteUtils1;
import com.solvidex.yconion.utils.pudding.StringHexUtils;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * 设备管理，连接设备
 */
public class Pudding extends YCDevice {

    private static final String TAG = "YCDevice";
    private String brightness;
    public boolean Lightstates =false;
    private BluetoothClient mClient;
    private UpdateListener updateListener;
    private String address;
    private BluetoothGatt bluetoothGatt;




    //返回数据接口
    private AnalyticDataInterface.ReturnDataInterface mReturnDataInterface;
    //数据解析结果
    private AnalyticDataInterface mAnalyticDataInterface;
    public static final String DEVICE_NAME = "YConion";
    public String model="";



    /**
     * The superclass constructor has already fetched the BLEManager; this one only fills in
     * identity and sets category 3.
     */
    public Pudding(String name, String mac) {
        this.name = name;
        this.mac=mac;
        setCategoryId(3);
    }
    public void setAddress(String address) {
        this.address = address;
    }

    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public void MainDevice(){

    }

    /**
     * Every state other than 16 is posted as 0, so connecting and disconnecting are reported the
     * same way as disconnected.
     */
    @Override
    public void connectStateChange(int state) {
        // 16 = connected; event 10 carries the connect state
        if(state!=16)
        {
            EventBus.getDefault().post(new EventBusMessage(mac,EventBusMessage.EVENT_CONNECT_STATE_CHANGE,0L));
        }else {
            EventBus.getDefault().post(new EventBusMessage(mac,EventBusMessage.EVENT_CONNECT_STATE_CHANGE,1L));
        }
    }

    @Override
    public void onDataReceive(byte[] data) {
        // A reply of the last query ("BB...") goes through its parser to its callback.
        String hex = ByteUtils1.toHexString(data);
        // sendCommand replaces both interfaces on every call, and the setters pass a null parser.
        // After any setter, incoming data is therefore dropped until the next queryLightStates.
        if (mAnalyticDataInterface != null && mReturnDataInterface != null && hex.startsWith(mAnalyticDataInterface.getTopString()))
            mReturnDataInterface.returnValue(mAnalyticDataInterface.analyticData(hex));
    }

    @Override
    public void onNotifityed() {

    }

    @Override
    public UUID getServiceUUID() {
        return UUID.fromString("0000ae00-0000-1000-8000-00805ffbb44b");
    }

    @Override
    public UUID getWriteUUID() {
        return UUID.fromString("0000ae02-0000-1000-8000-00805ffbb44b");
    }

    @Override
    public UUID getNotifyUUID() {
        return UUID.fromString("0000ae01-0000-1000-8000-00805ffbb44b");
    }


    public interface UpdateListener {
        public void onUpdateUi(String msg);
    }


    /**
     * Sends each RGB channel as one hex byte. If each channel gives two digits, colour 0xFF102030
     * yields content "102030", padded to "1020300000000000", and command "AAF11020300000000000FF".
     */
    public void setLightColor(Pudding pudding, Context context,int color, AnalyticDataInterface.ReturnDataInterface returnDataInterface) {
        Lightstates = false;
        SendData sendData = new SendData("F1");

        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        String redStr = StringHexUtils.ten2SixteenOfOneByte(red);
        String greenStr = StringHexUtils.ten2SixteenOfOneByte(green);
        String blueStr = StringHexUtils.ten2SixteenOfOneByte(blue);

        String contentStr = redStr + greenStr + blueStr;
        sendData.setContentStr(contentStr);
        String cmd = sendData.getSendCmd();

        sendCommand(pudding, context,cmd, returnDataInterface, null);


    }
    public void setRGBLightStates(Pudding pudding, Context context, int m, AnalyticDataInterface.ReturnDataInterface returnDataInterface){
        SendData sendData = new SendData("F2");
        String contentStr = StringHexUtils.ten2SixteenOfOneByte(m);
        sendData.setContentStr(contentStr);
        String cmd = sendData.getSendCmd();
        sendCommand(pudding, context,cmd, returnDataInterface, null);

    }

    /**
     * "01" sets Lightstates to true and "02" sets it to false; any other string leaves it
     * unchanged but is still sent as raw hex content.
     */
    public void setLightStates(Pudding pudding, Context context,String num, AnalyticDataInterface.ReturnDataInterface returnDataInterface){
        if(num.equals("01")){
            Lightstates =true;
        }else if(num.equals("02")){
            Lightstates =false;
        }
        SendData sendData = new SendData("F3");

        sendData.setContentStr(num);
        String cmd = sendData.getSendCmd();

        sendCommand(pudding, context,cmd, returnDataInterface, null);


    }
    public void setLightSize(Pudding pudding, Context context,int num, AnalyticDataInterface.ReturnDataInterface returnDataInterface){
        SendData sendData = new SendData("F4");
        String contentStr = StringHexUtils.ten2SixteenOfOneByte(num);
        sendData.setContentStr(contentStr);
        String cmd = sendData.getSendCmd();
        // The static brightness is updated before the write is sent, and the write's result is not
        // checked.
        BleApplication.brightness =num;
        sendCommand(pudding, context,cmd, returnDataInterface, null);

    }
    public void setColdhot(Pudding pudding, Context context,int num, AnalyticDataInterface.ReturnDataInterface returnDataInterface){
        SendData sendData = new SendData("F5");
        // Maps the slider value onto a two-byte number that starts at 2500 and rises by 60 per
        // step. For example, num 0 gives 2500, 10 gives 3100 and 50 gives 5500.
        String contentStr = StringHexUtils.ten2SixteenOfTwoByte(2500+num*60);
        sendData.setContentStr(contentStr);
        String cmd = sendData.getSendCmd();
        sendCommand(pudding, context,cmd, returnDataInterface, null);

    }
    public void setLightMode(Pudding pudding, Context context,String num, AnalyticDataInterface.ReturnDataInterface returnDataInterface){
        Lightstates =false;
        SendData sendData = new SendData("F6");
        // The mode string is stored in model as soon as it is sent; a later queryLightStates reply
        // overwrites it with the device's value.
        model=num;
        sendData.setContentStr(num);
        String cmd = sendData.getSendCmd();
        sendCommand(pudding, context,cmd, returnDataInterface, null);

    }

    public void queryLightStates(Pudding pudding, Context context,AnalyticDataInterface.ReturnDataInterface returnDataInterface) {

        SendData sendData = new SendData("F7");

        // Content "0" is padded to sixteen zeros, so the query carries no data besides its F7 tag.
        sendData.setContentStr("0");
        String cmd = sendData.getSendCmd();
        sendCommand(pudding, context, cmd, returnDataInterface, new AnalyticDataInterface() {

            @Override
            public String notifiUuId() {
                return "0000ae01-0000-1000-8000-00805ffbb44b";
            }

            @Override
            public String getTopString() {
                return "BB";
            }

            @Override
            public Object analyticData(String data) {


                // Reads the third and fourth bytes of the hex reply. For example, a reply of the
                // form "BB??0164…" sets model to "01" and brightness to "64", and
                // BleApplication.brightness to 100 if the string is parsed as hex. A reply shorter
                // than 8 hex characters makes substring throw StringIndexOutOfBoundsException.
                String light = data.substring(4, 6);
                String brightness = data.substring(6, 8);
                model = light;
                Pudding.this.brightness = brightness;

                BleApplication.brightness = StringHexUtils.sixteenStr2Ten(Pudding.this.brightness);
                return data;
            }
        });


    }

    protected <T> void sendCommand(Pudding pudding, Context context,String cmd, AnalyticDataInterface.ReturnDataInterface<T> t, AnalyticDataInterface<T> d) {

        // Both interfaces are stored before the write, so a reply that arrives quickly still finds
        // its parser and callback.
        mReturnDataInterface = t;
        mAnalyticDataInterface = d;


        // Sets the manager's iSpiltData option to false before each command.
        bleManager.setiSpiltData(false);

        // A new BluetoothClient is created for every command from the given context, and writeData
        // then uses it.
        mClient = new BluetoothClient(context);
        byte[] contents = StringHexUtils.hexStr2Bytes(cmd);
        writeData(pudding,contents);

    }


    private void writeData(Pudding pudding,byte[] contents ) {


        // The target address and UUIDs come from the pudding argument, not from this object. The
        // write's result code is ignored.
        mClient.write(pudding.getMac(),pudding.getServiceUUID(),pudding.getWriteUUID(),contents, code -> {

        });

    }


}

/*
 * Application subclass that, on startup, keeps its context in a static field for code that has no
 * context and creates the BLEManager singleton with this application. It also keeps a list of
 * connection callbacks with no duplicates, a device address, and static brightness and colour
 * values shared across the app.
 */
package com.solvidex.yconion.application;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.solvidex.yconion.BLEManager;
import com.solvidex.yconion.model.pudding.Pudding;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePalApplication;

public class BleApplication extends LitePalApplication {

    private static Context mContext;
    private String TAG = BleApplication.class.getName();
    private Pudding pudding = null;
    private List<ConnectedBack> connectedBacklist = new ArrayList<>();
    private List<BluetoothDevice> bluetoothDevices = new ArrayList<>();
    private boolean isConnect = false;
    public String mac = null;
    public static int brightness;
    public static String RGB = "";

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getContext();
        BLEManager.getInstance(this);
    }
    public static Context getmContext(){
        return mContext;
    }

    /**
     * contains and indexOf compare with equals, so a callback equal to one already registered
     * replaces it in place instead of being added twice.
     */
    public void setConnectedBack(ConnectedBack connectedBack){
        if (connectedBacklist.contains(connectedBack)){
            int index = connectedBacklist.indexOf(connectedBack);
            connectedBacklist.set(index,connectedBack);
        }else {
            connectedBacklist.add(connectedBack);
        }
    }
    /**
     * Removes only the first equal entry and ignores callbacks that were never added.
     */
    public void unConnectedBack(ConnectedBack connectedBack){
        connectedBacklist.remove(connectedBack);
    }

    public void setMac(String mac){
        this.mac = mac;
    }



    public interface ConnectedBack{

        public void ConnectionSucceed(Pudding device,boolean isConnected);

        void BeginConnect(BluetoothDevice device);

        void getScanDevice(BluetoothDevice device);

    }
}

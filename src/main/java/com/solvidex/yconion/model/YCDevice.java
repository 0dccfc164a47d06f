/*
 * Abstract base for one BLE device: it keeps the device's name, MAC address, category and subtype,
 * and hands connect, disconnect and state queries to the shared BLEManager. Subclasses supply the
 * GATT service UUID and the write and notify characteristic UUIDs, and they receive the manager's
 * callbacks through IBleListener.
 */
package com.solvidex.yconion.model;

import com.solvidex.yconion.BLEManager;

import java.util.UUID;

public abstract class YCDevice implements IBleListener {
    protected BLEManager bleManager;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    protected String name;
    protected String mac;



    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    protected int categoryId;//设备类型
    protected int subType;//设备子类型

    /**
     * The manager is fetched once here, with a null argument, and the same reference is then used
     * by connect, disconnect and isConnected.
     */
    public YCDevice(){
        bleManager=BLEManager.getInstance(null);
    }

    public int getCategoryId() {
        return categoryId;
    }
    public boolean isConnected() {
        // 2 = connected
        return bleManager.getConnectState(this)==2;
    }
    public void connect(){
        bleManager.connectBLE(this);
    }
    public void disconnect(){
        // Marks the disconnect as requested by the user before asking the manager to drop the
        // link; connectStateChange clears the flag on the next state report.
        isUserDisconnect=true;
        bleManager.disConnectBle(this);
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }


    private boolean isUserDisconnect;
    @Override
    public void connectStateChange(int state) {
        isUserDisconnect = false;
    }

    /**
     * These three UUIDs tell the manager which service to use and which characteristics to write
     * to and subscribe to for this device type.
     */
    public abstract UUID getServiceUUID();

    public abstract UUID getWriteUUID();

    public abstract UUID getNotifyUUID();

    @Override
    public String toString() {
        return "YCDevice{" +
                "bleManager=" + bleManager +
                ", name='" + name + '\'' +
                ", mac='" + mac + '\'' +
                ", categoryId=" + categoryId +
                ", subType=" + subType +
                ", isUserDisconnect=" + isUserDisconnect +
                '}';
    }
}

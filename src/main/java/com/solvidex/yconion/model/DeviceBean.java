/*
 * Persists known devices through LitePal, keyed by a unique MAC column. A bean is built with its
 * identity and display fields, gets its scan result through a setter, and is stored with saveNew,
 * which turns a repeat MAC into an update of the stored row instead of a second insert.
 */
package com.solvidex.yconion.model;

import java.util.List;

import org.litepal.LitePal;
import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class DeviceBean extends LitePalSupport {

    public String getScanresult() {
        return scanresult;
    }

    public void setScanresult(String scanresult) {
        this.scanresult = scanresult;
    }

    /**
     * The constructor does not set this; call setScanresult before saveNew if it should be stored
     * or copied onto an existing row.
     */
    private String scanresult;

    public DeviceBean(String mac, String name, String image, int type, int subType, String showName) {
        this.mac = mac;
        this.name = name;
        this.image = image;
        this.type = type;
        this.subType = subType;
        this.showName = showName;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    /**
     * Because the column is unique, a plain insert of a second bean with an already stored MAC
     * breaks the constraint, which is why saveNew checks first; a row saved without a MAC gets the
     * column default.
     */
    @Column(unique = true,defaultValue = "unknown")
    private String mac;
    private String name;
    private int type;
    private int subType;
    private String image;

    // Updates the stored record with the same mac, or inserts a new one
    public boolean saveNew() {
        // The unique MAC column means this query finds at most one row, so element 0 is the whole
        // match.
        List<DeviceBean> list = LitePal.where("mac = ?", mac).find(DeviceBean.class);
        if (list.size() > 0) {
            DeviceBean deviceBean=list.get(0);
            deviceBean.setName(name);
            deviceBean.setType(type);
            deviceBean.setSubType(subType);
            deviceBean.setImage(image);
            deviceBean.setScanresult(scanresult);
            deviceBean.setShowName(showName);
            // The changes are written to the fetched row, not to this instance, so in this path
            // this object itself stays unsaved and holds no row id.
            return deviceBean.save();
        } else {
            return super.save();
        }
    }

    private String showName;

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    @Override
    public String toString() {
        return "DeviceBean{" +
                "mac='" + mac + '\'' +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", subType=" + subType +
                ", image='" + image + '\'' +
                ", showName='" + showName + '\'' +
                ", scanresult='" + scanresult + '\'' +
                '}';
    }
}

/*
 * Stores a two-axis point as a LitePal row: slideway position, colour, x and y angles relative to
 * a reference, two uuid fields and abPercent. getLiandongPointHolder rebuilds a
 * LiandongPointHolder by adding a reference HolderPoint's angles to the stored ones.
 */
package com.solvidex.yconion.model;

import android.util.Log;

import org.litepal.crud.LitePalSupport;

/**
 * As a LitePalSupport subclass, its private fields map to table columns, including abPercent
 * declared further down.
 */
public class LiandongPointHolderBean extends LitePalSupport {
    private long uuid;
    private long uuidTwo;
    private long slidewayPoint;
    private int holderX;
    private int holderY;
    private int pointColor;
    public LiandongPointHolderBean() {
    }

    /**
     * uuid, uuidTwo and abPercent stay 0 after this constructor until their setters are called.
     */
    public LiandongPointHolderBean(long slidewayPoint, int pointColor, int holderX, int holderY) {
        this.slidewayPoint = slidewayPoint;
        this.pointColor = pointColor;
        this.holderX = holderX;
        this.holderY = holderY;
    }

    public long getUuid() {
        return uuid;
    }

    public void setUuid(long uuid) {
        this.uuid = uuid;
    }

    public long getUuidTwo() {
        return uuidTwo;
    }

    public void setUuidTwo(long uuidTwo) {
        this.uuidTwo = uuidTwo;
    }

    public long getSlidewayPoint() {
        return slidewayPoint;
    }

    public void setSlidewayPoint(long slidewayPoint) {
        this.slidewayPoint = slidewayPoint;
    }

    public int getPointColor() {
        return pointColor;
    }

    public void setPointColor(int pointColor) {
        this.pointColor = pointColor;
    }

    public int getHolderX() {
        return holderX;
    }

    public void setHolderX(int holderX) {
        this.holderX = holderX;
    }

    public int getHolderY() {
        return holderY;
    }

    public void setHolderY(int holderY) {
        this.holderY = holderY;
    }

    /**
     * 读取数据库，转成LiandongPointHolder，以传入的点为基准加上记录的角度
     * @param first
     */
    public LiandongPointHolder getLiandongPointHolder(HolderPoint first){
        // For example, holderX 15 and holderY -5 with first (100, 40) give a HolderPoint of (115,
        // 35); first must be non-null.
        LiandongPointHolder point = new LiandongPointHolder(slidewayPoint, new HolderPoint(holderX+first.getxAngle(),holderY+first.getyAngle()));
        // Logs at error level on every conversion.
        Log.e("LiandongPointHolder","x="+holderX+", y="+holderY);
        // The LiandongPointHolder constructor takes no colour, so it is set separately.
        point.setPointColor(pointColor);
        return point;
    }

    private float abPercent;

    public float getAbPercent() {
        return abPercent;
    }

    public void setAbPercent(float abPercent) {
        this.abPercent = abPercent;
    }
}

/*
 * Persists one recorded three-angle point as a LitePal row: slideway position, colour, and x, y
 * and z angles stored relative to a reference point, plus uuid and abPercent values set by
 * callers. LiandongPoint.getLiandongBean fills the angle offsets, and getLiandongPoint turns a row
 * back into a LiandongPoint by adding a reference pose.
 */
package com.solvidex.yconion.model;

import android.util.Log;

import org.litepal.crud.LitePalSupport;

/**
 * Extending LitePalSupport lets LitePal map these private fields to table columns and gives
 * instances save and delete operations.
 */
public class LiandongPointBean extends LitePalSupport {
    private long uuid;
    private long slidewayPoint;
    private int weebillX;
    private int weebillY;
    private int weebillZ;
    private int pointColor;

    private float abPercent;

    public LiandongPointBean() {
    }

    /**
     * This constructor leaves uuid and abPercent at 0; they are set afterwards through their
     * setters.
     */
    public LiandongPointBean(long slidewayPoint, int pointColor, int weebillX, int weebillY, int weebillZ) {
        this.slidewayPoint = slidewayPoint;
        this.pointColor = pointColor;
        this.weebillX = weebillX;
        this.weebillY = weebillY;
        this.weebillZ = weebillZ;
    }

    public long getUuid() {
        return uuid;
    }

    public void setUuid(long uuid) {
        this.uuid = uuid;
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

    public int getWeebillX() {
        return weebillX;
    }

    public void setWeebillX(int weebillX) {
        this.weebillX = weebillX;
    }

    public int getWeebillY() {
        return weebillY;
    }

    public void setWeebillY(int weebillY) {
        this.weebillY = weebillY;
    }

    public int getWeebillZ() {
        return weebillZ;
    }

    public void setWeebillZ(int weebillZ) {
        this.weebillZ = weebillZ;
    }

    /**
     * 读取数据库，转成LiandongPoint，以传入的点为基准加上记录的角度
     * @param first
     */
    public LiandongPoint getLiandongPoint(WeebillPoint first){
        // Adds first's angles back to the stored offsets, for example stored (10, 0, 5) with first
        // (20, 10, 0) gives (30, 10, 5), while first (0, 0, 0) gives (10, 0, 5); first must be
        // non-null.
        LiandongPoint point = new LiandongPoint(slidewayPoint, new WeebillPoint(weebillX+first.getxAngle(),weebillY+first.getyAngle(),weebillZ+first.getzAngle()));
        // Logs at error level on every conversion.
        Log.e("LiandongPoint","x="+weebillX+", y="+weebillY+", z="+weebillZ);
        // The LiandongPoint constructor takes no colour, so it is copied over here.
        point.setPointColor(pointColor);
        return point;
    }

    public float getAbPercent() {
        return abPercent;
    }

    public void setAbPercent(float abPercent) {
        this.abPercent = abPercent;
    }
}

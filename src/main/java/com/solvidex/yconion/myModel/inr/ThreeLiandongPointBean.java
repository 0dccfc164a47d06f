/*
 * Persistable form of a linked point, stored through LitePal because it extends LitePalSupport.
 * Angles are kept as offsets from a reference WeebillPoint, so saved points can be replayed around
 * a new reference. getLiandongPoint adds the offsets to whatever reference it is given, then
 * rebuilds the light settings and colour.
 */
package com.solvidex.yconion.myModel.inr;

import android.util.Log;

import com.solvidex.yconion.model.WeebillPoint;

import org.litepal.crud.LitePalSupport;

public class ThreeLiandongPointBean extends LitePalSupport {
    /**
     * uuid and abPercent are set only through their own setters; neither getLiandongPoint here nor
     * ThreeLiandongPoint.getLiandongBean touches them.
     */
    private long uuid;
    private long slidewayPoint;
    private int pointColor;
    private int weebillX;
    private int weebillY;
    private int weebillZ;
    private int model;
    private int lightA;
    private int lightB;
    private int lightC;
    private float abPercent;

    /**
     * Fills every stored value except uuid and abPercent, which stay 0.
     */
    public ThreeLiandongPointBean(long slidewayPoint, int pointColor, int weebillX, int weebillY, int weebillZ, int model, int lightA, int lightB, int lightC) {
        this.slidewayPoint = slidewayPoint;
        this.pointColor = pointColor;
        this.weebillX = weebillX;
        this.weebillY = weebillY;
        this.weebillZ = weebillZ;
        this.model = model;
        this.lightA = lightA;
        this.lightB = lightB;
        this.lightC = lightC;
    }

    /**
     * Leaves every field at its default, for callers such as getLiandongBean that fill it through
     * setters.
     */
    public ThreeLiandongPointBean() {
    }

    /**
     * Rebuilds absolute angles by adding the stored offsets to zoorPoint; for example, an offset x
     * of 20 over a zoorPoint x of 15 gives 35. A fresh ThreeLightPoint is built from model and the
     * three light ints, so the result does not share the singleton. A null zoorPoint throws
     * NullPointerException.
     */
    public ThreeLiandongPoint getLiandongPoint(WeebillPoint zoorPoint) {
        ThreeLiandongPoint point = new ThreeLiandongPoint(slidewayPoint,
                new WeebillPoint(zoorPoint.getxAngle() + weebillX, zoorPoint.getyAngle() + weebillY, zoorPoint.getzAngle() + weebillZ),
                new ThreeLightPoint(model, lightA, lightB, lightC));
        Log.e("LiandongPoint", "x=" + weebillX + ", y=" + weebillY + ", z=" + weebillZ);
        Log.e("LiandongPoint","model="+model+", a="+lightA+", b="+lightB);
        point.setPointColor(pointColor);
        return point;
    }

    public float getAbPercent() {
        return abPercent;
    }

    public void setAbPercent(float abPercent) {
        this.abPercent = abPercent;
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

    public int getLightA() {
        return lightA;
    }

    public void setLightA(int lightA) {
        this.lightA = lightA;
    }

    public int getLightB() {
        return lightB;
    }

    public void setLightB(int lightB) {
        this.lightB = lightB;
    }

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public int getLightC() {
        return lightC;
    }

    public void setLightC(int lightC) {
        this.lightC = lightC;
    }
}

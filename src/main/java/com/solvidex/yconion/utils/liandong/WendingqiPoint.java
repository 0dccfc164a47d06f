package com.solvidex.yconion.utils.liandong;

/**
 * Three gimbal angles (pan x, tilt y, roll z) of one linkage keyframe, in the same units as
 * WeebillPoint (hundredths of a degree).
 */
public class WendingqiPoint {
    private int xAngle;
    private int yAngle;
    private int zAngle;

    public WendingqiPoint(int x, int y, int z) {
        this.xAngle = x;
        this.yAngle = y;
        this.zAngle = z;
    }

    public int getxAngle() {
        return xAngle;
    }

    public int getyAngle() {
        return yAngle;
    }

    public int getzAngle() {
        return zAngle;
    }
}

package com.solvidex.yconion.model;

/**
 * Two angles (x, y) of a pan/tilt holder keyframe.
 */
public class HolderPoint {
    private int xAngle;
    private int yAngle;

    public HolderPoint(int x, int y) {
        this.xAngle = x;
        this.yAngle = y;
    }

    public int getxAngle() {
        return xAngle;
    }

    public int getyAngle() {
        return yAngle;
    }
}

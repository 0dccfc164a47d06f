/*
 * Pairs a slider position, held as a long, with a WendingqiPoint that the constructor builds from
 * three int coordinates.
 */
package com.solvidex.yconion.utils.liandong;

public class LDPoint {
    private long sliderPoint;//滑块位置
    private WendingqiPoint wendingqiPoint;//稳定器位置

    public LDPoint(long sliderPoint, int x, int y, int z) {
        this.sliderPoint = sliderPoint;
        this.wendingqiPoint = new WendingqiPoint(x, y, z);
    }

    public long getSliderPoint() {
        return sliderPoint;
    }

    public void setSliderPoint(long sliderPoint) {
        this.sliderPoint = sliderPoint;
    }

    public WendingqiPoint getWendingqiPoint() {
        return wendingqiPoint;
    }

    /**
     * Replaces the stored reference; the object passed in is kept, not copied here.
     */
    public void setWendingqiPoint(WendingqiPoint wendingqiPoint) {
        this.wendingqiPoint = wendingqiPoint;
    }
}

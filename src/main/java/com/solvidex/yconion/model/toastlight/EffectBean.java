/*
 * Plain holder for one light effect's settings: an effect ID, a sub ID, frame rate, interval and
 * light level.
 */
package com.solvidex.yconion.model.toastlight;

public class EffectBean {
    private int effectID;
    private int subID;
    private int fps;
    private int interval;
    private int light;

    /**
     * There is no no-argument constructor, so every instance starts with all five values set
     * explicitly.
     */
    public EffectBean(int effectID, int subID, int fps, int interval, int light) {
        this.effectID = effectID;
        this.subID = subID;
        this.fps = fps;
        this.interval = interval;
        this.light = light;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getLight() {
        return light;
    }

    public void setLight(int light) {
        this.light = light;
    }

    public int getEffectID() {
        return effectID;
    }

    public void setEffectID(int effectID) {
        this.effectID = effectID;
    }

    public int getSubID() {
        return subID;
    }

    public void setSubID(int subID) {
        this.subID = subID;
    }
}

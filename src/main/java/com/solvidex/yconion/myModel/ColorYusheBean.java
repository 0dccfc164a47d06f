/*
 * Holds one colour preset that LitePal can store, since it extends LitePalSupport: a flag for
 * built-in presets, a type, and either a packed single colour or hue, saturation and value parts.
 * Every constructor except the five-argument one sets value to 100.
 */
package com.solvidex.yconion.myModel;

import org.litepal.crud.LitePalSupport;

public class ColorYusheBean extends LitePalSupport {
    private boolean isSys;
    private int type;
    private int singleColor;
    private int H;
    private int S;
    private int V;
    /**
     * Values for type: 1 marks a single-colour preset and 2 a two-colour one. The class does not
     * check that type is one of these.
     */
    public static final int TYPE_SINGLE_COLOR = 1;
    public static final int TYPE_TWO_COLOR = 2;

    public ColorYusheBean() {
        V = 100;
    }

    public ColorYusheBean(boolean isSys, int type, int singleColor) {
        this.isSys = isSys;
        this.type = type;
        this.singleColor = singleColor;
        V = 100;
    }

    public ColorYusheBean(boolean isSys, int type, int hue, int saturation, int value) {
        this.isSys = isSys;
        this.type = type;
        H = hue;
        S = saturation;
        V = value;
    }

    public ColorYusheBean(boolean isSys, int type, int hue, int saturation) {
        this.isSys = isSys;
        this.type = type;
        H = hue;
        S = saturation;
        V = 100;
    }

    public boolean isSys() {
        return isSys;
    }

    public void setSys(boolean sys) {
        isSys = sys;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSingleColor() {
        return singleColor;
    }

    public void setSingleColor(int singleColor) {
        // Forces the alpha byte to full, so 0x00FF00 is stored as 0xFF00FF00. The constructor that
        // takes singleColor stores it as given.
        this.singleColor = singleColor | 0xFF000000;
    }

    public int getH() {
        return H;
    }

    public void setH(int hue) {
        H = hue;
    }

    public int getS() {
        return S;
    }

    public void setS(int saturation) {
        S = saturation;
    }

    public int getV() {
        return V;
    }

    public void setV(int value) {
        V = value;
    }
}

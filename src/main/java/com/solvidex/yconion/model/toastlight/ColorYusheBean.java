/*
 * Colour preset stored with LitePal. It holds either one ARGB colour or hue, saturation and value,
 * and type records which colour mode it was saved in. V starts at 100 unless the five-argument
 * constructor sets it.
 */
package com.solvidex.yconion.model.toastlight;

import org.litepal.crud.LitePalSupport;

public class ColorYusheBean extends LitePalSupport {
    /**
     * Marks presets as system ones, as opposed to user-made ones, per the field's own note.
     */
    private boolean isSys;//系统
    private int type;//什么模式下保存的
    private int singleColor;
    private int H;
    private int S;
    private int V;
    public static final int TYPE_SINGLE_COLOR=1;
    public static final int TYPE_TWO_COLOR=2;

    public ColorYusheBean() {
        V=100;
    }

    /**
     * The colour is stored as given; unlike setSingleColor, this constructor does not force the
     * alpha byte.
     */
    public ColorYusheBean(boolean isSys, int type, int singleColor) {
        this.isSys = isSys;
        this.type = type;
        this.singleColor = singleColor;
        V=100;
    }

    public ColorYusheBean(boolean isSys, int type, int h, int s,int v) {
        this.isSys = isSys;
        this.type = type;
        H = h;
        S = s;
        V=v;
    }

    public ColorYusheBean(boolean isSys, int type, int h, int s) {
        this.isSys = isSys;
        this.type = type;
        H = h;
        S = s;
        V=100;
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
        // ORs in 0xff000000 so the stored colour is always fully opaque. For example, 0x00336699
        // is saved as 0xFF336699.
        this.singleColor = singleColor|0xff000000;
    }

    public int getH() {
        return H;
    }

    public void setH(int h) {
        H = h;
    }

    public int getS() {
        return S;
    }

    public void setS(int s) {
        S = s;
    }

    public int getV() {
        return V;
    }

    public void setV(int v) {
        V = v;
    }
}

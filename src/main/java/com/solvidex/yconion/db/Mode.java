/*
 * A LitePal-backed record of one saved display mode: a mode number, a colour list kept as one
 * string, a direction and a colour bar width. Each is reached through a plain getter and setter.
 */
package com.solvidex.yconion.db;

import org.litepal.crud.LitePalSupport;

public class Mode extends LitePalSupport {

    private int id;
    
    /**
     * Mode number; what each value selects is decided by the code that reads this record.
     */
    private int mode;

    //颜色list
    private String colors;
    
    private int direction;

    //色条大小
    private int colorWidth;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getColors() {
        return colors;
    }

    public void setColors(String colors) {
        this.colors = colors;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getColorWidth() {
        return colorWidth;
    }

    public void setColorWidth(int colorWidth) {
        this.colorWidth = colorWidth;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

}

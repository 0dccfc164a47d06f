/*
 * Holds three integer angles. The float overloads of the getters return an angle scaled by a
 * factor without changing the stored value.
 */
package com.solvidex.yconion.model;

public class WeebillPoint {

    private int xAngle;
    private int yAngle;
    private int zAngle;


    public WeebillPoint(int x,int y,int z){
        setxAngle(x);
        setyAngle(y);
        setzAngle(z);
    }

    /**
     * The product is truncated toward zero, so an xAngle of 7 with a factor of 0.5f gives 3, and
     * -7 gives -3.
     */
    public int getxAngle(float parameter) {
        return (int) (xAngle*parameter);
    }

    public int getxAngle() {
        return xAngle;
    }

    public void setxAngle(int xAngle) {
        this.xAngle = xAngle;
    }

    public int getyAngle(float parameter) {
        return (int) (yAngle*parameter);
    }

    public int getyAngle() {
        return yAngle;
    }

    public void setyAngle(int yAngle) {
        this.yAngle = yAngle;
    }

    public int getzAngle(float parameter) {
        return (int) (zAngle*parameter);
    }

    public int getzAngle() {
        return zAngle;
    }

    public void setzAngle(int zAngle) {
        this.zAngle = zAngle;
    }

    public String toString(){
        return "WeebillPoint{"+
                        "xAngle="+this.xAngle+
                        ", yAngle="+this.yAngle+
                        ", zAngle="+this.zAngle+
                "}";
    }

}

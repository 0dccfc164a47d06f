/*
 * Holds a light model and three ints (A, B and light). It is used both as a plain value built by
 * the public constructor and as one shared instance from getInstance.
 */
package com.solvidex.yconion.myModel.inr;

public class ThreeLightPoint {
    private int model;
    private int lightA;
    private int lightB;
    private int light;
    private static ThreeLightPoint instance;

    public int getA() {
        return lightA;
    }

    public void setA(int lightA) {
        this.lightA = lightA;
    }

    public int getB() {
        return lightB;
    }

    public void setB(int lightB) {
        this.lightB = lightB;
    }

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    /**
     * The shared instance starts with every field at 0 until the setters change it.
     */
    private ThreeLightPoint() {
    }

    public ThreeLightPoint(int model, int lightA, int lightB, int light) {
        this.model = model;
        this.lightA = lightA;
        this.lightB = lightB;
        this.light = light;
    }

    /**
     * Created on the first call, with a second null check under the lock;
     * ThreeLiandongPoint.cloneNewInstance reads its current values.
     */
    public static ThreeLightPoint getInstance() {
        if (instance == null) {
            synchronized (ThreeLightPoint.class) {
                if (instance == null) {
                    instance = new ThreeLightPoint();
                }
            }
        }
        return instance;
    }

    /**
     * This value is what beans store as lightC.
     */
    public int getLight() {
        return light;
    }

    public void setLight(int light) {
        this.light = light;
    }

    @Override
    public String toString() {
        return "ThreeLightModel{" +
                "model=" + model +
                ", a=" + lightA +
                ", b=" + lightB +
                ", light=" + light +
                '}';
    }
}

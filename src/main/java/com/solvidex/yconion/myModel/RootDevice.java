/*
 * Base for a light device that caches its last known settings as plain fields: CCT, HSI, RGB, W
 * and C channels, effect, group, speed, page and command id. Getters and setters read and write
 * these fields, and the commands of DeviceInterface are left to subclasses. The address and the
 * current device are static, so they are shared across the process rather than held per instance.
 * getCurrentConnectDevice creates that shared instance once, as a Light.
 */
package com.solvidex.yconion.myModel;

import android.content.Context;

import com.solvidex.yconion.model.YCDevice;

public abstract class RootDevice extends YCDevice implements DeviceInterface {
    /**
     * Process-wide address, independent of any instance and reached through the static getAddress
     * and setAddress.
     */
    static String address;
    /**
     * Shared instance, null until getCurrentConnectDevice first runs.
     */
    static RootDevice curDevice;
    boolean isConnected;
    int showPage;
    int speed;
    int cmdID;
    //  CCT
    int colorTemperature;
    int colorLight = 0;
    int colorCompensate;
    //  HSI
    int colorHue;
    int colorSaturation;
    //  RGB
    int colorR;
    int colorG;
    int colorB;
    //  EFFECT
    int currentEffect;

    int colorW;

    int colorC;

    int group;

    public int getCmdID() {
        return cmdID;
    }

    public void setCmdID(int cmdID) {
        this.cmdID = cmdID;
    }


    /**
     * Works as a lazy singleton. The first call builds a Light from name, address and context, and
     * later calls return that same object and ignore their arguments, so passing a different
     * address does not give a new device.
     */
    public static RootDevice getCurrentConnectDevice(Context context, String name, String address) {
        if (curDevice == null) {
            curDevice = new Light(name, address, context);
        }
        return curDevice;
    }

    public boolean isDeviceConnected() {
        return isConnected;
    }

    public static String getAddress() {
        return address;
    }

    public static void setAddress(String address) {
        RootDevice.address = address;
    }

    private static boolean SNZero;

    public static boolean isSNZero() {
        return SNZero;
    }

    public static void setSNZero(boolean isSNZero) {
    }

    /**
     * Packs hue, saturation and colorLight into a three-element array in that order, so colorLight
     * serves as the V part. For example, hue 120, saturation 50 and light 80 give {120, 50, 80}.
     */
    public int[] getHSV() {
        return new int[]{getColorHue(), getColorSaturation(), getColorLight()};
    }

    public int getShowPage() {
        return showPage;
    }

    public void setShowPage(int showPage) {
        this.showPage = showPage;
    }

    //分组
    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public int getColorTemperature() {
        return colorTemperature;
    }

    public void setColorTemperature(int colorTemperature) {
        this.colorTemperature = colorTemperature;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getSpeed() {
        return speed;
    }

    public int getColorCompensate() {
        return colorCompensate;
    }

    public void setColorCompensate(int colorCompensate) {
        this.colorCompensate = colorCompensate;
    }

    public int getColorLight() {
        return colorLight;
    }

    public void setColorLight(int colorLight) {
        this.colorLight = colorLight;
    }

    public int getColorHue() {
        return colorHue;
    }

    public void setColorHue(int colorHue) {
        this.colorHue = colorHue;
    }

    public int getColorSaturation() {
        return colorSaturation;
    }

    public void setColorSaturation(int colorSaturation) {
        this.colorSaturation = colorSaturation;
    }

    public int getColorR() {
        return colorR;
    }

    public void setColorR(int colorR) {
        this.colorR = colorR;
    }

    public int getColorG() {
        return colorG;
    }

    public void setColorG(int colorG) {
        this.colorG = colorG;
    }

    public int getColorB() {
        return colorB;
    }

    public void setColorB(int colorB) {
        this.colorB = colorB;
    }

    public int getColorC() {
        return colorC;
    }

    public void setColorC(int colorC) {
        this.colorC = colorC;
    }

    public int getColorW() {
        return colorW;
    }

    public void setColorW(int colorW) {
        this.colorW = colorW;
    }

    public void setCurrentEffect(int currentEffect) {
        this.currentEffect = currentEffect;
    }

    public int getCurrentEffect() {
        return currentEffect;
    }
}

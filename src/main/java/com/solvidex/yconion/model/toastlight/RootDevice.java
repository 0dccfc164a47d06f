/*
 * Holds device state: address, port and connection flag, display page, language, channel and
 * group, three color sets and the current effect index, with getters and setters. Extending
 * LitePalSupport lets instances be stored with LitePal. Fields are package-private, so Light in
 * the same package writes them directly while parsing packets. One static current device is shared
 * by callers; it is created lazily as a Light and replaced when a Light connects.
 */
package com.solvidex.yconion.model.toastlight;

import com.solvidex.yconion.activity.toastlight.impl.DeviceInterface;

import org.litepal.crud.LitePalSupport;

public abstract class RootDevice extends LitePalSupport implements DeviceInterface {
    /**
     * Shared by all callers; getCurrentConnectDevice fills it on first use and
     * Light.onServiceConnected overwrites it.
     */
    static RootDevice curDevice;
    String address;
    int port;
    boolean isConnected;
    int showPage;
    int lanage;
    int channel;
    int group;
    int colorTemperature;
    int colorCompensate;
    /**
     * Both brightness values start at 100 while the other color fields start at zero.
     */
    int colorLight = 100;
    int colorHue;
    int colorSaturation;
    int colorLight2 = 100;
    int colorR;
    int colorG;
    int colorB;
    int colorC;
    int colorW;
    int currentEffect;

    /**
     * Never returns null; the first call creates a Light with the default address and port.
     */
    public static RootDevice getCurrentConnectDevice() {
        if (curDevice == null) curDevice = new Light();
        return curDevice;
    }

    public boolean isDeviceConnected() {
        return isConnected;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Goes through the getters, so subclass overrides apply; order is hue, saturation,
     * colorLight2.
     */
    public int[] getHSV(){
        return new int[]{getColorHue(), getColorSaturation(), getColorLight2()};
    }
    public int getShowPage() {
        return showPage;
    }

    public void setShowPage(int showPage) {
        this.showPage = showPage;
    }

    public int getLanage() {
        return lanage;
    }

    public void setLanage(int lanage) {
        this.lanage = lanage;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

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

    public int getColorLight2() {
        return colorLight2;
    }

    public void setColorLight2(int colorLight2) {
        this.colorLight2 = colorLight2;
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

    public int getCurrentEffect() {
        return currentEffect;
    }

    public void setCurrentEffect(int currentEffect) {
        this.currentEffect = currentEffect;
    }

    /**
     * Only the index is kept here, and -1 leaves currentEffect unchanged. Light's override applies
     * fps, interval and light to its effect table.
     */
    public void setCurrentEffect(int index, int fps, int interval, int light) {
        if (index != -1) currentEffect = index;
    }

    /**
     * Light returns the bean at currentEffect in its nine-slot table.
     */
    public abstract EffectBean getCurrentEffectInfo();
}

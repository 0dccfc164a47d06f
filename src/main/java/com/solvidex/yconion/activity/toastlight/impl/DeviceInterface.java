/*
 * Operations a device controller offers: sending hue, temperature, effect and RGBCW settings,
 * changing a channel, syncing data, and connecting or disconnecting.
 */
package com.solvidex.yconion.activity.toastlight.impl;

public interface DeviceInterface {

    public abstract void sendColorHue(boolean hard);

    public abstract void sendColorTemp(boolean hard);

    public abstract void sendEffect(boolean adv);

    public abstract void sendRGBCW(boolean adv);

    public abstract void sendChannelChange(int i, int j);

    public abstract void synData();

    public abstract void disconnectDevice();

    public abstract void connectDevice();
}

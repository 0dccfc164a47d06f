/*
 * Declares send operations for brightness, RGBCW, HSI and CCT modes, and for RGB, CCT and police
 * effects by index, each effect with and without speed.
 */
package com.solvidex.yconion.activity.light.impl;

public interface DeviceInterface
{
    void sendLight(boolean ifSend, int bright);

    void sendRGBCW(boolean isSend);

    void sendHSIModel(boolean isSend);

    void sendEffectRGB(boolean isSend, int index);
    void sendEffectRGBNoSpeed(boolean isSend, int index);

    void sendCCTModel(boolean isSend);

    void sendEffectCCT(boolean isSend, int index);
    void sendEffectCCTNoSpeed(boolean isSend, int index);

    void sendEffectPolice(boolean isSend, int index);
    void sendEffectPoliceNoSpeed(boolean isSend, int index);
}

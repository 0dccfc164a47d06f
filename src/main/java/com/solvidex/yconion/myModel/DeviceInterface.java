/*
 * Lists the commands a light device must accept: on or off with or without a progress value, CCT
 * and HSI mode switches, and three effect families. Each effect comes in a speed and a no-speed
 * form that take a one-cycle flag and a chosen colour index.
 */
package com.solvidex.yconion.myModel;

public interface DeviceInterface {
    void sendLight(boolean isOpen);

    void sendLight(boolean status, int progress);

    void sendCCTModel(boolean isCCT);

    void sendHSIModel(boolean isHSI);

    void sendEffectRGB(boolean oneCircle, int chosedColorIndex);

    void sendEffectRGBNoSpeed(boolean oneCircle, int chosedColorIndex);

    void sendEffectCCT(boolean oneCircle, int chosedColorIndex);

    void sendEffectCCTNoSpeed(boolean oneCircle, int chosedColorIndex);

    void sendEffectPolice(boolean oneCircle, int chosedColorIndex);

    void sendEffectPoliceNoSpeed(boolean oneCircle, int chosedColorIndex);
}

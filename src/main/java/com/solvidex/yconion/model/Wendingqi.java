/*
 * Abstract YCDevice subtype with no fields and no method bodies, so each concrete subclass must
 * implement every declared operation, from point moves and per-axis stops to focus, capture and
 * notification control. Positions cross this type both as WeebillPoint objects and as raw byte
 * arrays.
 */
package com.solvidex.yconion.model;

public abstract class Wendingqi  extends YCDevice{

    public abstract void moveToPoint(WeebillPoint weebillPoint,int unit);
    public abstract void moveToPoint(WeebillPoint weebillPoint);
    /**
     * moveToPoint is overloaded: it takes one point with or without an int unit, a start and an
     * end point with an interval, or two plain ints. Each subclass defines what every form does.
     */
    public abstract void moveToPoint(WeebillPoint startPoint,WeebillPoint endPoint,int interval);

    public abstract WeebillPoint getCurrentPoint();


    public abstract int getx();
    public abstract int gety();
    public abstract int getz();

    public abstract void moveWheel(int wheel,int unit,int direction);
    public abstract void setIsRun(boolean isRun);


    public abstract void moveToPoint(int x,int y);
    /**
     * deletePoint and setPoint take raw byte arrays, so the point encoding is set by the
     * implementation rather than by WeebillPoint.
     */
    public abstract void deletePoint(byte[] point);
    public abstract void  setPoint(byte[] point);
    public abstract void isSetFocus(boolean isSetFoucs);
    public abstract void changeMode(int mode ,int n);
    public abstract void resetchangeMode();
    public abstract void setFocus(int mode ,int focus);
    public abstract void setMaxFocus();
    public abstract void setMinFocus();
    public abstract void changeFocusValue(int focusAndZoom);
    public abstract void takePhoto();
    public abstract void takeVideo();
    public abstract void startNotifyInfo();
    public abstract void stopNotifyInfo();
    public abstract void startManualOperationFocus();

    public abstract void startRunDelay(boolean isX,int delaytime);
    public abstract void setDelayParameter(int delayTimeInMillisecond,int runTimeInMillisecond,int direction);
    /**
     * stopAll stands beside the separate stopMoveX, stopMoveY and stopMoveZ, so a subclass must
     * provide both the combined stop and each single-axis stop.
     */
    public abstract void stopAll();
    public abstract void readVersion();
    public abstract void reset();
    public abstract void stopMoveX();
    public abstract void stopMoveY();
    public abstract void stopMoveZ();

    public abstract void sendTest(int mode);

    public abstract String getScanResult();

}

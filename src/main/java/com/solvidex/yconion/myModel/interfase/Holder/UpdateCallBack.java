/*
 * Upgrade listener with separate calls for the start (two version numbers), progress, finish
 * status and a long Bluetooth silence.
 */
package com.solvidex.yconion.myModel.interfase.Holder;

public interface UpdateCallBack {

    /**
     * 开始升级的回调
     */
    void startUpdate(int version1,int version2);
    /**
     * 升级进度的回调
     */
    void updateProgress(int progress);
    /**
     * 升级结束的回调
     */
    void updateFinish(int status);
    /**
     * 蓝牙长时间没有返回值,进行纠错
     */
    void longTimesNoResponse();

    void buddingV2();
}

/*
 * Declares a controller view's setup methods and event-prefixed callbacks for hdse and holder
 * results, delay and speed changes, loop and jump choices. Data travels as parameters: a
 * DelayBean, an int speed, an int current time, and booleans for jump, AB, BA, loop and
 * isHoldClick.
 */
package com.solvidex.yconion.mvp_view;

import com.solvidex.yconion.model.DelayBean;

public interface ThreeLianDong2HControllerView extends MvpView {

    void initData();

    void initView();

    void onBackClick();

    void videoClick();

    void takeClick();

    void initHDSEData();

    void initHDSE();

    void initHolderSpeedTime();

    void eventLianDongJump(boolean isJump);

    void eventClickAB(boolean isCheck);

    void eventClickBA(boolean isCheck);

    void eventDelayBeanChange(DelayBean delayBean);

    void eventVideoSpeedChange(int speed);

    void eventHDSEStartSuccess();

    void eventHDSEStartError();

    void eventHDSEStopClick(boolean isHoldClick);

    void eventHDSESetStepSuccess();

    void eventHDSEGetCurrent(int time);

    void eventHolderSetStepSuccess();

    void eventHolderYSetStepSuccess();

    void eventHolderPause(boolean isHoldClick);

    void eventHolderStartError();

    void eventHolderStopStep();

    void eventSetLoop(boolean isLoop);

    void eventHDSEVideoQuick();

    void eventQuick2();

    void eventQuick2Step2();
}

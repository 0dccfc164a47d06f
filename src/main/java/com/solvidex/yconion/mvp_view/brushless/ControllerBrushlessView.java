/*
 * Declares a brushless controller view's callbacks: setup, back, video and take buttons, received
 * start and step notices, hdse A and B set and delete events, point add and delete, progress
 * dialog show and hide, stop motion, and connection results.
 */
package com.solvidex.yconion.mvp_view.brushless;

import com.solvidex.yconion.mvp_view.MvpView;

public interface ControllerBrushlessView extends MvpView {

    void backClick();

    void initDate();

    void RECEIVED_SETSTEP();

    void EVENT_HDSE_SET_B();

    void EVENT_HDSE_SET_A();

    void EVENT_HDSE_DELETE_B();

    void EVENT_HDSE_DELETE_A();

    void stepClickC();


    /**
     * POINT_ADD and POINT_DELETE both identify the point by the same int deptNumber.
     */
    void POINT_ADD(int deptNumber);

    /* 按键循环点删除按钮 */
    void POINT_DELETE(int deptNumber);


    void initView();

    /* 录像按钮 */
    void videoClick();

    /* 按键按钮 */
    void takeClick();

    void SHOW_PROGRESS_DIALOG();

    void HIDE_PROGRESS_DIALOG();

    void stopMotionClick();

    void RECEIVED_START();

    void connectSuccess();


    void connectFail();

    void EVENT_LIANDONG_UI();
}

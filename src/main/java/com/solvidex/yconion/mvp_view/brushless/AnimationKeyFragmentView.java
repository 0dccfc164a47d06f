/*
 * Declares an animation-key fragment's callbacks: touch and button moves, play, point selection by
 * index, parameter, tingWen and takeCount adjustment, loop and phone toggles, and event handlers
 * for the current step, A and B confirmation, and hdse quick moves.
 */
package com.solvidex.yconion.mvp_view.brushless;

import android.view.MotionEvent;

import com.solvidex.yconion.mvp_view.MvpView;

public interface AnimationKeyFragmentView extends MvpView {

    void initView();

    void leftClick(MotionEvent event);


    void rightClick(MotionEvent event);

    void BUTTON_LEFT_CLICK();

    void BUTTON_RIGHT_CLICK();

    void BUTTON_PLAY_CLICK();


    void POINT_CLICK(int index);

    void parameterSettingClick();

    void tingWenClick();

    /* 按键循环 */
    void loopChanged(boolean isCheck);

    /**
     * tingWen and takeCount each follow the same click, add and decrease pattern.
     */
    void tingWenAddClick();

    void tingWenDecreaseClick();

    void takeCountClick();

    void takeCountAddClick();

    void takeCountDecreaseClick();

    void GETCURRENT_RUNNABLE(int currentStep);

    void CONFIRM_A();

    void CONFIRM_B();

    void HDSE_QUICK();

    void HDSE_QUICK_STEP();

    void CLOSE_PHONE_MODE();

    void phoneChanged(boolean isCheck);

    /**
     * Pairs the point index with the MotionEvent that raised the long click.
     */
    void  longClick(int index, MotionEvent event);
}

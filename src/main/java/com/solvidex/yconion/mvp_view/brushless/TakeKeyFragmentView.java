package com.solvidex.yconion.mvp_view.brushless;

import android.view.MotionEvent;

import com.solvidex.yconion.mvp_view.MvpView;

/**
 * Declares a take-key fragment's callbacks: touch and button moves, play, point selection by
 * index, adjustment of parameters, tingWen, takeCount and delay, phone mode, long clicks and
 * runStateClick, plus the current step and hdse quick events.
 */
public interface TakeKeyFragmentView extends MvpView {

    void initView();

    void leftClick(MotionEvent event);

    void rightClick(MotionEvent event);

    void BUTTON_LEFT_CLICK();

    void BUTTON_RIGHT_CLICK();

    void BUTTON_PLAY_CLICK();


    void POINT_CLICK(int index);

    void parameterSettingClick();

    void tingWenClick();

    void tingWenAddClick();

    void tingWenDecreaseClick();

    void takeCountClick();

    void takeCountAddClick();

    void takeCountDecreaseClick();

    void GETCURRENT_RUNNABLE(int currentStep);

    void HDSE_QUICK();

    void HDSE_QUICK_STEP();

    void CLOSE_PHONE_MODE();

    void phoneChanged(boolean isCheck);

    void  longClick(int index, MotionEvent event);

    /**
     * delay follows the same click, add and decrease pattern as tingWen and takeCount above.
     */
    void delayClick();

    void delayAddClick();

    void delayDecreaseClick();
    void runStateClick();
}

/*
 * Declares a video fragment's callbacks: uppercase-named handlers for the received speed, the
 * current position and direction, hdse A and B set, confirm and memory events, plus touch and
 * button clicks and speed, loop and key changes.
 */
package com.solvidex.yconion.mvp_view;

import android.view.MotionEvent;

public interface VideoDefaultFragmentView extends MvpView {

    void RECEIVED_SETSPEED();
    void GETCURRENT_RUNNABLE(int time);

    void GETCURRENT_RUNNABLE_DIR(int dir);

    void EVENT_HDSE_SET_A();

    void EVENT_HDSE_SET_B();

    void initView();

    /**
     * leftClick and rightClick are overloaded: these versions take the MotionEvent, while the two
     * below take none, so an implementer must supply all four.
     */
    void leftClick(MotionEvent event);
    void rightClick(MotionEvent event);

    void leftClick();
    void rightClick();

    void runStateClick();

    void speedChange(int speed);
    void speedChangeStop();

    void loopChanged(boolean isCheck);
    void keyChanged(boolean isCyCle);
    void pointAClick();
    void pointBClick();
    void CONFIRM_A();
    void CONFIRM_B();
    void MEMORY_BA();
    void MEMORY_AB();

}

/*
 * Declares a video-key fragment's callbacks: touch moves, point click and delete by index, view
 * update, the received speed, run state, speed change and stop, loop and key toggles, current
 * position and direction, and the loop-set result.
 */
package com.solvidex.yconion.mvp_view.brushless;

import android.view.MotionEvent;

import com.solvidex.yconion.mvp_view.MvpView;

public interface VideoKeyFragmentView extends MvpView {

    void initView();

    void leftClick(MotionEvent event);


    void rightClick(MotionEvent event);

    void POINT_CLICK(int index);

    void POINT_DELETE(int index);

    void UPDATE_VIEW();

    void RECEIVED_SETSPEED();

    void runStateClick();

    void speedChange(int videoSpeed);

    void speedChangeStop();

    void loopChanged(boolean isCheck);


    /**
     * The boolean parameter has the same name as the method.
     */
    void keyChanged(boolean keyChanged);

    void GETCURRENT_RUNNABLE(int time);

    void GETCURRENT_RUNNABLE_DIR(int dir);

    void setLoopSuccess();
}

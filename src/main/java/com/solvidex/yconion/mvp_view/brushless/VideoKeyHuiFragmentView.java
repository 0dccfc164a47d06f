/*
 * Declares only left and right touch callbacks, each receiving the raw MotionEvent.
 */
package com.solvidex.yconion.mvp_view.brushless;

import android.view.MotionEvent;

import com.solvidex.yconion.mvp_view.MvpView;

public interface VideoKeyHuiFragmentView extends MvpView {

    void leftClick(MotionEvent event);


    void rightClick(MotionEvent event);

}

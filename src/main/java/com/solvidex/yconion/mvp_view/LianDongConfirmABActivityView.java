/*
 * Declares an activity view's callbacks: initView, the back, video, take and reset buttons, A and
 * B points, and movement driven by touch.
 */
package com.solvidex.yconion.mvp_view;

import android.view.MotionEvent;

public interface LianDongConfirmABActivityView extends MvpView {

    void initView();

    void onBackClick();

    void videoClick();

    void  takeClick();

    void resetClick();

    void pointAClick();

    void pointBClick();

    /**
     * The to and holder direction methods all take the raw MotionEvent, so the implementer reads
     * the touch action itself, while holderMove takes no event.
     */
    void toLeftClick(MotionEvent event);

    void toRightClick(MotionEvent event);

    void holderLeftClick(MotionEvent event);

    void holderRightClick(MotionEvent event);

    void holderMove();
}

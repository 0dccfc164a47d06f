/*
 * Declares the callbacks a holder view implements: back, take and video buttons, left and right
 * touches that carry a MotionEvent, and A and B point selection.
 */
package com.solvidex.yconion.mvp_view;

import android.view.MotionEvent;

public interface ConfirmABHolderView extends MvpView {

    void backClick();

    void takeClick();

    void videoClick();

    void leftClick(MotionEvent event);

    void rightClick(MotionEvent event);

    void pointAClick();

    void pointBClick();

}

/*
 * Declares an activity view's callbacks: UI setup, buttons, A and B points, left and right touch
 * moves for to, holder and holder Y, and connection results for holder, holder Y and hdse. Each
 * connectable device has its own success and failure method, so the implementer can respond to
 * each device separately.
 */
package com.solvidex.yconion.mvp_view;

import android.view.MotionEvent;

public interface ThreeLianDong2HABActivityView extends MvpView {

    void initView();

    void onBackClick();

    void videoClick();

    void takeClick();

    void resetClick();

    void pointAClick();

    void pointBClick();

    void toLeftClick(MotionEvent event);

    void toRightClick(MotionEvent event);

    void holderLeftClick(MotionEvent event);

    void holderRightClick(MotionEvent event);

    void holderLeftYClick(MotionEvent event);

    void holderRightYClick(MotionEvent event);

    void holderMove();

    void startConnectDevice();

    void holderConnectSuccess();

    void holderYConnectSuccess();

    void hdseConnectSuccess();

    void hdseSetASuccess();

    void hdseSetBSuccess();

    void holderConnectFailed();

    void holderYConnectFailed();

    void hdseConnectFailed();

    /**
     * hideDialog, unlockUI and stopMove take no arguments, so any state they act on must already
     * be held by the implementer.
     */
    void hideDialog();

    void unlockUI();

    void stopMove();

}

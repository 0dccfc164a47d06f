/*
 * Adds three button callbacks with no arguments, for back, take and video, to MvpView's request
 * hooks and Context and Intent getters.
 */
package com.solvidex.yconion.mvp_view;

public interface ControllerHolderView extends MvpView {

    void backClick();
    void takeClick();
    void videoClick();

}

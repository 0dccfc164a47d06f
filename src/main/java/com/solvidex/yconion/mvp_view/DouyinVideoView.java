/*
 * Declares two callbacks; it does not extend MvpView, so implementers need not supply getContext
 * or getIntent.
 */
package com.solvidex.yconion.mvp_view;

public interface DouyinVideoView {
    void hdseToA();

    void setStepSuccess();
}

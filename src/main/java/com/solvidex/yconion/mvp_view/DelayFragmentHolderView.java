package com.solvidex.yconion.mvp_view;

/**
 * Declares button callbacks plus phoneSwitch, which receives the phone state as a boolean instead
 * of reading it itself.
 */
public interface DelayFragmentHolderView extends MvpView {

    void playClick();
    void stop();
    void lock();
    void alertClick();
    void abClick();
    void baClick();
    void phoneSwitch(boolean isPhoneOpen);

}

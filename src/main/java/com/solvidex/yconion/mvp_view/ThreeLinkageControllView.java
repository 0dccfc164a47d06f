/*
 * Declares a controller view's tab checks, setup, device connect and disconnect notices, tab
 * switching, action-button refresh in two variants, and a version query.
 */
package com.solvidex.yconion.mvp_view;

public interface ThreeLinkageControllView extends MvpView {

    /**
     * 按键/录像/延时
     */
    void videoCheck();
    void delayCheck();
    void initView();
    void initFragmentData();
    void deviceConnected();
    void deviceDisConnect();
    //切换底部楼面
    void radioButtonTabDelay();
    void radioButtomTabVideo();
    void refreshActionButton();
    void refreshActionButtonmode2();
    void getcurrentVersion();
}

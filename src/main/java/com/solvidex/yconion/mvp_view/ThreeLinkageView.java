/*
 * Declares move-button callbacks, device connect and disconnect notices that carry the device
 * name, a long-time event, A confirmation and button disabling.
 */
package com.solvidex.yconion.mvp_view;

public interface ThreeLinkageView extends MvpView {
    void leftUp();

    void leftDown();

    void rightUp();

    void rightDown();

    void deviceConnect(String name);

    void deviceDisConnect(String name);

    void enentGetslidewayPoint(long time);

    void envent_confirm_a();

    void disableButton(boolean disable);
}

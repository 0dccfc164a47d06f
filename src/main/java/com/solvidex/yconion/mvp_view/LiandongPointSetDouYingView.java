/*
 * Declares callbacks for starting device connection, confirming the A and B points, and reporting
 * success or error for each connection; it does not extend MvpView.
 */
package com.solvidex.yconion.mvp_view;

public interface LiandongPointSetDouYingView {
    void startConnectDevice();

    void confirmAPoint();

    void confirmBPoint();

    void setBSuccess();

    void wendingqiConnectSuccess();

    void wendingqiConnectErorr();

    void hdseConnectSuccess();

    void hdseConnectError();

    void hideDialog();

    void resetAll();
}

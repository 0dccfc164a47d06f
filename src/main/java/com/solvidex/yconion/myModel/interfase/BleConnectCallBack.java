/*
 * Two-method callback: success() or error(), neither carrying any data.
 */
package com.solvidex.yconion.myModel.interfase;

public interface BleConnectCallBack {
    public void success();

    public void error();
}

/*
 * Callback with a single no-argument success() notification.
 */
package com.solvidex.yconion.myModel.interfase;

public interface SeDirectionCallBack {
    public void success();
}

/*
 * Listener interface with one no-argument callback fired for a pause.
 */
package com.solvidex.yconion.myModel.interfase.Holder;

public interface PauseCallBack {
    /**
     * 暂停回调
     */
    public void callback();
}

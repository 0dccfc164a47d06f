/*
 * Listener with one no-argument callback signalling that running has started.
 */
package com.solvidex.yconion.myModel.interfase.Holder;

public interface StartWorkCallBack {
    /**
     * 开始运行回调
     */
    public void callback();
}

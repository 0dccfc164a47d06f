/*
 * Listener interface with one no-argument callback for a boot-mode jump.
 */
package com.solvidex.yconion.myModel.interfase.Holder;

public interface BleBootLoaderCallBack {
    /**
     * 启动模式跳转回调
     */
    public void callback();
}

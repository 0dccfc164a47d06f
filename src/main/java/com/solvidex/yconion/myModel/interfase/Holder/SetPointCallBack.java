/*
 * Listener with one no-argument callback after point parameters are set.
 */
package com.solvidex.yconion.myModel.interfase.Holder;

public interface SetPointCallBack {
    /**
     * 设置点参回调
     */
    public void callback();
}

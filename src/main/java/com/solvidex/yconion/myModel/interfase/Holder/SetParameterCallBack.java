/*
 * Listener with one no-argument callback after motor parameters are set.
 */
package com.solvidex.yconion.myModel.interfase.Holder;

public interface SetParameterCallBack {
    /**
     * 设置电机参数回调
     */
    public void callback();
}

package com.solvidex.yconion.myModel.interfase.Holder;

/**
 * Listener whose only argument is the mode number being switched to.
 */
public interface ChangeModeCallBack {
    /**
     * 模式跳转回调
     * @param mode 目的模式
     */
    public void callback(int mode);
}

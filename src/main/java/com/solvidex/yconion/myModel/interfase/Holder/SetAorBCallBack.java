package com.solvidex.yconion.myModel.interfase.Holder;

/**
 * Listener carrying two mode ints for the A/B side setting.
 */
public interface SetAorBCallBack {
    /**
     * 设置A/B面回调
     */
    public void callback(int mode1,int mode2);
}

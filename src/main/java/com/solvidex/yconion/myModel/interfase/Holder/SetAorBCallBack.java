package com.solvidex.yconion.myModel.interfase.Holder;

/**
 * Listener for the reply to setAorB, called once: mode1 is the point index the reply names
 * (0 A, 1 B) and mode2 the 32-bit position it reports.
 */
public interface SetAorBCallBack {
    /**
     * 设置A/B面回调
     */
    public void callback(int mode1,int mode2);
}

/*
 * Listener for a status reply, delivered as five separate integer callbacks, one per field.
 */
package com.solvidex.yconion.myModel.interfase.Holder;

public interface GetStatusCallBack {
    public void callback(int workingMode);
    public void playingState(int playingState);
    public void fangxiangStatus(int fangxiangStatus);
    public void takeCount(int count);
    public void function(int mFunction);
}

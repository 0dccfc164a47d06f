/*
 * Callback that receives a WendingqiPoint and an int type from whoever drives it.
 */
package com.solvidex.yconion.utils.liandong;

public interface LiandongListener {
    public void wendingShouldMove(WendingqiPoint point,int type);
}

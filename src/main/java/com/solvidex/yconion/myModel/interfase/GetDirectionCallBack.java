/*
 * Callback whose getSuccess method receives an int direction value.
 */
package com.solvidex.yconion.myModel.interfase;

public interface GetDirectionCallBack {
    public void getSuccess(int direction);
}

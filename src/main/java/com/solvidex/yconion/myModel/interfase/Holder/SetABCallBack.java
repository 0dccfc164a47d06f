/*
 * Listener interface with a single no-argument callback for the AB setting.
 */
package com.solvidex.yconion.myModel.interfase.Holder;

public interface SetABCallBack {
    public void callback();
}

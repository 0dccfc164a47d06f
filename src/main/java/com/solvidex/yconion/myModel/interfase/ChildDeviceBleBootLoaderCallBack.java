/*
 * Single-method callback; callback() takes no arguments and returns nothing.
 */
package com.solvidex.yconion.myModel.interfase;

public interface ChildDeviceBleBootLoaderCallBack {
    public void callback();
}

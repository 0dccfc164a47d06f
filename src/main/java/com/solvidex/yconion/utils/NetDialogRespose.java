/*
 * Declares two no-argument callbacks, close and isopen, that implementers supply.
 */
package com.solvidex.yconion.utils;

public interface NetDialogRespose {

    void close();

    void isopen();
}

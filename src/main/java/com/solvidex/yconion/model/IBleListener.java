/*
 * Declares three callbacks: received bytes, a new connection state, and onNotifityed.
 */
package com.solvidex.yconion.model;

public interface IBleListener {
    void onDataReceive(byte[] value);

    void connectStateChange(int newState);

    void onNotifityed();
}

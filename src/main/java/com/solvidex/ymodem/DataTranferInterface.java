package com.solvidex.ymodem;

/**
 * The link YModem talks over.
 */
public interface DataTranferInterface {

    /**
     * Next chunk from the device. Empty while nothing is buffered yet, null once the link is down.
     */
    byte[] read();

    void sendCmd(byte[] data);
}

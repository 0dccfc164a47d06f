package com.solvidex.ymodem;

/**
 * State of the firmware transfer, shared by the upgrade screens, YModem and Slideway.
 */
public class Constants {

    /**
     * True while YModem owns the link: the upgrade screens stop sending their start byte and
     * Slideway sends no link polls.
     */
    public static boolean sUpdateing;

    /**
     * Percent of the file sent so far (总进度).
     */
    public static int sCurrentPro;

    /**
     * Bytes of the file sent so far (计数进度).
     */
    public static int sCountPro;
}

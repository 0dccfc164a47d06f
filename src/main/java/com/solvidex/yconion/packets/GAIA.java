/*
 * Defines 16-bit command codes as int values: request codes first, then, after the ACK marker,
 * codes the device sends back. Most reply codes are a request code with bit 15 set, so 0x0B03
 * becomes 0x8B03, and masking a reply with 0x7FFF gives its request.
 * GaiaUtils.getHexadecimalStringFromInt turns any of these into the four-digit string form, e.g.
 * 0x0101 into "0101".
 */
package com.solvidex.yconion.packets;

/**
 * Definitions for the GAIA connection
 *
 */
public final class GAIA {

    /**
     * A vendor identifier rather than a command code, so the 0x8000 reply rule does not apply to
     * it.
     */
    public static final int VENDOR_YANGCHONG = 1;

    /**
     * Written as 0x01 but equal to 0x0001, so its reply is COMMAND_RECEIVE_MODE, 0x8001.
     */
    public static final int COMMAND_MODECHANGE = 0x01;

    public static final int COMMAND_SETABLEN = 0x0B03;

    public static final int COMMAND_BATTERY = 0x0401;
    public static final int COMMAND_GETMODE = 0x0B01;
    public static final int COMMAND_CONNECTSTATE = 0x0B02;

    public static final int COMMAND_CONNECTCHECK = 0x0A01;

    public static final int COMMAND_POWER_KIND = 0x0402;
    public static final int COMMAND_MOVE_AB = 0x0101;
    public static final int COMMAND_MOVE_PAUSE = 0x0102;
    public static final int COMMAND_CONFIRM_A = 0x0103;
    public static final int COMMAND_CONFIRM_B = 0x0104;
    public static final int COMMAND_DELAY_SETTING = 0x0301;


    public static final int COMMAND_GETCUR = 0x0107;
    /**
     * Shares the value 0x0108 with COMMAND_IS_MEMORY, so the two cannot both be case labels in one
     * switch. A received 0x8108 is COMMAND_RECEIVE_MEMORY for either of them.
     */
    public static final int COMMAND_CLEANAB = 0x0108;
    public static final int COMMAND_CLEAN_TAKE = 0x0210;
    public static final int COMMAND_fenduan = 0x0502;
    public static final int COMMAND_ARRIVE_AB = 0x0503;
    public static final int COMMAND_BOSHU = 0x0501;
    public static final int COMMAND_IS_MEMORY = 0x0108;

    public static final int COMMAND_VIDEO_AB = 0x0201;//513
    public static final int COMMAND_VIDEO_PLAY = 0x0202;//514
    public static final int COMMAND_VIDEO_LOOP = 0x0203;//515
    public static final int COMMAND_VIDEO_BUFF = 0x0204;//516
    public static final int COMMAND_VIDEO_SPEED = 0x0205;//517
    public static final int COMMAND_VIDEO_TOTALTIME = 0x0206;//518

    //for ACK
    public static final int COMMAND_RECEIVE_CONNECTCHECK = 0x8A01;//ACK
    public static final int COMMAND_RECEIVE_CONNECTINIT = 0x8A02;
    /**
     * COMMAND_RECEIVE_CURRENTMODE below has the same value 0x8B02, so either name matches the
     * reply to COMMAND_CONNECTSTATE (0x0B02).
     */
    public static final int COMMAND_RECEIVE_CONNECT = 0x8B02;
    public static final int COMMAND_RECEIVE_MODE = 0x8001;
    public static final int COMMAND_RECEIVE_BATTERY = 0x8401;//ACK
    public static final int COMMAND_RECEIVE_POWER_KIND = 0x8402;
    public static final int COMMAND_RECEIVE_MOVE_AB = 0x8101;
    public static final int COMMAND_RECEIVE_MOVE_END = 0x8102;
    public static final int COMMAND_RECEIVE_MOVE_CONFIRM_A = 0x8103;
    public static final int COMMAND_RECEIVE_MOVE_CONFIRM_B = 0x8104;
    public static final int COMMAND_RECEIVE_DELAY_CURRENT = 0x8301;

    public static final int COMMAND_RECEIVE_RESET = 0x8209;

    public static final int COMMAND_RECEIVE_CURRENTMODE = 0x8B02;

    public static final int  COMMAND_RECEIVE_VIDEO_AB= 0x8201;//ACK
    public static final int  COMMAND_RECEIVE_VIDEO_PLAY= 0x8202;
    public static final int  COMMAND_RECEIVE_VIDEO_LOOP= 0x8203;
    public static final int  COMMAND_RECEIVE_VIDEO_BUFF= 0x8204;
    public static final int  COMMAND_RECEIVE_VIDEO_SPEED= 0x8205;
    public static final int  COMMAND_RECEIVE_VIDEO_TOTALTIME= 0x8206;
    public static final int  COMMAND_RECEIVE_VIDEO_ALLTIME= 0x8207;
    public static final int  COMMAND_RECEIVE_VIDEO_CURRENTPOS= 0x8208;
    
    /**
     * 0x8100 is the top bit set on 0x0100, a value not defined as a request in this class.
     */
    public static final int COMMAND_RECEIVE_RESET_AB= 0x8100; 
    public static final int COMMAND_RECEIVE_ARRIVE_AB= 0x8503;
    /**
     * Lowercase hex digits do not change the value: 0x8f01 equals 0x8F01. No request constant here
     * masks to 0x0F01.
     */
    public static final int COMMAND_RECEIVE_SHOUT_DOWN= 0x8f01;
    public static final int COMMAND_RECEIVE_CURRENTAB= 0x8B01;
    public static final int COMMAND_RECEIVE_CUR= 0x8107;
    public static final int COMMAND_RECEIVE_SET_AB_ERROR= 0x8109;
    public static final int COMMAND_RECEIVE_ABLEN= 0x8B03;
    public static final int COMMAND_RECEIVE_MEMORY= 0x8108;



}

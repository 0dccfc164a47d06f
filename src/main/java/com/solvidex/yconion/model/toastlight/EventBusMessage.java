/*
 * Event carried on the bus, with an integer code plus an optional value, text or payload object.
 * It covers socket, page, dialog and device-connection events, and the constructors fill different
 * subsets of the fields. It has no MAC field.
 */
package com.solvidex.yconion.model.toastlight;

public class EventBusMessage {
    /**
     * Codes 1 to 15 are distinct, so receivers can tell those events apart by getCode.
     */
    public static final int EVENT_SOCKET_CONNECTED=1;
    public static final int EVENT_SOCKET_CONNECTFAIL=2;
    public static final int EVENT_SOCKET_RECEIVE_DATA=3;
    public static final int EVENT_SOCKET_DISCONNECTED=4;
    public static final int EVENT_SHOWPAGE_CHANGE=5;
    public static final int EVENT_QRCODE_SCANED=6;
    public static final int EVENT_PAGEDATA_UPDATED=7;
    public static final int EVENT_SHOW_YSDialog=8;
    public static final int EVENT_SHOW_YSDelete=9;
    public static final int EVENT_DEVICE_CONNECT=10;
    public static final int EVENT_CONNECTSTATUS_CHANGE=11;
    public static final int EVENT_SHOW_SHARE=12;
    public static final int EVENT_SHOW_SCAN=13;
    public static final int EVENT_DISABLE_LEFTMENU=14;
    public static final int EVENT_QRCODE_SCANED2=15;
    /**
     * The three SWITCH_LD_CHANGE constants share 8888, so a receiver cannot tell an HSI, effect or
     * CCT change apart by code alone.
     */
    public static final int SWITCH_LD_CHANGE_HSI = 8888;
    public static final int SWITCH_LD_CHANGE_EFFECT =8888;
    public static final int SWITCH_LD_CHANGE_CCT =8888;
    public static final int SWITCH_LD_CHANGE_SEND = 9999;
    public static final int SWITCH_LD_CHANGE_SEND_value = 19999;
    private int code;
    private long value;
    private String message;
    private Object obj;

    public EventBusMessage(int code,String message){
        this.code=code;this.message=message;
    }

    public EventBusMessage(int code,long value){
        this.code=code;
        this.value=value;
    }

    public EventBusMessage(int code){
        this.code=code;
    }

    public EventBusMessage(int code,Object object){
        this.code=code;
        this.obj=object;
    }

    /**
     * The int value is widened to long and read back through getValue.
     */
    public EventBusMessage(int code, int value, Object object){
        this.code=code;
        this.value=value;
        this.obj=object;
    }

    public int getCode() {
        return code;
    }

    public long getValue(){
        return value;
    }

    public String getMessage() {
        return message;
    }
    public Object getObj(){
        return obj;
    }
}

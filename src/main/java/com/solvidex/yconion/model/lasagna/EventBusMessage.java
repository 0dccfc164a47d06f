/*
 * Immutable event carried on the event bus: an integer code from the constants below, plus
 * optional MAC, text, numeric value and payload object. Each constructor fills a different subset,
 * and the fields it leaves out stay null or zero.
 */
package com.solvidex.yconion.model.lasagna;

public class EventBusMessage {
    /**
     * Codes 1 to 14 are distinct, so a receiver can switch on getCode alone to tell events apart.
     */
    public static final int EVENT_BATTERY_CHANGE=1;
    public static final int EVENT_CONNECT_CHECKED=2;
    public static final int EVENT_STATUS_CHANGE=3;
    public static final int EVENT_CONNECT_STATE_CHANGE=4;
    public static final int EVENT_FONT_PLUS=5;
    public static final int EVENT_FONT_MINUS=6;
    public static final int EVENT_SPEED_PLUS=7;
    public static final int EVENT_SPEED_MINUS=8;
    public static final int EVENT_PAUSE_PLAY=9;
    public static final int EVENT_SEARCH_DEVICE=10;
    public static final int EVENT_PAGE_UP=11;
    public static final int EVENT_PAGE_DOWN=12;
    public static final int EVENT_SPEED=13;
    public static final int EVENT_STOP=14;
    private String mac;
    private int code;
    private String message;
    private long value;
    private Object obj;

    /**
     * Package-private, so only classes in this package can build a message that carries both a MAC
     * and a text.
     */
    EventBusMessage(String mac,int code,String message){
        this.mac=mac;this.code=code;this.message=message;
    }
    public EventBusMessage(String mac,int code,long value){
        this.mac=mac;this.code=code;this.value=value;
    }
    public EventBusMessage(String mac,int code){
        this.mac=mac;this.code=code;
    }

    public EventBusMessage(int code,Object object){
        this.code=code;
        this.obj=object;
    }

    public EventBusMessage(int code,String message){
        this.code=code;this.message=message;
    }

    public EventBusMessage(int code,String message,Object obj){
        this.code=code;
        this.message=message;
        this.obj=obj;
    }

    public EventBusMessage(int code,long value){
        this.code=code;
        this.value=value;
    }

    public EventBusMessage(int code){
        this.code=code;
    }
    /**
     * The int value is widened to long and read back through getValue, so receivers handle it like
     * the long variants.
     */
    public EventBusMessage(int code,int value,Object object){
        this.code=code;
        this.value=value;
        this.obj=object;
    }

    public int getCode() {
        return code;
    }

    public String getMac() {
        return mac;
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

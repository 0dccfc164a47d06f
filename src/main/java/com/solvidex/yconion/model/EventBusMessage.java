/*
 * Carries one event over EventBus between the device classes and the screens: an integer code
 * chosen from the constants below, plus an optional MAC, text message, numeric value and payload
 * object. Each constructor fills a different subset of those fields and leaves the rest at null or
 * 0, so a subscriber has to know which constructor its code is posted with before it reads getMac,
 * getMessage, getValue or getObj. The fields are assigned only in constructors and have no
 * setters, so a posted message keeps the references it was built with. Codes are plain ints
 * compared by value, so nothing checks that two constants differ.
 */
package com.solvidex.yconion.model;

public class EventBusMessage {
    /**
     * Values 1 to 60 are declared out of order and mixed with the larger groups, so check a new
     * code against the whole class: a repeated value makes two events look the same to a
     * subscriber.
     */
    public static final int EVENT_BATTERY_CHANGE = 1;//电量发生变化
    public static final int EVENT_CONNECT_CHECKED = 2;//进入设备的detail界面
    public static final int EVENT_STATUS_CHANGE = 3;//变焦或者变焦或倍数发生变化
    public static final int EVENT_MOVE_AB = 4;//步距或者速度发生变化
    public static final int EVENT_MOVE_END = 5;
    public static final int EVENT_CONFIRM_A = 6;
    public static final int EVENT_CONFIRM_B = 7;
    public static final int EVENT_CONFIRM_C = 8;
    public static final int EVENT_CONFIRM_TAKE = 9;
    public static final int EVENT_CONNECT_STATE_CHANGE = 10;//Weefilm蓝牙状态发生改变
    public static final int EVENT_AUTORUNAB = 11;//更改速度或者时间
    public static final int EVENT_AUTORUN_PLAY = 12;//播放
    public static final int EVENT_AUTORUN_LOOP = 13;//循环方式发生改变
    public static final int EVENT_AUTORUN_SPEED = 14;//滑动条改变
    public static final int EVENT_AUTORUN_BUFF = 15;
    public static final int EVENT_EDITMODE = 16;//  进入编辑模式
    public static final int EVENT_EXIT_EDITMODE = 17;//退出编辑模式
    public static final int EVENT_BLE_FOUNDED = 18;//扫描到蓝牙设备
    public static final int EVENT_AUTORUN_TOTALTIME = 19;//总时间发生变化
    public static final int EVENT_USE_DELAYBEAN = 20;//使用延时预设值
    public static final int EVENT_SELECTMODE = 30;//   进入选择模式
    public static final int EVENT_EXIT_SELECTMODE = 31;// 退出选择模式
    public static final int EVENT_DJ_INFOCHANGE = 33;  // 电机信息等发生变化
    public static final int EVENT_OTA_PROGRESS = 34;  // 当前设备正在升级
    public static final int EVENT_OTA_SUCCESS = 35;  // 当前设备升级完成
    public static final int EVENT_SLCUR_CHANGE = 36;  // 切片拍摄过程中，关键点发生变化
    public static final int EVENT_SLCUR_AClick = 37;  // 切片拍摄添加A关键点成功
    public static final int EVENT_SLCUR_BClick = 38;  // 切片拍摄添加B关键点成功
    public static final int EVENT_SLCUR_CHANGE_DEL = 39;  // 切片拍摄删除关键点
    public static final int EVENT_SLCUR_AClick_DEL = 40;
    public static final int EVENT_SLCUR_BClick_DEL = 41;
    public static final int EVENT_SHOW_MAIN = 42;
    public static final int EVENT_OTA_FAIL = 43;
    public static final int EVENT_ARRIVE_AB = 46;
    public static final int EVENT_CHANGE_VIDEO2DELAY = 47;//视频模式切换到延时摄影模式
    public static final int EVENT_RECEIVE_MODE_CHANGE = 49;//视频模式发生改变
    /**
     * 48 is declared after 49; no other constant uses either value.
     */
    public static final int EVENT_SHOUT_DOWN = 48;

    /**
     * These two sit in the 300xx range although they appear among the small codes; 30049 is
     * distinct from 49, which is EVENT_RECEIVE_MODE_CHANGE.
     */
    public static final int EVENT_CHANGE_TAKE_TOTAL = 30051;//视频运行的总时间发送变化
    public static final int EVENT_CHANGE_WILL_MODE= 30049;//在转换模式，因为关闭视频模式和进入延时摄影相隔时间很短，有可能导致延时摄影指令比上一个指令（关闭视频模式）回来的时间早


    /**
     * The 20001 to 20052 codes start here and continue further down, interleaved with small codes
     * and 300xx codes.
     */
    public static final int EVENT_PAGEDATA_UPDATED = 20007;
    public static final int CHANGE_PROGRESS_SHOW = 20016;
    public static final int SWITCH_LD_CHANGE_HSI = 20017;
    public static final int SWITCH_LD_CHANGE_CCT = 20018;
    public static final int SWITCH_LD_CHANGE_EFFECT = 20019;
    public static final int SWITCH_LD_CHANGE_SEND = 20020;
    public static final int SWITCH_LD_CHANGE_SEND_VALUE = 20021;
    /**
     * Value 32 belongs to the small-code range despite its position, and no other constant uses
     * it.
     */
    public static final int EVENT_LIANDONG_YUSHE  = 32;               //联动页面预设点点击事件
    public static final int EVENT_BLE_SER_CODE = 20023;              //通知主页面展示设备信息
    public static final int EVENT_BLE_ELECTRICITY = 20024;          //通知主页面展示连接设备的电量信息

    public static final int EVENT_LIGHT_FIRMWARE  = 20025;
    public static final int EVENT_LIGHT_DEV_VERSION = 20026;
    public static final int EVENT_LIGHT_CREATE_DIALOG_CHANNEL_AISLE = 20022;
    public static final int EVENT_LIGHT_CHANNEL_SUCCESS = 20027;
    public static final int EVENT_FIRMWARE_UPGRADE_FIRST = 20028;
    public static final int EVENT_FIRMWARE_UPGRADE = 20029;
    public static final int EVENT_FIRMWARE_AFFIRM = 20030;
    public static final int EVENT_FIRMWARE_OTA = 20031;
    public static final int EVENT_DISMISS_DIALOG = 20033;
    public static final int EVENT_BACKTOSETAB = 20032;    //回到设置A点
    /**
     * 200010 has six digits, so it lies outside the 200xx range and does not equal 20010, which no
     * constant uses.
     */
    public static final int EVENT_DEVICE_CONNECT = 200010;// 设备连接事件
    public static final int EVENT_DISABLE_LEFTMENU = 20014;//设备断开连接
    public static final int EVENT_QRCODE_SCANED = 20006;//扫码得到的信息
    public static final int EVENT_QRCODE_SCANED2 = 20015;//扫码得到的信息
    public static final int EVENT_SHOW_YSDialog = 20008;//预设点
    public static final int EVENT_SHOW_YSDelete = 20009;//预设点
    public static final int EVENT_SHOW_SHARE = 20012;// 分享
    public static final int EVENT_SHOWPAGE_CHANGE = 20005;//显示分页
    public static final int EVENT_CONNECTSTATUS_CHANGE = 20011;//连接状态发生改变
    public static final int EVENT_SHOW_SCAN = 20013;//显示扫码
    public static final int EVENT_SOCKET_CONNECTED = 20001;
    public static final int EVENT_SOCKET_CONNECTFAIL = 20002;
    public static final int EVENT_SOCKET_RECEIVE_DATA = 20003;
    public static final int EVENT_SOCKET_DISCONNECTED = 20004;
    public static final int EVENT_LONG_CLICK = 20044;
    /**
     * Codes 21 to 29 are spread over this part of the class: 22 to 28 here, and 29 and 21 a few
     * lines further down.
     */
    public static final int EVENT_RESET = 22;//重置
    public static final int EVENT_DELAY_MOVE2_OPPOSITE = 20038;//延时摄影选择反向
    public static final int EVENT_WEEBILL_GETCURRENT = 23;
    public static final int EVENT_WEEBILL_FASTMOVE_STOP = 24;//快速移动停止
    public static final int EVENT_WEEBILL_SMOOTH_STOP = 25;//平滑移动点停止
    public static final int EVENT_GETCUR = 26;
    public static final int EVENT_CLICK_AB = 27;
    public static final int EVENT_CLICK_BA = 28;
    public static final int  EVENT_HOLDER_GETSTATUS = 30006;

    public static final int EVENT_AUTO_CLICK = 20047;//自动连接

    public static final int  EVENT_LIANDONG_RECORD = 29;//重置A点B点

    public static final int EVENT_RESTART_DEVICE = 30008;//重新启动设备
    public static final int EVENT_INIT_CURRENTMODE = 21;//拉动显示
    public static final int EVENT_LIANDONG_UI = 30009;//联动UI
    public static final int EVENT_VIDEO_SPEED = 30012;
    public static final int EVENT_SET_LOOP = 30011;

    public static final int EVENT_START_LINK = 20045;//自动连接
    public static final int EVENT_WILL_MOVE_NEXT_DELAY = 30046;
    /**
     * 60 is the only small code above 49.
     */
    public static final int EVENT_WILL_CHANGE_MODE = 60;

    public static final int EVENT_RESET_TIME = 20052;
    public static final int EVENT_CHOOSE_DEVICE = 20043;
    public static final int EVENT_RECEIVED_RESET_AB = 20046;
    public static final int EVENT_RECEIVED_POWER_KIND = 20040;
    public static final int EVENT_SET_SCREEN_DARK = 20034;
    public static final int EVENT_SET_SCREEN_AUTO = 20035;
    public static final int BUTTON_LEFT_CLICK = 20048;
    public static final int BUTTON_RIGHT_CLICK = 20049;
    public static final int BUTTON_PLAY_CLICK = 20050;
    public static final int CLOSE_PHONE_MODE = 20051;
    public static final int EVENT_HDSE_RECEIVED_START = 30030;//接收到开始拍摄的消息
    public static final int EVENT_HDSE_RECEIVED_LOOP = 30028;//接收到循环的消息
    public static final int EVENT_HDSE_RECEIVED_SETSTEP = 30031;//接收到按步拍摄的消息
    public static final int EVENT_HDSE_RECEIVED_SETSPEED = 30036;//步进中的实时速度
    public static final int EVENT_HDSE_START_ERROR = 30029;//点a点b距离不够，拍摄失败

    public static final int EVENT_HDSE_IS_BOOTLOADER = 30037;//查询带升级灯还是精灵灯
    public static final int EVENT_HDSE_STOP_STEP = 30033;//停止操作成功 如果是停止视频拍摄就回跳转到延时摄影，退出所有模式，复位状态

    public static final int EVENT_RECEIVED_MEMORY = 20039;//收到关键点状态
    public static final int EVENT_HDSE_GETCURRENT = 30032;//参数配置界面实时获取电机数据
    public static final int Event_GET_VIDEO_POINT = 45;
    public static final int EVENT_HDSE_SET_A = 30026;//delayAdapter 中点击a关键点
    public static final int EVENT_HDSE_SET_B = 30027;//delayAdapter 中点击b关键点
    public static final int EVEN_FOCUS_POINT = 20041;//向蓝牙设备发送添加或删除关键帧信息

    public static final int EVENT_HDSE_QUICK = 30034;//延时摄影快速设置
    public static final int EVENT_HDSE_QUICK_STEP = 30035;//快速设置步骤信息
    public static final int EVENT_AB_SET_ERROR = 20036;//点a点b距离不够，设置失败
    public static final int EVENT_CHANGE_DELAY2VIDEO = 20037;//点a点b距离不够，可以跳转到延时摄影界面
    /**
     * LOOP_START_SUCCESS and EVENT_VIDEO_RUNING_CURTIME below both equal 30040, so a handler that
     * tests either code also matches the other.
     */
    public static final int LOOP_START_SUCCESS = 30040;//开始循环成功，准备开始运动
    public static final int EVENT_SET_WDQ_OUT = 20042;

    public static final int EVENT_VIDEO_RUN_FINISH = 30043;//启动个性化运行的结果返回
    public static final int EVENT_VIDEO_RUNING_CURTIME = 30040;//启动个性化运行的结果返回
    public static final int EVENT_VIDEO_RUNING_CURTIME_B_A= 30042;//启动个性化运行的结果返回
    public static final int EVENT_HDSE_GETCURRENT_RUNNABLE = 30054;//循环更新运行的时间
    public static final int EVENT_VIDEO_LOOP_STOP = 30052;//循环停止
    public static final int EVENT_HDSE_TAKEPHOTO_TIME = 30055;//延时拍摄模式的总时间
    public static final int EVENT_CLICK_MEMORY_AB = 30056;//点击记忆位置A
    public static final int EVENT_CLICK_MEMORY_BA = 30057;//点击记忆位置B
    public static final int EVENT_CHANGE_UI = 30053;//转变UI
    public static final int EVENT_HDSE_VIDEO_QUICK = 30038;//视频模式快速设置
    public static final int EVENT_LIANDONG_JUMP = 30039;//联动页面跳转

    /**
     * 300631 and 300641 have six digits and lie outside the 300xx range, as does RESET_POINT with
     * seven.
     */
    public static final int EVENT_FEIYU_PLAY = 300631;//飞羽编辑器播放更新
    public static final int LIGHT_COLOR_PARAMETER = 300641;//颜色参数发生变化
    public static final int EVENT_POINT_DELETE = 30066;
    public static final int EVENT_POINT_CHECK = 30065;
    public static final int EVENT_POINT_CHECK_ADD = 30064;
    public static final int EVENT_HDSE_GETCURRENT_RUNNABLE_DIR = 30067;//进入编辑器获取电机类型
    public static final int EVENT_CHANGE_TAKE_TIME = 30063;//拍摄时间发生变化
    public static final int RESET_POINT = 3000042;
    public static final int EVENT_DELAYBEAN_CHANGE = 30013;//延时拍摄参数发生变化

    public static final int EVENT_SHOW_PROGRESS_DIALOG = 30062;
    public static final int EVENT_HIDE_PROGRESS_DIALOG= 30061;
    public static final int EVENT_HOLDERSLIDERWAY_STOP_CLICK = 30010;
    public static final int EVENT_HOLDER_SPEED_CHANGE= 30001;//知道正在操作四个方向的哪一个方向
    public static final int EVENT_HOLDER_PAUSE = 30002;
    public static final int EVENT_HOLDER_STOP_STEP = 30003;
    public static final int EVENT_HOLDER_QUICK2 = 30004;
    public static final int EVENT_HOLDER_QUICK2_STEP2 = 30005;
    public static final int EVENT_HOLDER_START_ERROR = 30007;//点a点b距离不够，拍摄失败
    /**
     * 2001 and 2002 (the latter further down) form a group of their own, apart from the 1001 to
     * 1023 codes that follow.
     */
    public static final int EVENT_SE_RECEIVED_SET_STEP = 2001;//接收到
    /**
     * 1001 to 1023 run in order without gaps, ending at EVENT_PUSH_BUTTON.
     */
    public static final int EVENT_HOLDER_KEEPMOVE = 1001;
    public static final int EVENT_HOLDER_STOPMOVE = 1002;
    public static final int EVENT_HOLDER_READSPEED = 1003;
    public static final int EVENT_HOLDER_GETCURRENT = 1004;
    public static final int EVENT_HOLDER_READSTEP = 1005;
    public static final int EVENT_HOLDER_READPARAMETER = 1006;
    public static final int EVENT_HOLDER_SHUN = 1007;
    public static final int EVENT_HOLDER_NI = 1008;
    public static final int EVENT_HOLDER_RESET = 1009;
    public static final int EVENT_HOLDER_AUTORUN_SPEED = 1010;
    public static final int EVENT_HOLDER_AUTORUN_TOTALTIME = 1011;
    public static final int EVENT_HOLDER_RECEIVED_SETSTEP = 1012;
    public static final int EVENT_HOLDER_RECEIVED_SETSPEED = 1013;
    public static final int EVENT_HOLDER_RECEIVED_CHANGEMODE = 1014;
    public static final int EVENT_HOLDER_RECEIVED_LOOP = 1015;
    public static final int EVENT_HOLDER_READMODE = 1016;
    public static final int EVENT_HOLDER_READSTATUS = 1017;
    public static final int EVENT_HOLDER_READBATTERY = 1018;
    public static final int EVENT_HOLDER_READSN = 1019;
    public static final int EVENT_HOLDER_READDEVICE = 1020;
    public static final int EVENT_HOLDER_RECEIVED_START = 1021;
    public static final int EVENT_HOLDER_RECEIVED_MOVELOC = 1022;
    public static final int EVENT_PUSH_BUTTON = 1023;
    public static final int EVENT_HOLDER_GETCURRENT_RUNNABLE_DIR = 30078;
    public static final int EVENT_HOLDER_GETCURRENT_RUNNABLE = 30079;


    public static final int  EVENT_SE_RECEIVED_READ_STATUS = 2002;//接收到查询状态的消息
    public static final int  EVENT_GET_DELAY_POINT = 30050;
    public static final int  EVENT_DIALOG_OK = 30076;//弹窗确定键
    /**
     * 30041 is also the value of ENVENT_CHANGE_TIME at the end of the list, so getCode cannot tell
     * these two apart.
     */
    public static final int EVENT_EXECUTE_FILE_DATA_SUCCESS = 30041;
    public static final int EVENT_DELAY_TAKE_A_B = 30044;
    public static final int  DELAY_TAKE_CHANGE_TIME = 30047;
    public static final int  EVENT_DELAY_TAKE_B_A = 30045;
    public static final int EVENT_HOLDER_RECEIVED_SETSTEP_Y = 30058;
    public static final int EVENT_DELAY_FINISH = 30048;
    public static final int EVENT_HOLDER_SET_A = 30015;
    public static final int EVENT_HOLDER_SET_B = 30016;
    public static final int EVENT_FOUCS_ONCLICK_ADD = 30072;
    public static final int EVENT_FOUCS_ONLONGCLICK = 30073;
    public static final int EVENT_FOUCS_ONCLICK_DELETE = 30074;
    public static final int EVENT_FOUCS_STATE= 30075;
    public static final int EVENT_BRUSHLESS_UPDATE_VIEW= 30068;
    public static final int EVENT_BRUSHLESS_DELETE_A = 30069;
    public static final int EVENT_BRUSHLESS_DELETE_B = 30070;
    public static final int EVENT_BOOTLOADER= 30071;
    public static final int EVENT_HOLDER_SET_A_Y = 30059;
    public static final int EVENT_HOLDER_IS_BOOTLOADER = 30014;
    public static final int EVENT_HOLDER_SET_B_Y = 30060;
    public static final int ENVENT_CHANGE_TIME = 30041;



    /**
     * Null for every message built with a constructor that takes no MAC.
     */
    private String mac;
    private int code;

    public long getValue() {
        return value;
    }

    /**
     * Stays 0 unless a value-taking constructor sets it; the (int, int, Object) constructor widens
     * its int into this long.
     */
    private long value;


    /**
     * Set only by the constructors that take a String message.
     */
    private  String message;
    /**
     * Payload of any type; subscribers cast it to whatever the posting code put in, and a wrong
     * cast fails at runtime with ClassCastException.
     */
    private  Object obj;

    /**
     * Package-private, so only classes in this package can build an event that has both a MAC and
     * a message.
     */
    EventBusMessage(String mac, int code, String message){
        this.mac = mac;
        this.code = code;
        this.message = message;
    }
    /**
     * Also chosen for int arguments by widening: DouYinBill posts (mac,
     * EVENT_CONNECT_STATE_CHANGE, 3), which lands here with value 3.
     */
    public EventBusMessage(String mac, int code, long value){
        this.mac = mac;
        this.code = code;
        this.value = value;
    }

    public EventBusMessage(String mac, int code){
        this.mac = mac;
        this.code = code;
    }

    /**
     * A call that passes a String as the second argument picks the (int, String) overload instead,
     * because it is more specific, so obj stays null.
     */
    public EventBusMessage(int code, Object obj) {
        this.code = code;
        this.obj = obj;
    }
    /**
     * Leaves value at 0 and mac and obj null.
     */
    public EventBusMessage(int code, String message){
        this.code = code;
        this.message = message;
    }
    public EventBusMessage(int code, String message,Object object){
        this.code = code;
        this.message = message;
        this.obj = object;
    }
    /**
     * An (int, int) call also binds here by widening; mac, message and obj stay unset.
     */
    public EventBusMessage(int code,long value){
        this.code = code;
        this.value = value;
    }
    public EventBusMessage(int code){
        this.code = code;
    }
    /**
     * The int value goes into the long field, so getValue returns it widened; a negative int stays
     * negative.
     */
    public EventBusMessage(int code, int value, Object obj) {
        this.code = code;
        this.value=value;
        this.obj = obj;
    }

    /**
     * Subscribers switch on this to learn which of the other fields the event carries and what
     * they mean.
     */
    public int getCode() {
        return code;
    }

    public String getMac() {
        return mac;
    }

    public String getMessage() {
        return message;
    }

    public Object getObj() {
        return obj;
    }
}

/*
 * Drives a Bluetooth LE motion device over a hex-string protocol. Each command goes through
 * splice, which builds a frame of the 5a02 header, the serial number, the payload byte count, the
 * command id and the payload; sendFenBaoGT40 then sends it from a pool thread, in pieces when it
 * is long. Notifications arrive through onDataReceive. There analyse joins packets by their first
 * byte, checks the result with CRC16_XMODEM and passes it to deCode, which switches on the reply
 * id to update fields, call stored callbacks or post EventBus messages. Firmware upgrade is a
 * reply-driven chain: getFileDataList, then update's serial polling, then one chunk per download
 * reply, then an MD5 confirmation, with a 15-second watchdog running throughout.
 */
package com.solvidex.yconion.model;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.inuker.bluetooth.library.utils.ByteUtils;
import com.solvidex.manager.ThreadPoolManager;
import com.solvidex.yconion.activity.brushless.ChildDeviceResponse;
import com.solvidex.yconion.myModel.interfase.ChildDeviceBleBootLoaderCallBack;
import com.solvidex.yconion.myModel.interfase.GetDirectionCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.BleBootLoaderCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.ChangeModeCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.GetStatusCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.PauseCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.SetABCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.SetAorBCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.SetParameterCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.StartWorkCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.UpdateCallBack;
import com.solvidex.yconion.myModel.utils.IntegerUtils;
import com.solvidex.yconion.myModel.utils.SubPackUtils;
import com.solvidex.yconion.utils.ByteUtils1;
import com.solvidex.yconion.utils.HolderUtil;
import com.solvidex.yconion.utils.MD5Utils;
import com.solvidex.yconion.utils.MYBinaryFileFirmwareUpgrade;
import com.solvidex.yconion.utils.MyCRC16MDUtils;
import com.solvidex.yconion.utils.MyCRC16MDUtils2;
import com.solvidex.yconion.utils.ScanRecordUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Device state here is whatever the most recent matching reply wrote. The getters return it
 * without asking the device, so a caller needing fresh values must send getStatus and wait for the
 * 0x8002 reply.
 */
public class Brushless extends JieDevice {
    private int Origin;
    /**
     * Playing state passed to GetStatusCallBack.playingState; only 44-character status payloads
     * set it, so other layouts leave the previous value.
     */
    private int flag;
    private int Phase;


    /**
     * Speed from the last status reply, four bytes at payload offset 10. A 6-character status
     * payload resets it to 0.
     */
    private int speed;
    /**
     * 之前保留下来的速度值
     */
    private int getTimeSpeed = 100000;
    /**
     * 故障/错误状态.
     */
    private int errorStatus;
    /**
     * 设备状态.
     */
    private int status = 0;
    /**
     * 电量等级.
     */
    private int battery;
    /**
     * 当前工作模式.
     */
    private int function;
    /**
     * 当前是正转还是反转
     */
    public int fanxiandir;
    /**
     * Dotted version built by deCode from a 0xF803 reply, for example "1.1.2"; it stays empty
     * until that reply arrives.
     */
    private String firmWare = "";
    /**
     * Same dotted form as firmWare, but taken from a 0xF805 reply that wraps 0xF803.
     */
    private String firmWare1 = "";
    /**
     * Four bytes read as an unsigned value from 0xF803; stays null until that reply, and
     * dev_version1 likewise until 0xF805.
     */
    private Long dev_version;
    private Long dev_version1;
    /**
     * Computes the move duration in getTime from the converted speed, the distance and the second
     * speed.
     */
    private HolderUtil holderUtil = new HolderUtil();
    private String TAG = "Brushless";
    /**
     * 当前实时位置(单位:脉冲)
     */
    private int location;
    /**
     * 之前保留下来的A点位置
     */
    private int locationA;
    /**
     * 之前保留下来的B点位置
     */
    private int locationB;
    /**
     * A在左还是在右的判定值
     */
    private boolean isAInLeft;
    private int actionMax;
    private int action;
    /**
     * 当前模式总数
     */
    private int workActionMax;
    /**
     * 当前子模式序号， 值固定的值
     */
    private int workAction;
    /**
     * 圈数统计.
     */
    private int countTurns;
    /**
     * Device type codes from the 0xF803 reply (dev_model) and the 0xF805 reply wrapping 0xF803
     * (dev_model1).
     */
    private int dev_model, dev_model1;
    /**
     * Called on a 0xF8F0 reply. Only sendBootLoader with a callback sets it, so the plain overload
     * reuses any earlier callback.
     */
    private BleBootLoaderCallBack bootLoaderCallBack;
    /**
     * Called when a 0xF805 reply carries inner id 0xF8F0; set by sendChileDeviceToBL.
     */
    private ChildDeviceBleBootLoaderCallBack childDeviceBleBootLoaderCallBack;
    private ChangeModeCallBack changeModeCallBack;
    /**
     * Receives model, version and hardware version when a 0xF805 reply carries inner id 0xF803;
     * set by getChildDevice.
     */
    private ChildDeviceResponse childDeviceResponse;
    /**
     * Receives the angle when a 0x8111 or 0x8112 reply carries selector 0xE001; set by
     * setDirection and getDeviceDirection.
     */
    private GetDirectionCallBack getDirectionCallBack;
    /**
     * Selector from the last 0x8111/0x8112 reply: 0x0000 updates locationA, 0x0001 updates
     * locationB, 0xE001 reports a direction angle.
     */
    private int setAorB;
    /**
     * One-shot: deCode calls it for the next 0x8111/0x8112 reply of any selector and then sets it
     * to null.
     */
    private SetAorBCallBack setAorBCallBack;
    /**
     * 代表进行setABCallBack的回调
     */
    private boolean issetABCallBack;
    /**
     * Called on 0x8205 (set step) replies while issetABCallBack is true.
     */
    private SetABCallBack setABCallBack;
    /**
     * 是否设置模式完成
     */
    private boolean isSetAB;
    private int leftPoint;
    private int rightPoint;
    /**
     * Receives start, progress, finish and no-response events from the upgrade chain; update must
     * set it before the serial-number reply arrives.
     */
    private UpdateCallBack updateCallBack;
    private int OriginIndex = 0x00;
    private int destinationIndex = 0x00;
    /**
     * Called on every 0x8201 reply while isStartWorkCallBack is true, including replies whose
     * status byte is 0a.
     */
    private StartWorkCallBack startWorkCallBack;
    /**
     * Called on each status reply while isGetStatusCallBack is true.
     */
    private GetStatusCallBack getStatusCallBack;
    /**
     * Called on 0x8202 replies while isPCB is true.
     */
    private PauseCallBack pauseCallBack;
    /**
     * Set by pause(callback) and cleared by pause(); deCode reads it to decide whether a 0x8202
     * reply reaches pauseCallBack.
     */
    private boolean isPCB;
    /**
     * Per-step ratio recomputed on every getSpeed call; it depends only on minV and maxV.
     */
    private double x;
    /**
     * Ends of the range getSpeed maps onto: speed 1 gives about 1000 and speed 100 gives 40000.
     */
    private double minV = 1 * 1000.0;
    private double maxV = 40 * 1000.0;
    /**
     * Chooses between getStatusCallBack and EventBus for status replies; each getStatus variant
     * sets it, and it holds for all later replies until changed.
     */
    private boolean isGetStatusCallBack;
    private boolean isUpdate;
    private boolean isWork;
    /**
     * getFileDataList takes the 0x400 file only when this is 0, and sendFirmwareUpgradeAffirm
     * wraps its command in 7805 only when it is 1; other values mix the two paths.
     */
    private int UpdateMode = 0;
    /**
     * Keeps a second serial-number reply from restarting a running upgrade; finishUpdate and the
     * watchdog clear it.
     */
    boolean updateFirst = false;
    private SetParameterCallBack setParameterCallBack;
    /**
     * First two bytes of the manufacturer data read by getSNNumber, as hex.
     */
    private String type;
    /**
     * Static, so every Brushless instance shares it. Each inner list holds one chunk's hex
     * strings, which UpdateNotify sends together, indexed by downloadTimes.
     */
    private static ArrayList<ArrayList<String>> getFileDataList;
    /**
     * Set by getFileDataList to the same size it gives the file reader, 1024 or 128; in this class
     * it is only read through getLong1.
     */
    private int long1 = 2048;
    /**
     * MD5 and length of fileName, computed in finishUpdate and sent in the upgrade confirmation.
     */
    private String MD5Result = "";
    private int MD5ResultLength = 0;
    /**
     * Index of the next chunk to send; UpdateNotify advances it once per download reply.
     */
    private int downloadTimes;
    /**
     * Static watchdog executor. It is created per upgrade in getSerialNumberNotify and set to null
     * again by finishUpdate or by a timeout.
     */
    private static ScheduledExecutorService mExecutorService;
    /**
     * Watchdog period in seconds: first check 15 s after the upgrade starts, then every 15 s.
     */
    private static final long LOOP_TIME = 15L;
    /**
     * getFileDataList replaces this default. finishUpdate hashes whatever path it holds, so it
     * must name the file whose chunks were sent.
     */
    private String fileName = "brushless/CHEESEV100212181523.bin";
    /**
     * Opens firmware files for chunk reading and MD5. The constructor assigns it after getSNNumber
     * has already run.
     */
    private Context mcontext;

    /**
     * Field initializers declared further down, such as mode = 2, count = -1 and accelStart =
     * 0x20, run before this body. mac is assigned before getSNNumber because that method looks up
     * the scan record by mac.
     */
    public Brushless(String name, String mac, Context mcontext) {
        this.name = name;
        this.mac = mac;
        this.categoryId = 4;
        this.snNumber=getSNNumber();
        this.mcontext=mcontext;
    }

    //得到的移动时间
    @Override
    public double getTime(int distance, int speedOne, int speedTwo, boolean isSpeedUp) {
        // getTimeSpeed是处理后的速度值
        getTimeSpeed = getSpeed(speedOne);
        // Side effect: the converted speed is stored in getTimeSpeed. setStep and setAB send that
        // stored value, so calling getTime beforehand decides their speed; until then it is
        // 100000.
        return holderUtil.getTimeBurger(getTimeSpeed, distance, speedTwo);
    }

    /**
     * Maps a 1–100 speed onto minV..maxV on a log-of-log curve: ln(result) = ln(40000) ×
     * ratio^((100 − speed)/99), where ratio = ln(1000)/ln(40000) ≈ 0.652. Speed 100 gives 40000,
     * speed 50 about 5100, and speed 1 about 1000 after the cast truncates. Inputs outside 1..100
     * extrapolate past the ends.
     */
    private int getSpeed(int speed) {
        // x is ratio^(1/99), so x^99 equals the ratio and speed 1 lands on ln(1000).
        x = Math.pow(Math.log(minV) / Math.log(maxV), 1 / 99.0);
        // Example: speed 100 makes the inner power x^0 = 1, so the result is 40000^1 = 40000.
        return (int) Math.pow(maxV, Math.pow(x, 100 - speed));
    }

    @Override
    public int getDestinationIndex() {
        return destinationIndex;
    }

    @Override
    public void setDestinationIndex(int i) {
        destinationIndex = i;
    }

    @Override
    public int getOriginIndex() {
        return OriginIndex;
    }

    @Override
    public void setOriginIndex(int i) {
        OriginIndex = i;
    }

    @Override
    public boolean isSetAB() {
        return isSetAB;
    }

    @Override
    public void setIsSetAB(boolean b) {
        isSetAB = b;
    }

    @Override
    public int getLeftPoint() {
        return leftPoint;
    }

    @Override
    public void setLeftPoint(int leftPoint) {
        this.leftPoint = leftPoint;
    }

    @Override
    public int getRightPoint() {
        return rightPoint;
    }

    @Override
    public void setRightPoint(int rightPoint) {
        this.rightPoint = rightPoint;
    }

    @Override
    public boolean isAInLeft() {
        return isAInLeft;
    }

    @Override
    public void setAInLeft(boolean AInLeft) {
        isAInLeft = AInLeft;
    }

    @Override
    public void setUpdate(boolean b) {
        this.isUpdate = b;
    }

    @Override
    public String getFirmWare() {
        return firmWare;
    }

    @Override
    public int getLocationA() {
        return locationA;
    }

    @Override
    public int getLocationB() {
        return locationB;
    }

    @Override
    public void setLocationA(int locationA) {
        this.locationA = locationA;
        Log.e(TAG, "locationA" + "=" + locationA);
    }

    @Override
    public void setLocationB(int locationB) {
        this.locationB = locationB;
        Log.e(TAG, "locationB" + "=" + locationB);
    }

    @Override
    public int getLocation() {
        return location;
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getSpeed() {
        return speed;
    }

    @Override
    public void setSnNumber(String snNumber) {
        this.snNumber = snNumber;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public int getLoop() {
        return loop;
    }


    @Override
    public int getDistance() {
        return Distance;
    }

    @Override
    public int getPauseTime() {
        return PauseTime;
    }

    @Override
    public int getPhotoTime() {
        return PhotoTime;
    }

    @Override
    public int getDir() {
        return fanxiandir;
    }

    @Override
    public void setUpdateMode(int updateMode) {
        UpdateMode = updateMode;
    }
    //------------------------------------运行指令集合------------------------------------------

    /**
     * 读取设备状态
     */
    @Override
    public void getStatus() {
        // With the flag cleared, deCode posts the reply on EventBus instead of calling
        // getStatusCallBack.
        isGetStatusCallBack = false;
        // The frame is "5a02" + serial + "0000" + "0002", since the payload is empty.
        sendFenBaoGT40((splice("0002", "")));
    }

    /**
     * Each sendFenBaoGT40 task clears it when it starts; getStatus2 and the end of every decoded
     * frame set it. A status reply decoded while it is true goes out as the ..._RUNNABLE events.
     */
    private boolean isRunnable;

    //读取方向数据
    public void getStatus2() {
        isGetStatus2 = true;
        isRunnable = true;
        isGetStatusCallBack = false;
        //发送读取方向指令
        byte[] copy4 = MyCRC16MDUtils2.copy4(splice("0002", ""));
        Log.d("蓝牙数据", "getStatus2--->>>>>: " + ByteUtils1.toHexString(copy4));
        // Sent on the caller's thread as one write, without the length-based splitting of
        // sendFenBaoGT40.
        bleManager.sendData(this, copy4);
    }

    /**
     * 读取设备状态
     */
    @Override
    public void getStatus(GetStatusCallBack getStatusCallBack) {
        // The callback stays in force for every later status reply until getStatus() or getStatus2
        // clears the flag.
        isGetStatusCallBack = true;
        this.getStatusCallBack = getStatusCallBack;
        sendFenBaoGT40(splice("0002", ""));
    }

    /**
     * 设定原点(当前位置)
     */
    @Override
    public void setPoint() {
        sendFenBaoGT40(splice("7001", ""));
    }

    /**
     * 设定原点偏移 offset : 相对于当前位置的偏移量. (pulse)
     */
    @Override
    public void setPointOffset(int offset) {
        // "%08x" writes negative offsets in two's complement, so -1 becomes "ffffffff" and the
        // payload is always 4 bytes.
        sendFenBaoGT40(splice("7002", String.format("%08x", offset)));
    }

    /**
     * 获取设备电量.
     */
    @Override
    public void sendGetElectricity() {
        sendFenBaoGT40(splice("7004", ""));
    }

    /**
     * 要告知下位机下发文件的字节数
     */
    public void sendSetFileLength(int i) {
        // Example: 4096 gives payload "01" + "78F3" + "00001000", 14 hex characters, so splice
        // writes length "0007".
        String s2 = splice("7805", String.format("%02x", 1) + "78F3" + String.format("%08x", i));
        sendFenBaoGT40(s2);
    }

    /**
     * 获取设备序列号
     */
    @Override
    public void sendGetDeviceSerialNumber() {
        // Every 0xF801 reply reaches getSerialNumberNotify, which starts an upgrade whenever none
        // is running; is() sends this once a second.
        sendFenBaoGT40(splice("7801", ""));
    }

    /**
     * 获取设备硬件版本/固件版本.
     */
    @Override
    public void sendGetDevMessage() {
        sendFenBaoGT40(splice("7803", ""));
    }

    @Override
    public void restartDevice() {
        sendFenBaoGT40(splice("78ff", ""));
    }

    @Override
    public void factoryReset() {
        sendFenBaoGT40(splice("78FE", ""));
    }

    /**
     * 设备进入Bootloader模式
     */
    @Override
    public void sendBootLoader() {
        // The 0xF8F0 reply calls bootLoaderCallBack, which this overload leaves as the last one
        // stored.
        String s = splice("78F0", "");
        sendFenBaoGT40(s);
    }

    @Override
    public void sendBootLoader(BleBootLoaderCallBack bootLoaderCallBack) {
        this.bootLoaderCallBack = bootLoaderCallBack;
        sendFenBaoGT40(splice("78F0", ""));
    }

    /**
     * 向下位机确认升级
     */
    @Override
    public void sendFirmwareUpgradeAffirm(String fileMD5, int length) {
        // The value from switch10To16(length, 8) followed by the MD5 string forms the 78F2
        // payload.
        String s = IntegerUtils.switch10To16(length, 8);
        String s1 = s + fileMD5;
        String s2 = splice("78F2", s1);
        // In mode 1 the same payload is wrapped as "01" + "78F2" + payload inside a 7805 command,
        // and splice counts the whole wrapped payload.
        if (UpdateMode == 1) {
            String s3 = splice("7805", String.format("%02x", 1) + "78F2" + s1);
            sendFenBaoGT40(s3);
        } else {
            sendFenBaoGT40(s2);
        }
    }
    //------------------------------------运动控制指令集合------------------------------------------

    /**
     * 持续移动 direction : 移动方向. 00 趋向于单次移动的终点 01 远离单次移动的终点
     */
    @Override
    public void moveOne(int direction) {
        // Direction 0 becomes 60000 and 1 becomes -60000; any other value is sent unchanged as the
        // 4-byte value.
        if (direction == 0) {
            direction = 60000;
        } else if (direction == 1) {
            direction = -60000;
        }
        // -60000 formats as "ffff15a0" and 60000 as "0000ea60".
        sendFenBaoGT40(splice("0101", String.format("%08x", direction)));
    }

    /**
     * 停止移动
     */
    @Override
    public void stop() {
        // The 0x8102 reply carries the stopped position; deCode stores it in location and posts
        // EVENT_HDSE_RECEIVED_LOOP.
        sendFenBaoGT40(splice("0102", ""));
    }

    /**
     * 移动到指定位置 location : 目标位置. (pulse)
     */
    @Override
    public void moveLoc(int location) {
        sendFenBaoGT40(splice("0103", String.format("%08x", location)));
    }

    /**
     * 设置速度
     */
    @Override
    public void setSpeedWheel(int speed, int a0, int a1) {
        // The 1–100 input becomes the device value through getSpeed. Example: 100 becomes 40000,
        // sent as "00009c40", followed by a0 and a1 as two bytes each.
        speed = getSpeed(speed);
        Log.e(TAG, "speed ---" + " " + speed + "--- a0 ---" + " " + a0 + "--- a1 ---" + " " + a1);
        sendFenBaoGT40(splice("0107", String.format("%08x", speed) + String.format("%04x", a0) + String.format("%04x", a1)));
    }

    /**
     * 发送速度
     */
    @Override
    public void sendSpeedWheel() {
        sendFenBaoGT40(splice("0108", ""));
    }

    /**
     * 设置原点值(A或B) param : 0x00: A点设为原点 0x01: B点设为位置
     */
    @Override
    public void setAorB(int srcLoc) {
        // srcLoc goes out as two bytes; the 0x8111 reply echoes it as the selector deCode uses to
        // choose A or B.
        sendFenBaoGT40(splice("0111", String.format("%04x", srcLoc)));
    }

    //设置方向
    @Override
    public void setDirection(int angle, GetDirectionCallBack getDirectionCallBack) {
        this.getDirectionCallBack = getDirectionCallBack;
        // Shares the 0111 command with setAorB; the E001 selector makes deCode hand the echoed
        // angle to getDirectionCallBack.
        sendFenBaoGT40(splice("0111", "E001"+String.format("%08x", angle)));
    }

    //获取设备方向
    @Override
    public void getDeviceDirection(GetDirectionCallBack getDirectionCallBack) {
        this.getDirectionCallBack = getDirectionCallBack;
        // The 0x8112 reply with selector E001 delivers the angle to the callback stored here.
        sendFenBaoGT40(splice("0112", "E001"));
    }

    /**
     * 设置原点值(A或B) param : 0x00: A点设为原点 0x01: B点设为位置
     */
    @Override
    public void setAorB(int srcLoc, SetAorBCallBack setAorBCallBack) {
        this.setAorBCallBack = setAorBCallBack;
        // setAorBCallBack is one-shot: the next 0x8111/0x8112 reply calls it and then clears it.
        sendFenBaoGT40(splice("0111", String.format("%04x", srcLoc)));
    }

    /**
     * 发送原点值(A或B) param : 0x00: A点设为原点 0x01: B点设为位置
     */
    @Override
    public void sendAorB() {
        sendFenBaoGT40(splice("0112", ""));
    }

    //----------------------------------- 工作模式相关指令集合 ------------------------------------
    @Override
    public void startWork(int func, int action1, int no, int actionMax1) {
        isStartWorkCallBack = false;
        // Payload is func (1 byte), action1 (1), no (2), actionMax1 (2), 6 bytes in all. The reply
        // echoes more than 6 hex characters, so deCode takes its start branch.
        sendFenBaoGT40(splice("0201", String.format("%02x", func) + String.format("%02x", action1) + String.format("%04x", no) + String.format("%04x", actionMax1)));
    }

    /**
     * Set by startWork with a callback; cleared by startWork without one and by changeSubFun.
     */
    private boolean isStartWorkCallBack;

    /**
     * 开始/继续工作
     */
    @Override
    public void startWork(int func, int action1, int no,
                          int actionMax1, StartWorkCallBack startWorkCallBack) {
        isStartWorkCallBack = true;
        this.startWorkCallBack = startWorkCallBack;
        sendFenBaoGT40(splice("0201", String.format("%02x", func) + String.format("%02x", action1) + String.format("%04x", no) + String.format("%04x", actionMax1)));
    }

    /**
     * 在制动中改变子模式 subFun : 预定义的AB模式子代码.
     */
    @Override
    public void changeSubFun(int subFun) {
        isStartWorkCallBack = false;
        // Payload is only two bytes, function 1 and subFun. The short 0x8201 echo, at most 6 hex
        // characters, goes to deCode's sub-function branch.
        sendFenBaoGT40(splice("0201", String.format("%02x", 1) + String.format("%02x", subFun)));
    }

    /**
     * 停止工作
     */
    @Override
    public void pause() {
        isPCB = false;
        // isPCB is cleared before sending, so the 0x8202 reply does not reach an earlier
        // pauseCallBack.
        sendFenBaoGT40(splice("0202", ""));
    }

    /**
     * 停止工作
     */
    @Override
    public void pause(PauseCallBack pauseCallBack) {
        isPCB = true;
        this.pauseCallBack = pauseCallBack;
        sendFenBaoGT40(splice("0202", ""));
    }

    @Override
    public void setIsWork(boolean b) {

    }

    /**
     * True only while the last setLoop value was 65534.
     */
    private boolean isLoop;

    //设置循环次数
    @Override
    public void setLoop(int loopTime) {
        if (loopTime == 65534) {
            isLoop = true;
        } else {
            isLoop = false;
        }
        // loopTime goes out as two bytes, so it must fit in 0..65535.
        sendFenBaoGT40(splice("0203", String.format("%04x", loopTime)));
    }

    /**
     * 发送循环次数
     */
    @Override
    public void sendLoop() {
        sendFenBaoGT40(splice("0204", ""));
    }

    //設置步驟
    @Override
    public void setStep(int no, int isLoop, int originIndex, int destinationIndex, int speed, int a0, int speed1, int a1) {
        // The local copies the stored getTimeSpeed. The speed argument is not sent; the frame
        // always carries the value getTime last computed.
        int getTimeSpeed = this.getTimeSpeed;
        Log.e("VideoKeyFragment", "no==" + no + ",mode==" + isLoop + ",Origin==" + originIndex + ",Destination==" + destinationIndex + ",v==" + getTimeSpeed + ",a0==" + a0 +
                ",v1==" + speed1 + ",a1==" + a1);
        // Layout: no 2 bytes, mode 1, origin 4, destination 4, speed 4, a0 2, speed1 2, a1 2. That
        // is 42 hex characters, so splice writes length "0015". The 0x8206 reply uses the same
        // order.
        String s1 = String.format("%04x", no) + String.format("%02x", isLoop) + String.format("%08x", originIndex) + String.format("%08x", destinationIndex) + String.format("%08x", getTimeSpeed) + String.format("%04x", a0)
                + String.format("%04x", speed1) + String.format("%04x", a1);
        String s = splice("0205", s1);
        Log.e("VideoKeyFragment", s);
        sendFenBaoGT40(s);
    }

    //讀取步驟設定
    @Override
    public void sendStep(int no) {
        sendFenBaoGT40(splice("0206", String.format("%04x", no)));
    }

    //删除步骤设定
    @Override
    public void deleteStep(int no) {
        sendFenBaoGT40(splice("0207", String.format("%04x", no)));
    }

    //设置参数
    @Override
    public void setParameter(int distance, int pauseTime, int photoTime) {
        // Clearing isSPCB keeps the 0x8209 reply from calling a callback stored by an earlier
        // call.
        isSPCB = false;
        // Distance, pause time and photo time go out as 4 bytes each, 12 bytes of payload.
        String s = splice("0209", String.format("%08x", distance) + String.format("%08x", pauseTime) + String.format("%08x", photoTime));
        sendFenBaoGT40(s);
    }

    /**
     * Read by deCode on 0x8209 replies; only the two setParameter overloads that do or do not take
     * a callback set it.
     */
    private boolean isSPCB;

    @Override
    public void setParameter(int distance, int pauseTime, int photoTime, SetParameterCallBack setParameterCallBack) {
        isSPCB = true;
        this.setParameterCallBack = setParameterCallBack;
        sendFenBaoGT40(splice("0209", String.format("%08x", distance) + String.format("%08x", pauseTime) + String.format("%08x", photoTime)));
    }

    @Override
    public void setParameter(int isStep, int numberOfCopies, int pauseTime, int photoTime, int distance) {
        // Integer division: distance 1000 with 3 copies sends 333, and 0 copies throws
        // ArithmeticException. The two times are multiplied by 1000, so 2 becomes 2000.
        int Distance = distance / numberOfCopies;
        int PauseTime = pauseTime * 1000;
        int PhotoTime = photoTime * 1000;
        setParameter(Distance, PauseTime, PhotoTime);
    }

    @Override
    public void setParameter(int isStep, int numberOfCopies, int pauseTime, int photoTime, int distance, SetParameterCallBack setParameterCallBack) {
        int Distance = distance / numberOfCopies;
        int PauseTime = pauseTime * 1000;
        int PhotoTime = photoTime * 1000;
        setParameter(Distance, PauseTime, PhotoTime, setParameterCallBack);
    }

    //讀取参数
    @Override
    public void getParameter() {
        sendFenBaoGT40(splice("020A", ""));
    }

    @Override
    public void setKeyMode(boolean b) {
        // Key mode uses sub-function 2 and leaving it uses 0; calibration uses 1 through the same
        // changeSubFun call.
        if (b) {
            changeSubFun(2);
        } else {
            changeSubFun(0);
        }
    }
    //--------------------------------------------------------------------------------------------

    public void sendFenBaoGT40(String command) {
        ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                // Clearing isRunnable here makes the next status reply go to EVENT_HDSE_GETCURRENT
                // rather than the ..._RUNNABLE events, unless a frame is decoded in between.
                isRunnable = false;

                    Log.d("蓝牙数据", "sendFenBaoGT40--->>>>>: " + command);

                    // splice writes a null serial number as the text "null", so a frame built
                    // before getSNNumber found one is logged and dropped.
                    if (!command.contains("null")) {
                        byte[] copy4 = MyCRC16MDUtils2.copy4(command);
                        // The limit applies to the command's hex length before copy4. A status
                        // request of 28 characters goes as one write.
                        if (command.length() <= 261) {
                            // getThis() supplies the device, since this inside the anonymous
                            // Runnable is the Runnable itself.
                            bleManager.sendData(getThis(), copy4);
                            Log.d("蓝牙数据", "发送数据--->>>>>: " + ByteUtils.byteToString(copy4));
                        } else {

                            // Longer frames are converted to hex again, cut by
                            // SubPackUtils.fenBaoSend2 and written piece by piece in order on this
                            // same pool thread.
                            for (String sendData : SubPackUtils.fenBaoSend2(ByteUtils1.bytes2HexStr(copy4), 230)) {
                                Log.d("蓝牙数据", "GT40发送数据--->>>>>: " + sendData);
                                bleManager.sendData(getThis(), ByteUtils1.hexStr2Bytes(sendData));
                            }
                        }
                    }else {
                        Log.e("abc", "sendFenBaoGT40: ---》》》》  ---包含null---" );
                    }
            }
        });
    }

    /**
     * Sends one prepared chunk string as raw bytes on the caller's thread, without copy4, splice
     * or splitting; strings containing "null" are skipped.
     */
    public void sendOtaData(String fileData2) {
        if (!fileData2.contains("null")){
            byte[] chunk = ByteUtils1.hexStr2Bytes(fileData2);
            bleManager.sendData(this, chunk);
        }
    }

    public int getLong1() {
        return long1;
    }

    public void setLong1(int long1) {
        this.long1 = long1;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * 读取固件文件数据
     */
    @Override
    public void getFileDataList() {
        // Must run before the serial-number reply, since getSerialNumberNotify reads the list
        // size. It also sets fileName, so that finishUpdate hashes the same file whose chunks were
        // sent.
        if (UpdateMode == 0) {
                long1 = 1024;
                fileName = "brushless/CHEESE_LCD_2023040600.bin";
                getFileDataList = MYBinaryFileFirmwareUpgrade.getFileData2(mcontext, "brushless/CHEESE_LCD_2023040600.bin", snNumber, 0, 0x400);
        } else {
            long1 = 128;
            fileName = "brushless/CHOC3P_NTC_20220826172026.bin";
            getFileDataList = MYBinaryFileFirmwareUpgrade.getFileData3(mcontext, "brushless/CHOC3P_NTC_20220826172026.bin", snNumber, 0, 0x80);
        }
    }

    //获取子电机
    @Override
    public void getChildDevice(ChildDeviceResponse childDeviceResponse) {
        this.childDeviceResponse = childDeviceResponse;
        // Payload "01" + "7803" is 3 bytes; the answer comes back as a 0xF805 reply whose inner id
        // is 0xF803.
        String s = splice("7805", String.format("%02x", 1) + "7803");
        sendFenBaoGT40(s);
    }

    //要让子电机进Boot模式
    @Override
    public void sendChileDeviceToBL(ChildDeviceBleBootLoaderCallBack childDeviceBleBootLoaderCallBack) {
        this.childDeviceBleBootLoaderCallBack = childDeviceBleBootLoaderCallBack;
        // The answer is a 0xF805 reply with inner id 0xF8F0, which calls this callback.
        sendFenBaoGT40(splice("7805", String.format("%02x", 1) + "78F0"));
    }

    public UpdateCallBack getUpdateCallBack() {
        return updateCallBack;
    }

    @Override
    public void update(UpdateCallBack updateCallBack) {
        Log.e(TAG, "update");
        // Stored before polling starts, because getSerialNumberNotify, UpdateNotify, finishUpdate
        // and the watchdog all call it.
        this.updateCallBack = updateCallBack;
        Log.e(TAG, "Brushless UPDATE");
        is();
    }

    @Override
    public void calibration() {
        // Calibration reuses the sub-function command with value 1.
        changeSubFun(1);
    }

    @Override
    public void setAB(int newLeft, int newRight) {
        issetABCallBack = false;
        // Sends step 1, mode 1, the stored getTimeSpeed, 70 as the second speed and accelStart
        // (0x20) as both accelerations; issetABCallBack decides where the 0x8205 reply goes.
        setStep(1, 1, newLeft, newRight, getTimeSpeed, accelStart, 70, accelStart);
    }

    @Override
    public void setAB(int newLeft, int newRight, SetABCallBack setABCallBack) {
        issetABCallBack = true;
        this.setABCallBack = setABCallBack;
        // issetABCallBack is changed only by setAB. Replies to later setStep calls therefore also
        // reach this callback until setAB without a callback runs.
        setStep(1, 1, newLeft, newRight, getTimeSpeed, accelStart, 70, accelStart);
    }

    /**
     * new Handler() binds to the constructing thread's Looper, so a Brushless must be created on a
     * thread that has one.
     */
    private Handler handler = new Handler();
    /**
     * Serial-number polling timer; is() creates it and stopTimer cancels it.
     */
    Timer timer;
    Thread thread;

    /**
     * 每秒请求一次序列号, 收到后开始升级
     */
    public void is() {
        // The first query goes out after 1 ms, then every 1000 ms until stopTimer runs on the
        // serial-number reply. Each call creates a new Timer; a timer left from an earlier call is
        // cancelled first.
        stopTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            protected void finalize() throws Throwable {
                super.finalize();
                Log.e(TAG, "结束");
            }

            @Override
            public void run() {
                // Runs on the Timer's own thread; the frame itself is still written by the pool.
                sendGetDeviceSerialNumber();
            }
        }, 1, 1000);
    }

    public void getSerialNumberNotify(String SerialNumber) {
        Log.e(TAG, "开始升级" + updateFirst);
        // The first serial-number reply ends polling, whether or not an upgrade starts.
        stopTimer();
        if (!updateFirst) {
            // A new two-thread executor is created for each upgrade and stored in the static
            // field.
            mExecutorService = Executors.newScheduledThreadPool(2);
            //定时检查升级是否无响应
            Log.e(TAG, "mRunnable" + mRunnable);
            // The watchdog first runs 15 s from now; with count still -1 it only records progress,
            // so a stall is reported at the earliest on the second run.
            mExecutorService.scheduleAtFixedRate(mRunnable, LOOP_TIME, LOOP_TIME, TimeUnit.SECONDS);
            updateFirst = true;
            downloadTimes = 0;
            // startUpdate gets 0 and the chunk count; a list never loaded by getFileDataList
            // throws here.
            updateCallBack.startUpdate(downloadTimes, getFileDataList.size());
            // Sends chunk 0 at once; each later chunk waits for a download reply (0xF8F1, or
            // 0xF805 carrying it).
            UpdateNotify();
        }

    }

    /**
     * After UpdateNotify has run, this is the next chunk to send; it throws
     * IndexOutOfBoundsException once downloadTimes reaches the list size.
     */
    public ArrayList<String> getFileDataList2() {
        return getFileDataList.get(downloadTimes);
    }

    /**
     * Trace with 3 chunks: the start sends chunk 0, and replies send chunks 1 and 2, leaving
     * downloadTimes at 3. The next reply sends nothing, reports progress 3 and calls finishUpdate,
     * because 3 equals the size.
     */
    public void UpdateNotify() {
        Log.e(TAG, "UpdateNotify");
        if (downloadTimes < getFileDataList.size())
            for (String fileData2 : getFileDataList.get(downloadTimes)) {
                sendOtaData(fileData2);
            }
        // Progress is the index of the chunk just sent, or the size on the final call.
        updateCallBack.updateProgress(downloadTimes);
        Log.e(TAG, "下载进度: " + downloadTimes + "======" + "filesize" + getFileDataList.size());
        if (downloadTimes == getFileDataList.size()) {
            finishUpdate();
        }
        // The increment also runs after finishUpdate has reset the counter, leaving downloadTimes
        // at 1.
        downloadTimes = downloadTimes + 1;
    }

    public String getMD5Result() {
        return MD5Result;
    }

    public int getMD5ResultLength() {
        return MD5ResultLength;
    }

    private void finishUpdate() {
        Log.e(TAG, "finishUpdate");
        try {
            Log.e(TAG, "确认升级");
            // MD5 and length are taken from fileName, which getFileDataList set for the file just
            // sent.
            MD5Result = MD5Utils.getFileMD5(mcontext, fileName);
            MD5ResultLength = MD5Utils.getFileMD5Length(mcontext, fileName);
            // The confirmation uses 78F2, wrapped in 7805 when UpdateMode is 1.
            sendFirmwareUpgradeAffirm(MD5Result, MD5ResultLength);
            // Stops the watchdog so that it cannot report a stall after the upgrade ends.
            mExecutorService.shutdown();
            mExecutorService = null;
            downloadTimes = 0;
        } catch (Exception e) {
            Log.e(TAG, "固件确认升级--------->出错了");
        }
        // Cleared outside the try block, so a later serial-number reply can start another upgrade
        // even when the confirmation failed.
        updateFirst = false;
        updateCallBack.updateFinish(downloadTimes);
    }

    /**
     * 下载进度在一个周期内没有变化时视为无响应
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Compares the counter with the value seen one period earlier. If no download reply
            // arrived in 15 s, it reports no response and resets the upgrade state.
            if (count == downloadTimes) {
                updateCallBack.longTimesNoResponse();
                // After the reset, the assignment below leaves count at 0, because downloadTimes
                // was just set to 0.
                count = -1;
                downloadTimes = 0;
                updateFirst = false;
                mExecutorService.shutdown();
                mExecutorService = null;
                Log.e(TAG, "mRunnable11111");
            }
            // Records this period's progress for the next comparison.
            count = downloadTimes;
        }

    };

    /**
     * Calling it again is harmless: with no timer it does nothing.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void stopMessage() {
        // Posts a stop-move event for this device's mac with value 1.
        EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_HOLDER_STOPMOVE, 1L));
    }

    @Override
    public UUID getServiceUUID() {
        // 16-bit UUIDs expanded with the standard Bluetooth base UUID: service ffe0, write ffe1,
        // notify ffe2.
        return UUID.fromString("0000ffe0-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public UUID getNotifyUUID() {
        return UUID.fromString("0000ffe2-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public UUID getWriteUUID() {
        return UUID.fromString("0000ffe1-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public void connectStateChange(int connectState) {
        // State 16 posts value 8; every other state posts 7.
        switch (connectState) {
            case 16:
                EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_CONNECT_STATE_CHANGE, 8L));
                break;
            default:
                EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_CONNECT_STATE_CHANGE, 7L));
                break;
        }
    }

    @Override
    public void onNotifityed() {
        Log.e("Brushless", "Brushless onNotifityed");
    }

    /**
     * Reassembly buffer that analyse keeps across notifications; it stays null until the first
     * packet.
     */
    private String code;

    @Override
    public void onDataReceive(byte[] bytes) {
        // Runs on whatever thread bleManager delivers notifications on; all reply handling happens
        // synchronously in this call.
        analyse(bytes);
    }

    private int count = -1;

    @Override
    public void sendBootLoader(int i, BleBootLoaderCallBack back) {

    }

    /**
     * 拆分包头
     *
     * @param message
     */
    private void analyse(byte[] message) {
        // The whole notification as hex; at least 2 bytes are needed to read the marker and the
        // next byte.
        String frameBytes2 = ByteUtils.byteToString(message);
        if (frameBytes2.length() < 4) {
            return;
        }
        if (frameBytes2.equals("C1680040")) {
            return;
        }
        // The first byte marks the packet's place in a frame. code1 drops it, so only the frame
        // bytes are buffered.
        String sHead = frameBytes2.substring(0, 2);
        String sHead1 = frameBytes2.substring(2, 4);
        String code1 = frameBytes2.substring(2);
        switch (sHead) {
            case "00":
                // A 00 packet holds a whole frame when its body starts 5a or 55. Otherwise its
                // body is appended to whatever is buffered.
                if (sHead1.equals("5a") || sHead1.equals("5A") || sHead1.equals("55")) {
                    code = code1;
                } else {
                    code += code1;
                }
                if (code != null)
                    if (MyCRC16MDUtils.CRC16_XMODEM(ByteUtils1.hexStr2Bytes(code)).equals("0")) {
                        deCode(code);
                    }
                // The buffer is emptied after a 00 packet whether or not the check passed.
                code = "";
                break;
            case "40":
                // A 40 packet starts a new frame and discards anything buffered; both branches do
                // the same.
                if (code != null && !code.equals(""))
                    code = code1;
                else
                    code = code1;
                break;
            case "C0":
            case "c0":
                // Example: a frame in three packets, 40…, 80…, C0…, is checked once the C0 body is
                // appended. 80 packets only append, and unknown markers leave the buffer
                // untouched.
                code += code1;
                // A C0 packet that fails the check keeps the buffer until the next 40 packet
                // starts afresh.
                if (MyCRC16MDUtils.CRC16_XMODEM(ByteUtils1.hexStr2Bytes(code)).equals("0")) {
                    deCode(code);
                    code = "";
                }
                break;
            case "80":
                code += code1;
                break;
        }
    }

    /**
     * Frame offsets in hex characters: header [0,4), serial number [4,20), payload byte count
     * [20,24), reply id [24,28), payload from 28.
     */
    private void deCode(String code) {
        Log.e(TAG, "deCode" + " ---- " + code);
        // Frames of 30 characters or fewer are ignored and leave isRunnable unchanged.
        if (code.length() > 30) {
            String sHead = code.substring(24, 28);
            int intHead = Integer.parseInt(sHead, 16);
            Log.e(TAG, "commandId" + " = " + code.substring(24, 28));

            // 0x6003 returns before the end of the method, so isRunnable is not set for it.
            if (intHead == 0x6003) return;
            // The count is in bytes, so the payload spans dataLen × 2 characters. A count larger
            // than the frame makes substring throw StringIndexOutOfBoundsException.
            int dataLen = Integer.parseInt(code.substring(20, 24), 16);
            // The payload's first byte is a status byte, so every field below starts at payload
            // offset 2.
            String status = code.substring(28, 30);
            Log.e(TAG, "status" + " = " + status);
            String playLoad = code.substring(28, 28 + dataLen * 2);
            byte[] versionBytes;

            switch (intHead) {
                case 0x8002:
                    Log.e(TAG, "读取设备状态 --- 响应 " + playLoad.length());
                    // The layout depends on the payload length. Any length not listed leaves all
                    // fields as they were, but the callback or event below still reports them.
                    switch (playLoad.length()) {
                        case 48:
                        case 50:
                            battery = Integer.parseInt(playLoad.substring(2, 4), 16);
                            errorStatus = (int) Long.parseLong(playLoad.substring(4, 6), 16);
                            function = Integer.parseInt(playLoad.substring(6, 8), 16);
                            fanxiandir = Integer.parseInt(playLoad.substring(8, 10), 16);
                            // (int) of an 8-digit hex Long gives two's complement, so "ffffffff"
                            // becomes -1; location uses the same parse.
                            speed = (int) Long.parseLong(playLoad.substring(10, 18), 16);
                            location = (int) Long.parseLong(playLoad.substring(18, 26), 16);
                            Log.e(TAG, "来3  " + location);
                            workAction = (int) Long.parseLong(playLoad.substring(26, 30), 16);
                            workActionMax = Integer.parseInt(playLoad.substring(30, 34), 16);
                            countTurns = (int) Long.parseLong(playLoad.substring(34, 38), 16);
                            takeCount = (int) Long.parseLong(playLoad.substring(38, 46), 16);
                            Phase = (int) Long.parseLong(playLoad.substring(46, 48), 16);
                            break;
                        // The 38-character layout stops after countTurns, so takeCount and Phase
                        // keep their earlier values.
                        case 38:
                            battery = Integer.parseInt(playLoad.substring(2, 4), 16);
                            errorStatus = (int) Long.parseLong(playLoad.substring(4, 6), 16);
                            function = Integer.parseInt(playLoad.substring(6, 8), 16);
                            fanxiandir = Integer.parseInt(playLoad.substring(8, 10), 16);
                            speed = (int) Long.parseLong(playLoad.substring(10, 18), 16);
                            location = (int) Long.parseLong(playLoad.substring(18, 26), 16);
                            Log.e(TAG, "来1  " + location);
                            workAction = (int) Long.parseLong(playLoad.substring(26, 30), 16);
                            workActionMax = Integer.parseInt(playLoad.substring(30, 34), 16);
                            countTurns = (int) Long.parseLong(playLoad.substring(34, 38), 16);
                            break;
                        // A 6-character payload carries no position, so location, speed and
                        // function are reset to 0.
                        case 6:
                            location = 0;
                            speed = 0;
                            function = 0;
                            break;
                        // In the 44-character layout the direction byte and the two 4-byte values
                        // after flag are parsed but not stored.
                        case 44:
                            battery = Integer.parseInt(playLoad.substring(2, 4), 16);
                            errorStatus = (int) Long.parseLong(playLoad.substring(4, 6), 16);
                            function = Integer.parseInt(playLoad.substring(6, 8), 16);
                            Long.parseLong(playLoad.substring(8, 10), 16);
                            speed = (int) Long.parseLong(playLoad.substring(10, 18), 16);
                            location = (int) Long.parseLong(playLoad.substring(18, 26), 16);
                            Log.e(TAG, "来2  " + location);
                            flag = Integer.parseInt(playLoad.substring(26, 28), 16);
                            Long.parseLong(playLoad.substring(28, 36), 16);
                            Long.parseLong(playLoad.substring(36, 44), 16);
                            break;
                    }
                    if (isGetStatusCallBack) {
                        // flag and takeCount come from whichever layout last set them, since no
                        // single layout sets both.
                        getStatusCallBack.callback(location);
                        getStatusCallBack.playingState(flag);
                        getStatusCallBack.function(function);
                        getStatusCallBack.fangxiangStatus(fanxiandir);
                        getStatusCallBack.takeCount(takeCount);
                    } else {
                        // isRunnable is true when getStatus2 sent the request or a frame was
                        // decoded since the last pooled send.
                        if (isRunnable) {
                            isGetStatus2 = false;
                            //发送解析完成一次状态指令后总线
                            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HDSE_GETCURRENT_RUNNABLE_DIR,fanxiandir));
                            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HDSE_GETCURRENT_RUNNABLE,location));
                        } else {
                            //发送解析完成一次状态指令后总线
                            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HDSE_GETCURRENT,location));
                        }
                    }
                    break;
                case 0xF001:
                    Log.e(TAG, "设定原点(当前位置) --- 响应");
                    break;
                case 0xF002:
                    Log.e(TAG, "设定原点偏移 --- 响应");
                    break;
                case 0x8101:
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_KEEPMOVE));
                    Log.e(TAG, "持续移动 --- 响应");
                    break;
                case 0x8102:
                    // The stop reply carries the stopped position as 4 signed bytes after the
                    // status byte.
                    location = (int) Long.parseLong(playLoad.substring(2, 10), 16);
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HDSE_RECEIVED_LOOP, 1L));
                    Log.e(TAG, "停止移动 --- 响应");
                    break;
                case 0x8103:
                    Log.e(TAG, "移动到指定位置 --- 响应");
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_RECEIVED_MOVELOC, 1L));
                    break;
                case 0x8107:
                case 0x8108:
                    // Speed replies are only logged; the values are not stored.
                    int velocityCurve = (int) Long.parseLong(playLoad.substring(2, 10), 16);
                    int a0 = Integer.parseInt(playLoad.substring(10, 14), 16);
                    int a1 = Integer.parseInt(playLoad.substring(14, 18), 16);
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HDSE_RECEIVED_SETSPEED, 1L));
                    Log.e(TAG, "设置速度 --- 响应" + " --- " + velocityCurve + ",加速度==" + a0 + ",减速度==" + a1);
                    break;
                case 0x8111:
                case 0x8112:
                    // The selector decides which field the 4-byte value at [6,14) updates.
                    setAorB = Integer.parseInt(playLoad.substring(2, 6), 16);
                    if (setAorB == 0x0000) {
                        locationA = (int) Long.parseLong(playLoad.substring(6, 14), 16);
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HDSE_SET_A, locationA));

                    } else if (setAorB == 0x0001) {
                        locationB = (int) Long.parseLong(playLoad.substring(6, 14), 16);
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HDSE_SET_B, locationB));
                    } else if (setAorB == 0xE001) {
                        int angle = (int) Long.parseLong(playLoad.substring(6, 14), 16);
                        Log.e(TAG, "direction==" + angle);
                        //设置方向
                        getDirectionCallBack.getSuccess(angle);
                    }
                    // Runs for any selector, including 0xE001, and is called at most once per
                    // setAorB(callback) call.
                    if (setAorBCallBack != null) {
                        setAorBCallBack.callback(setAorB, (int) Long.parseLong(playLoad.substring(6, 14), 16));
                        setAorBCallBack = null;
                    }
                    Log.e(TAG, "设置返回 --- 响应 " + "---" + "setAorB==" + setAorB + ",locationA==" + locationA + ",locationB==" + locationB);
                    break;
                case 0x8201:
                    // Status byte 0a reports a start error; the callback below still runs.
                    if (status.toLowerCase().equals("0a")) {
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HDSE_START_ERROR));
                        Log.e(TAG, "开始/继续工作 --- 响应 --- 错误");
                    } else {
                        // Start replies echo 6 bytes after status; sub-function replies from
                        // changeSubFun echo only 2.
                        if (playLoad.length() > 6) {//开始工作
                            int func = Integer.parseInt(playLoad.substring(2, 4), 16);
                            int action = Integer.parseInt(playLoad.substring(4, 6), 16);
                            int no = Integer.parseInt(playLoad.substring(6, 10), 16);
                            int actionMax = Integer.parseInt(playLoad.substring(10, 14), 16);
                            Log.e(TAG, "开始/继续工作 --- 响应 --- function==" + func + ",dir==" + action + ",no==" + no + ",actionMax==" + actionMax);
                            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HDSE_RECEIVED_START, 1L));
                        } else {
                            int func = Integer.parseInt(playLoad.substring(2, 4), 16);
                            int subFun = Integer.parseInt(playLoad.substring(4, 6), 16);
                            Log.e(TAG, "开始/继续工作 --- 响应 " + "--- function==" + func + ",SubFun==" + subFun);
                        }
                    }
                    // Runs for error replies too.
                    if (isStartWorkCallBack) {
                        startWorkCallBack.callback();
                    }
                    break;
                case 0x8202:
                    // Expects at least 14 payload characters; the four fields are only logged.
                    int func = Integer.parseInt(playLoad.substring(2, 4), 16);
                    int action = Integer.parseInt(playLoad.substring(4, 6), 16);
                    int no = Integer.parseInt(playLoad.substring(6, 10), 16);
                    int actionMax = Integer.parseInt(playLoad.substring(10, 14), 16);
                    Log.e(TAG, "停止工作 --- 响应 " + "---" + "function==" + func + ",dir==" + action + ",no==" + no + ",actionMax==" + actionMax);
                    if (isPCB) {
                        pauseCallBack.callback();
                    }
                    break;
                case 0x8203:
                    Log.e("test", "LOOPSUCCESS");
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.LOOP_START_SUCCESS));
                    break;
                case 0x8204:
                    int loop = Integer.parseInt(playLoad.substring(2, 6), 16);
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HDSE_RECEIVED_LOOP, 1L));
                    Log.e(TAG, "设置循环次数 --- 响应 " + "--- " + "loop===" + loop);
                    break;
                case 0x8205:
                    // Goes to setABCallBack while issetABCallBack is set, otherwise posts the
                    // set-step event.
                    if (issetABCallBack) {
                        setABCallBack.callback();
                    } else {
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HDSE_RECEIVED_SETSTEP, 1L));
                    }
                    Log.e(TAG, "设置步骤返回 --- 响应");
                    break;
                case 0x8206:
                    // Reads back the step layout sent by setStep; the values are only logged.
                    no = Integer.parseInt(playLoad.substring(2, 6), 16);
                    int mode1 = Integer.parseInt(playLoad.substring(6, 8), 16);
                    int Origin1 = (int) Long.parseLong(playLoad.substring(8, 16), 16);
                    int Destination1 = (int) Long.parseLong(playLoad.substring(16, 24), 16);
                    int velocityCurve1 = (int) Long.parseLong(playLoad.substring(24, 32), 16);
                    int a00 = Integer.parseInt(playLoad.substring(32, 36), 16);
                    int speed1 = Integer.parseInt(playLoad.substring(36, 40), 16);
                    int a11 = Integer.parseInt(playLoad.substring(40, 44), 16);
                    Log.e(TAG, "读取指定步骤返回 --- 响应 " + "---" + "no==" + no + ",mode==" + mode1 + ",Origin==" + Origin1 + ",Destination==" + Destination1 + ",v==" + velocityCurve1 + ",a0==" + a00 +
                            ",v1==" + speed1 + ",a1==" + a11);
                    break;
                case 0x8207:
                    Log.e(TAG, "删除步骤 --- 响应");
                    break;
                case 0x8209:
                    // The callback runs before the echoed values are parsed.
                    if (isSPCB) {
                        setParameterCallBack.callback();
                    }
                    int Distance = (int) Long.parseLong(playLoad.substring(2, 10), 16);
                    int PauseTime = Integer.parseInt(playLoad.substring(10, 18), 16);
                    int PhotoTime = Integer.parseInt(playLoad.substring(18, 26), 16);
                    Log.e(TAG, "设置参数 --- 响应 " + "--- " + "Distance==" + Distance + ",PauseTime==" + PauseTime + ",PhotoTime==" + PhotoTime);
                    break;
                case 0xF004:
                    // The whole payload, status byte included, is parsed as one hex number.
                    battery = Integer.parseInt(playLoad, 16);
                    Log.e(TAG, "读取电量 --- 响应 " + battery);
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_BLE_ELECTRICITY, battery));
                    break;
                case 0xF801:
                    // The serial number comes from the frame header [4,20), not from the payload.
                    String serialNumber = code.substring(4, 20);
                    Log.i(TAG, "读序列号 --- 响应 --- serialNumber==" + serialNumber);
                    getSerialNumberNotify(serialNumber);
                    break;
                case 0xF803:
                    Log.e(TAG, "playLoad.length()==" + playLoad.length());
                    Log.e("abcd", "playLoad==" + playLoad);
                    // Payload layout: model [2,6), version bytes [6,14), hardware version [14,22),
                    // and a bootloader byte [22,24) when the payload is 24 characters.
                    dev_model = Integer.parseInt(playLoad.substring(2, 6), 16);
                    firmWare = playLoad.substring(6, 14);
                    dev_version = Long.parseLong(playLoad.substring(14, 22), 16);
                    if (playLoad.length() == 24) {
                        isBootloader = Integer.parseInt(playLoad.substring(22, 24), 16);
                    }

                    // Example: "00010102" becomes bytes 0,1,1,2; byte 0 is skipped and the rest
                    // give "1.1.2". Each byte prints as a signed decimal.
                    versionBytes = ByteUtils1.hexStr2Bytes(firmWare);
                    String str = "";
                    for (int i = 0; i < versionBytes.length; i++) {
                        String versionPart = versionBytes[i] + "";
                        if (i == 0) {
                            continue;
                        } else if (i == 3) {
                            str = str + versionPart;
                        } else {
                            str = str + versionPart + ".";
                        }
                    }
                    firmWare = str;
                    // Version 1.1.2 sets isBootloader to 1 even when the payload had no bootloader
                    // byte.
                    if (firmWare.equals("1.1.2")) {
                        isBootloader = 1;
                    }
                    Log.e(TAG, "设备类型ASCLL: " + dev_model);
                    Log.e(TAG, "固件版本ASCLL: " + firmWare);
                    Log.e(TAG, "硬件版本ASCLL: " + dev_version);
                    Log.e(TAG, "isBootloader" + ": " + isBootloader);
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_LIGHT_FIRMWARE, firmWare));
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_LIGHT_DEV_VERSION, dev_version));
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HDSE_IS_BOOTLOADER, isBootloader));
                    break;
                case 0xF805:
                    Log.e("abcd", "playLoad05" + "=====" + playLoad);
                    // Inner reply id of a relayed 7805 command; the byte at [6,8) is skipped and
                    // the fields follow at [8,28).
                    int intHead2 = Integer.parseInt(playLoad.substring(2, 6), 16);
                    if (intHead2 == 0xF803) {
                        dev_model1 = Integer.parseInt(playLoad.substring(8, 12), 16);
                        firmWare1 = playLoad.substring(12, 20);
                        dev_version1 = Long.parseLong(playLoad.substring(20, 28), 16);
                        if (playLoad.length() == 24) {
                            isBootloader = Integer.parseInt(playLoad.substring(28, 30), 16);
                        }

                        versionBytes = ByteUtils1.hexStr2Bytes(firmWare1);
                        String str1 = "";
                        for (int i = 0; i < versionBytes.length; i++) {
                            String versionPart = versionBytes[i] + "";
                            if (i == 0) {
                                continue;
                            } else if (i == 3) {
                                str1 = str1 + versionPart;
                            } else {
                                str1 = str1 + versionPart + ".";
                            }
                        }
                        firmWare1 = str1;
                        if (firmWare1.equals("1.1.2")) {
                            isBootloader = 1;
                        }
                        // childDeviceResponse must be set by getChildDevice before this reply
                        // arrives.
                        childDeviceResponse.success(dev_model1, firmWare1, dev_version1);
                        Log.e("abcd", "设备类型ASCLL: " + dev_model1);
                        Log.e("abcd", "固件版本ASCLL: " + firmWare1);
                        Log.e("abcd", "硬件版本ASCLL: " + dev_version1);
                        Log.e("abcd", "isBootloader" + ": " + isBootloader);
                        Log.e("abcd", "ffffffffff");
                    }
                    if (intHead2 == 0xF8F0) {
                        Log.e("abc", "啦啦啦啦啦");
                        childDeviceBleBootLoaderCallBack.callback();
                    }
                    if (intHead2 == 0xF8F1) {
                        Log.e(TAG, "下载固件 --- 响应");
                        // The relayed download reply advances the upgrade the same way as a direct
                        // 0xF8F1.
                        UpdateNotify();
                    }
                    break;
                case 0xF8F0:
                    Log.e(TAG, "进入Bootloader模式 --- 响应");
                    // bootLoaderCallBack must be set by sendBootLoader(callback) before this reply
                    // arrives.
                    bootLoaderCallBack.callback();
                    break;
                case 0xF8F1:
                    Log.e(TAG, "下载固件 --- 响应");
                    UpdateNotify();
                    break;
                case 0xF8FE:
                    Log.e(TAG, "恢复出厂设置 --- 响应");
                    break;
                case 0xF8FF:
                    Log.e(TAG, "重启设备 --- 响应");
                    break;
            }
            // Reached by every frame that got past the length and 0x6003 checks.
            isRunnable = true;
        }
    }

    private boolean isGetStatus2;
    /**
     * 1 when the device reports a bootloader byte of 1 or version 1.1.2; posted after each 0xF803
     * reply.
     */
    private int isBootloader = 0;
    private int mode = 2;
    private int loop = 0;
    private int Distance = 1;
    private int PauseTime = 1;
    private int PhotoTime = 1;
    private int Destination = 0;
    private int mode2 = 0;
    /**
     * Used by setAB as both accelerations of step 1.
     */
    private int accelStart = 0x20;
    /**
     * Taken from the 48- and 50-character status layouts and passed to
     * GetStatusCallBack.takeCount.
     */
    private int takeCount;

    @Override
    public String getSNNumber() {
        // Both are read fresh from bleManager on each call.
        addressList = bleManager.getAllSearched();
        addressToScanCodeMap = bleManager.getAddressToScanCodeMap();
        // The record cached for mac is read even when the latest scan no longer lists it. Without
        // one, this device's previous value is returned unchanged.
        for (String str : addressToScanCodeMap.keySet()) {
            if (str.equals(mac)) {
                try {
                    String qrCode = addressToScanCodeMap.get(mac);
                    Log.e(TAG, "BLECode " + ":" + qrCode);
                    // The cached hex record is parsed back into a scan record; any failure is
                    // caught and logged.
                    ScanRecordUtil scanRecordUtil = ScanRecordUtil.parseFromBytes(ByteUtils1.hexStr2Bytes(qrCode));
                    try {
                        // Reads manufacturer id 1284: bytes 0–1 give type and bytes 2–9 the 8-byte
                        // serial number, which splice and split expect as 16 hex characters.
                        type = ByteUtils1.bytes2HexStr(Arrays.copyOfRange(scanRecordUtil.getManufacturerSpecificData(1284), 0, 2));
                        snNumber = ByteUtils1.bytes2HexStr(Arrays.copyOfRange(scanRecordUtil.getManufacturerSpecificData(1284), 2, 10));
                    } catch (Exception e) {
                        Log.e(TAG, "get the snNumber---error1");
                        e.printStackTrace();
                    }
                    Log.e(TAG, "get the snNumber---" + snNumber + "---" + " type" + " --- " + type);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "get the snNumber---error2");
                }
            }
        }
        return snNumber;
    }

    private List<String> addressList;
    /**
     * splice embeds this value in every frame; while it is null, sendFenBaoGT40 drops the frame.
     */
    public String snNumber;
    private Map<String, String> addressToScanCodeMap;

    /**
     * 拼接包头
     *
     * @param sHead     commandId
     * @param sPlayLoad playLoad
     */
    public String splice(String sHead, String sPlayLoad) {
        // Counts payload bytes as hex length / 2. An 8-character payload gives "0004"; an odd
        // length loses the last half byte from the count.
        String s = String.format("%04x", sPlayLoad.length() / 2);
        String s2 = ("5a" +
                "02" +
                snNumber +
                s +
                sHead +
                sPlayLoad);
        Log.e(TAG, "splice == 5a02" + " " + snNumber + " " + s + " " + sHead + " " + sPlayLoad);
        return s2;
    }

    /**
     * Breaks a frame into space-separated fields at the offsets deCode uses, for logging. Inputs
     * shorter than 28 characters throw StringIndexOutOfBoundsException.
     */
    public String split(String code) {
        String sFrameHead = code.substring(0, 4);
        String sSnNumberHead = code.substring(4, 20);
        // Despite its name, this variable covers only the byte-count field [20,24); the command id
        // is taken separately.
        String sCommandDataLenAndCommandId = code.substring(20, 24);
        String commandId = code.substring(24, 28);
        String commandData = code.substring(28, code.length());
        return sFrameHead +
                " " +
                sSnNumberHead +
                " " +
                sCommandDataLenAndCommandId +
                " " +
                commandId +
                " " +
                commandData;
    }

    /**
     * Returns the device so that anonymous classes, where this means the inner object, can pass it
     * to bleManager.
     */
    public Brushless getThis() {
        return this;
    }
}

/*
 * Models one Bluetooth slider device: it holds the A and B end points, the current position, the
 * run mode and the timing settings, turns control calls into GAIA command packets, and turns
 * received bytes back into field updates and EventBus messages. Commands without a payload are
 * queued in sendList and sent from a pool thread 100 ms apart. Commands with a payload go straight
 * to bleManager on the caller's thread. Incoming bytes from onDataReceive are framed by the inner
 * DataAnalyser, and each complete packet goes to onGAIAPacketFound, where the command id picks
 * which fields the payload overwrites and which event is posted. Several setters also send a
 * packet, so calling them changes the device as well as local state.
 */
package com.solvidex.yconion.model;

import android.util.Log;

import com.inuker.bluetooth.library.utils.ByteUtils;
import com.solvidex.manager.ThreadPoolManager;
import com.solvidex.yconion.packets.GAIA;
import com.solvidex.yconion.packets.GaiaPacket;
import com.solvidex.yconion.packets.GaiaPacketBREDR;
import com.solvidex.yconion.packets.GaiaUtils;
import com.solvidex.yconion.utils.ByteUtils1;
import com.solvidex.yconion.utils.LogToFile;
import com.solvidex.ymodem.Constants;

import java.util.LinkedList;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class Slideway extends YCDevice {
    private final DataAnalyser mAnalyser = new DataAnalyser();
    /**
     * Cached distance between A and B. It is recomputed whenever pointA or pointB changes through
     * a setter or a confirm or current-AB packet. getTotleLen falls back to |B - A| when it is
     * zero or negative.
     */
    private long totleLen;

    // 设备当前的屏幕播放时间
    private int runTime;
    // 設備的總體播放時間
    private int totalTime;

    /**
     * Raw run time from the previous current-position packet, so only the change since then is
     * added to runTime. It is reset to 0 on connect and whenever videoAB or delayTakeSetting
     * starts a run.
     */
    private  int lastRunTime = 0;

    private long pointA;
    private long pointB;
    // 当前位置信息
    private long pointCurrent;
    // 当前位置信息，按运行方向换算
    private long pointCurrent2;
    /**
     * Direction value. When it is 1, pointCurrent2 equals pointCurrent; for any other value
     * pointCurrent2 is pointB - pointCurrent. Packets can overwrite it with a raw byte, and
     * initState can set it to anything from 0 to 3.
     */
    private int modeAB;
    private boolean modeMove;
    // 延时摄影
    private boolean modeTake;
    private int RunModeAB;
    /**
     * Chooses which position event a current-position packet posts: 2 posts the video point event,
     * 3 posts the delay point event, and other values post neither.
     */
    private int runMode = 0;

    private boolean modeLoop;
    private boolean modeBuff;
    private int speed;
    private int delayTime;
    private int pauseTime;
    private int takeCount;
    private int takeAB;
    private boolean isReset;

    private boolean isReadBatteryRun;

    private int battery;
    private int power;
    private int fpsValue;
    private int curTake;
    private long distanceToA;
    /**
     * Raw position from the last current-position packet, used to limit forward jumps in the next
     * one.
     */
    private int lastPoint = 0;
    private int nextPoint = 0;
    private int tingwen;
    private int PcPaPb;

    /**
     * Updated only when a current-position payload carries at least 14 bytes; otherwise it keeps
     * its previous value.
     */
    private int motoSpeed;

    public void setDistanceToA(long distanceToA) {
        this.distanceToA = distanceToA;
    }

    public long getDistanceToA() {
        return distanceToA;
    }

    private void stopReadBattery() {
        isReadBatteryRun = false;
    }
    private int fwType;
    private String fwVersion;

    public int getFwType() {
        return fwType;
    }

    public void setFwType(int fwType) {
        this.fwType = fwType;
    }

    /**
     * Static, so it is shared by every Slideway instance. While it is true, connectCheck sends
     * nothing.
     */
    public static boolean isStartUpgrade;

    public boolean isStartUpgrade() {
        return isStartUpgrade;
    }

    public void setStartUpgrade(boolean startUpgrade) {
        isStartUpgrade = startUpgrade;
    }


    /**
     * Example: with pointA 100, pointB 40 and a cached length of 0, this returns 60. A positive
     * cached length is returned as it is, even if A or B changed later by a path that does not
     * recompute it.
     */
    public long getTotleLen() {
        if (totleLen <= 0)
            return Math.abs(pointB - pointA);

        return totleLen;
    }

    public void setTotleLen(long totleLen) {
        this.totleLen = totleLen;
    }

    public long getPointA() {
        return pointA;
    }

    /**
     * Only local state changes here and no packet is sent. The length is recomputed against the
     * current pointB, so the final length is right whichever end is set first.
     */
    public void setPointA(long pointA) {
        this.pointA = pointA;
        totleLen = Math.abs(pointB - pointA);
    }

    public long getPointB() {
        return pointB;
    }

    public void setPointB(long pointB) {
        this.pointB = pointB;
        totleLen = Math.abs(pointB - pointA);
    }

    public long getPointCurrent() {
        return pointCurrent;
    }

    public void setPointCurrent2(long pointCurrent2) {
        this.pointCurrent2 = pointCurrent2;
    }

    public long getPointCurrent2() {

        return pointCurrent2;
    }

    public void setPointCurrent(long pointCurrent) {
        this.pointCurrent = pointCurrent;
    }


    /**
     * Each call flips modeAB and stores the result. 1 becomes 0 and any other value becomes 1, so
     * two calls in a row return different values. Use getModeAB2 to read the value without
     * changing it.
     */
    public int getModeAB() {
        if (modeAB == 1)
            modeAB = 0;
        else
            modeAB = 1;
        return modeAB;
    }

    public int getModeAB2() {
        return modeAB;
    }

    public int getRunModeAB() {
        return RunModeAB;
    }

    /**
     * Stores the direction without telling the device. setModeAB below also sends it.
     */
    public void setMode(int modeAB) {
        this.modeAB = modeAB;
    }

    /**
     * A value of 1 sends videoAB(false), payload 0x02. Any other value sends videoAB(true),
     * payload 0x01. Both also reset the run-time tracking.
     */
    public void setModeAB(int modeAB) {
        this.modeAB = modeAB;
        videoAB(modeAB != 1);
    }

    public boolean isModeMove() {
        return modeMove;
    }

    public void setModeMove(boolean modeMove) {
        this.modeMove = modeMove;
    }

    public boolean isModeLoop() {
        return modeLoop;
    }


    public boolean isReset() {
        return isReset;
    }

    public void setReset(boolean reset) {
        isReset = reset;
    }

    /**
     * Stores the flag and sends 0x01 for true or 0x02 for false. A loop packet from the device can
     * later overwrite the flag.
     */
    public void setModeLoop(boolean modeLoop) {
        Log.e("Slideway", "setModeLoop: " + modeLoop);
        this.modeLoop = modeLoop;
        videoLoop(modeLoop);
    }


    public boolean isModeBuff() {
        return modeBuff;
    }

    public void setModeBuff(boolean modeBuff) {
        this.modeBuff = modeBuff;
        videoBuff(modeBuff);
    }


    public int getSpeed() {
        return speed;
    }

    /**
     * The value is clamped to 0..100 before it is stored and sent. For example, 150 is sent as 100
     * and -5 is sent as 0.
     */
    public void setSpeed(int speed) {
        if (speed >= 100)
            this.speed = 100;
        else if (speed <= 0)
            this.speed = 0;
        else
            this.speed = speed;
        videoSpeed(this.speed);
    }

    public int getTotalTime() {
        return totalTime;
    }

    /**
     * Pass false when the value came from the device, so it is not echoed back as a three-byte
     * total-time command.
     */
    public void setTotalTime(int totalTime, boolean updateVideo) {
        this.totalTime = totalTime;
        if (updateVideo) {
            videoTotalTime(totalTime);
        }
    }

    public boolean isModeTake() {
        return modeTake;
    }

    public void setModeTake(boolean modeTake) {
        this.modeTake = modeTake;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    /**
     * A stored value below 2 is raised to 2 and written back, so later reads see 2 as well.
     */
    public int getPauseTime() {
        if (pauseTime < 2){
            pauseTime = 2;
        }
        return pauseTime;
    }

    public void setPauseTime(int pauseTime) {
        this.pauseTime = pauseTime;
    }

    public int getTakeCount() {
        return takeCount;
    }

    public void setTakeCount(int takeCount) {
        this.takeCount = takeCount;
    }

    public int getTakeAB() {
        return takeAB;
    }

    public void setTakeAB(int takeAB) {
        this.takeAB = takeAB;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    /**
     * Every slider is registered with category id 1.
     */
    public Slideway(String name, String mac) {
        super();
        this.name = name;
        this.mac = mac;
        setCategoryId(1);
    }
    /**
     * Created on the first payload-less send. The caller adds to this list and the drain thread in
     * popCmd removes from it.
     */
    private LinkedList<byte[]> sendList;

    /**
     * Takes the queued path: packets are appended, then a drain is started if none is already
     * running.
     */
    private void sendPacket(int commandId) {
        // Build the packet.
        GaiaPacket packet;
        packet = new GaiaPacketBREDR(1, commandId, false);

        if (sendList == null) {
            sendList = new LinkedList<>();
        }
        sendList.add(packet.getBytes());
        popCmd();
    }
    private boolean isPopCmd;
    /**
     * isPopCmd keeps a second drain task from starting while one runs. Packets added meanwhile are
     * still sent, because the loop checks the size again on each pass. An exception from one send
     * is swallowed so the rest of the queue still goes out.
     */
    private synchronized void popCmd() {
        if(isPopCmd){
            return;
        }
        isPopCmd = true;
        final Slideway that = this;
        ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                while (sendList != null && sendList.size() > 0) {
                    try{
                        bleManager.sendData(that, sendList.removeFirst());
                    } catch (Exception e){
                    }
                    // Leaves 100 ms between queued packets. Payload sends from sendPacket(int,
                    // byte[]) do not wait for this gap.
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                isPopCmd = false;
            }
        });
    }

    /**
     * Sent at once on the caller's thread, bypassing sendList, so it can go out between or before
     * queued packets.
     */
    protected void sendPacket(int commandId, byte[] payload) {
        // Build the packet.
        GaiaPacket packet;
        packet = new GaiaPacketBREDR(1, commandId, payload);

        bleManager.sendData(this, packet.getBytes());

    }

    @Override
    public void disconnect() {
        super.disconnect();
    }

    @Override
    public void connectStateChange(int newState) {
        super.connectStateChange(newState);
        // State 16 resets lastRunTime, sends a connect check and posts 1. Every other state clears
        // any partly framed packet and posts 0.
        if (newState != 16) {
            mAnalyser.reset();
            EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_CONNECT_STATE_CHANGE, 0L));
        } else {
            lastRunTime = 0;
            connectCheck();
            EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_CONNECT_STATE_CHANGE, 1L));
        }
    }

    @Override
    public void onNotifityed() {
        Log.e("Slideway", "slideway onNotifityed");
    }

    private void startReadBattery() {
    }

    /**
     * One chunk may hold part of a packet, a whole packet or several packets. The analyser keeps
     * partial bytes across calls.
     */
    @Override
    public void onDataReceive(byte[] data) {
        Log.e("BLEManager", "onDataReceive" + ByteUtils.byteToString(data));
        mAnalyser.analyse(data);
    }

    private void onGAIAPacketFound(byte[] data) {
        // 通知上层界面实时显示通信数据
        GaiaPacket packet = new GaiaPacketBREDR(data);
        Log.e("BLEManager", "onGAIAPacketFound" + ByteUtils.byteToString(data));
        // Every framed packet is first posted raw, as a hex string with event type 1000, before
        // its command id is examined.
        EventBus.getDefault().post(new EventBusMessage(mac, 1000, ByteUtils.byteToString(data)));
        int id   = packet.getCommandId();
        byte[] payload = packet.getPayload();
        switch (id) {

            case GAIA.COMMAND_RECEIVE_MODE:
                if (hasLength(payload, 1)) {
                    EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_RECEIVE_MODE_CHANGE, payload[0]));
                }
                break;

            case GAIA.COMMAND_RECEIVE_RESET_AB:
                EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_RECEIVED_RESET_AB));
                break;

            case GAIA.COMMAND_RECEIVE_MOVE_AB:
                if (hasLength(payload, 1)) {
                    EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_MOVE_AB, payload[0]));
                }
                break;

            case GAIA.COMMAND_RECEIVE_MOVE_END:
                if (payload.length > 0) {
                    EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_MOVE_END, payload[0]));
                }
                break;

            case GAIA.COMMAND_RECEIVE_MOVE_CONFIRM_A: {
                if (!hasLength(payload, 4)) {
                    break;
                }
                // Reads 4 bytes from offset 0 as the A position. A and both current positions are
                // set to it, and the length is recomputed against the existing B.
                long posA = GaiaUtils.extractIntFromByteArray(payload, 0, 4, false);
                pointA = posA;
                pointCurrent = posA;
                pointCurrent2 = posA;
                totleLen = Math.abs(pointB - posA);
                LogToFile.log("LiandongAB", "设置当前位置：" + pointCurrent);
                Log.e("Slideway","pointA = "+posA+";pointB = "+pointB+";pointC = "+pointCurrent+";totleLen = "+totleLen);
                EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_CONFIRM_A, posA));
                break;
            }

            case GAIA.COMMAND_RECEIVE_MOVE_CONFIRM_B: {
                if (!hasLength(payload, 4)) {
                    break;
                }
                // Mirrors the A confirm, except that pointA is left unchanged and only B and both
                // current positions move.
                long posB = GaiaUtils.extractIntFromByteArray(payload, 0, 4, false);
                pointB = posB;
                pointCurrent2 = posB;
                pointCurrent = posB;
                LogToFile.log("LiandongAB", "设置当前位置2：" + pointCurrent);
                totleLen = Math.abs(posB - pointA);
                Log.e("Slideway","pointA = "+pointA+";pointB = "+posB+";pointC = "+pointCurrent+";totleLen = "+totleLen);
                EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_CONFIRM_B, posB));
                break;
            }

            case GAIA.COMMAND_RECEIVE_CUR:
                if (payload != null && payload.length >= 4){
                    long dis = GaiaUtils.extractIntFromByteArray(payload, 0, 4, false);


                    // The device reports a distance from A here, not an absolute position.
                    // Example: A = 1000 and dis = 250 give pointCurrent 1250. If modeAB is not 1
                    // and B = 5000, pointCurrent2 becomes 3750. The raw distance is what gets
                    // posted.
                    setPointCurrent(pointA + dis);
                    if (modeAB == 1)
                        pointCurrent2 = pointCurrent;
                    else
                        pointCurrent2 = pointB - pointCurrent;
                    EventBus.getDefault().post(new EventBusMessage(mac,
                            EventBusMessage.EVENT_GETCUR, dis));
                }
                break;

            case GAIA.COMMAND_RECEIVE_MEMORY:
                if (hasLength(payload, 1)) {
                    EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_RECEIVED_MEMORY, payload[0]));
                }
                break;

            case GAIA.COMMAND_RECEIVE_SET_AB_ERROR:
                EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_AB_SET_ERROR));
                break;

            case GAIA.COMMAND_RECEIVE_VIDEO_AB:
                if (hasLength(payload, 1)) {
                    EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_AUTORUNAB, payload[0]));
                }
                break;

            case GAIA.COMMAND_RECEIVE_VIDEO_PLAY:
                if (hasLength(payload, 1)) {
                    EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_AUTORUN_PLAY, payload[0]));
                }
                break;

            case GAIA.COMMAND_RECEIVE_VIDEO_LOOP:
                if (!hasLength(payload, 1)) {
                    break;
                }
                // A byte of 1 turns the loop on and 2 turns it off. Other values leave the flag
                // unchanged but are still posted.
                if (payload[0] == 1) {
                    modeLoop = true;
                } else if (payload[0] == 2) {
                    modeLoop = false;
                }
                EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_AUTORUN_LOOP, payload[0]));
                break;

            case GAIA.COMMAND_RECEIVE_VIDEO_BUFF:
                if (hasLength(payload, 1)) {
                    EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_AUTORUN_BUFF, payload[0]));
                }
                break;

            case GAIA.COMMAND_RECEIVE_VIDEO_SPEED://调视频节点速度
                if (!hasLength(payload, 1)) {
                    break;
                }
                Log.e("Slideway", "RECEIVE_VIDEO_SPEED #8205 :" + ByteUtils1.bytes2HexStr(payload));
                // The payload length picks the meaning. Three or more bytes are read as a 3-byte
                // total time, two bytes as a 2-byte total time, and one byte as a speed. When the
                // total time changes, runTime is scaled to keep its share of it. Example: runTime
                // 30 of totalTime 60 becomes 60 of a new total of 120.
                if(payload.length>2){
                    int tempTotalTime = GaiaUtils.extractIntFromByteArray(payload, 0, 3, false);
                    runTime =   (int)( runTime *( tempTotalTime *1.0f/totalTime));
                    totalTime = tempTotalTime ;
                    EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_AUTORUN_SPEED, tempTotalTime));
                } else if(payload.length>1){
                    int tempTotalTime = GaiaUtils.extractIntFromByteArray(payload, 0, 2, false);
                    runTime =   (int)( runTime *( tempTotalTime *1.0f/totalTime));
                    totalTime = tempTotalTime ;
                    EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_AUTORUN_SPEED, tempTotalTime));
                }   else{
                    speed = payload[0];
                    EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_AUTORUN_TOTALTIME, payload[0]));

                }

                break;

            case GAIA.COMMAND_RECEIVE_VIDEO_TOTALTIME://绝对速度
                if (!hasLength(payload, 1)) {
                    break;
                }
                // Goes through setSpeed, so the byte is clamped to 0..100 and a speed command is
                // sent back to the device.
                setSpeed(payload[0]);
                Log.e("DataTranfer", "totleLen=" + totleLen);
                EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_AUTORUN_TOTALTIME, payload[0]));
                break;

            case GAIA.COMMAND_RECEIVE_VIDEO_CURRENTPOS:
                // Payload layout: bytes 0-3 hold the position, 4-6 the run time, 7-8 the take
                // count, 9 the direction, and 10-13 an optional motor speed.
                if (!hasLength(payload, 10)) {
                    break;
                }

                long point = GaiaUtils.extractIntFromByteArray(payload, 0, 4, false);
                // 位置跳变过大时按上次位置缓步推进
                if (point - lastPoint > 1000) {
                    // Forward jumps of more than 1000 are limited to 50 past the last point.
                    // Example: lastPoint 2000 and a raw 3500 give 2050. lastPoint is then set from
                    // the raw value, not from the limited one.
                    point = lastPoint + 50;
                }
                setPointCurrent(point);
                RunModeAB = payload[9];
                modeAB = payload[9];
                lastPoint = GaiaUtils.extractIntFromByteArray(payload, 0, 4, false);
                if (runMode == 2) {
                    EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.Event_GET_VIDEO_POINT, point));
                }
                if (runMode == 3) {
                    EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_GET_DELAY_POINT, point));

                }
                LogToFile.log("LiandongAB", "设置当前位置4：" + point);
                int rTime = GaiaUtils.extractIntFromByteArray(payload, 4, 3, false);
                // videoAB and delayTakeSetting set runTime to -1, so the first packet of a new run
                // starts it at 0.
                if (runTime == -1) {
                    runTime = 0;
                } else {
                    // Raw values of 10 or less are taken as they are. Larger ones add only the
                    // change since the previous packet. Example: runTime 40, lastRunTime 30 and
                    // rTime 35 give 45.
                    if(rTime<=10){
                        runTime = rTime;
                    } else {
                        runTime += (rTime - lastRunTime);
                    }

                }
                lastRunTime = rTime;
                Log.e("Slideway", "rTime=" + rTime + ";runTime=" + runTime);
                int take = GaiaUtils.extractIntFromByteArray(payload, 7, 2, false);
                Log.e("autoclick", "take==" + take);
                // The take count wraps at fpsValue * totalTime + 1. Example: fps 25 and totalTime
                // 4 give 101, so a raw 105 counts as 4. An auto-click event is posted only when
                // the wrapped count exceeds the previous curTake.
                if ((take > fpsValue * totalTime + 1 ? take % (fpsValue * totalTime + 1) : take) > curTake) {
                    EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_AUTO_CLICK, point));
                    Log.e("autoclick", "");
                }
                curTake = GaiaUtils.extractIntFromByteArray(payload, 7, 2, false);
                Log.e("Slideway", "curTake=" + curTake + ",fpsValue = " + fpsValue + ", totalTime = " + totalTime);
                if (curTake > fpsValue * totalTime + 1)
                    curTake = curTake % (fpsValue * totalTime + 1);
                if (modeAB == 1)
                    pointCurrent2 = pointCurrent;
                else
                    pointCurrent2 = pointB - pointCurrent;
                if (payload.length >= 14){
                    motoSpeed = GaiaUtils.extractIntFromByteArray(payload, 10, 4, false);
                }
                // Every current-position packet clears the reset flag before the position event is
                // posted.
                setReset(false);
                EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_CONFIRM_C));
                break;

            case GAIA.COMMAND_RECEIVE_RESET:
                if (payload != null && payload.length > 0) {
                    // Only a first byte of 0x01 sets the reset flag. Any other value clears it.
                    setReset(payload[0] == 0x01);
                    EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_RESET));
                }
                break;

            case GAIA.COMMAND_RECEIVE_DELAY_CURRENT:
                if (!hasLength(payload, 6)) {
                    break;
                }
                pointCurrent = GaiaUtils.extractIntFromByteArray(payload, 0, 4, false);
                if (modeAB == 1)
                    pointCurrent2 = pointCurrent;
                else
                    pointCurrent2 = pointB - pointCurrent;
                // A 2-byte value at offset 4 follows the position and is posted with the take
                // event.
                int b = GaiaUtils.extractIntFromByteArray(payload, 4, 2, false);
                EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_CONFIRM_TAKE, b));
                break;

            case GAIA.COMMAND_RECEIVE_BATTERY:
                if (payload != null && payload.length > 0) {
                    battery = payload[0];
                    EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_BATTERY_CHANGE, battery));
                }
                break;

            case GAIA.COMMAND_RECEIVE_POWER_KIND:
                if (hasLength(payload, 1)) {
                    setPower(payload[0]);
                    EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_RECEIVED_POWER_KIND, power));
                }
                break;

            case GAIA.COMMAND_RECEIVE_ARRIVE_AB:
                if (!hasLength(payload, 1)) {
                    break;
                }
                Log.e("Slideway", "test arrive_AB------------------ data:" + (int) payload[0]);
                EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_ARRIVE_AB, payload[0]));
                break;

            case GAIA.COMMAND_RECEIVE_CONNECTCHECK:
                if(hasLength(payload, 2)){
                    // Both bytes are read unsigned. For example, 0x02 and 0x0A give "2.10". The
                    // type defaults to 0 when the third byte is missing. A payload shorter than 2
                    // bytes keeps the old version, but the event is still posted.
                    fwVersion =(payload[0]& 0xff )+ "."+(payload[1]& 0xff);
                    if(payload.length >=3){
                        fwType = payload[2];
                    } else{
                        fwType =  0;
                    }

                }
              Log.e("Slideway", "get hardware version-" + fwVersion+",type-"+fwType);
                EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_CONNECT_CHECKED));
                break;

            case GAIA.COMMAND_RECEIVE_CONNECTINIT:
                // initState ignores payloads shorter than 21 bytes, but the status event is posted
                // either way.
                initState(payload);
                EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_STATUS_CHANGE));
                break;

            case GAIA.COMMAND_RECEIVE_CURRENTAB://set ab
            case 0x8B02:
                // Nine or more bytes: byte 0 is the run mode, bytes 1-4 are A and bytes 5-8 are B.
                // A payload shorter than 2 bytes ends the repeating loop in setConnectStateChange.
                // Payloads of 2 to 8 bytes change nothing.
                if (hasLength(payload, 9)) {
                    pointA = GaiaUtils.extractIntFromByteArray(payload, 1, 4, false);
                    pointB = GaiaUtils.extractIntFromByteArray(payload, 5, 4, false);
                    totleLen = Math.abs(pointB - pointA);
                    setRunMode(payload[0]);
                    EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_INIT_CURRENTMODE, payload[0]));
                } else if (!hasLength(payload, 2)) {
                    isSendConnect = false;
                }
                break;

            case GAIA.COMMAND_RECEIVE_SHOUT_DOWN:
                EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_SHOUT_DOWN));
                break;

            default:
                break;
        }
    }
    private static boolean hasLength(byte[] payload, int length) {
        return payload != null && payload.length >= length;
    }

    public int changeTotalTime(int progressValue, long totalLen) {
        // The speed progress feeds an exponential curve scaled by track length. Example: progress
        // 100 and totalLen 1,000,000 give (1 * 2.2 + 298) * 2 = 600.4, which truncates to 600.
        // Progress 90 gives (2.8 * 2.2 + 298) * 2 = 608.32, which truncates to 608.
        return (int) ((Math.pow(2.8, (100 - progressValue) * 0.1) * 2.2 + 298) * totalLen * 2 / 1000000);
    }
    //get CurTake
    private int takeCout(byte[] data) {
        // Applies the same wrap as the current-position handler to bytes 7-8 of the given array,
        // stores the result and returns it.
        curTake = GaiaUtils.extractIntFromByteArray(data, 7, 2, false);
        Log.e("Slideway", "curTake=" + curTake + ",fpsValue = " + fpsValue + ", totalTime = " + totalTime);
        if (curTake > fpsValue * totalTime + 1)
            curTake = curTake % (fpsValue * totalTime + 1);
        return curTake;
    }

    public void setABLen(long newlen) {
        // Sets the end points locally without recomputing totleLen, then sends the command with an
        // empty payload.
        pointA = 0;
        pointB = newlen;
        sendPacket(GAIA.COMMAND_SETABLEN, new byte[]{});
    }

    public void changeMode(final int type) {
        Log.e("Slideway", "change mode:" + type);
        // Asking for the mode already held sends nothing.
        if (type == runMode)
            return;

        setRunMode(type);
        // The mode is sent at once. A pool thread sends the same mode again 200 ms later.
        sendPacket(GAIA.COMMAND_MODECHANGE, new byte[]{(byte) type});
        // send the mode once more after a short delay
        ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                sendPacket(GAIA.COMMAND_MODECHANGE, new byte[]{(byte) type});
            }
        });

    }

    public void getCurrentMode() {
        sendPacket(GAIA.COMMAND_GETMODE);
    }

    public void connectCheck() {
        // Nothing is sent while any instance has an upgrade started.
        if(!isStartUpgrade)
            sendPacket(GAIA.COMMAND_CONNECTCHECK);
    }

    public void cleanTake(){
        sendPacket(GAIA.COMMAND_CLEAN_TAKE);
    }

    public void move(boolean isAToB) {
        sendPacket(GAIA.COMMAND_MOVE_AB, isAToB ? new byte[]{0x01} : new byte[]{0x02});
    }

    private boolean isSendConnect;
    public void setConnectStateChange(final boolean state) {
        // Skipped entirely while Constants.sUpdateing is true. Otherwise a pool thread resends the
        // state every 500 ms until a short current-AB reply clears isSendConnect. Each call starts
        // another such thread.
        if (!Constants.sUpdateing) {
            ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                @Override
                public void run() {
                    isSendConnect = true;
                    while (isSendConnect) {
                        sendPacket(GAIA.COMMAND_CONNECTSTATE, state ? new byte[]{0x01} : new byte[]{0x02});
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    public void pause() {
        sendPacket(GAIA.COMMAND_MOVE_PAUSE);
        Log.e("slideway", "sendCommand: ");
    }

    public void confirmA() {
        sendPacket(GAIA.COMMAND_CONFIRM_A);
    }

    public void confirmB() {
        sendPacket(GAIA.COMMAND_CONFIRM_B);
    }

    public void arriveAB() {
        Log.e("Slideway", "arriveAB()");
        sendPacket(GAIA.COMMAND_ARRIVE_AB);
    }

    public void cleanAB(boolean toB) {
        // true sends 0x01 and false sends 0x02, the same encoding as the other two-way commands.
        sendPacket(GAIA.COMMAND_CLEANAB, toB ? new byte[]{0x01} : new byte[]{0x02});
    }

    public void readCurpoint() {
        sendPacket(GAIA.COMMAND_GETCUR);
    }

    public void cleanVideoAB() {
        // A single 0 byte, unlike the 0x01 or 0x02 that videoAB sends.
        byte[] data = new byte[]{0};
        sendPacket(GAIA.COMMAND_VIDEO_AB, data);
        Log.e("slideway", "(clean)sendCommand: " + ByteUtils1.bytes2HexStr(ByteUtils1.int2byte(GAIA.COMMAND_VIDEO_AB)) + ",data: " + ByteUtils1.bytes2HexStr(data));
    }

    public void readMemory() {
        sendPacket(GAIA.COMMAND_IS_MEMORY);
    }

    /**
     * @param AB true : A to B
     */
    public void videoAB(boolean AB) {
        // Run-time tracking restarts here. lastRunTime goes to 0 and runTime goes to -1, so the
        // next position packet begins counting from 0.
        lastRunTime = 0;
        runTime = -1;
        sendPacket(GAIA.COMMAND_VIDEO_AB, AB ? new byte[]{0x01} : new byte[]{0x02});
        Log.e("slideway", "(videoAB)sendCommand: " + ByteUtils1.bytes2HexStr(ByteUtils1.int2byte(GAIA.COMMAND_VIDEO_AB)) + ",data: " + AB);
    }

    public void videoPlay(boolean run) {
        // The move flag is stored before sending, whatever the device answers.
        modeMove = run;
        sendPacket(GAIA.COMMAND_VIDEO_PLAY, run ? new byte[]{0x01} : new byte[]{0x02});
        Log.e("slideway", "(videoPlay)sendCommand: " + ByteUtils1.bytes2HexStr(ByteUtils1.int2byte(GAIA.COMMAND_VIDEO_PLAY)) + ",data: " + run);
    }

    public void videoLoop(boolean loop) {
        sendPacket(GAIA.COMMAND_VIDEO_LOOP, loop ? new byte[]{0x01} : new byte[]{0x02});
    }

    public void videoBuff(boolean buff) {
        sendPacket(GAIA.COMMAND_VIDEO_BUFF, buff ? new byte[]{0x01} : new byte[]{0x02});
    }

    public void videoSpeed(int speed) {
        sendPacket(GAIA.COMMAND_VIDEO_SPEED, new byte[]{(byte) speed});
        Log.e("slideway", "sendCommand: " + ByteUtils1.bytes2HexStr(ByteUtils1.int2byte(GAIA.COMMAND_VIDEO_SPEED)) + ",data: " + speed);
    }

    public void videoTotalTime(int time) {
        // Three bytes, most significant first, so only the low 24 bits are sent. Example: 70000 is
        // 0x011170, which is sent as 01 11 70.
        sendPacket(GAIA.COMMAND_VIDEO_TOTALTIME, new byte[]{(byte) (time >> 16), (byte) (time >> 8), (byte) time});
    }

    /**
     * Also restarts run-time tracking, as videoAB does.
     */
    public void delayTakeSetting(int intervalTime, int num, int delayTime, int holdTime, int takeTotalPointMod) {
        lastRunTime = 0;
        runTime = -1;
        byte[] bytes = new byte[10];
        int[] values = {intervalTime, num, delayTime, holdTime, takeTotalPointMod};
        for (int i = 0; i < values.length; i++) {
            // Five values in argument order, two bytes each, at offsets 0, 2, 4, 6 and 8 of the
            // 10-byte payload.
            GaiaUtils.copyIntIntoByteArray(values[i], bytes, i * 2, 2, false);
        }
        Log.e("", "execute delayTakeSetting() ");
        sendPacket(GAIA.COMMAND_DELAY_SETTING, bytes);
    }

    public void batteryGet() {
        sendPacket(GAIA.COMMAND_BATTERY);
    }

    public void powerKindGet() {
        sendPacket(GAIA.COMMAND_POWER_KIND);
    }

    public void initState(byte[] recOK) {
        // Payloads shorter than 21 bytes leave every field unchanged. Layout: 0-3 A, 4-7 B, 8
        // speed, 9-12 current position, 13 flag bits, 14-15 delay, 16-17 pause, 18-19 take count,
        // 20 takeAB.
        if (recOK != null && recOK.length >= 21) {
            pointA = GaiaUtils.extractIntFromByteArray(recOK, 0, 4, false);
            pointB = GaiaUtils.extractIntFromByteArray(recOK, 4, 4, false);
            speed = recOK[8];
            //采样当前点 保存当前点
            pointCurrent = GaiaUtils.extractIntFromByteArray(recOK, 9, 4, false);
            LogToFile.log("LiandongAB", "设置当前位置5：" + pointCurrent);
            modeTake = (recOK[13] & 0X04) > 0;
            // The two low bits are inverted into a direction: 0 gives 3, 1 gives 2, 2 gives 1 and
            // 3 gives 0. Only the result 1 makes pointCurrent2 equal pointCurrent.
            modeAB = 0x03 - (recOK[13] & 0X03);
            modeLoop = (recOK[13] & 0X08) > 0;
            modeBuff = (recOK[13] & 0X10) > 0;
            modeMove = (recOK[13] & 0X20) > 0;

            Log.e("Slideway", "modeLoop : " + modeLoop);
            if (modeAB == 1)
                pointCurrent2 = pointCurrent;
            else
                pointCurrent2 = pointB - pointCurrent;
            delayTime = GaiaUtils.extractIntFromByteArray(recOK, 14, 2, false);
            pauseTime = GaiaUtils.extractIntFromByteArray(recOK, 16, 2, false);
            takeCount = GaiaUtils.extractIntFromByteArray(recOK, 18, 2, false);
            takeAB = recOK[20];
        }
    }

    public int getRunTime() {
        return runTime;
    }

    public void setRunTime(int runTime) {
        this.runTime = runTime;
    }

    public int getFpsValue() {
        return fpsValue;
    }

    public void setFpsValue(int fpsValue) {
        this.fpsValue = fpsValue;
    }


    public int getCurTake() {
        return curTake;
    }

    public void setCurTake(int curTake) {
        this.curTake = curTake;
    }

    /**
     * The service, notify and write identifiers are fixed strings, and each call builds a new UUID
     * from its string.
     */
    @Override
    public UUID getServiceUUID() {
        return UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    }

    @Override
    public UUID getNotifyUUID() {
        return UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    }


    @Override
    public UUID getWriteUUID() {
        return UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    }
    /**
     * Frames the byte stream into packets. A packet starts with a 0xFF byte, its third byte is the
     * flags and its fourth byte is the total length. Bit 0 of the flags adds one more byte. Bytes
     * that arrive outside a packet and are not 0xFF are dropped.
     */
    private class DataAnalyser{
        /**
         * Fixed 270-byte buffer. Only a copy of each finished packet leaves the analyser, so the
         * buffer can be reused.
         */
        final byte[] mmData = new byte[270];
        int mmFlags;
        int mmReceivedLength = 0;
        int mmExpectedLength = 270;

        /**
         * Clears the progress counters only. mmFlags is overwritten by the next packet's third
         * byte.
         */
        private void reset()
        {
            mmReceivedLength = 0;
            mmExpectedLength = 270;
        }

        private void analyse(byte[] data)
        {
            int startIndex = 0;
            int count = data.length;
            // mmReceivedLength carries across calls, so a packet split over several chunks is
            // rebuilt in order.
            for (int i=startIndex; i<count; i++)
            {
                //  A packet is being received.
                if (0 < mmReceivedLength && mmReceivedLength < 270)
                {
                    //
                    //  Simply copy the received byte into the buffer.
                    //
                    mmData[mmReceivedLength] = data[i];


                    //
                    //  The third byte is the flags.
                    //

                    if (mmReceivedLength == 2)
                    {
                        mmFlags = data[i];

                    }


                    //
                    //  The fourth byte gives the expected length. If the
                    //  check flag is set then one more byte is expected.
                    //

                    else if (mmReceivedLength == 3)
                    {
                        // Example: a flags byte of 0x00 with a length byte of 10 completes at 10
                        // bytes. A flags byte of 0x01 with the same length completes at 11 bytes.
                        mmExpectedLength = data[i]
                                + ((mmFlags & 1) != 0 ? 1 : 0);
                    }
                    mmReceivedLength++;

                    //
                    //  Once the complete message is received we can
                    //  send it and reset the analyser.
                    //

                    if (mmReceivedLength == mmExpectedLength)
                    {
                        // Copy the received data from buffer into packet array.
                        byte[] packet = new byte[mmReceivedLength];
                        System.arraycopy(mmData, 0, packet, 0, mmReceivedLength);

                        // Reset happens before dispatch, so bytes that follow in the same chunk
                        // start a fresh packet.
                        reset();

                        onGAIAPacketFound(packet);
                    }
                }


                //
                //  Look for start of packet.
                //

                else if (data[i] == (byte) 0xFF)
                {
                    // A 0xFF byte starts a new packet only while no packet is in progress. Inside
                    // a packet it is copied as data.
                    mmData[0] = data[i];
                    mmReceivedLength = 1;
                }


                //
                //  Discard an invalid packet and reset the analyser.
                //

                else if (mmReceivedLength >= 270)
                {

                    // Reached once 270 bytes have arrived without completing a packet. The next
                    // non-0xFF byte drops the buffer, and a 0xFF byte instead starts a new packet.
                    reset();
                }
            }
        }
    }


    public int getTingwen() {
        return tingwen;
    }

    public void setTingwen(int tingwen) {
        this.tingwen = tingwen;
    }

    public String getFwVersion() {
        return fwVersion;
    }

    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }

    public int getRunMode() {
        return runMode;
    }

    public void setRunMode(int runMode) {
        this.runMode = runMode;
    }

    public int getMotoSpeed() {
        return motoSpeed;
    }

    public void setMotoSpeed(int motoSpeed) {
        this.motoSpeed = motoSpeed;
    }

    @Override
    public String toString() {

        // Booleans are printed as 1 or 0, and modeAB is printed as stored, without the flip done
        // by getModeAB.
        return String.format("{name:%s, mac:%s, totleLen:%d, pointA:%d, pointB:%d, pointCurrent:%d, speed:%d, modeAB:%d, modeMove:%d, modeLoop:%d, }"
                , name, mac, totleLen, pointA, pointB, pointCurrent, speed, modeAB, modeMove ? 1 : 0, modeLoop ? 1 : 0);

    }
}

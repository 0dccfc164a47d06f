/*
 * Talks to the stabilizer with seven-byte register frames sent through bleManager, and parses the
 * replies into the last known x, y and z angles. Each angle reply is stored and then passed to
 * both managers. Wheel and single-point moves go to WeeBillMoveManager, and timed moves go to
 * WeebillRunManager. A connect state of 16 starts angle notifications, any other state stops them,
 * and each change is posted on EventBus.
 */
package com.solvidex.yconion.model;

import android.util.Log;

import com.solvidex.yconion.manager.WeeBillMoveManager;
import com.solvidex.yconion.manager.WeebillRunManager;
import com.solvidex.yconion.utils.ByteUtils1;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * Stabilizer driven through numbered registers: axis speeds (1 x, 2 y, 3 z) for the joystick and
 * WeeBillMoveManager, registers 48-55 for WeebillRunManager's timed moves, and angle reads that
 * feed both managers. Angles are hundredths of a degree.
 */
public class WeeBill extends Wendingqi {
    // Frame: AA 55 + cmd (01 write, 02 read) + register + 16-bit value, low byte first + sum of the bytes before.
    private static final int CMD_WRITE = 0x01;
    private static final int CMD_READ = 0x02;
    // Angle registers of the x, y and z axis.
    private static final int REG_ANGLE = 0x20;

    private String scanresult;
    /**
     * Last angles received, in hundredths of a degree; each stays 0 until its first reply arrives.
     */
    protected int x, y, z;
    private WeeBillMoveManager moveManager;
    private WeebillRunManager runManager;
    /**
     * Set by the first wheel or single-point move and never cleared here. Until it is set, the
     * stop calls leave WeeBillMoveManager alone.
     */
    private boolean wheelStarted;

    public WeeBill(String name, String mac, String scanresult) {
        this.name = name;
        this.mac = mac;
        this.scanresult = scanresult;
        categoryId = 2;
        // Both managers hold this device and get every angle reply from onDataReceive.
        moveManager = new WeeBillMoveManager(this);
        runManager = new WeebillRunManager(this);
    }

    public void sendCommonData(int register, int value) {
        sendFrame(CMD_WRITE, register, value);
    }

    /** Speed of one axis: 1 x, 2 y, 3 z. */
    public void move(int speed, int axis) {
        // The axis number is the register, so a speed of -100 on y writes register 2 with value
        // 0xFF9C, sent as 9C FF.
        sendCommonData(axis, speed);
    }

    public void readAngleX() {
        sendFrame(CMD_READ, REG_ANGLE + 1, 0);
    }

    public void readAngleY() {
        sendFrame(CMD_READ, REG_ANGLE + 2, 0);
    }

    public void readAngleZ() {
        sendFrame(CMD_READ, REG_ANGLE + 3, 0);
    }

    private void sendFrame(int cmd, int register, int value) {
        // Only the low 16 bits of value are sent. For example, writing 300 to register 1 gives AA
        // 55 01 01 2C 01; the checksum is the low byte of 170+85+1+1+44+1=302, which is 0x2E.
        byte[] frame = {(byte) 0xAA, 0x55, (byte) cmd, (byte) register, (byte) (value & 0xff), (byte) ((value >> 8) & 0xff), 0};
        int sum = 0;
        for (int i = 0; i < 6; i++) {
            sum += frame[i] & 0xff;
        }
        frame[6] = (byte) sum;
        bleManager.sendData(this, frame);
    }

    @Override
    public void onDataReceive(byte[] data) {
        Log.e("WeeBill", "receive " + ByteUtils1.bytes2HexStr(data));
        // Frames shorter than seven bytes, without the AA 55 header, or whose cmd byte is not 02
        // are dropped.
        if (data.length < 7 || data[0] != (byte) 0xAA || data[1] != 0x55 || data[2] != CMD_READ) {
            return;
        }
        int axis = data[3] - REG_ANGLE;
        // Read as signed 16-bit: bytes 18 FC give 0xFC18 = -1000, which is -10.00 degrees.
        int value = (short) ((data[4] & 0xff) | (data[5] << 8));
        if (axis == 1) {
            x = value;
        } else if (axis == 2) {
            y = value;
        } else if (axis == 3) {
            z = value;
        } else {
            // Registers outside 0x21-0x23 are dropped before the managers see them.
            return;
        }
        moveManager.onAngleReceive(value, axis);
        runManager.onAngleReceive(value, axis);
    }

    @Override
    public void connectStateChange(int state) {
        super.connectStateChange(state);
        // Any state but 16 stops angle polling and posts 3 with the mac; 16 starts it and posts 4.
        if (state != 16) {
            stopNotifyInfo();
            EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_CONNECT_STATE_CHANGE, 3L));
        } else {
            startNotifyInfo();
            EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_CONNECT_STATE_CHANGE, 4L));
        }
    }

    @Override
    public void onNotifityed() {
    }

    /** Timed move through the registers; time in ms, 0 moves at once. */
    @Override
    public void moveToPoint(WeebillPoint weebillPoint, int unit) {
        runManager.moveToPoint(weebillPoint, unit);
    }

    @Override
    public void moveToPoint(WeebillPoint weebillPoint) {
        // Marks the move manager as in use, so later stop calls reach it.
        wheelStarted = true;
        moveManager.moveToPoint(weebillPoint);
    }

    @Override
    public void moveToPoint(WeebillPoint startPoint, WeebillPoint endPoint, int interval) {
        // The start point is unused; only the end point and the interval reach the run manager.
        runManager.moveToPoint(endPoint, interval);
    }

    /** Asks for the three angles (event 23 follows) and returns the last ones received. */
    @Override
    public WeebillPoint getCurrentPoint() {
        moveManager.getCurrentPoint();
        return new WeebillPoint(x, y, z);
    }

    @Override
    public int getx() {
        return x;
    }

    @Override
    public int gety() {
        return y;
    }

    @Override
    public int getz() {
        return z;
    }

    @Override
    public void moveWheel(int xSpeed, int ySpeed, int zSpeed) {
        wheelStarted = true;
        moveManager.startMove(xSpeed, ySpeed, zSpeed);
    }

    @Override
    public void stopMoveX() {
        if (wheelStarted) moveManager.stopMoveX();
    }

    @Override
    public void stopMoveY() {
        if (wheelStarted) moveManager.stopMoveY();
    }

    @Override
    public void stopMoveZ() {
        if (wheelStarted) moveManager.stopMoveZ();
    }

    @Override
    public void stopAll() {
        // The run manager is stopped every time; the move manager only after a wheel or point move
        // has started it.
        if (wheelStarted) moveManager.stopMoveAll();
        runManager.stopMoveAll();
    }

    @Override
    public void reset() {
        // Goes through the single-point path, so it also sets wheelStarted.
        moveToPoint(new WeebillPoint(0, 0, 0));
    }

    @Override
    public String getScanResult() {
        return scanresult;
    }

    /**
     * This device ignores the calls from here through sendTest.
     */
    @Override
    public void setIsRun(boolean isRun) {
    }

    @Override
    public void moveToPoint(int x, int y) {
    }

    @Override
    public void deletePoint(byte[] point) {
    }

    @Override
    public void setPoint(byte[] point) {
    }

    @Override
    public void isSetFocus(boolean isSetFoucs) {
    }

    @Override
    public void changeMode(int mode, int n) {
    }

    @Override
    public void resetchangeMode() {
    }

    @Override
    public void setFocus(int mode, int focus) {
    }

    @Override
    public void setMaxFocus() {
    }

    @Override
    public void setMinFocus() {
    }

    @Override
    public void changeFocusValue(int focusAndZoom) {
    }

    @Override
    public void takePhoto() {
    }

    @Override
    public void takeVideo() {
    }

    /**
     * No-ops here; WDPWeebill overrides both to poll the three angles.
     */
    @Override
    public void startNotifyInfo() {
    }

    @Override
    public void stopNotifyInfo() {
    }

    @Override
    public void startManualOperationFocus() {
    }

    @Override
    public void startRunDelay(boolean isX, int delaytime) {
    }

    @Override
    public void setDelayParameter(int delayTimeInMillisecond, int runTimeInMillisecond, int direction) {
    }

    @Override
    public void readVersion() {
    }

    @Override
    public void sendTest(int mode) {
    }

    @Override
    public UUID getServiceUUID() {
        // Service, write and notify use the 16-bit ids ffe0, ffe1 and ffe2 on the Bluetooth base
        // UUID.
        return UUID.fromString("0000ffe0-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public UUID getWriteUUID() {
        return UUID.fromString("0000ffe1-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public UUID getNotifyUUID() {
        return UUID.fromString("0000ffe2-0000-1000-8000-00805F9B34FB");
    }
}

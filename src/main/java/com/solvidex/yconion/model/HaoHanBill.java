/*
 * Drives a gimbal over BLE with checksummed frames, polls its angles, and moves it by speed or
 * toward a target point. sendCmd wraps a command byte and its content as header, length, id,
 * command, content, checksum and end byte, then passes the frame to bleManager. After a connect
 * (state 16), AngleRunnable sends the angle query every 500 ms, and replies reach angleNotify
 * through onDataReceive, which fills x, y and z. moveWheel stores joystick speeds for
 * MoveRunnable, which resends a speed frame every 100 ms until the stop methods zero them.
 */
package com.solvidex.yconion.model;

import android.util.Log;

import com.solvidex.manager.ThreadPoolManager;
import com.solvidex.yconion.utils.ByteUtils1;
import com.solvidex.yconion.utils.MyUsbManager;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class HaoHanBill extends Wendingqi {


    private String scanresult;
    /**
     * One byte, recomputed by sendCmd from id, cmd and content on every send.
     */
    private byte[] length;//内存长度
    private byte[] cmd;
    private byte[] content;
    /**
     * The header goes in front and the end byte after the checksum; neither is counted in length
     * or checksum.
     */
    private byte[] top = new byte[]{(byte) 0xAA, 0x55};//包头
    private byte[] id = new byte[]{0x00};
    private byte[] end = new byte[]{(byte) 0xFF};

    /**
     * Signed 16-bit values from the last 0x84 reply; 0 until one arrives.
     */
    private int x, y, z;
    /**
     * tagX and tagY hold the last target angles times 10; tagZ is never assigned.
     */
    private int tagX, tagY, tagZ;
    private int xSpeed, ySpeed, zSpeed;
    /**
     * Sum of frame bytes, reset at the start of each sendCmd.
     */
    private int dataTotal;

    public String getScanresult() {
        return scanresult;
    }

    public void setScanresult(String scanresult) {
        this.scanresult = scanresult;
    }

    public HaoHanBill(String name, String mac, String scanresult) {
        this.name = name;
        this.scanresult = scanresult;
        this.mac = mac;
        categoryId = 2;
    }

    @Override
    public void isSetFocus(boolean b) {

    }

    @Override
    public void setIsRun(boolean b) {

    }

    @Override
    public void changeFocusValue(int pos) {
    }

    @Override
    public void deletePoint(byte[] time) {

    }

    @Override
    public String getScanResult() {
        return null;
    }

    @Override
    public void sendTest(int value) {

    }

    @Override
    public void setFocus(int beginFocus, int endFocus) {

    }

    @Override
    public void setMaxFocus() {

    }

    @Override
    public void setMinFocus() {

    }

    @Override
    public void setPoint(byte[] time) {

    }

    @Override
    public void moveToPoint(int index, int time) {

    }

    @Override
    public void moveToPoint(WeebillPoint pt) {

    }

    @Override
    public void setDelayParameter(int Currentcount, int Totalcount, int time) {

    }

    @Override
    public void startRunDelay(boolean isOpen, int time) {

    }

    @Override
    public void takePhoto() {

    }


    @Override
    public void stopAll() {
    }

    @Override
    public void takeVideo() {

    }


    @Override
    public void changeMode(int speed, int focus) {

    }


    @Override
    public void startManualOperationFocus() {

    }

    @Override
    public void moveToPoint(WeebillPoint point, int time) {

    }

    @Override
    public void moveToPoint(WeebillPoint point, WeebillPoint currentPoint, int time) {
        Log.e("haohan1", "time===" + time);
        tagX = point.getxAngle() * 10;
        tagY = point.getyAngle() * 10;
        int currentx = currentPoint.getxAngle() * 10;
        int currenty = currentPoint.getyAngle() * 10;
        int angle = tagX - currentx;//角度差
        int angleY = tagY - currenty;
        // Only the X difference is wrapped: 36000 is subtracted at 18000 or more and added at
        // -18000 or less, so target 20000 against current 1000 gives -17000 rather than 19000. Y
        // is sent unwrapped.
        if (angle >= 18000) {
            angle = tagX - currentx - 36000;
        }
        if (angle <= -18000) {
            angle = tagX - currentx + 36000;
        }
        // Speed is |difference / time| × 25000 (10 × 20 × 2.5 × 50); a difference of 100 over time
        // 10 gives 250000. Time 0 with a nonzero difference makes the quotient infinite, and the
        // int cast yields Integer.MAX_VALUE.
        double speed = Math.abs(((float) angle) / time * 10) * 20 * 2.5 * 50;
        double speedy = Math.abs(((float) angleY) / time * 10) * 20 * 2.5 * 50;
        // The X difference sent is cut to 90% and truncated toward zero (1000 becomes 900, -17000
        // becomes -15300); the speed above still uses the uncut value.
        angle=(int)(angle- 0.10*angle);
        Log.e("haohan1", "tagx===" + tagX + "curX==" + currentx + "time==" + time + "angleX===" + angle + "speedx==" + (int) speed);

        byte[] speedBytes = MyUsbManager.intToBytes2((int) speed);
        byte[] speedBytesY = MyUsbManager.intToBytes2((int) speedy);
        cmd = new byte[]{0x6c};
        // X difference as 16 bits high byte first, then three speed bytes from indexes 1 to 3 of
        // intToBytes2's result, the same for Y, then two fixed 0x01 bytes; differences beyond 16
        // bits lose their upper bits.
        content = new byte[]{(byte) ((angle & 0xff00) >> 8), (byte) (angle & 0xff), speedBytes[1], speedBytes[2], speedBytes[3],
                (byte) ((angleY & 0xff00) >> 8), (byte) (angleY & 0xff), speedBytesY[1], speedBytesY[2], speedBytesY[3], 0x01, 0x01};
        Log.e("haohan1", "content==" + ByteUtils1.bytes2HexStr(content));
        sendCmd(cmd, content);
    }


    @Override
    public void moveWheel(int xSpeed, int ySpeed, int zSpeed) {
        this.xSpeed = xSpeed;
        this.ySpeed = ySpeed;
        this.zSpeed = zSpeed;
        startMoveRunnable();
    }

    private MoveRunnable moveRunnable = new MoveRunnable();

    private void startMoveRunnable() {
        // isRun is set only inside the loop body, so this check sees false until the loop has
        // started.
        if (!moveRunnable.isRun) {
            ThreadPoolManager.getNormalThreadPoolProxy().execute(moveRunnable);
        }
    }

    @Override
    public void readVersion() {

    }

    @Override
    public void resetchangeMode() {

    }

    @Override
    public WeebillPoint getCurrentPoint() {
        return new WeebillPoint(x, y, z);
    }


    @Override
    public void reset() {
        // With empty content the frame is AA 55 02 00 47 49 FF: length 2 (id plus command) and
        // checksum 0x02 + 0x00 + 0x47 = 0x49.
        sendCmd(new byte[]{0x47}, new byte[]{});
    }


    @Override
    public void stopMoveX() {
        xSpeed = 0;
        ySpeed = 0;
        zSpeed = 0;
        stopMove();
    }

    @Override
    public void stopMoveY() {
        xSpeed = 0;
        ySpeed = 0;
        zSpeed = 0;
        stopMove();
    }


    @Override
    public void stopMoveZ() {
        xSpeed = 0;
        ySpeed = 0;
        zSpeed = 0;
        stopMove();
    }

    @Override
    public void startNotifyInfo() {
        // A new runnable is made for each start, and isRun is set before submission, so repeated
        // calls while polling start no second thread.
        if (!angleRunnable.isRun) {
            angleRunnable = new AngleRunnable();
            angleRunnable.setRun(true);
            ThreadPoolManager.getNormalThreadPoolProxy().execute(angleRunnable);
        }
    }

    @Override
    public void stopNotifyInfo() {
        Log.e("stopNotifyInfo", "angleRunnable.isRun :" + angleRunnable.isRun);
        if (angleRunnable.isRun) {
            // Only clears the flag; the poll loop exits at its next check, after the current
            // sleep.
            angleRunnable.setRun(false);

        }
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
    public UUID getServiceUUID() {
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
    public void onDataReceive(byte[] data) {
        angleNotify(data);
    }


    private void angleNotify(byte[] data) {
        // -124 is 0x84 as a signed byte, the command byte sent by readAngle; a matching frame
        // needs at least 18 bytes.
        if (data[5] == -124) {
            // Values are 16 bits high byte first, with the high byte keeping its sign: 0xFF, 0x38
            // gives -200.
            y = (data[6] << 8 | data[7] & 0xff);
            z = (data[8] << 8 | data[9] & 0xff);
            x = (data[16] << 8 | data[17] & 0xff);
            Log.e("", "yyyy====" + y + "" + z + "" + x);

        }
    }

    @Override
    public void connectStateChange(int state) {
        super.connectStateChange(state);
        // Here the notify methods start and stop angle polling, so a disconnect also ends the 500
        // ms query loop.
        if (state != 16) {//连接断开
            Log.e("WDPWeebill", "connectStateChange: ");
            stopNotifyInfo();
            EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_CONNECT_STATE_CHANGE, 3L));
        } else {//连接成功
            startNotifyInfo();
            EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_CONNECT_STATE_CHANGE, 4L));
        }
    }

    @Override
    public void onNotifityed() {

    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getZ() {
        return z;
    }

    public void setZ(int z) {
        this.z = z;
    }

    private AngleRunnable angleRunnable = new AngleRunnable();

    private class AngleRunnable implements Runnable {
        public boolean isRun;
        private int time;

        public synchronized void setRun(boolean run) {
            isRun = run;
        }

        @Override
        public void run() {
            time = 500;
            // Each pass sends one 0x84 query then sleeps 500 ms; isRun is checked only between
            // passes.
            while (isRun) {
                readAngle();
                try {
                    Thread.sleep(time);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class MoveRunnable implements Runnable {
        public boolean isRun;

        public synchronized void setRun(boolean run) {
            isRun = run;
        }

        @Override
        public void run() {
            // The lock is on WDPWeebill.class, so movement loops sharing that lock run one at a
            // time.
            synchronized (WDPWeebill.class) {
                while (xSpeed != 0 || ySpeed != 0 || zSpeed != 0) {

                    isRun = true;
                    moveWillBySpeedRocker();

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }

                isRun = false;
            }
        }
    }

    private void readAngle() {
        sendCmd(new byte[]{(byte) 0x84}, new byte[]{});
    }


    private void moveWillBySpeedRocker() {


        cmd = new byte[]{0x64};
        // X, Y and Z speeds in one frame, each as 16 bits high byte first; 300 gives 0x01, 0x2C.
        content = new byte[]{(byte) ((xSpeed & 0xff00) >> 8), (byte) (xSpeed & 0xff), (byte) ((ySpeed & 0xff00) >> 8),
                (byte) (ySpeed & 0xff)
                , (byte) ((zSpeed & 0xff00) >> 8), (byte) (zSpeed & 0xff)};
        sendCmd(cmd, content);
    }

    private void sendCmd(byte[] cmd, byte[] content) {
        dataTotal = 0;
        // Counts id, cmd and content but not header, checksum or end byte; the byte cast wraps
        // totals past 255.
        length=new byte[]{(byte) (id.length + cmd.length + content.length)};
        byte[] packagedata = MyUsbManager.mergeBytes(length, id);
        packagedata = MyUsbManager.mergeBytes(packagedata, cmd);
        packagedata = MyUsbManager.mergeBytes(packagedata, content);
        // Checksum is the unsigned sum from the length byte through content, low 8 bits kept; the
        // angle query 02 00 84 gives 0x86.
        for (int i=0; i<packagedata.length; i++) {
            dataTotal += (packagedata[i] &0xff);
        }
        Log.e("haohan", "total==" + dataTotal);
        packagedata = MyUsbManager.mergeBytes(packagedata, new byte[]{(byte) (dataTotal & 0xff)});
        packagedata = MyUsbManager.mergeBytes(top, packagedata);
        packagedata = MyUsbManager.mergeBytes(packagedata, end);
        Log.e("haohan", "senddata===" + ByteUtils1.bytes2HexStr(packagedata));
        bleManager.sendData(this,packagedata);
    }

    private void stopMove() {
        cmd = new byte[]{0x64};
        content = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        sendCmd(cmd, content);
    }


}

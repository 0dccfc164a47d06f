/*
 * Drives a gimbal over Bluetooth LE: every command is wrapped by sendOneFrame into a checksummed
 * frame, split into chunks and queued on the shared WorkerDispatcher, where BleWriteReques workers
 * write each chunk through the BluetoothClient. Incoming notification bytes go to DataAnalyser,
 * which reassembles whole frames and hands them to onGAIAPacketFound; that method either updates
 * currentPoint and posts it on EventBus, or marks the device as new-version, which changes how
 * later frames are chunked. Timed moves between two points compute per-axis speeds and let a
 * CountDownTimer resend them through move until stopped. Focus frames are sent only when type is
 * 2, except while a focus-follow thread is running.
 */
package com.solvidex.yconion.model;

import android.util.Log;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.solvidex.base.MyApplication;
import com.solvidex.commonview.worker.BaseWorker;
import com.solvidex.commonview.worker.IWorkerListener;
import com.solvidex.commonview.worker.WorkerDispatcher;
import com.solvidex.yconion.manager.DJRoninRunManager;
import com.solvidex.yconion.utils.ByteUtils1;
import com.solvidex.yconion.utils.CRC;
import com.solvidex.yconion.utils.CountDownTimer;

import java.util.Arrays;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class DJRonin extends Wendingqi {

    /**
     * Last decoded angle sample, created on the first angle frame; null until then.
     */
    private WeebillPoint currentPoint;
    private WorkerDispatcher workerDispatcher = WorkerDispatcher.getInstance();
    private boolean ismove;
    /**
     * Last speeds sent by move; added into each decoded angle, and zeroed by the stop methods.
     */
    private int xSpeed, ySpeed, zSpeed;
    private BluetoothClient client;
    /**
     * A 7-byte reply equal to this array sets isNewVer.
     */
    private byte[] versionData = {(byte) 0xAA, 0x07, 0x00, 0x00, 0x00, 0x00, 0x01};
    private boolean isNewVer = false;
    private final DataAnalyser mAnalyser = new DataAnalyser();
    /**
     * Three per-axis speeds used by the timed moves; the timer callback reads them on every tick,
     * so zeroing one stops that axis on later ticks.
     */
    int notifyEnable = 0;
    private DJRoninRunManager runManager;
    private CountDownTimer timer;
    private boolean isMoveToPoint;
    private int angleX, angleY, angleZ;
    private int liandongSpeedX, liandongSpeedY, liandongSpeedZ;
    /**
     * Frame sequence counter; it is incremented before use, so the first frame carries 0xf1.
     */
    private int sendIndex = 0xf0;
    private String scanresult;
    private int type;

    /**
     * type is 2 when the lowercased name contains "2" or "3", otherwise 1; type 2 enables the
     * focus commands and the plain 20-byte chunking.
     */
    public DJRonin(String name, String address, String scanresult) {
        this.scanresult = scanresult;
        this.name = name;
        this.mac = address;
        categoryId = 2;
        setSubType(2);
        runManager = new DJRoninRunManager(this);
        client = new BluetoothClient(MyApplication.getContext());
        if (name.toLowerCase().contains("2") || name.toLowerCase().contains("3")) {
            type = 2;
        } else {
            type = 1;
        }
    }

    public String getScanresult() {
        return scanresult;
    }

    public void setScanresult(String scanresult) {
        this.scanresult = scanresult;
    }


    @Override
    public void connectStateChange(int status) {
        super.connectStateChange(status);
        // Any status other than 16 is handled as a disconnect (event value 3); only 16 enables
        // notifications and posts event value 4.
        if (status != 16) {
            //断开连接
            EventBus.getDefault().post(new EventBusMessage(this.mac, EventBusMessage.EVENT_CONNECT_STATE_CHANGE, 3L));
            disconnect();
            disableNotification();
        } else {
            enableNotification();
            EventBus.getDefault().post(new EventBusMessage(this.mac, EventBusMessage.EVENT_CONNECT_STATE_CHANGE, 4L));
        }
    }

    @Override
    public void onDataReceive(byte[] bytes) {
        Log.e("BLEManager", "receive " + ByteUtils.byteToString(bytes));
        mAnalyser.analyse(bytes);
    }


    /**
     * Called by DataAnalyser with one complete frame, from its 0xAA start byte through the
     * trailing CRC bytes.
     */
    private void onGAIAPacketFound(byte[] data) {
        //解析蓝牙实时角度
        Log.e("BLEManager", "onDataReceivex==" + ByteUtils1.toHexString(data));

        if (data.length > 20) {
            // Command 0x0e, sub-command 0x08, with bit 0 of byte 14 set, is an angle report; the
            // axes follow as little-endian signed 16-bit values in x, z, y order, the same order
            // used by move.
            if (data[12] == 14 && data[13] == 8 && (data[14] & 0x01) > 0) {
                short x = (short) ((0x000000ff & data[15]) | ((0x000000ff & data[16]) << 8));
                // A value beyond ±1800 on any axis drops the whole sample, so currentPoint keeps
                // its previous values.
                if (Math.abs(x) > 1800) {
                    return;
                }
                short z = (short) ((0x000000ff & data[17]) | ((0x000000ff & data[18]) << 8));
                if (Math.abs(z) > 1800) {
                    return;
                }
                short y = (short) ((0x000000ff & data[19]) | ((0x000000ff & data[20]) << 8));
                if (Math.abs(y) > 1800) {
                    return;
                }
                if (currentPoint == null) {
                    // Stored angle is raw*10 plus half the last commanded speed times 10; e.g. raw
                    // x 450 with xSpeed 20 gives 4500 + 100 = 4600.
                    currentPoint = new WeebillPoint(x * 10 + xSpeed * 5, y * 10 + ySpeed * 5, z * 10 + zSpeed * 5);
                } else {
                    currentPoint.setxAngle(x * 10 + xSpeed * 5);
                    currentPoint.setyAngle(y * 10 + ySpeed * 5);
                    currentPoint.setzAngle(z * 10 + zSpeed * 5);
                }
                Log.e("BLEManager", "onDataReceivex==" + currentPoint.getxAngle() + "" + currentPoint.getyAngle() + "" + currentPoint.getzAngle());
                Log.e("BLEManager", "onDataReceive" + ByteUtils.byteToString(data) + "\n " + x + " " + y + " " + z
                        + "\n " + currentPoint.getxAngle() + " " + currentPoint.getyAngle() + " " + currentPoint.getzAngle());
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_DJ_INFOCHANGE, currentPoint));
            }
        } else {
            // Short replies are checked only for the version match; once isNewVer is true it stays
            // true.
            if (data.length == 7) {
                Log.e("DJRonin", "equals :" + Arrays.equals(data, versionData));
                if (Arrays.equals(data, versionData)) {
                    isNewVer = true;
                    Log.e("DJRonin", "yes");
                }
            }
        }
    }

    @Override
    public void changeMode(int where, int mode) {
    }

    @Override
    public void resetchangeMode() {
    }

    @Override
    public void setFocus(int mode, int speed) {
        Log.e("DJRonin", "setFocus  ||  angle = " + mode);
        // Mode 0 sends a single adjustment with speed as its value; any other mode starts the
        // repeating follow-focus thread with mode as the angle.
        if (mode == 0) {
            adjustment(speed);
        } else {
            startMoveFocus(mode);
        }
    }

    @Override
    public void setMinFocus() {
        if (type == 2) {
            sendOneFrame(0x0e, 0x12, new byte[]{
                    0x03, 0x00, 0x00
            });
        }
    }

    @Override
    public void setMaxFocus() {
        if (type == 2) {
            sendOneFrame(0x0e, 0x12, new byte[]{
                    0x03, 0x00, 0x01
            });
        }
    }

    @Override
    public void startManualOperationFocus() {
        if (type == 2) {
            sendOneFrame(0x0e, 0x12, new byte[]{
                    0x04, 0x00, 0x00
            });
        }
    }

    /**
     * Sends the low 16 bits of value little-endian after selector 0x00; e.g. 300 becomes 0x2C,
     * 0x01.
     */
    @Override
    public void changeFocusValue(int value) {
        if (type == 2) {
            sendOneFrame(0x0e, 0x12, new byte[]{
                    0x00, (byte) (value & 0xff), (byte) ((value & 0xff00) >> 8)
            });
        }

    }

    public void sendCmd(String hex) {
        byte[] data = ByteUtils.stringToBytes(hex);
        bleManager.sendData(this, data);
    }


    /**
     * Delegates to the lazily created DJRoninRunManager.
     */
    @Override
    public void moveWheel(int fx, int fy, int fz) {
        DJRoninRunManager moveManager = getMoveManager();
        moveManager.startMove(fx, fy, fz);
    }

    @Override
    public void moveToPoint(int x, int y) {

    }

    @Override
    public void startNotifyInfo() {
        enableNotification();
    }

    @Override
    public void stopNotifyInfo() {
        disableNotification();
    }

    /**
     * Returns the cached point without sending a read; before any angle frame it sends the
     * notification frame and returns a new (0, 0, 0) point that is not stored.
     */
    public WeebillPoint getCurrentPointNoRequest() {
        WeebillPoint point = currentPoint;
        if (point == null) {
            enableNotification();
            point = new WeebillPoint(0, 0, 0);
        }
        return point;
    }

    @Override
    public WeebillPoint getCurrentPoint() {
        Log.e("DJRonin", "getCurrentPoint");
        // The read frame is only queued here, so the returned point reflects the last reply
        // received, not this request.
        readCurrentAngle();
        WeebillPoint point = currentPoint;
        if (point == null) {
            enableNotification();
            point = new WeebillPoint(0, 0, 0);
        }
        return point;
    }

    @Override
    public void reset() {
        moveToPoint(new WeebillPoint(0, 0, 0));
    }

    @Override
    public String getScanResult() {
        return scanresult;
    }


    public void readCurrentAngle() {
        sendOneFrame(0x0e, 0x02, new byte[]{});
    }

    /**
     * Payload is x, z, y as little-endian 16-bit values from getxAngle(0.1f) etc., followed by the
     * bytes 1 and 10.
     */
    public void moveOnePoint(WeebillPoint point) {
        Log.e("moveManager", "移动到定点 【" + point.getxAngle(0.1f) + ", " + point.getyAngle(0.1f) + ", " + point.getzAngle(0.1f) + "" + "");
        float speed = 0.1f;
        sendOneFrame(0x0e, 0x0, new byte[]{
                (byte) (point.getxAngle(speed) & 0xff),
                (byte) ((point.getxAngle(speed) & 0xff00) >> 8),
                (byte) (point.getzAngle(speed) & 0xff),
                (byte) ((point.getzAngle(speed) & 0xff00) >> 8),
                (byte) (point.getyAngle(speed) & 0xff),
                (byte) ((point.getyAngle(speed) & 0xff00) >> 8),
                1,
                10
        });
    }

    /**
     * 移动到指定点
     *
     * @param point
     */
    @Override
    public void moveToPoint(WeebillPoint point) {
        moveOnePoint(point);
    }

    /**
     * Plans a timed move from the cached position; e.g. angleX 3000 with speed 1500 gives time
     * 1000 and liandongSpeedX 3000*100/1000 = 300, which the timer then resends on every tick.
     */
    @Override
    public void moveToPoint(WeebillPoint curPoint, int speed) {
        WeebillPoint currentPoint = getCurrentPointNoRequest();
        //判断x ,y,z到底运动那一段的
        Log.e("", "curx==" + currentPoint.getxAngle() + "" + "nextX==" + curPoint.getxAngle());
        // Only the x axis goes through getDAngle; y and z use the plain difference.
        angleX = getDAngle(currentPoint.getxAngle(), curPoint.getxAngle());
        angleY = curPoint.getyAngle() - currentPoint.getyAngle();
        angleZ = curPoint.getzAngle() - currentPoint.getzAngle();
        final int time = speed - 500;
        Log.e("", "anglex==" + angleX);
        liandongSpeedX = (int) (angleX * 100 / (double) time);
        liandongSpeedY = (int) (angleY * 100 / (double) time);
        liandongSpeedZ = (int) (angleZ * 100 / (double) time);
        Log.e("", "liandongSpeedX==" + liandongSpeedX);
        initTimer(time);
    }

    @Override
    public void moveToPoint(WeebillPoint curPoint, WeebillPoint nextPoint, int speed) {
        //判断x ,y,z到底运动那一段的
        Log.e("", "curx==" + curPoint.getxAngle() + "" + "nextX==" + nextPoint.getxAngle());
        angleX = getDAngle(curPoint.getxAngle(), nextPoint.getxAngle());
        angleY = nextPoint.getyAngle() - curPoint.getyAngle();
        angleZ = nextPoint.getzAngle() - curPoint.getzAngle();
        final int speed1 = speed - 500;

        Log.e("", "anglex==" + angleX);
        liandongSpeedX = (int) (angleX * 100 / (double) speed1);
        liandongSpeedY = (int) (angleY * 100 / (double) speed1);
        liandongSpeedZ = (int) (angleZ * 100 / (double) speed1);
        Log.e("", "liandongSpeedX==" + liandongSpeedX);
        initTimer(speed1);
    }

    /**
     * Maps a difference in the ±36000 range to a signed step; e.g. cur 1000, en 35000 gives del
     * 34000, which becomes -(36000-34000) = -2000; an absolute difference of exactly 18000 or
     * 36000 gives 18000; other values use del % 18000, so -40000 gives -4000.
     */
    private int getDAngle(int cur, int en) {

        int dangle = 0;
        int del = en - cur;
        //判断cur 到 end到底是正还是负

        if (Math.abs(del) > 18000 && (Math.abs(del) < 36000)) {
            if (del > 0) {
                dangle = -(36000 - del);
            } else {
                dangle = 36000 + del;
            }
        } else if (Math.abs(del) == 36000 || Math.abs(del) == 18000) {
            dangle = 18000;
        } else {
            dangle = del % 18000;
        }

        return dangle;
    }


    /**
     * Reuses one timer: the first call builds it with a tick interval of 200, later calls reset
     * its length with setNewTimer; both paths then start it.
     */
    private void initTimer(int time) {
        //如果timer存木有，就initTimer
        if (timer == null) {
            timer = new CountDownTimer(time, 200) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Log.e("", "sssss");
                    // Sends the current field values, not the values at planning time, so stop
                    // methods that zero a speed take effect on the next tick.
                    DJRonin.this.move(liandongSpeedX, liandongSpeedY, liandongSpeedZ);
                }

                @Override
                public void onFinish(long millisUntilFinished) {

                }
            };
        } else {
            timer.setNewTimer(time);
        }
        timer.start();
    }


    /**
     * Recording the speeds first lets onGAIAPacketFound add them to the next decoded angles; the
     * frame carries x, z, y as little-endian 16-bit values plus a trailing 1.
     */
    public void move(int x, int y, int z) {
        xSpeed = x;
        ySpeed = y;
        zSpeed = z;
        sendOneFrame(0x0e, 0x01, new byte[]{
                (byte) (x & 0xff), (byte) ((x & 0xff00) >> 8),
                (byte) (z & 0xff), (byte) ((z & 0xff00) >> 8),
                (byte) (y & 0xff), (byte) ((y & 0xff00) >> 8),
                1
        });
    }

    public void sendCommonData(int subCommand, int data) {

    }

    @Override
    public void setDelayParameter(int total, int tingshe, int interval) {
    }

    @Override
    public void deletePoint(byte[] rpoint) {
    }

    @Override
    public void startRunDelay(boolean isAB, int index) {
    }

    @Override
    public int getx() {
        return 0;
    }

    @Override
    public int gety() {
        return 0;
    }

    @Override
    public int getz() {
        return 0;
    }

    @Override
    public void setPoint(byte[] rpoint) {
    }

    @Override
    public void setIsRun(boolean b) {
    }


    @Override
    public void sendTest(int state) {
    }

    @Override
    public void onNotifityed() {
    }


    /**
     * Zeroes the axis speeds and calls the run manager but leaves the timer running, so later
     * ticks keep sending the other axes' speeds with x at 0.
     */
    @Override
    public void stopMoveX() {
        xSpeed = 0;
        liandongSpeedX = 0;
        getMoveManager().stopMoveX();
    }

    @Override
    public void stopMoveY() {
        ySpeed = 0;
        liandongSpeedY = 0;
        getMoveManager().stopMoveY();

    }

    /**
     * Unlike the x and y variants, this also cancels the shared timer, which stops the timed move
     * on all axes.
     */
    @Override
    public void stopMoveZ() {
        zSpeed = 0;
        liandongSpeedZ = 0;
        if (timer != null) {
            timer.cancel();
        }
        getMoveManager().stopMoveZ();
    }

    @Override
    public void stopAll() {
        xSpeed = 0;
        ySpeed = 0;
        zSpeed = 0;
        if (timer != null) {
            timer.cancel();
        }
        getMoveManager().stopMoveAll();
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
    public void takePhoto() {
        Log.e("Liandong", "takePhoto");
        sendOneFrame(0x0D, 0x0, new byte[]{});
    }

    @Override
    public void takeVideo() {
        Log.e("Liandong", "takePhoto");
        sendOneFrame(0x0D, 0x0, new byte[]{});
    }

    /**
     * Selector 0x01 followed by the low 16 bits of angle, little-endian.
     */
    public void followFocus(int angle) {
        sendOneFrame(0x0e, 0x12, new byte[]{
                0x01, (byte) (angle & 0xff), (byte) ((angle & 0xff00) >> 8)
        });
    }

    /**
     * Only the low byte of value is sent, after selector 0x02 and a zero byte.
     */
    public void adjustment(int value) {
        sendOneFrame(0x0e, 0x12, new byte[]{
                0x02, 0x00, (byte) value
        });
    }

    /**
     * Loop condition for the focus thread; it must be set true through isSetFocus before
     * startMoveFocus, or the new thread exits at once.
     */
    private volatile boolean isSetFocus;
    private volatile Thread focusThread;

    @Override
    public void isSetFocus(boolean b) {
        isSetFocus = b;
    }

    /**
     * Each call replaces focusThread, so an older loop sees it is no longer the current thread and
     * ends; the live loop queues a follow-focus frame roughly every 10 ms until isSetFocus turns
     * false.
     */
    public void startMoveFocus(int angle) {
        Log.e("DJRonin", "startMoveFocus");
        focusThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isSetFocus && focusThread == Thread.currentThread()) {
                    followFocus(angle);
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        focusThread.start();
    }


    @Override
    public void readVersion() {
        // Written as raw bytes on the same queue, without the frame header or CRCs that
        // sendOneFrame adds.
        BleWriteReques bleWriteReques = new BleWriteReques(mac, new byte[]{
                (byte) 0xAA, 0x07, 0x00, 0x00, 0x00, 0x00, 0x00
        });
        workerDispatcher.addWorkerToLast(bleWriteReques);
        Log.e("DJRonin", "readVersion ");
    }


    public void enableNotification() {
        sendOneFrame(0x0e, 0x07, new byte[]{});
    }

    public void disableNotification() {
        sendOneFrame(0x0e, 0x07, new byte[]{});
    }

    // 帧结构：10字节帧头 + CRC16(2字节) + 命令 + 子命令 + 数据 + CRC32(4字节)
    private void sendOneFrame(int command, int subCmd, byte[] data) {
        if (data == null) return;

        sendIndex++;

        // Header, CRC16, command and sub-command take 14 bytes and the CRC32 takes 4, hence data
        // length plus 18; only 10 bits of it fit the length field.
        int len = data.length + 18;
        byte[] frame = {(byte) 0xAA, (byte) (len & 0xff), (byte) ((len >> 8) & 0x03), 0, 0, 0, 0, 0,
                (byte) (sendIndex & 0xff), (byte) ((sendIndex >> 8) & 0xff)};
        byte[] packet = new byte[len];
        short crc16 = CRC.crc16_dj(frame, 0, 10);
        System.arraycopy(frame, 0, packet, 0, 10);
        packet[10] = (byte) (crc16 & 0xff);
        packet[11] = (byte) ((crc16 & 0xff00) >> 8);
        packet[12] = (byte) command;
        packet[13] = (byte) subCmd;
        System.arraycopy(data, 0, packet, 14, data.length);

        long crc32 = CRC.crc32_dj(packet, 0, len - 4);
        packet[len - 4] = (byte) (crc32 & 0xff);
        packet[len - 3] = (byte) ((crc32 >> 8) & 0xff);
        packet[len - 2] = (byte) ((crc32 >> 16) & 0xff);
        packet[len - 1] = (byte) ((crc32 >> 24) & 0xff);

        Log.e("moveManager", "------------------" + ByteUtils1.bytes2HexStr(packet));
        // A new-version reply or type 2 selects plain 20-byte chunks; e.g. the 25-byte move frame
        // goes out as 20 + 5 bytes.
        if (isNewVer || type == 2) {
            // 按20字节分包直接发送
            for (int i = 0, offset; ((offset = len - i) > 0); i += 20) {
                int blockLen = Math.min(offset, 20);
                byte[] bytes = new byte[blockLen];
                System.arraycopy(packet, i, bytes, 0, blockLen);
                BleWriteReques bleWriteReques = new BleWriteReques(mac, bytes);
                workerDispatcher.addWorkerToLast(bleWriteReques);
            }
        } else {
            // 按17字节分包，每包前加3字节包头（0xff、包序号/总包数、包长度）
            for (int i = 0, offset; ((offset = len - i) > 0); i += 17) {
                int blockLen = Math.min(offset, 17);
                byte[] blockData = new byte[3 + blockLen];
                blockData[0] = (byte) 0xff;
                // E.g. an 18-byte frame gives blockNumMax 18/17+1 = 2, so the two chunks carry
                // 0x12 and 0x22 in byte 1, then lengths 17 and 1.
                int blockNumMax = (len / 17) + 1;
                int currentBlockNum = (i / 17) + 1;
                blockData[1] = (byte) (((currentBlockNum & 0x0f) << 4) | blockNumMax);

                blockData[2] = (byte) blockLen;
                System.arraycopy(packet, i, blockData, 3, blockLen);
                BleWriteReques bleWriteReques = new BleWriteReques(mac, blockData);
                workerDispatcher.addWorkerToLast(bleWriteReques);
            }
        }
    }

    public DJRoninRunManager getMoveManager() {
        if (runManager == null) {
            runManager = new DJRoninRunManager(this);
        }
        return runManager;
    }

    /**
     * One queued BLE write of a single chunk; chunks of a frame are queued in order and written
     * one per worker.
     */
    private class BleWriteReques extends BaseWorker {
        private String MAC;
        private byte[] data;

        public BleWriteReques(String mac, byte[] data) {
            this.MAC = mac;
            this.data = data;
        }

        @Override
        public void process(IWorkerListener callback) {
            super.process(callback);
            Log.e("DataTranfer", "DataTranfer >> " + ByteUtils.byteToString(data));
            client.write(mac, getServiceUUID(), getWriteUUID(), data, new BleWriteResponse() {
                @Override
                public void onResponse(int code) {

                }
            });
            // onComplete runs straight after the write call without waiting for the response
            // callback, so the dispatcher moves to the next chunk at once.
            onComplete();
        }
    }

    /**
     * Byte-by-byte frame reassembler; state persists across notifications, so a frame split over
     * several BLE packets is rebuilt.
     */
    private class DataAnalyser {
        static final int OFFSET_LEN = 1;
        static final byte SOF = (byte) 0xAA;

        final byte[] mmData = new byte[270];
        int mmReceivedLength = 0;
        /**
         * Placeholder length until the third byte arrives; 270 also matches the buffer size.
         */
        int mmExpectedLength = 270;
        int mmFlags;

        private void reset() {
            mmReceivedLength = 0;
            mmExpectedLength = 270;
        }


        private void analyse(byte[] buffer) {
            int length = buffer.length;
            int i = 0;
            while (i < length) {

                // While a frame is open every byte is appended, including 0xAA bytes, so a start
                // byte inside a frame never restarts it.
                if (mmReceivedLength > 0 && mmReceivedLength < mmData.length) {
                    mmData[mmReceivedLength] = buffer[i];
                    if (mmReceivedLength == OFFSET_LEN + 1) {
                        // With index 2 stored, the length is byte 1 plus the low 2 bits of byte 2
                        // shifted left by 8, mirroring sendOneFrame; e.g. AA 12 00 expects 18
                        // bytes.
                        mmExpectedLength = (mmData[OFFSET_LEN] & 0xff) | ((buffer[i] & 0x03) << 8);
                    }
                    if (++mmReceivedLength == mmExpectedLength) {
                        byte[] packet = new byte[mmReceivedLength];
                        System.arraycopy(mmData, 0, packet, 0, mmReceivedLength);
                        // State is reset before dispatch, so the following bytes start a fresh
                        // search for 0xAA.
                        reset();
                        onGAIAPacketFound(packet);
                    }
                } else {
                    if (buffer[i] == SOF) {
                        mmData[0] = buffer[i];
                        mmReceivedLength = 1;
                    } else if (mmReceivedLength >= mmData.length) {
                        reset();
                    } // else ignore till SOP
                }
                ++i;
            }
        }
    }
}

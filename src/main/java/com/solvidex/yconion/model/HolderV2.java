/*
 * Talks to one Bluetooth LE device that moves between positions. Commands are hex-string frames
 * built by splice and written by sendFenBaoGT40, which splits long frames into several writes; the
 * status poll is written by getStatus2 instead. Incoming notifications go from onDataReceive to
 * analyse, which joins multi-part packets and checks their CRC, and then to deCode, which reads
 * the command id and updates fields, calls the stored callback or posts an EventBus message. While
 * work is on, a Handler loop polls status every 300 ms, and isRunnable and isGetStatus2 hold a
 * poll back while another command still waits for its reply. A firmware upgrade runs in this
 * order: update, the serial-number reply, then one chunk per download acknowledgement, watched by
 * a 15-second no-progress check on a shared executor.
 */
package com.solvidex.yconion.model;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.inuker.bluetooth.library.utils.ByteUtils;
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
 * Requests with an optional callback come in pairs. The callback variant raises a flag
 * (isGetStatusCallBack, isStartWorkCallBack, isPCB, isSPCB) that stays raised, so every later
 * matching reply reaches that callback until the plain variant, or getStatus2 for status, clears
 * it. Only setAorBCallBack is dropped after one use.
 */
public class HolderV2 extends JieDevice {
    private HolderUtil holderUtil = new HolderUtil();
    private String TAG = "HolderV2";
    private int status = 0;
    /**
     * Holds the eight raw hex characters of the F803 reply only briefly; deCode replaces them with
     * the dotted text that getFirmWare returns.
     */
    private String firmWare = "";
    /**
     * Set from the trailing byte of a 24-character F803 payload, or forced to 1 when the firmware
     * text is 1.1.2, then posted as EVENT_HOLDER_IS_BOOTLOADER.
     */
    private int isBootloader = 0;

    private int function;

    private int Origin;
    private GetStatusCallBack getStatusCallBack;
    private boolean isGetStatusCallBack;
    /**
     * UpdateNotify abandons the transfer and shuts the executor down when this is false, so
     * setUpdate(true) has to come before the serial-number reply starts the upgrade.
     */
    private boolean isUpdate;

    private int locationA;
    private int locationB;
    private boolean isSetAB;
    private boolean isAInLeft;
    private int leftPoint;
    private int rightPoint;
    private boolean isWork;
    private int setAorB;
    private boolean isPCB;
    /**
     * Raised by setLoop only for the value 65534; setIsWork reads it in mode 0 to decide whether
     * to start polling.
     */
    private boolean isLoop;

    /**
     * Starts at 2, a mode in which setIsWork(true) always starts the status poll.
     */
    private int mode = 2;
    private boolean isStartWorkCallBack;
    private StartWorkCallBack startWorkCallBack;
    private ChangeModeCallBack changeModeCallBack;

    private int destinationIndex;
    private int originIndex;

    /**
     * Filled by getSNNumber with the first two manufacturer-data bytes as hex text; the
     * constructor compares it with 2001.
     */
    private String type = "";
    /**
     * Switches the speed scaling in setSpeedWheel, getTime and setStep, the status reply layouts
     * in deCode, and the upgrade file path.
     */
    private boolean isBrushless;

    private int battery;
    private int location;

    private int speed;
    private int dir;
    /**
     * Hex text of eight bytes from the scan record, placed in every frame by splice. While it is
     * null, the frame text contains null and sendFenBaoGT40 drops the frame.
     */
    public String snNumber;
    private Map<String, String> addressToScanCodeMap;
    private List<String> addressList;
    private int Distance = 1;
    private int PauseTime = 1;
    private int PhotoTime = 1;
    private int Destination;
    private int loop;
    private boolean isSPCB;
    /**
     * Speed from the last getTime call, already multiplied by 1000. For brushless devices setStep
     * sends it in place of its own v, so getTime has to run first or 0 goes out.
     */
    private int getTimeSpeed;
    private int actionMax;
    private int action;
    private int dev_model;
    private Long dev_version;
    /**
     * Written from the flag byte of the 44-character brushless status reply and of the longer
     * non-brushless reply.
     */
    private int flag;
    private boolean issetABCallBack;
    private SetAorBCallBack setAorBCallBack;
    private PauseCallBack pauseCallBack;
    private SetParameterCallBack setParameterCallBack;

    /**
     * Used to read the firmware file and to hash it in finishUpdate.
     */
    private Context mcontext;

    @Override
    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    @Override
    public String getFirmWare() {
        return firmWare;
    }

    private UpdateCallBack updateCallBack;
    private BleBootLoaderCallBack bootLoaderCallBack;

    @Override
    public boolean isAInLeft() {
        return isAInLeft;
    }

    @Override
    public void setAInLeft(boolean AInLeft) {
        isAInLeft = AInLeft;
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
    public boolean isSetAB() {
        return isSetAB;
    }

    @Override
    public void setIsSetAB(boolean setAB) {
        isSetAB = setAB;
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
        Log.e(TAG, "locationA=" + locationA);
    }

    @Override
    public void setLocationB(int locationB) {
        this.locationB = locationB;
        Log.e(TAG, "locationB=" + locationB);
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
        return dir;
    }

    public HolderV2(String name, String mac, Context context) {
        this.name = name;
        this.mac = mac;
        categoryId = 4;
        // Reads snNumber and type from this mac's cached scan record; this has to come before the
        // test below, which relies on type.
        snNumber = getSNNumber();
        // Only type 2001 counts as brushless. When no record is found, type stays empty and the
        // device is not brushless.
        if (type.equals("2001")) {
            isBrushless = true;
        } else {
            isBrushless = false;
        }
        mcontext=context;
    }


    @Override
    public int getOriginIndex() {
        return originIndex;
    }

    @Override
    public void setOriginIndex(int index) {
        originIndex = index;
    }

    @Override
    public void setIsWork(boolean work) {
        Log.e(TAG, "isWork = " + work);

        isWork = work;
        if (work) {
            // Removing first keeps a repeated setIsWork(true) from queuing a second copy of the
            // self-reposting poll loop.
            handler.removeCallbacks(runnable);
            // Polling starts at once in modes 1 and 2. In mode 0 it starts when mode2 is 0 and
            // isLoop is set, or when mode2 is 1. Any other mode leaves it stopped.
            if (mode == 1) {
                handler.postDelayed(runnable, 0);
            } else if (mode == 0) {
                if (mode2 == 0 && isLoop) {

                    handler.postDelayed(runnable, 0);

                } else if (mode2 == 1) {

                    handler.postDelayed(runnable, 0);
                }
            } else if (mode == 2) {

                handler.postDelayed(runnable, 0);

            }
        } else {
            // This only removes the queued loop; a later sendFenBaoGT40 while isGetStatus2 is
            // still set queues it again.
            handler.removeCallbacks(runnable);
        }
    }

    private int mode2=0;

    private int UpdateMode=0;


    @Override
    public void setUpdateMode(int updateMode) {
        UpdateMode = updateMode;
    }

    @Override
    public int getDestinationIndex() {
        return destinationIndex;
    }

    @Override
    public void setDestinationIndex(int index) {
        destinationIndex = index;
    }

    @Override
    public double getTime(int A0, int v1, int A1, boolean direction) {

        double time = 0;

        // v1 is scaled by 1000 and kept for setStep; for example, v1 = 5 stores 5000.
        int v = v1 * 1000;

        getTimeSpeed = v;
        // Both direction branches and both A0/A1 cases make the same getTimeBurger call, so only
        // isBrushless changes the result; other devices get 0.
        if (isBrushless) {
            if (A0 != A1) {
                if (direction) {
                    time = holderUtil.getTimeBurger(v, A0, A1);
                } else {
                    time = holderUtil.getTimeBurger(v, A0, A1);
                }
            } else {
                if (direction) {
                    time = holderUtil.getTimeBurger(v, A0, A1);
                } else {
                    time = holderUtil.getTimeBurger(v, A0, A1);
                }
            }
            return time;
        } else {
            return 0;
        }


    }


    @Override
    public void getStatus() {

        // With the flag cleared the reply goes to EventBus. Because sendFenBaoGT40 also clears
        // isRunnable, deCode posts it as EVENT_HOLDER_GETCURRENT rather than as a poll result.
        isGetStatusCallBack = false;

        sendFenBaoGT40(splice("0002", ""));
    }

    /**
     * False from the moment sendFenBaoGT40 sends a command until deCode handles a reply longer
     * than 30 characters. The poll Runnable skips its request while it is false, so polls wait
     * behind an outstanding command.
     */
    private boolean isRunnable;

    /**
     * Raised when a poll goes out and cleared when its status reply is decoded. While it is
     * raised, every command pushes the poll loop to 300 ms after itself.
     */
    private boolean isGetStatus2;

    /**
     * Download progress seen at the previous watchdog tick. The value -1 means no tick has
     * recorded it yet, and since downloadTimes is never negative, the first tick cannot report a
     * timeout.
     */
    private int count = -1;

    @Override
    public void getStatus(GetStatusCallBack getStatusCallBack) {

        // Stays true after the reply, so any later status reply goes to this callback until
        // getStatus() or getStatus2 clears the flag.
        isGetStatusCallBack = true;

        this.getStatusCallBack = getStatusCallBack;

        sendFenBaoGT40(splice("0002", ""));
    }

    /**
     * Watchdog period in seconds, used both as the first delay and as the interval.
     */
    private static final long LOOP_TIME = 15;
    /**
     * Poll interval of the Handler loop in milliseconds.
     */
    private int time = 300;


    // 周期性读取设备状态
    private Runnable runnable = new Runnable() {
        public void run() {
            if (isRunnable) {
                getStatus2();
            }
            // Reposts itself every time, so once started the loop runs until
            // handler.removeCallbacks. A false isRunnable only skips the request on that tick.
            handler.postDelayed(this, time);
        }
    };

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so the
     * poll runs on that thread; building it on a thread without a Looper throws.
     */
    private Handler handler = new Handler();

    /**
     * Writes the status request straight through bleManager, with no splitting and no 300 ms
     * postponement; with an empty payload the frame is 28 characters. Setting isGetStatus2 makes
     * deCode treat the reply as a poll reply and post position events.
     */
    public void getStatus2() {
        // Both flags are raised before sending, so deCode takes the poll branch for this reply and
        // sendFenBaoGT40 knows a poll reply is pending.
        isGetStatus2 = true;
        isRunnable = true;
        // Keeps poll replies away from a callback left by getStatus(callback).
        isGetStatusCallBack = false;

        byte[] b = MyCRC16MDUtils2.copy4(splice("0002", ""));

        Log.d("蓝牙数据", "getStatus2--->>>>>: " + ByteUtils1.toHexString(b));

        bleManager.sendData(this, b);
    }


    @Override
    public void setPoint() {
        sendFenBaoGT40(splice("7001", ""));
    }

    @Override
    public void setPointOffset(int offset) {
        // With %08x a negative offset goes out in two's complement; for example, -1 becomes
        // ffffffff.
        sendFenBaoGT40(splice("7002", String.format("%08x", offset)));
    }

    @Override
    public void sendGetElectricity() {
        sendFenBaoGT40(splice("7004", ""));
    }

    @Override
    public void sendGetDeviceSerialNumber() {
        sendFenBaoGT40(splice("7801", ""));
    }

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

    @Override
    public void sendBootLoader() {
        sendFenBaoGT40(splice("78F0", ""));
    }

    @Override
    public void sendBootLoader(BleBootLoaderCallBack bootLoaderCallBack) {
        this.bootLoaderCallBack = bootLoaderCallBack;
        sendFenBaoGT40(splice("78F0", ""));
    }

    @Override
    public void sendBootLoader(int count, BleBootLoaderCallBack bootLoaderCallback) {

    }

    @Override
    public void sendChileDeviceToBL(ChildDeviceBleBootLoaderCallBack callBack) {

    }

    @Override
    public void sendFirmwareUpgradeAffirm(String md5, int length) {
        // The length goes out as eight hex digits followed by the md5 text. With a 16-character
        // serial, the frame is over 34 characters, so it is always split.
        sendFenBaoGT40(splice("78F2", IntegerUtils.switch10To16(length, 8) + md5));
    }

    @Override
    public void moveOne(int Dir) {
        // A value of 0 becomes +100000 and 1 becomes -100000, sent as 000186a0 and fffe7960; any
        // other value is sent as given. The frame is 36 characters, so it goes out in parts.
        if (Dir == 0) {
            Dir = 100000;
        } else if (Dir == 1) {
            Dir = -100000;
        }
        sendFenBaoGT40(splice("0101", String.format("%08x", Dir)));
    }


    @Override
    public void stop() {
        sendFenBaoGT40(splice("0102", ""));
    }

    @Override
    public void moveLoc(int Loc) {
        sendFenBaoGT40(splice("0103", String.format("%08x", Loc)));
    }

    @Override
    public void setSpeedWheel(int Vmm, int spd1, int spd2) {
        // Brushless devices take the speed scaled by 1000; for example, Vmm 3 is sent as 3000,
        // which is 00000bb8.
        if (isBrushless) {
            Vmm = Vmm * 1000;
        }
        Log.e(TAG, "speed --- " + Vmm + "--- a0 --- " + spd1 + "--- a1 --- " + spd2);
        // The payload is the speed as eight hex digits, then spd1 and spd2 as four each. %04x only
        // sets a minimum width, so spd1 and spd2 must stay within 0 to 65535 to keep the layout.
        sendFenBaoGT40(splice("0107", String.format("%08x", Vmm) + String.format("%04x", spd1)
                + String.format("%04x", spd2)));
    }

    @Override
    public void sendSpeedWheel() {
        sendFenBaoGT40(splice("0108", ""));
    }

    @Override
    public void setAorB(int aOrB) {
        // The value, 0 or 1, is echoed in the 8111 reply, where it picks whether locationA or
        // locationB is updated.
        sendFenBaoGT40(splice("0111", String.format("%04x", aOrB)));
    }

    @Override
    public void setAB(int a, int b) {

    }

    @Override
    public void setAB(int a, int b, SetABCallBack setABCallBack) {

    }


    @Override
    public void setAorB(int aOrB, final SetAorBCallBack setAorBCallBack) {

        // Kept until the next 8111 or 8112 reply, which calls it once and clears it. The plain
        // setAorB leaves it in place, so its reply can still reach an earlier callback.
        this.setAorBCallBack = setAorBCallBack;

        sendFenBaoGT40(splice("0111", String.format("%04x", aOrB)));
    }

    @Override
    public void sendAorB() {
        sendFenBaoGT40(splice("0112", ""));
    }

    @Override
    public void startWork(int Fun, int Dir, int No, int actionMax) {
        isStartWorkCallBack = false;
        // Fun and Dir take one byte each and No and actionMax two bytes each, 12 hex characters in
        // all, so splice writes the length 0006.
        sendFenBaoGT40(splice("0201", String.format("%02x", Fun) + String.format("%02x", Dir)
                + String.format("%04x", No) + String.format("%04x", actionMax)));
    }

    @Override
    public void startWork(int Fun, int Dir, int No, int actionMax, StartWorkCallBack startWorkCallBack) {
        isStartWorkCallBack = true;
        this.startWorkCallBack = startWorkCallBack;
        sendFenBaoGT40(splice("0201", String.format("%02x", Fun) + String.format("%02x", Dir)
                + String.format("%04x", No) + String.format("%04x", actionMax)));

    }

    @Override
    public void changeSubFun(int subFun) {
        // Clearing the flag keeps this reply from reaching a startWork callback.
        isStartWorkCallBack = false;
        // Only function 1 and the sub-function go out, a two-byte payload. Its reply has a
        // six-character playLoad, which takes the short branch of 0x8201 in deCode.
        sendFenBaoGT40(splice("0201", String.format("%02x", 1) + String.format("%02x", subFun)));

    }

    @Override
    public void pause() {
        isPCB = false;
        sendFenBaoGT40(splice("0202", ""));
    }

    @Override
    public void pause(PauseCallBack pauseCallBack) {
        isPCB = true;
        this.pauseCallBack = pauseCallBack;
        sendFenBaoGT40(splice("0202", ""));
    }


    @Override
    public void setLoop(int Loop) {
        // Only 65534 raises isLoop, which setIsWork checks in mode 0; the count itself is sent as
        // four hex digits.
        if (Loop == 65534) {
            isLoop = true;
        } else {
            isLoop = false;
        }
        sendFenBaoGT40(splice("0203", String.format("%04x", Loop)));
    }

    @Override
    public void sendLoop() {
        sendFenBaoGT40(splice("0204", ""));
    }

    @Override
    public void setStep(int No, int Mode, int S, int T, int v, int A0, int v1, int A1) {
        if (isBrushless) {
            v = getTimeSpeed;
        }
        Log.e(TAG, "no==" + No + ",mode==" + Mode + ",Origin==" + S + ",Destination==" + T + ",v==" + v + ",a0==" + A0 + ",v1==" + v1 + ",a1==" + A1);
        // The payload is 42 hex characters: No 4, Mode 2, S, T and v 8 each, and A0, v1 and A1 4
        // each, so splice writes the length 0015. The 0x8206 branch of deCode reads the same
        // layout back from index 2.
        sendFenBaoGT40(splice("0205", String.format("%04x", No) + String.format("%02x", Mode)
                + String.format("%08x", S) + String.format("%08x", T) + String.format("%08x", v) + String.format("%04x", A0)
                + String.format("%04x", v1) + String.format("%04x", A1)));
    }

    @Override
    public void sendStep(int no) {
        sendFenBaoGT40(splice("0206", String.format("%04x", no)));

    }

    @Override
    public void deleteStep(int no) {
        sendFenBaoGT40(splice("0207", String.format("%04x", no)));

    }


    @Override
    public void setParameter(int portNum, int Distance, int pauseT, int receiptT, int TotalDistance) {
        // portNum is ignored. The first argument becomes TotalDistance / Distance in whole
        // numbers, so Distance must not be 0, and both times go from seconds to milliseconds; for
        // example, (_, 10, 2, 1, 105) sends (10, 2000, 1000).
        setParameter(TotalDistance / Distance, pauseT * 1000, receiptT * 1000);
    }

    @Override
    public void setParameter(int portNum, int Distance, int pauseT, int receiptT, int TotalDistance, SetParameterCallBack setParameterCallBack) {
        // Same conversion as above, with the callback kept for the 8209 reply.
        setParameter(TotalDistance / Distance, pauseT * 1000, receiptT * 1000, setParameterCallBack);
    }

    @Override
    public void setParameter(int Distance, int pauseT, int photoT) {//pauseT传ms
        isSPCB = false;
        Log.e(TAG, "---Distance---" + Distance + "---pauseT---" + pauseT + "---photoT---" + photoT);
        // Three eight-digit fields make 24 hex characters and the length 000c; the 8209 reply
        // echoes them in the same order.
        sendFenBaoGT40(splice("0209", String.format("%08x", Distance) + String.format("%08x", pauseT) + String.format("%08x", photoT)));
    }

    @Override
    public void setParameter(int Distance, int pauseT, int photoT, SetParameterCallBack setParameterCallBack) {
        isSPCB = true;
        this.setParameterCallBack = setParameterCallBack;
        Log.e(TAG, "---Distance---" + Distance + "---pauseT---" + pauseT + "---photoT---" + photoT);
        sendFenBaoGT40(splice("0209", String.format("%08x", Distance) + String.format("%08x", pauseT) + String.format("%08x", photoT)));
    }


    @Override
    public void getParameter() {
        sendFenBaoGT40(splice("020A", ""));
    }

    @Override
    public void setKeyMode(boolean isOn) {
        // On maps to sub-function 2 and off to 0 through changeSubFun; calibration sends 4 the
        // same way.
        if (isOn) {
            changeSubFun(2);
        } else {
            changeSubFun(0);
        }

    }


    public void sendFenBaoGT40(String data1) {

        // While a poll reply is still awaited, the loop is moved to 300 ms after this command.
        // This also starts it again if setIsWork(false) had removed it.
        if (isGetStatus2) {
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 300);
        }

        Log.d("蓝牙数据", "sendFenBaoGT40--->>>>>: " + data1);

        // A null snNumber or md5 turns into the text null in the frame, and such a frame is
        // dropped with only a log line.
        if (!data1.contains("null")) {

            // Marks a command as outstanding, so the poll Runnable holds off until deCode handles
            // a reply.
            isRunnable = false;

            byte[] b = MyCRC16MDUtils2.copy4(data1);


            // 34 hex characters is the limit for a single write. With a 16-character serial,
            // payloads of up to six hex characters (three bytes) fit, such as the 28-character
            // empty status request; longer frames are cut by SubPackUtils.fenBaoSend.
            if (data1.length() <= 34) {
                bleManager.sendData(this, b);

                Log.d("蓝牙数据", "发送数据--->>>>>: " + ByteUtils.byteToString(b));
            } else {
                // The split works on the hex text of the bytes from copy4, and each part is turned
                // back into bytes and written in order.
                for (String alist : SubPackUtils.fenBaoSend(ByteUtils1.bytes2HexStr(b))) {

                    Log.d("蓝牙数据", "GT40发送数据--->>>>>: " + alist);

                    bleManager.sendData(this, ByteUtils1.hexStr2Bytes(alist));

                }

            }



        } else {
            Log.e("abc", "sendFenBaoGT40: ---》》》》  ---包含null---");
        }

    }


    /**
     * Writes chunk text that is already framed, as raw bytes, without splice, copy4 or splitting;
     * only text containing null is skipped.
     */
    public void sendOtaData(String data) {

        if (!data.contains("null")) {


            byte[] b = ByteUtils1.hexStr2Bytes(data);

            bleManager.sendData(this, b);

        }


    }


    /**
     * Path given to MYBinaryFileFirmwareUpgrade and MD5Utils. update replaces it with the bare
     * yunTai/ folder for brushless devices, and finishUpdate hashes whatever path it holds.
     */
    private String fileName = "yunTai/Yunta202007_20211117151425.bin";
    Timer timer;

    /**
     * Static, like getFileDataList, so every HolderV2 instance shares one watchdog executor and
     * one chunk list; an upgrade started on one instance replaces another's.
     */
    private static ScheduledExecutorService mExecutorService;

    private static ArrayList<ArrayList<String>> getFileDataList;

    @Override
    public void update(UpdateCallBack updateCallBack) {
        Log.e(TAG, "update");

        this.updateCallBack = updateCallBack;
        Log.e(TAG, "Holder UPDATE");


        if (isBrushless) {
            fileName = "yunTai/";
        }
        // Each inner list holds the write strings of one chunk, and UpdateNotify sends one inner
        // list per acknowledgement.
        getFileDataList = MYBinaryFileFirmwareUpgrade.getFileData(mcontext, fileName, snNumber, 0);



        stopTimer();
        // The serial-number request repeats every second, from 1 ms on, until the F801 reply
        // reaches getSerialNumberNotify; that method cancels this timer and starts the chunk
        // transfer.
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            protected void finalize() throws Throwable {
                super.finalize();
                Log.e(TAG, "结束");
            }

            @Override
            public void run() {
                sendGetDeviceSerialNumber();
            }
        }, 1, 1000);


    }

    @Override
    public void calibration() {
        changeSubFun(4);
    }

    public void getSerialNumberNotify(String serialNum) {
        Log.e(TAG, "开始升级" + updateFirst);
        // Stopping the timer first keeps more serial requests from going out during the transfer.
        // serialNum itself is not compared with anything.
        stopTimer();
        // updateFirst stays true until the upgrade finishes, times out or is abandoned, so extra
        // F801 replies meanwhile do not start it again.
        if (!updateFirst) {
            mExecutorService = Executors.newScheduledThreadPool(2);
            Log.e(TAG, "mRunnable" + mRunnable);
            // The field initializer supplies the first watchdog. After a timeout sets mRunnable to
            // null, an equivalent one is built here.
            if (mRunnable == null) {
                mRunnable = new Runnable() {
                    @Override
                    public void run() {

                        if (count == downloadTimes) {

                            updateCallBack.longTimesNoResponse();

                            count = -1;

                            downloadTimes = 0;
                            updateFirst = false;

                            mExecutorService.shutdown();

                            mExecutorService = null;

                            mRunnable = null;

                        }

                        count = downloadTimes;
                    }
                };
            }

            // The first check comes 15 s after the start and then every 15 s. A stall is reported
            // at the second tick that sees the same progress, 15 to 30 s after the last chunk.
            mExecutorService.scheduleAtFixedRate(mRunnable, LOOP_TIME, LOOP_TIME, TimeUnit.SECONDS);

            updateFirst = true;

            downloadTimes = 0;

            // startUpdate gets 0 and the chunk count, and then UpdateNotify sends chunk 0 at once.
            updateCallBack.startUpdate(0, getFileDataList.size());

            UpdateNotify();
        }


    }

    private boolean updateFirst = false;

    private int downloadTimes = 0;

    // 升级超时检测：一个周期内下载进度没有变化则视为无响应
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {

            // count is written after the check on every tick, so each tick compares with the
            // progress seen one tick earlier.
            if (count == downloadTimes) {

                updateCallBack.longTimesNoResponse();

                count = -1;

                downloadTimes = 0;
                updateFirst = false;

                // The executor is shut down from inside its own task and every reference is
                // cleared, so the next getSerialNumberNotify builds fresh ones; updateFirst false
                // allows that restart.
                mExecutorService.shutdown();

                mExecutorService = null;

                mRunnable = null;

                Log.e(TAG, "mRunnable11111");
            }

            count = downloadTimes;
        }
    };

    public void UpdateNotify() {

        // With isUpdate false the transfer is abandoned: counters and updateFirst are reset and
        // the executor is shut down.
        if (!isUpdate) {

            count = -1;

            downloadTimes = 0;
            updateFirst = false;

            mExecutorService.shutdown();

            mExecutorService = null;

            mRunnable = null;

            return;
        }
        Log.e(TAG, "UpdateNotify");

        // Chunk downloadTimes is sent only while it is below the count, so the call after the last
        // chunk sends nothing and goes on to finishUpdate. With 3 chunks, chunks 0, 1 and 2 go out
        // from getSerialNumberNotify and the first two F8F1 replies, and the third reply finishes.
        if (downloadTimes < getFileDataList.size()) {

            for (String alist : getFileDataList.get(downloadTimes)) {

                sendOtaData(alist);

            }

        }


        // Progress is the index of the chunk just sent, or the count on the finishing call.
        updateCallBack.updateProgress(downloadTimes);

        Log.e(TAG, "下载进度: " + downloadTimes + "======filesize" + getFileDataList.size());

        if (downloadTimes == getFileDataList.size()) {

            finishUpdate();
        }
        // This also runs after finishUpdate, which had set downloadTimes to 0, so it holds 1
        // afterwards.
        downloadTimes++;


    }

    /**
     * 下载完成
     */
    private void finishUpdate() {
        Log.e(TAG, "finishUpdate");

        try {
            Log.e(TAG, "确认升级");
            // The confirmation carries the file length first, then its MD5. If either read throws,
            // the executor is stopped and the caller is told the upgrade failed.
            sendFirmwareUpgradeAffirm(MD5Utils.getFileMD5(mcontext, fileName), MD5Utils.getFileMD5Length(mcontext, fileName));

            // On success the executor stops here but mRunnable is kept, so the next
            // getSerialNumberNotify reuses it.
            mExecutorService.shutdown();

            mExecutorService = null;

            downloadTimes = 0;

        } catch (Exception e) {
            Log.e(TAG, "固件确认升级--------->出错了");
            if (mExecutorService != null) {
                mExecutorService.shutdown();
                mExecutorService = null;
            }
            downloadTimes = 0;
            updateFirst = false;
            updateCallBack.longTimesNoResponse();
            return;
        }
        // updateFinish is called after downloadTimes was reset, so it receives 0.
        updateFirst = false;
        updateCallBack.updateFinish(downloadTimes);

    }


    public void stopTimer() {
        // Does nothing when no timer runs; clearing the field lets update create a new one.
        if (timer != null) {

            timer.cancel();

            timer = null;
        }
    }

    public void stopMessage() {
        EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_HOLDER_STOPMOVE, 1L));
    }

    @Override
    public void getChildDevice(ChildDeviceResponse response) {

    }

    @Override
    public void getFileDataList() {

    }

    @Override
    public void setDirection(int direction, GetDirectionCallBack callBack) {

    }

    @Override
    public void getDeviceDirection(GetDirectionCallBack callBack) {

    }

    @Override
    public UUID getServiceUUID() {
        // Writes go to the ffe1 characteristic and notifications come from ffe2, both under the
        // ffe0 service.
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
    public void connectStateChange(int state) {
        // Only state 16 posts the value 6L; every other state posts 5L, both tagged with this
        // device's mac.
        if (state != 16) {
            EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_CONNECT_STATE_CHANGE, 5L));
        } else {
            EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_CONNECT_STATE_CHANGE, 6L));
        }
    }

    @Override
    public void onNotifityed() {
        Log.e("holderSlideway", "holderSlideway onNotifityed");

    }

    /**
     * Reassembly buffer for multi-part replies, kept without the one-byte part marker; after a
     * successful decode it is reset to the empty string.
     */
    private String code;

    @Override
    public void onDataReceive(byte[] data) {

        analyse(data);
    }

    private void analyse(byte[] b) {

        // The notification is handled as hex text: the first two characters are the part marker
        // and the rest is frame content.
        String value = ByteUtils.byteToString(b);

        // Notifications shorter than two bytes and the exact value C1680040 are ignored.
        if (value.length() < 4 || value.equals("C1680040")) {
            return;
        }

        String head = value.substring(0, 2);

        String front = value.substring(2, 4);
        String second = value.substring(2);

        switch (head) {


            /* --- 以40开头的分包需要与后续80、C0开头的分包拼接完整后才能解析 --*/
            case "40":
                // Both branches assign the same thing, so a 40 part always starts a new buffer and
                // drops any unfinished parts.
                if (code == null || code.equals("")) {
                    code = second;
                } else {
                    code = second;
                }

                break;
            // Middle parts are only appended to what the 40 part began.
            case "80":
                code += second;
                break;

            case "C0":
            case "c0":
                code += second;

                // The whole reassembled frame goes through CRC-16/XMODEM, and only a result of "0"
                // is decoded. The buffer is cleared only when the check passes, so after a failed
                // check the parts stay in code until the next 40 part starts afresh.
                if (MyCRC16MDUtils.CRC16_XMODEM(ByteUtils1.hexStr2Bytes(code)).equals("0")) {

                    deCode(code);

                    code = "";
                }
                break;
            // The 00 marker carries a frame in one piece, which starts a new buffer when its first
            // byte is 5a (the byte splice puts first) or 55; otherwise the part is appended. The
            // buffer is cleared after the check whether or not the CRC passes.
            case "00":
                if (front.equals("5a") || front.equals("5A") || front.equals("55")) {
                    code = second;
                } else {
                    code += second;
                }
                if ((code != null) && MyCRC16MDUtils.CRC16_XMODEM(ByteUtils1.hexStr2Bytes(code)).equals("0")) {

                    deCode(code);

                }
                code = "";
                break;

        }


    }


    private void deCode(String value) {

        Log.e(TAG, "deCode ---- " + value);

        // Frames up to 30 characters cannot hold the header and status and are ignored. The layout
        // is 5a02, then the 16-character serial at 4 to 20, the length at 20 to 24, the command at
        // 24 to 28 and the status at 28 to 30.
        if (value.length() > 30) {
            String commonData = value.substring(24, 28);
            // Reply ids are the request id with the top bit set; for example, request 0002 is
            // answered as 8002 and 7801 as F801.
            int cmd = Integer.parseInt(commonData, 16);

            Log.e(TAG, "commandId = " + value.substring(24, 28));
            // Returning here skips restoring isRunnable at the end, so a poll stays held off after
            // this reply.
            if (cmd == 0x6003) {
                return;
            }
            // 包长
            int packageLength = Integer.parseInt(value.substring(20, 24), 16) * 2;
            // 状态码
            String status = value.substring(28, 30);
            Log.e(TAG, "status = " + status);

            // playLoad starts at the status byte and runs for twice the byte length; for example,
            // the length field 0004 gives eight characters. So every field below is read from
            // index 2 on.
            String playLoad = value.substring(28, 28 + packageLength);

            Log.e(TAG, "playLoad ---- " + playLoad);


            switch (cmd) {

                case 0x8002:
                    Log.e(TAG, "读取设备状态 --- 响应 " + playLoad.length());
                    // A six-character playLoad, the status plus two bytes, zeroes location, speed
                    // and function; battery keeps its last value.
                    if (playLoad.length() == 6) {
                        location = 0;

                        speed = 0;

                        function = 0;

                    } else if (playLoad.length() > 36) {
                        battery = Integer.parseInt(playLoad.substring(2, 4), 16);
                        function = Integer.parseInt(playLoad.substring(4, 6), 16);
                        // Brushless replies come as 48, 46, 44 or 38 characters with different
                        // layouts. Only speed and location, plus flag for 44, are kept in fields;
                        // everything else is logged only.
                        if (isBrushless) {

                            if (playLoad.length() == 48 || playLoad.length() == 46) {

                                int Dir = (int) Long.parseLong(playLoad.substring(6, 8), 16);
                                // Parsing as long and then casting keeps eight-digit values with
                                // the top bit set, returning them as negative ints; for example,
                                // fffe7960 becomes -100000.
                                speed = (int) Long.parseLong(playLoad.substring(8, 16), 16);
                                location = (int) Long.parseLong(playLoad.substring(16, 24), 16);
                                int Action = Integer.parseInt(playLoad.substring(24, 28), 16);
                                int ActionMax = Integer.parseInt(playLoad.substring(28, 32), 16);
                                int Turns = Integer.parseInt(playLoad.substring(32, 36), 16);
                                int Num = (int) Long.parseLong(playLoad.substring(36, 44), 16);

                                int Phase;

                                // The 46-character form ends with a one-byte phase and the
                                // 48-character form with a two-byte one.
                                if (playLoad.length() == 46) {

                                    Phase = (int) Long.parseLong(playLoad.substring(44, 46), 16);

                                } else {

                                    Phase = (int) Long.parseLong(playLoad.substring(44, 48), 16);
                                }
                                Log.e(TAG, "C battery===" + battery + ",function===" + function + ",Dir===" + Dir + ",speed===" +
                                        speed + ",location===" + location + ",Action===" + Action + ",ActionMax===" + ActionMax +
                                        ",Turns===" + Turns + ",Num===" + Num + ",Phase===" + Phase);

                            } else if (playLoad.length() == 44) {


                                int SubFun = (int) Long.parseLong(playLoad.substring(6, 8), 16);
                                int Status = (int) Long.parseLong(playLoad.substring(8, 10), 16);
                                speed = (int) Long.parseLong(playLoad.substring(10, 18), 16);
                                location = (int) Long.parseLong(playLoad.substring(18, 26), 16);
                                flag = Integer.parseInt(playLoad.substring(26, 28), 16);
                                int locationA = (int) Long.parseLong(playLoad.substring(28, 36), 16);
                                int locationB = (int) Long.parseLong(playLoad.substring(36, 44), 16);
                                Log.e(TAG, "A battery===" + battery + ",function===" + function + ",SubFun===" +
                                        SubFun + ",Status===" + Status + ",speed===" + speed + ",location===" + location + ",flag===" + flag + ",locationA===" + locationA + ",locationB===" + locationB);

                            } else if (playLoad.length() == 38) {

                                int Dir = Integer.parseInt(playLoad.substring(6, 8), 16);
                                speed = Integer.parseInt(playLoad.substring(8, 16), 16);
                                location = Integer.parseInt(playLoad.substring(16, 24), 16);
                                int Action = Integer.parseInt(playLoad.substring(24, 28), 16);
                                int ActionMax = Integer.parseInt(playLoad.substring(28, 32), 16);
                                int Turns = Integer.parseInt(playLoad.substring(32, 36), 16);

                                Log.e(TAG, "B battery===" + battery + ",function===" + function + ",Dir===" + Dir + ",speed===" +
                                        speed + ",location===" + location + ",Action===" + Action + ",ActionMax===" + ActionMax +
                                        ",Turns===" + Turns);


                            }




                        } else {


                            // Non-brushless replies longer than 36 characters carry speed,
                            // location and flag right after function, with no direction byte.
                            speed = (int) Long.parseLong(playLoad.substring(6, 14), 16);
                            location = (int) Long.parseLong(playLoad.substring(14, 22), 16);

                            flag = Integer.parseInt(playLoad.substring(22, 24), 16);

                            // These locationA and locationB are locals; the fields of the same
                            // name change only through 8111/8112 replies or their setters.
                            int locationA = (int) Long.parseLong(playLoad.substring(24, 32), 16);
                            int locationB = (int) Long.parseLong(playLoad.substring(32, 40), 16);

                            Log.e(TAG, " battery===" + battery + ",function===" + function + ",speed===" + speed
                                    + ",location===" + location + ",flag===" + flag + ",locationA===" + locationA + ",locationB===" + locationB);

                        }
                    } else {
                        // The remaining lengths use the layout with a direction byte. This is the
                        // only branch that writes dir, action and actionMax, so for the other
                        // layouts the dir posted below is the last value set here.
                        battery = Integer.parseInt(playLoad.substring(2, 4), 16);
                        function = Integer.parseInt(playLoad.substring(4, 6), 16);
                        dir = Integer.parseInt(playLoad.substring(6, 8), 16);
                        speed = (int) Long.parseLong(playLoad.substring(8, 16), 16);
                        location = (int) Long.parseLong(playLoad.substring(16, 24), 16);
                        action = Integer.parseInt(playLoad.substring(24, 28), 16);
                        actionMax = Integer.parseInt(playLoad.substring(28, 32), 16);
                        Log.e(TAG, "battery===" + battery + ",function===" + function + ",dir===" + dir + ",speed===" + speed
                                + ",location===" + location + ",action===" + action + ",actionMax===" + actionMax);

                    }

                    // A callback from getStatus(callback) takes the reply first. Otherwise a reply
                    // to getStatus2, still marked by isRunnable, posts the two RUNNABLE events,
                    // and a reply to getStatus(), sent while isRunnable was false, posts
                    // EVENT_HOLDER_GETCURRENT.
                    if (isGetStatusCallBack) {
                        getStatusCallBack.callback(location);

                        getStatusCallBack.playingState(speed);

                        getStatusCallBack.function(function);
                    } else if (isRunnable) {


                        // Clearing isGetStatus2 stops sendFenBaoGT40 from rescheduling the poll
                        // until getStatus2 runs again.
                        isGetStatus2 = false;

                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_GETCURRENT_RUNNABLE_DIR, dir));
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_GETCURRENT_RUNNABLE, location));
                    } else {
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_GETCURRENT, location));
                    }
                    break;

                case 0x8101:

                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_KEEPMOVE));

                    Log.e(TAG, "持续移动 --- 响应");
                    break;
                case 0x8102:
                    // Stop replies carry the final position, kept in location; the event posted is
                    // the same one the loop-count replies use.
                    location = (int) Long.parseLong(playLoad.substring(2, 10), 16);

                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_RECEIVED_LOOP, 1L));

                    Log.e(TAG, "停止移动 --- 响应");
                    break;

                case 0x8103:
                    Log.e(TAG, "移动到指定位置 --- 响应");

                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_RECEIVED_MOVELOC, 1L));

                    break;
                case 0x8107:
                case 0x8108: {
                    // Set-speed and read-speed replies share one layout, eight digits and then two
                    // four-digit values; only an event is posted and nothing is stored.
                    int v = (int) Long.parseLong(playLoad.substring(2, 10), 16);
                    int A = Integer.parseInt(playLoad.substring(10, 14), 16);
                    int A1 = Integer.parseInt(playLoad.substring(14, 18), 16);
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_RECEIVED_SETSPEED, 1L));
                    Log.e(TAG, "设置速度 --- 响应 --- " + v + ",加速度==" + A + ",减速度==" + A1);
                    break;
                }
                case 0x8111:
                case 0x8112:
                    // A value of 0 updates locationA and 1 updates locationB from the same
                    // eight-digit field; other values update neither but still reach the callback.
                    setAorB = Integer.parseInt(playLoad.substring(2, 6), 16);
                    if (setAorB == 0) {
                        locationA = (int) Long.parseLong(playLoad.substring(6, 14), 16);
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_SET_A, locationA));

                    } else if (setAorB == 1) {
                        locationB = (int) Long.parseLong(playLoad.substring(6, 14), 16);
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_SET_B, locationB));

                    }
                    if (setAorBCallBack != null) {
                        setAorBCallBack.callback(setAorB, (int) Long.parseLong(playLoad.substring(6, 14), 16));
                        setAorBCallBack = null;
                    }
                    Log.e(TAG, "设置返回 --- 响应 ---setAorB==" + setAorB + ",locationA==" + locationA + ",locationB==" + locationB);

                    break;

                case 0x8201:
                    // Status byte 0a reports a start error, and the startWork callback below still
                    // fires in that case.
                    if (status.toLowerCase().equals("0a")) {
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_START_ERROR));
                        Log.e(TAG, "开始/继续工作 --- 响应 --- 错误");


                    } else if (playLoad.length() > 6) {
                        // More than six characters is the full startWork echo; the else branch
                        // below is the changeSubFun echo, with only function and sub-function.
                        int Fun = Integer.parseInt(playLoad.substring(2, 4), 16);
                        int Dir = Integer.parseInt(playLoad.substring(4, 6), 16);
                        int No = Integer.parseInt(playLoad.substring(6, 10), 16);
                        int ActionMax = Integer.parseInt(playLoad.substring(10, 14), 16);
                        Log.e(TAG, "开始/继续工作 --- 响应 --- function==" + Fun + ",dir==" + Dir +
                                ",no==" + No + ",actionMax==" + ActionMax);

                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_RECEIVED_START, 1L));
                    } else {
                        int Fun = Integer.parseInt(playLoad.substring(2, 4), 16);

                        int SubFun = Integer.parseInt(playLoad.substring(4, 6), 16);

                        Log.e(TAG, "开始/继续工作 --- 响应 --- function==" + Fun + ",SubFun==" + SubFun);
                    }

                    if (isStartWorkCallBack) {
                        startWorkCallBack.callback();
                    }
                    break;

                case 0x8202:
                    int Fun = Integer.parseInt(playLoad.substring(2, 4), 16);
                    int Dir = Integer.parseInt(playLoad.substring(4, 6), 16);
                    int No = Integer.parseInt(playLoad.substring(6, 10), 16);
                    int ActionMax = Integer.parseInt(playLoad.substring(10, 14), 16);
                    Log.e(TAG, "停止工作 --- 响应 ---" + "function==" + Fun + ",dir==" + Dir + ",no==" + No + ",actionMax==" + ActionMax);
                    // pauseCallBack is called on every pause reply while isPCB stays set.
                    if (isPCB) {
                        pauseCallBack.callback();
                    }
                    break;

                case 0x8203:
                case 0x8204:
                    int Loop = Integer.parseInt(playLoad.substring(2, 6), 16);
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_RECEIVED_LOOP, 1L));
                    Log.e(TAG, "设置循环次数 --- 响应 --- loop===" + Loop);
                    break;
                case 0x8205:
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_RECEIVED_SETSTEP, 1L));
                    Log.e(TAG, "设置步骤返回 --- 响应");
                    break;
                case 0x8206:
                    int no = Integer.parseInt(playLoad.substring(2, 6), 16);
                    int mode = Integer.parseInt(playLoad.substring(6, 8), 16);
                    int S = (int) Long.parseLong(playLoad.substring(8, 16), 16);
                    int T = (int) Long.parseLong(playLoad.substring(16, 24), 16);
                    int v2 = (int) Long.parseLong(playLoad.substring(24, 32), 16);
                    int A0 = Integer.parseInt(playLoad.substring(32, 36), 16);
                    int v1 = Integer.parseInt(playLoad.substring(36, 40), 16);
                    int A1 = Integer.parseInt(playLoad.substring(40, 44), 16);

                    Log.e(TAG, "读取指定步骤返回 --- 响应 ---no==" + no + ",mode==" + mode + ",Origin==" + S + ",Destination==" + T + ",v==" + v2 + ",a0==" + A0 + ",v1==" + v1 + ",a1==" + A1);
                    break;

                case 0x8207:
                    Log.e(TAG, "删除步骤 --- 响应");
                    break;
                case 0x8209:
                    // The callback fires before the echoed values are parsed.
                    if (isSPCB) {
                        setParameterCallBack.callback();
                    }


                    int Distance = (int) Long.parseLong(playLoad.substring(2, 10), 16);
                    int PauseTime = Integer.parseInt(playLoad.substring(10, 18), 16);
                    int PhotoTime = Integer.parseInt(playLoad.substring(18, 26), 16);
                    Log.e(TAG, "设置参数 --- 响应 --- Distance==" + Distance + ",PauseTime==" + PauseTime + ",PhotoTime==" + PhotoTime);
                    break;
                case 0xF001:
                    Log.e(TAG, "设定原点(当前位置) --- 响应");
                    break;
                case 0xF002:
                    Log.e(TAG, "设定原点偏移 --- 响应");
                    break;

                case 0xF004:
                    // The payload after the status byte is parsed as the battery value.
                    battery = Integer.parseInt(playLoad.substring(2), 16);
                    Log.e(TAG, "读取电量 --- 响应 " + battery);
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_BLE_ELECTRICITY, battery));
                    break;
                case 0xF801:
                    // The serial comes from the frame header, not the payload, and this reply then
                    // starts the upgrade through getSerialNumberNotify.
                    String serialNum = value.substring(4, 20);
                    Log.i(TAG, "读序列号 --- 响应 --- serialNumber==" + serialNum);
                    getSerialNumberNotify(serialNum);
                    break;

                case 0xF803:
                    Log.e(TAG, "playLoad.length()==" + playLoad.length());
                    Log.e(TAG, "playLoad==" + playLoad);


                    // dev_model comes from the two bytes after the status, firmWare from the next
                    // four raw bytes and dev_version from four more; a 24-character playLoad adds
                    // the bootloader byte.
                    dev_model = Integer.parseInt(playLoad.substring(2, 6), 16);
                    firmWare = playLoad.substring(6, 14);
                    dev_version = Long.parseLong(playLoad.substring(14, 22), 16);

                    if (playLoad.length() == 24) {
                        isBootloader = Integer.parseInt(playLoad.substring(22, 24), 16);
                    }


                    // The first firmware byte is skipped and the other three are joined with dots
                    // as decimal; for example, 00010102 becomes 1.1.2.
                    byte[] bytes1 = ByteUtils1.hexStr2Bytes(firmWare);
                    String str1 = "";
                    for (int i = 0; i < bytes1.length; i++) {

                        String alist = String.valueOf(bytes1[i]);

                        if (i == 0) {
                            continue;
                        }
                        str1 += (i == 3) ? alist : alist + ".";

                    }
                    firmWare = str1;

                    // The text 1.1.2 counts as bootloader whatever the trailing byte said.
                    if (firmWare.equals("1.1.2")) {
                        isBootloader = 1;
                    }

                    Log.e(TAG, "设备类型ASCLL: " + dev_model);
                    Log.e(TAG, "固件版本ASCLL: " + firmWare);
                    Log.e(TAG, "硬件版本ASCLL: " + dev_version);
                    Log.e(TAG, "isBootloader: " + isBootloader);

                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_LIGHT_FIRMWARE, firmWare));
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_LIGHT_DEV_VERSION, dev_version));
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_IS_BOOTLOADER, isBootloader));

                    break;


                case 0xF8F0:
                    Log.e(TAG, "进入Bootloader模式 --- 响应");
                    if (bootLoaderCallBack != null) {
                        bootLoaderCallBack.callback();
                    }
                    break;

                case 0xF8F1:
                    Log.e(TAG, "下载固件 --- 响应");
                    // Each download acknowledgement sends the next chunk, so the transfer moves
                    // forward one chunk per reply.
                    UpdateNotify();
                    break;

                case 0xf8fe:

                    Log.e(TAG, "恢复出厂设置 --- 响应");
                    break;
                case 0xf8ff:

                    Log.e(TAG, "重启设备 --- 响应");
                    break;


            }
            // Any reply over 30 characters frees the poll here, including replies whose command id
            // matched no case.
            isRunnable = true;
        }
    }




    @Override
    public String getSNNumber() {
        addressList = bleManager.getAllSearched();
        addressToScanCodeMap = bleManager.getAddressToScanCodeMap();

        // The record cached for this mac is read even when the latest scan no longer lists it. With
        // no record, or one that cannot be read, this device's previous snNumber is returned unchanged.
        for (String alist : addressToScanCodeMap.keySet()) {
            String BLECode;
            if (alist.equals(mac)) {
                try {
                    BLECode = addressToScanCodeMap.get(mac);
                    Log.e(TAG, "BLECode :" + BLECode);
                    ScanRecordUtil record = ScanRecordUtil.parseFromBytes(ByteUtils1.hexStr2Bytes(BLECode));
                    try {

                        // Bytes 2 to 9 of the manufacturer data for id 1284 become the
                        // 16-character serial and bytes 0 and 1 the type, both as hex text; a
                        // failure here is only logged.
                        snNumber = ByteUtils1.bytes2HexStr(Arrays.copyOfRange(record.getManufacturerSpecificData(1284), 2, 10));
                        type = ByteUtils1.bytes2HexStr(Arrays.copyOfRange(record.getManufacturerSpecificData(1284), 0, 2));

                    } catch (Exception e) {
                        Log.e(TAG, "get the snNumber---error1");
                        e.printStackTrace();
                    }
                    Log.e(TAG, "get the snNumber ---" + snNumber + "--- type --- " + type);

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "get the snNumber---error2");
                }

            }

        }
        return snNumber;
    }

    /**
     * Bitwise CRC-16 with polynomial 0x1021 and start value 0xace1, taking each byte most
     * significant bit first. Each step shifts the register left and applies the polynomial when
     * the outgoing bit 15 differs from the incoming data bit.
     */
    public static int CRC(byte[] data) {
        int crc = 0xace1;
        for (byte datum : data) {
            for (int i = 0; i < 8; i++) {
                boolean bit = ((datum >> (7 - i) & 1) == 1);
                boolean crc_15 = ((crc >> 15 & 1) == 1);
                crc <<= 1;
                if (bit ^ crc_15) {
                    crc ^= 0x1021;
                }
            }
        }
        // The shifts let bits pile up above bit 15 inside the int, so only the low 16 bits are
        // kept; the xor with 0 after it changes nothing.
        crc &= 0xffff;
        crc ^= 0x0;
        return crc;
    }


    /**
     * Builds the frame text as 5a02, serial, byte length, command id and payload; the senders pass
     * it through MyCRC16MDUtils2.copy4 before writing.
     */
    public String splice(String commandId, String playLoad) {
        // The payload must be hex text of even length, since the byte count is its length halved;
        // for example, the 12-character startWork payload gives 0006.
        String length = String.format("%04x", playLoad.length() / 2);
        String s = "5a02" + snNumber + length + commandId + playLoad;

        Log.e(TAG, "splice == 5a02 " + snNumber + " " + length + " " + commandId + " " + playLoad);
        return s;
    }


}

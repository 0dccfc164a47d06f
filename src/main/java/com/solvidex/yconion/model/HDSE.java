/*
 * Drives a Bluetooth LE motorised slider or holder. It builds hex command frames around the device
 * serial, sends them through the inherited bleManager, reassembles and decodes notification
 * frames, and runs a chunked firmware upload. Every outgoing frame is "5a02", then the
 * 16-hex-digit serial from getSNNumber, a 2-byte payload length, a 2-byte command and the payload;
 * sendFenBaoGT40 writes short frames whole and splits longer ones. Replies enter at onDataReceive,
 * where analyse joins pieces by their first byte and hands each CRC-checked frame to deCode.
 * deCode switches on the reply command, which is the request command with its top bit set (0x0002
 * gives 0x8002), and stores fields, posts EventBus messages or calls a stored callback. Shared
 * state links these paths: isRunnable gates the status poll, the callback flags choose between
 * callbacks and events, and the update fields carry an upload from update() through the serial
 * reply and the per-package replies to the final confirmation.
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

public class HDSE extends JieDevice {
    /**
     * Reassembly buffer for incoming notification pieces; analyse appends hex text to it and
     * clears it once a frame has been decoded.
     */
    private String code;
    private int dev_model;
    private int status = 0;
    private String firmWare = "";
    public int fanxiandir;
    private int function;
    /**
     * Last values parsed from a 0x8002 status reply. Which ones change depends on the payload
     * length and on isCheese, so a field that a given layout lacks keeps its earlier value.
     */
    private int battery, location, dir, action, actionMax, speed, workAction, workActionMax, countTurns, flag, isBootloader, takeCount, errorStatus, Phase;
    private Long dev_version;
    private int setAorB;
    private int locationA;
    private int locationB;
    /**
     * Starts at 2. The plain startWork sets it to function - 2, and only mode 1 turns on the
     * status poll in setIsWork and runnable.
     */
    private int mode = 2;
    HolderUtil holderUtil = new HolderUtil();
    /**
     * Two manufacturer-data bytes as hex, filled by getSNNumber; the value "1003" selects the
     * other notify UUID string.
     */
    private String type = "0000";
    private int loop = 0;
    private int Distance = 0;
    private int PauseTime = 0;
    private int PhotoTime = 0;
    private int UpdateMode = 0;
    /**
     * Created without a Looper argument, so it posts to the Looper of the thread that constructs
     * this HDSE, and the poll runnable runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Poll interval in milliseconds: 200 at first, set to 300 on the first run that sees mode 1,
     * and not set back anywhere in this class.
     */
    private int time = 200;
    /**
     * Gates polling and decides how status replies are reported. sendFenBaoGT40 clears it, while
     * getStatus2 and the end of deCode set it. While it is false the poll sends nothing, so after
     * an explicit command polling resumes only once some reply has been decoded.
     */
    private boolean isRunnable = false;
    /**
     * Self-rescheduling poll: it reposts itself after every run, whether or not it sent anything,
     * and stops only when setIsWork(false) removes it from the handler.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mode == 1){
                time = 300;
            }
            if (isRunnable){
                if (mode == 1){
                    getStatus2();
                }
            }
            handler.postDelayed(runnable,time);
        }
    };
    private boolean isWork;
    private List<String> addressList;//扫描到的蓝牙的list
    private Map<String, String> addressToScanCodeMap;//扫描到的蓝牙的广播包
    public String snNumber;
    private boolean isCheese = false;
    private boolean isYCHD;
    private boolean isYDC;
    private boolean isSE;
    /**
     * During an update, repeats the serial-number request until the 0xF801 reply arrives;
     * stopTimer cancels it.
     */
    Timer timer;
    /**
     * True while an upload is running, so a repeated 0xF801 reply neither starts a second executor
     * nor restarts from package 0.
     */
    boolean updateFirst = false;
    /**
     * Static, so one executor is shared by every HDSE instance; it runs the 15-second no-progress
     * watchdog during an upload.
     */
    private static ScheduledExecutorService mExecutorService;
    private static final long LOOP_TIME = 15;
    private String fileName = "";
    /**
     * Static list of upload packages, each a list of hex strings written one after another; it is
     * likewise shared across instances.
     */
    private static ArrayList<ArrayList<String>> getFileDataList;
    /**
     * Index of the next package to send; UpdateNotify increments it after each call.
     */
    private int downloadTimes;
    /**
     * Value of downloadTimes at the last watchdog tick, or -1 when idle. An unchanged value on the
     * next tick means no package acknowledgement arrived for 15 seconds.
     */
    private int count = -1;
    private boolean isUpdate;
    private BleBootLoaderCallBack bootLoaderCallBack;
    private GetStatusCallBack getStatusCallBack;
    /**
     * Each callback flag stays as set until the non-callback form of the same command resets it,
     * so a stored callback keeps firing on every matching reply.
     */
    private boolean isGetStatusCallBack;
    private StartWorkCallBack startWorkCallBack;
    private boolean isStartWorkCallBack;
    private PauseCallBack pauseCallBack;
    private boolean isPCB;
    private SetParameterCallBack setParameterCallBack;
    private boolean isSPCB;
    private UpdateCallBack updateCallBack;
    private SetAorBCallBack setAorBCallBack;
    private ChangeModeCallBack changeModeCallBack;
    private boolean isFirst = true;
    private String TAG = "HDSE";
    private Context mcontext;



    public HDSE(String name, String mac, Context context) {
        this.name = name;
        this.mac = mac;
        categoryId = 4;
        // getSNNumber fills snNumber and type from the cached advertisement for mac. It runs
        // before mcontext is assigned and needs only bleManager.
        snNumber = getSNNumber();
        this.mcontext = context;
        // Each flag comes from its own case-insensitive prefix test, so the checks are
        // independent; for example, "hdse-01" upper-cases to "HDSE-01" and sets only isSE.
        if (name.toUpperCase().startsWith("YC-HD") || name.toUpperCase().startsWith("HDII") || name.toUpperCase().startsWith("HG-ZYB")) {
            isYCHD = true;
        } else {
            isYCHD = false;
        }
        if (name.toUpperCase().startsWith("CHEESE") || name.toUpperCase().startsWith("YDC_B")){
            isCheese = true;
        }else {
            isCheese = false;
        }
        if (name.toUpperCase().startsWith("RG_S")){
            isYDC = true;
        }else {
            isYDC = false;
        }
        if (name.toUpperCase().startsWith("HDSE")){
            isSE = true;
        }else {
            isSE = false;
        }
    }

    public boolean isCheese() {
        return isCheese;
    }

    public void setCheese(boolean cheese) {
        isCheese = cheese;
    }

    @Override
    public void setUpdate(boolean isUpdate){
        this.isUpdate = isUpdate;
        if (!isUpdate){
            stopTimer();
            count = -1;
            downloadTimes = 0;
            updateFirst = false;
            if (mExecutorService != null){
                mExecutorService.shutdown();
            }
            mExecutorService = null;
            mRunnable = null;
        }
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
    }

    @Override
    public void setLocationB(int locationB) {
        this.locationB = locationB;
    }

    @Override
    public int getLocation() {
        return location;
    }

    @Override
    public int getMode() {
        Log.e("hdse","mode == "+mode);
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

    public boolean isYCHD(){
        return isYCHD;
    }

    public boolean isSE() {
        return isSE;
    }

    public boolean isYDC() {
        return isYDC;
    }

    public boolean isWork() {
        Log.e("hdse","isWork = "+isWork);
        return isWork;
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

    @Override
    public void setUpdateMode(int updateMode) {
        this.UpdateMode = updateMode;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public double getTime(int speed, int distance, int photoTime, boolean isSupper) {
        return holderUtil.getSliderwayTimeB(distance, speed, photoTime);
    }

    @Override
    public void setIsWork(boolean isWork) {
        this.isWork = isWork;
        if (isWork){
            if (mode == 1) {
                handler.postDelayed(runnable,0);
            }
        }else {
            handler.removeCallbacks(runnable);
        }
    }

    @Override
    public void setSnNumber(String snNumber) {
        this.snNumber = snNumber;
    }


    @Override
    public void getStatus() {
        isGetStatusCallBack = false;
        sendFenBaoGT40("5a02" + snNumber + "00000002");
    }

    /**
     * Poll variant: it writes the frame directly in one piece and sets isRunnable, so the 0x8002
     * reply is posted as EVENT_HDSE_GETCURRENT_RUNNABLE. It bypasses sendFenBaoGT40's "null" check
     * and splitting.
     */
    public void getStatus2() {
        isRunnable = true;
        String s = "5a02" + snNumber + "00000002";
        isGetStatusCallBack = false;
        byte[] bytes = MyCRC16MDUtils2.copy4(s);
        Log.d("蓝牙数据", "getStatus2--->>>>>: " + ByteUtils1.toHexString(bytes));
        bleManager.sendData(this, bytes);
    }

    @Override
    public void getStatus(GetStatusCallBack getStatusCallBack) {
        isGetStatusCallBack = true;
        this.getStatusCallBack = getStatusCallBack;
        String s = "5a02" + snNumber + "00000002";
        sendFenBaoGT40(s);
    }


    @Override
    public void setPoint() {
        String frame = "5a02" + snNumber + "00007001";
        sendFenBaoGT40(frame);
    }

    @Override
    public void setPointOffset(int distance) {
        String offset = String.format("%08x", distance);
        String frame = "5a02" + snNumber + "00047002" + offset;
        sendFenBaoGT40(frame);
    }

    @Override
    public void sendGetElectricity() {
        String frame = "5a02" + snNumber + "00007004";
        sendFenBaoGT40(frame);
    }

    @Override
    public void calibration() {
    }

    @Override
    public int getLeftPoint() {
        return 0;
    }

    @Override
    public void setLeftPoint(int leftPoint) {
    }

    @Override
    public int getRightPoint() {
        return 0;
    }

    @Override
    public void setRightPoint(int rightPoint) {
    }

    @Override
    public void setKeyMode(boolean isMode) {
    }

    @Override
    public void sendGetDeviceSerialNumber() {
        String frame = "5a02" + snNumber + "00007801";
        sendFenBaoGT40(frame);
    }

    @Override
    public void sendGetDevMessage() {
        String frame = "5a02" + snNumber + "00007803";
        sendFenBaoGT40(frame);
    }

    @Override
    public void restartDevice() {
        String frame = "5a02" + snNumber + "000078ff";
        sendFenBaoGT40(frame);
    }

    @Override
    public void factoryReset() {
        String frame = "5a02" + snNumber + "000078FE";
        sendFenBaoGT40(frame);
    }

    @Override
    public void sendBootLoader() {
        String frame = "5a02" + snNumber + "000078F0";
        sendFenBaoGT40(frame);
    }

    @Override
    public void sendBootLoader(BleBootLoaderCallBack callBack) {
        this.bootLoaderCallBack = callBack;
        String frame = "5a02" + snNumber + "000078F0";
        sendFenBaoGT40(frame);
    }

    /**
     * 固件升级确认
     * @param md5
     * @param fileLength
     */
    @Override
    public void sendFirmwareUpgradeAffirm(String md5, int fileLength) {
        String length = IntegerUtils.switch10To16(fileLength, 8);
        String frame = "5a02" + snNumber + "001478F2" + length + md5;
        sendFenBaoGT40(frame);
    }

    @Override
    public void sendChileDeviceToBL(ChildDeviceBleBootLoaderCallBack callBack) {
    }

    @Override
    public void sendBootLoader(int deviceSubFun,BleBootLoaderCallBack callBack) {
    }

    @Override
    public void changeSubFun(int subFun) {
    }

    @Override
    public void moveOne(int speed) {
        String frame = "5a02" + snNumber + "00040101" + String.format("%08x", speed);
        sendFenBaoGT40(frame);
    }

    @Override
    public void stop() {
        String frame = "5a02" + snNumber + "00000102";
        sendFenBaoGT40(frame);
    }

    @Override
    public void moveLoc(int location) {
        String frame = "5A02" + snNumber + "00040103" + String.format("%08x", location);
        sendFenBaoGT40(frame);
    }

    @Override
    public void setSpeedWheel(int speed, int addedSpeed, int reduceSpeed) {
        Log.e(TAG,"speed --- "+speed+
                                    "--- a0 --- "+addedSpeed+
                                    "--- a1 --- "+reduceSpeed);
        String frame = "5A02" + snNumber + "00080107" + String.format("%08x", speed)
                + String.format("%04x", addedSpeed)
                + String.format("%04x", reduceSpeed);
        sendFenBaoGT40(frame);
    }

    @Override
    public void sendSpeedWheel() {//读速度
        String frame = "5A02" + snNumber + "00000108";
        sendFenBaoGT40(frame);
    }

    @Override
    public void setAorB(int i) {
        String frame = "5A02" + snNumber + "00020111" + String.format("%04x", i);
        sendFenBaoGT40(frame);
    }

    //删除
    public void deleteAorB(int a){
        String frame = "5A02" + snNumber + "00060111" + String.format("%04x", a) + String.format("%08x",111111);
        Log.e(TAG,"deleteAorB == "+frame);
        if (isYCHD) {
            sendFenBaoGT40(frame);
        }
    }

    @Override
    public void setAorB(int i, SetAorBCallBack callBack) {
        this.setAorBCallBack = callBack;
        String frame = "5A02" + snNumber + "00020111" + String.format("%04x", i);
        sendFenBaoGT40(frame);
    }

    @Override
    public boolean isAInLeft(){
        return false;
    }

    @Override
    public void setAInLeft(boolean isAInLeft){
    }

    @Override
    public void sendAorB() {
        String frame = "5A02" + snNumber + "00000112";
        sendFenBaoGT40(frame);
    }

    @Override
    public void startWork(int function, int dir, int no, int actionMax) {
        mode = function - 2;
        Log.e("hdse","startWork = "+"function："+function
                +" dir："+dir+" no："+no+" actionMax："+actionMax);
        isStartWorkCallBack = false;
        String frame = "5A02" + snNumber + "00060201" + String.format("%02x", function)
                + String.format("%02x", dir)
                + String.format("%04x", no)
                + String.format("%04x", actionMax);
        sendFenBaoGT40(frame);
    }

    @Override
    public void startWork(int function, int dir, int no, int actionMax, StartWorkCallBack callBack) {
        isStartWorkCallBack = true;
        this.startWorkCallBack = callBack;
        String frame = "5A02" + snNumber + "00060201" + String.format("%02x", function)
                + String.format("%02x", dir)
                + String.format("%04x", no)
                + String.format("%04x", actionMax);
        sendFenBaoGT40(frame);
    }

    @Override
    public void pause() {
        isPCB = false;
        String frame = "5a02" + snNumber + "00000202";
        sendFenBaoGT40(frame);
    }

    @Override
    public void pause(PauseCallBack callBack) {
        isPCB = true;
        this.pauseCallBack = callBack;
        String frame = "5a02" + snNumber + "00000202";
        sendFenBaoGT40(frame);
    }

    @Override
    public void setLoop(int loop) {
        String frame = "5A02" + snNumber + "00020203" + String.format("%04x", loop);
        sendFenBaoGT40(frame);
    }

    @Override
    public void sendLoop() {
        String frame = "5A02" + snNumber + "00000204";
        sendFenBaoGT40(frame);
    }

    @Override
    public void setStep(int no, int mode, int Origin, int Destination, int v, int a0, int v1, int a1) {
        Log.e(TAG,"no=="+no+
                ",mode=="+mode+
                ",Origin=="+Origin+
                ",Destination=="+Destination+
                ",v=="+v+
                ",a0=="+a0+
                ",v1=="+v1+
                ",a1=="+a1);
        String frame = "5A02" + snNumber + "00150205" + String.format("%04x", no)
                + String.format("%02x", mode)
                + String.format("%08x", Origin)
                + String.format("%08x", Destination)
                + String.format("%08x", v)
                + String.format("%04x", a0)
                + String.format("%04x", v1)
                + String.format("%04x", a1);
        sendFenBaoGT40(frame);
    }

    @Override
    public void sendStep(int no) {
        String frame = "5A02" + snNumber + "00020206" + String.format("%04x", no);
        sendFenBaoGT40(frame);
    }

    @Override
    public void deleteStep(int no) {
        String frame = "5A02" + snNumber + "00020207" + String.format("%04x", no);
        sendFenBaoGT40(frame);
    }

    @Override
    public void setParameter(int Distance, int PauseTime, int PhotoTime) {
        isSPCB = false;
        String data = "";
        Log.e(TAG,"---Distance---"+Distance+
                "---pauseT---"+PauseTime+
                "---photoT---"+PhotoTime);
        if (isSE){
            data = String.format("%08x", Distance)
                    + String.format("%04x", PauseTime)
                    + String.format("%04x", PhotoTime);
        }else {
            data = String.format("%08x", Distance)
                    + String.format("%08x", PauseTime)
                    + String.format("%08x", PhotoTime);
        }
        int size = (data.length() / 2);
        sendFenBaoGT40("5A02" + snNumber + String.format("%04x", size) + "0209" + data);
    }

    @Override
    public void setParameter(int distance, int pauseTime, int photoTime, SetParameterCallBack callBack) {
        isSPCB = true;
        this.setParameterCallBack = callBack;
        String data = "";
        Log.e(TAG,"---Distance---"+distance+
                "---pauseT---"+pauseTime+
                "---photoT---"+photoTime);
        if (isSE){
            data = String.format("%08x", distance)
                    + String.format("%04x", pauseTime)
                    + String.format("%04x", photoTime);
        }else {
            data = String.format("%08x", distance)
                    + String.format("%08x", pauseTime)
                    + String.format("%08x", photoTime);
        }
        int size = (data.length() / 2);
        sendFenBaoGT40("5A02" + snNumber + String.format("%04x", size) + "0209" + data);
    }

    @Override
    public void setParameter(int distance, int pauseTime, int photoTime, int delayTime, int updateMode, SetParameterCallBack setParameterCallBack) {
    }

    @Override
    public void getParameter() {
        String frame = "5A02" + snNumber + "0000020A";
        sendFenBaoGT40(frame);
    }

    /**
     * 发送数据,不带返回值
     *
     * @param frame
     */
    public void sendFenBaoGT40(String frame) {
        isRunnable = false;
        if (!frame.contains("null")) {
            Log.d("蓝牙数据2", "sendFenBaoGT40--->>>>>: " + frame);
            byte[] bytes = MyCRC16MDUtils2.copy4(frame);
            if (frame.length() <= 34) {
                bleManager.sendData(this, bytes);
                Log.d("蓝牙数据2", "发送数据--->>>>>: " + ByteUtils.byteToString(bytes));
            } else {
                List<String> strings = SubPackUtils.fenBaoSend(ByteUtils1.bytes2HexStr(bytes));
                for (int i = 0; i < strings.size(); i++) {
                    Log.d("蓝牙数据22", "GT40发送数据--->>>>>: " + strings.get(i));
                    bleManager.sendData(this, ByteUtils1.hexStr2Bytes(strings.get(i)));
                }
            }
        } else {
            Log.e("abc", "sendFenBaoGT40: ---》》》》  ---包含null---");
        }
    }

    /**
     * Ota 发送字节数据
     */
    public void sendOtaData(String hexString){
        if (!hexString.contains("null")) {
            byte[] data = ByteUtils1.hexStr2Bytes(hexString);
            bleManager.sendDataNoRsp(this, data);
        }
    }

    @Override
    public void getChildDevice(ChildDeviceResponse childDeviceResponse) {
    }

    @Override
    public void getDeviceDirection(GetDirectionCallBack callBack) {
    }

    @Override
    public void setDirection(int dir, GetDirectionCallBack callBack) {
    }

    @Override
    public boolean isSetAB() {
        return false;
    }

    @Override
    public void setIsSetAB(boolean isSetAB) {
    }

    @Override
    public void setAB(int i, int j) {
    }

    @Override
    public void setAB(int a, int b, SetABCallBack back) {
    }

    @Override
    public int getOriginIndex() {
        return 0;
    }

    @Override
    public void setOriginIndex(int iOrigin) {
    }

    @Override
    public int getDestinationIndex() {
        return 0;
    }

    @Override
    public void setDestinationIndex(int iOrigin) {
    }

    @Override
    public void getFileDataList() {
    }

    @Override
    public void setParameter(int Distance, int PauseTime, int PhotoTime, int PauseKey, int PauseChainway) {
    }

    /**
     * Ota升级
     */
    @Override
    public void update(UpdateCallBack updateCallBack) {
        Log.e(TAG,"update");
        this.updateCallBack = updateCallBack;
        Log.e("HDSE", "HDSE UPDATE");
        if (isYCHD) {
            fileName = "hdse/HG-ZYB_20220426164510.bin";
        } else if (isSE) {
            fileName = "hdse/HDSEII_20220426162418.bin";
        } else if (name.toUpperCase().startsWith("QKL-2D")) {
            fileName = "hdse/QKL-2D_20220426162429.bin";
        }else if (name.toUpperCase().startsWith("QKL-PRO")) {
            fileName = "hdse/QKL-PRO_20220426162439.bin";
        }else if (name.toUpperCase().startsWith("RG_SE")) {
            Log.e("hdse","版本正确");
            fileName = "hdse/RG_SE_Noise_20220527174742.bin";
        }
        getFileDataList = MYBinaryFileFirmwareUpgrade.getFileData(mcontext, fileName, snNumber, 0);
        Log.e("HDSE", "fileName === " + fileName);

            /*
              Ota升级,识别设备
             */
        stopTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                sendGetDeviceSerialNumber();
            }

            @Override
            protected void finalize() throws Throwable {
                super.finalize();
                Log.e("HDSE", "结束");
            }
        }, 1, 1000);
    }

    /**
     * 获取序列号成功
     */
    public void getSerialNumberNotify(String snNumber) {
        Log.e("HDSE", "开始升级" + updateFirst);
        stopTimer();
        //初始化发消息的线程池
        if (!updateFirst) {
            mExecutorService = Executors.newScheduledThreadPool(2);
            updateFirst = true;
            Log.e("HDSE","mRunnable"+mRunnable);
            // mRunnable is non-null from field initialisation, so a new one is built here only
            // after setUpdate(false), an aborted UpdateNotify or a watchdog timeout has cleared
            // it.
            if (mRunnable == null){
                mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // No progress since the last tick. For example, a tick at 15 s stores
                        // count = 4; if downloadTimes is still 4 at 30 s, the upload is reported
                        // stalled and torn down. count starts at -1, so the first tick only
                        // records the value.
                        if (count == downloadTimes){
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

            // The initial delay and the period are both LOOP_TIME seconds.
            mExecutorService.scheduleAtFixedRate(mRunnable, LOOP_TIME, LOOP_TIME, TimeUnit.SECONDS);

            //分包直接从数组里取
            downloadTimes = 0;

            updateCallBack.startUpdate(0, getFileDataList.size());
            UpdateNotify();
        }
    }

    /**
     * 发数据包
     */
    public void UpdateNotify() {
        if (!isUpdate) {
            //判断是否暂停
            count = -1;
            downloadTimes = 0;
            updateFirst = false;
            if (mExecutorService != null) {
                mExecutorService.shutdown();
            }
            mExecutorService = null;
            mRunnable = null;
            return;
        }
        Log.e("HDSE", "UpdateNotify");
        // For N packages, calls 0 to N-1 each send one package. Call N sends nothing, reports
        // progress N and runs finishUpdate, and the increment below then applies to the value
        // finishUpdate reset to 0.
        if (downloadTimes < getFileDataList.size()) {//判断下载进行是否小于文件总包数   是
            for (String s : getFileDataList.get(downloadTimes)) {
                sendOtaData(s);//分包发送数据
            }
        }
        updateCallBack.updateProgress(downloadTimes);
        Log.e("HDSE", "下载进度: " + downloadTimes + "======filesize" + getFileDataList.size());
        if (downloadTimes == getFileDataList.size()) { //downloadTimes是不是和文件总包数相等
            finishUpdate();
        }
        downloadTimes++;
    }

    /**
     * 文件包下载完成
     */
    private void finishUpdate() {
        Log.e("HDSE", "finishUpdate");
        try {
            Log.e("HDSE", "确认升级");
            sendFirmwareUpgradeAffirm(MD5Utils.getFileMD5(mcontext, fileName),
                    MD5Utils.getFileMD5Length(mcontext, fileName));
            mExecutorService.shutdown();
            mExecutorService = null;
            downloadTimes = 0;
        } catch (Exception e) {
            Log.e("HDSE", "固件确认升级--------->出错了");
        }
        updateFirst = false;
        updateCallBack.updateFinish(downloadTimes);
    }

    /**
     * Does nothing when no timer is set.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Initial watchdog with the same logic as the one built in getSerialNumberNotify; it calls
     * updateCallBack, which update() stores.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (count == downloadTimes){
                updateCallBack.longTimesNoResponse();
                count = -1;
                downloadTimes = 0;
                updateFirst = false;
                mExecutorService.shutdown();
                mExecutorService = null;
                mRunnable = null;
                Log.e("HDSE","mRunnable11111");
            }
            count = downloadTimes;
        }
    };

    public void stopMessage(){
        // Posts the stop-move event for this device's mac with value 1.
        EventBus.getDefault().post(new EventBusMessage(mac,EventBusMessage.EVENT_HOLDER_STOPMOVE,1L));
    }

    @Override
    public UUID getServiceUUID() {
        return UUID.fromString("0000ffe0-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public UUID getNotifyUUID() {
        UUID serviceuuid;
        if (type.equals("1003")){
            serviceuuid = UUID.fromString("000ffe2-0000-1000-8000-00805F9B34FB");
        }else{
            serviceuuid = UUID.fromString("0000ffe2-0000-1000-8000-00805F9B34FB");
        }
        return serviceuuid;
    }

    @Override
    public UUID getWriteUUID() {
        return UUID.fromString("0000ffe1-0000-1000-8000-00805F9B34FB");
    }

    @Override
    public void connectStateChange(int status) {
        //跟据连接状态来跟新视图
        if (status == 16) {
            EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_CONNECT_STATE_CHANGE, 8L));
        } else {
            EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_CONNECT_STATE_CHANGE, 7L));
        }
    }

    @Override
    public void onNotifityed() {
        Log.e("holderSlideway", "holderSlideway onNotifityed");
    }

    @Override
    public void onDataReceive(byte[] datas) {
        analyse(datas);
    }
    /**
     * The first byte of each notification marks its place in a frame: 00 is a whole frame, 40 the
     * first piece, 80 a middle piece and C0 the last. Pieces are joined into code without that
     * byte, and deCode runs only when CRC16_XMODEM over the joined bytes gives "0". A notification
     * shorter than two bytes, or exactly C1680040, is ignored, and any other first byte is dropped
     * without touching the buffer.
     */
    private void analyse(byte[] datas){
        String message = ByteUtils.byteToString(datas);
        Log.e(TAG,"receiveData --- "+ message);
        if (message.length() < 4 || message.equals("C1680040")) return;
        String header = message.substring(0, 2); //包头
        String tag = message.substring(2, 4);
        String head = message.substring(2);
        switch (header) {
            case "00": {
                // A 00 piece starting with 5a, 5A or 55 replaces the buffer; any other 00 piece is
                // appended to whatever earlier pieces left. Either way the buffer is emptied
                // afterwards, whether or not the CRC passed.
                if (tag.equals("5a") || tag.equals("5A") || tag.equals("55")) {
                    code = head;
                } else {
                    code += head;
                }
                if (code != null && MyCRC16MDUtils.CRC16_XMODEM(ByteUtils1.hexStr2Bytes(code)).equals("0")) {
                    deCode(code);
                }
                code = "";
                break;
            }
            case "40": {
                // Both branches replace the buffer, so a 40 piece always starts a new frame and
                // discards any unfinished one.
                if (code != null && !code.equals("")) {
                    code = head;
                } else {
                    code = head;
                }
                break;
            }
            case "80": {
                // Middle pieces are appended in arrival order with no sequence number, so a lost
                // or reordered piece shows up only as a CRC failure on the last piece.
                code += head;
                break;
            }
            case "C0":
            case "c0": {
                code += head;
                String crc16 = MyCRC16MDUtils.CRC16_XMODEM(ByteUtils1.hexStr2Bytes(code));
                // Here the buffer is cleared only after a passing CRC. On failure it stays until a
                // following 40 piece starts afresh.
                if (crc16.equals("0")) {
                    deCode(code);
                    code = "";
                }
                break;
            }
        }
    }

    /**
     * Fixed offsets assume a 16-digit serial: the length sits at 20-24, the command at 24-28 and
     * the payload from 28, where the payload's first byte is the status byte. playLoad spans that
     * status byte plus the data, which is why field offsets inside it start at 2. Frames of 30
     * characters or fewer, and command 0x6003, return before isRunnable is set again.
     */
    private void deCode(String message) {
        isFirst = true;
        Log.e(TAG, "deCode ---- " + message);
        if (message.length() <= 30)
            return;
        int category = Integer.parseInt(message.substring(24, 28), 16);
        if (category == 0x6003) {
            return;
        }
        int lengthInt = Integer.parseInt(message.substring(20, 24), 16);
        String status = message.substring(28, 30);
        Log.e(TAG, "status = " + status);
        Log.e(TAG, "code = " + message);
        String playLoad = message.substring(28, 28 + (lengthInt * 2));
        switch (category) {
            case 0x8002://读取状态
            {
                // Cheese models pick a layout by payload length in hex characters. 6 means status
                // only and resets location, speed and function; 38, 44, and 48 or 50 are the three
                // full layouts. Any other length changes nothing.
                if (isCheese()) {
                    int length = playLoad.length();
                    if (length == 6) {
                        location = 0;
                        speed = 0;
                        function = 0;
                    } else if (length == 38) {
                        battery = Integer.parseInt(playLoad.substring(2, 4), 16);
                        errorStatus = (int) Long.parseLong(playLoad.substring(4, 6), 16);
                        function = Integer.parseInt(playLoad.substring(6, 8), 16);
                        fanxiandir = Integer.parseInt(playLoad.substring(8, 10), 16);
                        // Four-byte fields go through Long.parseLong and a cast, so values of
                        // 80000000 and above wrap to negatives (ffffffff gives -1), where
                        // Integer.parseInt would throw.
                        speed = (int) Long.parseLong(playLoad.substring(10, 18), 16);
                        location = (int) Long.parseLong(playLoad.substring(18, 26), 16);
                        Log.e(TAG, "来了1  " + location);
                        workAction = (int) Long.parseLong(playLoad.substring(26, 30), 16);
                        workActionMax = Integer.parseInt(playLoad.substring(30, 34), 16);
                        countTurns = (int) Long.parseLong(playLoad.substring(34, 38), 16);
                    } else if (length == 44) {
                        battery = Integer.parseInt(playLoad.substring(2, 4), 16);
                        errorStatus = (int) Long.parseLong(playLoad.substring(4, 6), 16);
                        function = Integer.parseInt(playLoad.substring(6, 8), 16);
                        Long.parseLong(playLoad.substring(8, 10), 16);
                        speed = (int) Long.parseLong(playLoad.substring(10, 18), 16);
                        location = (int) Long.parseLong(playLoad.substring(18, 26), 16);
                        Log.e(TAG, "来了2  " + location);
                        flag = Integer.parseInt(playLoad.substring(26, 28), 16);
                        Long.parseLong(playLoad.substring(28, 36), 16);
                        Long.parseLong(playLoad.substring(36, 44), 16);
                    } else if (length == 48 || length == 50) {
                        battery = Integer.parseInt(playLoad.substring(2, 4), 16);
                        errorStatus = (int) Long.parseLong(playLoad.substring(4, 6), 16);
                        function = Integer.parseInt(playLoad.substring(6, 8), 16);
                        fanxiandir = Integer.parseInt(playLoad.substring(8, 10), 16);
                        speed = (int) Long.parseLong(playLoad.substring(10, 18), 16);
                        location = (int) Long.parseLong(playLoad.substring(18, 26), 16);
                        Log.e(TAG, "来了3  " + location);
                        workAction = (int) Long.parseLong(playLoad.substring(26, 30), 16);
                        workActionMax = Integer.parseInt(playLoad.substring(30, 34), 16);
                        countTurns = (int) Long.parseLong(playLoad.substring(34, 38), 16);
                        takeCount = (int) Long.parseLong(playLoad.substring(38, 46), 16);
                        Phase = (int) Long.parseLong(playLoad.substring(46, 48), 16);
                    }
                } else if (playLoad.length() == 6) {
                    location = 0;
                    speed = 0;
                    function = 0;
                } else if (playLoad.length() > 36) {
                    // For other models, a payload over 36 characters uses the layout with flag,
                    // and a shorter one uses the layout with dir, action and actionMax. That
                    // second layout needs at least 32 characters, otherwise substring throws.
                    battery = Integer.parseInt(playLoad.substring(2, 4), 16);
                    function = Integer.parseInt(playLoad.substring(4, 6), 16);
                    speed = (int) Long.parseLong(playLoad.substring(6, 14), 16);
                    location = (int) Long.parseLong(playLoad.substring(14, 22), 16);
                    flag = Integer.parseInt(playLoad.substring(22, 24), 16);
                    Log.e(TAG,"battery==="+battery+",function==="+function+",speed==="+speed
                            +",location==="+location+",flag==="+flag+",locationA==="+locationA
                            +",locationB==="+locationB);
                } else {
                    battery = Integer.parseInt(playLoad.substring(2, 4), 16);
                    function = Integer.parseInt(playLoad.substring(4, 6), 16);
                    dir = Integer.parseInt(playLoad.substring(6, 8), 16);
                    speed = (int) Long.parseLong(playLoad.substring(8, 16), 16);
                    location = (int) Long.parseLong(playLoad.substring(16, 24), 16);
                    action = Integer.parseInt(playLoad.substring(24, 28), 16);
                    actionMax = Integer.parseInt(playLoad.substring(28, 32), 16);
                    Log.e(TAG,"battery==="+battery+",function==="+function+",dir==="+dir+",speed==="
                            +speed+",location==="+location+",action==="+action+",actionMax==="
                            +actionMax);
                }
                // Reporting order: a pending callback wins and no event is posted; otherwise
                // isRunnable picks the poll event over the plain one. Because deCode sets
                // isRunnable at its end, a getStatus reply posts EVENT_HDSE_GETCURRENT only if no
                // other frame was decoded between the request and the reply.
                if (isGetStatusCallBack) {
                    getStatusCallBack.callback(location);
                    getStatusCallBack.playingState(speed);
                    getStatusCallBack.function(function);
                    break;
                }
                if (isRunnable) {
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HDSE_GETCURRENT_RUNNABLE, location));
                    break;
                }
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HDSE_GETCURRENT, location));
                break;
            }
            case 0xF801://读设备序列号
            {
                // Takes the serial from the reply header, the 16 digits after 5a02, rather than
                // from the payload.
                String serialNumber = message.substring(4, 20);
                Log.i(TAG, "读序列号 --- 响应 --- serialNumber==" + serialNumber);
                getSerialNumberNotify(serialNumber);
                break;
            }
            case 0xF803://设备信息 ASCLL
            {
                Log.e("hdse", "playLoad.length()==" + playLoad.length());
                Log.e("hdse", "playLoad==" + playLoad);
                // After the status byte come the model (2 bytes), firmware (4), hardware version
                // (4) and, only when the payload is 24 characters, a bootloader byte. Otherwise
                // isBootloader keeps its earlier value, and that earlier value is what gets
                // posted.
                dev_model = Integer.parseInt(playLoad.substring(2, 6), 16);//dev_model(2 byte)+firmWareVersion(4 byte)+hardwareVersion(4 byte)+bootloader(1 byte)
                firmWare = playLoad.substring(6, 14);
                dev_version = Long.parseLong(playLoad.substring(14, 22), 16);
                if (playLoad.length() == 24) {
                    isBootloader = Integer.parseInt(playLoad.substring(22, 24), 16);//在正常模式下读版本好时无
                }
                Log.e("hdse", "firmWare==" + firmWare);
                byte[] bytes = ByteUtils1.hexStr2Bytes(firmWare);

                // Skips the first firmware byte and joins the other three in decimal with dots, so
                // 00010203 gives "1.2.3". Java bytes are signed, so 0x80 prints as -128.
                String firmwares = "";
                for (int i = 0; i < bytes.length; i++) {
                    String versionPart = String.valueOf(bytes[i]);
                    if (i != 0) {
                        if (i != 3) {
                            firmwares = firmwares + versionPart + ".";
                        } else {
                            firmwares = firmwares + versionPart;
                        }
                    }
                }
                firmWare = firmwares;
                Log.e(TAG, "设备类型ASCLL: " + dev_model);
                Log.e(TAG, "固件版本ASCLL: " + firmWare);
                Log.e(TAG, "硬件版本ASCLL: " + dev_version);
                Log.e(TAG, "isBootloader: " + isBootloader);
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HDSE_IS_BOOTLOADER,isBootloader));
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_LIGHT_FIRMWARE, firmWare));
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_LIGHT_DEV_VERSION, dev_version));
                break;
            }
            case 0xF8FF://设备重启
            {
                Log.e(TAG, "重启设备 --- 响应");
                break;
            }
            case 0xF8FE://restoreFactorySettings
            {
                Log.e(TAG, "恢复出厂设置 --- 响应");
                break;
            }
            case 0xF8F0://进入Bootloader模式
            {
                Log.e(TAG, "进入Bootloader模式 --- 响应");
                bootLoaderCallBack.callback();
                break;
            }
            case 0xF8F1://下载固件
            {
                Log.e(TAG, "下载固件 --- 响应");
                // Each download acknowledgement triggers sending the next package.
                UpdateNotify();
                break;
            }
            case 0x8101://moveStartOrStop
            {
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_KEEPMOVE));
                Log.e(TAG, "持续移动 --- 响应");
                break;
            }
            case 0x8102://moveStartOrStop
            {
                //位置
                location = (int) Long.parseLong(playLoad.substring(2, 10), 16);
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HDSE_RECEIVED_LOOP,1L));
                Log.e(TAG, "停止移动 --- 响应");
                break;
            }
            case 0x8103://moveToLoc
            {
                Log.e(TAG, "移动到指定位置 --- 响应");
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_RECEIVED_MOVELOC,1L));
                break;
            }
            case 0x8107://设置/获取轮速
            case 0x8108: {
                // These values are only logged, and the event carries 1 rather than the speeds.
                // Integer.parseInt on the 4-byte speed throws for values of 80000000 and above.
                int wheelSpeed = Integer.parseInt(playLoad.substring(2, 10), 16);
                int a0 = Integer.parseInt(playLoad.substring(10, 14), 16);
                int a1 = Integer.parseInt(playLoad.substring(14, 18), 16);
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HDSE_RECEIVED_SETSPEED,1L));
                Log.e(TAG, "设置速度 --- 响应 --- "+wheelSpeed+",加速度=="+a0+",减速度=="+a1);
                break;
            }
            case 0x8111://写/读 a b 点
            case 0x8112: {
                // Index 0 stores A and index 1 stores B; any other index updates neither but still
                // reaches the callback, which is one-shot and cleared after use.
                setAorB = Integer.parseInt(playLoad.substring(2, 6), 16);
                if (setAorB == 0){
                    locationA = (int) Long.parseLong(playLoad.substring(6, 14), 16);
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HDSE_SET_A,locationA));
                }else if (setAorB == 1){
                    locationB = (int) Long.parseLong(playLoad.substring(6, 14), 16);
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HDSE_SET_B,locationB));
                }
                if (setAorBCallBack != null) {
                    setAorBCallBack.callback(setAorB, (int) Long.parseLong(playLoad.substring(6, 14), 16));
                    setAorBCallBack = null;
                }
                Log.e(TAG,"设置返回 --- 响应 ---"+"setAorB=="+setAorB+",locationA=="+locationA+",locationB=="+locationB);
                break;
            }
            case 0x8201://startWork
            {
                // A status byte of 0a marks a refused start; when isStartWorkCallBack is set, the
                // callback runs in both cases.
                if (status.toLowerCase().equals("0a")){
                    //错误
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HDSE_START_ERROR));
                    Log.e(TAG, "开始/继续工作 --- 响应 --- 错误");
                }else {
                    int function = Integer.parseInt(playLoad.substring(2, 4), 16);
                    int dir = Integer.parseInt(playLoad.substring(4, 6), 16);
                    int no = Integer.parseInt(playLoad.substring(6, 10), 16);
                    int actionMax = Integer.parseInt(playLoad.substring(10, 14), 16);
                    Log.e(TAG,"开始/继续工作 --- 响应 --- function=="+function+",dir=="+dir+",no=="+no+",actionMax=="+actionMax);
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HDSE_RECEIVED_START,1L));
                }
                if (isStartWorkCallBack){
                    startWorkCallBack.callback();
                }
                break;
            }
            case 0x8202://pause
            {
                int function = Integer.parseInt(playLoad.substring(2, 4), 16);
                int dir = Integer.parseInt(playLoad.substring(4, 6), 16);
                int no = Integer.parseInt(playLoad.substring(6, 10), 16);
                int actionMax = Integer.parseInt(playLoad.substring(10, 14), 16);
                Log.e(TAG,"停止工作 --- 响应 ---function=="+function+",dir=="+dir+",no=="+no+",actionMax=="+actionMax);
                if (isPCB){
                    pauseCallBack.callback();
                }
                break;
            }
            case 0x8204://readLoop
            case 0x8203://setLoop
            {
                loop = Integer.parseInt(playLoad.substring(2, 6), 16);
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HDSE_RECEIVED_LOOP,1L));
                Log.e(TAG,"设置循环次数 --- 响应 --- loop==="+loop);
                break;
            }
            case 0x8205://setStep
            {
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HDSE_RECEIVED_SETSTEP,1L));
                Log.e(TAG,"设置步骤返回 --- 响应");
                break;
            }
            case 0x8206://readStep
            {
                int no = Integer.parseInt(playLoad.substring(2, 6), 16);
                int mode = Integer.parseInt(playLoad.substring(6, 8), 16);
                int Origin = (int) Long.parseLong(playLoad.substring(8, 16), 16);
                int Destination = (int) Long.parseLong(playLoad.substring(16, 24), 16);
                int v = (int) Long.parseLong(playLoad.substring(24, 32), 16);
                int a0 = Integer.parseInt(playLoad.substring(32, 36), 16);
                int v1= Integer.parseInt(playLoad.substring(36, 40), 16);
                int a1= Integer.parseInt(playLoad.substring(40, 44), 16);
                Log.e(TAG,"读取指定步骤返回 --- 响应 ---no=="+no+",mode=="+mode+",Origin=="+Origin+",Destination=="+Destination+",v=="+v+",a0=="+a0+",v1=="+v1+",a1=="+a1);
                // setStep always sends A as origin and B as destination, so reading step 1 (as
                // HDSEActivity does when both points are 0) restores them for a run in progress.
                locationA = Origin;
                locationB = Destination;
                break;
            }
            case 0x8207://deleteStep
            {
                Log.e(TAG,"删除步骤 --- 响应");
                break;
            }
            case 0x8209://setParameter
            case 0x820A://getParameter
            {
                // The callback runs before the fields below are parsed, so getters called from
                // inside it still return the previous Distance, PauseTime and PhotoTime.
                if (isSPCB){
                    setParameterCallBack.callback();
                }
                // Field widths must mirror setParameter: SE models use a 4-byte distance plus
                // 2-byte times, others 4+4+4. The distance is signed, so it is read as a long and
                // cast down.
                Distance = (int) Long.parseLong(playLoad.substring(2, 10), 16);
                if (isSE){
                    PauseTime = Integer.parseInt(playLoad.substring(10, 14), 16);
                    PhotoTime = Integer.parseInt(playLoad.substring(14, 18), 16);
                }else {
                    PauseTime = Integer.parseInt(playLoad.substring(10, 18), 16);
                    PhotoTime = Integer.parseInt(playLoad.substring(18, 26), 16);
                }
                Log.e(TAG,"设置/读取参数 --- 响应 --- Distance=="+Distance+",PauseTime=="+PauseTime+",PhotoTime=="+PhotoTime);
                break;
            }
            case 0xF001://设定原点(当前位置)
            {
                Log.e(TAG,"设定原点(当前位置) --- 响应");
                break;
            }
            case 0xF002://设定原点偏移
            {
                Log.e(TAG,"设定原点偏移 --- 响应");
                break;
            }
            case 0xF004: {
                Log.e(TAG,"0xF004=="+playLoad);
                // Battery is the first data byte after the status byte.
                battery = Integer.parseInt(playLoad.substring(2, 4), 16);
                Log.e(TAG,"读取电量 --- 响应 "+  battery);
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_BLE_ELECTRICITY, battery));
                break;
            }
        }
        // Reached after every command, handled or not, which re-enables the poll once an explicit
        // command has been answered.
        isRunnable = true;
    }

    /**
     * Each HDSE keeps its own serial, read from the scan record cached for its mac even when the
     * latest scan no longer lists it. With no such record the old value, possibly null, is returned.
     */
    @Override
    public String getSNNumber() {
        addressList = bleManager.getAllSearched();
        addressToScanCodeMap = bleManager.getAddressToScanCodeMap();
        // Walks the keys instead of looking mac up directly and compares with equals, so mac has
        // to match the stored key exactly, letter case included.
        for (String s : addressToScanCodeMap.keySet()) {
            if (s.equals(this.mac)) {
                try {
                    String scanCode = addressToScanCodeMap.get(this.mac);//获取广播包
                    Log.e("holderSlideway", "BLECode :" + scanCode);
                    ScanRecordUtil scanRecord = ScanRecordUtil.parseFromBytes(ByteUtils1.hexStr2Bytes(scanCode));
                    try {
                        // Manufacturer data under id 0x504: bytes 0-1 become type and bytes 2-9
                        // the 8-byte serial, which gives the 16 hex digits that every frame embeds
                        // and that deCode's offsets rely on. Any exception here leaves type and
                        // snNumber as they were.
                        type = ByteUtils1.bytes2HexStr(Arrays.copyOfRange(scanRecord.getManufacturerSpecificData(0x504), 0, 2));
                        snNumber = ByteUtils1.bytes2HexStr(Arrays.copyOfRange(scanRecord.getManufacturerSpecificData(0x504), 2, 10));
                    } catch (Exception e) {
                        Log.e("holderSlideway", "get the snNumber---error1");
                        e.printStackTrace();
                    }
                    Log.e("holderSlideway", "get the snNumber---" + snNumber+" --- type --- "+type);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("holderSlideway", "get the snNumber---error2");
                }
            }
        }
        return snNumber;
    }

    /**
     * Bitwise CRC-16, most significant bit first, with polynomial 0x1021, start value 0xACE1 and
     * no final inversion. The int may grow past 16 bits inside the loop because only bit 15 is
     * tested, and the result is masked to 16 bits at the end. An empty array returns 0xACE1.
     */
    public static int CRC(byte[] s) {
        int CRC = 0xACE1;
        int POLYNOMIAL = 0x1021;

        for (byte b : s) {
            for (int i = 0; i < 8; i++) {
                boolean bit = ((b >> (7 - i) & 1) == 1);
                boolean c15 = ((CRC >> 15 & 1) == 1);
                CRC <<= 1;
                if (c15 ^ bit) CRC ^= POLYNOMIAL;
            }
        }

        CRC &= 0xffff;
        return CRC ^ 0x0000;
    }
}

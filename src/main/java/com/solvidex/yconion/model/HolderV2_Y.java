/*
 * Drives a motorised holder over BLE by building hex command frames and decoding the device's
 * replies. Each command concatenates "5a02", the 16-hex-character snNumber, a 4-hex-digit payload
 * length in bytes, a 4-hex-digit command code and the payload. sendFenBaoGT40 then converts the
 * frame through MyCRC16MDUtils2.copy4 and writes it in one or several BLE writes. Replies arrive
 * through onDataReceive, are reassembled and CRC-checked by analyse, and deCode dispatches on the
 * reply code, which is the request code with the top bit set (0x0002 becomes 0x8002, 0x7801
 * becomes 0xF801). From there deCode updates the cached fields, fires the registered callbacks and
 * posts EventBus messages. A firmware update runs as a loop: update() polls for the serial number,
 * the serial reply starts the upload, and each 0xF8F1 reply sends the next packet while a
 * 15-second watchdog checks for progress.
 */
package com.solvidex.yconion.model;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.inuker.bluetooth.library.utils.ByteUtils;
import com.solvidex.yconion.myModel.interfase.Holder.BleBootLoaderCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.ChangeModeCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.GetStatusCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.PauseCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.SetAorBCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.SetParameterCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.StartWorkCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.UpdateCallBack;
import com.solvidex.yconion.myModel.utils.IntegerUtils;
import com.solvidex.yconion.myModel.utils.SubPackUtils;
import com.solvidex.yconion.utils.ByteUtils1;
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

public class HolderV2_Y extends YCDevice {
    /**
     * Firmware packets loaded by update(): each outer entry is one packet, and each inner string
     * is one hex write sent by sendOtaData. The field is static, so every instance shares it.
     */
    private static ArrayList<ArrayList<String>> getFileDataList;
    private int locationA;
    private int locationB;
    private boolean isStartWorkCallBack;
    private boolean isPCB;
    private boolean isGetStatusCallBack;
    private GetStatusCallBack getStatusCallBack;
    private StartWorkCallBack startWorkCallBack;
    private PauseCallBack pauseCallBack;
    private SetAorBCallBack setAorBCallBack;
    private int isBootloader = 0;
    private ChangeModeCallBack changeModeCallBack;
    /**
     * Guards getSerialNumberNotify so that only the first serial-number reply after an update
     * starts the upload; finishUpdate and the watchdog clear it again.
     */
    boolean updateFirst = false;
    private UpdateCallBack updateCallBack;
    /**
     * Watchdog period in seconds, used as both the initial delay and the repeat interval.
     */
    private static final long LOOP_TIME = 15;
    /**
     * Static, so all instances share one watchdog executor; it is created per upload and set to
     * null when the upload finishes or stalls.
     */
    private static ScheduledExecutorService mExecutorService;
    private Context mcontext;
    private List<String> addressList;
    private Map<String, String> addressToScanCodeMap;
    public String snNumber;
    private int status = 0;
    private int battery;
    private int function;
    private int dir;
    private int speed;
    private int location;
    private int setAorB;
    private int action;
    private int actionMax;
    private int flag;
    /**
     * Holds the raw 8 hex characters from a 0xF803 reply only briefly before deCode replaces them
     * with the dotted form.
     */
    private String firmWare = "";
    /**
     * Reassembly buffer for multi-notification replies; it holds hex text with each fragment's
     * leading marker byte removed.
     */
    private String code;
    /**
     * Index of the next firmware packet to send; the watchdog compares it with count to detect
     * progress.
     */
    private int downloadTimes;
    /**
     * Only stored and returned here; no command in this class reads it.
     */
    private int mode = 0;
    private int dev_model;
    private Long dev_version;
    /**
     * Value of downloadTimes seen at the previous watchdog tick, or -1 when no tick has run since
     * the last reset.
     */
    private int count = -1;
    /**
     * Polls for the serial number once per second during update() until a serial reply cancels it.
     */
    Timer timer;
    /**
     * Stall detector run every LOOP_TIME seconds. Example: at the first tick count is -1 and
     * downloadTimes is 5, so nothing fires and count becomes 5. If the next tick still sees 5, the
     * device is reported unresponsive. A stall is therefore noticed 15 to 30 seconds after the
     * last packet.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            //每个周期检查下载进度，若没有进展则视为设备长时间无响应
            if (count == downloadTimes) {
                updateCallBack.longTimesNoResponse();
                count = -1;
                downloadTimes=0;
                updateFirst = false;
                mExecutorService.shutdown();
                mExecutorService = null;
                Log.e("Holder-Y", "mRunnable11111");
            }
            // Recorded after the comparison so that the next tick measures progress over a full
            // period.
            count = downloadTimes;
        }
    };

    public int getLocationA() {
        return locationA;
    }

    public int getLocationB() {
        return locationB;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
    private Handler handler = new Handler();

    /**
     * mac must be assigned before getSNNumber runs, because the lookup matches scan records
     * against it.
     */
    public HolderV2_Y(String name, String mac, Context context) {
        this.name = name;
        this.mac = mac;
        this.categoryId = 4;
        snNumber = getSNNumber();
        this.mcontext = context;
    }

    public String getFirmWare() {
        return firmWare;
    }

    public int getLocation() {
        return location;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSnNumber(String snNumber) {
        this.snNumber = snNumber;
    }

    /*
     * 读取状态
     * */
    public void getStatus() {
        // Clearing the flag keeps a callback registered by an earlier getStatus(callback) call
        // from firing on this reply.
        isGetStatusCallBack = false;
        sendFenBaoGT40("5a02" + snNumber + "00000002");
    }

    public void getStatus(GetStatusCallBack getStatusCallBack) {
        isGetStatusCallBack = true;
        this.getStatusCallBack = getStatusCallBack;
        sendFenBaoGT40("5a02" + snNumber + "00000002");
    }

    /*
     * 设置原点(当前位置)
     * */
    public void setPoint() {
        sendFenBaoGT40("5a02" + snNumber + "00007001");
    }

    /*
     * 设置原点偏移
     * */
    public void setPointOffset(int offset) {
        // %08x writes a negative int as its 32-bit two's complement, so -100 is sent as ffffff9c
        // and deCode reads it back through Long.parseLong and an int cast.
        sendFenBaoGT40("5a02" + snNumber + "00047002" + String.format("%08x", offset));
    }

    /*
     * 读取电量
     * */
    public void sendGetElectricity() {
        sendFenBaoGT40("5a02" + snNumber + "00007004");
    }

    /*
     * 读取设备序列号
     * */
    public void sendGetDeviceSerialNumber() {
        sendFenBaoGT40("5a02" + snNumber + "00007801");
    }

    /*
     * 读取设备信息
     * */
    public void sendGetDevMessage() {
        sendFenBaoGT40("5a02" + snNumber + "00007803");
    }

    /*
     * 重启设备
     * */
    public void restartDevice() {
        sendFenBaoGT40("5a02" + snNumber + "000078ff");
    }

    /*
     * 恢复出厂设置
     * */
    public void factoryReset() {
        sendFenBaoGT40("5a02" + snNumber + "000078FE");
    }

    /*
     * 进入 Bootloader 模式
     * */
    public void sendBootLoader() {
        sendFenBaoGT40("5a02" + snNumber + "000078F0");
    }
    private BleBootLoaderCallBack bootLoaderCallBack;
    public void sendBootLoader(BleBootLoaderCallBack bootLoaderCallBack) {
        this.bootLoaderCallBack=bootLoaderCallBack;
        sendFenBaoGT40("5a02" + snNumber + "000078F0");
    }

    /*
     * 发送固件升级确认
     * */
    public void sendFirmwareUpgradeAffirm(String md5, int length) {
        // The declared length 0x0014 is 20 bytes: 4 bytes for len plus 16 for the digest, which
        // holds only when md5 is 32 hex characters.
        String len = IntegerUtils.switch10To16(length, 8);
        sendFenBaoGT40("5a02" + snNumber + "001478F2" + len + md5);
    }

    /*
     * 移动一步
     * */
    public void moveOne(int distance) {
        // The length field 0004 matches the 8 hex digits of distance; as with setPointOffset,
        // negative distances go out in two's complement.
        sendFenBaoGT40("5a02" + snNumber + "00040101" + (String.format("%08x", distance)));
    }

    /*
     * 停止移动
     * */
    public void stop() {
        sendFenBaoGT40("5a02" + snNumber + "00000102");
    }

    /*
     * 移动到指定位置
     * */
    public void moveLoc(int location) {
        sendFenBaoGT40("5A02" + snNumber + "00040103" + (String.format("%08x", location)));
    }

    /*
     * 设置速度
     * */
    public void setSpeedWheel(int speed, int intL, int intR) {
        Log.e("Holder-Y", "speed --- " + speed + "--- a0 --- " + intL + "--- a1 --- " + intR);
        // The length 0x0008 assumes intL and intR fit in 0..0xFFFF; a larger or negative value
        // formats to more than 4 digits and the frame no longer matches its declared length.
        sendFenBaoGT40("5A02" + snNumber + "00080107" + (String.format("%08x", speed))
                + (String.format("%04x", intL))
                + (String.format("%04x", intR)));
    }

    /*
     * 发送速度
     * */
    public void sendSpeedWheel() {
        sendFenBaoGT40("5A02" + snNumber + "00000108");
    }

    /*
     * 设置AorB
     * */
    public void setAorB(int AorB) {
        // deCode treats 0 in the reply as point A and 1 as point B.
        sendFenBaoGT40("5A02" + snNumber + "00020111" + (String.format("%04x", AorB)));
    }

    /**
     * The callback is one-shot: deCode clears it after the first 0x8111 or 0x8112 reply.
     */
    public void setAorB(int AorB, SetAorBCallBack setAorBCallBack) {
        this.setAorBCallBack = setAorBCallBack;
        sendFenBaoGT40("5A02" + snNumber + "00020111" + (String.format("%04x", AorB)));
    }

    /*
     * 发送AorB的位置
     * */
    public void sendAorB() {
        sendFenBaoGT40("5A02" + snNumber + "00000112");
    }

    /*
     * 开始工作
     * */
    public void startWork(int function, int dir, int no, int actionMax) {
        isStartWorkCallBack = false;
        // The 6-byte payload is function and dir as one byte each, then no and actionMax as two
        // bytes each, so function and dir must stay within 0..0xFF.
        sendFenBaoGT40("5A02" + snNumber + "00060201" + (String.format("%02x", function))
                + (String.format("%02x", dir))
                + (String.format("%04x", no))
                + (String.format("%04x", actionMax)));
    }

    public void startWork(int function, int dir, int no, int actionMax, StartWorkCallBack startWorkCallBack) {
        isStartWorkCallBack = true;
        this.startWorkCallBack = startWorkCallBack;
        sendFenBaoGT40("5A02" + snNumber + "00060201" + (String.format("%02x", function))
                + (String.format("%02x", dir))
                + (String.format("%04x", no))
                + (String.format("%04x", actionMax)));
    }

    /*
     * 停止工作
     * */
    public void pause() {
        // Clears the flag so the 0x8202 reply does not reach a callback left over from an earlier
        // pause(callback) call.
        isPCB = false;
        sendFenBaoGT40("5a02" + snNumber + "00000202");
    }

    public void pause(PauseCallBack pauseCallBack) {
        isPCB = true;
        this.pauseCallBack = pauseCallBack;
        sendFenBaoGT40("5a02" + snNumber + "00000202");
    }

    /*
     * 设循环次数 Count
     * */
    public void setLoop(int count) {
        sendFenBaoGT40("5A02" + snNumber + "00020203" + (String.format("%04x", count)));
    }

    /*
     * 发送循环次数
     * */
    public void sendLoop() {
        sendFenBaoGT40("5A02" + snNumber + "00000204");
    }

    /*
     * 设置步骤操作数据
     * */
    public void setStep(int no, int mode, int Origin, int Destination, int v,
                        int a0, int v1, int a1) {
        Log.e("Holder-Y", "no==" + no + ",mode==" + mode + ",Origin==" + Origin + ",Destination==" + Destination + ",v==" + v +
                ",a0==" + a0 + ",v1==" + v1 + ",a1==" + a1);
        // 0x15 is 21 bytes: no (2), mode (1), Origin, Destination and v (4 each), and a0, v1 and
        // a1 (2 each).
        sendFenBaoGT40("5A02" + snNumber + "00150205" +
                (String.format("%04x", no)) +
                (String.format("%02x", mode)) +
                (String.format("%08x", Origin)) +
                (String.format("%08x", Destination)) +
                (String.format("%08x", v)) +
                (String.format("%04x", a0)) +
                (String.format("%04x", v1)) +
                (String.format("%04x", a1)));
    }

    /*
     * 读取指定步骤数据
     * */
    public void sendStep(int no) {
        sendFenBaoGT40("5A02" + snNumber + "00020206" + (String.format("%04x", no)));
    }

    /*
     * 删除步骤
     * */
    public void deleteStep(int no) {
        sendFenBaoGT40("5A02" + snNumber + "00020207" + (String.format("%04x", no)));
    }

    /*
     * 设置参数
     * */
    public void setParameter(int Distance, int PauseT, int PhotoT) {
        // Clears the flag so the 0x8209 reply does not invoke an earlier setParameterCallBack.
        isSPCB = false;
        Log.e("Holder-Y", "---Distance---" + Distance + "---pauseT---" + PauseT + "---photoT---" + PhotoT);
        sendFenBaoGT40("5A02" + snNumber + "00080209" +
                (String.format("%08x", Distance)) +
                (String.format("%04x", PauseT)) +
                (String.format("%04x", PhotoT)));
    }
    private boolean isSPCB;
    public void setParameter(int Distance, int PauseT, int PhotoT,SetParameterCallBack setParameterCallBack) {
        isSPCB = true;
        this.setParameterCallBack=setParameterCallBack;
        Log.e("Holder-Y", "---Distance---" + Distance + "---pauseT---" + PauseT + "---photoT---" + PhotoT);
        sendFenBaoGT40("5A02" + snNumber + "00080209" +
                (String.format("%08x", Distance)) +
                (String.format("%04x", PauseT)) +
                (String.format("%04x", PhotoT)));
    }
    private SetParameterCallBack setParameterCallBack;
    /*
     * 获取参数
     * */
    public void getParameter() {
        sendFenBaoGT40("5A02" + snNumber + "0000020A");
    }

    /**
     * Every command frame passes through here. Frames of up to 34 hex characters go out as one
     * write, and longer ones are split into several writes by SubPackUtils.fenBaoSend.
     */
    public void sendFenBaoGT40(String data) {
        Log.d("蓝牙数据", "sendFenBaoGT40--->>>>>: " + data);
        // A null snNumber concatenated into a frame becomes the text "null", so such frames are
        // dropped here instead of reaching the hex conversion.
        if (!data.contains("null")) {
            byte[] realData = MyCRC16MDUtils2.copy4(data);
            // The 34-character test counts the frame before copy4. stop() builds 28 characters and
            // goes out in one write; moveOne adds 8 payload characters, reaching 36, so its frame
            // is split.
            if (data.length() <= 34) {
                bleManager.sendData(this, realData);
                Log.d("蓝牙数据", "发送数据--->>>>>: " + ByteUtils.byteToString(realData));
            } else {
                for (String send : SubPackUtils.fenBaoSend(ByteUtils1.bytes2HexStr(realData))) {
                    Log.d("蓝牙数据", "GT40发送数据--->>>>>: " + send);
                    bleManager.sendData(this, ByteUtils1.hexStr2Bytes(send));
                }
            }
        } else {
            Log.e("abc", "sendFenBaoGT40: ---》》》》  ---包含null---");
        }
    }

    //发送OTA升级数据
    public void sendOtaData(String data) {
        // Unlike sendFenBaoGT40, no header, copy4 conversion or splitting is applied; each string
        // is written exactly as getFileData produced it.
        if (!data.contains("null")) {
            byte b[] = ByteUtils1.hexStr2Bytes(data);
            bleManager.sendData(this, b);
        }
    }

    /**
     * Starts a firmware upload; the actual packet sending begins only once the device answers a
     * serial-number request.
     */
    public void update(UpdateCallBack callBack) {
        Log.e("Holder-Y", "update");
        this.updateCallBack = callBack;
        Log.e("Holder-Y", "Holder UPDATE");
        // The packets are built from the bundled asset, with snNumber passed in, so snNumber must
        // be resolved before update() runs.
        getFileDataList = MYBinaryFileFirmwareUpgrade.getFileData(mcontext, "yunTai/Yunta202007_20210804102954.bin", snNumber, 0);
        stopTimer();
        timer = new Timer();
        // The first request fires after 1 ms and then repeats every 1000 ms until
        // getSerialNumberNotify cancels the timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                sendGetDeviceSerialNumber();
            }
            @Override
            protected void finalize() throws Throwable {
                super.finalize();
                Log.e("Holder-Y", "结束");
            }
        }, 1, 1000);
    }

    /**
     * Every 0xF801 reply is routed here, so a serial request also starts an upload whenever
     * updateFirst is false. update() must have run first so that updateCallBack and
     * getFileDataList are set.
     */
    public void getSerialNumberNotify(String serialNumber) {
        Log.e("Holder-Y", "开始升级"+updateFirst);
        stopTimer();
        if (!updateFirst){
            mExecutorService = Executors.newScheduledThreadPool(2);
            Log.e("Holder-Y", "mRunnable"+mRunnable);
            // The watchdog starts before the first packet is sent, and its first check comes
            // LOOP_TIME seconds later.
            mExecutorService.scheduleAtFixedRate(mRunnable, LOOP_TIME, LOOP_TIME, TimeUnit.SECONDS);
            updateFirst = true;
            downloadTimes=0;
            updateCallBack.startUpdate(0, getFileDataList.size());
            // Sends packet 0 directly; each later packet is triggered by a 0xF8F1 reply in deCode.
            UpdateNotify();
        }
    }

    /**
     * 发送下一包升级数据
     */
    public void UpdateNotify() {
        // Sends the packet at index downloadTimes, reports progress, and finishes one call after
        // the last packet. Example with 3 packets: the calls at indexes 0, 1 and 2 send the
        // packets. The fourth call sends nothing, reports progress 3 and calls finishUpdate.
        Log.e("Holder-Y", "UpdateNotify");
        if (downloadTimes < getFileDataList.size()) {
            for (String data : getFileDataList.get(downloadTimes)) {
                //给设备发送OTA数据
                sendOtaData(data);
            }
        }
        updateCallBack.updateProgress(downloadTimes);
        Log.e("Holder-Y", "下载进度: " + downloadTimes + "======filesize" + getFileDataList.size());
        // downloadTimes equals the size only on the call after the last packet, because the
        // increment comes after this check.
        if (downloadTimes == getFileDataList.size()) {
            //固件确认升级--->>>>>
            finishUpdate();
        }
        // After finishUpdate has reset downloadTimes to 0, this increment leaves it at 1.
        downloadTimes++;
    }

    /**
     * Sends the upgrade confirmation (command 0x78F2) with the MD5 and length of the same asset
     * that supplied the packets, then stops the watchdog.
     */
    private void finishUpdate() {
        //发送升级确认--->>>>>且不在需要升级状态
        Log.e("Holder-Y", "finishUpdate");
        try {
            Log.e("Holder-Y", "确认升级");
            sendFirmwareUpgradeAffirm(MD5Utils.getFileMD5(mcontext, "yunTai/Yunta202007_20210804102954.bin"), MD5Utils.getFileMD5Length(mcontext, "yunTai/Yunta202007_20210804102954.bin"));
            // Shutting down here keeps the watchdog from reporting a stall after the upload is
            // done. If the confirmation throws, this step is skipped and the executor keeps
            // running.
            mExecutorService.shutdown();
            mExecutorService = null;
            downloadTimes = 0;
        } catch (Exception e) {
            Log.e("Holder-Y", "固件确认升级--------->出错了");
        }
        updateFirst = false;
        // updateFinish receives 0 after a successful confirmation, or the packet count if the
        // confirmation threw before the reset.
        updateCallBack.updateFinish(downloadTimes);
    }


    /**
     * Cancels the serial-polling timer; it is safe to call when no timer is running.
     */
    private void stopTimer(){
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void stopMessage() {
        // Posts the holder stop-move event tagged with this device's mac.
        EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_HOLDER_STOPMOVE, 1L));
    }

    @Override
    public UUID getServiceUUID() {
        // The 16-bit UUIDs 0xFFE0, 0xFFE2 and 0xFFE1 are expanded with the standard Bluetooth base
        // UUID.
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
    public void connectStateChange(int paramInt) {
        // A state of 16 posts 10 to subscribers; any other state posts 9.
        if (paramInt != 16) {
            EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_CONNECT_STATE_CHANGE, 9L));
        } else {
            EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_CONNECT_STATE_CHANGE, 10L));
        }
    }

    @Override
    public void onNotifityed() {
        Log.e("holderSlideway", "holderSlideway onNotifityed");
    }

    @Override
    public void onDataReceive(byte[] data) {
        analyse(data);
    }

    /**
     * Reassembles replies that span several notifications. The first byte of each notification is
     * a marker and is stripped before buffering. 40 starts a buffer afresh, dropping an unfinished
     * one, 80 appends, and C0 appends and decodes. 00 is a single notification: it restarts the
     * buffer when the next byte is 5a, 5A or 55.
     */
    private void analyse(byte[] bytes) {
        String code = ByteUtils.byteToString(bytes);
        Log.e("Holder-Y", "receiveData --- " + code);
        // At least 4 hex characters are needed to read the marker and the following byte, and the
        // exact notification C1680040 is ignored.
        if (code.length() < 4 || code.equals("C1680040")) return;
        String version = code.substring(0,2);
        String versionCheck = code.substring(2,4);
        // Only the marker byte is stripped; versionCheck still refers to the first byte of the
        // payload that is kept.
        code = code.substring(2);
        switch (version) {
            case "40":
                if (this.code!=null && !this.code.equals(""))
                    this.code = code;
                else this.code = code;
                break;
            case "80":
                // Appends to whatever the last 40 or 00 fragment left in the buffer; no length or
                // order check is made.
                this.code += code;
                break;
            case "C0":
            case "c0":
                this.code += code;
                // An XMODEM CRC of 0 over the buffer means the trailing checksum matches. On a
                // mismatch the buffer is kept until the next 40 fragment starts afresh.
                if (MyCRC16MDUtils.CRC16_XMODEM(ByteUtils1.hexStr2Bytes(this.code)).equals("0")) {
                    deCode(this.code);
                    this.code = "";
                }
                break;
            case "00":
                // 解析数据
                if (versionCheck.equals("5a") || versionCheck.equals("5A") || versionCheck.equals("55"))
                    this.code = code;
                else
                    this.code += code;
                // Unlike the C0 case, the buffer is emptied whether or not the CRC matched, so a
                // failed single-notification reply is discarded.
                if (this.code != null && MyCRC16MDUtils.CRC16_XMODEM(ByteUtils1.hexStr2Bytes(this.code)).equals("0"))
                    deCode(this.code);
                this.code = "";
                break;
        }
    }

    /**
     * Decodes one complete, CRC-checked reply held as hex text. The layout is: characters 4-19 are
     * the 8-byte serial, 20-23 the payload length in bytes, 24-27 the reply code, and from 28 the
     * payload. The payload begins with a status byte, which is why the parsing below starts at
     * index 2.
     */
    private void deCode(String data) {
        if (data.length() > 30) {
            int orderType = Integer.parseInt(data.substring(24, 28), 16);
            // Replies with code 0x6003 are ignored before any parsing.
            if(orderType==0x6003)return;
            int dataLength = Integer.parseInt(data.substring(20, 24), 16);
            String status = data.substring(28, 30);
            Log.e("Holder-Y", "status = " + status);
            // Drops truncated replies. Example: a length of 7 needs 28 + 14 = 42 characters, so a
            // 40-character buffer is ignored.
            if (dataLength * 2 + 28 > data.length()) return;
            String typeData = data.substring(28, dataLength * 2 + 28);
            switch (orderType) {
                case 0x8002:
                    Log.e("Holder-Y", "读取设备状态 --- 响应");
                    // A payload of 3 bytes (status plus 2) carries no position data, so the cached
                    // location, speed and function are zeroed.
                    if (typeData.length() == 6) {
                        location = 0;
                        speed = 0;
                        function = 0;
                    } else if (typeData.length() > 36){
                        battery = Integer.parseInt(typeData.substring(2, 4), 16);
                        function = Integer.parseInt(typeData.substring(4, 6), 16);
                        // The 8 hex digits are parsed as a long and then cast, so values of
                        // 0x80000000 and above become negative: ffffff9c reads as 4294967196 and
                        // casts to -100.
                        speed = (int) Long.parseLong(typeData.substring(6, 14), 16);
                        location = (int) Long.parseLong(typeData.substring(14, 22), 16);
                        flag = Integer.parseInt(typeData.substring(22, 24), 16);
                        locationA = (int) Long.parseLong(typeData.substring(24, 32), 16);
                        locationB = (int) Long.parseLong(typeData.substring(32, 40), 16);
                        Log.e("Holder-Y", "battery===" + battery + ",function===" + function + ",speed===" + speed +
                                ",location===" + location+",flag==="+ flag+",locationA==="+ locationA+",locationB==="+ locationB);
                    } else {
                        battery = Integer.parseInt(typeData.substring(2, 4), 16);
                        function = Integer.parseInt(typeData.substring(4, 6), 16);
                        dir = Integer.parseInt(typeData.substring(6, 8), 16);
                        speed = (int) Long.parseLong(typeData.substring(8, 16), 16);
                        location = (int) Long.parseLong(typeData.substring(16, 24), 16);
                        action = Integer.parseInt(typeData.substring(24, 28), 16);
                        actionMax = Integer.parseInt(typeData.substring(28, 32), 16);
                        Log.e("Holder-Y", "battery===" + battery + ",function===" + function + ",dir===" + dir + ",speed===" + speed +
                                ",location===" + location+",action==="+ action+",actionMax==="+ actionMax);
                    }
                    // Only getStatus(callback) sets the flag, and it stays set until a plain
                    // getStatus() call clears it.
                    if (isGetStatusCallBack)
                    {
                        getStatusCallBack.callback(location);
                        getStatusCallBack.playingState(speed);
                        getStatusCallBack.function(function);
                    }
                    break;
                case 0x8102:
                    // The stop reply carries the final position right after the status byte.
                    location = (int) Long.parseLong(typeData.substring(2, 10), 16);
                    Log.e("Holder-Y", "停止移动 --- 响应");
                    break;
                case 0x8101:
                    Log.e("Holder-Y", "持续移动 --- 响应");
                    break;
                case 0x8103:
                    Log.e("Holder-Y", "移动到指定位置 --- 响应");
                    break;
                case 0x8107:
                case 0x8108:
                    Log.e("Holder-Y", "设置速度 --- 响应 --- " + Integer.parseInt(typeData.substring(2, 10), 16) + ",加速度==" +
                            Integer.parseInt(typeData.substring(10, 14), 16) + ",减速度==" +
                            Integer.parseInt(typeData.substring(14, 18), 16));
                    break;
                case 0x8111:
                case 0x8112:
                    // 0 updates point A and 1 updates point B, each with its own event; any other
                    // value only reaches the callback and the log.
                    int AorB =Integer.parseInt(typeData.substring(2, 6), 16);
                    setAorB=AorB;
                    if (AorB==0)
                    {
                        locationA=(int) Long.parseLong(typeData.substring(6, 14), 16);
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_SET_A_Y,locationA));
                    }else if (AorB==1)
                    {
                        locationB=(int) Long.parseLong(typeData.substring(6, 14), 16);
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_SET_B_Y,locationB));
                    }
                    // Cleared after use, so a later reply triggered by sendAorB or by setAorB
                    // without a callback does not reach it.
                    if (setAorBCallBack != null) {
                        setAorBCallBack.callback(AorB, (int) Long.parseLong(typeData.substring(6, 14), 16));
                        setAorBCallBack = null;
                    }
                    Log.e("Holder-Y", "设置返回 --- 响应 ---setAorB==" + setAorB+",locationA=="+ locationA+",locationB=="+ locationB);
                    break;
                case 0x8201:
                    // A status of 0a is only logged as an error; the start-work callback below
                    // still fires.
                    if (status.toLowerCase().equals("0a")) {
                        Log.e("Holder-Y", "开始/继续工作 --- 响应 --- 错误");
                    } else {
                        Log.e("Holder-Y", "开始/继续工作 --- 响应 --- function==" + Integer.parseInt(typeData.substring(2, 4), 16) +
                                ",dir==" + Integer.parseInt(typeData.substring(4, 6), 16) + ",no==" + Integer.parseInt(typeData.substring(6, 10), 16) +
                                ",actionMax==" + Integer.parseInt(typeData.substring(10, 14), 16));
                    }
                    if (isStartWorkCallBack)
                    {
                        startWorkCallBack.callback();
                    }
                    break;
                case 0x8202:
                    Log.e("Holder-Y", "停止工作 --- 响应 ---" +
                            "function==" + Integer.parseInt(typeData.substring(2, 4), 16) +
                            ",dir==" + Integer.parseInt(typeData.substring(4, 6), 16) +
                            ",no==" + Integer.parseInt(typeData.substring(6, 10), 16) +
                            ",actionMax==" + Integer.parseInt(typeData.substring(10, 14), 16));
                    // isPCB stays true after a pause(callback) call, so every later 0x8202 reply
                    // reaches the same callback until pause() clears it.
                    if (isPCB) {
                        pauseCallBack.callback();
                    }
                    break;
                case 0x8203:
                case 0x8204:
                    Log.e("Holder-Y", "设置循环次数 --- 响应 --- loop==" + Integer.parseInt(typeData.substring(2, 6), 16));
                    break;
                case 0x8205:
                    // Posted for every 0x8205 reply, regardless of the status byte.
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_RECEIVED_SETSTEP_Y,1L));
                    Log.e("Holder-Y", "设置步骤返回 --- 响应");
                    break;
                case 0x8206:
                    Log.e("Holder-Y", "读取指定步骤返回 --- 响应 ---" +
                            "no==" + Integer.parseInt(typeData.substring(2, 6), 16) +
                            ",mode==" + Integer.parseInt(typeData.substring(6, 8), 16) +
                            ",Origin==" + (int) Long.parseLong(typeData.substring(8, 16), 16) +
                            ",Destination==" + (int) Long.parseLong(typeData.substring(16, 24), 16) +
                            ",v==" + (int) Long.parseLong(typeData.substring(24, 32), 16) +
                            ",a0==" + Integer.parseInt(typeData.substring(32, 36), 16) +
                            ",v1==" + Integer.parseInt(typeData.substring(36, 40), 16) +
                            ",a1==" + Integer.parseInt(typeData.substring(40, 44), 16));
                    break;
                case 0x8207:
                    Log.e("Holder-Y", "删除步骤 --- 响应");
                    break;
                case 0x8209:
                    // As with isPCB, the flag persists, so each 0x8209 reply invokes the last
                    // registered callback.
                    if (isSPCB)
                    {
                        setParameterCallBack.callback();
                    }
                    Log.e("Holder-Y", "设置参数 --- 响应 ---"+
                            "Distance==" + (int) Long.parseLong(typeData.substring(2, 10), 16)+
                            ",PauseTime==" + Integer.parseInt(typeData.substring(10, 14), 16)+
                            ",PhotoTime==" + Integer.parseInt(typeData.substring(14, 18), 16));

                    break;
                case 0xF001:
                    Log.e("Holder-Y", "设定原点(当前位置) --- 响应");
                    break;
                case 0xF002:
                    Log.e("Holder-Y", "设定原点偏移 --- 响应");
                    break;
                case 0xF004:
                    // The payload after the status byte is parsed as the battery
                    // value.
                    battery = Integer.parseInt(typeData.substring(2), 16);
                    Log.e("Holder-Y", "读取电量 --- 响应 " + battery);
                    break;
                case 0xF801:
                    // 读取序列号
                    String serialNumber = data.substring(4, 20);
                    Log.i("Holder-Y", "读序列号 --- 响应 --- serialNumber==" + serialNumber);
                    getSerialNumberNotify(serialNumber);
                    break;
                case 0xF803:
                    // Payload after the status byte: 2 bytes of model, 4 bytes of firmware, 4
                    // bytes of hardware version and, in the 12-byte form, a bootloader flag.
                    dev_model = Integer.parseInt(typeData.substring(2, 6), 16);
                    firmWare = typeData.substring(6, 14);
                    dev_version = Long.parseLong(typeData.substring(14, 22), 16);
                    // isBootloader is read only when the payload is exactly 12 bytes; otherwise it
                    // keeps its previous value.
                    if (typeData.length() == 24) {
                        isBootloader = Integer.parseInt(typeData.substring(22, 24), 16);
                    }

                    byte[] b = ByteUtils1.hexStr2Bytes(firmWare);
                    String firmware = "";
                    // Byte 0 is skipped and bytes 1-3 are joined with dots: 00010203 becomes
                    // "1.2.3". Bytes are signed, so a value such as C8 prints as -56.
                    for (int i = 0; i < b.length; i++) {
                        String firmWarePart = String.valueOf(b[i]);
                        if (i != 0) {
                            if (i != 3) {
                                firmware = firmware + firmWarePart + ".";
                            } else {
                                firmware = firmware + firmWarePart;
                            }
                        }
                    }
                    firmWare = firmware;

                    Log.e("Holder-Y", "设备类型ASCLL: " + dev_model);
                    Log.e("Holder-Y", "固件版本ASCLL: " + firmWare);
                    Log.e("Holder-Y", "硬件版本ASCLL: " + dev_version);
                    Log.e("Holder-Y", "isBootloader: " + isBootloader);

                    break;
                case 0xF8F0:
                    Log.e("Holder-Y", "进入Bootloader模式 --- 响应");
                    // The callback is not cleared, so every later 0xF8F0 reply calls it again.
                    if (bootLoaderCallBack != null) {
                        bootLoaderCallBack.callback();
                    }
                    break;
                case 0xF8F1:
                    Log.e("Holder-Y", "下载固件 --- 响应");
                    // Each download acknowledgement sends the next packet; this is what advances
                    // downloadTimes and keeps the watchdog from firing.
                    UpdateNotify();
                    break;
                case 0xF8FE:
                    Log.e("Holder-Y", "恢复出厂设置 --- 响应");
                    break;
                case 0xF8FF:
                    Log.e("Holder-Y", "重启设备 --- 响应");
                    break;
            }
        }
    }

    /**
     * Finds this device's scan record by MAC. It takes bytes 2-9 of the manufacturer data for ID
     * 1284, giving the 8 bytes / 16 hex characters that the command frames expect. If the MAC is
     * absent or parsing fails, snNumber keeps its previous value.
     */
    public String getSNNumber() {
        // Both collections come from the shared bleManager, so a device must have been scanned
        // before construction for a serial to be found.
        addressList = bleManager.getAllSearched();
        addressToScanCodeMap = bleManager.getAddressToScanCodeMap();
        for (String address : addressToScanCodeMap.keySet()) {
            // The comparison is case-sensitive, so the scan map's keys must use the same letter
            // case as mac.
            if (address.equals(mac)) {
                try {
                    /**
                     * 根据扫描返回查找sn码
                     */
                    String BLECode = addressToScanCodeMap.get(mac);
                    Log.e("holderSlideway", "BLECode :" + BLECode);
                    ScanRecordUtil scanRecordUtil = ScanRecordUtil.parseFromBytes(ByteUtils1.hexStr2Bytes(BLECode));
                    try {
                        // Throws, and leaves snNumber unchanged, when the record has no data for
                        // ID 1284 or the data is shorter than 10 bytes.
                        byte[] mfGData = scanRecordUtil.getManufacturerSpecificData(1284);
                        byte[] subPageData = Arrays.copyOfRange(mfGData, 2, 10);
                        snNumber = ByteUtils1.bytes2HexStr(subPageData);
                    } catch (Exception e) {
                        Log.e("holderSlideway", "get the snNumber---error1");
                        e.printStackTrace();
                    }
                    Log.e("holderSlideway", "get the snNumber---" + snNumber);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("holderSlideway", "get the snNumber---error2");
                }

            }
        }
        return snNumber;
    }

    /**
     * Bitwise CRC-16 with polynomial 0x1021, processing each byte from its most significant bit,
     * starting from 0xACE1 and with no final XOR.
     */
    public static int CRC(byte[] datas) {
        int i;
        int crc16 = 0xACE1;
        for (byte dataByte : datas) {
            for (i = 0; i < 8; i++) {
                int dataBit = ((dataByte >> (7 - i)) & 0X01) == 1 ? 1 : 0;
                int crcBit = ((crc16 >> 15) & 0X01) == 1 ? 1 : 0;
                // Bits above 15 accumulate during the loop but never affect the low 16 bits, since
                // only bit 15 is tested and the XOR touches only low bits.
                crc16 = crc16 << 1;
                if ((dataBit ^ crcBit) != 0) {
                    crc16 = crc16 ^ 0X1021;
                }
            }
        }
        // XOR with 0 changes nothing; the mask keeps the 16-bit result in 0..0xFFFF.
        crc16 = (crc16 ^ 0x0000) & 0xffff;
        return crc16;
    }

}

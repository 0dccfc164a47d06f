/*
 * Builds hex command frames for a Bluetooth LE device that moves, runs programmed steps and
 * reports status, sends them through the inherited bleManager, and turns its notifications into
 * fields, callbacks and EventBus messages. A command is the prefix 5A02 (or 5a02), the static
 * snNumber, a two-byte data length, a two-byte command id and the payload. Replies pass from
 * onDataReceive to analyse, which reassembles marked fragments and checks the CRC, and then to
 * deCode, which dispatches on the command id. Callback overloads set flags that deCode reads
 * later. A firmware upgrade runs update, waits for a serial-number reply, sends one chunk per
 * acknowledgement and ends in finishUpdate, with a 15-second watchdog.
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
import com.solvidex.yconion.myModel.interfase.Holder.SetParameterCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.SetPointCallBack;
import com.solvidex.yconion.myModel.interfase.UpdateCallBack;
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

/**
 * 主机控制端
 */
public class Holder extends YCDevice {

    /**
     * Chooses the route for the next 0xF003 reply: getStatus() sets 0 so deCode posts
     * EVENT_HOLDER_GETCURRENT, getStatus(callback) sets 1 so the stored callback receives it
     * instead.
     */
    private int status; //0为默认状态  1为获取单包位置得到的status
    private int mode;
    /**
     * Static, so every Holder shares one serial; the constructor and getSNNumber overwrite it, and
     * every command built afterwards by any instance embeds the latest value.
     */
    public static String snNumber;
    private String firmWare = "";
    private Long dev_version; //硬件版本号
    private int dev_model; //硬件类型
    private boolean keepMove; //连续转动
    private int location; //移动位置

    private int angle; //角度
    private boolean isRun; //执行步骤
    /**
     * Written by the 0x8002 reply (only for values 1 to 3) and by every 0xF003 status reply.
     */
    private int function; //功能设置
    private int battery; //电量
    private int cycleTime; //循环次数
    private int runTime;
    private int speed; //速度

    private int curPoint;
    private int curAction;
    private Long curSpeed;

    private int spinAngle;

    /**
     * Watchdog period in seconds, used as both the initial delay and the interval in
     * getSerialNumberNotify.
     */
    private final static long LOOP_TIME = 15;

    /**
     * True while an upgrade runs; getSerialNumberNotify ignores further serial-number replies
     * while it is set, and finishUpdate or a watchdog timeout clears it.
     */
    boolean updateFirst = false;

    /**
     * Progress seen at the previous watchdog tick; -1 means no tick yet, so the first tick cannot
     * match downloadTimes.
     */
    private int count = -1;
    /**
     * Also indexes getFileDataList, naming the chunk UpdateNotify sends next.
     */
    private int downloadTimes;  //已发送的升级包序号
    // 每个周期检查升级进度是否有变化，没有则判定为长时间无响应
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: chunk 0 goes out and downloadTimes becomes 1 while count is -1, so the
            // first tick only records 1; if no acknowledgement arrives before the next tick, both
            // are 1 and the upgrade is abandoned, so a stall is detected after 15 to 30 seconds.
            if (count == downloadTimes) {
                updateCallBack.longTimesNoResponse();
                count = -1;
                downloadTimes = 0;
                updateFirst = false;
                // Shutting down the static executor ends this watchdog; nulling it lets
                // getSerialNumberNotify create a fresh one for the next attempt.
                mExecutorService.shutdown();
                mExecutorService = null;
                // mRunnable is kept, so a later upgrade on this Holder can schedule the watchdog again.
                Log.e("holder", "mRunnable11111");
            }
            // Runs on every tick, including right after a timeout, where it sets count to the
            // reset value 0; the next upgrade's first UpdateNotify raises downloadTimes to 1, so
            // that upgrade's first tick still cannot match.
            count = downloadTimes;
        }
    };

    private int readSpeed;
    private int readIncreaseA;
    private int readDecreaseA;

    private int delayTime;
    private int pauseTime;
    private int curStep;
    private int takeCount;
    private int curTake;
    /**
     * Static, so one watchdog is shared by all Holder instances; it is created per upgrade and
     * shut down and nulled when the upgrade ends or times out.
     */
    private static ScheduledExecutorService mExecutorService;

    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * the Holder; moveManage posts to it.
     */
    private Handler handler = new Handler();
    /**
     * Static list of upgrade chunks, each a list of hex strings that UpdateNotify sends back to
     * back; filled by update and shared by all instances.
     */
    private static ArrayList<ArrayList<String>> getFileDataList;
    private int fpsValue;
    /**
     * Repeats the serial-number request while an upgrade is starting; stopTimer cancels it.
     */
    Timer timer;
    private UpdateCallBack updateCallBack;
    private ChangeModeCallBack changeModeCallBack;
    private BleBootLoaderCallBack bootLoaderCallBack;
    private PauseCallBack pauseCallBack;
    private SetParameterCallBack setParameterCallBack;
    private GetStatusCallBack getStatusCallBack;
    private SetPointCallBack setPointCallBack;
    private Context mcontext;

    /**
     * Both are re-read from bleManager on every getSNNumber call.
     */
    private Map<String,String> addressToScanCodeMap;
    private List<String> addressList;


    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }


    public String getFirmWare() {
        return firmWare;
    }

    public void setFirmWare(String firmWare) {
        this.firmWare = firmWare;
    }

    public void setSnNumber(String snNumber) {
        Holder.snNumber = snNumber;
    }

    public void setRun(boolean run) {
        isRun = run;
    }

    public boolean isRun() {
        return isRun;
    }

    public void setCurAction(int curAction) {
        this.curAction = curAction;
    }

    public int getCurAction() {
        return curAction;
    }

    public void setCurSpeed(Long curSpeed) {
        this.curSpeed = curSpeed;
    }

    public Long getCurSpeed() {
        return curSpeed;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setPauseTime(int pauseTime) {
        this.pauseTime = pauseTime;
    }

    public int getPauseTime() {
        return pauseTime;
    }

    public void setFpsValue(int fpsValue) {
        this.fpsValue = fpsValue;
    }

    public int getFpsValue() {
        return fpsValue;
    }

    public void setTakeCount(int takeCount) {
        this.takeCount = takeCount;
    }

    public int getTakeCount() {
        return takeCount;
    }

    public void setCurTake(int curTake) {
        this.curTake = curTake;
    }

    public int getCurTake() {
        return curTake;
    }

    public void setKeepMove(boolean keepMove) {
        this.keepMove = keepMove;
    }

    public boolean isKeepMove() {
        return keepMove;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public int getLocation() {
        return location;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public int getAngle() {
        return angle;
    }

    public int getFunction() {
        return function;
    }

    public void setFunction(int function) {
        this.function = function;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getRunTime() {
        return runTime;
    }

    public void setRunTime(int runTime) {
        this.runTime = runTime;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getCurPoint() {
        return curPoint;
    }

    public void setCurPoint(int curPoint) {
        this.curPoint = curPoint;
    }

    public int getSpinAngle() {
        return spinAngle;
    }

    public void setSpinAngle(int spinAngle) {
        this.spinAngle = spinAngle;
    }

    private int runFlag;

    public int getRunFlag() {
        return runFlag;
    }

    public void setRunFlag(int runFlag) {
        this.runFlag = runFlag;
    }

    private boolean isReset;

    /**
     * Reassembly buffer for fragmented notifications: analyse appends each fragment minus its
     * marker byte, and empties it after every whole packet or tail.
     */
    private String code;

    public boolean isReset() {
        return isReset;
    }

    public void setReset(boolean reset) {
        isReset = reset;
    }

    /**
     * Resolves the serial during construction; if this mac is not among bleManager's searched
     * addresses, the static snNumber keeps its previous value.
     */
    public Holder(String name, String mac, Context context) {
        this.name = name;
        this.mac = mac;
        this.categoryId = 4;
        this.mcontext = context;
        snNumber = getSNNumber();

    }

    /**
     * Each flag is set by the callback overload of setParameter, changMode, pause or setPoint and
     * cleared by the plain overload; deCode calls the stored callback only while its flag is true,
     * so the most recent call decides the route.
     */
    private boolean isSPCB;
    private boolean isCMCB;
    private boolean isPCB;
    private boolean isSetPointCallBack;

    /**
     * Command 0x0201 with a two-byte payload, whose 0x8201 reply deCode reports as a start or a
     * start error. stylebit must lie in 0..0xFFFF: %04x pads 1 to 0001, but a negative value
     * prints eight digits and runs past the declared length 0002.
     */
    public void startWork(int stylebit) {
        final String content = "5A02" + snNumber + "00020201" + String.format("%04x", stylebit);

        byte[] value = MyCRC16MDUtils2.copy4(content);
        bleManager.sendData(this, value);
        Log.e("Holder", "startWork --- " + content);
    }

    /**
     * Finds this mac in the scan results and takes the serial from its stored scan record:
     * characters 66 to 91 of the hex text, minus their first 8 and last 2, leave 16 hex
     * characters, that is 8 bytes.
     */
    public String getSNNumber() {
        addressList = bleManager.getAllSearched();
        addressToScanCodeMap = bleManager.getAddressToScanCodeMap();
        for (String address : addressList) {
            if (address.equals(mac)){
                //找到所有连接过的SN编码
                String BLECode = addressToScanCodeMap.get(mac);
                Log.e("Holder", "BLECode :" + BLECode);
                // Parsed before the null check, so the record is at hand for the fallback below.
                ScanRecordUtil scanRecord1 = ScanRecordUtil.parseFromBytes(ByteUtils1.hexStr2Bytes(BLECode));

                if (BLECode!=null) {
                    BLECode = BLECode.substring(66,92);
                    snNumber = BLECode.substring(8, BLECode.length() - 2);
                }else{
                    // With no stored record the lists are only re-read and snNumber stays as it
                    // was.
                    addressList = bleManager.getAllSearched();
                    addressToScanCodeMap = bleManager.getAddressToScanCodeMap();
                }

                // A serial of sixteen zero characters is replaced by bytes 2 to 9 of the
                // manufacturer-specific data under id 1284; the catch absorbs any failure there,
                // for example a missing entry, leaving the previous serial.
                try {
                    if (snNumber.equals("0000000000000000")){
                        snNumber = ByteUtils1.bytes2HexStr(Arrays.copyOfRange(scanRecord1.getManufacturerSpecificData(1284), 2, 10));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("holder", "get the snNumber---" + snNumber);
            }
        }
        return snNumber;
    }

    /**
     * Command 0x0209 with an 8-byte payload: moveDistance as 4 bytes, then pauseT and photoT as 2
     * bytes each. This overload clears isSPCB, so the 0x8209 reply is only logged.
     */
    public void setParameter(int moveDistance, int pauseT, int photoT) {

        isSPCB = false;
        Log.e("abcd", "---moveDistance---" + moveDistance);
        Log.e("abcd", "---pauseT---" + pauseT);
        Log.e("abcd", "---photoT---" + photoT);

        final String content =
                "5A02" + snNumber + "00080209" + String.format("%08x", moveDistance) + String.format("%04x", pauseT) + String.format("%04x", photoT);

        Log.e("abcd", "writeValue_firstPart---all---" + content);

        // With a 16-character snNumber the content is 22 bytes; the first write carries indices 0
        // to 19, and index 0 becomes 64 (0x40), the value analyse treats as a head fragment.
        byte[] value = MyCRC16MDUtils2.copy4(content);
        value[0] = 64 ;

        byte[] writeValue_firstPart = new byte[20];
        byte[] writeValue_secondPart = new byte[6];
        System.arraycopy(value, 0, writeValue_firstPart, 0, 20);
        Log.e("abcd", "writeValue_firstPart---all---" + content);
        Log.e("abcd", "writeValue_firstPart1" + Arrays.toString(writeValue_firstPart));
        bleManager.sendData(this, writeValue_firstPart);

        // The tail starts at index 19, already sent as the last byte of the head; that slot is
        // overwritten with 0xC0, so the tail carries the marker plus indices 20 to 24, and value
        // must hold at least 25 bytes.
        System.arraycopy(value, 19, writeValue_secondPart, 0, 6);
        writeValue_secondPart[0] = (byte) 0xC0;
        bleManager.sendData(this, writeValue_secondPart);

        Log.e("abcd", "setParameter --- " + content);
    }

    /**
     * Same frame as the overload above, but it stores the callback and sets isSPCB so deCode calls
     * it on the 0x8209 reply; a later plain call clears the flag before an earlier reply arrives.
     */
    public void setParameter(int moveDistance, int pauseT, int photoT, SetParameterCallBack setParameterCallBack) {

        isSPCB = true;
        this.setParameterCallBack = setParameterCallBack;
        Log.e("abcd", "---moveDistance---" + moveDistance);
        Log.e("abcd", "---pauseT---" + pauseT);
        Log.e("abcd", "---photoT---" + photoT);

        final String content =
                "5A02" + snNumber + "00080209" + String.format("%08x", moveDistance) + String.format("%04x", pauseT) + String.format("%04x", photoT);

        Log.e("abcd", "writeValue_firstPart---all---" + content);

        byte[] value = MyCRC16MDUtils2.copy4(content);
        value[0] = 64 ;

        byte[] writeValue_firstPart = new byte[20];
        byte[] writeValue_secondPart = new byte[6];
        System.arraycopy(value, 0, writeValue_firstPart, 0, 20);
        Log.e("abcd", "writeValue_firstPart---all---" + content);
        Log.e("abcd", "writeValue_firstPart1" + Arrays.toString(writeValue_firstPart));
        bleManager.sendData(this, writeValue_firstPart);

        System.arraycopy(value, 19, writeValue_secondPart, 0, 6);
        writeValue_secondPart[0] = (byte) 0xC0;
        bleManager.sendData(this, writeValue_secondPart);

        Log.e("abcd", "setParameter --- " + content);
    }

    /**
     * Command 0x020A with no payload; getStep sends the identical frame.
     */
    public void getParameter() {
        String content;

        content =
                "5A02" + snNumber + "0000020A";

        byte[] value = MyCRC16MDUtils2.copy4(content);
        bleManager.sendData(this, value);
        Log.e("Holder", "getParameter --- " + content);
    }

    /**
     * count is the two-byte payload of command 0x0203; the 0x8203 reply posts
     * EVENT_HOLDER_RECEIVED_LOOP.
     */
    public void setLoop(int count) {
        String content;

        content =
                "5A02" + snNumber + "00020203" + String.format("%04x", count);

        byte[] value = MyCRC16MDUtils2.copy4(content);
        bleManager.sendData(this, value);
        Log.e("Holder", "setLoop --- " + value);
    }

    /**
     * Command 0x0207 with a two-byte step number; deleteStep() below sends the same command with
     * 0, which its log labels as deleting all. The 0x8207 reply is only logged.
     */
    public void deleteStep(int value) {
        final String content =
                "5A02" + snNumber + "00020207" + String.format("%04x", value);

        byte[] data = MyCRC16MDUtils2.copy4(content);
        bleManager.sendData(this, data);
        Log.e("Holder", "deleteStepNum" + value);
    }

    public void deleteStep() {
        final String content =
                "5A02" + snNumber + "000202070000";

        byte[] data = MyCRC16MDUtils2.copy4(content);
        bleManager.sendData(this, data);
        Log.e("Holder", "deleteStepAll --- " + content);
    }

    /**
     * Command 0x0205 with 17 bytes, matching the declared length 0x0011: stepNum 2, hx 1, location
     * 4, angle 4, then s, u and d 2 each. %08x writes negative location or angle as 32-bit two's
     * complement, so -1 becomes ffffffff.
     */
    public void setStep(int stepNum, int hx, int location, int angle, int s, int u, int d) {
        Log.e("holder", "setStep==" + angle);
        final String content =
                "5A02" + snNumber + "00110205" + String.format("%04x", stepNum)
                        + String.format("%02x", hx)
                        + String.format("%08x", location)
                        + String.format("%08x", angle)
                        + String.format("%04x", s)
                        + String.format("%04x", u)
                        + String.format("%04x", d);

        byte[] value = MyCRC16MDUtils2.copy4(content);

        value[0] = 64 ;

        // Same head and tail split as setParameter, for 34 bytes: the tail copies indices 19 to 33
        // and its first slot becomes 0xC0.
        byte[] writeValue_firstPart = new byte[20];
        byte[] writeValue_secondPart = new byte[15];
        System.arraycopy(value, 0, writeValue_firstPart, 0, 20);
        bleManager.sendData(this, writeValue_firstPart);

        System.arraycopy(value, 19, writeValue_secondPart, 0, 15);
        writeValue_secondPart[0] = (byte) 0xC0;
        bleManager.sendData(this, writeValue_secondPart);

        Log.e("Holder", "setStep --- " + content);
    }

    /**
     * Command 0x0103 with a 4-byte target position, answered by 0x8103 as
     * EVENT_HOLDER_RECEIVED_MOVELOC. The content is 18 bytes, so the tail is only 0xC0 plus index
     * 20, and value1 must hold 21 bytes.
     */
    public void moveLoc(int value) {
        final String content =
                "5A02" + snNumber + "00040103" + String.format("%08x", value);

        byte[] value1 = MyCRC16MDUtils2.copy4(content);

        value1[0] = 64 ;

        byte[] writeValue_firstPart = new byte[20];
        byte[] writeValue_secondPart = new byte[2];
        System.arraycopy(value1, 0, writeValue_firstPart, 0, 20);
        bleManager.sendData(this, writeValue_firstPart);

        System.arraycopy(value1, 19, writeValue_secondPart, 0, 2);
        writeValue_secondPart[0] = (byte) 0xC0;
        bleManager.sendData(this, writeValue_secondPart);



        Log.e("Holder", "moveLoc --- " + content);
    }

    /**
     * Command 0x0107: a as 4 bytes, s and a1 as 2 bytes each, split like setParameter at 25 bytes.
     * moveManage calls it with 100 for both two-byte fields.
     */
    public void setSpeedWheel(int a, int s,int a1) {
        Log.e("holder", "speed --- " + a);
        Log.e("holder", "a0 --- " + s);
        Log.e("holder", "a1 --- " + a1);
        String content;

        content =
                "5A02" + snNumber + "00080107" + String.format("%08x", a)+ String.format("%04x", s) + String.format("%04x", a1);

        byte[] value = MyCRC16MDUtils2.copy4(content);

        value[0] = 64 ;

        byte[] writeValue_firstPart = new byte[20];
        byte[] writeValue_secondPart = new byte[6];
        System.arraycopy(value, 0, writeValue_firstPart, 0, 20);
        bleManager.sendData(this, writeValue_firstPart);

        System.arraycopy(value, 19, writeValue_secondPart, 0, 6);
        writeValue_secondPart[0] = (byte) 0xC0;
        bleManager.sendData(this, writeValue_secondPart);

        Log.e("holder", "setSpeed --- " + content);
    }

    /**
     * -----------------操作步骤-------------------
     */
    public void moveOne(int speed) {
        // Command 0x0101 with a one-byte speed, so speed must be 0..255 to keep two hex digits;
        // the 0x8101 reply posts EVENT_HOLDER_KEEPMOVE.
        String content;

        content =
                "5a02" + snNumber + "00010101" + String.format("%02x", speed);

        Log.e("Holder", "moveOne:" + content);
        byte[] value = MyCRC16MDUtils2.copy4(content);
        bleManager.sendData(this, value);
        Log.e("Holder", "move --- " + content);

    }

    /**
     * --------------查询step------------------
     */
    public void getStep() {
        // Builds exactly the frame getParameter sends.
        String content;

        content =
                "5A02" + snNumber + "0000020A";


        byte[] value = MyCRC16MDUtils2.copy4(content);
        bleManager.sendData(this, value);
        Log.e("Holder", "getStep --- " + content);
    }

    public void stop() {
        String content;

        // Command 0x0102 with no payload.
        content =
                "5a" + "02" + snNumber + "00000102";

        byte[] value = MyCRC16MDUtils2.copy4(content);
        bleManager.sendData(this, value);
        Log.e("Holder", "stop --- " + content);
    }

    public void setPoint() {
        // Command 0x7001 with no payload; clearing the flag makes the 0xF001 reply only log, while
        // the overload below sets it.
        isSetPointCallBack = false;
        String content;

        content = "5a02" + snNumber + "00007001";

        byte[] value = MyCRC16MDUtils2.copy4(content);
        bleManager.sendData(this, value);
        Log.e("Holder", "setPoint --- " + content);
    }

    public void setPoint(SetPointCallBack setPointCallBack) {
        isSetPointCallBack = true;
        this.setPointCallBack = setPointCallBack;
        String content;
        content = "5a02" + snNumber + "00007001";

        byte[] value = MyCRC16MDUtils2.copy4(content);
        bleManager.sendData(this, value);
        Log.e("Holder", "setPoint --- " +content);
    }

    public void getStatus() {
        // Command 0x7003; status 0 makes deCode post the current point through EventBus instead of
        // calling getStatusCallBack.
        status = 0;
        String content;
        content = "5a02" + snNumber + "00007003";

        byte[] value = MyCRC16MDUtils2.copy4(content);
        bleManager.sendData(this, value);
        Log.e("Holder", "readStatus --- " + content);

    }

    public void getStatus(GetStatusCallBack getStatusCallBack) {
        // With status 1, the next 0xF003 reply calls callback(curPoint) and then
        // playingState(runFlag) on this callback.
        status = 1;
        this.getStatusCallBack = getStatusCallBack;

        String content;
        content = "5a02" + snNumber + "00007003";


        byte[] value = MyCRC16MDUtils2.copy4(content);
        bleManager.sendData(this, value);
        Log.e("Holder", "readStatus --- " +content);

    }

    public void readFun() {
        String content;
        // Command 0x0002; the 0x8002 reply updates function.
        content = "5a02" + snNumber + "00000002";

        byte[] value = MyCRC16MDUtils2.copy4(content);
        bleManager.sendData(this, value);
        Log.e("Holder", "readFun --- " +content);

    }

    public void changMode(int style) {

        // Command 0x0001 with a one-byte style; with isCMCB cleared, the 0x8001 reply posts
        // EVENT_HOLDER_RECEIVED_CHANGEMODE.
        isCMCB = false;
        String content;
        content = "5a02" + snNumber + "00010001" + String.format("%02x", style);

        byte[] value = MyCRC16MDUtils2.copy4(content);
        bleManager.sendData(this, value);
        Log.e("Holder", "changeMode --- " + content);
    }

    public void changMode(int style, ChangeModeCallBack changeModeCallBack) {

        // With isCMCB set, deCode hands the reply payload to this callback instead of EventBus.
        isCMCB = true;
        this.changeModeCallBack = changeModeCallBack;

        String content;

        content = "5a02" + snNumber + "00010001" + String.format("%02x", style);


        byte[] value = MyCRC16MDUtils2.copy4(content);
        bleManager.sendData(this, value);
        Log.e("Holder", "changeMode --- " + content);
    }

    public void pause(int style) {
        // Command 0x0202 with a one-byte style; the 0x8202 reply calls pauseCallBack only while
        // the callback overload was the last one used.
        isPCB = false;
        String content;

        content = "5a02" + snNumber + "00010202" + String.format("%02x", style);


        byte[] value = MyCRC16MDUtils2.copy4(content);
        bleManager.sendData(this, value);

        Log.e("Holder", "pause --- " + content);
    }

    public void pause(int style, PauseCallBack pauseCallBack) {
        isPCB = true;
        this.pauseCallBack = pauseCallBack;

        String content;
        content = "5a02" + snNumber + "00010202" + String.format("%02x", style);

        byte[] value = MyCRC16MDUtils2.copy4(content);
        bleManager.sendData(this, value);

        Log.e("Holder", "pause --- " + content);
    }

    /** 获取电量 */
    public void sendGetElectricity() {
        // Command 0x7004 is 28 hex characters, within sendFenBaoGT40's 34-character limit, so it
        // goes out in one write; the 0xF004 reply posts EVENT_BLE_ELECTRICITY.
        final String content =
                "5a02" + snNumber + "00007004";

        sendFenBaoGT40(content);
    }


    /** 获取设备信息 */
    public void sendGetDevMessage() {
        // Command 0x7803; the 0xF803 reply fills dev_model, firmWare and dev_version.
        final String content =
                "5a02" + snNumber + "00007803";

        sendFenBaoGT40(content);
    }

    /** 升级 --- 切换到Bootloader模式 */
    public void sendBootLoader() {
        // Command 0x78F0 framed by copy4, without storing a callback; a bootLoaderCallBack stored
        // by an earlier call is still invoked on the 0xF8F0 reply.
        final String content =
                "5a02" + snNumber + "000078F0";
        byte[] data = MyCRC16MDUtils2.copy4(content);
        bleManager.sendData(this,data);
        Log.e("Holder", "toBootloader --- " + content);
    }

    /**
     * Builds the frame by hand: a 0x00 marker, the content bytes and MyCRC16MDUtils.copy4 of them.
     * 0x00 is also the marker analyse accepts as a whole packet.
     */
    public void sendBootLoader(BleBootLoaderCallBack bootLoaderCallBack) {
        this.bootLoaderCallBack = bootLoaderCallBack;
        final String content =
                "5a02" + snNumber + "000078F0";
        byte [] content_byte = ByteUtils1.hexStr2Bytes(content);
        byte[] merge = ByteUtils1.mergeBytes(ByteUtils1.hexStr2Bytes(content), MyCRC16MDUtils.copy4(content_byte));
        byte[] value = ByteUtils1.mergeBytes(new byte[]{0x00},merge);
        bleManager.sendData(this,value);
        Log.e("Holder", "toBootloader --- " + content);
    }

    /** 固件升级确认升级 */
    public void sendFirmwareUpgradeAffirm(String md5, int length) {
        // Command 0x78F2 with a 20-byte payload: the file length as 8 hex digits, then the
        // 32-character md5 text. At 68 hex characters it is over 34, so sendFenBaoGT40 splits it.
        String lengthStr = IntegerUtils.switch10To16(length, 8);

        final String content =
                "5a02" + snNumber
                        + "001478F2" + lengthStr + md5;
        sendFenBaoGT40(content);
    }


    /**
     * 自己封包
     */
    public void sendFenBaoGT40(String content) {
        // Skips any content containing the text null, which string concatenation produces when
        // snNumber or md5 is null. Up to 34 hex characters (17 bytes) go out as one write; longer
        // content is framed by copy4, turned back into hex and split by SubPackUtils.fenBaoSend,
        // with each piece sent in order.
        if (!content.contains("null")){

            byte[] data = MyCRC16MDUtils2.copy4(content);
            if (content.length() <= 34) {
                bleManager.sendData(this, data);
                Log.i("蓝牙数据", "发送数据--->>>>>: " + ByteUtils.byteToString(data));
            } else {
                ArrayList<String> fenBaoStatusUpdateList = SubPackUtils.fenBaoSend(ByteUtils1.bytes2HexStr(data));
                for (String s1 : fenBaoStatusUpdateList) {
                    Log.d("蓝牙数据", "GT40发送数据--->>>>>: " + s1);
                    bleManager.sendData(this, ByteUtils1.hexStr2Bytes(s1));
                }
            }
        }else{
            Log.e("abc", "sendFenBaoGT40: ---》》》》  ---包含null---");
        }

    }
    /**
     * 固件更新主要用到
     */
    public void sendOtaData(String content) {
        // Sends the hex as raw bytes, adding no marker or CRC, so each upgrade chunk string goes
        // out exactly as the file loader produced it.
        if (!content.contains("null")) {
            byte[] data = ByteUtils1.hexStr2Bytes(content);
            bleManager.sendData(this, data);
        }
    }

    /** 获取模块序列号 */
    public void sendGetDeviceSerialNumber() {
        // Command 0x7801; its 0xF801 reply moves update on to chunk sending through
        // getSerialNumberNotify.
        final String content =
                "5a02" + snNumber + "00007801";

        sendFenBaoGT40(content);
    }

    /*********************************升级******************************************/

    /** 云台的升级 */
    public void update(UpdateCallBack updateCallBack) {
        // Loads the fixed asset file into the static getFileDataList, then polls for the module
        // serial every 1000 ms, starting after 1 ms, until getSerialNumberNotify cancels the
        // timer. stopTimer first cancels any earlier polling timer so only one runs; TimerTask
        // runs on the Timer's own thread, so these sends leave the caller's thread.
        Log.e("abcd", "update");
        this.updateCallBack=updateCallBack;
        Log.e("abcd", "YUNTAI UPDATE");
        String s = "yunTai/Yunta202007_20210805105922.bin";
        int flag = 0;
        getFileDataList = MYBinaryFileFirmwareUpgrade.getFileData(mcontext, s, snNumber, flag);
        stopTimer();
        timer = new Timer();

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                sendGetDeviceSerialNumber();
            }
            @Override
            protected void finalize() throws Throwable {
                super.finalize();
                Log.e("abcd", "结束");
            }
        };
        timer.schedule(timerTask, 1, 1000);
    }

    /** 收到模块序列号后开始升级 */
    public void getSerialNumberNotify(final String stringdata) {

        // Stops the polling timer on every serial reply but starts the upgrade once: while
        // updateFirst is true, later replies, such as those still in flight from the 1000 ms
        // timer, are ignored. Starting means a new two-thread watchdog executor, downloadTimes
        // back to 0, startUpdate(0, chunk count) and chunk 0 sent.
        Log.e("abcd", "开始升级" + updateFirst);
        stopTimer();
        if (updateFirst == false) {
            mExecutorService = Executors.newScheduledThreadPool(2);
            Log.e("holder", "mRunnable" + mRunnable);
            mExecutorService.scheduleAtFixedRate(mRunnable, LOOP_TIME, LOOP_TIME, TimeUnit.SECONDS);
            updateFirst = true;
            downloadTimes = 0;
            updateCallBack.startUpdate(0,getFileDataList.size());
            UpdateNotify();
        }
    }

    /**
     * Sends one chunk per call and advances downloadTimes; deCode calls it again on each 0xF8F1
     * reply, so chunks move in step with acknowledgements. With 3 chunks: calls send chunks 0, 1
     * and 2; the fourth sends nothing, reports progress 3, sees 3 equal to the size and runs
     * finishUpdate.
     */
    public void UpdateNotify() {
        Log.e("abcd", "UpdateNotify");
        if (downloadTimes < getFileDataList.size()) {
            ArrayList<String> strings = getFileDataList.get(downloadTimes);
            for (String s : strings) {
                sendOtaData(s);
            }
        }
        updateCallBack.updateProgress(downloadTimes);
        Log.e("abc", "下载进度: " + downloadTimes + "======filesize" + getFileDataList.size());
        if (downloadTimes == getFileDataList.size()) {
            finishUpdate();
        }
        // Also runs after finishUpdate, which reset downloadTimes to 0, so the counter ends at 1.
        downloadTimes++;
    }

    /**
     * Sends the confirm command with the file's MD5 and length and stops the watchdog; because
     * downloadTimes is reset before updateFinish, that callback receives 0. Any exception in the
     * try block, including from the MD5 helpers, instead stops any executor, resets state and
     * reports longTimesNoResponse.
     */
    private void finishUpdate() {
        Log.e("abcd", "finishUpdate");
        try {
            String s = "yunTai/Yunta202007_20210805105922.bin";
            Log.e("abc", "确认升级");
            sendFirmwareUpgradeAffirm(MD5Utils.getFileMD5(mcontext, s),MD5Utils.getFileMD5Length(mcontext, s));
            mExecutorService.shutdown();
            mExecutorService = null;
            downloadTimes = 0;
        } catch (Exception e) {
            Log.e("蓝牙数据", "固件确认升级--------->出错了");
            if (mExecutorService != null) {
                mExecutorService.shutdown();
                mExecutorService = null;
            }
            downloadTimes = 0;
            updateFirst = false;
            updateCallBack.longTimesNoResponse();
            return;
        }
        // This reset lets a new upgrade start.
        updateFirst = false;
        updateCallBack.updateFinish(downloadTimes);
    }

    private void stopTimer() {
        // Does nothing without a timer; otherwise cancels it and drops the reference so update can
        // create a new one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void stopMessage() {
        // Posts EVENT_HOLDER_STOPMOVE for this mac; nothing is sent to the device.
        EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_HOLDER_STOPMOVE, 1L));
    }

    /**
     * Service, notify and write characteristics are the 16-bit ids ffe0, ffe2 and ffe1 inside the
     * Bluetooth base UUID.
     */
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
    public void connectStateChange(int state) {
        // Only state 16 counts as connected and posts 6; every other state posts 5, both as
        // EVENT_CONNECT_STATE_CHANGE for this mac.
        final int STATE_CONNECTED = 16;
        if (state != STATE_CONNECTED) {
            EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_CONNECT_STATE_CHANGE, 5L));
        } else {
            EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_CONNECT_STATE_CHANGE, 6L));
        }
    }

    @Override
    public void onNotifityed() {
        Log.e("Holder", "holder onNotifityed");
    }

    @Override
    public void onDataReceive(byte[] bytes) {
        // Every notification goes through analyse, on whichever thread delivers it.
        analyse(bytes);
    }

    public void moveManage(final int speed) {
        // Sends setSpeedWheel(speed, 100, 100) after 360 ms only if isRun is still true then, so
        // setRun(false) within that window stops it; earlier posts are not removed, so quick
        // repeated calls each send.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isRun) {
                    setSpeedWheel(speed, 100,100);
                }
            }
        }, (long) (0.36 * 1000));
    }

    private void analyse(byte[] bytes) {
        // Each notification starts with a marker byte: 00 a whole packet, 40 a head, 80 a middle
        // fragment, C0 or c0 a tail. The marker is stripped and the rest gathered in code; a whole
        // packet or a tail triggers the CRC check and, on success, deCode, and code is emptied
        // either way.
        String analyseString = ByteUtils.byteToString(bytes);
        Log.e("Holder", "receiveData --- " +analyseString);
        // Anything under two bytes and the exact text C1680040 are ignored.
        if (analyseString.length() >= 4 && !analyseString.equals("C1680040")) {
            String head = analyseString.substring(0, 2);
            String check = analyseString.substring(2, 4);
            analyseString = analyseString.substring(2);
            switch (head) {
                case "00": //完整包
                    // A whole packet whose second byte is 5a, 5A or 55 starts a new frame; any
                    // other second byte is appended to code as a continuation. Example: 005A02...
                    // sets code to 5A02...
                    if (check.equals("5a") || check.equals("5A") || check.equals("55")) {
                        code = analyseString;
                    } else {
                        code = code + analyseString;
                    }
                    Log.e("Holder", "code  <---nu?3-->" +code);
                    Log.e("Holder", "MyCRC16MDUtils" + MyCRC16MDUtils.CRC16_XMODEM(ByteUtils1.hexStr2Bytes(code)));
                    Log.e("Holder", "MyCRC16MDUtils2" + MyCRC16MDUtils.CRC16_XMODEM(ByteUtils1.hexStr2Bytes(code)).equals("0"));
                    if (code != null) {
                        // CRC16_XMODEM over the gathered frame, its trailing CRC included, must
                        // return the text 0; failing frames are dropped silently.
                        if (MyCRC16MDUtils.CRC16_XMODEM(ByteUtils1.hexStr2Bytes(code)).equals("0")) {
                            deCode(code);
                        }
                    }
                    code = "";
                    break;
                case "40":   //包头
                    // A head normally starts code afresh, but a partial frame still held is
                    // extended instead.
                    if (code == null || code.equals("")) {
                        code = analyseString;
                    } else {
                        code = code + analyseString;
                    }
                    break;
                case "80":  //包
                    // Middle fragments only append, so reassembly depends on fragments arriving in
                    // order.
                    code = code + analyseString;
                    break;
                case "c0":  //包尾
                case "C0":
                    code = code + analyseString;
                    Log.e("abc", "进入co" + code);
                    if (MyCRC16MDUtils.CRC16_XMODEM(ByteUtils1.hexStr2Bytes(code)).equals("0")) {
                        System.out.println("拼包数据校验成功");
                        deCode(code);
                    }
                    code = "";
                    break;
            }
        }
    }

    /**
     * Layout of s in hex characters: 0-3 prefix, 4-19 device serial, 20-23 payload length in
     * bytes, 24-27 command id, 28 onward the payload, whose first byte is a reply status. Example:
     * length 0005 takes playLoad from 28 to 38, the status byte plus 4 data bytes. Frames of 30
     * characters or less are ignored.
     */
    private void deCode(String s) {
        Log.e("Holder", "deCode ---- " + s );

        if (s.length() > 30) {
            String commandId = s.substring(24, 28);
            int commandIdInt = Integer.parseInt(commandId, 16);
            Log.e("Holder", "commandId = " + commandIdInt);
            // Command 24579 returns before its length is read.
            if (commandIdInt == 24579) {
                return;
            }
            String dataLength = s.substring(20, 24);
            int dataLengthInt = Integer.parseInt(dataLength, 16);
            Log.e("Holder", "dataLength = " + dataLengthInt );
            String replyStatus = s.substring(28, 30);
            String playLoad = s.substring(28, 28 + dataLengthInt * 2);
            // Reply ids are the request ids with the top bit set: setParameter sends 0x0209 and
            // its reply matches 33289 (0x8209); getStatus sends 0x7003, matched as 61443 (0xF003).
            switch (commandIdInt) {
                case 32769: //0x8001 改变模式
                    Log.e("Holder", "received change mode message");
                    if (isCMCB) {
                        Log.e("abcde", "playLoad====" + Integer.parseInt(playLoad));
                        // parseInt without a radix reads the payload as decimal, so 01 gives 1.
                        changeModeCallBack.callback(Integer.parseInt(playLoad));
                    } else {
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_RECEIVED_CHANGEMODE, 1L));
                    }
                    break;
                case 32770: //0x8002 读取功能
                    if ("00".equals(replyStatus)){
                        // Reads the byte after the status; any value other than 1, 2 or 3 leaves
                        // function unchanged, and a non-zero status skips the update.
                        int readFunction = Integer.parseInt(playLoad.substring(2,4),16);
                        switch (readFunction){
                            case 1:
                                function = 1;
                                break;
                            case 2:
                                function = 2;
                                break;
                            case 3:
                                function = 3;
                                break;
                        }
                    }
                    Log.e("Holder - receive :", "function = " + function);
                    break;
                case 33025: //0x8101 动态跟拍
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_KEEPMOVE));
                    Log.e("Holder", "received keep move message");
                    break;
                case 33027: // 0x8103 移动到指定位置
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_RECEIVED_MOVELOC, 1L));
                    break;
                case 33031: // 0x8107 云台设置速度
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_RECEIVED_SETSPEED, 1L));
                    Log.e("Holder", "received change set speed message");
                    break;
                case 33032: // 0x8108 云台读取速度
                    // After the status byte: 4 bytes of speed, then 2 bytes each for the increase
                    // and decrease values.
                    readSpeed = Integer.parseInt(playLoad.substring(2, 10), 16);
                    readIncreaseA = Integer.parseInt(playLoad.substring(10, 14), 16);
                    readDecreaseA = Integer.parseInt(playLoad.substring(14, 18), 16);
                    break;
                case 33281: //0x8201 步骤执行
                    String a = playLoad.substring(0, 2);
                    Log.e("Holder", "a2===" + a);
                    Log.e("Holder", "a2===" + a.toLowerCase());
                    // Status byte 0a, in either case, posts EVENT_HOLDER_START_ERROR; any other
                    // status posts a successful start.
                    if (a.toLowerCase().equals("0a")) {
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_START_ERROR));
                    } else {
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_RECEIVED_START, 1L));
                    }
                    Log.e("Holder", "received start message");
                    break;
                case 33282: // 0x8202 云台暂停/开始
                    Log.e("abc", "8202-->暂停/开始成功");
                    if (isPCB) {
                        pauseCallBack.callback();
                    }
                    break;
                case 33283: // 0x8203 设置云台步骤循环
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_RECEIVED_LOOP, 1L));
                    Log.e("Holder", "received loop message");
                    break;
                case 33284: // 0x8204 读取步骤循环
                    // The two bytes after the status are the loop count.
                    cycleTime = Integer.parseInt(playLoad.substring(2, 6), 16);
                    break;
                case 33285: // 0x8205 设置步骤
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_RECEIVED_SETSTEP, 1L));
                    Log.e("Holder", "received set step message");
                    break;
                case 33286: // 0x8206 读取步骤
                    Log.e("Holder","step :" + playLoad);
                    break;
                case 33287: // 0x8207 删除步骤
                    Log.e("abcd", "delete");
                    break;
                case 33289: // 0x8209 设置参数
                    if (isSPCB){
                        setParameterCallBack.callback();
                    }
                    Log.e("Holder", "received setCanShu message");
                    break;
                case 61441: // 0xF001 设置原点
                    if (isSetPointCallBack) {
                        setPointCallBack.callback();
                    }
                    Log.e("abc", "0xF001-->设置原点成功");
                    break;
                case 61443: // 0xF003 读取状态
                    // After the status byte: battery 1, function 1, runFlag 1, curSpeed 4,
                    // curPoint 4 and curAction 2 bytes. curPoint is parsed as a long and cast, so
                    // ffffffff becomes -1, keeping negative positions.
                    battery = Integer.parseInt(playLoad.substring(2, 4), 16);
                    function = Integer.parseInt(playLoad.substring(4, 6), 16);
                    runFlag = Integer.parseInt(playLoad.substring(6, 8), 16);
                    curSpeed = Long.parseLong(playLoad.substring(8, 16), 16);
                    curPoint = (int) Long.parseLong(playLoad.substring(16, 24), 16);
                    curAction = Integer.parseInt(playLoad.substring(24, 28), 16);
                    // These setters write the same fields again.
                    setCurPoint(curPoint);
                    setCurSpeed(curSpeed);

                    // status reflects whichever getStatus overload ran last, not this particular
                    // reply.
                    if (status == 1) {
                        getStatusCallBack.callback(curPoint);
                        getStatusCallBack.playingState(runFlag);
                    } else {
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_GETCURRENT, curPoint));
                        Log.e("Holder", "EVENT_HOLDER_GETCURRENT-------------11111");
                    }
                    Log.e("Holder", "runFlag:" + runFlag + ",curPoint:" + curPoint + ",curSpeed:" + curSpeed);
                    break;
                case 61444 ://读取电量
                    // Everything after the status byte is read as one hex number, so 64 gives 100.
                    int power = Integer.parseInt(playLoad.substring(2),16);
                    Log.e("Holder", "电量: " + power);
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_BLE_ELECTRICITY, power));
                    break;
                case 63489: //读取模块序列号
                    // 取出模块序列号 偏移量 4 - 20
                    String SerialNumberTemp = s.substring(4, 20);
                    Log.i("响应数据处理", "读取序列号1: " + SerialNumberTemp);
                    // This reply to update's polling timer is what starts chunk sending.
                    getSerialNumberNotify(SerialNumberTemp);
                    Log.i("响应数据处理", "读取序列号2: " + SerialNumberTemp);
                    break;
                case 63491: //取出设备信息
                    // After the status byte: dev_model 2 bytes, 4 firmware bytes, then dev_version
                    // 4 bytes.
                    dev_model = Integer.parseInt(playLoad.substring(2, 6), 16);
                    dev_version = Long.parseLong(playLoad.substring(14, 22), 16);
                    byte[] b_firm = ByteUtils1.hexStr2Bytes(playLoad.substring(6, 14));
                    // Each firmware byte is written as a signed decimal: byte 0 is skipped, bytes
                    // 1 and 2 get a trailing dot and byte 3 ends the text, so 00 01 02 03 gives
                    // 1.2.3, and a byte of 0x80 or more prints negative. The text is appended to
                    // the current firmWare value.
                    for (int i_1 = 0; i_1 < b_firm.length; i_1++) {
                        String s1 = "";
                        s1 += b_firm[i_1];
                        Log.e("响应数据处理", "固件版本ASCLL: " + i_1 + "----" + s1);
                        if (i_1 == 3) {
                            firmWare += s1;
                        } else if (i_1 != 0) {
                            firmWare += s1 + ".";
                        }
                    }
                    Log.e("响应数据处理", "设备类型ASCLL: " + dev_model);
                    Log.e("响应数据处理", "固件版本ASCLL: " + firmWare);
                    Log.e("响应数据处理", "硬件版本ASCLL: " + dev_version);
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_LIGHT_FIRMWARE, firmWare));
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_LIGHT_DEV_VERSION, dev_version));
                    break;
                case 0xF8F0: //进入Bootloader模式
                    Log.e("abc","F8F0-->进入Bootloader模式");
                    if (bootLoaderCallBack != null) {
                        bootLoaderCallBack.callback();
                    }
                    break;
                case 0xF8F1: //固件升级确认
                    Log.e("abc", "F8F2-->固件升级确认");
                    // Each acknowledgement sends the next chunk through UpdateNotify.
                    UpdateNotify();
                    break;
            }
        }
    }



    /**
     * Bit-by-bit CRC-16 with polynomial 0x1021, initial value 0xACE1, most significant bit first
     * and no final XOR (^0 changes nothing). crc is masked only at the end: bits above 15 pile up,
     * but each step reads only bit 15 and shifting never moves higher bits down, so the low 16
     * bits match a per-step mask. Empty input returns 0xACE1.
     */
    public static int CRC(byte[] data) {
        int crc = 0xACE1;
        int poly = 0x1021;//公式对应的值
        for (byte b : data) {//遍历byte[] data
            for (int i = 0; i < 8; i++) {//对每个字节进行循环移位取值
                // Takes input bits from most to least significant.
                boolean bit = ((b >> (7 - i) & 1) == 1);
                boolean c15 = ((crc >> 15 & 1) == 1);
                crc <<= 1;
                if (c15 ^ bit) crc ^= poly;//最高位与输入位不同时，进行异或
            }
        }
        crc &= 0xffff;//取与0xffff;
        return crc ^0;
    }
}

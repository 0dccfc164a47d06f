/*
 * Represents one Bluetooth light: builds hex command strings, mostly through BleOperationUtil and
 * sometimes inline as prefix, serial, two-byte length, command and payload, then passes them
 * through MyCRC16MDUtils.copy3 and splits long ones before writing them through BLEManager.
 * Incoming notifications are reassembled by their first-byte marker (00 single, 40 first, 80
 * middle, C0 last), CRC-checked, and dispatched by command ID into fields, the static channel and
 * aisle, and EventBus posts. A firmware upgrade runs in a fixed order: update() loads the file
 * chunks, sends the bootloader command and polls the serial number each second. The serial reply
 * starts chunk streaming, and each device ack or resend request drives UpdateNotify until
 * finishUpdate sends the MD5 confirmation, while a 10 s watchdog reports a stalled transfer. Most
 * senders share a 40 ms throttle on lastTime and skip values equal to the last ones sent.
 */
package com.solvidex.yconion.myModel;

import android.content.Context;
import android.util.Log;

import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.solvidex.base.MyApplication;
import com.solvidex.yconion.BLEManager;
import com.solvidex.yconion.activity.light.fragment.NewCCTModeFragment;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.myModel.inr.ThreeLightPoint;
import com.solvidex.yconion.myModel.interfase.BleConnectCallBack;
import com.solvidex.yconion.myModel.interfase.LightUpdateCallBack;
import com.solvidex.yconion.myModel.utils.AsciiUtils;
import com.solvidex.yconion.myModel.utils.MyCRC16MDUtils;
import com.solvidex.yconion.myModel.utils.SubPackUtils;
import com.solvidex.yconion.utils.ByteUtils1;
import com.solvidex.yconion.utils.CountDownTimer;
import com.solvidex.yconion.utils.MD5Utils;
import com.solvidex.yconion.utils.MYBinaryFileFirmwareUpgrade;
import com.solvidex.yconion.utils.ScanRecordUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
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
 * Uses name, mac, the colour and speed values, bleManager and connect() from RootDevice; the
 * overrides here supply the light's UUIDs and handle connection changes and incoming
 * notifications.
 */
public class Light extends RootDevice {
    // 上次发送
    private long lastTime = 0;
    private static final long LOOP_TIME = 10;
    /**
     * Last CCT values sent, with -1 meaning none; an immediate CCT send resets both.
     */
    private int lastCctTemperature = -1;
    private int lastCctCompensation = -1;
    /**
     * Static fields are shared by all Light instances: the OTA chunk list, the watchdog executor,
     * channel and aisle.
     */
    private static ArrayList<ArrayList<String>> getFileDataList;
    /**
     * Both are refreshed from bleManager on each getSNNumber call; only the map is used for the
     * lookup.
     */
    private List<String> addressList;
    private Map<String, String> addressToScanCodeMap;
    private BleConnectCallBack connectCallBack;
    private LightUpdateCallBack updateCallBack;
    /**
     * Watchdog snapshot of downloadTimes from the previous 10 s tick; -1 means no snapshot has
     * been taken yet.
     */
    private int count = -1;
    /**
     * Holds the most recently built command string; every sender overwrites it before calling
     * sendFenBaoGT40.
     */
    private String data, devModel, devFirmware, devVer;
    /**
     * Set by update() and read again by finishUpdate to compute the MD5 and length, so the file
     * confirmed is the one that was streamed; a name not matched in update() keeps the previous
     * path.
     */
    private String fileName = "";
    /**
     * Upper-case hex of the first two manufacturer-data bytes, filled by getSNNumber; it stays
     * empty when no scan record matched.
     */
    private String type = "";
    private static ScheduledExecutorService mExecutorService;
    /**
     * Both flags come from comparing type against fixed thresholds in getSNNumber; isNewBle makes
     * the channel and aisle senders return at once.
     */
    private boolean isOnlyBle, isNewBle;
    /**
     * Start and target values for the movePoint animation; the timer reads them on every tick, so
     * a new movePoint call changes a running animation.
     */
    private int tagHue, curHue, tagSaturation, curSaturation, tagRight, curRight;
    /**
     * Created on the first movePoint call and reused afterwards through setNewTimer.
     */
    private CountDownTimer ctimer;

    /**
     * A value of -1 can never match a real reading, so it forces the next send.
     */
    private int lastHue = -1, lastSaturation = -1;
    private long lastLevel = -1;
    /**
     * Static, so a channel or aisle reply from any light changes the value every Light instance
     * returns.
     */
    private static Integer channel;
    private static Integer aisle;
    private int power, lastSpeed = -1;
    /**
     * Last channel and aisle read from device replies; static like channel and aisle.
     */
    private static Integer oldChannel = 0, oldAisle = 0;
    /**
     * Frame prefixes used by the inline builders: prefixA by sendColorAndRight, prefixB by
     * setmainDevice.
     */
    private String prefixA = "5a02", prefixB = "5502";
    private Context context;

    public String getLightType() {
        Log.e("Light", "type = " + type);
        return type;
    }

    public boolean isNewBle() {
        return isNewBle;
    }

    public boolean isOnlyBle() {
        return isOnlyBle;
    }

    public String getDevModel() {
        return devModel;
    }

    public void setDevModel(String devModel) {
        this.devModel = devModel;
    }

    public String getFirmware() {
        return devFirmware;
    }

    public void setFirmware(String devFirmware) {
        this.devFirmware = devFirmware;
    }

    public String getDevVer() {
        return devVer;
    }

    public void setDevVer(String devVer) {
        this.devVer = devVer;
    }

    public Integer getChannel() {
        return channel;
    }

    public void setChannel(Integer channel) {
        Light.channel = channel;
    }

    public Integer getAisle() {
        return aisle;
    }

    public void setAisle(Integer aisle) {
        Light.aisle = aisle;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    /**
     * Shared singleton that mirrors the current mode and values; senders update it before each
     * frame goes out.
     */
    private ThreeLightPoint mLightManager;
    /**
     * One-byte header put in front of every piece sent on the net bind path.
     */
    private byte[] netbyte = new byte[]{(byte) 0xE4};
    /**
     * Serial inserted into inline frames; setNetSn and setDefSn swap it at runtime.
     */
    public String snNumber;
    /**
     * When true, frames take the net bind path and are written to the second service and write
     * UUID pair.
     */
    public boolean istrue = false;
    /**
     * Serial read from the scan record, kept so setDefSn can restore it.
     */
    private String tempSn;

    /**
     * mac must be set before getSNNumber runs, since the lookup matches on it. The subtype is set
     * on UUIDConstant as a whole, so the most recently constructed Light decides it: an exact
     * match on one device name gives 1, and any other name gives 2.
     */
    public Light(String deviceName, String mac, Context context) {
        this.name = deviceName;
        this.mac = mac;
        snNumber = getSNNumber();
        if (deviceName.equals("PUDDING LED Light")) {
            UUIDConstant.setSubType(1);
        } else {
            UUIDConstant.setSubType(2);
        }
        setCategoryId(3);
        mLightManager = ThreeLightPoint.getInstance();
        this.context = context;
    }

    /**
     * Scans the live search list from MyApplication rather than the cached map, and returns bytes
     * 2 to 9 of manufacturer data 0x0504 as hex. With several matches the last one wins; with no
     * match, or any exception such as a missing record, it returns an empty string.
     */
    public static String getSerCode(String address) {
        Log.e("abc", "进来获取序列号");
        String serCode = "";
        try {
            for (int i = 0; i < MyApplication.getSearchDeviceList().size(); i++) {
                SearchResult resultx = MyApplication.getSearchDeviceList().get(i);
                String address1 = resultx.getAddress();
                if (address1.equals(address)) {
                    ScanRecordUtil scanRecord = ScanRecordUtil.parseFromBytes(resultx.scanRecord);
                    byte[] manufacturer = scanRecord.getManufacturerSpecificData(0x0504);
                    Log.e("abc", "序列号：" + ByteUtils1.bytes2HexStr(manufacturer));
                    serCode = ByteUtils1.bytes2HexStr(Arrays.copyOfRange(scanRecord.getManufacturerSpecificData(0x0504), 2, 10));
                    Log.e("abc", "Sn==" + serCode);
                }
            }
        } catch (Exception e) {
            Log.e("abc", "捕获异常：" + e.getMessage());
        }
        return serCode;
    }

    /**
     * Reads the scan record cached for this MAC, even when the latest scan no longer lists it.
     * Manufacturer data 0x0504 holds the type in bytes 0-1 and the serial in bytes 2-9 (16 hex
     * characters). On no match or a parse failure this Light's previous value is returned unchanged.
     */
    public String getSNNumber() {
        addressList = bleManager.getAllSearched();
        addressToScanCodeMap = bleManager.getAddressToScanCodeMap();
        // 遍历已搜索到的地址
        for (String key : addressToScanCodeMap.keySet()) {
            // If the mac is not among the keys, snNumber, type and both flags keep their previous
            // values.
            if (key.equals(mac)) {
                String scanRecord = addressToScanCodeMap.get(mac);
                try {
                    ScanRecordUtil parseFromBytes = ScanRecordUtil.parseFromBytes(ByteUtils1.hexStr2Bytes(scanRecord));
                    snNumber = ByteUtils1.bytes2HexStr(Arrays.copyOfRange(parseFromBytes.getManufacturerSpecificData(0x0504), 2, 10));
                    // tempSn is kept so that setDefSn can undo setNetSn.
                    this.tempSn = snNumber;
                    type = ByteUtils1.bytes2HexStr(Arrays.copyOfRange(parseFromBytes.getManufacturerSpecificData(0x0504), 0, 2)).toUpperCase();
                    Log.e("Light", "type == " + type);
                    // The type is read as a hex number, so "0118" gives 0x118 and sets both flags,
                    // while "0107" clears both.
                    if (Integer.parseInt(type, 16) >= 0x113) {
                        isNewBle = true;
                    } else {
                        isNewBle = false;
                    }
                    if (Integer.parseInt(type, 16) >= 0x116) {
                        isOnlyBle = true;
                    } else {
                        isOnlyBle = false;
                    }
                    Log.e("Light", "序列号：" + snNumber + ",all data :" + ByteUtils1.bytes2HexStr(parseFromBytes.getManufacturerSpecificData(0x0504)));
                } catch (Exception e) {
                    Log.e("Light", "序列号为空，或者出错");
                }
            }
        }
        return snNumber;
    }

    /**
     * Needs at least five bytes; each is stored as a signed Java byte.
     */
    public void initColorRGB(byte[] data) {
        this.colorR = data[0];
        this.colorG = data[1];
        this.colorB = data[2];
        this.colorC = data[3];
        this.colorW = data[4];
    }

    /**
     * Hue is big-endian across the first two bytes, so 0x01, 0x2C gives 256 + 44 = 300; saturation
     * and brightness are single signed bytes.
     */
    public void initColorHue(byte[] data) {
        this.colorHue = (data[0] << 8) | (data[1] & 0xff);
        this.colorSaturation = data[2];
        this.colorLight = data[3];
    }

    public void initColorTemp(byte[] data) {
        this.colorTemperature = data[0];
        // Temperature is the raw byte in 100 K steps above 3200 K, as NewCCTModeFragment.getQRCodeInfo
        // writes it. For example, 13 gives 4500. The byte is signed, so raw values above 127 come
        // out below 3200.
        colorTemperature = colorTemperature * 100;
        colorTemperature += 3200;
        // The decoded values are pushed straight into NewCCTModeFragment's static sync method.
        this.colorCompensate = data[1];
        this.colorLight = data[2];
        NewCCTModeFragment.synchronizationCCTValue(colorTemperature, colorCompensate, colorLight);
    }

    /**
     * There is no check for a change here, so every call that gets past the throttle sends a
     * frame; an immediate call skips the throttle and resets the last CCT values.
     */
    @Override
    public void sendCCTModel(boolean isImmediate) {
        if (!isImmediate) {
            long curTime = new Date().getTime();
            if (curTime - lastTime < 40) {
                return;
            }
            lastTime = curTime;
        } else {
            lastCctTemperature = -1;
            lastCctCompensation = -1;
        }
        int colorTemperature = getColorTemperature();
        int colorCompensate = getColorCompensate();
        Log.e("abc", "lsw==" + lastCctTemperature + "lbc==" + lastCctCompensation + "h==" + colorTemperature + "v==" + colorCompensate);
        // Model 1 marks CCT in the shared mirror, while sendHSIModel uses 0.
        mLightManager.setModel(1);
        mLightManager.setA(colorTemperature);
        mLightManager.setB(colorCompensate);
            data = new BleOperationUtil().setCCTModel(colorTemperature, colorCompensate);
            Log.e("abc", "执行发送了CCT16进制->\n色温:" + colorTemperature + "\n色调补偿:" + colorCompensate);
        sendFenBaoGT40(data);
        lastCctTemperature = colorTemperature;
        lastCctCompensation = colorCompensate;
    }

    /**
     * Stores the endpoints, then starts or restarts a countdown of playTime ms that ticks every
     * 100 ms and sends interpolated colours.
     */
    public void movePoint(int curHue, int curSaturation, int tagHue, int tagSaturation, int curRight, int tagRight, int playTime) {
        this.curHue = curHue;
        this.curSaturation = curSaturation;
        this.tagHue = tagHue;
        this.tagSaturation = tagSaturation;
        this.curRight = curRight;
        this.tagRight = tagRight;
        initTimer(playTime);
        Log.e("lightss", "playTime===" + playTime);
    }

    /**
     * The anonymous timer reads the fields on every tick instead of copying them, so it always
     * works from the latest movePoint values.
     */
    private void initTimer(int playTime) {
        if (ctimer == null) {
            ctimer = new CountDownTimer(playTime, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Log.e("lightss", "milll" + millisUntilFinished);
                    // onTick gets the time already passed, so scal rises from about 0 to 1 and each
                    // value moves from the cur value toward the tag value. For example, cur 0, tag 100
                    // and half the time passed give 50.
                    double scal = millisUntilFinished / (double) ctimer.getmMillisInFuture();
                    int hueTotal = tagHue - curHue;
                    int saturationTotal = tagSaturation - curSaturation;
                    int rightTotal = tagRight - curRight;
                    int moveHue = curHue + (int) (hueTotal * scal);
                    int moveSaturation = curSaturation + (int) (saturationTotal * scal);
                    int moveRight = curRight + (int) (rightTotal * scal);
                    Log.e("lightss", "moveHue==" + moveHue + "mill==" + millisUntilFinished + "huetotal==" + hueTotal + "scal==" + scal + "playtime==" + ctimer.getmMillisInFuture());
                    // Ticks are sent as non-immediate, so a tick that lands within 40 ms of any
                    // other send is dropped.
                    sendColorAndRight(false, moveHue, moveSaturation, moveRight);
                    Log.e("djr1", "sssss");
                }

                @Override
                public void onFinish(long millisUntilFinished) {

                }
            };
        } else {
            // Reuses the same timer with the new duration before restarting it.
            ctimer.setNewTimer(playTime);
        }
        ctimer.start();
    }

    /**
     * Builds the frame inline: prefixA, snNumber, a two-byte length, command "0001" and the
     * payload. For hue 300, saturation 100 and light 50 the payload is "00012c6432", so the length
     * is "0005". The length is taken from the payload string, so it stays consistent even if a
     * field formats wider.
     */
    public void sendColorAndRight(boolean isImmediate, int hue, int saturation, int light) {
        if (!isImmediate) {
            long curTime = new Date().getTime();
            if (curTime - lastTime < 40) {
                return;
            }
            lastTime = curTime;
        } else {
            lastHue = -1;
            lastSaturation = -1;
        }
        String payload = "00" + String.format("%04x", hue) + String.format("%02x", saturation) + String.format("%02x", light);
        String length = String.format("%04x", payload.length() / 2);
        String data = prefixA + snNumber + length + "0001" + payload;
        sendFenBaoGT40(data);
    }

    @Override
    public void sendHSIModel(boolean isImmediate) {
        if (!isImmediate) {
            long curTime = new Date().getTime();
            if (curTime - lastTime < 40) {
                return;
            }
            lastTime = curTime;
        } else {
            lastHue = -1;
            lastSaturation = -1;
        }
        int paintColorH = getColorHue();
        int paintColorS = getColorSaturation();
        // Sends only when hue or saturation differs from the last HSI send; an immediate call
        // resets both to -1 and so always sends.
        if (lastHue != paintColorH || lastSaturation != paintColorS) {
            mLightManager.setModel(0);
            mLightManager.setA(paintColorH);
            mLightManager.setB(paintColorS);
            data = new BleOperationUtil().setHSIMode1(paintColorH, paintColorS);
            sendFenBaoGT40(data);
            Log.e("abc", "sendHIS_H_S的16进制->\nHIS色相:  " + paintColorH + "\n和饱和度: " + paintColorS);

            lastHue = paintColorH;
            lastSaturation = paintColorS;
        }
    }

    /**
     * lastLevel is shared with the effect, channel and aisle senders, so a brightness equal to the
     * last value any of them sent is skipped unless isImmediate is set.
     */
    @Override
    public void sendLight(boolean isImmediate) {
        if (!isImmediate) {
            long curTime = new Date().getTime();
            if (curTime - lastTime < 40) {
                return;
            }
            lastTime = curTime;
        } else {
            lastLevel = -1;
        }
        int paintColorHSILight = getColorLight();
        if (lastLevel != paintColorHSILight) {
            mLightManager.setLight(paintColorHSILight);
            data = new BleOperationUtil().setBrightness(paintColorHSILight);

            sendFenBaoGT40(data);
            Log.e("abc", "sendLight的16进制->亮度 \n亮度: " + paintColorHSILight);

            lastLevel = paintColorHSILight;
        }
    }

    /**
     * Resends when either the effect index or the current speed differs from the last pair.
     */
    @Override
    public void sendEffectCCT(boolean isImmediate, int indx) {
        if (!isImmediate) {
            long curTime = new Date().getTime();
            if (curTime - lastTime < 40) {
                return;
            }
            lastTime = curTime;
        } else {
            lastLevel = -1;
            lastSpeed = -1;
        }
        int paintColorSpeed = getSpeed();
        if (lastLevel != indx || lastSpeed != paintColorSpeed) {
            data = new BleOperationUtil().setCCTModeEffects(indx, paintColorSpeed);
            sendFenBaoGT40(data);
            Log.e("abc", "CCT特效的16进制->\n" + data + "\tCCT特效: " + indx + "\t速度: " + paintColorSpeed);

            lastLevel = indx;
            lastSpeed = paintColorSpeed;
        }
    }

    /**
     * Compares the inherited speed field, but the frame carries only the index.
     */
    @Override
    public void sendEffectCCTNoSpeed(boolean isImmediate, int indx) {
        if (!isImmediate) {
            long curTime = new Date().getTime();
            if (curTime - lastTime < 40) {
                return;
            }
            lastTime = curTime;
        } else {
            lastLevel = -1;
            lastSpeed = -1;
        }
        if (lastLevel != indx || lastSpeed != speed) {
            data = new BleOperationUtil().setCCTModeEffectsNoSpeed(indx);
            sendFenBaoGT40(data);
            Log.e("abc", "CCT特效的16进制->\nCCT特效: " + indx + "\n" + "速度: 不加速度");

            lastLevel = indx;
            lastSpeed = speed;
        }
    }

    /**
     * Same rules as sendEffectCCT, using the RGB effect builder.
     */
    @Override
    public void sendEffectRGB(boolean isImmediate, int indx) {
        if (!isImmediate) {
            long curTime = new Date().getTime();
            if (curTime - lastTime < 40) {
                return;
            }
            lastTime = curTime;
        } else {
            lastLevel = -1;
            lastSpeed = -1;
        }
        int paintColorSpeed = getSpeed();
        if (lastLevel != indx || lastSpeed != paintColorSpeed) {
            data = new BleOperationUtil().setRGBEffects(indx, paintColorSpeed);
            sendFenBaoGT40(data);
            Log.e("abc", "RGB特效的16进制->\nRGB特效: " + indx + "\n速度: " + paintColorSpeed);
            lastLevel = indx;
            lastSpeed = paintColorSpeed;
        }
    }

    /**
     * Same rules as sendEffectCCTNoSpeed, using the RGB builder without speed.
     */
    @Override
    public void sendEffectRGBNoSpeed(boolean isImmediate, int indx) {
        if (!isImmediate) {
            long curTime = new Date().getTime();
            if (curTime - lastTime < 40) {
                return;
            }
            lastTime = curTime;
        } else {
            lastLevel = -1;
            lastSpeed = -1;
        }
        if (lastLevel != indx || lastSpeed != speed) {
            data = new BleOperationUtil().setRGBEffectsNoSpeed(indx);
            sendFenBaoGT40(data);
            Log.e("abc", "RGB特效的16进制->\nRGB特效: " + indx + "\n速度: 不加速度");
            lastLevel = indx;
            lastSpeed = speed;
        }
    }

    /**
     * Same rules as sendEffectCCT, using the police-light builder.
     */
    @Override
    public void sendEffectPolice(boolean isImmediate, int indx) {
        if (!isImmediate) {
            long curTime = new Date().getTime();
            if (curTime - lastTime < 40) {
                return;
            }
            lastTime = curTime;
        } else {
            lastLevel = -1;
            lastSpeed = -1;
        }
        int paintColorSpeed = getSpeed();
        if (lastLevel != indx || lastSpeed != paintColorSpeed) {
            data = new BleOperationUtil().setPoliceLightEffects(indx, paintColorSpeed);
            sendFenBaoGT40(data);
            Log.e("abc", "police特效的16进制->\npolice特效: " + indx + "\n速度: " + paintColorSpeed);
            lastLevel = indx;
            lastSpeed = paintColorSpeed;
        }
    }

    /**
     * Same rules as sendEffectCCTNoSpeed, using the police-light builder without speed.
     */
    @Override
    public void sendEffectPoliceNoSpeed(boolean isImmediate, int indx) {
        if (!isImmediate) {
            long curTime = new Date().getTime();
            if (curTime - lastTime < 40) {
                return;
            }
            lastTime = curTime;
        } else {
            lastLevel = -1;
            lastSpeed = -1;
        }
        if (lastLevel != indx || lastSpeed != speed) {
            data = new BleOperationUtil().setPoliceLightEffectsNoSpeed(indx);
            sendFenBaoGT40(data);
            Log.e("abc", "police特效的16进制->\npolice特效: " + indx + "\n速度: 不加速度");

            lastLevel = indx;
            lastSpeed = speed;
        }
    }

    /**
     * Same as sendLight(boolean) but takes the level from the argument instead of getColorLight.
     */
    @Override
    public void sendLight(boolean isImmediate, int indx) {
        if (!isImmediate) {
            long curTime = new Date().getTime();
            if (curTime - lastTime < 40) {
                return;
            }
            lastTime = curTime;
        } else {
            lastLevel = -1;
        }

        if (lastLevel != indx) {
            mLightManager.setLight(indx);
            data = new BleOperationUtil().setBrightness(indx);

            sendFenBaoGT40(data);
            Log.e("abc", "sendLight的16进制->亮度 \n亮度: " + indx);

            lastLevel = indx;
        }
    }

    /**
     * Returns before the throttle when isNewBle is set, so lastTime and lastLevel stay untouched.
     */
    public void sendShePin(boolean isImmediate, int indx) {
        if (isNewBle) {
            return;
        }
        if (!isImmediate) {
            long curTime = new Date().getTime();
            if (curTime - lastTime < 40) {
                return;
            }
            lastTime = curTime;
        } else {
            lastLevel = -1;
        }

        if (lastLevel != indx) {
            data = new BleOperationUtil().setChannel(indx);
            Log.e("abc", "sendShePin \nchannel: " + indx);
            sendFenBaoGT40(data);

            lastLevel = indx;
        }
    }

    /**
     * Same guard and dedupe as sendShePin, but it sends the aisle command.
     */
    public void sendSync(boolean isImmediate, int indx) {
        if (isNewBle) {
            return;
        }
        if (!isImmediate) {
            long curTime = new Date().getTime();
            if (curTime - lastTime < 40) {
                return;
            }
            lastTime = curTime;
        } else {
            lastLevel = -1;
        }

        if (lastLevel != indx) {
            data = new BleOperationUtil().setAisle(indx);
            Log.e("abc", "sendSync \naisle: " + indx);
            sendFenBaoGT40(data);

            lastLevel = indx;
        }
    }

    /**
     * Not throttled; update() calls it right after loading the chunks.
     */
    public void sendBootLoader() {
        data = new BleOperationUtil().toBootLoader();
        sendFenBaoGT40(data);
    }

    /**
     * Writes every string of chunk 0 through the raw OTA path, with no copy3 and no splitting; an
     * empty list throws.
     */
    public void sendFirmwareUpgradeFirst(ArrayList<ArrayList<String>> getFileDataList) {
        for (String data : getFileDataList.get(0)) {
            sendOtaData(data);
        }
    }

    public void sendFirmwareUpgradeAffirm(String md5, int byteNumber) {
        data = new BleOperationUtil().confirmFirmwareUpgradeWithMD5(md5, byteNumber);
        sendFenBaoGT40(data);
    }

    /**
     * Throttled like the setters; the reply arrives as command 0xF004 and is posted as the battery
     * value.
     */
    public void sendGetElectricity() {
        long curTime = new Date().getTime();
        if (curTime - lastTime < 40) {
            return;
        }
        lastTime = curTime;
        data = new BleOperationUtil().getDeviceBatteryState();
        sendFenBaoGT40(data);
    }

    public void sendSetDeviceSerialNumber(String number) {
        data = new BleOperationUtil().setDeviceSerialNumber(number);
        sendFenBaoGT40(data);
    }

    /**
     * Not throttled; the update timer calls it every second, and the 0xF801 reply starts the
     * transfer through getSerialNumberNotify.
     */
    public void sendGetDeviceSerialNumber() {
        data = new BleOperationUtil().getDeviceSerialNumber();
        sendFenBaoGT40(data);
    }

    public Integer getOldAisle() {
        return oldAisle;
    }

    /**
     * Skipped for isNewBle and throttled; the reply arrives as command 0xE106.
     */
    public void sendGetAisle() {
        if (isNewBle) {
            return;
        }
        long curTime = new Date().getTime();
        if (curTime - lastTime < 40) {
            return;
        }
        lastTime = curTime;
        data = new BleOperationUtil().getAisle();
        sendFenBaoGT40(data);
    }

    public Integer getOldChannel() {
        return oldChannel;
    }

    /**
     * Skipped for isNewBle but not throttled; the reply arrives as command 0xE104.
     */
    public void sendGetChannel() {
        if (isNewBle) {
            return;
        }
        data = new BleOperationUtil().getChannel();
        sendFenBaoGT40(data);
    }

    /**
     * The reply arrives as command 0xF803 and fills devModel, devFirmware and devVer.
     */
    public void sendGetDevMessage() {
        data = new BleOperationUtil().getGetDeviceMessage();
        sendFenBaoGT40(data);
    }

    @Override
    public UUID getServiceUUID() {
        return UUIDConstant.getLightServiceUuid();
    }

    @Override
    public UUID getNotifyUUID() {
        return UUIDConstant.getLightNotifyUuid();
    }

    @Override
    public UUID getWriteUUID() {
        return UUIDConstant.getLightWriteUuid();
    }


    /**
     * Only state 16 counts as connected; any other value reports an error. Both cases post the mac
     * with 1L or 0L so listeners can tell which light changed.
     */
    @Override
    public void connectStateChange(int state) {
        if (state != 16) {
            if (connectCallBack != null) {
                connectCallBack.error();
            }
            EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_CONNECT_STATE_CHANGE, 0L));
        } else {
            if (connectCallBack != null) {
                connectCallBack.success();
            }
            EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_CONNECT_STATE_CHANGE, 1L));
        }
    }

    /**
     * The bytes are turned into a hex string, which notifyDispose reads two characters per byte.
     */
    @Override
    public void onDataReceive(byte[] data) {
        String strData = ByteUtils.byteToString(data);
        Log.d("蓝牙数据", "接收数据<<<<<----: " + strData);
        notifyDispose(strData);
    }

    /**
     * Writes the hex as raw bytes with no copy3 and no splitting; a string containing "null", as a
     * null joined into it would produce, is dropped.
     */
    public void sendOtaData(String data) {
        if (!data.contains("null")) {
            bleManager.sendData(this, ByteUtils1.hexStr2Bytes(data));
        }
    }

    /**
     * On the direct path, a frame of at most 34 hex characters (17 bytes, measured before copy3)
     * is written in one piece; a longer one is split by SubPackUtils.fenBaoSend and the pieces are
     * written in order. A command holding the text "null", for example one built while snNumber
     * was null, is only logged.
     */
    public void sendFenBaoGT40(String realData) {
        if (istrue) {
            senSplitNetBind(realData);
        } else {
            if (!realData.contains("null")) {
                byte[] data = MyCRC16MDUtils.copy3(ByteUtils1.hexStr2Bytes(realData));
                Log.e("zhiling", "data = " + ByteUtils1.bytes2HexStr(data));
                if (realData.length() <= 34) {
                    sendData(data);
                } else {
                    ArrayList<String> list1 = SubPackUtils.fenBaoSend(ByteUtils1.bytes2HexStr(data));
                    for (String string : list1) {
                        byte[] bytes = ByteUtils1.hexStr2Bytes(string);
                        sendData(bytes);
                    }
                }
            } else {
                Log.e("abc", "sendFenBaoGT40: ---》》》》  ---包含null---");
            }
        }
    }

    /**
     * Reassembly buffer that persists across notifications; it is cleared after each single or
     * final packet whether the CRC passed or not.
     */
    String receivedData = "";
    /**
     * True while a transfer runs; it decides whether a serial reply starts streaming and whether a
     * failed final packet triggers a resend.
     */
    boolean updateFirst = false;
    private ArrayList<HashMap<String, Object>> bleListData = new ArrayList<>();
    /**
     * Serial-number polling timer started by update() and cancelled by stopTimer.
     */
    Timer timer;

    /**
     * The first byte is the packet marker and the rest is the body; strings shorter than two bytes
     * and one fixed notification are ignored.
     */
    private void notifyDispose(String realData) {
        //处理数据
        String notifyData = realData;
        if (notifyData.length() < 4 || notifyData.equals("C1680040")) {
            return;
        }
        String firstData = notifyData.substring(0, 2);
        String secondData = notifyData.substring(2, 4);
        String notifyDatas = notifyData.substring(2);
        switch (firstData) {
            case "00"://单包
                // A body starting with 5a, 5A or 55 begins a new frame and replaces the buffer;
                // any other body completes a frame already pending.
                if (secondData.equals("5a") || secondData.equals("5A") || secondData.equals("55")) {
                    receivedData = notifyDatas;
                } else {
                    receivedData += notifyDatas;
                }
                //检验数据
                String ret1 = MyCRC16MDUtils.CRC16_XMODEM(ByteUtils1.hexStr2Bytes(receivedData));
                // The frame is processed only when CRC16_XMODEM over the whole frame returns "0".
                if (ret1.equals("0")) {
                    processData(receivedData);
                }
                receivedData = "";
                break;
            case "40"://提取有效数据--并拼包
                // A first packet normally finds the buffer empty; if earlier data is still there,
                // the new body is appended to it.
                if (receivedData.equals("")) {
                    //第一包
                    receivedData = notifyDatas;
                } else {
                    //第二包
                    receivedData += notifyDatas;
                }
                break;
            case "80":
                //有效数据--中间包
                receivedData += notifyDatas;
                break;
            case "C0":
                //有效数据-最后包
                receivedData += notifyDatas;
                Log.e("abc", "进入co" + receivedData);
                String ret = MyCRC16MDUtils.CRC16_XMODEM(ByteUtils1.hexStr2Bytes(receivedData));
                if (ret.equals("0")) {
                    System.out.println("拼包数据校验成功");
                    processData(receivedData);
                } else {
                    //校验失败，升级中则重发当前包
                    if (updateFirst) {
                        downloadTimes--;
                        Log.e("abc", "0x78F1-->升级异常重发 --- " + downloadTimes);
                        UpdateNotify();
                    }
                }
                receivedData = "";
                break;
            default:
                break;
        }
    }

    //处理数据
    private void processData(String receivedData) {
        Log.e("abc", "receivedData==" + receivedData);
        // Offsets are in hex characters: the length is at characters 20 to 23 (bytes 10 to 11),
        // the command ID at 24 to 27, and the payload from 28. Frames of 30 characters or fewer
        // are ignored.
        if (receivedData.length() > 30) {
            int commandID = Integer.parseInt(receivedData.substring(24, 28), 16);
            Log.i("响应数据处理", "commandID:: " + commandID);
            // 该命令不处理
            if (commandID == 0x6003) {
                return;
            }
            // 响应数据长度
            int length = Integer.parseInt(receivedData.substring(20, 24), 16);
            Log.i("响应数据处理", "dataLength:: " + length);
            // Returns when the stated payload would run past the frame; for example, a length of 2
            // needs at least 32 characters.
            if (length < 0 || 28 + length * 2 > receivedData.length()) {
                return;
            }
            //单个响应的status
            String singleStatus = receivedData.substring(28, 30);
            //单个响应的完整data
            String singleData = receivedData.substring(28, 28 + length * 2);
            switch (commandID) {
                // The device asks for the current chunk again, so the index is stepped back by one
                // before resending, as for a failed final packet.
                case 0x78F1://固件升级串口载荷重发
                    Log.e("abc", "0x78F1-->升级异常重发");
                    downloadTimes--;
                    Log.e("abc", "0x78F1-->升级异常重发 --- " + downloadTimes);
                    UpdateNotify();
                    break;
                case 0xF8FE://恢复出厂设置
                    Log.e("abc", "F8FF-->恢复出厂设置");
                    break;
                // The device accepted the chunk, so UpdateNotify sends the next one.
                case 0xF8F1://固件升级确认发下一个
                    Log.e("abc", "0xF8F1-->固件升级确认发下一个");
                    UpdateNotify();
                    break;
                case 0xF8F2://固件升级确认
                    Log.e("abcde", "0xF8F2-->固件升级确认");
                    break;
                case 0xE001://撤网设置
                    Log.e("响应数据处理", "蓝牙复位和移出网络: ");
                    break;
                case 0xF8FF://重启设备
                    Log.i("响应数据处理", "F8FF-->重启设备成功");
                    break;
                // The model is the first two payload bytes, the firmware the next four and the
                // hardware version the four after that. The local type shadows the field, so
                // this.type is the scan-record type.
                case 0xF803://读取设备信息
                    Log.e("响应数据处理", "固件版本ASCLL: " + receivedData.substring(32, 40));
                    String type = receivedData.substring(28, 32);
                    String firmware = receivedData.substring(32, 40);
                    String ver = receivedData.substring(40, 48);
                    devModel = AsciiUtils.convertHexToString(type);
                    // For types starting with 0118, firmware and version are read with new String
                    // on the raw bytes, in the platform default charset, instead of through
                    // AsciiUtils.
                    if (this.type.toUpperCase().startsWith("0118")) {// Biscuit直接把HEX当ascii码
                        Log.e("响应数据处理", "设备类型ASCLL: BISCUIT");
                        devFirmware = new String(ByteUtils1.hexStr2Bytes(firmware));
                        devVer = new String(ByteUtils1.hexStr2Bytes(ver));
                    } else {
                        devFirmware = AsciiUtils.convertHexToString(firmware);
                        devVer = AsciiUtils.convertHexToString(ver);
                    }
                    Log.e("响应数据处理", "设备类型ASCLL: " + devModel);
                    Log.e("响应数据处理", "固件版本ASCLL: " + devFirmware);
                    Log.e("响应数据处理", "硬件版本ASCLL: " + devVer);
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_LIGHT_FIRMWARE, devFirmware));
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_LIGHT_DEV_VERSION, devVer));
                    break;
                case 0xF801://读取灯珠序列号
                    // The serial is taken from characters 4 to 19 of the frame header, not from
                    // the payload, before the transfer is started.
                    String serialNumber = receivedData.substring(4, 20);
                    Log.i("响应数据处理", "读取序列号: " + serialNumber);
                    getSerialNumberNotify(serialNumber);


                    break;

                case 0xE104:
                    //读取蓝牙载波通道
                    // The whole payload is parsed as one hex number. Channel and aisle are static,
                    // so a reply from one light updates the value seen by all instances.
                    Integer channel1 = Integer.parseInt(singleData, 16);
                    setChannel(channel1);
                    oldChannel = channel1;
                    Log.i("响应数据处理", "读取channel成功: " + channel);
                    if (!isNewBle) {
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_LIGHT_CHANNEL_SUCCESS, channel1));
                    }
                    break;

                // Same as the channel reply: the whole payload is parsed, the static field is
                // updated, and the event is posted only when isNewBle is false.
                case 0xE106:
                    //读取同步通道
                    Integer aisle1 = Integer.parseInt(singleData, 16);
                    setAisle(aisle1);
                    oldAisle = aisle1;
                    Log.i("响应数据处理", "读取aisle成功: " + aisle);
                    if (!isNewBle) {
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_LIGHT_CREATE_DIALOG_CHANNEL_AISLE, aisle1));//显示通道
                    }
                    break;
                case 0xE003://设置Scan Data
                    Log.e("响应数据处理", "设置scanData成功: " + receivedData);
                    break;
                case 0xF004://电池电量读取
                    // The whole payload, status byte included, is parsed as one hex number; for
                    // example, "0050" gives 80.
                    int potencyValue = Integer.parseInt(singleData, 16);
                    Log.d("响应数据处理", "电量: " + potencyValue);
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_BLE_ELECTRICITY, potencyValue));//更新电量数据
                    break;
                // The first payload byte selects the mode; the decoded values are only logged. CCT
                // compensation is stored with an offset of 100, so 0x64 means 0.
                case 0x8001://调色调
                    switch (singleStatus) {
                        case "00"://HSI模式
                            int colorHue = Integer.parseInt(singleData.substring(2, 6), 16);
                            int colorSaturation = Integer.parseInt(singleData.substring(6, 8), 16);
                            Log.i("响应数据处理", "HIS模式:色相: " + colorHue);
                            Log.i("响应数据处理", "HIS模式:饱和度: " + colorSaturation);
                            break;
                        case "01"://CCT模式
                            int kelvin = Integer.parseInt(singleData.substring(2, 6), 16);
                            int tempCompensation = Integer.parseInt(singleData.substring(6, 8), 16) - 100;
                            Log.i("响应数据处理", "CCT模式:色温: " + kelvin);
                            Log.i("响应数据处理", "CCT模式:色调补偿: " + tempCompensation);
                            break;
                        case "02"://特效(CCT)
                            int se = Integer.parseInt(singleData.substring(2, 4), 16);
                            Log.i("响应数据处理", "CCT特效:CCT特效: " + se);
                            break;
                        case "03"://特效(RGB)
                            int se1 = Integer.parseInt(singleData.substring(2, 4), 16);
                            Log.i("响应数据处理", "RGB特效:RGB特效: " + se1);
                            break;
                        case "04"://警灯特效
                            int se2 = Integer.parseInt(singleData.substring(2, 4), 16);
                            Log.i("响应数据处理", "警灯特效: " + se2);
                            break;
                        case "05"://亮度
                            int currentLuminance = Integer.parseInt(singleData.substring(2, 4), 16);
                            Log.i("响应数据处理", "亮度调节: " + currentLuminance);
                            break;
                        default:
                            break;
                    }
                    break;
                // Same layout as 0x8001 with a brightness byte added after the colour fields.
                case 0x8002://调色调亮度
                    switch (singleStatus) {
                        case "00"://HSI模式
                            int colorHue1 = Integer.parseInt(singleData.substring(2, 6), 16);
                            int colorSaturation1 = Integer.parseInt(singleData.substring(6, 8), 16);
                            int luminance = Integer.parseInt(singleData.substring(8, 10), 16);
                            Log.i("响应数据处理", "HIS模式:色相: " + colorHue1);
                            Log.i("响应数据处理", "HIS模式:饱和度: " + colorSaturation1);
                            Log.i("响应数据处理", "HIS模式:亮度: " + luminance);
                            break;
                        case "01"://CCT模式
                            int kelvin1 = Integer.parseInt(singleData.substring(2, 6), 16);
                            int tempCompensation1 = Integer.parseInt(singleData.substring(6, 8), 16) - 100;
                            int luminance11 = Integer.parseInt(singleData.substring(8, 10), 16);
                            Log.i("响应数据处理", "CCT模式:色温: " + kelvin1);
                            Log.i("响应数据处理", "CCT模式:色调补偿: " + tempCompensation1);
                            Log.i("响应数据处理", "CCT模式:亮度: " + luminance11);
                            break;
                        case "02"://特效(CCT)
                            int se3 = Integer.parseInt(singleData.substring(2, 4), 16);
                            int currentLuminance1 = Integer.parseInt(singleData.substring(4, 6), 16);
                            Log.i("响应数据处理", "CCT特效:se3: " + se3);
                            Log.i("响应数据处理", "CCT特效:亮度: " + currentLuminance1);
                            break;
                        case "03"://特效(RGB)
                            int se4 = Integer.parseInt(singleData.substring(2, 4), 16);
                            int currentLuminance2 = Integer.parseInt(singleData.substring(4, 6), 16);
                            Log.i("响应数据处理", "RGB特效:se4: " + se4);
                            Log.i("响应数据处理", "RGB特效:亮度: " + currentLuminance2);
                            break;
                        case "04"://警灯特效
                            int se5 = Integer.parseInt(singleData.substring(2, 4), 16);
                            int currentLuminance3 = Integer.parseInt(singleData.substring(4, 6), 16);
                            Log.i("响应数据处理", "警灯特效:se5: " + se5);
                            Log.i("响应数据处理", "警灯特效:亮度: " + currentLuminance3);
                            break;
                        case "05"://亮度
                            int currentLuminance4 = Integer.parseInt(singleData.substring(2, 4), 16);
                            Log.i("响应数据处理", "亮度调节:亮度: " + currentLuminance4);
                            break;
                        default:
                            break;
                    }
                    break;
                case 0xFC01://设置序列号
                    Log.e("响应数据处理", "设置序列号成功: ");
                    break;
                default:
                    break;
            }
        }
    }


    int retryCount = 0;
    /**
     * Counts the serial-number polling ticks; it is reset when a serial reply arrives.
     */
    private int tickCount;

    /**
     * Index of the next chunk to send, which is also the progress reported to the callback.
     */
    private int downloadTimes;

    /**
     * stopTimer runs first so a repeated call leaves one poller. For two of the names the file
     * also depends on type, and those two names pass a different base number to getFileData.
     */
    public void update(final LightUpdateCallBack lightUpdateCallBack) {
        stopTimer();
        tickCount = 0;
        Log.e("abcd", "update" + name.toUpperCase());
        this.updateCallBack = lightUpdateCallBack;
        switch (name.toUpperCase()) {
            case "BUDDING V2":
            case "PUDDING V2":
                fileName = "light_otafile/BUDDING V1.6 20211230.bin";
                break;
            case "WAFFLE LED LIGHT":
            case "PUDDING SE":
                fileName = "light_otafile/Waffle V1.6 20211230.bin";
                break;
            case "ENERGY TUBE SE":
                fileName = "light_otafile/ENERGYTURE SE V1.6 20210910.bin";
                break;
            case "ENERGYTUBE PRO":
                if (type.equals("010B")) {
                    fileName = "light_otafile/ENERGYTURE_APP_Pro_RGB.bin";
                }
                break;
            case "ENERGYTUBE P60":
                if (type.equals("0107")) {
                    fileName = "light_otafile/ENERGYTURE_APP_P60_RGB.bin";
                } else if (type.equals("010A")) {
                    fileName = "light_otafile/ENERGYTURE_APP_P60_CCT.bin";
                }
                break;
            case "LOLLY":
                fileName = "light_otafile/LOLLYAPP V1.0 20210910.bin";
                break;
            case "LAVOKOL":
                fileName = "light_otafile/LAVOKOL.bin";
                break;
            case "ENERGY TURE":
            case "ENERGY TUBE":
                fileName = "light_otafile/ENERGYTURE V3.1 2022022600.bin";
                break;
            default:
                break;
        }
        Log.e("abc", "update --- fileName == " + fileName);
        if (name.toUpperCase().equals("ENERGYTUBE P60") || name.toUpperCase().equals("ENERGYTUBE PRO")) {
            getFileDataList = MYBinaryFileFirmwareUpgrade.getFileData(context, fileName, snNumber, 0x08005000);
        } else {
            getFileDataList = MYBinaryFileFirmwareUpgrade.getFileData(context, fileName, snNumber, 0x08006000);
        }
        sendBootLoader();
        // startUpdate gets whatever downloadTimes holds at this point; getSerialNumberNotify
        // resets it to 0 before streaming.
        updateCallBack.startUpdate(downloadTimes, getFileDataList.size());
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            protected void finalize() throws Throwable {
                super.finalize();
                Log.e("abc", "结束");
            }

            @Override
            public void run() {
                // The first tick fires after 1 ms without asking, and ticks 2 to 15 each send a
                // request. On the 15th tick, about 14 s in with no reply, reStartDevice is called
                // and polling stops.
                if (tickCount != 0) {
                    sendGetDeviceSerialNumber();
                }
                tickCount++;
                if (tickCount == 15) {
                    lightUpdateCallBack.reStartDevice();
                    tickCount = 0;
                    stopTimer();
                }
                Log.e("abcd", "i++" + tickCount);
            }

        }, 1, 1000);
    }

    /**
     * Any serial reply stops the poller, but only the first one, while updateFirst is false,
     * starts streaming. The executor is kept in a static field and checks for progress every 10 s
     * after a 10 s delay.
     */
    public void getSerialNumberNotify(String serialNumber) {
        tickCount = 0;
        Log.e("abcd", "开始升级" + updateFirst);
        stopTimer();
        if (!updateFirst) {
            mExecutorService = Executors.newScheduledThreadPool(2);
            mExecutorService.scheduleAtFixedRate(mRunnable, 10, 10, TimeUnit.SECONDS);
            updateFirst = true;
            downloadTimes = 0;
            UpdateNotify();
        }
    }

    /**
     * The watchdog sees a stall when downloadTimes has not moved since the last tick. For example,
     * a tick that stores 3 and a tick 10 s later that still sees 3 report no response and shut the
     * executor down. count starts at -1, so the first tick only takes a snapshot.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (count == downloadTimes) {
                // 长时间无响应，取消定时线程
                updateCallBack.longTimesNoResponse();
                count = -1;
                downloadTimes = 0;
                updateFirst = false;
                mExecutorService.shutdown();
                mExecutorService = null;
            }
            count = downloadTimes;
        }
    };

    /**
     * With 3 chunks, the calls at indexes 0, 1 and 2 send data; the call at 3 sends nothing and
     * runs finishUpdate. The index is incremented after each call.
     */
    public void UpdateNotify() {
        Log.e("abcd", "UpdateNotify");
        if (downloadTimes < getFileDataList.size()) {
            for (String data : getFileDataList.get(downloadTimes)) {
                sendOtaData(data);
            }
        }
        updateCallBack.updateProgress(downloadTimes);
        if (downloadTimes == getFileDataList.size()) {
            finishUpdate();
        }

        downloadTimes++;
        Log.e("abcd", "downloadTimes==" + downloadTimes);
    }

    /**
     * Sends the MD5 and length of the same file that was streamed. If computing either one throws,
     * the watchdog is stopped and the caller is told the upgrade failed. The models listed below get
     * the restart callback; all others get the plain finish callback.
     */
    public void finishUpdate() {
        Log.e("abcd", "finishUpdate");
        try {
            Log.e("abc", "确认升级");
            Log.e("abc", "finishUpdate --- fileName == " + fileName);
            sendFirmwareUpgradeAffirm(MD5Utils.getFileMD5(context, fileName), MD5Utils.getFileMD5Length(context, fileName));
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
        // updateFirst is cleared, so a new serial number reply can start another transfer.
        updateFirst = false;
        if (name.toUpperCase().equals("PUDDING V2") || name.toUpperCase().equals("WAFFLE LED LIGHT") || name.toUpperCase().equals("PUDDING SE") || name.toUpperCase().equals("LAVOKOL") || name.toUpperCase().equals("LOLLY") || name.toUpperCase().equals("ENERGYTUBE P60") || name.toUpperCase().equals("ENERGYTUBE PRO")) {
            Log.e("蓝牙数据", "固件确认升级--------->出错了" + "----------------------------");
            updateCallBack.updateFinishRestart(downloadTimes);
        } else {
            updateCallBack.updateFinish(downloadTimes);
        }
    }

    /**
     * Clears the in-progress flag, so the next serial reply starts again from chunk 0.
     */
    public void setUpdateFirst() {
        this.updateFirst = false;
    }

    /**
     * Can be called repeatedly; it does nothing when no timer is running.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * The stored callback receives success or error from connectStateChange.
     */
    public void connect(BleConnectCallBack connectCallBack) {
        this.connectCallBack = connectCallBack;
        connect();
    }


    @Override
    public void onNotifityed() {

    }

    public void setConnectCallBackNull() {
        this.connectCallBack = null;
    }

    /**
     * Builds the frame inline: prefixB, snNumber, length "0001", command "6107" and a one-byte
     * payload of 01.
     */
    public void setmainDevice() {
        String data4 = String.format("%02x", 0x01);
        String length = String.format("%04x", data4.length() / 2);
        String command = prefixB + snNumber + length + "6107" + data4;
        sendFenBaoGT40(command);
    }

    /**
     * Replaces the serial used in later inline frames and hands it to BleOperationUtil.setSN;
     * setDefSn restores the scanned value.
     */
    public void setNetSn() {
        snNumber = "0000000000000000";
        new BleOperationUtil().setSN(snNumber);
    }

    /**
     * If no scan record matched, tempSn is null, and frames built afterwards contain "null" and
     * are dropped by the send methods.
     */
    public void setDefSn() {
        snNumber = tempSn;
        new BleOperationUtil().setSN(snNumber);
    }

    /**
     * Both toggle istrue, which routes later sends through senSplitNetBind and the second UUID
     * pair.
     */
    public void openNet() {
        istrue = true;
    }

    public void closeNet() {
        istrue = false;
    }

    /**
     * The sleeps block the calling thread before each write, which spaces the pieces of a split
     * frame: 50 ms on the net path, and 20 ms on the direct path only for isOnlyBle lights.
     */
    private void sendData(byte[] bytes) {
        if (istrue) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            BLEManager.getInstance(context).write(mac, UUIDConstant.LIGHT_SERVICE_UUID2, UUIDConstant.LIGHT_WRITE_UUID2, bytes);
        } else {
            if (isOnlyBle) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            BLEManager.getInstance(context).write(mac, UUIDConstant.LIGHT_SERVICE_UUID, UUIDConstant.LIGHT_WRITE_UUID, bytes);
        }

    }

    /**
     * Net bind framing: at most 32 hex characters go out as one piece; longer frames are split by
     * fenBaoSend2 with 18. Every piece is prefixed with netbyte before writing.
     */
    public void senSplitNetBind(String realData) {
        if (!realData.contains("null")) {
            byte[] data = MyCRC16MDUtils.copy3(ByteUtils1.hexStr2Bytes(realData));
            if (realData.length() <= 32) {
                byte[] bytes = ByteUtils1.mergeBytes(netbyte, data);
                sendData(bytes);
            } else {
                ArrayList<String> list1 = SubPackUtils.fenBaoSend2(ByteUtils1.bytes2HexStr(data), 18);
                for (String string : list1) {
                    byte[] bytes = ByteUtils1.hexStr2Bytes(string);
                    byte[] bytes1 = ByteUtils1.mergeBytes(netbyte, bytes);
                    Log.e("abc", "byte==" + ByteUtils1.bytes2HexStr(bytes1));
                    sendData(bytes1);
                }
            }
        } else {
            Log.e("abc", "sendFenBaoGT40: ---》》》》  ---包含null---");
        }
    }
}

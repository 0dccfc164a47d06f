/*
 * Models a Bluetooth slider. Each command method builds a hex frame from the fixed "5a02" prefix,
 * the device serial, a four-digit parameter byte count and a four-digit command code, followed by
 * the parameters. It passes that frame to sendFenBaoGT40, which converts it and writes it in one
 * or several packets. Replies arrive through onDataReceive: analyse reassembles packets in the
 * code buffer by their first-byte marker and, once a CRC-16/XMODEM check passes, hands the frame
 * to deCode, which updates fields and posts EventBus messages. The serial comes from the scan
 * record at construction or from an F801 reply; if neither has set it, frames contain "null" and
 * are dropped.
 */
package com.solvidex.yconion.model;

import android.content.Context;
import android.util.Log;

import com.inuker.bluetooth.library.utils.ByteUtils;
import com.solvidex.yconion.myModel.interfase.Holder.BleBootLoaderCallBack;
import com.solvidex.yconion.myModel.utils.SubPackUtils;
import com.solvidex.yconion.utils.ByteUtils1;
import com.solvidex.yconion.utils.MyCRC16MDUtils;
import com.solvidex.yconion.utils.MyCRC16MDUtils2;
import com.solvidex.yconion.utils.ScanRecordUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class SESlideway extends YCDevice {

    private final String prefix = "5a02";
    /**
     * Hex buffer for a reply split over several notification packets; analyse appends to it and
     * empties it after decoding or after a 00 packet.
     */
    private String code = "";
    private int flag;
    private int location;
    private int dir;
    private int action;
    private int actionMax;
    private int loopTime;
    private int pointA;
    private int pointB;
    private int setAorB;
    private int isBootLoader;
    private int status = 0;
    private boolean isAB;
    private boolean modeLoop;
    private boolean modeBuff;
    private boolean isModeAB;
    /**
     * Static, so every instance shares one value: the constructor and each F801 reply overwrite
     * it, and getSNNumber returns it unchanged when no scan record matches.
     */
    public static String snNumber;
    /**
     * Per-instance serial inserted into every outgoing frame by addPrefixSn; while it is null,
     * frames contain the text "null" and sendFenBaoGT40 drops them.
     */
    private String deviceSn;
    private int battery;
    private int speed;
    private int speedA0;
    private int speedA1;
    private int function;
    private int dev_model;
    private Long dev_version;
    private BleBootLoaderCallBack bootLoaderCallBack;
    private Context mContext;
    /**
     * Refilled from bleManager each time getSNNumber runs and used only for that lookup.
     */
    private List<String> addressList;
    private Map<String, String> addressToScanCodeMap;
    private static String TAG = "SESlideway";
    public int getSpeedA0() {
        return speedA0;
    }

    public void setSpeedA0(int speedA0) {
        this.speedA0 = speedA0;
    }

    public int getSpeedA1() {
        return speedA1;
    }

    public void setSpeedA1(int speedA1) {
        this.speedA1 = speedA1;
    }

    public int getLoopTime() {
        return loopTime;
    }

    public void setLoopTime(int loopTime) {
        this.loopTime = loopTime;
    }

    public int getPointA() {
        return pointA;
    }

    public void setPointA(int pointA) {
        this.pointA = pointA;
    }

    public int getPointB() {
        return pointB;
    }

    public void setPointB(int pointB) {
        this.pointB = pointB;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getFunction() {
        return function;
    }

    public void setFunction(int function) {
        this.function = function;
    }

    public int getSpeed() {
        return speed;
    }
    /**
     * Stores and sends the speed multiplied by 200, the factor deCode divides out of replies. For
     * example, speed 5 becomes 1000 and is sent as "000003e8", so getSpeed returns 1000 until a
     * reply stores the divided value again.
     */
    public void setSpeed(int speed,int a0,int a1){
        this.speed = speed*200;
        videoSpeed(this.speed,a0,a1);
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getDev_model() {
        return dev_model;
    }

    public void setDev_model(int dev_model) {
        this.dev_model = dev_model;
    }

    public Long getDev_version() {
        return dev_version;
    }

    public void setDev_version(Long dev_version) {
        this.dev_version = dev_version;
    }

    public int getDir() {
        return dir;
    }

    public void setDir(int dir) {
        this.dir = dir;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getActionMax() {
        return actionMax;
    }

    public void setActionMax(int actionMax) {
        this.actionMax = actionMax;
    }

    public int getSetAorB() {
        return setAorB;
    }

    public void setSetAorB(int setAorB) {
        this.setAorB = setAorB;
    }

    public int getIsBootLoader() {
        return isBootLoader;
    }

    public void setIsBootLoader(int isBootLoader) {
        this.isBootLoader = isBootLoader;
    }

    public boolean isModeLoop() {
        return modeLoop;
    }

    /**
     * Unlike setModeBuff and setModeAB, which only store their flag, this also sends the loop
     * command to the device at once.
     */
    public void setModeLoop(boolean modeLoop) {
        this.modeLoop = modeLoop;
        videoLoop(modeLoop);
    }

    public boolean isModeBuff() {
        return modeBuff;
    }

    public void setModeBuff(boolean modeBuff) {
        this.modeBuff = modeBuff;
    }

    public boolean isModeAB() {
        return isModeAB;
    }

    public void setModeAB(boolean modeAB) {
        isModeAB = modeAB;
    }

    private String firmWare = "";

    /**
     * name and mac are set before getSNNumber runs because it looks up the scan record by mac.
     */
    public SESlideway(String name, String address) {
        super();
        this.name = name;
        this.mac = address;
        snNumber=getSNNumber();
        deviceSn = snNumber;
    }
    //移动到指定位置(8位)
    public void move(int args){
        // isAB records whether the target was positive, so the 8102 stop reply can report it with
        // EVENT_MOVE_END.
        if(args>0){
            isAB = true;
        }else {
            isAB = false;
        }
        // The length argument counts parameter bytes: 8 hex digits make 4 bytes. A negative target
        // is written in two's complement, so -1 gives "ffffffff".
        sendFenBaoGT40(addPrefixSn(4, "0101") + getFormat(8, args));
    }
    //停止移动
    public void pause(){
        sendFenBaoGT40(addPrefixSn(0, "0102"));
    }
    //确认A点位置
    public void confirmA(){
        // confirmA and confirmB share command 0111 and differ only in the selector, 0 or 1; the
        // 8111/8112 reply branch reads this selector back to choose point A or point B.
        sendFenBaoGT40(addPrefixSn(2, "0111") + getFormat(4, 0));
    }
    //确认B点位置
    public void confirmB(){
        sendFenBaoGT40(addPrefixSn(2, "0111") + getFormat(4, 1));
    }
    //循环轨道模式
    public void videoLoop(boolean isLoop){
        // Looping sends 0xfffd as "fffd"; turning looping off sends "0000".
        int status = isLoop?0xfffd:0;
        sendFenBaoGT40(addPrefixSn(2, "0203") + getFormat(4,status ));
    }
    //设置速度
    private void videoSpeed(int speed, int a0, int a1){
        // The parameters total 16 hex digits, matching the declared 8 bytes.
        sendFenBaoGT40(addPrefixSn(8, "0107") + getFormat(8, speed)+ getFormat(4, a0)+ getFormat(4, a1));
    }
    //数据格式化处理
    private String getFormat(int length, int value) {
        // Zero-pads value to length lowercase hex digits. A value that needs more digits is not
        // cut: getFormat(2, 300) gives "12c", which no longer matches the byte count in the
        // header.
        String s = "%0" + length + 'x';
        return String.format(s, value);
    }
    //    设备信息
    public void readDevice(){
        sendFenBaoGT40(addPrefixSn(0, "0002"));
    }
    //电量
    public void batteryGet(){
        sendFenBaoGT40(addPrefixSn(0, "7004"));
    }
    //执行工作
    public void startWork(int circleCount,int delayTime, int pathTime, int startpos){
        // A zero delay marks the run as A-B mode locally before the command is sent.
        if(delayTime ==0){
            isModeAB = true;
        }else {
            isModeAB = false;
        }
        // 2+2+4+4 hex digits give the declared 6 parameter bytes.
        sendFenBaoGT40(addPrefixSn(6, "0201") + getFormat(2, circleCount)+ getFormat(2, delayTime)+ getFormat(4, pathTime)+ getFormat(4, startpos));
    }
    //停止工作
    public void stopWork(){
        sendFenBaoGT40(addPrefixSn(0, "0202"));
    }
    //设置步骤
    public void setStep(int index, int dir, int pathTime, int startPos, int speed, int a0, int a1, int a2){
        // The parameter digits add up to 42, which is the declared 21 bytes.
        sendFenBaoGT40(addPrefixSn(21, "0205") + getFormat(4, index)+ getFormat(2, dir)+ getFormat(8, pathTime)
                + getFormat(8, startPos)+ getFormat(8, speed)+ getFormat(4, a0)+ getFormat(4, a1)+ getFormat(4, a2));
    }
    public void deleteStep(int index){
        sendFenBaoGT40(addPrefixSn(2, "0207") + getFormat(4, index));
    }

    /**
     * Builds the frame header; pause, for example, gives "5a02" + serial + "0000" + "0102". deCode
     * reads replies at the same offsets: serial at 4-20, length at 20-24 and command at 24-28.
     */
    private String  addPrefixSn(int length,String code){
        return prefix+deviceSn+getFormat(4, length)+code;
    }

    @Override
    public void connectStateChange(int connectState) {
        // Only state 16 is reported as connected (1); every other state posts 0.
        super.connectStateChange(connectState);
        // 16: connected
        if( connectState != 16 ) {
            EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_CONNECT_STATE_CHANGE,0L));
        }else{
            EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_CONNECT_STATE_CHANGE, 1L));
        }
    }

    @Override
    public void connect() {
        super.connect();
    }

    @Override
    public void disconnect() {
        super.disconnect();
    }

    public void changeMode(int value) {

    }

    @Override
    public UUID getServiceUUID() {
        // Writes go to ffe1 and notifications come from ffe2, both under this ffe0 service.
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
    public void onNotifityed() {
        Log.e(TAG, "onNotified:" );
    }

    @Override
    public void onDataReceive(byte[] value) {
        // Decoding runs before the raw bytes are logged, so decoded state is already updated when
        // the log line appears.
        analyse(value);
        Log.e(TAG, "onDataReceive: " + ByteUtils1.bytes2HexStr(value));
    }

    /**
     * Reassembles notification packets. The first byte marks a start (40), middle (80), end (C0)
     * or single (00) packet, and the rest is kept as hex in code.
     */
    private void analyse(byte[] bytes) {
        String source = ByteUtils.byteToString(bytes);
        String first = "", second = "", others = "";

        // Packets under 2 bytes and the exact packet C1680040 are ignored and leave the buffer
        // unchanged.
        if (source.length() >= 4 && !source.equals("C1680040") ) {

            first = source.substring(0, 2);
            second = source.substring(2, 4);
            // others keeps everything after the marker byte, second included, so the buffer holds
            // only frame bytes.
            others = source.substring(2);
            switch (first) {
                case "40":
                    // A start packet discards any data still held in the buffer.
                    if ( code == null || code.equals("") ) {
                        code = others;
                    } else {
                        code = others;
                    }
                    break;
                case "80":
                    // A continuation packet appends to whatever the buffer holds, even if no start
                    // packet came before it.
                    code = code + others;
                    break;
                case "C0":
                case "c0":
                    String t=code + others;
                    code = t;
                    // A frame is decoded only when the CRC-16/XMODEM over the whole buffer,
                    // trailing CRC included, gives "0". On a failed check the buffer is kept until a 40
                    // packet starts afresh or a 00 packet clears it.
                    if((MyCRC16MDUtils.CRC16_XMODEM(ByteUtils1.hexStr2Bytes(t))).equals("0")){
                        deCode(code);
                        code = "";
                    }
                    break;
                case "00":
                    // A 00 packet whose second byte is 5a or 55 is taken as a whole frame and
                    // replaces the buffer; any other 00 packet completes the buffered frame.
                    if ( !second.equals("5a") && !second.equals("5A")&& !second.equals("55")) {
                        code = code + others;
                    }else{
                        code = others;
                    }
                    if( !code.equals("") ) {
                        if ( (MyCRC16MDUtils.CRC16_XMODEM(ByteUtils1.hexStr2Bytes(code))).equals("0") ) {
                            deCode(code);
                        }
                    }
                    // The buffer is cleared whether or not the check passed, unlike in the C0
                    // branch.
                    code = "";
                    break;
            }
        }
    }

    //解析射频
    private void deCode(String code) {
        // Frames of 30 hex digits or fewer, which is 15 bytes or less, are ignored; the header
        // alone takes 28 digits.
        if (code.length() <= 30) {
            return;
        }
        // 6003 replies are dropped before the length field is parsed.
        String command = code.substring(24, 28);
        if (command.equals("6003")) {
            return;
        }
        // The length field counts parameter bytes, so param spans paramLen*2 digits from offset
        // 28; if the frame is shorter, substring throws StringIndexOutOfBoundsException. param
        // starts with the same byte as cmd, so the field reads below begin at offset 2.
        int paramLen = Integer.parseInt(code.substring(20, 24), 16);
        String cmd = code.substring(28, 30);
        String param = code.substring(28, paramLen*2+28);
        switch (command) {
            case "8002":
                Log.e(TAG, "deCode: 0x8002 读取设备状态");
                // Fields are skipped only for a 3-byte parameter. More than 36 digits selects the
                // layout with points A and B; otherwise the layout with direction and action
                // counters is used, which reads up to offset 32.
                if (param.length() != 6) {
                    battery = Integer.parseInt(param.substring(2, 4), 16);
                    function = Integer.parseInt(param.substring(4, 6), 16);
                    if (param.length() > 36) {
                        speed = (int) Long.parseLong(param.substring(6, 14), 16);
                        // Divides out the factor 200 that setSpeed applies; 0x000003e8 = 1000
                        // gives 5.
                        speed = speed/200;
                        location = (int) Long.parseLong(param.substring(14, 22), 16);
                        flag = Integer.parseInt(param.substring(22, 24), 16);
                        pointA = (int) Long.parseLong(param.substring(24, 32), 16);
                        pointB = (int) Long.parseLong(param.substring(32, 40), 16);
                    } else {
                        dir = Integer.parseInt(param.substring(6, 8), 16);
                        speed = (int) Long.parseLong(param.substring(8, 16), 16);
                        speed = speed/200;
                        location = (int) Long.parseLong(param.substring(16, 24), 16);
                        action = Integer.parseInt(param.substring(24, 28), 16);
                        actionMax = Integer.parseInt(param.substring(28, 32), 16);
                    }
                }
                EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_SE_RECEIVED_READ_STATUS));
                return;
            case "F001":
                Log.e(TAG, "deCode: 0xF001 设定原点位置");
                return;
            case "F002":
                Log.e(TAG, "deCode: 0xF002 设定原点偏移");
                return;
            case "F004":
                // The whole parameter field, first byte included, is read as one hex number.
                battery = Integer.parseInt(param, 16);
                EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_RECEIVED_POWER_KIND,battery));
                Log.e(TAG, "deCode: 读取电量 battery = " + battery);
                return;
            case "F801":
                // The serial comes from the frame header, not the parameters, and also replaces
                // deviceSn so later frames carry it.
                snNumber = code.substring(4, 20);
                deviceSn = snNumber;
                Log.e(TAG, "deCode: 读取序列号 snNumber = " + snNumber);
                return;
            case "F803":
                dev_model = Integer.parseInt(param.substring(2, 6), 16);
                // getString renders the four bytes at offsets 6-14 as dotted decimal.
                firmWare = getString(param.substring(6, 14));
                dev_version = Long.parseLong(param.substring(14, 22), 16);
                isBootLoader = Integer.parseInt(param.substring(22, 24), 16);
                Log.e(TAG, "deCode: 读设备信息 dev_model = " + dev_model + ", firmWare = " + firmWare + ", dev_version = " + dev_version + ", isBoot = " + isBootLoader);
                return;
            case "F8FF":
                Log.e(TAG, "deCode: 重启设备");
                return;
            case "F8FE":
                Log.e(TAG, "deCode: 恢复出厂设置？");
                return;
            case "F8F0":
                Log.e(TAG, "deCode: 设备重启进入boot loader");
                return;
            case "F8F1":
                Log.e(TAG, "deCode: 下载固件");
                return;
            case "F8F2":
                Log.e(TAG, "deCode: 固件确认升级");
                return;
            case "8101":
                Log.e(TAG, "deCode: 持续移动");
                return;
            case "8102":
                location = (int) Long.parseLong(param.substring(2, 10), 16);
                // Reports isAB as set by the most recent move call.
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_MOVE_END, isAB));
                Log.e(TAG, "deCode: 停止移动 location = " + location + ", isAB = " + isAB);
                return;
            case "8103":
                Log.e(TAG, "deCode: 移动到指定位置");
                return;
            case "8201":
                Log.e(TAG, "deCode: 开始/继续工作 : length = "+param.length());
                // A first parameter byte of 0a returns without changing any field.
                if(cmd.toLowerCase().equals("0a")){

                    return;
                }
                function = Integer.parseInt(param.substring(2, 4), 16);
                dir = Integer.parseInt(param.substring(4, 6), 16);
                // dir 0 sets isModeAB, as a zero delay does in startWork.
                if(dir==0){
                    isModeAB = true;
                }else {
                    isModeAB = false;
                }
                actionMax = Integer.parseInt(param.substring(10, 14), 16);
                return;
            case "8202":
                Log.e(TAG, "deCode: 停止工作");

                return;
            case "8203":
                Log.e(TAG, "deCode: 设置循环次数");
            // 8203 reaches here by falling through, so both set and read replies update loopTime.
            case "8204":
                loopTime = Integer.parseInt(param.substring(2, 6), 16);
                Log.e(TAG, "deCode: 读取循环次数 loopTime = " + loopTime);
                return;
            case "8205":
                Log.e(TAG, "deCode: 设置步骤");
                EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_SE_RECEIVED_SET_STEP));
                // break has the same effect as return here, since nothing follows the switch.
                break;
            case "8206":
                Log.e(TAG, "deCode: 读取步骤");
                return;
            case "8207":
                Log.e(TAG, "deCode: 删除步骤");
                return;
            case "8209":
                Log.e(TAG, "deCode: 设置参数");
                return;
            case "820A":
                Log.e(TAG, "deCode: 读取参数");
                return;
            case "8107":
                Log.e(TAG, "deCode: 设置速度");
            // 8107 falls through, so both set and read speed replies update speed, speedA0 and
            // speedA1.
            case "8108":
                speed = (int) Long.parseLong(param.substring(2, 10), 16);
                speed = speed/200;
                speedA0 = Integer.parseInt(param.substring(10, 14), 16);
                speedA1 = Integer.parseInt(param.substring(14, 18), 16);
                Log.e(TAG, "deCode: 读取速度 speed(除以300) = " + speed + ", a0 = " + speedA0 + ", a1 = " + speedA1);
                break;
            case "8111":
                Log.e(TAG, "deCode: 设置");
            // 8111 falls through. The four digits after the first byte choose point A when zero
            // and point B otherwise, matching the selector that confirmA and confirmB send.
            case "8112":
                if (Integer.parseInt(param.substring(2, 6), 16) == 0) {
                    pointA = (int) Long.parseLong(param.substring(6, 14), 16);
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CONFIRM_A, pointA));
                    Log.e(TAG, "deCode: 读取设置 pointA = " + pointA);
                } else {
                    pointB = (int) Long.parseLong(param.substring(6, 14), 16);
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CONFIRM_B, pointB));
                    Log.e(TAG, "deCode: 读取设置 pointB = " + pointB);
                }
                return;
        }
    }

    /**
     * Turns hex into dotted decimal and skips the first byte. Bytes are signed, so values above
     * 0x7f print as negative. For example, "00010203" gives "1.2.3", because only the byte at
     * index 3 gets no trailing dot.
     */
    private String getString(String hexStr) {
        byte [] byte1 = ByteUtils1.hexStr2Bytes(hexStr);
        String str1 = "";
        for(int i = 0; i<byte1.length;i++){

            String n1 = String.valueOf(byte1[i]);
            if(i==0 ){
            }else if(i==3){
                str1 =str1+ n1;
            }else {
                str1 =  str1+ n1 + ".";
            }
        }
                return str1;
    }
    public void sendFenBaoGT40(String hexStr) {
        Log.d("蓝牙数据", "sendFenBaoGT40--->>>>>: " + hexStr);
        // A "null" in the text comes from a null serial or parameter string; such frames are
        // logged and not sent.
        if (!hexStr.contains("null")) {
            byte[] bytes = MyCRC16MDUtils2.copy4(hexStr);
            // The threshold applies to the hex text before conversion. Up to 34 digits go out in
            // one write; longer frames are split by SubPackUtils.fenBaoSend and written in list
            // order.
            if (hexStr.length() <= 34) {
                bleManager.sendData(this, bytes);
                Log.d("蓝牙数据", "发送数据--->>>>>: " + ByteUtils.byteToString(bytes));
            } else {
                List<String> list = SubPackUtils.fenBaoSend(ByteUtils1.bytes2HexStr(bytes));
                for (String s1 : list) {
                    Log.d("蓝牙数据", "GT40发送数据--->>>>>: " + s1);
                    bleManager.sendData(this, ByteUtils1.hexStr2Bytes(s1));

                }
            }
        } else {
            Log.e("abc", "sendFenBaoGT40: ---》》》》  ---包含null---");
        }
    }

    /**
     * Finds mac among the searched devices, parses its raw scan record and takes bytes 2-10 of the
     * manufacturer data under id 0x504, giving the 16 hex digits that fill the serial slot of each
     * frame header. When nothing matches or parsing throws, the previous static value is returned.
     */
    public String getSNNumber(){
        addressList = bleManager.getAllSearched();
        addressToScanCodeMap = bleManager.getAddressToScanCodeMap();
        for(String address:addressList){
            if(address.equals(mac)){
                try {
                    String encode = addressToScanCodeMap.get(mac);
                    Log.e("holderSlideway","BLECode :"+encode);
                    ScanRecordUtil record = ScanRecordUtil.parseFromBytes(ByteUtils1.hexStr2Bytes(encode));
                    try {
                        String encodeStr = ByteUtils1.bytes2HexStr(Arrays.copyOfRange(record.getManufacturerSpecificData(0x504),2,10));
                        snNumber = encodeStr;
                    } catch (Exception e) {
                        Log.e("holderSlideway","get the snNumber---error1");
                        e.printStackTrace();
                    }
                    Log.e("holderSlideway","get the snNumber---"+snNumber);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("holderSlideway","get the snNumber---error2");
                }
            }
        }
        return snNumber;
    }

}

/*
 * Drives a Bluetooth LE device by building command frames of the form AA AA, a command byte,
 * argument bytes and a trailing CRC byte that CRC.getCrc computes over every byte before it. Only
 * setPoint, deletePoint and startRunDelay send anything, each through the inherited bleManager,
 * and received notifications are only logged. Connection changes go to the superclass first and
 * are then announced on the EventBus with this device's MAC, so subscribers to
 * EVENT_CONNECT_STATE_CHANGE learn of them.
 */
package com.solvidex.yconion.model;

import android.util.Log;

import com.solvidex.yconion.utils.ByteUtils1;
import com.solvidex.yconion.utils.CRC;
import com.solvidex.yconion.utils.MyUsbManager;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class DouYinBill extends Wendingqi{
    private String scanresult;
    public String getScanresult() {
        return scanresult;
    }

    public void setScanresult(String scanresult) {
        this.scanresult = scanresult;
    }

    /**
     * Two-byte header that opens every frame built in this class.
     */
    private  byte[] topByte = new byte[]{(byte)0xaa,(byte)0xaa};
    private  byte[] setPointCmd = new byte[]{(byte)0xa2};//设置功能点
    private  byte[] deletePointCmd = new byte[]{(byte)0xa4};//删除功能点
    private  byte[] startCmd = new byte[]{(byte)0xa5};//开始循环

    public DouYinBill(String name,String mac,String scanresult) {
        this.name = name;
        this.scanresult =scanresult;
        this.mac = mac;
        categoryId = 2;
    }

    @Override
    public void connectStateChange(int connectstatus) {
        super.connectStateChange(connectstatus);
        Log.e("", "connectstatus=="+connectstatus);
        // 16: connected
        if (connectstatus != 16) {
            Log.e("WDPWeebill", "connectStateChange: ");
            stopNotifyInfo();
            EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_CONNECT_STATE_CHANGE,3));
        }else {
            startNotifyInfo();
            EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_CONNECT_STATE_CHANGE,4));
        }
    }

    @Override
    public WeebillPoint getCurrentPoint() {
        return null;
    }

    /**
     * Returns null although the constructor stores a scan result; that value is reachable through
     * getScanresult, whose name differs only in case.
     */
    @Override
    public String getScanResult() {
        return null;
    }


    @Override
    public void setPoint(byte[] data) {
        // For a 3-byte payload d0 d1 d2 the frame is AA AA A2 03 d0 d1 d2 plus the CRC of those
        // seven bytes, eight bytes in all. The length is cast to byte, so a 256-byte payload would
        // be announced as 00.
        byte[] b2 = new byte[]{(byte) data.length};
        byte[] target = MyUsbManager.mergeBytes(topByte,setPointCmd);
        target = MyUsbManager.mergeBytes(target,b2);
        target = MyUsbManager.mergeBytes(target,data);
        byte crc = CRC.getCrc(target,target.length);
        target = MyUsbManager.mergeBytes(target,new byte[]{crc});
        Log.e("", "sendData=="+ByteUtils1.toHexString(target));
        bleManager.sendData(this,target);
    }

    @Override
    public void deletePoint(byte[] data) {
        // Same layout as setPoint with command A4: a 2-byte payload gives AA AA A4 02 p0 p1 and a
        // CRC over those six bytes.
        byte[] b2 = new byte[]{(byte) data.length};
        byte[] target = MyUsbManager.mergeBytes(topByte,deletePointCmd);
        target = MyUsbManager.mergeBytes(target,b2);
        target = MyUsbManager.mergeBytes(target,data);
        byte crc = CRC.getCrc(target,target.length);
        target = MyUsbManager.mergeBytes(target,new byte[]{crc});
        Log.e("", "sendData=="+ByteUtils1.toHexString(target));
        bleManager.sendData(this,target);
    }

    @Override
    public void takePhoto() {

    }

    @Override
    public void startManualOperationFocus() {

    }

    @Override
    public void takeVideo() {

    }

    @Override
    public void readVersion() {

    }

    @Override
    public void moveToPoint(int speed, int direction) {

    }

    @Override
    public void stopAll() {

    }

    @Override
    public void moveToPoint(WeebillPoint point) {

    }

    @Override
    public void moveToPoint(WeebillPoint point, WeebillPoint endPoint,int speed) {

    }

    @Override
    public void moveWheel(int wheel,int direction, int speed) {

    }

    @Override
    public void moveToPoint(WeebillPoint point, int speed) {

    }

    @Override
    public void reset() {

    }

    @Override
    public void changeFocusValue(int value) {

    }

    @Override
    public void isSetFocus(boolean isSetFocus) {

    }

    @Override
    public void sendTest(int type) {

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
    public void setIsRun(boolean run) {

    }

    @Override
    public void stopMoveX() {

    }

    @Override
    public void stopMoveY() {

    }

    @Override
    public void stopMoveZ() {

    }

    @Override
    public void changeMode(int changeMode,int value) {

    }

    @Override
    public void resetchangeMode() {

    }


    @Override
    public void setFocus(int i, int value) {

    }

    @Override
    public void setMinFocus() {

    }

    @Override
    public void setMaxFocus() {

    }

    @Override
    public UUID getServiceUUID() {
        // Service, write and notify characteristics are the 16-bit IDs FFE0, FFE1 and FFE2
        // expanded with the standard Bluetooth base UUID.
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

        Log.e("", "receiveData=="+ByteUtils1.bytes2HexStr(data));

    }

    @Override
    public void startNotifyInfo() {

    }

    @Override
    public void stopNotifyInfo() {

    }

    @Override
    public void onNotifityed() {
    }

    @Override
    public void setDelayParameter(int wordCount, int lineSpace, int speed) {

    }

    @Override
    public void startRunDelay(boolean reverseMove, int rollTime) {
        // After A5 comes the fixed byte 02, then 0E when reverseMove is true or 0F otherwise, then
        // rollTime as one byte, then the CRC. A forward run with rollTime 10 becomes AA AA A5 02
        // 0F 0A plus a CRC over those six bytes; rollTime keeps only its low 8 bits, so 300 is
        // sent as 2C.
        byte[] direction = new byte[]{0x02};
        byte[] target = MyUsbManager.mergeBytes(topByte,startCmd);
        target = MyUsbManager.mergeBytes(target,direction);
        if (reverseMove){
            byte[] bool = new byte[]{(byte)0x0e};
            target = MyUsbManager.mergeBytes(target,bool);
        }else {
            byte[] bool = new byte[]{(byte)0x0f};
            target = MyUsbManager.mergeBytes(target,bool);
        }
        byte[] b2 = new byte[]{(byte) rollTime};
        target = MyUsbManager.mergeBytes(target,b2);
        byte crc = CRC.getCrc(target,target.length);
        target = MyUsbManager.mergeBytes(target,new byte[]{crc});
        Log.e("", "sendData=="+ByteUtils1.toHexString(target));
        bleManager.sendData(this,target);
    }
}

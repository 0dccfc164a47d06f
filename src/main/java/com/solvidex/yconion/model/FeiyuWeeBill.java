/*
 * Drives a gimbal over BLE by building framed, CRC-checked command packets and tracking the angles
 * it reports. Command methods set the shared tag, cmd, cmdtype, mesNum, length and content fields,
 * then call sendCmd, which assembles the frame and passes it to bleManager. moveWheel stores
 * joystick speeds and starts MoveRunnable on a pool thread, which resends a speed frame every 100
 * ms until the stop methods zero all three speeds. Incoming notifications go through onDataReceive
 * to readAngle, which updates x, y and z for getCurrentPoint and the getters.
 */
package com.solvidex.yconion.model;

import android.util.Log;

import com.solvidex.manager.ThreadPoolManager;
import com.solvidex.yconion.utils.ByteUtils1;
import com.solvidex.yconion.utils.CRC;
import com.solvidex.yconion.utils.MyUsbManager;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class FeiyuWeeBill extends Wendingqi {
	private  String scanresult;
	/**
	 * Prepended by sendCmd after the CRC is computed, so the header is not covered by the CRC.
	 */
	private byte[] top = new byte[]{(byte) 0xA5, 0x5A};//包头
	private byte[] from = new byte[]{0x03};
	private byte[] tag = new byte[]{0x00};
	private byte[] cmdtype = new byte[]{0x00};
	/**
	 * Stays 0x00: every method that assigns it writes 0x00, and reset and the speed commands leave
	 * it as it is.
	 */
	private byte[] mesNum = new byte[]{0x00};
	/**
	 * Two bytes, low byte first, supplied by each command rather than computed from content, so it
	 * must be kept in step with content by hand.
	 */
	private  byte[] length;//内存长度
	private  byte[] cmd;
	private  byte[] content;
	/**
	 * Angles from the latest 0x1E notification; they stay 0 until one arrives.
	 */
	private int x,y,z;
	private int xSpeed, ySpeed, zSpeed;


	public FeiyuWeeBill(String name, String mac,String scanresult) {
		this.name = name;
		this.scanresult=scanresult;
		this.mac = mac;
		categoryId = 2;
	}
	public String getScanresult() {
		return scanresult;
	}

	public void setScanresult(String scanresult) {
		this.scanresult = scanresult;
	}
	/**
	 * One instance is reused; its isRun flag decides whether moveWheel submits it again.
	 */
	private MoveRunnable moveRunnable = new MoveRunnable();


	@Override
	public void moveToPoint(int index, int time) {
		Log.e("", "time===" + time+"index=="+index);
		tag = new byte[]{0x09};
		cmd = new byte[]{0x7f};
		cmdtype = new byte[]{0x20};
		mesNum = new byte[]{0x00};
		length = new byte[]{0x04, 0x00};
		// Point index, a fixed 0x01, then time as 16 bits low byte first; time 300 gives 0x2C,
		// 0x01, and bits above 16 are dropped.
		content = new byte[]{MyUsbManager.intToByte(index), 0x01, (byte) (time & 0xff), (byte) ((time & 0xff00) >> 8)};
		sendCmd(cmd, content, length);

	}

	@Override
	public void moveToPoint(WeebillPoint point, int time) {

	}

	@Override
	public void moveToPoint(WeebillPoint point, WeebillPoint currentPoint, int time) {

	}

	@Override
	public void setPoint(byte[] time) {
		// The video point goes first, then after a 200 ms pause on the calling thread the delay
		// point; an interrupt only cuts the pause short, and the delay point is still sent.
		setVideoPoint(time);
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		setDelayPoint(time);
	}

	@Override
	public void moveToPoint(WeebillPoint pt) {

	}

	@Override
	public void setDelayParameter(int Currentcount, int Totalcount, int time) {
		tag = new byte[]{0x09};
		// -122 is 0x86 as a signed byte, shared by three delay subcommands chosen by content's
		// first byte: 0x01 here, 0x02 in setDelayPoint, 0x03 in startRunDelay.
		cmd = new byte[]{-122};
		cmdtype = new byte[]{0x20};
		mesNum = new byte[]{0x00};
		length = new byte[]{0x06, 0};
		// Currentcount and time are cut to one byte; Totalcount goes low byte first, so 500 gives
		// 0xF4, 0x01.
		content = new byte[]{0x01, (byte) Currentcount, (byte) (Totalcount & 0xff), (byte) ((Totalcount & 0xff00) >> 8), (byte) time, 0x00};
		sendCmd(cmd, content, length);
	}

	@Override
	public void startRunDelay(boolean isOpen, int time) {
		tag = new byte[]{0x09};
		cmd = new byte[]{-122};
		cmdtype = new byte[]{0x20};
		mesNum = new byte[]{0x00};
		length = new byte[]{0x06, 0};
		content = new byte[]{0x03, (byte) (isOpen ? 1 : 0), (byte) (time & 0xff), (byte) ((time & 0xff00) >> 8), 0x00, 0x00};
		sendCmd(cmd, content, length);
	}


	private void setDelayPoint(byte[] time) {
		tag = new byte[]{0x09};
		cmd = new byte[]{-122};
		cmdtype = new byte[]{0x20};
		mesNum = new byte[]{0x00};
		length = new byte[]{0x06, 0};
		content = new byte[]{0x02};
		// The declared length of 6 matches content only when time holds one byte: 1 + 1 + 4 = 6.
		content = MyUsbManager.mergeBytes(content, time);
		content = MyUsbManager.mergeBytes(content, new byte[]{0x00, 0x00, 0x00, 0x00});
		sendCmd(cmd, content, length);
	}

	private void setVideoPoint(byte[] time) {
		tag = new byte[]{0x09};
		cmd = new byte[]{0x7f};
		cmdtype = new byte[]{0x20};
		mesNum = new byte[]{0x00};
		length = new byte[]{0x04, 0x00};
		// Length 4 likewise holds only for a one-byte time followed by three zero bytes.
		content = MyUsbManager.mergeBytes(time, new byte[]{0x00, 0x00, 0x00});
		sendCmd(cmd, content, length);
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
	public void isSetFocus(boolean b) {

	}

	@Override
	public void setIsRun(boolean b) {
	}


	@Override
	public void setFocus(int beginFocus, int endFocus) {

	}

	@Override
	public void setMinFocus() {

	}

	@Override
	public void setMaxFocus() {

	}

	@Override
	public void takePhoto() {

	}

	@Override
	public void takeVideo() {

	}

	@Override
	public void changeMode(int speed, int focus) {

	}

	@Override
	public void moveWheel(int xSpeed, int ySpeed, int zSpeed) {
		this.xSpeed = xSpeed;
		this.ySpeed = ySpeed;
		this.zSpeed = zSpeed;
		startMoveRunnable();
	}

	@Override
	public void readVersion() {

	}

	@Override
	public void resetchangeMode() {

	}

	@Override
	public void sendTest(int value) {

	}

	@Override
	public WeebillPoint getCurrentPoint() {
		return new WeebillPoint(x, y, z);
	}

	@Override
	public void startManualOperationFocus() {
	}

	@Override
	public void stopAll() {
	}

	@Override
	public void reset() {
		cmd = new byte[]{0x33};
		tag = new byte[]{0x02};
		cmdtype = new byte[]{0x20};
		content = new byte[]{};
		length = new byte[]{0x00, 0x00};
		sendCmd(cmd, content, length);
	}

	@Override
	public void stopMoveX() {
		// All three speeds are cleared, so MoveRunnable leaves its loop after its current sleep; a
		// zero-speed frame is also sent at once.
		xSpeed = 0;
		ySpeed = 0;
		zSpeed = 0;
		moveWillBySpeedRocker();
	}

	@Override
	public void stopMoveY() {
		xSpeed = 0;
		ySpeed = 0;
		zSpeed = 0;
		moveWillBySpeedRocker();
	}

	@Override
	public void stopMoveZ() {
		xSpeed = 0;
		ySpeed = 0;
		zSpeed = 0;
		// Sends the mode 0x01 frame, since only that mode carries the Z speed.
		stopZSpeed();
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
	public void startNotifyInfo() {
	}

	@Override
	public void stopNotifyInfo() {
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
		readAngle(data);
	}

	private void readAngle(byte[] data) {
		// Frames shorter than 5 bytes throw on this check, and 0x1E frames need at least 16 bytes.
		if (data[4] == 0x1E) {
			// Each value is 16 bits low byte first; the high byte keeps its sign, so 0x10, 0xFF
			// gives -240 and results span -32768 to 32767.
			x = (data[14] & 0xff |data[15] << 8 );
			z = (data[12] & 0xff | data[13] << 8);
			y = (data[10] & 0xff | data[11] << 8);
		}
	}

	@Override
	public void onNotifityed() {

	}

	//发送广播
	@Override
	public void connectStateChange(int state) {
		super.connectStateChange(state);
		// Any state other than 16 counts as a disconnect; the notify methods do nothing here, so
		// only the posted event differs.
		if (state != 16) {//连接断开
			Log.e("WDPWeebill", "connectStateChange: ");
			stopNotifyInfo();
			EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_CONNECT_STATE_CHANGE, 3L));
		} else {//连接成功
			startNotifyInfo();
			EventBus.getDefault().post(new EventBusMessage(mac, EventBusMessage.EVENT_CONNECT_STATE_CHANGE, 4L));
		}
	}

	private void sendCmd(byte[] cmd, byte[] content, byte[] length) {
		// Frame order is from, tag, cmd, cmdtype, mesNum, two length bytes, content, CRC; tag,
		// cmdtype and mesNum come from the fields.
		byte[] cmdmessage = MyUsbManager.mergeBytes(from, tag);
		cmdmessage = MyUsbManager.mergeBytes(cmdmessage, cmd);
		cmdmessage = MyUsbManager.mergeBytes(cmdmessage, cmdtype);
		cmdmessage = MyUsbManager.mergeBytes(cmdmessage, mesNum);
		cmdmessage = MyUsbManager.mergeBytes(cmdmessage, length);
		cmdmessage = MyUsbManager.mergeBytes(cmdmessage, content);
		// The CRC covers the from byte through content and is appended low byte first.
		int value = CRC.feiYuCrc(cmdmessage);
		cmdmessage = MyUsbManager.mergeBytes(cmdmessage, new byte[]{(byte) (value & 0xff), (byte) ((value & 0xff00) >> 8)});
		cmdmessage = MyUsbManager.mergeBytes(top, cmdmessage);
		Log.e("", ByteUtils1.toHexString(cmdmessage));
		bleManager.sendData(this,cmdmessage);

	}

	private void startMoveRunnable() {
		if (!moveRunnable.isRun) {
			ThreadPoolManager.getNormalThreadPoolProxy().execute(moveRunnable);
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

				// Cleared after the loop so the next moveWheel submits the runnable again.
				isRun = false;
			}
		}
	}


	//飞宇云台
	private void moveWillBySpeedRocker() {
		// Speed frames use tag and cmdtype 0x00, unlike the 0x09/0x20 point and delay commands.
		tag = new byte[]{0x00};
		cmdtype = new byte[]{0x00};
		cmd = new byte[]{0x0e};
		// With zero Z, mode 0x00 carries X then Y; otherwise mode 0x01 carries only Z. Speeds are
		// 16 bits low byte first, so -100 gives 0x9C, 0xFF.
		if (zSpeed == 0) {
			content = new byte[]{0x00, (byte) (xSpeed & 0xff), (byte) ((0xff00 & xSpeed) >> 8),
					(byte) (ySpeed & 0xff), (byte) ((0xff00 & ySpeed) >> 8)};
		} else {
			content = new byte[]{0x01, (byte) (zSpeed & 0xff), (byte) ((0xff00 & zSpeed) >> 8), 0x00, 0x00};
		}

		length = new byte[]{0x05, 0x00};

		sendCmd(cmd, content, length);

	}


	private void stopZSpeed() {

		tag = new byte[]{0x00};
		cmdtype = new byte[]{0x00};
		cmd = new byte[]{0x0e};
		content = new byte[]{0x01, 0x00, 0x00, 0x00, 0x00};
		length = new byte[]{0x05, 0x00};
		sendCmd(cmd, content, length);

	}

}

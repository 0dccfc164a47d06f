/*
 * Models a light controlled over a socket connection, keeping its color, channel and effect state
 * in the inherited fields and in an effect table. The send methods encode that state into frames:
 * two 0xCC bytes, a command byte, a length byte, the payload and a one-byte sum. They pass the
 * frames to the shared NetworkSocketManager. Incoming bytes arrive through onDataReceive and are
 * reassembled by the inner DataAnalyser into frames starting with two 0xAA bytes. onPacketFound
 * then writes each payload into the same state and posts an EventBus page-change event.
 */
package com.solvidex.yconion.model.toastlight;

import android.util.Log;

import com.inuker.bluetooth.library.utils.ByteUtils;
import com.solvidex.yconion.network.NetworkSocketManager;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the socket listener so the manager's connection and data callbacks land on this
 * object once connectDevice registers it.
 */
public class Light extends RootDevice implements NetworkSocketManager.OnSockerListener {

    // The light's own address by default; a setting, so another address (e.g. a local stand-in) can be used.
    public static String ServiceIP = "192.168.4.2";
    public static int ServicePort = 5000;

    /**
     * Time of the last non-forced send, shared by all four throttled send methods. A normal send
     * of any kind within 100 ms of the previous one is dropped.
     */
    private long lastTime = 0;

    private NetworkSocketManager networkSocketManager;
    private final DataAnalyser mAnalyser = new DataAnalyser();
    /**
     * Nine slots indexed from zero, while each bean's first argument is its one-based effect id.
     * initEffect and initFromData overwrite entries with values read from the light.
     */
    EffectBean[] effects = new EffectBean[]{
            new EffectBean(1, -1, 5, 6, 40
            ), new EffectBean(2, -1, 4, 5, 30

    ), new EffectBean(3, -1, 3, 4, 20

    ), new EffectBean(4, -1, 2, 3, 10

    ), new EffectBean(5, -1, 6, 7, 50

    ), new EffectBean(6, -1, 7, 8, 60

    ), new EffectBean(7, -1, 7, 8, 80

    ), new EffectBean(8, -1, 1, 2, 90

    ), new EffectBean(9, -1, 1, 2, 90

    )};


    /**
     * Last values put on the wire per command. A send happens only when a current value differs,
     * and a forced send resets these to -1 so the comparison fails.
     */
    private int lastColorTemperature = -1;
    private int lastColorCompensate = -1;
    private int lastColorLight = -1;

    private int lRed = -1;
    private int lGreen = -1;
    private int lBlue = -1;
    private int lWarm = -1;
    private int lWhite = -1;

    private int lastColorHue = -1;
    private int lastColorSaturation = -1;
    private int lastColorLight2 = -1;

    /**
     * Copies the static ServiceIP and ServicePort once, so changing them later affects only lights
     * created afterwards.
     */
    public Light() {
        address = ServiceIP;
        port = ServicePort;
        networkSocketManager = NetworkSocketManager.getInstance();
        Log.e("abc", "new Light()");
    }

    /**
     * Payload of command 0xA7: channel, then group. Shorter payloads leave both unchanged.
     */
    public void initChannel(byte[] data) {
        if (data.length < 2) {
            return;
        }
        channel = data[0];
        group = data[1];
    }

    /**
     * Payload of 0xA5: one-based effect id, fps as two big-endian bytes, interval as an unsigned
     * byte, then light. With fewer than five bytes or an id outside 1..9, nothing changes.
     * Otherwise, e.g. bytes 03 00 1E 05 40 store id 3, fps 30, interval 5, light 64 in slot 2,
     * which becomes the current effect.
     */
    public void initEffect(byte[] data) {
        if (data.length < 5 || data[0] < 1 || data[0] > effects.length) {
            return;
        }
        effects[data[0] - 1] = new EffectBean(
                data[0], -1,
                ((data[1] << 8) | (data[2] & 0xFF)),
                data[3] & 0xFF,
                data[4]
        );
        currentEffect = data[0] - 1;
    }

    /**
     * Payload of 0xA4 in the order sendRGBCW writes it: red, green, blue, C, W.
     */
    public void initColorRGB(byte[] data) {
        if (data.length < 5) {
            return;
        }
        colorR = data[0];
        colorG = data[1];
        colorB = data[2];
        colorC = data[3];
        colorW = data[4];
    }

    /**
     * Payload of 0xA3: hue as two big-endian bytes, then saturation and colorLight2. Bytes 01 2C
     * give 256 | 44 = 300, the inverse of the split in sendColorHue.
     */
    public void initColorHue(byte[] data) {
        if (data.length < 4) {
            return;
        }
        colorHue = ((data[0] << 8) | (data[1] & 0xFF));
        colorSaturation = data[2];
        colorLight2 = data[3];
    }

    /**
     * Payload of 0xA2 in the order sendColorTemp writes it: temperature, compensation, colorLight.
     */
    public void initColorTemp(byte[] data) {
        if (data.length < 3) {
            return;
        }
        colorTemperature = data[0];
        colorCompensate = data[1];
        colorLight = data[2];
    }

    /**
     * Full-state payload of 0xA0: a fixed 16-byte header of page, language, channel, group, the
     * three color-temperature values, hue (two bytes), saturation, colorLight2 and the five RGBCW
     * bytes. Anything shorter is ignored entirely.
     */
    public void initFromData(byte[] data) {
        if (data.length < 16) {
            return;
        }

        showPage = data[0];
        lanage = data[1];
        channel = data[2];
        group = data[3];

        colorTemperature = data[4];
        colorCompensate = data[5];
        colorLight = data[6];
        colorHue = (data[7] << 8) | (data[8] & 0xFF);
        colorSaturation = data[9];
        colorLight2 = data[10];

        colorR = data[11];
        colorG = data[12];
        colorB = data[13];
        colorC = data[14];
        colorW = data[15];

        // Four-byte effect records follow the header (fps high, fps low, interval, light) with no
        // id of their own, so slot j gets id j + 1. At most nine are read, and a trailing partial
        // record is skipped; a 52-byte payload fills all nine slots.
        for (int i = 16; i + 3 < data.length && (i - 16) / 4 < effects.length; i += 4) {
            int j = (i - 16) / 4;
            effects[j] = new EffectBean(j + 1, -1,
                    (data[i] << 8) | (data[i + 1] & 0xFF),
                    (data[i + 2] & 0xFF),
                    data[i + 3]
            );
        }

    }

    /**
     * The super call switches currentEffect unless index is -1, and here -1 also means "use the
     * current slot". Any of fps, interval or light passed as -1 is left as stored, and an
     * out-of-range index skips the slot update.
     */
    @Override
    public void setCurrentEffect(int index, int fps, int interval, int light) {
        super.setCurrentEffect(index, fps, interval, light);

        if (index == -1) {
            index = currentEffect;
        }

        if (index >= 0 && index < effects.length) {
            if (fps != -1) {
                effects[index].setFps(fps);
            }
            if (interval != -1) {
                effects[index].setInterval(interval);
            }
            if (light != -1) {
                effects[index].setLight(light);
            }
        }
    }

    @Override
    public EffectBean getCurrentEffectInfo() {
        return effects[currentEffect];
    }

    /**
     * Unpacks hue from bits 8 to 23 and saturation from bits 0 to 7, e.g. 0x012C50 gives hue 300
     * and saturation 80; colorLight2 is not touched.
     */
    public void setColorHVS(long hvs) {
        this.colorHue = (int) ((hvs >> 8) & 0xFFFF);
        this.colorSaturation = (int) (hvs & 0xFF);
    }

    /**
     * Fills an empty slot with a new bean whose id is the index given; an existing bean is updated
     * in place and keeps its id.
     */
    public void setEffect(int index, int fps, int interval, int light) {
        if (index >= 0 && index < effects.length) {
            EffectBean effectBean = new EffectBean(index, -1, fps, interval, light);
            if (effects[index] == null) {
                effects[index] = effectBean;
            } else {
                effects[index].setFps(fps);
                effects[index].setInterval(interval);
                effects[index].setLight(light);
            }
        }
    }

    /**
     * Out-of-range indexes get a fresh all-zero bean that is not stored in the table.
     */
    public EffectBean getEffect(int index) {
        if (index >= 0 && index < effects.length) {
            return effects[index];
        } else {
            return new EffectBean(0, -1, 0, 0, 0);
        }
    }

    /**
     * Returns the table array itself, so writes by the caller change this light's effects.
     */
    public EffectBean[] getEffects() {
        return effects;
    }

    /**
     * The listener is registered before connecting so the connection callbacks reach this object.
     */
    @Override
    public void connectDevice() {
        networkSocketManager.setListener(this);
        networkSocketManager.connectService(address, port);
    }

    @Override
    public void disconnectDevice() {
        Log.e("Light", "disconnectDevice()");
        networkSocketManager.disConnect();
    }

    /* packet head
     *   2 bytes head
     *	 1 byte command
     *	 1 byte parameters length
     */
    private byte[] getCmdData(byte cmdByte, byte[] data) {
        // The length byte counts the payload plus the trailing sum byte, so a frame is always
        // payload + 5 bytes, and a null payload gives five bytes.
        int payloadLength = data != null ? data.length : 0;
        byte[] dataResult = new byte[payloadLength + 5];
        dataResult[0] = (byte) 0xCC;
        dataResult[1] = (byte) 0xCC;
        dataResult[2] = cmdByte;
        dataResult[3] = (byte) (payloadLength + 1);
        if (payloadLength > 0) {
            System.arraycopy(data, 0, dataResult, 4, payloadLength);
        }
        // Adds every preceding byte modulo 256. For synData the frame CC CC C0 01 sums to 601,
        // whose low byte 0x59 becomes the last byte.
        byte sum = 0;
        for (int i = 0; i < dataResult.length - 1; i++) {
            sum = (byte) ((sum + dataResult[i]) & 0xFF);
        }
        dataResult[dataResult.length - 1] = sum;
        return dataResult;
    }

    /**
     * Command 0xC0 with no payload; onServiceConnected sends it right after connecting.
     */
    @Override
    public void synData() {
        sendData(getCmdData((byte) 0xC0, null));
    }

    @Override
    public void sendColorTemp(boolean force) {
        // A forced send skips the 100 ms throttle and clears the last-sent values, so the frame
        // goes out even when nothing changed. It does not update lastTime, so it never delays the
        // next normal send.
        if (!force) {
            long nowTime = new Date().getTime();
            if (nowTime - lastTime < 100) {
                return;

            }
            lastTime = nowTime;
        } else {
            lastColorTemperature = -1;
            lastColorCompensate = -1;
            lastColorLight = -1;
        }
        int colorTemperature = getColorTemperature();
        int colorCompensate = getColorCompensate();
        int colorLight = getColorLight();
        Log.e("Light", "【" + lastColorHue + ", " + lastColorSaturation + ", " + lastColorLight2 + "】-【"
                + colorTemperature + ", " + colorCompensate + ", " + colorLight + "】");
        // A frame is built only when one of the three values changed, and the last-sent copies are
        // updated after sending.
        if (lastColorTemperature != colorTemperature ||
                lastColorCompensate != colorCompensate ||
                lastColorLight != colorLight) {
            sendData(getCmdData((byte) 0xA2,
                    new byte[]{(byte) colorTemperature, (byte) colorCompensate, (byte) colorLight}
            ));
            Log.e("CCT", "CCT指令发送成功了: ");
            lastColorTemperature = colorTemperature;
            lastColorCompensate = colorCompensate;
            lastColorLight = colorLight;
        }

    }

    @Override
    public void sendRGBCW(boolean force) {

        // Same throttle and force rules as sendColorTemp, with the same shared lastTime.
        if (!force) {
            long nowTime = new Date().getTime();
            if (nowTime - lastTime < 100) {
                return;
            }
            lastTime = nowTime;
        } else {
            lRed = -1;
            lGreen = -1;
            lBlue = -1;
            lWarm = -1;
            lWhite = -1;
        }

        int colorR = getColorR();
        int colorG = getColorG();
        int colorB = getColorB();
        int colorC = getColorC();
        int colorW = getColorW();
        if (lRed != colorR || lGreen != colorG || lBlue != colorB || lWarm != colorC || lWhite != colorW) {
            sendData(getCmdData((byte) 0xA4,
                    new byte[]{(byte) colorR, (byte) colorG, (byte) colorB, (byte) colorC, (byte) colorW}
            ));
            lRed = colorR;
            lGreen = colorG;
            lBlue = colorB;
            lWarm = colorC;
            lWhite = colorW;
        }
    }

    @Override
    public void sendColorHue(boolean force) {
        if (!force) {
            long nowTime = new Date().getTime();
            if (nowTime - lastTime < 100) {
                return;
            }
            lastTime = nowTime;
        } else {
            lastColorHue = -1;
            lastColorSaturation = -1;
            lastColorLight2 = -1;
        }
        int colorHue = getColorHue();
        int colorSaturation = getColorSaturation();
        int colorLight2 = getColorLight2();
        Log.e("Light", "【" + lastColorHue + ", " + lastColorSaturation + ", " + lastColorLight2 + "】-【"
                + colorHue + ", " + colorSaturation + ", " + colorLight2 + "】");
        if (lastColorHue != colorHue ||
                lastColorSaturation != colorSaturation ||
                lastColorLight2 != colorLight2) {
            // Hue can exceed one byte, so it goes out as two big-endian bytes; 300 becomes 01 2C.
            sendData(getCmdData((byte) 0xA3,
                    new byte[]{(byte) ((colorHue >> 8) & 0xFF), (byte) (colorHue & 0xFF), (byte) colorSaturation, (byte) colorLight2}
            ));
            Log.d("HSI", "HSI指令发送成功了: ");
            lastColorHue = colorHue;
            lastColorSaturation = colorSaturation;
            lastColorLight2 = colorLight2;
        }
    }

    @Override
    public void sendChannelChange(int channel, int group) {
        // Sent on every call, without throttling or comparison with earlier values.
        sendData(getCmdData((byte) 0xA7,
                new byte[]{(byte) channel, (byte) group}
        ));
    }

    /**
     * Last light value sent for an effect; only this field is compared, so a change to fps,
     * interval or effect alone goes out only when forced.
     */
    private int lastEffectLight = -1;

    @Override
    public void sendEffect(boolean force) {
        if (!force) {
            long nowTime = new Date().getTime();
            if (nowTime - lastTime < 100) {
                return;
            }
            lastTime = nowTime;
        } else {
            lastEffectLight = -1;
        }
        EffectBean effect = getEffect(getCurrentEffect());
        if (lastEffectLight != effect.getLight()) {
            // Payload: effect id, fps as two big-endian bytes, interval, light, the same layout
            // initEffect reads back.
            sendData(getCmdData((byte) 0xA5,
                    new byte[]{(byte) effect.getEffectID(), (byte) ((effect.getFps() >> 8) & 0xFF), (byte) (effect.getFps() & 0xFF), (byte) effect.getInterval(), (byte) effect.getLight()}
            ));
            Log.d("Effect-Switch", "Effect指令发送成功了");
            lastEffectLight = effect.getLight();
        }
    }

    /**
     * Frames are handed to the socket manager only when it exists.
     */
    public void sendData(byte[] data) {
        if (networkSocketManager != null) {
            networkSocketManager.sendData(data);
        }

    }

    public void onPacketFound(byte[] data) {
        if (data.length < 4) {
            return;
        }
        byte cmd = data[2];
        // data[3] counts the payload plus the sum byte, so one less is the payload size. For AA AA
        // A2 04 t c l s, three bytes are copied from index 4 and the sum byte is left out.
        int cmdDataLength = data[3] - 1;
        // Rejects a length byte below one or one pointing past the received frame.
        if (cmdDataLength < 0 || 4 + cmdDataLength > data.length) {
            return;
        }
        byte[] cmdData = new byte[cmdDataLength];
        System.arraycopy(data, 4, cmdData, 0, cmdDataLength);
        Log.e("SOCKET", "receive : " + ByteUtils.byteToString(data));

        // Each known command updates state and posts EVENT_SHOWPAGE_CHANGE. 0xA0 takes showPage
        // from its payload, while the others set a fixed page first, and they post even when their
        // init method ignored a short payload. Other commands are dropped.
        switch (cmd & 0xFF) {
            case 0xA0:
                initFromData(cmdData);
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SHOWPAGE_CHANGE, getShowPage()));

                break;
            case 0xA2:
                setShowPage(2);
                initColorTemp(cmdData);
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SHOWPAGE_CHANGE, getShowPage()));

                break;
            case 0xA3:
                setShowPage(3);
                initColorHue(cmdData);
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SHOWPAGE_CHANGE, getShowPage()));

                break;
            case 0xA4:
                setShowPage(4);
                initColorRGB(cmdData);
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SHOWPAGE_CHANGE, getShowPage()));

                break;
            case 0xA5:
                setShowPage(5);
                initEffect(cmdData);
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SHOWPAGE_CHANGE, getShowPage()));

                break;
            case 0xA7:
                setShowPage(7);
                initChannel(cmdData);
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SHOWPAGE_CHANGE, getShowPage()));

                break;
        }

    }

    /**
     * On connect this light becomes the shared current device, then requests a full state sync
     * before announcing the new status.
     */
    @Override
    public void onServiceConnected() {
        isConnected = true;
        curDevice = this;

        synData();
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CONNECTSTATUS_CHANGE, this));
        Log.e("Light", "onServiceConnected");

    }

    /**
     * Disconnecting and connecting both clear isConnected and post the same status event with this
     * light.
     */
    @Override
    public void onServiceDisconnected() {
        isConnected = false;
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CONNECTSTATUS_CHANGE, this));
        Log.e("Light", "onServiceDisconnected");
    }

    @Override
    public void onServiceConnecting() {
        isConnected = false;
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CONNECTSTATUS_CHANGE, this));
        Log.e("Light", "onServiceConnecting");
    }

    /**
     * Chunks may split or join frames; the analyser keeps partial frames across calls.
     */
    @Override
    public void onDataReceive(byte[] data) {
        mAnalyser.analyse(data);
    }

    /**
     * Byte-at-a-time frame assembler. State 0 waits for 0xAA, state 1 needs a second 0xAA, and
     * from state 2 bytes are stored until the length taken from byte 3 is reached. It holds at
     * most 512 bytes.
     */
    private class DataAnalyser {
        final int buffLength = 512;
        final byte[] mmData = new byte[buffLength];
        int mmReceivedLength = 0;
        int mmExpectedLength = buffLength;

        private void reset() {
            mmReceivedLength = 0;
            mmExpectedLength = buffLength;
        }

        /* packet head
         *   2 bytes head
         *	 1 byte command
         *	 1 byte parameters length
         */
        private void analyse(byte[] data) {
            for (int i = 0; i < data.length; i++) {

                if (mmReceivedLength > 1 && mmReceivedLength < buffLength) {
                    mmData[mmReceivedLength] = data[i];
                    // The length byte counts payload plus sum, so the whole frame is 4 + that
                    // value; 04 gives an eight-byte frame.
                    if (mmReceivedLength == 3) {
                        int payloadLength = data[i];
                        mmExpectedLength = 4 + payloadLength;
                    }
                    mmReceivedLength++;
                    // The buffer is reset before the callback, so the next byte starts a new
                    // frame.
                    if (mmReceivedLength == mmExpectedLength) {
                        byte[] tmpData = new byte[mmReceivedLength];
                        System.arraycopy(mmData, 0, tmpData, 0, tmpData.length);
                        reset();
                        onPacketFound(tmpData);
                    }
                } else if (mmReceivedLength == 1) {
                    if (data[i] == (byte) 0xAA) {
                        mmData[1] = data[i];
                        mmReceivedLength = 2;
                    } else {
                        mmReceivedLength = 0;
                    }
                } else {
                    if (data[i] == (byte) 0xAA) {
                        mmData[0] = data[i];
                        mmReceivedLength = 1;
                    } else if (mmReceivedLength >= buffLength) {
                        reset();
                    }
                }
            }
        }
    }
}

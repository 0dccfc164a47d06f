/*
 * A bound Android service that connects over TCP to ServiceIP:ServicePort on each bind, joins
 * incoming bytes into framed packets and builds outgoing command frames. Each connectService bumps
 * mGeneration and resubmits the connect Runnable, whose read loop stops quietly once it is stale;
 * outgoing arrays wait in sendlist for a writer that drains them under the service lock.
 * Connection changes and received packets are published as EventBusMessage events. The service
 * also subscribes to these events and, for codes 2 and 4, schedules a reconnect on its Handler
 * five seconds later unless disConnect was called. Clients reach the instance through LocalBinder
 * and call the send methods.
 */
package com.solvidex.yconion.network;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.inuker.bluetooth.library.utils.ByteUtils;
import com.solvidex.manager.ThreadPoolManager;
import com.solvidex.yconion.model.toastlight.EventBusMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NetworkSocketService extends Service {

    private final IBinder mBinder = new LocalBinder();
    /**
     * Keeps a partly received packet between reads, so a frame split across two reads is joined
     * here.
     */
    private final DataAnalyser mAnalyser = new DataAnalyser();


    private Socket mSocketClient = null;

    private boolean isConnected;
    private boolean isUserDisconnect;
    /**
     * Incremented by every connectService; a read loop that saved an older value stops without
     * posting events.
     */
    private volatile int mGeneration;

    private String mIP;
    private int mPort;

    private final String TAG = "NetworkSocketService";

    private InputStream mmInStream;
    private OutputStream mmOutStream;

    private Runnable mRunnable;
    private Runnable writeRunnable;

    private Handler mHandler;

    private LinkedList<byte[]> sendlist;
    private boolean isWriteRun;

    /**
     * Public and non-final, so callers can change the target before the next bind.
     */
    public static String ServiceIP = "192.168.4.2";
    public static int ServicePort = 5000;

    @Override
    public IBinder onBind(Intent intent) {
        Log.e(TAG, "NetworkSocketService Bind");
        // Each bind starts a connect to ServiceIP:ServicePort (a setting; the light's address by default).
        connectService(ServiceIP, ServicePort);
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Builds the two Runnables, the Handler and the queue and registers with EventBus; onDestroy
     * unregisters and disconnects.
     */
    @Override
    public void onCreate() {
        super.onCreate();


        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Saved before connecting, so a later connectService makes this copy stale.
                final int generation = mGeneration;
                Socket socket;
                InputStream inStream;
                try {
                    Log.e(TAG, "create Socket Success");
                    // Clears and closes the previous socket first, so an older read loop fails out
                    // of its read and, being stale, posts nothing.
                    closeSocket();
                    mSocketClient = socket = new Socket(mIP, mPort);
                    // disConnect may run while the Socket constructor blocks; this check closes
                    // the late socket instead of starting a read loop.
                    if (isUserDisconnect) {
                        socket.close();
                        return;
                    }
                    if (mSocketClient == null) {
                        return;
                    }
                    mmInStream = inStream = mSocketClient.getInputStream();
                    isConnected = true;
                    if (sendlist != null && sendlist.size() != 0) {
                        ThreadPoolManager.getNormalThreadPoolProxy().execute(writeRunnable);
                    }
                    // The sync frame is appended after any data already waiting in sendlist, so it
                    // goes out after that data.
                    synData();
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SOCKET_CONNECTED));
                } catch (Exception e) {
                    e.printStackTrace();
                    isConnected = false;
                    // A failed connect only posts the event and ends; any retry comes from
                    // onGetMessage.
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SOCKET_CONNECTFAIL));
                    return;
                }
                while (isConnected && generation == mGeneration) {
                    try {
                        int count = 0;
                        byte[] buffer = new byte[1024];
                        count = inStream.read(buffer);
                        if (count > 0) {
                            Log.e("SOCKET", "receive source: " + ByteUtils.byteToString(buffer));
                            // Only the first count bytes are passed; the rest of the 1024-byte
                            // buffer was never filled by this read.
                            mAnalyser.analyse(buffer,count);
                        } else if (count == 0) {
                            Thread.sleep(100);
                        } else {
                            // A count of -1 means the peer closed the stream; only the current
                            // loop clears isConnected.
                            if (generation == mGeneration) isConnected = false;
                            break;
                        }
                        Log.e("SOCKET", "Listener Data");
                    } catch (Exception e) {
                        Log.e("SOCKET", "Listener Data");
                        if (generation == mGeneration) isConnected = false;
                        break;
                    }
                }
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A loop replaced by a newer connect ends quietly; only the current one reports
                // the loss.
                if (generation == mGeneration) {
                    isConnected = false;
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SOCKET_DISCONNECTED));
                }
            }
        };
        // Created in onCreate, which runs on the main thread, so the delayed reconnects posted
        // here run there.
        mHandler = new  Handler();
        sendlist = new LinkedList<>();
        // From here on, onGetMessage also receives the connect and disconnect events this service
        // posts itself.
        EventBus.getDefault().register(this);
        // Drains sendlist in FIFO order while holding the service lock; if the socket is missing
        // or not connected it leaves the queue for the connect Runnable to flush.
        writeRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (mSocketClient != null && mSocketClient.isConnected()) {


                        synchronized (NetworkSocketService.this) {


                            isWriteRun = true;
                            mmOutStream = mSocketClient.getOutputStream();
                            while (sendlist.size() > 0) {
                                // The array leaves the queue before it is written, so if write
                                // throws, that array is not sent again after the reconnect.
                                byte[] data = sendlist.removeFirst();
                                mmOutStream.write(data);
                                Log.e("SOCKET","sendData : "+ByteUtils.byteToString(data));
                            }
                            isWriteRun = false;
                        }
                    }
                } catch (Exception e) {
                    // A write error clears isWriteRun so later sendData calls can start a writer,
                    // then forces a fresh connection.
                    synchronized (NetworkSocketService.this) {
                        isWriteRun = false;
                    }
                    isConnected = false;
                    connectService();
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        disConnect();
    }

    /**
     * BACKGROUND mode runs this off the main thread; the reconnect goes through mHandler so
     * disConnect can cancel it.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onGetMessage(EventBusMessage message) {
        int code = message.getCode();
        if (code == 2 || code == 4) {
            Log.e("NetworkSocket", "Disconnected");
            // The flag is checked when the event arrives, not when the delayed Runnable runs;
            // disConnect covers that gap by clearing mHandler's queue.
            if (!isUserDisconnect) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        connectService();
                    }
                },5000);
            }
        }


    }

    /**
     * The only place mIP and mPort are set; every reconnect reuses them.
     */
    public void connectService(String ip, int port) {

        mIP = ip;
        mPort = port;
        connectService();
    }

    /**
     * Clears pending delayed reconnects, and sets the flag before closing, so the disconnect event
     * the read loop then posts does not schedule another.
     */
    public void disConnect() {
        isUserDisconnect = true;
        mHandler.removeCallbacksAndMessages(null);
        isConnected = false;
        try {
            if (mSocketClient != null) {
                mSocketClient.close();
                mSocketClient = null;
            }
            if (mmOutStream != null) {
                mmOutStream.close();
            }
            if (mmInStream != null) {
                mmInStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        ThreadPoolManager.getNormalThreadPoolProxy().remove(mRunnable);
    }

    /**
     * Byte 2 of a packet is the command and byte 3 the length L; the L-1 bytes from index 4 are
     * posted with the command, and the final byte is not passed on. For AA AA 10 03 x y z, L is 3
     * and the payload is x y.
     */
    public void onPacketFound(byte[] packet) {
        if (packet == null || packet.length < 4) {
            return;
        }
        byte cmd = packet[2];
        int length = packet[3];
        // The copy reads indexes 4 through L+2, so the packet needs at least L+3 bytes.
        if (length < 1 || packet.length < length + 3) {
            return;
        }
        byte[] dest = new byte[length-1];
        System.arraycopy(packet,4,dest,0,length-1);
        Log.e("SOCKET","receive : "+ByteUtils.byteToString(packet));
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SOCKET_RECEIVE_DATA,cmd,dest));
    }

    public void sendData(byte[] data) {
        synchronized (NetworkSocketService.this) {
            sendlist.add(data);
            if (!isWriteRun) {
                ThreadPoolManager.getNormalThreadPoolProxy().execute(writeRunnable);
            }
        }
    }

    private void connectService() {
        isUserDisconnect = false;
        mGeneration++;
        ThreadPoolManager.getNormalThreadPoolProxy().remove(mRunnable);
        ThreadPoolManager.getNormalThreadPoolProxy().execute(mRunnable);
    }

    private void cancelConnectionThread() {
        ThreadPoolManager.getNormalThreadPoolProxy().remove(mRunnable);
    }

    /**
     * Clears the field before closing; a failing close is only logged.
     */
    private void closeSocket() {
        Socket socket = mSocketClient;
        mSocketClient = null;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Frame: 0xCC 0xCC, command, args length + 1, args, checksum of all preceding bytes
    private byte[] getCmdData(byte cmd,byte[] args) {
        // Null args give a five-byte frame; three args give eight bytes, with 4 in the length
        // byte.
        int argsLength = args != null ? args.length : 0;
        byte[] data = new byte[argsLength + 5];
        data[0] = (byte) 0xCC;
        data[1] = (byte) 0xCC;
        data[2] = cmd;
        data[3] = (byte) (argsLength + 1);
        if (argsLength > 0) System.arraycopy(args, 0, data, 4, argsLength);
        byte sum = 0;
        // Byte addition wraps modulo 256. For synData, 0xCC + 0xCC + 0xC0 + 0x01 = 601, and 601
        // mod 256 = 89, so the frame is CC CC C0 01 59.
        for (int i = 0; i < data.length - 1; i++) {
            sum += data[i];
            sum &= 0xff;
        }
        data[data.length - 1] = sum;
        return data;
    }

    public void synData() {
        sendData(getCmdData((byte) 0xC0, null));
    }

    /**
     * Each int is cast to a byte, keeping only its low 8 bits, so 256 would be sent as 0.
     */
    public void sendColorTemp(int percent, int brightness, int temperature) {
        sendData(getCmdData((byte) 0xA2, new byte[] {(byte) percent, (byte) brightness, (byte) temperature}));
    }

    public void sendRGBCW(int r, int g, int b, int c, int w) {
        sendData(getCmdData((byte) 0xA4, new byte[] {(byte) r, (byte) g, (byte) b, (byte) c, (byte) w}));
    }

    /**
     * H is sent high byte first: H = 300 gives 0x01, 0x2C, followed by S and brightness.
     */
    public void sendColorHue(int H, int S, int brightness) {
        sendData(getCmdData((byte) 0xA3, new byte[] {(byte) ((H >> 8)&0xff), (byte) (H&0xff),(byte) S, (byte) brightness}));
    }

    public void sendChannelChange(int brightness, int temperature) {
        sendData(getCmdData((byte) 0xA7, new byte[] {(byte) brightness, (byte) temperature}));
    }

    public void sendEffect(int effect, int speed, int brightness, int temperature) {
        // speed is split high byte first like H in sendColorHue; 1000 gives 0x03, 0xE8.
        sendData(getCmdData((byte) 0xA5, new byte[] {(byte) effect, (byte) ((speed >> 8)&0xff), (byte) (speed&0xff), (byte) brightness,(byte) temperature}));
    }

    /**
     * Returned from onBind so clients in the same process can call the service's methods directly.
     */
    public class LocalBinder extends Binder {
        public NetworkSocketService getService() {
            return NetworkSocketService.this;
        }
    }

    // Collects incoming bytes into packets; byte 3 of a packet gives the remaining length
    private class DataAnalyser {
        /**
         * Holds the bytes of the packet being built, header included.
         */
        final byte[] mmData;
        final int buffLength = 512;
        int mmReceivedLength = 0;
        /**
         * Stays 512 until byte 3 arrives, then becomes that byte plus 4, the full packet size.
         */
        int mmExpectedLength = buffLength;

        private DataAnalyser() {
            mmData = new byte[buffLength];
        }

        private void reset() {
            mmReceivedLength = 0;
            mmExpectedLength = buffLength;
        }

        /**
         * Works one byte at a time: with 0 bytes stored it waits for 0xAA, with 1 it needs a
         * second 0xAA or starts over, and from 2 on it stores bytes until the expected length is
         * reached, then emits a copy and resets. AA AA 10 03 x y z sets the expected length to 7
         * at the fourth byte and emits all seven at z.
         */
        private void analyse(byte[] buffer,int length) {

            for (int i = 0; i < length; i++) {
                if (mmReceivedLength > 1 && mmReceivedLength < buffLength) {
                    mmData[mmReceivedLength] = buffer[i];
                    if (mmReceivedLength == 3) {
                        // Java bytes are signed, so a length byte of 0 or of 0x80 and up counts as
                        // below 1; the packet is dropped and this byte is not tried as a new 0xAA.
                        if (buffer[i] < 1) {
                            reset();
                            continue;
                        }
                        // At most 127 + 4 = 131, so a packet always fits the 512-byte buffer.
                        mmExpectedLength = buffer[i] + 4;
                    }
                    mmReceivedLength++;

                    if (mmReceivedLength == mmExpectedLength) {
                        byte[] resultBuffer = new byte[mmReceivedLength];
                        System.arraycopy(mmData, 0, resultBuffer, 0, mmReceivedLength);
                        // Reset happens before the callback, so the next byte starts a new packet
                        // whatever onPacketFound does.
                        reset();
                        onPacketFound(resultBuffer);
                    }
                } else if (mmReceivedLength == 1) {
                    if (buffer[i] == (byte)0xAA) {
                        mmData[1] = buffer[i];
                        mmReceivedLength = 2;
                    } else {
                        mmReceivedLength = 0;
                    }
                } else {
                    if (buffer[i] == (byte)0xAA) {
                        mmData[0] = buffer[i];
                        mmReceivedLength = 1;
                    } else if (mmReceivedLength >= buffLength) {
                        reset();
                    }
                }
            }
        }
    }
}

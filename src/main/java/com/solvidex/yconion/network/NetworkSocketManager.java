/*
 * Keeps one TCP client connection to the host and port given by connectService, reads from it on a
 * pool thread and hands received bytes to an OnSockerListener. Each connectService bumps a
 * generation counter and submits the connect Runnable, which closes any older socket, opens a new
 * one and loops on blocking reads; a loop whose saved generation no longer matches exits without
 * reporting. Outgoing arrays wait in sendlist, and a writer Runnable drains them under the
 * instance lock. A lost or failed connection is reported to the listener and retried after five
 * seconds unless disConnect has set the user-disconnect flag.
 */
package com.solvidex.yconion.network;

import android.os.Handler;
import android.util.Log;

import com.inuker.bluetooth.library.utils.ByteUtils;
import com.solvidex.manager.ThreadPoolManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.LinkedList;

/**
 * handle socket thing
 */

public class NetworkSocketManager {


    /**
     * Socket of the newest connect attempt; the connect Runnable swaps it in, disConnect closes
     * and clears it, and the writer takes its output stream.
     */
    private Socket mSocketClient = null;

    private boolean isConnected;
    /**
     * Set by disConnect and cleared by each connectService; while set, a socket that has just
     * opened is closed at once and retryConnect schedules nothing.
     */
    private boolean isUserDisconnect;
    /**
     * Incremented by every connectService; each read loop keeps the value it started with and
     * stops once the two differ. Volatile so the loop thread sees the change.
     */
    private volatile int mGeneration;

    private String mIP;
    private int mPort;

    private final String TAG = "NetworkSocketService";

    private InputStream mmInStream;
    private OutputStream mmOutStream;

    private Runnable mRunnable;
    private Handler mHandler;

    private LinkedList<byte[]> sendlist;
    /**
     * Read and written only while holding the instance lock; sendData starts a new writer only
     * when this is false.
     */
    private boolean isWriteRun;

    private static final String ServiceIP = "192.168.4.2";
    private static final int ServicePort = 5000;

    private static NetworkSocketManager instance;


    /**
     * Creates the single instance on first use; the inner check stops two threads that both saw
     * null from each creating one.
     */
    public static NetworkSocketManager getInstance() {

        if (instance == null) { //without lock to save costs
            synchronized (NetworkSocketManager.class) {
                if (instance == null) {
                    Log.e("abc","instance=="+instance);
                    instance = new NetworkSocketManager();
                }

            }
        }
        return instance;
    }

    public OnSockerListener getListener() {

        return listener;
    }

    public void setListener(OnSockerListener listener) {
        this.listener = listener;
    }

    private OnSockerListener listener;


    /**
     * Builds the connect-and-read Runnable and the writer Runnable once; the same two objects are
     * submitted for every connection and every flush.
     */
    private NetworkSocketManager() {

        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Saved before connecting, so a later connectService makes this copy stale.
                final int generation = mGeneration;
                Socket socket = null;
                InputStream inStream;
                try {

                    if (listener != null)
                        listener.onServiceConnecting();
                    // Closing the previous socket makes its blocked read fail; that older loop's
                    // generation is stale, so it returns without calling the listener or retrying.
                    Socket old = mSocketClient;
                    if (old != null)
                        old.close();
                    socket = new Socket(mIP, mPort);
                    mSocketClient = socket;
                    // disConnect may run while the Socket constructor blocks; this check closes
                    // the late socket instead of starting a read loop.
                    if (isUserDisconnect) {
                        socket.close();
                        return;
                    }
                    Log.e("abc" , "mIP"+mIP);
                    Log.e("abc","mPort"+mPort);

                    if (mSocketClient == null) {
                        return;
                    }
                    Log.e(TAG, "create Socket Success");
                    mmInStream = inStream = mSocketClient.getInputStream();
                    isConnected = true;
                    // Flushes data queued by sendData while no connection was up, since the writer
                    // does nothing when the socket is missing or not connected.
                    if (sendlist != null && sendlist.size() != 0) {
                        ThreadPoolManager.getNormalThreadPoolProxy().execute(writeRunnable);
                    }

                    if (listener != null)
                        listener.onServiceConnected();
                } catch (Exception e) {
                    // A failed connect is reported as a disconnect, and retryConnect schedules
                    // another attempt five seconds later.
                    e.printStackTrace();
                    isConnected = false;
                    if (listener != null)
                        listener.onServiceDisconnected();
                    retryConnect();
                    return;
                }
                while (isConnected && generation == mGeneration) {
                    try {
                        int count = 0;
                        // A fresh buffer for each read; only the first count bytes are copied out,
                        // so a 10-byte read gives the listener a 10-byte array.
                        byte[] buffer = new byte[1024];
                        count = inStream.read(buffer);
                        if (count > 0) {
                            Log.e("SOCKET", "receive source: " + ByteUtils.byteToString(buffer));
                            if (listener != null) {
                                byte[] dest = new byte[count];
                                System.arraycopy(buffer, 0, dest, 0, count);
                                listener.onDataReceive(dest);
                            }

                        } else if (count == 0) {
                            Thread.sleep(100);
                        } else {
                            // A count of -1 means the peer closed the stream; isConnected is
                            // cleared only while this loop is current, so a stale loop cannot mark
                            // a newer connection as down.
                            if (generation == mGeneration) isConnected = false;
                            break;
                        }
                        Log.e("SOCKET", "Listener Data");
                    } catch (Exception e) {
                        Log.e("SOCKET", "read error" + e.getLocalizedMessage());
                        if (generation == mGeneration) isConnected = false;
                        break;
                    }
                }
                // Reached after a clean close, a read error, or disConnect closing the socket
                // under the blocked read. A loop replaced by a newer connect ends quietly.
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (generation != mGeneration)
                    return;
                isConnected = false;
                if (listener != null)
                    listener.onServiceDisconnected();
                // After disConnect this does nothing, because isUserDisconnect is set before the
                // socket is closed.
                retryConnect();
            }
        };
        mHandler = new  Handler();
        sendlist = new LinkedList<>();

        // Drains sendlist in FIFO order while holding the instance lock, so a sendData call made
        // meanwhile waits for the drain to end and then starts a new writer.
        writeRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (mSocketClient != null && mSocketClient.isConnected()) {


                        synchronized (NetworkSocketManager.this) {


                            isWriteRun = true;
                            mmOutStream = mSocketClient.getOutputStream();
                            while (sendlist.size() > 0) {
                                // The array leaves the queue before it is written, so if write
                                // throws, that array is not sent again after the reconnect.
                                byte[] data = sendlist.removeFirst();
                                Log.e("abc", "sendList==" + sendlist.size());
                                mmOutStream.write(data);
                                Log.e("SOCKET", "sendData : " + ByteUtils.byteToString(data));
                            }
                            isWriteRun = false;
                        }
                    }
                } catch (Exception e) {
                    // A write error clears isWriteRun so later sendData calls can start a writer,
                    // then forces a fresh connection.
                    synchronized (NetworkSocketManager.this) {
                        isWriteRun = false;
                    }
                    isConnected = false;
                    connectService();
                }
            }
        };
    }

    private Runnable writeRunnable;

    /**
     * Sleeps five seconds on a pool thread, then reconnects; the flag is checked before and after
     * the sleep, so a disConnect during the wait cancels the retry.
     */
    private void retryConnect() {
        if (!isUserDisconnect) {
            ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                @Override
                public void run() {

                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!isUserDisconnect) {
                        connectService();
                    }
                }
            });

        }
    }

    /**
     * The only place mIP and mPort are set; every retry and write-error reconnect reuses them.
     */
    public void connectService(String ip,int  port) {
        mIP = ip;
        mPort = port;
        connectService();
    }

    /**
     * The flag is set first, so the read loop, woken when its socket closes, reports the
     * disconnect but does not schedule a retry.
     */
    public void disConnect() {

        Log.e("Light", "disConnect()");

        isUserDisconnect = true;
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
     * The add and the isWriteRun check share the lock with the writer's drain, so no item is left
     * queued while the writer ends unnoticed.
     */
    public void sendData(byte[] data) {
        synchronized (this) {
            sendlist.add(data);
            if (!isWriteRun) {
                ThreadPoolManager.getNormalThreadPoolProxy().execute(writeRunnable);
            }
        }
    }

    /**
     * Clears the user flag, makes any running loop stale by bumping the generation, and resubmits
     * the connect Runnable.
     */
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
     * Called from the thread that runs the connect-and-read Runnable, not the main thread.
     */
    public interface OnSockerListener {
        void onServiceConnecting();

        void onServiceConnected();

        void onServiceDisconnected();

        void onDataReceive(byte[] data);
    }


}

/*
 * A TCP client that connects on a background thread and reports to the Handler by message code: 2
 * after connecting, 4 when connecting or sending fails, 1 with each chunk of received bytes, and 3
 * when the link ends. SocketConnect starts a reader thread running mRunnable and closes any
 * earlier socket first. The SocketSend methods write on the caller's thread through the socket
 * that thread opened. The reader thread and callers share mSocketClient, mmInStream and
 * isConnected.
 */
package com.solvidex.yconion;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Arrays;

public class SocketService {
    private Thread mThreadClient = null;
    private Socket mSocketClient = null;
    private InputStream mmInStream;
    private Handler mHandler;
    private volatile boolean isConnected;
    private OutputStream mmOutStream;

    public SocketService(Handler mHandler) {
        this.mHandler = mHandler;
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Connects to the current sIP and sPort. On failure it posts 4 and clears
            // mThreadClient, so the next SocketConnect starts a fresh thread through its null
            // branch.
            try {
                mSocketClient = new Socket(sIP, sPort);
                mmInStream = mSocketClient.getInputStream();
                isConnected = true;
                // 通知连接成功
                final Message m = new Message();
                m.what = 2;
                mHandler.sendMessage(m);
            } catch (Exception e) {
                try {
                    mThreadClient.interrupt();
                    mThreadClient = null;
                } catch (Exception exc) {
                }

                // 通知连接失败
                Message m = new Message();
                m.what = 4;
                mHandler.sendMessage(m);
                return;
            }
            // The loop stops when SocketDisconnect clears isConnected, when the peer closes, or
            // when a read fails. Interrupting the thread does not end it.
            while (isConnected) {
                try {
                    // Sized to available(), at least 1024 bytes. When nothing is pending, read
                    // blocks until data arrives, or returns -1 when the peer closes.
                    byte[] buffer = new byte[Math.max(mmInStream.available(), 1024)];
                    int bytes = mmInStream.read(buffer);
                    // read returns -1 at end of stream, when the peer has closed; this posts 3 and
                    // ends the loop.
                    if (bytes < 0) {
                        isConnected = false;
                        final Message m = new Message();
                        m.what = 3;
                        mHandler.sendMessage(m);
                        break;
                    }
                    if (bytes > 0) {
                        // 将收到的数据交给 Handler
                        final Message m = new Message();
                        m.what = 1;
                        // copyOf trims to the bytes read, so a 5-byte read into a 1024-byte buffer
                        // gives obj length 5 and arg1 5.
                        m.obj = Arrays.copyOf(buffer, bytes);
                        m.arg1 = bytes;
                        mHandler.sendMessage(m);
                    }
                    continue;
                } catch (Exception ex) {
                    // Skips code 3 when isConnected was already cleared, as SocketDisconnect does
                    // before closing, so that disconnect is reported once.
                    if (isConnected) {
                        isConnected = false;
                        final Message m = new Message();
                        m.what = 3;
                        mHandler.sendMessage(m);
                    }
                    break;
                }
            }
        }
    };
    /** The device's address, a setting (tests point it at 127.0.0.1); read at construction and by SocketConnect(). */
    public static String ServiceIP = "10.10.100.254";
    public static int ServicePort = 41126;
    public String sIP = ServiceIP;
    /**
     * Copied only at construction, so later changes to ServicePort do not reach an existing
     * instance.
     */
    private int sPort = ServicePort;
    /**
     * 连接起来
     */
    public void SocketConnect(String ip) {
        // Set before the thread starts, so the new run connects to this address.
        sIP = ip;
        if (mThreadClient == null) {
            mThreadClient = new Thread(mRunnable);
            mThreadClient.start();
        } else {
            // Interrupt does not stop a running read loop, so the old socket is closed first to
            // end it.
            isConnected = false;
            try {
                if (mSocketClient != null) {
                    mSocketClient.close();
                }
            } catch (IOException e) {
            }
            mThreadClient.interrupt();
            mThreadClient = new Thread(mRunnable);
            mThreadClient.start();
        }
    }

    /**
     * Like SocketConnect(String), but reconnects to the current static ServiceIP.
     */
    public void SocketConnect() {
        sIP = ServiceIP;
        if (mThreadClient == null) {
            mThreadClient = new Thread(mRunnable);
            mThreadClient.start();
        } else {
            isConnected = false;
            try {
                if (mSocketClient != null) {
                    mSocketClient.close();
                }
            } catch (IOException e) {
            }
            mThreadClient.interrupt();
            mThreadClient = new Thread(mRunnable);
            mThreadClient.start();
        }
    }

    /**
     * 断开连接
     */
    public void SocketDisconnect() {


        try {

            // Cleared before the close so the reader, whose read then fails, sees false and does
            // not post 3 again. Code 3 is posted whether or not a socket existed.
            isConnected = false;
            if (mSocketClient != null) {
                mSocketClient.close();
                mSocketClient = null;
                // 通知连接被断开
                Message m = new Message();
                m.what = 3;
                mHandler.sendMessage(m);
            } else {
                // 通知连接被断开
                Message m = new Message();
                m.what = 3;
                mHandler.sendMessage(m);
            }

            // mmOutStream is set only by SocketSend, so it is null if nothing was sent.
            if (mmOutStream != null) {
                mmOutStream.close();
            }
            if (mmInStream != null) {
                mmInStream.close();
            }


        } catch (IOException e) {
            e.printStackTrace();
        }

        // Nulling the thread lets the next SocketConnect take its fresh-start branch.
        if (mThreadClient != null) {
            mThreadClient.interrupt();
            mThreadClient = null;
        }

    }

    /**
     * 发送消息
     *
     * @param data 要发送的消息
     */
    public void SocketSend(byte[] data) {
                // Runs on the caller's thread. With no socket yet, or on a failed write, the
                // exception is reported as code 4.
                try {
                    mmOutStream = mSocketClient.getOutputStream();
                    mmOutStream.write(data);
                } catch (Exception e) {
                    final Message m = new Message();
                    m.what = 4;
                    mHandler.sendMessage(m);
                }
    }

    /**
     * 发送消息
     *
     * @param sInfo 要发送的消息
     */
    public void SocketSend(String sInfo) {
        try {
            mmOutStream = mSocketClient.getOutputStream();
            // 创建PrintWriter并设为自动flush模式
            PrintWriter writer = new PrintWriter(new OutputStreamWriter(mmOutStream, "GBK"), true);
            writer.println(sInfo);//此方法会在末尾追加换行符
        } catch (Exception e) {
            final Message m = new Message();
            m.what = 4;
            mHandler.sendMessage(m);
        }
    }
}

package com.solvidex.yconion;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * TCP client. Connecting and reading run on one background thread, and results go to the Handler
 * as message codes: 1 = data (obj is the buffer, arg1 its length), 2 = connected, 3 =
 * disconnected, 4 = connect or send failure.
 */
public class SocketService {
    private Thread mThreadClient = null;
    private Socket mSocketClient = null;
    private InputStream mmInStream;
    private Handler mHandler;
    private boolean isConnected;
    private OutputStream mmOutStream;

    public SocketService(Handler mHandler) {
        this.mHandler = mHandler;
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // sIP is read here at run time, so it must be set before the thread starts.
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
            // The loop stops only when SocketDisconnect clears isConnected. Interrupting the
            // thread or a read exception does not end it.
            while (isConnected) {
                try {
                    // Sized to available(). When nothing is pending, the array is empty and read
                    // returns 0 at once, so the loop polls without blocking.
                    byte[] buffer = new byte[mmInStream.available()];
                    int bytes = mmInStream.read(buffer);
                    if (bytes > 0) {
                        // 将收到的数据交给 Handler
                        final Message m = new Message();
                        m.what = 1;
                        // Each message carries its own new array, so the Handler may keep it.
                        m.obj = buffer;
                        m.arg1 = bytes;
                        mHandler.sendMessage(m);
                    }
                    continue;
                } catch (Exception ex) {
                }
            }
        }
    };
    /** The device's address, a setting (tests point it at 127.0.0.1); read at construction and by SocketConnect(). */
    public static String ServiceIP = "10.10.100.254";
    public static int ServicePort = 41126;
    public String sIP = ServiceIP;
    private int sPort = ServicePort;
    /**
     * 连接起来
     */
    public void SocketConnect(String ip) {
        sIP = ip;
        if (mThreadClient == null) {
            mThreadClient = new Thread(mRunnable);
            mThreadClient.start();
        } else {
            // Interrupt does not stop a running read loop, so the old thread keeps reading until
            // isConnected is cleared.
            mThreadClient.interrupt();
            mThreadClient = new Thread(mRunnable);
            mThreadClient.start();
        }
    }

    public void SocketConnect() {
        // Always resets to the default address before connecting.
        sIP = ServiceIP;
        if (mThreadClient == null) {
            mThreadClient = new Thread(mRunnable);
            mThreadClient.start();
        } else {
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

            // Cleared first so the read loop exits.
            isConnected = false;
            if (mSocketClient != null) {
                mSocketClient.close();
                mSocketClient = null;
                // 通知连接被断开
                Message m = new Message();
                // Code 3 is sent whether or not a socket existed.
                m.what = 3;
                mHandler.sendMessage(m);
            } else {
                // 通知连接被断开
                Message m = new Message();
                m.what = 3;
                mHandler.sendMessage(m);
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
                try {
                    // Needs a connected socket. If it is still null, the exception is caught and
                    // reported as code 4.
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

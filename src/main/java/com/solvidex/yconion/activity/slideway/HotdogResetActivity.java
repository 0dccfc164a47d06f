/*
 * Walks the user through four confirmation dialogs and then rewrites the firmware of a Bluetooth
 * LE motorized slider over a serial-style characteristic using YModem. After the last dialog it
 * either reuses the live link or disconnects and reconnects. The connect path subscribes to
 * notifications, sends the 0x35 check byte, waits, and calls checkUpgrade, which picks a .bin file
 * from otaType, the screen flag or the device name. upgradeAction then repeats 0x31 until the
 * device answers 'C' and hands the file to YModem, which calls back into sendCmd and read.
 * Incoming packets reach that reader through the shared receiveDataBuf queue, and progress,
 * success and failure come back as EventBus messages that switch the visible layout.
 */
package com.solvidex.yconion.activity.slideway;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.response.BleChangeMtuResponse;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.solvidex.base.BaseActivity;
import com.solvidex.commonview.CircleProgress;
import com.solvidex.manager.ActivityManager;
import com.solvidex.manager.ThreadPoolManager;
import com.solvidex.yconion.BLEManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.Slideway;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.ymodem.Constants;
import com.solvidex.ymodem.DataTranferInterface;
import com.solvidex.ymodem.YModem;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the DataTranferInterface for YModem: sendCmd writes packets out over BLE, and read pulls
 * notification packets from receiveDataBuf.
 */
public class HotdogResetActivity extends BaseActivity implements DataTranferInterface {
    private Context mContext;
    private String bluetoothAddress;
    private String name;
    private BluetoothClient client;
    /**
     * Every write, notify and unnotify goes to this one service and characteristic pair, the
     * 16-bit ffe0/ffe1 values on the Bluetooth base UUID.
     */
    private UUID serviceUUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private UUID charUUID = UUID.fromString("0000ffe1-0000-1000-8000-00805F9B34FB");
    /**
     * Largest payload sent per write. It starts at 20 and is replaced by the negotiated MTU minus
     * 3 once the MTU change answers.
     */
    private int bleMtu = 20;
    private ConstraintLayout newFirmwareLayout;
    private ConstraintLayout upgradeLayout;
    private ConstraintLayout successLayout;
    private ConstraintLayout failLayout;
    private ConstraintLayout lastLayout;
    private CircleProgress circleProgress;
    private TextView progressTextView;

    private String curVersion;
    /**
     * Version strings stored on the device model after a successful upgrade. onCreate picks one of
     * them into updatedVersion according to otaType.
     */
    private String lastVersion_qkl = "1.0";
    private String lastVersion_rg2 = "1.3";//最新版本1.3
    private String lastVersion_rg3 = "1.5";//最新版本1.5
    private String updatedVersion ="";

    private boolean isScreenDisplay = false;  //收到4字节数据表示该电机有屏幕显示
    /**
     * Stays null until checkUpgrade's task reaches its last step. It is filled by the notify
     * callback thread and drained by the YModem thread, and each access locks on the list itself.
     */
    private LinkedList<byte[]> receiveDataBuf;

    private int otaType;
    /**
     * Gates whether a new connection starts the upgrade. The last dialog sets it; a failure, a
     * retry and onDestroy clear it.
     */
    private boolean isStartUpgrade = false;
    /**
     * Number passed into the step-3 dialog text. otaType 2 gives 5; every other value keeps 3.
     */
    private int msgTime = 3;
    /**
     * Makes checkUpgrade run once per attempt, even when the status listener and the connect
     * response both fire for the same connection. otaCheck4 rearms it.
     */
    private final AtomicBoolean upgradeLaunched = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initView();

        bluetoothAddress = getIntent().getStringExtra("MACAddress");
        otaType = getIntent().getIntExtra("otaType",0);
        name = getIntent().getStringExtra("name");

        //添加断开连接监听
        client = new BluetoothClient(this);
        client.registerConnectStatusListener(bluetoothAddress, connectStatusListener);
        EventBus.getDefault().register(this);


        curVersion = getIntent().getStringExtra("version");
        // msgTime has to be set here, before any dialog is built, because otaCheck3 reads it when
        // it formats its message.
        switch (otaType){
            case 2:
                msgTime = 5;
                break;
            case 3:
            case 4:
                msgTime = 3;
                break;
        }
        // Maps otaType to the version recorded after success: 1 gives "1.0", 2 gives "1.5", and
        // any other value gives "1.3".
        updatedVersion = otaType == 1 ? lastVersion_qkl : otaType == 2 ? lastVersion_rg3 : lastVersion_rg2;
        lastLayout.setVisibility(View.GONE);
        newFirmwareLayout.setVisibility(View.VISIBLE);

    }

    //判断是否需要升级
    private boolean isNewVersion(String curVersion, String checkVersion){
        if (curVersion==null||checkVersion==null){
            return false;
        }

        // Splits both versions on dots and compares the parts at the same position as strings. It
        // returns true as soon as any current part sorts lower, or when the current version has
        // fewer parts. For example, "1.3" against "1.5" gives true at the second part, and "1.5"
        // against "1.5" gives false.
        String[] curParts = curVersion.split("\\.");
        String[] newParts = checkVersion.split("\\.");

        for (int i = 0; i < Math.min(curParts.length, newParts.length); i++) {
            int diff = curParts[i].compareTo(newParts[i]);
            if (diff < 0) {
                return true;
            }
        }
        if (curParts.length< newParts.length){
            return true;
        }
        return false;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears both upgrade flags so that a later connect event does not start the upgrade after
        // this screen is gone.
        Slideway.isStartUpgrade = false;
        isStartUpgrade = false;
        EventBus.getDefault().unregister(this);
        client.unregisterConnectStatusListener(bluetoothAddress, connectStatusListener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageReceive(EventBusMessage messageEvent) {
        // Runs on the main thread, so the progress widgets and layouts can be changed directly.
        // The same progress value drives both the ring and the percentage text.
        if (messageEvent.getCode() == EventBusMessage.EVENT_OTA_PROGRESS) {
            Log.e("UpdataProgress",messageEvent.getValue()+"");

            circleProgress.setProgressValue(messageEvent.getValue());
            progressTextView.setText(messageEvent.getValue()+"%");

        }else if (messageEvent.getCode() == EventBusMessage.EVENT_OTA_SUCCESS){
            successView();

            Log.e("UpdataProgress","升级哼过了");
        }else if  (messageEvent.getCode() == EventBusMessage.EVENT_OTA_FAIL){
            failedView();
        }

    }

    private void initView(){
        newFirmwareLayout = findViewById(R.id.newversion_layout);
        upgradeLayout = findViewById(R.id.upgradeing_layout);
        successLayout = findViewById(R.id.success_layout);
        failLayout = findViewById(R.id.fail_layout);
        lastLayout = findViewById(R.id.lastversion_layout);

        circleProgress = findViewById(R.id.circle_progress);
        progressTextView = findViewById(R.id.progress_text);

    }


    //升级模块
    private synchronized void upgradeAction(final File file) {
        // Synchronized, so the file check and the thread start happen for one call at a time. The
        // thread owns the whole transfer: the handshake and then the blocking YModem send.
        Log.e("DataTranfer", "开始调用OTA方法"+file.getPath());
        if (file.exists()) {


            new Thread(new Runnable() {

                @Override
                public void run() {
                    // 发送CMD设备，告知设备进行OTA升级
                    // 接着判断是否返回了C这个指令，如果有
                    // 开始进行升级工作，如果没有继续发送与接收指令，直到返回C
                    writeData();
                    // Handshake loop: 0x31 is sent before each wait, and the loop ends only when
                    // the device replies with the YModem start character.
                    while (true) {
                        byte[] cmd = read();
                        // read returns null once the link is no longer connected. This branch
                        // loops straight back to read without the 200 ms pause or a resend.
                        if (cmd == null) {
                            continue;
                        }
                        // 0x43 is ASCII 'C', the YModem receiver's request to start. An empty
                        // reply, which read returns while the queue does not exist yet, falls
                        // through to the pause and the resend.
                        if (cmd.length > 0 && cmd[0] == 0x43) {
                            // Setting sUpdateing first stops writeData from sending any more 0x31
                            // bytes during the transfer.
                            Constants.sUpdateing = true;
                            // 总进度
                            Constants.sCurrentPro = 0;
                            // 计数进度
                            Constants.sCountPro = 0;
                            try {
                                YModem ymodem = new YModem(HotdogResetActivity.this);
                                // Runs on this same thread and returns only when the transfer
                                // ends. An IOException is only printed, so the screen then depends
                                // on the EventBus success or fail message.
                                ymodem.send(file);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            break;
                        }

                        try {
                            // The 200 ms pause paces the handshake at about five 0x31 bytes per
                            // second until 'C' arrives.
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        writeData();
                    }

                }
            }).start();
        }else {
            // 此方法在后台线程中调用，界面需在主线程更新
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A missing firmware file shows the fail layout straight away, and nothing is
                    // written to the device.
                    failLayout.setVisibility(View.VISIBLE);
                    newFirmwareLayout.setVisibility(View.GONE);
                    lastLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    private void checkUpgrade(){
        // If a launch is already under way, this call is dropped. The compare-and-set makes that
        // hold even when two pool threads arrive at once.
        if (!upgradeLaunched.compareAndSet(false, true)) {
            return;
        }
        ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Together with the 500 ms pause after connectCheck, this gives a 4-byte reply
                    // about 900 ms to set isScreenDisplay before case 2 chooses its file.
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Any otaType other than 1 to 4 starts no transfer; only the queue below gets
                // created.
                switch (otaType){
                    case 1:
                        upgradeAction(new File(getFilesDir().getPath() + "/otafile/qkl.bin"));
                        break;
                    case 2:
                            // With no 4-byte packet seen, rg3803n.bin is used; after one,
                            // rg3803.bin.
                            if (!isScreenDisplay){
                                upgradeAction(new File(getFilesDir().getPath() + "/otafile/rg3803n.bin"));
                            }else{
                                upgradeAction(new File(getFilesDir().getPath() + "/otafile/rg3803.bin"));
                                Log.e("HotdogUpgrade","nice！！！！！");
                            }

                        break;
                    case 3:
                            // Type 3 picks between two images by matching either product name,
                            // Chinese or English, in the device name from the intent.
                            if (name.contains("巧克力二代电动滑轨")||name.contains("CHOCOLATE Motorized Slider")){
                                Log.e("HotdogUpgrade","无使能，反向");

                                //无使能，反向
                                upgradeAction(new File(getFilesDir().getPath() + "/otafile/rg281200.bin"));
                            }else{
                                Log.e("HotdogUpgrade","无使能，正向");
                                //无使能，正向
                                upgradeAction(new File(getFilesDir().getPath() + "/otafile/rg281210.bin"));
                            }

                        break;
                    case 4:
                            upgradeAction(new File(getFilesDir().getPath() + "/otafile/rg281211.bin"));
                        break;
                }
                // The queue is created only after upgradeAction has started its thread. Until
                // then, read returns empty arrays and the notify callback drops incoming packets.
                receiveDataBuf = new LinkedList<>();
            }
        });

    }



    /**
     * Once YModem has taken over, the flag makes this a no-op, so a late loop pass cannot inject
     * 0x31 into the transfer.
     */
    private void writeData() {
        if (!Constants.sUpdateing) {
            sendCmd(new byte[] { 0x31 });
        }
    }
    /**
     * Used both for the delayed reconnect after the last dialog and for the automatic reconnect on
     * every disconnect.
     */
    private void connectBluetooth(){
        /**
         * 连接设备
         */
        client.connect(bluetoothAddress, connectResponse);
    }

    /**
     * 连接状态监听
     */
    private final BleConnectStatusListener connectStatusListener=new BleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String mac, int status) {
            // Statuses 16 and 32 are handled as connected and disconnected, as the inline comments
            // say. Any other status is ignored.
            if (status == 16) {
                // 连接成功
                setTitle(getResources().getString(R.string.title_connectble));
                // Both this listener and connectResponse start the same sequence: check byte, 500
                // ms pause, checkUpgrade. upgradeLaunched lets only the first of them reach the
                // upgrade.
                if(isStartUpgrade) {
                    Log.e("DataTranfer", "连接成横启动");
                    ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                        @Override
                        public void run() {
                            connectCheck();
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            //连接成功后进行OTA开启
                            checkUpgrade();
                        }
                    });
                }
            } else if (status == 32) {
                // Any drop, including the one after the manual disconnect in otaCheck4, triggers
                // an immediate reconnect attempt.
                setTitle(getResources().getString(R.string.title_disconnected));
                // 连接断开
                connectBluetooth();
            }
        }
    };

    /**
     * 连接回调
     */
    private final BleConnectResponse connectResponse=new BleConnectResponse() {
        // The result code is not checked, so this setup runs even after a failed connect.
        @Override
        public void onResponse(int code, BleGattProfile data) {
            client.changeMTU(bluetoothAddress, new BleChangeMtuResponse() {
                @Override
                public void onResponse(int code, Integer mtu) {
                    // Subtracts the 3-byte ATT header. For example, an MTU of 247 gives 244-byte
                    // chunks, and the default 23 gives 20. The floor keeps the size at least 20.
                    bleMtu = mtu - 3;
                    if (bleMtu < 20) {
                        bleMtu = 20;
                    }
                }
            });
            // 注册数据回传监听
            client.unnotify(bluetoothAddress, serviceUUID, charUUID, new BleUnnotifyResponse() {
                @Override
                public void onResponse(int code) {

                }
            });
            // The earlier unnotify clears any old subscription before this one is added. Both
            // calls are asynchronous, and neither response is checked.
            client.notify(bluetoothAddress, serviceUUID, charUUID, new BleNotifyResponse() {
                @Override
                public void onResponse(int code) {}

                @Override
                public void onNotify(UUID service, UUID character, byte[] value) {
                    Log.e("DataTranfer", "<< " + ByteUtils.byteToString(value));

                    // A 4-byte packet only sets the screen flag and is never queued, so YModem
                    // never sees it.
                    if (value.length == 4){
                        //收到4字节数据表示该电机有屏幕显示
                        isScreenDisplay = true;
                        Log.e("HotdogUpgrade","isScreenDisplay"+value[1]);
                    }else {
                        // Packets that arrive while the queue is still null are dropped, not
                        // buffered.
                        if (value != null && receiveDataBuf != null) {
                            synchronized (receiveDataBuf) {
                                receiveDataBuf.add(value);
                            }
                        }
                    }


                }
            });

            //弹窗点击升级后开启升级功能
            if (isStartUpgrade){
                // This path also runs when otaCheck4 calls the callback by hand on an existing
                // link.
                Log.e("DataTranfer", "连接回调启动");
                ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                    @Override
                    public void run() {
                        connectCheck();
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        //连接成功后进行OTA开启
                        checkUpgrade();
                    }
                });
            }
        }
    };

    @Override
    public void sendCmd(byte[] cmd) {
        // Splits cmd into chunks of at most bleMtu bytes. For example, 50 bytes with bleMtu 20 go
        // out as 20, 20 and 10. An empty array sends nothing.
        int sPos = 0;
        for (;;) {
            if (sPos >= cmd.length) {
                break;
            }
            byte[] tempBuf = new byte[Math.min(cmd.length - sPos, bleMtu)];
            System.arraycopy(cmd, sPos, tempBuf, 0, tempBuf.length);
            // sPos steps by the full bleMtu; the last chunk's length is already clipped by
            // Math.min, so the loop ends after it.
            sPos += bleMtu;

            Log.d("DataTranfer", ">> " + ByteUtils.byteToString(tempBuf));
            client.write(bluetoothAddress, serviceUUID, charUUID, tempBuf, new BleWriteResponse() {
                @Override
                public void onResponse(int code) {

                }
            });
            try {
                // Leaves 10 ms between writes. Write results are not checked, so a failed chunk is
                // not retried.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }


    }

    //查询连接成功状态标志
    private void connectCheck(){
        Log.e("HotdogResetActivity","send connectCheck");
        // 0x35 is the query that the comment above describes as asking for the connection state.
        // Any reply comes back through the notify callback.
        sendCmd(new byte[] { 0x35 });
    }
    @Override
    public byte[] read() {
        //如果list为空立即返回空数组
        if (receiveDataBuf==null){
            // The empty array lets the handshake loop keep sending 0x31 before checkUpgrade has
            // created the queue.
            return new byte[]{};
        }
        //不为空以阻塞队列的方式在未拿到接收数据之前一直循环，断开连接或者拿到才会返回或结束
        while (!(bufSize() > 0)) {
            //当连接成功状态为断开才会跳出循环并且返回null
            if (client.getConnectStatus(bluetoothAddress)!= 2){
                // Any status other than 2 counts as disconnected and ends the wait with null.
                return null;
            }

            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        try {
            synchronized (receiveDataBuf) {
                // The size check and this removal take the lock separately. The catch below turns
                // an empty-list exception into an empty array.
                return receiveDataBuf.removeFirst();
            }
        } catch (Exception e) {
            return new byte[]{};
        }
    }

    /**
     * Locks on receiveDataBuf, so it must not be called while the queue is null; read checks for
     * that first.
     */
    private int bufSize() {
        synchronized (receiveDataBuf) {
            return receiveDataBuf.size();
        }
    }



    /**
     * Botton click
     */
    public void startUpgradeAction(View v) {
            // Every start, including a retry, begins again at the first of the four dialogs.
            otaCheck1();
    }

    private void otaCheck1() {
        // Each dialog's OK opens the next one. Cancel at any step ends the chain without touching
        // flags or the connection.
        DialogUtil.animDialog(this, getResources().getString(R.string.ota_step1_tip), getResources().getString(R.string.ota_reset_step1), false, new DialogUtil.CommonDialogListener() {
            @Override
            public void onOk() {
                otaCheck2();
            }
            @Override
            public void onCancel() {
            }
        }).show();

    }

    private void otaCheck2() {
        DialogUtil.animDialog(this, getResources().getString(R.string.ota_step1_tip), getResources().getString(R.string.ota_reset_step2), false, new DialogUtil.CommonDialogListener() {
            @Override
            public void onOk() {
                otaCheck3();
            }
            @Override
            public void onCancel() {
            }
        }).show();
    }

    private void otaCheck3() {

        // The step-3 text is formatted with msgTime, which is 5 or 3 depending on otaType.
        DialogUtil.animDialog(this, getResources().getString(R.string.ota_step1_tip), getResources().getString(R.string.ota_reset_step3,msgTime), false, new DialogUtil.CommonDialogListener() {
            @Override
            public void onOk() {
                otaCheck4();
            }
            @Override
            public void onCancel() {
            }
        }).show();
    }

    private void otaCheck4() {

        DialogUtil.animDialog(this, getResources().getString(R.string.ota_step1_tip), getResources().getString(R.string.ota_reset_step4), false, new DialogUtil.CommonDialogListener() {
            @Override
            public void onOk() {
                // Both the screen's flag and the shared Slideway flag are set before any connect
                // path runs, because those paths read isStartUpgrade to decide whether to launch.
                isStartUpgrade = true;
                Slideway.isStartUpgrade = true;
                // Rearms the one-shot guard so that the coming connection, or a retry, can start
                // checkUpgrade again.
                upgradeLaunched.set(false);
                Constants.sCurrentPro = 0;
                // 计数进度
                Constants.sCountPro = 0;
                upgradingView();

                // Status 2 means the link is still up. Otherwise the device is dropped and, 2000
                // ms later, reconnected on the Handler of the thread that showed the dialog.
                if (client.getConnectStatus(bluetoothAddress)==2){
                    Log.e("DataTranfer", "电机启动");
                    // Registers the notify callback on the existing link, then sends the connect
                    // check and starts the upgrade as after a reconnect.
                    connectResponse.onResponse(0, null);
                }else {
                    client.disconnect(bluetoothAddress);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            connectBluetooth();
                        }
                    },2000);
                }


            }
            @Override
            public void onCancel() {
            }
        }).show();

    }

    /**
     * Layout display
     */
    private void upgradingView() {
        newFirmwareLayout.setVisibility(View.GONE);
        upgradeLayout.setVisibility(View.VISIBLE);
        successLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.GONE);
    }

    private void successView() {
        newFirmwareLayout.setVisibility(View.GONE);
        upgradeLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        failLayout.setVisibility(View.GONE);
    }

    public void upgradeSuccessAction(View v) {
        //同步固件版本号
        Slideway mSlideway = (Slideway)BLEManager.getInstance(this).getConnectedDevice(bluetoothAddress);
        mSlideway.setFwVersion(updatedVersion);
        // Records updatedVersion on the connected Slideway before posting the message that brings
        // back the main screen.
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SHOW_MAIN));
        EventBus.getDefault().unregister(this);
        client.unregisterConnectStatusListener(bluetoothAddress, connectStatusListener);

        //删除程序中的所有ConnectedActivity
        ActivityManager.getInstance().popActivity(ConnectedActivity.class);
        // Finishes after the listener and EventBus registrations are removed. onDestroy then runs
        // those removals again.
        finish();
    }

    public void onBackClick(View v){
        EventBus.getDefault().unregister(this);
        client.unregisterConnectStatusListener(bluetoothAddress, connectStatusListener);
        this.finish();
        // Calls finish and then onBackPressed, after removing both registrations the same way the
        // success path does.
        onBackPressed();
    }

    private void failedView() {
        newFirmwareLayout.setVisibility(View.GONE);
        upgradeLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
        // Clearing the flag here keeps a later reconnect, which this screen always attempts, from
        // restarting the upgrade on its own.
        isStartUpgrade = false;
    }

    public void onRetryClick(View v){
        isStartUpgrade = false;
        Constants.sUpdateing = false;
        // Empties the queue so that packets left from the failed attempt are not read as replies
        // in the next handshake.
        synchronized (receiveDataBuf) {
            receiveDataBuf.clear();
        }
        startUpgradeAction(v);
    }




    @Override
    public int getLayoutID() {
        // Layout resource for this screen, returned to the BaseActivity hook; initView looks its
        // views up by ID.
        return R.layout.activity_hotdog_reset;
    }
}

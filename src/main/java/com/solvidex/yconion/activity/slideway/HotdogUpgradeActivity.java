/*
 * Runs a firmware upgrade of a slider over BLE. onCreate compares the device's reported version
 * with a target version chosen by otaType, then shows either the new-firmware layout or the
 * up-to-date layout. Pressing upgrade walks through three confirmation dialogs; the last one sets
 * isStartUpgrade, and once a connection is up, startUpgradeInBackground sends a check command,
 * waits, and lets checkUpgrade pick a .bin file under otafile for upgradeAction. There the start
 * command is repeated until the device answers 'C', and then YModem streams the file through read
 * and sendCmd. Those two methods sit on the notify queue receiveDataBuf and on chunked
 * characteristic writes. Progress and the result arrive as EventBus messages that switch the
 * visible layout.
 */
package com.solvidex.yconion.activity.slideway;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import com.solvidex.yconion.utils.VersionUtil;
import com.solvidex.ymodem.Constants;
import com.solvidex.ymodem.DataTranferInterface;
import com.solvidex.ymodem.YModem;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements DataTranferInterface, so the YModem sender created in upgradeAction can use this
 * activity's read and sendCmd over the BLE characteristic.
 */
public class HotdogUpgradeActivity extends BaseActivity implements DataTranferInterface {
    private Context mContext;

    private CircleProgress circleProgress;
    private TextView progressTextView;
    private TextView curVersionText;
    private TextView update_curVersionText;
    private TextView update_newVersionText;
    private String curVersion;
    private ImageView img_tips;
    private ImageView img_tips_old;
    private int screenType;

    private int otaType;
    private int fwType;

    private ConstraintLayout newFirmwareLayout;
    private ConstraintLayout upgradeLayout;
    private ConstraintLayout successLayout;
    private ConstraintLayout failLayout;
    private ConstraintLayout lastLayout;

    private BluetoothClient client;


    private String bluetoothAddress;
    private String name;
    /**
     * One service and characteristic pair carries both the writes in sendCmd and the notify
     * subscription in connectResponse.
     */
    private UUID serviceUUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private UUID charUUID = UUID.fromString("0000ffe1-0000-1000-8000-00805F9B34FB");
    /**
     * Largest chunk that sendCmd writes at once. It starts at 20 and is replaced by the negotiated
     * MTU minus 3 when changeMTU answers, but it never drops below 20.
     */
    private int bleMtu = 20;

    /**
     * Queue of notification payloads other than 4-byte ones. The notify callback fills it and read
     * drains it. It stays null until checkUpgrade creates it, and notifications that arrive before
     * then are not kept. Every access locks on the list itself.
     */
    private LinkedList<byte[]> receiveDataBuf;
    /**
     * Target versions per otaType: the qkl value for type 1, rg3 for type 2, and rg2 for types 3
     * and 4.
     */
    private String lastVersion_qkl = "1.0";
    private String lastVersion_rg2 = "1.3";
    private String lastVersion_rg3 = "1.4";
    private String appVersion;
    /**
     * Set by the third dialog and cleared by failure, retry and destroy. While it is true, a new
     * connection resumes the upgrade.
     */
    private boolean isStartUpgrade = false;
    /**
     * Written onto the device model by upgradeSuccessAction. It is filled only when
     * isCorrectVersion passes in onCreate.
     */
    private String updatedVersion = "";
    /**
     * Set by any 4-byte notification and never cleared here. For otaType 2 it selects the rg3803
     * file instead of rg3803n.
     */
    private boolean isScreenDisplay = false;
    /**
     * Set when a connect callback starts a pending upgrade, so the other callback does not.
     * Cleared on disconnect.
     */
    private boolean isResumeStarted = false;
    /**
     * Number formatted into the second dialog's message: 5 for otaType 2, and 3 otherwise.
     */
    private int msgTime = 3;

    @Override
    public int getLayoutID() {
        return R.layout.activity_hotdog_upgrade;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        bluetoothAddress = getIntent().getStringExtra("MACAddress");
        otaType = getIntent().getIntExtra("otaType",0);
        fwType =  getIntent().getIntExtra("fwType",0);
        name = getIntent().getStringExtra("name");
        client = new BluetoothClient(this);
        // Registered before the first connect, so the status changes of that connect also reach
        // connectStatusListener.
        client.registerConnectStatusListener(bluetoothAddress, connectStatusListener);
        // Subscribes to the slider's answers on a link that is already up (connectResponse).
        connectBluetooth();

        // Clearing sUpdateing lets writeData send the start command again; an earlier transfer
        // leaves it true.
        Constants.sUpdateing = false;
        EventBus.getDefault().register(this);
        curVersion = getIntent().getStringExtra("version");
        img_tips = findViewById(R.id.img_tips);
        img_tips_old = findViewById(R.id.img_tips_old);
        update_newVersionText = findViewById(R.id.newVersion_txt);

        appVersion = "";
        boolean isNewVersion = false;
        Log.e("Upgrade","subType :"+otaType);
        Log.e("Upgrade","fwType :"+fwType);

        // A missing version extra counts as 1.0. Against a target of 1.3, the segments 1 and 1 are
        // equal and 0 is below 3, so the new-firmware layout appears.
        if(curVersion == null) {
            curVersion = "1.0";
        }
        // Each otaType picks the target version, the picture and the dialog wait. Types 3 and 4
        // share the rg2 target but use different pictures. Any other type leaves appVersion empty
        // and msgTime at 3.
        switch (otaType){
            case 1:
                appVersion = lastVersion_qkl;
                img_tips.setImageResource(R.mipmap.ic_update_normal);
                img_tips_old.setImageResource(R.mipmap.ic_update_normal);
                update_newVersionText.setText(getResources().getString(R.string.update_information,lastVersion_qkl));
                break;
            case 2:
                appVersion = lastVersion_rg3;
                img_tips.setImageResource(R.mipmap.ic_update_pro);
                img_tips_old.setImageResource(R.mipmap.ic_update_pro);
                update_newVersionText.setText(getResources().getString(R.string.update_information,lastVersion_rg3));
                msgTime = 5;
                break;
            case 4:
                appVersion = lastVersion_rg2;
                img_tips.setImageResource(R.mipmap.icon_chocolate);
                img_tips_old.setImageResource(R.mipmap.icon_chocolate);
                update_newVersionText.setText(getResources().getString(R.string.update_information,lastVersion_rg2));
                msgTime = 3;
                break;
            case 3:
                appVersion = lastVersion_rg2;
                img_tips.setImageResource(R.mipmap.ic_update_normal);
                img_tips_old.setImageResource(R.mipmap.ic_update_normal);
                update_newVersionText.setText(getResources().getString(R.string.update_information,lastVersion_rg2));
                msgTime = 3;
                break;
            default:
        }
        isNewVersion = isNewVersion(curVersion, appVersion);
        initView();
        // If fwType and otaType do not match, neither layout is switched; an error dialog appears
        // instead, and both of its buttons leave the screen.
        if (isCorrectVersion()) {
            if (isNewVersion) {
                lastLayout.setVisibility(View.GONE);
                newFirmwareLayout.setVisibility(View.VISIBLE);
            } else {
                lastLayout.setVisibility(View.VISIBLE);
                newFirmwareLayout.setVisibility(View.GONE);
            }
            updatedVersion = appVersion;
        } else {
            DialogUtil.commonDialog(this, getString(R.string.ota_device_error), getString(R.string.check_Ota_fw), false, new DialogUtil.CommonDialogListener() {
                @Override
                public void onOk() {
                    onBackPressed();
                }

                @Override
                public void onCancel() {
                    onBackPressed();
                }
            }).show();
        }
    }

    /**
     * Returns true only when curVersion is lower than appVersion, comparing dot-separated segments
     * left to right. For example, "1.2" against "1.4": 1 equals 1, then 2 is below 4, so the
     * result is true. "1.4" against "1.4" ends the loop equal with equal lengths and returns
     * false. A null on either side returns false.
     */
    private boolean isNewVersion(String curVersion, String appVersion) {
        if (curVersion == null || appVersion == null) {
            return false;
        }
        String[] cVersion = curVersion.split("\\.");
        String[] aVersion = appVersion.split("\\.");
        int length = Math.min(cVersion.length, aVersion.length);
        for (int i = 0; i < length; i++) {
            // Segments are compared as numbers, so "10" is above "4". The first unequal segment decides.
            int result = VersionUtil.compare(cVersion[i], aVersion[i]);
            if (result < 0) {// 当前版本小于APP版本升级
                return true;
            }
            if (result > 0) {
                return false;
            }
        }
        // When all common segments are equal, the shorter current version counts as older, so "1"
        // against "1.0" returns true.
        if (cVersion.length < aVersion.length) {
            return true;
        }
        return false;
    }

    /**
     * fwType 0 accepts every otaType. Otherwise only these pairs pass: fwType 1 with otaType 1,
     * fwType 2 with 3 or 4, and fwType 3 with 2.
     */
    private boolean isCorrectVersion() {
        if (fwType == 0) {
            return true;
        }

        if(fwType ==1 && otaType == 1){
            return true;
        }
        if(fwType ==2 && otaType == 3){
            return true;
        }
        if(fwType ==2 && otaType == 4){
            return true;
        }
        if(fwType ==3 && otaType == 2){
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static Slideway flag is reset together with the instance flag, because otaCheck3
        // sets both.
        Slideway.isStartUpgrade = false;
        isStartUpgrade = false;
        EventBus.getDefault().unregister(this);
        client.unregisterConnectStatusListener(bluetoothAddress, connectStatusListener);
    }


    /**
     * Runs on the main thread, so the layouts and progress views are changed directly.
     * EVENT_OTA_FAIL also clears isStartUpgrade through failedView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageReceive(EventBusMessage message) {
        if (message.getCode() == EventBusMessage.EVENT_OTA_PROGRESS) {
            Log.e("UpdataProgress", message.getValue() + "");
            circleProgress.setProgressValue(message.getValue());
            progressTextView.setText(message.getValue() + "%");
        } else if (message.getCode() == EventBusMessage.EVENT_OTA_SUCCESS) {
            successView();
            Log.e("UpdataProgress", "升级哼过了");
        } else if (message.getCode() == EventBusMessage.EVENT_OTA_FAIL) {
            failedView();
        }
    }

    private void initView() {
        newFirmwareLayout = findViewById(R.id.newversion_layout);
        upgradeLayout = findViewById(R.id.upgradeing_layout);
        successLayout = findViewById(R.id.success_layout);
        failLayout = findViewById(R.id.fail_layout);
        lastLayout = findViewById(R.id.lastversion_layout);

        circleProgress = findViewById(R.id.circle_progress);
        progressTextView = findViewById(R.id.progress_text);
        curVersionText = findViewById(R.id.curversion_text);
        update_curVersionText = findViewById(R.id.update_curversion_text);
        Log.e("HotDogUpgrade", "curVersion = " + curVersion);
        update_curVersionText.setText(getString(R.string.upgrade_curversion, curVersion));
        curVersionText.setText(getString(R.string.upgrade_curversion, curVersion));
    }

    //使用CLIENT进行连接
    private BleConnectStatusListener connectStatusListener = new BleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String mac, int status) {
            // On status 16, an upgrade that is pending and not yet resumed restarts on a pool
            // thread. It uses the same connectCheck, 500 ms wait and checkUpgrade sequence as
            // startUpgradeInBackground.
            if (status == 16) {
                setTitle(getResources().getString(R.string.title_connectble));
                if(isStartUpgrade && !isResumeStarted) {
                    isResumeStarted = true;
                    // 连接成功重新启动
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
                            checkUpgrade();
                        }
                    });
                }
            } else if (status == 32) {
                setTitle(getResources().getString(R.string.title_disconnected));
                isResumeStarted = false;
                connectBluetooth();
            }
        }
    };

    private BleConnectResponse connectResponse = new BleConnectResponse() {
        @Override
        public void onResponse(int code, BleGattProfile data) {
            // 连接回调，注册配对状态回调和notify
            client.changeMTU(bluetoothAddress, new BleChangeMtuResponse() {
                @Override
                public void onResponse(int code, Integer data) {
                    bleMtu = data - 3;
                    if (bleMtu < 20) {
                        bleMtu = 20;
                    }
                }
            });
            // The characteristic is unsubscribed and then subscribed again on every connect, so
            // each new link gets a fresh notify registration.
            client.unnotify(bluetoothAddress, serviceUUID, charUUID, new BleUnnotifyResponse() {
                @Override
                public void onResponse(int code) {

                }
            });
            client.notify(bluetoothAddress, serviceUUID, charUUID, new BleNotifyResponse() {
                @Override
                public void onNotify(UUID service, UUID character, byte[] value) {
                    Log.e("DataTranfer", "<< " + ByteUtils.byteToString(value));
                    // A 4-byte notification is not queued; it only sets isScreenDisplay. Every
                    // other payload is queued once receiveDataBuf exists.
                    if(value.length == 4) {
                        isScreenDisplay = true;
                        Log.e("HotdogUpgrade","isScreenDisplay"+ String.valueOf(value[1]));
                    }else if (value != null && receiveDataBuf != null) {
                        synchronized (receiveDataBuf) {
                            receiveDataBuf.add(value);
                        }
                    }
                }

                @Override
                public void onResponse(int code) {
                }
            });
            if (isStartUpgrade && !isResumeStarted) {
                isResumeStarted = true;
                Log.e("DataTranfer", "连接回调启动");
                startUpgradeInBackground();
            }
        }
    };

    /**
     * Synchronized on the activity, so the file check and thread start of overlapping calls do not
     * interleave. A missing file shows the fail layout at once, without posting any event.
     */
    private synchronized void upgradeAction(final File file) {
        Log.e("DataTranfer", "开始调用OTA方法" + file.getPath());

        if (file.exists()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Handshake: send the start command, then read. A reply whose first byte is
                    // 'C' ends the loop; any other reply leads to a 200 ms wait and another start
                    // command. A null read, which happens when the link leaves status 2, loops
                    // again at once without writing.
                    writeData();//启动
                    while (true) {
                        byte[] reply = read();
                        if (reply == null) {
                            continue;
                        }
                        if (reply.length > 0
                                && reply[0] == 'C') {
                            break;
                        }
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        writeData();//间隔200毫秒再启动一次
                    }

                    // Setting sUpdateing silences later writeData calls, and the progress counters
                    // restart at 0 before YModem begins. YModem receives this activity, whose read
                    // and sendCmd carry the transfer.
                    Constants.sUpdateing = true;
                    Constants.sCurrentPro = 0;
                    Constants.sCountPro = 0;
                    try {
                        new YModem(HotdogUpgradeActivity.this).send(file);//发包出去
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            failLayout.setVisibility(View.VISIBLE);
            newFirmwareLayout.setVisibility(View.GONE);
            lastLayout.setVisibility(View.GONE);
        }
    }

    private void connectBluetooth() {
        client.connect(bluetoothAddress, connectResponse);
    }

    /**
     * Sends the start command only before the transfer begins; once sUpdateing is true, the call
     * does nothing.
     */
    private void writeData() {
        if (!Constants.sUpdateing)
            sendCmd(new byte[]{49}); // 启动
    }

    @Override
    public byte[] read() {
        if (receiveDataBuf == null) {
            return new byte[0];
        }
        while (receiveDataBuf.size() <= 0) {
            if (client.getConnectStatus(bluetoothAddress) != 2) {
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
                return receiveDataBuf.removeFirst();
            }
        } catch (Exception e) {
            return new byte[0];
        }
    }

    @Override
    public void sendCmd(byte[] datas) {
        int offset = 0;
        while (offset < datas.length) {
            int len = Math.min((datas.length - offset), bleMtu);
            byte[] tempBuf = new byte[len];
            System.arraycopy(datas, offset, tempBuf, 0, len);
            offset += bleMtu;
            Log.e("DataTranfer", ">>>> " + ByteUtils.byteToString(tempBuf));
            client.write(bluetoothAddress, serviceUUID, charUUID, tempBuf, new BleWriteResponse() {
                @Override
                public void onResponse(int code) {

                }
            });
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * After a 400 ms wait, picks the firmware file by otaType and only then creates
     * receiveDataBuf. Because upgradeAction's thread can start first, its early reads can find no
     * queue and get an empty array, and the handshake then simply sends the start command again.
     */
    private void checkUpgrade() {
        ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                switch (otaType){
                    case 1: // 巧克力
                        upgradeAction(new File(getFilesDir().getPath() + "/otafile/qkl.bin"));
                        break;
                    case 2:
                        // isScreenDisplay depends on a 4-byte notification arriving after
                        // connectCheck; the 500 ms and 400 ms waits are the only time allowed for
                        // it.
                        if (isScreenDisplay) {
                            // 有屏
                            upgradeAction(new File(getFilesDir().getPath() + "/otafile/rg3803.bin"));
                            Log.e("HotdogUpgrade", "nice！！！！！");
                        } else {
                            // 无屏
                            upgradeAction(new File(getFilesDir().getPath() + "/otafile/rg3803n.bin"));
                        }
                        break;
                    case 3:
                        // For type 3 the device name decides the file: either of the two listed
                        // names selects rg281200, and any other name selects rg281210.
                        if (name.contains("巧克力二代电动滑轨") || name.contains("CHOCOLATE Motorized Slider")) {
                            Log.e("HotdogUpgrade", "无使能，反向");
                            upgradeAction(new File(getFilesDir().getPath() + "/otafile/rg281200.bin"));// 反向
                        } else {
                            Log.e("HotdogUpgrade", "无使能，正向");
                            upgradeAction(new File(getFilesDir().getPath() + "/otafile/rg281210.bin"));// 正向
                        }
                     break;
                    case 4:
                        upgradeAction(new File(getFilesDir().getPath() + "/otafile/rg281211.bin"));
                        break;
                    default:
                }
                receiveDataBuf = new LinkedList<>();
            }
        });
    }

    private void connectCheck() {
        sendCmd(new byte[]{0x35});
    }

    /**
     * Runs connectCheck, the 500 ms wait and checkUpgrade on a pool thread.
     */
    private void startUpgradeInBackground() {
        ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                connectCheck();
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                checkUpgrade();
            }
        });
    }

    /**
     * First of three chained dialogs. Confirming opens otaCheck2, and cancelling does nothing.
     */
    private void otaCheck1() {
        DialogUtil.animDialog(this, getResources().getString(R.string.ota_step1_tip), getResources().getString(R.string.ota_step1_msg), false, new DialogUtil.CommonDialogListener() {
            @Override
            public void onOk() {
                otaCheck2();
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    /**
     * Confirming marks the upgrade as started in both flags, zeroes the progress and shows the
     * upgrading layout. If the device is connected (status 2), the transfer starts now. Otherwise
     * the link is dropped, a connect is posted 2000 ms later, and the connect callbacks resume the
     * upgrade because isStartUpgrade is set.
     */
    private void otaCheck3() {
        DialogUtil.animDialog(this, getResources().getString(R.string.ota_step1_tip)
                , getResources().getString(R.string.ota_step3_msg), false, new DialogUtil.CommonDialogListener() {
                    @Override
                    public void onOk() {
                        isStartUpgrade = true;
                        Slideway.isStartUpgrade = true;
                        Constants.sCurrentPro = 0;
                        Constants.sCountPro = 0;
                        upgradingView();
                        if (client.getConnectStatus(bluetoothAddress) == 2) {
                            Log.e("DataTranfer", "电机启动");
                            startUpgradeInBackground();
                        } else {
                            client.disconnect(bluetoothAddress);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    connectBluetooth();
                                }
                            }, 2000);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
    }

    /**
     * Moves on to the last dialog only while the device is in connection status 2; otherwise
     * confirming does not advance.
     */
    private void otaCheck2() {
        DialogUtil.animDialog(this, getResources().getString(R.string.ota_step1_tip), getResources().getString(R.string.ota_step2_msg, msgTime), false, new DialogUtil.CommonDialogListener() {
            @Override
            public void onOk() {
                if (client.getConnectStatus(bluetoothAddress) == 2) {
                    otaCheck3();
                }
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    /**
     * Starts the three-dialog confirmation that ends in otaCheck3.
     */
    public void startUpgradeAction(View view) {
        otaCheck1();
    }

    // 升级ing
    private void upgradingView() {
        newFirmwareLayout.setVisibility(View.GONE);
        upgradeLayout.setVisibility(View.VISIBLE);
        successLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.GONE);
    }

    //升级完成
    private void successView() {
        newFirmwareLayout.setVisibility(View.GONE);
        upgradeLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        failLayout.setVisibility(View.GONE);
    }

    //错误
    private void failedView() {
        newFirmwareLayout.setVisibility(View.GONE);
        upgradeLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
        isStartUpgrade = false;
    }

    //升级完成 进入
    public void upgradeSuccessAction(View view) {
        ((Slideway) BLEManager.getInstance(this).getConnectedDevice(bluetoothAddress)).setFwVersion(updatedVersion);
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SHOW_MAIN));
        EventBus.getDefault().unregister(this);
        client.unregisterConnectStatusListener(bluetoothAddress, connectStatusListener);
        ActivityManager.getInstance().popActivity(ConnectedActivity.class);
        finish();
    }

    //所有界面返回上一级界面
    public void onBackClick(View view) {
        EventBus.getDefault().unregister(this);
        client.unregisterConnectStatusListener(bluetoothAddress, connectStatusListener);
        finish();
        onBackPressed();
    }

    //错误界面，重试
    public void onRetryClick(View view) {
        // Clears the started flag, the transfer flag and any queued replies, then runs the dialog
        // chain again from its first step.
        isStartUpgrade = false;
        Constants.sUpdateing = false;
        synchronized (receiveDataBuf) {
            receiveDataBuf.clear();
        }
        startUpgradeAction(view);
    }
}

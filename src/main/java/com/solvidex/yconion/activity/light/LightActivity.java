/*
 * Shows a connected Bluetooth light's battery level and firmware status, and runs its firmware
 * upgrade. onCreate looks up the device by the "mac" extra and asks it for its battery level twice
 * off the UI thread. The battery reply, delivered through EventBus, triggers a device-info
 * request, and the firmware-version reply decides whether the update button shows. Upgrading
 * follows one of three paths: an external OTA screen, the device's own update with callbacks, or a
 * chunked transfer driven by repeated EventBus events. After any path finishes, the saved aisle
 * and channel are restored (in the OTA-screen path, once it reconnects), and the user is sent to
 * LightNewMainActivity.
 */
package com.solvidex.yconion.activity.light;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.solvidex.base.BaseActivity;
import com.solvidex.manager.ThreadPoolManager;
import com.solvidex.manager.ToastManager;
import com.solvidex.yconion.BLEManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.myModel.BleOperationUtil;
import com.solvidex.yconion.myModel.Light;
import com.solvidex.yconion.myModel.inr.ThreeLiandongManager;
import com.solvidex.yconion.myModel.interfase.BleConnectCallBack;
import com.solvidex.yconion.myModel.interfase.LightUpdateCallBack;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.utils.MD5Utils;

import java.util.ArrayList;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subscribes to EventBus from onCreate until onDestroy, so every message handler here runs only
 * while the screen exists.
 */
public class LightActivity extends BaseActivity {

    private ImageView mBatteryImage;
    private TextView mBatteryText;
    private TextView mTitleText;
    private Dialog reLoadDialog;
    /**
     * Parallel to batteryTip: index 0 is full, 1 is mid and 2 is low, picked by the thresholds in
     * onGetMessage.
     */
    private final int batteryImgs[] = new int[]{R.mipmap.icon_battery_full, R.mipmap.icon_battery_mid, R.mipmap.icon_battery_low};
    private final int batteryTip[] = new int[]{R.string.control_battery_full, R.string.control_battery_mid, R.string.control_battery_low};
    private Light mDevice;
    private Button userGoTO;
    private Button update;
    //固件数据分组
    private static ArrayList<ArrayList<String>> getFileDataList;
    //当前下载第几组数据
    private static int downloadTimes = 0;

    private Context mContest;
    private int runMode = 1;

    /**
     * Built once in initView and reused by both the callback upgrade and the chunked EventBus
     * upgrade.
     */
    ProgressDialog progressDialog;

    /**
     * Only ever cancelled and cleared here; stopTimer sets it to null, so repeated calls do
     * nothing.
     */
    Timer timer;

    private String TAG = "LightActivity";
    private ImageButton list_btn;
    private ConstraintLayout menuView;
    private int getvesiontype = 0;

    /**
     * Counts successful connections in reConnectNewDevice; it is never reset, so only the first
     * success in this activity instance triggers the extra reconnect.
     */
    int i = 0;


    private int reconnectCount = 0;


    /**
     * Resolves the device from the "mac" extra before any view work, because initView reads the
     * device name.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContest=this;
        EventBus.getDefault().register(this);
        mDevice = (Light) BLEManager.getInstance(this).getConnectedDevice(getIntent().getStringExtra("mac"));

        try {

            // Blocks the UI thread for 300 ms before passing the device serial number on; a null
            // device throws here and is caught below.
            Thread.sleep(300);
            new BleOperationUtil().setSN(mDevice.getSNNumber());
        } catch (InterruptedException e) {
            finish();
            e.printStackTrace();
        } catch (NullPointerException e) {
            // finish() does not stop this method, so execution continues and the null check below
            // is what actually returns.
            finish();
            e.printStackTrace();
        }


        if (mDevice!= null && !mDevice.isConnected()) {
            mDevice.connect();
        }


        if(mDevice==null){
            ToastManager.show(this,getResources().getString(R.string.toast_getfail));
            finish();
            return;
        }
        initView();


        if(mDevice!=null){

            // Requests the battery level twice, 200 ms apart, on a pool thread so the sleeps don't
            // block the UI; each reply arrives as EVENT_BLE_ELECTRICITY.
            ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        mDevice.sendGetElectricity();
                        Thread.sleep(200);
                        mDevice.sendGetElectricity();
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();

                    }
                }
            });

            //设置当前打开的活动的设灯
            ThreeLiandongManager.getInstance().setmLight(mDevice);
        }



        userGoTO = findViewById(R.id.user_btn);
        update = findViewById(R.id.update);

        //menu
        menuView = findViewById(R.id.menu_layout);
        list_btn = findViewById(R.id.list_btn);
        // Toggles the menu between VISIBLE and GONE on each tap.
        list_btn.setOnClickListener(v -> {
            if (menuView.getVisibility() == View.VISIBLE) {
                menuView.setVisibility(View.GONE);
            } else {
                menuView.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Unregisters from EventBus and stops both the device timer and this screen's timer so no
     * handler runs after teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mDevice != null) {
            mDevice.stopTimer();
        }
        stopTimer();
    }

    /**
     * Creates the progress dialog first so later upgrade events always find it non-null.
     */
    private void initView() {
        initpdview();

        mBatteryImage = findViewById(R.id.battery_img);
        mBatteryText = findViewById(R.id.battery_txt);
        mTitleText = findViewById(R.id.title_txt);
        mTitleText.setText(mDevice.getName());
    }

    /**
     * 点击跳转到页面
     */
    public void onGotoClick(View view) {
        // Delegates to the no-argument version, which the upgrade callbacks also call directly.
        onGotoClick();

    }

    /**
     * 点击跳转到页面
     */
    public void onGotoClick() {
        Intent intent = new Intent(this, LightNewMainActivity.class);


        // Looks the device up again by the same "mac" extra, so the extras come from whatever
        // instance BLEManager currently holds.
        mDevice = (Light) BLEManager.getInstance(this).getConnectedDevice(getIntent().getStringExtra("mac"));


        Log.e("aaaaa", "11111111111---" + mDevice.getMac() + mDevice.getName());
        intent.putExtra("mac", mDevice.getMac());
        intent.putExtra("name", mDevice.getName());


        //设置当前打开的活动的设灯
        ThreeLiandongManager.getInstance().setmLight(mDevice);
        startActivity(intent);
        // Closes this screen so Back from the main screen does not return here.
        finish();
    }


    /**
     * Runs on the main thread and dispatches on the message code; several cases chain into each
     * other by posting or requesting the next event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage message) {


        switch (message.getCode()) {

            //电量
            case EventBusMessage.EVENT_BLE_ELECTRICITY:
                long value = message.getValue();
                Log.d("蓝牙数据", "电量: \n" + value);
                // Bounds are inclusive: 80 and 75 show full, 50 and 30 show mid, 29 shows low.
                if (value >= 75) {
                    mBatteryImage.setImageResource(batteryImgs[0]);
                    mBatteryText.setText(batteryTip[0]);
                } else if (value >= 30) {
                    mBatteryImage.setImageResource(batteryImgs[1]);
                    mBatteryText.setText(batteryTip[1]);
                } else {
                    mBatteryImage.setImageResource(batteryImgs[2]);
                    mBatteryText.setText(batteryTip[2]);
                }

                getvesiontype = 0;
                // Chains the battery reply into a device-info request, whose firmware version
                // comes back as EVENT_LIGHT_FIRMWARE.
                mDevice.sendGetDevMessage();


                break;

            //固件版本
            case EventBusMessage.EVENT_LIGHT_FIRMWARE:
                String version = message.getMessage();

                Log.e(TAG, "rightversion==" + mDevice.getName().toUpperCase());
                Log.e(TAG, "rightversion==" + version);
                // Drops the first character and parses the rest as a number; for example "V1.5"
                // gives 1.5. A remainder that is not a number throws NumberFormatException.
                double versionNumber = Double.parseDouble(version.substring(1, version.length()));
                Log.e(TAG, "rightversion==" + versionNumber);

                // Each name check below is independent and compares the upper-cased name; a name
                // that matches none leaves this false, so the button is hidden.
                boolean isUpdate = false;

                if (mDevice.getName().toUpperCase().equals("ENERGY TUBE") || mDevice.getName().toUpperCase().equals("ENERGY TURE")) {
                    Log.e(TAG, "ENERGY TUBE");
                    if (versionNumber < 3.1) {
                        isUpdate = true;
                    } else {
                        isUpdate = false;
                    }
                }


                if (mDevice.getName().toUpperCase().equals("ENERGY TUBE SE")) {
                    Log.e(TAG, "ENERGY TUBE SE");
                    if (versionNumber < 1.6) {
                        isUpdate = true;
                    } else {
                        isUpdate = false;
                    }
                }

                Log.e("abc", "rightversion==1-3");

                if (mDevice.getName().toUpperCase().equals("WAFFLE LED LIGHT") ||
                        mDevice.getName().toUpperCase().equals("PUDDING SE")) {

                    Log.e(TAG, "WAFFLE LED LIGHTE");

                    if (versionNumber < 1.6) {
                        isUpdate = true;
                    } else {
                        isUpdate = false;
                    }
                }


                if (mDevice.getName().toUpperCase().equals("PUDDING V2") ||
                        mDevice.getName().toUpperCase().equals("BUDDING V2") ) {
                    Log.e(TAG, "BUDDING V2");
                    if (versionNumber < 1.6) {
                        isUpdate = true;
                    } else {
                        isUpdate = false;
                    }
                }

                if (mDevice.getName().toUpperCase().equals("ENERGYTUBE P60")) {
                    if (versionNumber < 1.0) {
                        isUpdate = true;
                    } else {
                        isUpdate = false;
                    }
                }


                if (mDevice.getName().toUpperCase().equals("LOLLY")) {
                    Log.e(TAG, "LOLLY");
                    if (versionNumber < 1) {
                        isUpdate = true;
                    } else {
                        isUpdate = false;
                    }
                }


                if (mDevice.getName().toUpperCase().equals("ENERGYTUBE PRO")) {
                    Log.e(TAG, "ENERGYTUBE PRO");
                    if (versionNumber < 1) {
                        isUpdate = true;
                    } else {
                        isUpdate = false;
                    }
                }


                if (mDevice.getName().toUpperCase().equals("ENERGY TUBE MINI")) {
                    Log.e(TAG, "ENERGY TUBE MINI");
                    if (versionNumber < 2.2) {
                        isUpdate = true;
                    } else {
                        isUpdate = false;
                    }
                }


                Log.e(TAG, "finalIsUpdate == " + isUpdate);
                final boolean finalIsUpdate = isUpdate;
                // The handler already runs on the main thread, so this runs the visibility change
                // at once rather than posting it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (finalIsUpdate) {
                            update.setVisibility(View.VISIBLE);
                        } else {
                            update.setVisibility(View.GONE);
                        }
                    }
                });


                break;


            //获取到序列号，开始OTA
            case EventBusMessage.EVENT_FIRMWARE_OTA:
                Log.e("abc", "获取到序列号===========");
                // Resets the group counter to 0 and posts EVENT_FIRMWARE_UPGRADE, which this same
                // subscriber receives, starting the transfer at the first group.
                stopTimer();
                downloadTimes = 0;
                Log.e("abc", "去升级");
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_FIRMWARE_UPGRADE, true));
                break;


            //发送下一组固件数据
            case EventBusMessage.EVENT_FIRMWARE_UPGRADE:

                // Each EVENT_FIRMWARE_UPGRADE sends one group of data strings and then advances
                // downloadTimes. With three groups, the events at counts 0, 1 and 2 send data, and
                // the event at count 3 sends nothing and runs the confirmation block.
                progressDialog.setMax(getFileDataList.size());
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                Log.e("abc", "开始下载固件");

                if (downloadTimes < getFileDataList.size()) {
                    for (String otaDatasBean : getFileDataList.get(downloadTimes)
                    ) {
                        mDevice.sendOtaData(otaDatasBean);
                    }
                }
                progressDialog.setProgress(downloadTimes);
                Log.e("abc", "下载进度: " + downloadTimes + "======filesize" + getFileDataList.size());

                // Picks a bundled firmware file by device name, then sends its MD5 and length as
                // the upgrade confirmation. Any exception is only logged, and the aisle and
                // channel restore below still runs.
                if (downloadTimes == getFileDataList.size()) {
                    try {
                        Log.e("abc", "确认升级");

                        update.setVisibility(View.GONE);
                        String md5 = "";
                        int length = 0;

                        if (mDevice.getName().toUpperCase().equals("ENERGY TUBE") || mDevice.getName().toUpperCase().equals("ENERGY TURE")) {
                            md5 = MD5Utils.getFileMD5(mContext, "ENERGYTURE V2.4.2 20210605.bin");
                            length = MD5Utils.getFileMD5Length(mContext, "ENERGYTURE V2.4.2 20210605.bin");
                        } else if (mDevice.getName().toUpperCase().equals("ENERGY TUBE SE")) {
                            md5 = MD5Utils.getFileMD5(mContext, "ENERGYTURE SE V1.3.2 20210605.bin");
                            length = MD5Utils.getFileMD5Length(mContext, "ENERGYTURE SE V1.3.2 20210605.bin");
                        } else if (mDevice.getName().toUpperCase().equals("WAFFLE LED LIGHT")) {
                            md5 = MD5Utils.getFileMD5(mContext, "Waffle V1.0.2 20210605.bin");
                            length = MD5Utils.getFileMD5Length(mContext, "Waffle V1.0.2 20210605.bin");
                        } else if (mDevice.getName().toUpperCase().equals("BUDDING V2")) {
                            md5 = MD5Utils.getFileMD5(mContext, "BUDDING V1.0.4 20210611.bin");
                            length = MD5Utils.getFileMD5Length(mContext, "BUDDING V1.0.4 20210611.bin");
                        }
                        mDevice.sendFirmwareUpgradeAffirm(md5, length);
                    } catch (Exception e) {
                        Log.i("蓝牙数据", "固件确认升级--------->出错了");
                    }

                    //新固件升级后需要恢复旧通道
                    Log.e("abc", "升级完成读取的oldAisle：" + mDevice.getOldAisle());
                    // Restores the aisle and channel saved before the upgrade, since update()
                    // switches the device to temporary values.
                    mDevice.sendSync(true, mDevice.getOldAisle());

                    Log.e("abc", "升级完成读取的oldChannel：" + mDevice.getOldChannel());
                    mDevice.sendShePin(true, mDevice.getOldChannel());

                }
                // Incremented after the final-group check, so the confirmation block runs exactly
                // when the count equals the group count.
                downloadTimes++;

                break;


            //OTA结束
            case EventBusMessage.EVENT_FIRMWARE_AFFIRM:
                Log.e("abc", "升级完成==");
                // EVENT_FIRMWARE_AFFIRM ends the chunked upgrade on the device side.
                mDevice.finishUpdate();

                break;


        }
    }

    /**
     * Asks for the serial number; its reply is the EVENT_FIRMWARE_OTA case that starts the chunked
     * transfer.
     */
    private void startsendOtanum() {

        mDevice.sendGetDeviceSerialNumber();

    }


    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    /**
     * Horizontal, determinate style; Back can cancel it but touching outside cannot.
     */
    private void initpdview() {
        progressDialog = new ProgressDialog(LightActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(getResources().getString(R.string.light_ota_mes));
        progressDialog.setMessage(getResources().getString(R.string.light_loding_to));
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    public void onBackClick(View view) {
        onBackPressed();
    }


    ///////////////////////////升级相关////////////////////////////////////////////////////////////////////


    /**
     * 开始升级
     */
    public void update() {

        // Requests the current aisle and channel so they can be restored after the upgrade. It
        // then switches the channel to 99 and sync to a random value from 1 to 100; for example,
        // Math.random() of 0.734 gives 73 + 1 = 74.
        mDevice.sendGetAisle();
        Log.e("abc", "升级前读取的oldAisle：" + mDevice.getOldAisle());
        mDevice.sendGetChannel();
        Log.e("abc", "升级前读取的oldChannel：" + mDevice.getOldChannel());
        mDevice.sendShePin(true, 99);
        mDevice.sendSync(true, (int) (Math.random() * 100) + 1);

        Log.e("abcd", "进入升级");
        // The callbacks drive the dialog and screen flag. They also decide the next step: go to
        // the main screen, retry after reconnecting, or restart and reconnect.
        mDevice.update(new LightUpdateCallBack() {
            @Override
            public void startUpdate(int startPackIndex, int packCount) {
                // The maximum is only set when the dialog opens, so a later startUpdate while it
                // shows keeps the earlier pack count.
                if (!progressDialog.isShowing()) {
                    progressDialog.setMax(packCount);
                    progressDialog.show();
                }

                //保持屏幕常亮
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            @Override
            public void updateProgress(int progress) {
                progressDialog.setProgress(progress);
            }

            @Override
            public void updateFinish(int totalUse) {
                // Restores the old aisle and channel only for devices that are not new BLE, then
                // clears the keep-screen-on flag and leaves for the main screen.
                progressDialog.dismiss();

                if (!mDevice.isNewBle()) {
                    //新固件升级后需要恢复旧通道
                    Log.e("abc", "升级完成读取的oldAisle：" + mDevice.getOldAisle());
                    mDevice.sendSync(true, mDevice.getOldAisle());
                    Log.e("abc", "升级完成读取的oldChannel：" + mDevice.getOldChannel());
                    mDevice.sendShePin(true, mDevice.getOldChannel());
                }

                //取消保持屏幕常亮
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                update.setVisibility(View.GONE);
                //means success!
                onGotoClick();
            }

            @Override
            public void longTimesNoResponse() {
                // Shows an error toast, closes the dialog and finishes this screen.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastManager.show(getContext(), getResources().getString(R.string.light_update_error_tip));
                        progressDialog.dismiss();
                        finish();
                    }
                });
            }

            @Override
            public void reStartDevice() {
                // Shows a wait dialog and calls reConnect, which reruns update() from the start
                // once connected.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        reLoadDialog = DialogUtil.progressDialogCanBack(getContext(), getResources().getString(R.string.light_update_error));
                        reLoadDialog.show();
                        reConnect();
                    }
                });
            }

            @Override
            public void updateFinishRestart(int totalUse) {
                // Hides the update button, then RESTART_DEVICE waits for the device to come back
                // before restoring channels.
                progressDialog.dismiss();
                progressDialog.setCanceledOnTouchOutside(false);
                update.setVisibility(View.GONE);
                RESTART_DEVICE();


            }


        });
    }

    public void updateClick(View view) {

        // Devices that are only BLE are disconnected and handed to OtaActiviy with request code
        // 1000; the result is handled in onActivityResult. All other devices use update().
        if (mDevice.isOnlyBle()) {
            mDevice.disconnect();
            Intent intent = new Intent(this, OtaActiviy.class);


            String getLightType=mDevice.getLightType();


            // Only the listed light type gets a bundled file path; any other type is passed an
            // empty filename.
            switch (getLightType){

                case "0119": //energy_miniV2.2
                    intent.putExtra("filename", "light_otafile/energy_miniV2.2.bin");
                    break;

                default:
                    intent.putExtra("filename", "");
                    break;

            }




            intent.putExtra("address", Light.getAddress());
            startActivityForResult(intent, 1000);
        } else {
            update();
        }
    }

    /**
     * 开始重启
     */
    public void RESTART_DEVICE() {
        // The new thread only posts the dialog and reconnect back to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        reLoadDialog = DialogUtil.progressDialogCanBack(getContext(), getResources().getString(R.string.light_update_success));
                        reLoadDialog.show();
                        reconnect();
                    }
                });
            }
        }).start();

    }

    /**
     * 连接设备，连接成功后恢复旧通道并跳转
     */
    private void reconnect() {
        // Each error triggers another connect attempt at once, with no count or delay, until one
        // succeeds.
        mDevice.connect(new BleConnectCallBack() {
            @Override
            public void success() {
                Log.e("abc", "success");

                // The null check allows reconnect to run even when no wait dialog was created.
                if (reLoadDialog!=null){
                    reLoadDialog.dismiss();
                }

                //新固件升级后需要恢复旧通道
                Log.e("abc", "升级完成读取的oldAisle：" + mDevice.getOldAisle());
                mDevice.sendSync(true, mDevice.getOldAisle());
                Log.e("abc", "升级完成读取的oldChannel：" + mDevice.getOldChannel());
                mDevice.sendShePin(true, mDevice.getOldChannel());


                Log.e("abc", "success2");

                ToastManager.show(getContext(), getResources().getString(R.string.ToastSuccess));
                onGotoClick();
            }

            @Override
            public void error() {
                reconnect();
            }
        });
    }


    /**
     * 连接设备
     */
    public void reConnect() {
        // Unlike reconnect, success here reruns update() instead of restoring channels and
        // leaving. It also retries indefinitely on error.
        mDevice.connect(new BleConnectCallBack() {
            @Override
            public void success() {
                // Relies on reStartDevice having created reLoadDialog before calling this.
                reLoadDialog.dismiss();
                update();
            }

            @Override
            public void error() {
                reConnect();
            }
        });
    }

    /**
     * Used by callbacks for toasts and dialogs where "this" would refer to the anonymous class.
     */
    private Context getContext() {
        return mContext;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Any non-null result for request 1000 starts the reconnect, whatever the result code is.
        if (data != null && requestCode == 1000) {
            RESTART_DEVICE1();
        }
    }


    public void RESTART_DEVICE1() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Same wait dialog as RESTART_DEVICE, but it reconnects through
                        // reConnectNewDevice, which connects twice.
                        reLoadDialog = DialogUtil.progressDialogCanBack(getContext(), getResources().getString(R.string.light_update_success));
                        reLoadDialog.show();
                        reConnectNewDevice();
                    }
                });
            }
        }).start();

    }


    private void reConnectNewDevice() {
        mDevice.connect(new BleConnectCallBack() {
            @Override
            public void success() {
                Log.e("abc", "success");


                //第一次连接成功后再重连一次
                if (i == 0) {
                    i++;
                    reConnectNewDevice();
                } else {

                    if (reLoadDialog != null) {
                        reLoadDialog.dismiss();
                    }

                    ToastManager.show(getContext(), getResources().getString(R.string.ToastSuccess));
                    onGotoClick();
                    finish();
                }
            }

            @Override
            public void error() {
                Log.e("abc", "updateerror");
                // Errors retry without a limit and do not advance i.
                reConnectNewDevice();
            }
        });
    }


    /**
     * The view ids looked up in onCreate and initView must exist in this layout.
     */
    @Override
    public int getLayoutID() {
        return R.layout.activity_light;
    }
}

/*
 * Shows a connected holder device's battery level and firmware check, and leads to its confirm and
 * update screens. onCreate finds the device by the "mac" extra, connects it if needed and asks for
 * the battery level. EventBus messages then reach onGetMessage on the main thread: a battery
 * message sets the icon and text and requests device info, and a firmware message compares the
 * version with updateV and may offer an upgrade. menuView and backgroundView hold the same menu
 * view, so every toggle below acts on one layout. onDestroy undoes the EventBus registration made
 * in onCreate.
 */
package com.solvidex.yconion.activity.Holder;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvidex.base.BaseActivity;
import com.solvidex.manager.ToastManager;
import com.solvidex.yconion.BLEManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.utils.VersionUtil;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.Holder;
import com.solvidex.yconion.utils.DialogUtil;

import java.util.ArrayList;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HolderActivity extends BaseActivity {
    private Context mContest;
    private ImageView mBatteryImage;
    private TextView mBatteryText;
    private TextView mTitleText;
    /**
     * Parallel to batteryTip: index 0 is full, 1 mid and 2 low. onGetMessage picks the same index
     * in both, so the two arrays must keep the same order and length.
     */
    private final int[] batteryImgs = {R.mipmap.icon_battery_full, R.mipmap.icon_battery_mid, R.mipmap.icon_battery_low};//电池的UI图片
    private final int[] batteryTip = {R.string.control_battery_full, R.string.control_battery_mid, R.string.control_battery_low};
    private Holder mDevice;

    private int runMode = 1;    //控制模式
    /**
     * Static, so the count is shared by every instance and outlives this activity; the OTA event
     * resets it to 0.
     */
    private static int downloadTimes;    // Bin下载次数
    private static ArrayList<ArrayList<String>> getFileDataList;
    ProgressDialog progressDialog;
    Timer timer;
    private ConstraintLayout backgroundView; // 连接页和菜单
    private ConstraintLayout menuView; // 菜单页
    private Button userGoTO;
    private Button update;
    private ImageButton list_btn;
    @BindView(R.id.connecting_img)
    ImageView connecting_img;
    @BindView(R.id.cl_connecting)
    ConstraintLayout cl_connecting;
    @BindView(R.id.cl_battery)
    ConstraintLayout cl_battery;
    private int getvesiontype = 0;//获取版本号0：进入app获取版本号
    /**
     * Stays null until a firmware event arrives, so onGotoClick, showDialog and otaClick pass a
     * null version if they run before that.
     */
    private String firmware;//获取的版本号
    /**
     * Versions are compared part by part as numbers, so "1.1.10" is newer than "1.1.5".
     */
    private String updateV = "1.1.5";//低于此版本时提示升级

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The three @BindView fields stay null until this call, so it has to run before
        // cl_connecting and cl_battery are used below.
        ButterKnife.bind(this);
        mContest = this;

        // Registered before any request goes to the device, so any event posted in reply to
        // sendGetElectricity is delivered here.
        EventBus.getDefault().register(this);
        //读取控制参数
        String mac = getIntent().getStringExtra("mac");
        mDevice = (Holder) BLEManager.getInstance(this).getConnectedDevice(mac);
        if (mDevice != null && !mDevice.isConnected()) {
            mDevice.connect();
        }
        cl_connecting.setVisibility(View.GONE);
        cl_battery.setVisibility(View.VISIBLE);

        // finish() does not return from onCreate, so initView and the listener setup still run;
        // the device calls that follow have their own null checks.
        if (mDevice == null) {
            ToastManager.show(this, getResources().getString(R.string.toast_getfail));
            finish();
        }
        initView();
        if (mDevice != null) {
            mDevice.sendGetElectricity();
        }
        userGoTO = findViewById(R.id.user_btn);
        update = findViewById(R.id.update);
        // Same id as backgroundView in initView, so menuView and backgroundView are one and the
        // same layout.
        menuView = findViewById(R.id.more_menu_layout);

        list_btn = findViewById(R.id.list_btn);
        // Switches between VISIBLE and GONE; any other state, such as INVISIBLE, counts as hidden
        // and becomes VISIBLE.
        list_btn.setOnClickListener(v -> {
            if (menuView.getVisibility() == View.VISIBLE) {
                menuView.setVisibility(View.GONE);
            } else {
                menuView.setVisibility(View.VISIBLE);
            }
        });
    }

    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus keeps no reference once the activity
        // is destroyed. stopTimer checks for null, so it does nothing when no timer was started.
        EventBus.getDefault().unregister(this);
        stopTimer();
    }


    @Override
    public int getLayoutID() {
        return R.layout.activity_holder;
    }

    private void initView() {
        initpdview();

        mBatteryImage = findViewById(R.id.battery_img);
        mBatteryText = findViewById(R.id.battery_txt);
        mTitleText = findViewById(R.id.title_txt);
        mTitleText.setText(getIntent().getStringExtra("showName"));
        backgroundView = findViewById(R.id.more_menu_layout);
    }

    public void onGotoClick(View v) {
        Intent intent = new Intent(this, ConfirmABHolderActivity.class);
        intent.putExtra("version", firmware);
        intent.putExtra("mac", mDevice.getMac());
        intent.putExtra("name", mDevice.getName());
        startActivity(intent);
        finish();
    }

    /**
     * 接收EventBusMessage 消息回调
     *
     * @param message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage message) {
        switch (message.getCode()) {
            // The thresholds are inclusive lower bounds. 80 and 75 give full, 50 and 30 give mid,
            // and 29 or anything lower gives low.
            case EventBusMessage.EVENT_BLE_ELECTRICITY://获取电量
                long value = message.getValue();
                String m = new StringBuffer()
                        .append("电量: \n")
                        .append(value)
                        .toString();
                Log.d("蓝牙数据", m);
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
                // Marks the coming version request as the one made on entry, before asking the
                // device for its info.
                getvesiontype = 0;
                mDevice.sendGetDevMessage();//获取版本号
                break;

            // Stops any pending timer, clears the shared download count and posts the upgrade
            // event on the default bus for whichever subscriber handles it.
            case EventBusMessage.EVENT_FIRMWARE_OTA:
                Log.e("abc", "获取到序列号===========");
                stopTimer();
                downloadTimes = 0;
                Log.e("abc", "去升级");
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_FIRMWARE_UPGRADE, true));
                break;

            case EventBusMessage.EVENT_LIGHT_FIRMWARE://获取固件版本号，版本过低时提示升级
                firmware = message.getMessage();
                Log.e("abc", "rightversion==" + mDevice.getName().toUpperCase());
                Log.e("abc", "rightversion==" + firmware);
                Log.e("abc", "rightversion==" + 1);
                Log.e("abc", "rightversion==" + 2);
                // Worked example: a reported "1.1.4" is older than updateV, so the dialog opens
                // and the update button is hidden; "1.1.5" or "1.1.10" leaves the screen
                // unchanged.
                if (VersionUtil.compare(firmware, updateV) < 0) {
                    showDialog();
                    update.setVisibility(View.GONE);
                }
                break;
        }
    }

    /*
     * 向设备发送当前的序列号
     * */
    private void startsendOtanum() {
        mDevice.sendGetDeviceSerialNumber();
    }

    /*
     * 停止定时器
     * */

    private void stopTimer() {
        // Cancels the timer and drops the reference, so a second call, or a call when no timer
        // exists, does nothing.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /*
     *设置升级进度条
     *
     * */
    private void initpdview() {
        // Builds a horizontal, determinate progress dialog that the back key can dismiss but a
        // touch outside cannot.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(getResources().getString(R.string.light_ota_mes));
        progressDialog.setMessage(getResources().getString(R.string.light_loding_to));
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    public void onBackClick(View v) {
        onBackPressed();
    }

    public void updateClick(View view) {
        Log.e("abcd", "进入升级");
    }


    int i = 0;



    /*
     * 获取当前context
     * */
    public Context getContext() {
        return mContext;
    }

    private void showDialog() {
        // onOk takes no action. onCancel hides the menu, opens HolderUpdateActivity with the
        // current firmware and the device MAC, and finishes this screen.
        DialogUtil.editorDialog(this, getString(R.string.light_ota_mes), getString(R.string.ota_pop),
                getString(R.string.ota_pop_no), getString(R.string.ota_pop_yes), false, new DialogUtil.CommonDialogListener() {
                    @Override
                    public void onOk() {

                    }

                    @Override
                    public void onCancel() {
                        backgroundView.setVisibility(View.GONE);
                        Intent intent = new Intent(HolderActivity.this, HolderUpdateActivity.class);
                        intent.putExtra("version", firmware);
                        intent.putExtra("mac", mDevice.getMac());
                        startActivity(intent);
                        finish();
                    }
                }).show();
    }

    public void onListClick(View view) {
        // Unlike the list_btn listener, this checks for GONE, so an INVISIBLE menu becomes GONE
        // here.
        if (backgroundView.getVisibility() == View.GONE) {
            backgroundView.setVisibility(View.VISIBLE);
        } else backgroundView.setVisibility(View.GONE);
    }

    public void menuBgClick(View view) {
        backgroundView.setVisibility(View.GONE);
    }

    /**
     * Same launch as the dialog's onCancel but without finish(), so pressing back on the update
     * screen returns here.
     */
    public void otaClick(View view) {
        backgroundView.setVisibility(View.GONE);
        Intent intent = new Intent(HolderActivity.this, HolderUpdateActivity.class);
        intent.putExtra("version", firmware);
        intent.putExtra("mac", mDevice.getMac());
        startActivity(intent);
    }
}

/*
 * Runs the firmware update screen for a holder device. onCreate gets the device from the "mac"
 * extra, connects it if needed, requests the battery level and compares the "version" extra with
 * appVersion to decide whether the new-firmware layout shows. The upgrade goes from
 * startUpgradeAction to the device's boot loader callback, then through three confirmation dialogs
 * in order. The last dialog calls upgradingView and update(), whose callbacks move the progress
 * ring and switch to the success or failure layout. Each view helper leaves just one of its four
 * state layouts visible.
 */
package com.solvidex.yconion.activity.Holder;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvidex.commonview.CircleProgress;
import com.solvidex.manager.ToastManager;
import com.solvidex.yconion.BLEManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.utils.VersionUtil;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.Holder;
import com.solvidex.yconion.myModel.interfase.Holder.BleBootLoaderCallBack;
import com.solvidex.yconion.myModel.interfase.UpdateCallBack;
import com.solvidex.yconion.utils.DialogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HolderUpdateActivity extends AppCompatActivity {
    @BindView(R.id.newversion_layout)
    ConstraintLayout newFirmwareLayout;
    @BindView(R.id.upgradeing_layout)
    ConstraintLayout upgradeLayout;
    @BindView(R.id.success_layout)
    ConstraintLayout successLayout;
    @BindView(R.id.fail_layout)
    ConstraintLayout failLayout;
    @BindView(R.id.lastversion_layout)
    ConstraintLayout lastLayout;
    @BindView(R.id.curversion_text)
    TextView curVersionText;
    @BindView(R.id.img_tips)
    ImageView img_tips;
    @BindView(R.id.img_tips_old)
    ImageView img_tips_old;
    @BindView(R.id.update_curversion_text)
    TextView update_curVersionText;
    @BindView(R.id.circle_progress)
    CircleProgress circleProgress;
    @BindView(R.id.progress_text)
    TextView progressTextView;
    @BindView(R.id.newVersion_txt)
    TextView update_newVersionText;


    private boolean isNew;
    private String curVersion = "1.0.0";//当前设备固件版本号
    private String updatedVersion = "1.1";//更新的设备固件版本号
    /**
     * Newest firmware version bundled with the app. Any device version older than this shows the
     * upgrade layout, and initView copies it into updatedVersion.
     */
    private String appVersion = "1.1.5";//app内最新的硬件固件
    private Long firmware;
    private String firmware2;
    private Holder mDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holder_update);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        //读取控制参数
        String mac = getIntent().getStringExtra("mac");
        mDevice = (Holder) BLEManager.getInstance(this).getConnectedDevice(mac);
        if (mDevice != null && !mDevice.isConnected()) {
            mDevice.connect();
        }
        // finish() does not end onCreate, so the version check and initView still run;
        // onGetMessage returns early in the same null case.
        if (mDevice == null) {
            ToastManager.show(this, getResources().getString(R.string.toast_getfail));
            finish();
        }
        if (mDevice != null) {
            mDevice.sendGetElectricity();
        }

        curVersion = getIntent().getStringExtra("version");
        // With no extra, the default "1.0.0" is older than appVersion, so the new-firmware layout
        // is shown.
        if (curVersion == null) {
            curVersion = "1.0.0";
        }

        Log.e("HolderUpdateActivity", "firmware2----" + curVersion);
        // Compared part by part as numbers, as in HolderActivity. The new firmware layout is shown
        // only when curVersion is lower.
        if (VersionUtil.compare(curVersion, appVersion) < 0) {
            lastLayout.setVisibility(View.GONE);
            newFirmwareLayout.setVisibility(View.VISIBLE);
            // Puts appVersion into the placeholder of the update_information string.
            update_newVersionText.setText(getResources().getString(R.string.update_information, appVersion));
        }
        initView();
    }


    private void initView() {
        // Both texts use curVersion as the format argument of the same resource, so the upgrading
        // screen and the main screen show the same value.
        update_curVersionText.setText(getString(R.string.upgrade_curversion, curVersion));
        curVersionText.setText(getString(R.string.upgrade_curversion, curVersion));
        updatedVersion = appVersion;
    }

    @Override
    protected void onDestroy() {
        // upgradeSuccessAction and onBackClick may already have unregistered, so this check stops
        // a second unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 接收EventBusMessage 消息回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage message) {
        // Events can still arrive after the device lookup failed and the activity is finishing;
        // this keeps every branch from using a null device.
        if (mDevice == null) {
            return;
        }
        switch (message.getCode()) {
            case EventBusMessage.EVENT_CONNECT_STATE_CHANGE:
                // A value of 5 calls connect() again, 6 only logs, and any other value is ignored.
                if (message.getValue() == 5) {
                    mDevice.connect();
                    Log.e("HolderUpdateActivity", "设备断开正在重连");
                } else if (message.getValue() == 6) {
                    Log.e("HolderUpdateActivity", "连接成功");
                }
                break;
            
            case EventBusMessage.EVENT_BLE_ELECTRICITY://获取到电量后获取版本号
                // Each battery reply triggers a device info request; the battery value itself is
                // not read here.
                mDevice.sendGetDevMessage();
                break;
        }
    }


    public void startUpgradeAction(View view) {
        // The confirmation chain starts only when the device calls back after the boot loader
        // request, so nothing is shown if that callback never comes.
        mDevice.sendBootLoader(new BleBootLoaderCallBack() {
            @Override
            public void callback() {
                otaCheck1();
            }
        });
    }

    private void otaCheck1() {
        DialogUtil.commonDialog(this,
                getResources().getString(R.string.ota_step1_tip),
                getResources().getString(R.string.holder_tip_1), false, new DialogUtil.CommonDialogListener() {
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
        DialogUtil.commonDialog(this,
                getResources().getString(R.string.ota_step1_tip),
                getResources().getString(R.string.holder_tip_2), false, new DialogUtil.CommonDialogListener() {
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
        DialogUtil.commonDialog(this,
                getResources().getString(R.string.ota_step1_tip),
                getResources().getString(R.string.ota_step3_msg), false, new DialogUtil.CommonDialogListener() {
                    @Override
                    public void onOk() {
                        // Switches the layout before the transfer starts, so progress callbacks
                        // update a visible ring.
                        upgradingView();
                        update();
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
    }

    private void update() {
        Log.e("abcd", "进入升级");
        // A one-element array, so the anonymous callback can store the total from startUpdate and
        // updateProgress can read it.
        final int[] length = {0};
        mDevice.update(new UpdateCallBack() {
            @Override
            public void startUpdate(int i, int n) {
                length[0] = n;
            }

            @Override
            public void buddingV2() {
            }

            @Override
            public void updateProgress(int downloadTimes) {
                Log.e("HolderUpdateActivity", "CHANGDU===" + (double) length[0]);
                // Divides as double, multiplies by 100 and truncates. 100 of 400 gives 25 and 399
                // of 400 gives 99, so 100% shows only when the count reaches the total.
                int k = (int) ((double) downloadTimes / length[0] * 100);
                Log.e("HolderUpdateActivity", "baifenbi===" + k);
                Log.e("HolderUpdateActivity", "downloadTimes===" + downloadTimes);
                circleProgress.setProgressValue(k);
                progressTextView.setText(k + "%");
            }
            
            @Override
            public void updateFinish(int i) {
                successView();
            }

            @Override
            public void longTimesNoResponse() {
                // Posts to the UI thread before switching to the failure layout and setting the
                // ring back to 0.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        failedView();
                        circleProgress.setProgressValue(0);
                    }
                });
            }
        });
    }

    /*
     * 获取当前context
     * */
    private Context getContext() {
        return this.getBaseContext();
    }


    /*
     * 显示升级中的界面
     * */
    private void upgradingView() {
        // Each of the three view helpers sets exactly one of the four state layouts to VISIBLE and
        // the rest to GONE; lastLayout is left as it is.
        newFirmwareLayout.setVisibility(View.GONE);
        upgradeLayout.setVisibility(View.VISIBLE);
        successLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.GONE);
    }

    /*
     * 显示升级成功的界面
     * */
    private void successView() {
        newFirmwareLayout.setVisibility(View.GONE);
        upgradeLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        failLayout.setVisibility(View.GONE);
    }

    /*
     * 显示升级失败的界面
     * */
    private void failedView() {
        newFirmwareLayout.setVisibility(View.GONE);
        upgradeLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Runs the transfer again directly, skipping the boot loader request and the confirmation
     * dialogs.
     */
    public void onRetryClick(View v) {
        upgradingView();
        update();
    }

    /*
     * 点击完成
     * */
    public void upgradeSuccessAction(View view) {
        // The subscription is removed on this exit and on onBackClick, and otherwise in
        // onDestroy.
        EventBus.getDefault().unregister(this);
        finish();
    }

    public void onBackClick(View v) {
        EventBus.getDefault().unregister(this);
        finish();
        onBackPressed();
    }
}

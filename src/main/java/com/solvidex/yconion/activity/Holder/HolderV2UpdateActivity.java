/*
 * Runs the firmware update for the HolderV2 device named by the "mac" extra, showing one of four
 * layouts: new firmware, upgrading, success or failure. onCreate connects the device if needed,
 * requests its device message, calls setUpdate(true) and shows the new-firmware layout when the
 * "version" extra is below 1.2.8. The upgrade button goes straight to the last confirmation dialog
 * when the "status" extra is 1. Otherwise it first sends the bootloader request and walks through
 * two instruction dialogs. Confirming the last dialog starts the transfer, connection events on
 * EventBus trigger reconnects, and onDestroy calls setUpdate(false).
 */
package com.solvidex.yconion.activity.Holder;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvidex.commonview.CircleProgress;
import com.solvidex.manager.ActivityManager;
import com.solvidex.manager.ToastManager;
import com.solvidex.yconion.BLEManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.utils.VersionUtil;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.HolderV2;
import com.solvidex.yconion.myModel.interfase.Holder.BleBootLoaderCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.UpdateCallBack;
import com.solvidex.yconion.utils.DialogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HolderV2UpdateActivity extends AppCompatActivity {

    /**
     * Taken from the "version" extra; shown in both current-version texts and checked against
     * updatedVersion.
     */
    private String curVersion = "";
    private String appVersion, firmware2;
    private Long firmware;
    private boolean isNew;
    /**
     * Read by the check in onCreate before initView replaces it with appVersion.
     */
    private String updatedVersion = "1.2.8";
    /**
     * Created by successView and dismissed when a connection-state value of 6 arrives.
     */
    private Dialog reLoadDialog;
    /**
     * Set only by updateFinish; when true, every way out also asks ActivityManager to pop
     * HolderV2Activity.
     */
    private boolean updateSuccess;
    @BindView(R.id.newversion_layout)
    ConstraintLayout newFirmwareLayout;
    @BindView(R.id.lastversion_layout)
    ConstraintLayout lastLayout;
    @BindView(R.id.upgradeing_layout)
    ConstraintLayout upgradeLayout;
    @BindView(R.id.success_layout)
    ConstraintLayout successLayout;
    @BindView(R.id.fail_layout)
    ConstraintLayout failLayout;
    @BindView(R.id.circle_progress)
    CircleProgress circleProgress;
    @BindView(R.id.progress_text)
    TextView progressTextView;
    @BindView(R.id.curversion_text)
    TextView curVersionText;
    @BindView(R.id.newVersion_txt)
    TextView update_newVersionText;
    @BindView(R.id.update_curversion_text)
    TextView update_curVersionText;
    @BindView(R.id.img_tips)
    ImageView img_tips;
    @BindView(R.id.img_tips_old)
    ImageView img_tips_old;
    private HolderV2 mDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((R.layout.activity_holder_update));
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        String mac = getIntent().getStringExtra("mac");
        // A missing extra gives 0; HolderV2Activity passes 1 once a bootloader event has reached
        // it.
        status = getIntent().getIntExtra("status", 0);
        mDevice = (HolderV2) BLEManager.getInstance(this).getConnectedDevice(mac);
        if (mDevice != null && !mDevice.isConnected()) {
            mDevice.connect();
        }
        // finish() does not stop onCreate, so the lines below still run; only the device calls are
        // guarded against a null device.
        if (mDevice == null) {
            ToastManager.show(this, getResources().getString(R.string.toast_getfail));
            finish();
        }
        if (mDevice != null) {
            mDevice.sendGetDevMessage();

        }
        curVersion = getIntent().getStringExtra("version");
        Log.e("HDSEUpdateActivity", "firmware2----" + curVersion);
        // For "1.2.7" the new-firmware layout replaces the last-version layout and names 1.2.8 as
        // the new version; for "1.2.8" or later both stay as inflated.
        if (VersionUtil.compare(curVersion, updatedVersion) < 0) {
            lastLayout.setVisibility(View.GONE);
            newFirmwareLayout.setVisibility(View.VISIBLE);
            update_newVersionText.setText(getResources().getString(R.string.update_information, updatedVersion));
        }
        initView();
        if (mDevice != null) {
            // Stays on until onDestroy calls setUpdate(false).
            mDevice.setUpdate(true);
        }

    }

    private void initView() {
        update_curVersionText.setText(getString(R.string.upgrade_curversion, curVersion));
        curVersionText.setText(getString(R.string.upgrade_curversion, curVersion));
        updatedVersion = appVersion;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage event) {
        switch (event.getCode()) {
            case EventBusMessage.EVENT_CONNECT_STATE_CHANGE:
                // Only the values 5 and 6 are handled: 5 calls connect() again, 6 dismisses the
                // reLoadDialog from successView.
                long state = event.getValue();
                if (state == 5) {
                    if (mDevice != null) mDevice.connect();
                    Log.e("HDSEUpdateActivity", "设备断开正在重连");
                } else if (state == 6) {
                    if (reLoadDialog != null) reLoadDialog.dismiss();
                    Log.e("HDSEUpdateActivity", "连接成功");
                }
                break;
        }
    }

    private int status = 0;

    /**
     * With status 1 only the final confirmation is shown. Otherwise sendBootLoader goes out, and
     * its callback starts the instruction dialogs and posts EVENT_BOOTLOADER, after which
     * HolderV2Activity passes status 1.
     */
    public void startUpgradeAction(View view) {
        if (status == 1) {
            otaCheck3();
        } else {
            mDevice.sendBootLoader(new BleBootLoaderCallBack() {
                @Override
                public void callback() {
                    otaCheck1();
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_BOOTLOADER));
                }
            });
        }
    }

    /**
     * Each of the three dialogs opens the next only from onOk; cancelling any of them ends the
     * sequence with the layouts unchanged.
     */
    private void otaCheck1() {
        Dialog dialog = DialogUtil.commonDialog(this, getResources().getString(R.string.ota_step1_tip),
                getResources().getString(R.string.holder_tip_1), false, new DialogUtil.CommonDialogListener() {
                    @Override
                    public void onOk() {
                        otaCheck2();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        dialog.show();
    }

    private void otaCheck2() {
        Dialog dialog = DialogUtil.commonDialog(this, getResources().getString(R.string.ota_step1_tip),
                getResources().getString(R.string.holder_tip_2), false, new DialogUtil.CommonDialogListener() {
                    @Override
                    public void onOk() {
                        otaCheck3();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        dialog.show();

    }

    /**
     * Apart from onRetryClick, confirming here is the only path that switches to the upgrading
     * layout and starts update().
     */
    private void otaCheck3() {
        Dialog dialog = DialogUtil.commonDialog(this, getResources().getString(R.string.ota_step1_tip),
                getResources().getString(R.string.ota_step3_msg), false, new DialogUtil.CommonDialogListener() {
                    @Override
                    public void onOk() {
                        //去升级
                        upgradingView();
                        update();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        dialog.show();
    }

    private void update() {
        // Keeps the screen awake during the transfer; updateFinish clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Log.e("abcd", "进入升级");
        // One-element array so the callbacks can store the total from startUpdate and read it in
        // updateProgress.
        final int[] length = {0};

        mDevice.update(new UpdateCallBack() {
            @Override
            public void startUpdate(final int type, final int num) {
                length[0] = num;
            }

            @Override
            public void updateProgress(final int curNum) {
                // Share of the total from startUpdate: curNum 37 of 148 gives 0.25, shown as 25%.
                // With no total yet, length[0] is 0 and the double division gives Infinity, or NaN
                // for curNum 0, which the int cast turns into Integer.MAX_VALUE or 0.
                int values = (int) (((double) curNum / length[0]) * 100);
                Log.e("HDSEUpdateActivity", "downloadTimes===" + curNum);
                circleProgress.setProgressValue(values);
                progressTextView.setText(values + "%");
            }

            @Override
            public void updateFinish(int result) {
                // The result argument is not read, so any finish leads to the success view and
                // sets updateSuccess.
                successView();
                updateSuccess = true;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }

            @Override
            public void longTimesNoResponse() {
                // Moved to the UI thread before touching views; the fail layout offers
                // onRetryClick.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        failedView();
                        circleProgress.setProgressValue(0);

                    }
                });
            }

            @Override
            public void buddingV2() {

            }
        });
    }

    private Context getContext() {
        return getBaseContext();
    }

    /**
     * upgradingView, successView and failedView each leave exactly one of these four layouts
     * visible; lastLayout is not changed by them.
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
        reLoadDialog = DialogUtil.progressDialogCanBack(this, getResources().getString(R.string.light_update_success));
        reLoadDialog.show();
    }

    private void failedView() {
        newFirmwareLayout.setVisibility(View.GONE);
        upgradeLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Restarts update() directly, with no bootloader request and no confirmation dialogs.
     */
    public void onRetryClick(View view) {//再试一次
        upgradingView();
        update();
    }

    /**
     * Pops HolderV2Activity only after a finished update, so a failed or unfinished one returns to
     * it.
     */
    public void upgradeSuccessAction(View view) {
        EventBus.getDefault().unregister(this);
        if (updateSuccess) {
            ActivityManager.getInstance().popActivity(HolderV2Activity.class);
        }
        finish();
    }

    /**
     * Same exit as upgradeSuccessAction, followed by the default back handling.
     */
    public void onBackClick(View view) {
        EventBus.getDefault().unregister(this);
        finish();
        if (updateSuccess) {
            ActivityManager.getInstance().popActivity(HolderV2Activity.class);
        }
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also unregistered here, so leaving with the system back key does not leave a dead
        // screen reconnecting the head on every state-5 event.
        EventBus.getDefault().unregister(this);
        if (mDevice != null) {
            // Stops the device's timer and ends the update mode set in onCreate.
            mDevice.stopTimer();
            mDevice.setUpdate(false);
        }
        if (updateSuccess) {
            ActivityManager.getInstance().popActivity(HolderV2Activity.class);
        }
    }
}

/*
 * Runs the firmware upgrade screen for a brushless device, found by MAC address over BLE. onCreate
 * looks up the device, connects it, asks for its info, and shows the new-firmware layout when the
 * passed-in version is older than updatedVersion. After the start button, EventBus messages on the
 * main thread report file parsing, a bootloader request carrying the firmware size, and connection
 * changes. The final confirmation starts update(), whose callbacks drive the progress ring, a
 * success dialog that waits for a reconnect, or a retry dialog. The status extra decides whether
 * the bootloader step is skipped and whether backing out disconnects the device.
 */
package com.solvidex.yconion.activity.brushless;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvidex.base.BaseActivity;
import com.solvidex.commonview.CircleProgress;
import com.solvidex.manager.ToastManager;
import com.solvidex.yconion.BLEManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.model.Brushless;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.JieDevice;
import com.solvidex.yconion.myModel.interfase.Holder.BleBootLoaderCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.UpdateCallBack;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.utils.VersionUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BrushlessUpdateActivity extends BaseActivity {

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

    private String curVersion = "";
    /**
     * Target version for the comparison in onCreate; initView later overwrites it with appVersion,
     * so that comparison has to run before initView.
     */
    private String updatedVersion = "1.0.4";
    private String firmware, firmware2, appVersion;
    private JieDevice mDevice;
    private boolean isNew, updateSuccess;
    /**
     * Created by successView; a later reconnect event (value 8) dismisses it and shows the closing
     * success dialog. It stays null until an update finishes, so reconnects before then only log.
     */
    private Dialog reLoadDialog;

    /**
     * Read from the intent, default 0. When it is 1, EVENT_EDITMODE skips the bootloader request,
     * and backing out before a finished update disconnects the device.
     */
    private int status = 0;
    private int updateMode = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        String mac = getIntent().getStringExtra("mac");
        status = getIntent().getIntExtra("status", 0);
        updateMode = getIntent().getIntExtra("updateMode", 0);
        // The "mac" extra selects an already known device, which is cast to Brushless.
        mDevice = (Brushless) BLEManager.getInstance(this).getConnectedDevice(mac);
        // A device that is known but not connected is reconnected before the info request below.
        if (mDevice != null && !mDevice.isConnected()) {
            mDevice.connect();
        }
        // finish() only schedules the close and the method keeps running, so the info request
        // below carries its own null check.
        if (mDevice == null) {
            ToastManager.show(this, getResources().getString(R.string.toast_getfail));
            finish();
        }
        if (mDevice != null) {
            mDevice.sendGetDevMessage();
        }

        curVersion = getIntent().getStringExtra("version");
        Log.e("HDSEUpdateActivity", "firmware2----" + curVersion);
        // Versions are compared part by part as numbers (VersionUtil), e.g.
        // "1.0.3" sorts before "1.0.4" and the new-firmware layout is shown.
        if (VersionUtil.compare(curVersion, updatedVersion) < 0) {
            lastLayout.setVisibility(View.GONE);
            newFirmwareLayout.setVisibility(View.VISIBLE);
            update_newVersionText.setText(getResources().getString(R.string.update_information, updatedVersion));
        }

        // Runs after the version check because it replaces updatedVersion.
        initView();

        img_tips.setImageResource(R.mipmap.img_category34);
        img_tips_old.setImageResource(R.mipmap.img_category34);
    }

    private void initView() {
        update_curVersionText.setText(getString(R.string.upgrade_curversion, curVersion));
        curVersionText.setText(getString(R.string.upgrade_curversion, curVersion));
        updatedVersion = appVersion;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage message) {
        switch (message.getCode()) {
            // bootloader request, value holds the firmware size
            case EventBusMessage.EVENT_EDITMODE:
                // The event value is a long; the int cast keeps its low 32 bits.
                int size = (int) message.getValue();
                Log.e("abcd3", "size" + size);
                // With status 1 the flow goes straight to the final confirmation. Otherwise the
                // size goes out as a bootloader request, and the confirmation appears only in its
                // callback. That callback first posts EVENT_CLICK_AB to close the parsing progress
                // dialog.
                if(status ==1){
                    otaCheck3();
                }else {
                    mDevice.sendBootLoader(size, new BleBootLoaderCallBack() {
                        @Override
                        public void callback() {
                            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_AB));
                            otaCheck3();
                        }
                    });
                }
                break;
            // connection state change: 7 = disconnected, 8 = reconnected
            case EventBusMessage.EVENT_CONNECT_STATE_CHANGE:
                if (message.getValue() == 7L) {
                    mDevice.connect();
                    Log.e("HDSEUpdateActivity", "设备断开正在重连");
                } else if (message.getValue() == 8L) {
                    // reLoadDialog is set only after updateFinish, so the success dialog, whose OK
                    // closes the screen, appears only for a reconnect that follows a finished
                    // update.
                    if (reLoadDialog != null) {
                        reLoadDialog.dismiss();
                        Dialog dialog = DialogUtil.commonDialog2(this, "注意", getResources().getString(R.string.upgrade_success), null, false, new DialogUtil.CommonDialogListener() {
                            @Override
                            public void onOk() {
                                finish();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        dialog.show();
                    }
                    Log.e("HDSEUpdateActivity", "连接成功");
                }
                break;
            // firmware file parsing started
            case EventBusMessage.EVENT_CLICK_BA:
                showProgressDialog(getResources().getString(R.string.brushless_parse_file));
                Log.e("abcd3", "111111111111111111111111111111");
                break;
            // firmware file parsing finished
            case EventBusMessage.EVENT_CLICK_AB:
                ToastManager.show(this, "解析完成");
                Log.e("abcd3", "222222222222222222222222");
                hideProgressDialog();
                break;
            // firmware file parsing failed, nothing is sent
            case EventBusMessage.EVENT_OTA_FAIL:
                hideProgressDialog();
                ToastManager.show(this, getResources().getString(R.string.Toastfail));
                break;
        }
    }

    /**
     * Click handler, as its View parameter suggests. It sets mode 1 and requests the file data,
     * and the rest of the flow continues through onGetMessage events.
     */
    public void startUpgradeAction(View view) {
        mDevice.setMode(1);
        mDevice.getFileDataList();
    }

    /**
     * First of three chained confirmations: OK here opens otaCheck2, and its OK opens otaCheck3.
     * Cancel at any step just closes the dialog and ends the chain.
     */
    private void otaCheck1() {
        Dialog dialog = DialogUtil.commonDialog(this, getResources().getString(R.string.ota_step1_tip),
                getResources().getString(R.string.ota_step1_msg), false, new DialogUtil.CommonDialogListener() {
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
                getResources().getString(R.string.se_update_tip_22), false, new DialogUtil.CommonDialogListener() {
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
     * Last confirmation. OK switches to the progress layout before starting the transfer, so
     * progress updates land on a visible ring.
     */
    private void otaCheck3() {
        Dialog dialog = DialogUtil.commonDialog(this, getResources().getString(R.string.ota_step1_tip),
                getResources().getString(R.string.ota_step3_msg), false, new DialogUtil.CommonDialogListener() {
                    @Override
                    public void onOk() {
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
        Log.e("abcd", "进入升级");
        // One-element array, so the anonymous callback can store the total that updateProgress
        // later divides by.
        final int[] totalLength = {0};
        mDevice.update(new UpdateCallBack() {

            @Override
            public void startUpdate(int AVersionCode, int ATotalLength) {
                totalLength[0] = ATotalLength;
            }

            @Override
            public void updateProgress(int downloadTimes) {
                // Example: 50 of 200 gives 0.25 * 100 = 25. The division is done in double, so a
                // zero total (startUpdate not yet called) gives NaN or infinity rather than an
                // exception, and the int cast turns these into 0 or Integer.MAX_VALUE.
                int percentage = (int) (((double) downloadTimes / (double) totalLength[0]) * 100);
                Log.e("HDSEUpdateActivity", "downloadTimes===" + downloadTimes);
                circleProgress.setProgressValue(percentage);
                progressTextView.setText(percentage + "%");
            }

            @Override
            public void updateFinish(int AVersionCode) {
                // Does not close the screen: it shows reLoadDialog, and the reconnect event
                // completes the flow. updateSuccess keeps onBackPressed from disconnecting.
                successView();
                updateSuccess = true;
            }

            @Override
            public void longTimesNoResponse() {
                // Posted to the UI thread because this path changes views and opens a dialog.
                BrushlessUpdateActivity.this.runOnUiThread(new Runnable() {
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
     * Shows only the upgrading layout; lastLayout keeps its current visibility.
     */
    private void upgradingView() {
        newFirmwareLayout.setVisibility(View.GONE);
        upgradeLayout.setVisibility(View.VISIBLE);
        successLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.GONE);
    }

    private void successView() {
        reLoadDialog = DialogUtil.progressDialogCanBack2(BrushlessUpdateActivity.this, getResources().getString(R.string.light_update_success));
        reLoadDialog.show();
    }

    private void failedView() {
        // Retry calls update() again without resetting the layouts, unlike onRetryClick.
        Dialog dialog = DialogUtil.commonDialog2(BrushlessUpdateActivity.this, "注意", "升级失败，请重新升级", "重试", false, new DialogUtil.CommonDialogListener() {
            @Override
            public void onOk() {
                update();
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    /**
     * Resets to the upgrading layout and restarts the transfer; each update() call starts a fresh
     * total.
     */
    public void onRetryClick(View view) {
        upgradingView();
        update();
    }

    public void upgradeSuccessAction(View view) {
        EventBus.getDefault().unregister(this);
        finish();
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventBus.getDefault().unregister(this);
        finish();
        // Disconnects only when no update has finished and status is 1; this relies on mDevice
        // being non-null.
        if (!updateSuccess && status == 1) {
            mDevice.disconnect();
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_brushless_update;
    }
}

/*
 * Runs the firmware upgrade screen for a Bluetooth device found by the "mac" intent extra.
 * onCreate picks the target version for the device type, compares it with the "version" extra, and
 * sets the layout and tip images. The start button then sends a bootloader request and shows up to
 * three confirmation dialogs before update() streams the firmware and reports progress through
 * UpdateCallBack. Completion happens in two stages: updateFinish opens a progress dialog kept in
 * reLoadDialog, and a later connect-state EventBus message replaces it with the success dialog.
 * The device is flagged as updating from onCreate until onDestroy, and a successful run also
 * removes HDSEActivity from the activity stack.
 */
package com.solvidex.yconion.activity.Hdse;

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
import com.solvidex.manager.ActivityManager;
import com.solvidex.manager.ToastManager;
import com.solvidex.yconion.BLEManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.utils.VersionUtil;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.HDSE;
import com.solvidex.yconion.myModel.interfase.Holder.BleBootLoaderCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.UpdateCallBack;
import com.solvidex.yconion.utils.DialogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HDSEUpdateActivity extends BaseActivity {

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
    private String appVersion;

    /**
     * onCreate overwrites this value, because every branch of its device-type check assigns one of
     * the four per-type versions below, so this initial value never reaches the compare.
     */
    private String updatedVersion = "1.1.4";
    private String updatedVersionSE = "1.1.7";
    private String updatedVersionQKL = "1.1.7";
    private String updatedVersionHDII = "2.1.4";
    private String updateVersionYDC = "1.0.5";//YDC


    /**
     * Taken from BLEManager's connected devices; it stays null only when that lookup fails, and
     * then the activity finishes at once.
     */
    private HDSE mDevice;
    private String firmware;
    private boolean isNew;
    private String firmware2;
    /**
     * Set by updateFinish; while true, leaving through back, the success button or onDestroy also
     * pops HDSEActivity.
     */
    private boolean updateSuccess;

    /**
     * Holds the dialog opened by successView; the connect-state handler shows the success dialog
     * only once this is non-null, so value 8 before an upgrade finishes only logs.
     */
    private Dialog reLoadDialog;

    /**
     * Read from the "status" intent extra, 0 when absent. A value of 1 skips the bootloader
     * request and the first two dialogs, and makes back press disconnect the device when no
     * upgrade succeeded.
     */
    private int status = 0;

    @Override
    public int getLayoutID() {
        return R.layout.activity_holder_update;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Undoes the setUpdate(true) from onCreate and stops the device timer; the null check
        // matters because onCreate finishes with mDevice null when the lookup fails.
        if (mDevice != null) {
            mDevice.setUpdate(false);
            mDevice.stopTimer();
        }
        if (updateSuccess) {
            ActivityManager.getInstance().popActivity(HDSEActivity.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Registration comes before the lookup below, so the early-finish path is still
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        String mac = getIntent().getStringExtra("mac");
        status = getIntent().getIntExtra("status", 0);
        mDevice = (HDSE) BLEManager.getInstance(this).getConnectedDevice(mac);
        // A device that is found but not connected is asked to reconnect; the screen carries on
        // without waiting for the result.
        if (null != mDevice && !mDevice.isConnected()) {
            mDevice.connect();
        }
        if (mDevice == null) {
            ToastManager.show(this, getResources().getString(R.string.toast_getfail));
            finish();
            return;
        }
        if (mDevice != null)
            mDevice.sendGetDevMessage();

        // The "version" extra is required, because curVersion is dereferenced by the compare below.
        curVersion = getIntent().getStringExtra("version");
        Log.e("HDSEUpdateActivity", "firmware2----" + curVersion);

        // isYCHD is tested first, so a device matching several checks gets updatedVersionHDII; a
        // device matching none falls back to updatedVersionQKL.
        if (mDevice.isYCHD()) {
            updatedVersion = updatedVersionHDII;
        } else if (mDevice.isSE()) {
            updatedVersion = updatedVersionSE;
        } else if (mDevice.isYDC()) {
            updatedVersion = updateVersionYDC;
        } else {
            updatedVersion = updatedVersionQKL;
        }
        // Compared part by part as numbers. For example, "1.1.4" against "1.1.7" is negative,
        // which shows the new-firmware layout.
        if (VersionUtil.compare(curVersion, updatedVersion) < 0) {
            // Only the older-firmware case switches layouts; an equal or newer version keeps the
            // visibility set in the layout file.
            lastLayout.setVisibility(View.GONE);
            newFirmwareLayout.setVisibility(View.VISIBLE);
            update_newVersionText.setText(getResources().getString(R.string.update_information, updatedVersion));
        }
        initView();
        // Both image views start with the chocolate icon, and the chain below overrides it, first
        // by device type and then by the upper-cased name prefix, so "qkl-pro" matches too; an
        // "HDSE" name changes only the new-version image.
        img_tips.setImageResource(R.mipmap.icon_chocolate);
        img_tips_old.setImageResource(R.mipmap.icon_chocolate);
        if (mDevice.isYCHD()){
            img_tips.setImageResource(R.mipmap.ic_update_pro);
            img_tips_old.setImageResource(R.mipmap.ic_update_pro);
        }else if (mDevice.getName().toUpperCase().startsWith("HDSE")){
            img_tips.setImageResource(R.mipmap.img_category23);
            img_tips_old.setImageResource(R.mipmap.icon_chocolate);
        }else if (mDevice.getName().toUpperCase().startsWith("QKL-PRO")){
            img_tips.setImageResource(R.mipmap.ic_update_normal);
            img_tips_old.setImageResource(R.mipmap.ic_update_normal);
        }else if (mDevice.getName().toUpperCase().startsWith("QKL-2D")){
            img_tips.setImageResource(R.mipmap.ic_update_normal);
            img_tips_old.setImageResource(R.mipmap.ic_update_normal);
        }else if (mDevice.getName().toUpperCase().startsWith("RG_SE")){
            img_tips.setImageResource(R.mipmap.ic_update_normal);
            img_tips_old.setImageResource(R.mipmap.ic_update_normal);
        }
        // Cleared again in onDestroy.
        mDevice.setUpdate(true);
    }

    private void initView() { // 初始化view
        // Both the upgrade layout and the latest-version layout show the current version from the
        // intent.
        update_curVersionText.setText(getString(R.string.upgrade_curversion, curVersion));
        curVersionText.setText(getString(R.string.upgrade_curversion, curVersion));
        updatedVersion = appVersion;
    }

    /*更新提示*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage e) {
        // Runs on the main thread. For a connect-state change, value 7 starts a reconnect, and
        // value 8 turns the completion dialog from successView into the success dialog, whose OK
        // pops HDSEActivity and closes this screen; other codes and values are ignored.
        if (e.getCode() == EventBusMessage.EVENT_CONNECT_STATE_CHANGE) {
            if (e.getValue() == 7L) {
                mDevice.connect();
                Log.e("HDSEUpdateActivity", "设备断开正在重连");
            } else if (e.getValue() == 8L) {
                if (reLoadDialog != null) {
                    reLoadDialog.dismiss();
                    DialogUtil.commonDialog2(HDSEUpdateActivity.this, "注意",
                            getResources().getString(R.string.upgrade_success), null, false, new DialogUtil.CommonDialogListener() {
                                @Override
                                public void onOk() {
                                    ActivityManager.getInstance().popActivity(HDSEActivity.class);
                                    HDSEUpdateActivity.this.finish();
                                }

                                @Override
                                public void onCancel() {

                                }
                            }).show();
                }
                Log.e("HDSEUpdateActivity", "连接成功");
            }
        }
    }

    /*开始按钮UI*/
    public void startUpgradeAction(View view) {
        Log.e("HDSEUpdateActivity", "status" + status);
        // With status 1 the flow jumps to the last confirmation. Otherwise the dialogs start only
        // when the device answers the bootloader request through the callback, and
        // EVENT_BOOTLOADER is posted right after the first dialog is shown.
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
     * First of three chained confirmations: each OK opens the next one, and the OK in otaCheck3
     * starts the upgrade. Cancel runs no code, so the chain ends with nothing sent.
     */
    private void otaCheck1() {
        Dialog dialog = DialogUtil.commonDialog(
                this, getResources().getString(R.string.ota_step1_tip),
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
        Dialog dialog = DialogUtil.commonDialog(
                this, getResources().getString(R.string.ota_step1_tip),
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

    private void otaCheck3() {
        Dialog dialog = DialogUtil.commonDialog(
                this, getResources().getString(R.string.ota_step1_tip),
                getResources().getString(R.string.ota_step3_msg), false, new DialogUtil.CommonDialogListener() {
                    @Override
                    public void onOk() {
                        // The progress layout is made visible before the transfer begins.
                        upgradingView();
                        update();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        dialog.show();
    }

    /*升级过程*/
    private void update() {
        Log.e("abcd", "进入升级");
        // A one-element array lets the anonymous callback store the package total; each update()
        // call makes a fresh one, so a retry uses the count from its own startUpdate.
        int[] packageCount = {0};
        mDevice.update(new UpdateCallBack() {
            @Override
            public void buddingV2() {

            }

            @Override
            public void startUpdate(int currVersion, int count) {   //开始升级，并将升级总包数赋值
                packageCount[0] = count;
            }

            @Override
            public void updateProgress(int downloaded) {     //更新成功几包，计算百分比，放到progress,显示到textview
                // Percent of packages sent, truncated: 25 of 200 gives 0.125 * 100 = 12.5, shown
                // as 12%. This depends on startUpdate having set the total first.
                final int p = (int) (((double) downloaded / (double) packageCount[0]) * 100);
                Log.e("HDSEUpdateActivity", "downloadTimes===" + downloaded);
                circleProgress.setProgressValue(p);
                progressTextView.setText(p + "%");
            }

            @Override
            public void updateFinish(int status) {
                // The status argument is not read; any finish opens the reload dialog and marks
                // the upgrade as successful.
                successView();
                updateSuccess = true;
            }

            @Override
            public void longTimesNoResponse() {
                // Posted to the UI thread because the work touches views; the progress ring is
                // reset to 0 as the retry dialog opens.
                HDSEUpdateActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        failedView();
                        circleProgress.setProgressValue(0);
                    }
                });

            }
        });
    }

    private Context getContext() {
        return this.getBaseContext();
    }

    //正在升级
    private void upgradingView() {
        newFirmwareLayout.setVisibility(View.GONE);
        upgradeLayout.setVisibility(View.VISIBLE);
        successLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.GONE);
    }

    //升级成功
    private void successView() {
        reLoadDialog = DialogUtil.progressDialogCanBack2(this, getResources().getString(R.string.light_update_success));
        reLoadDialog.show();

    }

    //升级失败
    private void failedView() {
        // The dialog's retry calls update() without changing layouts, since the upgrading layout
        // is still the visible one.
        DialogUtil.commonDialog2(HDSEUpdateActivity.this, "注意", "升级失败，请重新升级",
                "重试", false, new DialogUtil.CommonDialogListener() {
                    @Override
                    public void onOk() {
                        update();
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
    }

    //重试
    public void onRetryClick(View view) {
        // Unlike the dialog's retry, this resets the layouts first, which hides the fail layout.
        upgradingView();
        update();
    }

    //好的退出
    public void upgradeSuccessAction(View view) {
        // Unregisters first so no connect-state event reaches this screen while it finishes.
        EventBus.getDefault().unregister(this);
        if (updateSuccess) {
            ActivityManager.getInstance().popActivity(HDSEActivity.class);
        }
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
        // A successful upgrade also pops HDSEActivity; otherwise, with status 1, the device is
        // disconnected on the way out.
        if (updateSuccess) {
            ActivityManager.getInstance().popActivity(HDSEActivity.class);
        } else {
            if (status == 1) {
                mDevice.disconnect();
            }
        }
    }
}

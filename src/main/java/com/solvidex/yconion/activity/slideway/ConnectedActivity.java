/*
 * Drives the screen shown after a BLE slide device connects. It looks the device up by the "mac"
 * intent extra, registers on EventBus, and sends a series of spaced-out queries for battery,
 * current mode, memory, power kind and a connection check. The device's replies arrive as EventBus
 * messages on the main thread and update the battery display, runMode and isMemory. Those fields
 * then decide where the goto and memory buttons lead. Firmware checks pair the device's firmware
 * type with its subtype and compare its reported version against a target string picked per
 * subtype in onCreate, while a toggled menu layout opens the upgrade and reset screens.
 */
package com.solvidex.yconion.activity.slideway;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.solvidex.base.BaseActivity;
import com.solvidex.manager.ThreadPoolManager;
import com.solvidex.manager.ToastManager;
import com.solvidex.yconion.BLEManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.Slideway;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.utils.VersionUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConnectedActivity extends BaseActivity {
    /**
     * Set once in onCreate from the connected-device lookup; when it is null the activity finishes
     * before initView runs, so the view fields stay null.
     */
    private Slideway mDevice;
    private ImageView mBatteryImage;
    private TextView mBatteryText;
    private TextView mTitleText;
    private ConstraintLayout backgroundView;
    private Button memoryBtn, gotoBtn;
    private Animation animation;

    private String curVersion;//当前版本号
    /**
     * Target firmware versions: onCreate gives subtype 1 the qkl value, subtype 2 the rg3 value,
     * and subtypes 3 and 4 the rg2 value.
     */
    private String lastVersion_qkl = "1.0", lastVersion_rg2 = "1.2", lastVersion_rg3 = "1.3";
    private String appVersion;
    /**
     * otaType holds the device subtype and fwType the firmware type; isCorrectVersion accepts or
     * rejects the pair.
     */
    private int otaType = 0,fwType = 0;
    /**
     * A value of 1 selects the first image and tip (icon_power, control_power) instead of a
     * battery level band.
     */
    private int powerKind;
    /**
     * Seven images ordered from external power, through full down to empty, then none;
     * onGetMessage picks one by battery band, and index 6 is used only for 20 or below.
     */
    private final int[] batteryImgs = {
            R.mipmap.icon_power, R.mipmap.icon_battery_full, R.mipmap.icon_battery_high,
            R.mipmap.icon_battery_mid, R.mipmap.icon_battery_min, R.mipmap.icon_battery_null,
            R.mipmap.icon_power_none
    };
    /**
     * Six tips: indexes 1 and 2 share the full text, and 4 and 5 share the low text.
     */
    private final int[] batteryTip = {
            R.string.control_power, R.string.control_battery_full, R.string.control_battery_full,
            R.string.control_battery_mid, R.string.control_battery_low, R.string.control_battery_low
    };
    /**
     * Becomes true only when a memory reply carries value 0; onMemoryClick needs it before opening
     * the controller.
     */
    private boolean isMemory = false;
    /**
     * Starts at 1 until the device reports its current mode; a value above 1 makes the goto button
     * continue straight into the controller.
     */
    private int runMode = 1;

    @Override
    public int getLayoutID() {
        return R.layout.activity_connected;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookup key is the "mac" extra; the result is cast to Slideway, so the connected
        // device under that address must be one.
        mDevice = (Slideway) BLEManager.getInstance(this).getConnectedDevice(getIntent().getStringExtra("mac"));
        // Registered before the null check so that the unregister in onDestroy, which still runs
        // after the early finish, has a matching registration.
        EventBus.getDefault().register(this);
        if (mDevice == null) {
            ToastManager.show(this, getResources().getString(R.string.toast_getfail));
            finish();
            return;
        }

        // initView reads mDevice.getSubType(), so it must come after the null check.
        initView();

        otaType = mDevice.getSubType();
        fwType = mDevice.getFwType();
        // A subtype outside 1 to 4 leaves appVersion null, and isNewVersion then returns false for
        // it.
        switch (otaType) {
            case 1:
                appVersion = lastVersion_qkl;
                break;
            case 2:
                appVersion = lastVersion_rg3;
                break;
            case 3:
                appVersion = lastVersion_rg2;
                break;
            case 4:
                if (curVersion!=null){
                    if (curVersion.equals("1.2")){
                        curVersion = lastVersion_rg2;
                    }
                }
                appVersion = lastVersion_rg2;
                break;
        }
        // The battery query is sent at once; the remaining queries follow on a pool thread.
        mDevice.batteryGet();

        // Sleeps of 300, 300, 300 and 600 ms put about 1.5 s between the first and last query, and
        // running them on a pool thread keeps the UI thread free during the waits.
        ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(300);
                    mDevice.getCurrentMode();
                    Thread.sleep(300);
                    mDevice.readMemory();
                    Thread.sleep(300);
                    mDevice.powerKindGet();
                    Thread.sleep(600);
                    mDevice.connectCheck();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        // A Handler built in onCreate posts to the main thread, so curVersion is set there 600 ms
        // later and stays null until then.
        new Handler().postDelayed(()->{
            curVersion = mDevice.getFwVersion();
        },600);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // views are not set up when the device was missing in onCreate
        if (memoryBtn != null) {
            memoryBtn.clearAnimation();
        }
        if (gotoBtn != null) {
            gotoBtn.clearAnimation();
        }
        // Pairs with the registration in onCreate; both run whether or not the device was found.
        EventBus.getDefault().unregister(this);

    }

    /**
     * Returns true only when newVersion is higher than currentVersion; a null on either side gives
     * false.
     */
    private boolean isNewVersion(String currentVersion, String newVersion) {
        if (currentVersion == null || newVersion == null) {
            return false;
        }
        String[] currentParts = currentVersion.split("\\.");
        String[] newParts = newVersion.split("\\.");

        // Parts are compared one by one as numbers, so "10" is above "4". For example, ("1.2", "1.3")
        // returns true, and ("1.3", "1.2") returns false.
        for (int i = 0; i < Math.min(currentParts.length, newParts.length); i++) {
            // A negative result means this part of the current version is lower, so the first
            // unequal part decides the answer.
            int result = VersionUtil.compare(currentParts[i], newParts[i]);
            if (result < 0) {
                return true;
            }
            if (result > 0) {
                return false;
            }
        }

        // When all shared parts are equal, the longer new version counts as newer: ("1.2",
        // "1.2.1") gives true, while equal strings give false.
        if (currentParts.length < newParts.length) {
            return true;
        }
        return false;
    }

    /**
     * Accepted pairs are fwType 0 with any subtype, 1 with subtype 1, 2 with subtype 3 or 4, and 3
     * with subtype 2; for example fwType 2 with subtype 1 returns false.
     */
    private boolean isCorrectVersion(){
        boolean flag = false;

        //如果固件类型被获取为0x00
        if (fwType == 0){
            return  true;
        }

        if (fwType == 1){
            if (otaType == 1){
                flag = true;
            }
        }
        if (fwType == 2){
            if (otaType == 3){
                flag = true;
            }
            if (otaType == 4){
                return true;
            }
        }
        if (fwType == 3){
            if (otaType == 2){
                flag = true;
            }
        }
        return flag;
    }

    private void initView() {
        mBatteryImage = findViewById(R.id.battery_img);
        mBatteryText = findViewById(R.id.battery_txt);
        mTitleText = findViewById(R.id.title_txt);
        // The title comes from the "showName" extra rather than from the device object.
        mTitleText.setText(getIntent().getStringExtra("showName"));
        backgroundView = findViewById(R.id.more_menu_layout);
        memoryBtn = findViewById(R.id.memory_btn);
        gotoBtn = findViewById(R.id.user_btn);

        // One fade-in Animation instance, stretched to 3000 ms, runs on both buttons together.
        animation = AnimationUtils.loadAnimation(this, R.anim.fadein);
        animation.setDuration(3000);
        memoryBtn.startAnimation(animation);
        gotoBtn.startAnimation(animation);

        // The memory button stays visible only for subtype 2, the only subtype onMemoryClick will
        // navigate for.
        if (mDevice.getSubType() != 2) {
            memoryBtn.setVisibility(View.GONE);
        }
    }

    /**
     * With runMode above 1, the controller page is runMode - 2, so runMode 3 opens page 1. Subtype
     * 2 goes to the hotdog controller, and other subtypes to the plain one. Both paths call
     * finish, so going back does not return here.
     */
    public void onGotoClick(View view) {
        if (runMode > 1) {
            Intent intent = new Intent(this, ControllerActivity.class);
            if (mDevice.getSubType() == 2) {
                intent = new Intent(this, HotdogControllerActivity.class);
            }
            intent.putExtra("mac", mDevice.getMac());
            intent.putExtra("showpage", runMode - 2);
            intent.putExtra("startMode", 2);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, ConfirmABActivity.class);
            intent.putExtra("mac", mDevice.getMac());
            startActivity(intent);
            finish();
        }
    }

    /**
     * Only a false argument builds a dialog; its cancel handler hides the menu and opens the reset
     * screen with the same five extras as resetClick, then finishes this activity.
     */
    private void showDialog(boolean isConfirmed) {

        if (!isConfirmed){
            String message = getString(R.string.recover_mes);
            String title = getString(R.string.recover_pop);
            String btYesName = getString(R.string.recover_pop_yes);
            String btNoName = getString(R.string.recover_pop_no);
            DialogUtil.editorDialog(this, message, title, btNoName, btYesName, false, new DialogUtil.CommonDialogListener() {
                @Override
                public void onOk() {

                }

                @Override
                public void onCancel() {
                    backgroundView.setVisibility(View.GONE);

                    Intent intent = new Intent(ConnectedActivity.this, HotdogResetActivity.class);
                    intent.putExtra("otaType",mDevice.getSubType());
                    intent.putExtra("fwType",mDevice.getFwType());
                    intent.putExtra("version",mDevice.getFwVersion());
                    intent.putExtra("MACAddress",mDevice.getMac());
                    intent.putExtra("name",mDevice.getName());

                    startActivity(intent);
                    ConnectedActivity.this.finish();
                }
            }).show();
        }

    }

    /**
     * Both dialog buttons need subtype 2 and isMemory; the ok button opens controller page 0 and
     * the cancel button page 1, each with startMode 2, and otherwise a toast explains which
     * condition failed.
     */
    public void onMemoryClick(View view) {
        DialogUtil.editorDialog(this, getString(R.string.title_tips), getString(R.string.connect_select_msg),
                        getString(R.string.control_video), getString(R.string.control_take), true,
                        new DialogUtil.CommonDialogListener() {
                            @Override
                            public void onOk() {
                                if (mDevice.getSubType() == 2) {
                                    if (isMemory) {
                                        Intent intent =
                                                new Intent(getBaseContext(), HotdogControllerActivity.class);
                                        intent.putExtra("mac", mDevice.getMac());
                                        intent.putExtra("showpage", 0);
                                        intent.putExtra("startMode", 2);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        ToastManager.show(getBaseContext(), getResources().getString(R.string.memory_disable));
                                    }
                                } else {
                                    ToastManager.show(getBaseContext(), getResources().getString(R.string.connect_no_support));
                                }
                            }

                            @Override
                            public void onCancel() {
                                if (mDevice.getSubType() == 2) {
                                    if (isMemory) {
                                        Intent intent =
                                                new Intent(getBaseContext(), HotdogControllerActivity.class);
                                        intent.putExtra("mac", mDevice.getMac());
                                        Log.e("connect", "runMode:" + runMode);
                                        intent.putExtra("showpage", 1);
                                        intent.putExtra("startMode", 2);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        ToastManager.show(getBaseContext(), getResources().getString(R.string.memory_disable));
                                    }
                                } else {
                                    ToastManager.show(getBaseContext(), getResources().getString(R.string.connect_no_support));
                                }
                            }
                        }).show();
    }

    /**
     * ThreadMode.MAIN delivers these messages on the UI thread, so the handlers touch views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage message) {
        switch (message.getCode()) {
            case EventBusMessage.EVENT_BATTERY_CHANGE:
                // Subtype 2 skips this event and instead shows its level once the power kind reply
                // arrives.
                if (mDevice.getSubType() != 2) {
                    mBatteryImage.setImageResource(R.mipmap.icon_device_connect);
                    mBatteryText.setText(getResources().getString(R.string.connected_tip));
                }
                break;
            case EventBusMessage.EVENT_RECEIVED_POWER_KIND:
                Log.e("HotdogController", "get power kind:" + mDevice.getPower());
                powerKind = mDevice.getPower();
                // Battery bands for subtype 2 on battery power: 100 or more is full, 80 to 99
                // high, 60 to 79 mid, 40 to 59 min, 21 to 39 empty, and 20 or below none. For
                // example, 85 picks index 2 and 50 picks index 4.
                if (mDevice.getSubType() == 2) {
                    if (powerKind == 1) {
                        mBatteryImage.setImageResource(batteryImgs[0]);
                        mBatteryText.setText(batteryTip[0]);
                    } else {
                        if (mDevice.getBattery() >= 100) {
                            mBatteryImage.setImageResource(batteryImgs[1]);
                            mBatteryText.setText(batteryTip[1]);
                        } else if (mDevice.getBattery() >= 80) {
                            mBatteryImage.setImageResource(batteryImgs[2]);
                            mBatteryText.setText(batteryTip[2]);
                        } else if (mDevice.getBattery() >= 60) {
                            mBatteryImage.setImageResource(batteryImgs[3]);
                            mBatteryText.setText(batteryTip[3]);
                        } else if (mDevice.getBattery() >= 40) {
                            mBatteryImage.setImageResource(batteryImgs[4]);
                            mBatteryText.setText(batteryTip[4]);
                        } else if (mDevice.getBattery() > 20) {
                            mBatteryImage.setImageResource(batteryImgs[5]);
                            mBatteryText.setText(batteryTip[5]);
                        } else {
                            // batteryTip has only six entries, so index 6 exists only in
                            // batteryImgs. This lowest band reuses the low-battery tip 5.
                            mBatteryImage.setImageResource(batteryImgs[6]);
                            mBatteryText.setText(batteryTip[5]);
                        }
                    }
                } else {
                    mBatteryImage.setImageResource(R.mipmap.icon_device_connect);
                    mBatteryText.setText(getResources().getString(R.string.connected_tip));
                }
                break;
            case EventBusMessage.EVENT_INIT_CURRENTMODE:
                // The message value is cast to int; a mode above 1 also changes what onGotoClick
                // does.
                runMode = (int) message.getValue();
                if (runMode > 1) {
                    // The fade-in is stopped before the memory button is hidden, and the goto
                    // button is relabelled as a continue button.
                    memoryBtn.clearAnimation();
                    gotoBtn.setText(getResources().getString(R.string.continueBtn));
                    memoryBtn.setVisibility(View.GONE);
                }
                Log.e("connect", "runMode:" + runMode);
                break;
            case EventBusMessage.EVENT_RECEIVED_MEMORY:
                Log.e("connect", "memory:" + message.getValue());
                // Any value other than 0 leaves isMemory as it was; nothing here sets it back to
                // false.
                if (message.getValue() == 0) {
                    isMemory = true;
                }
                break;
        }
    }

    /**
     * A firmware type that does not match the subtype shows an error dialog whose two buttons both
     * go back. A matching pair with a known version calls showDialog(true) only when appVersion is
     * newer. A matching pair whose version is still null calls showDialog(false), the recovery
     * prompt.
     */
    private void showDialogMsg() {
        boolean isConfirmed = isCorrectVersion();
        if (isConfirmed){
            if (curVersion != null) {
                if (isNewVersion(curVersion, appVersion)) {
                    Log.e("Connected","show");
                    showDialog(true);
                }
            } else {
                showDialog(false);
            }
        }else {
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

    public void onListClick(View view) {
        // The menu layout toggles between shown and gone, and menuBgClick below closes it.
        if (backgroundView.getVisibility() == View.GONE) {
            backgroundView.setVisibility(View.VISIBLE);
        } else {
            backgroundView.setVisibility(View.GONE);
        }
    }

    public void menuBgClick(View view) {
        backgroundView.setVisibility(View.GONE);
    }

    /**
     * The upgrade screen gets subtype, firmware type, version, address and name as extras; this
     * activity stays open, so going back returns here.
     */
    public void otaClick(View view) {
        backgroundView.setVisibility(View.GONE);
        Intent intent = new Intent(this, HotdogUpgradeActivity.class);
        intent.putExtra("otaType",mDevice.getSubType());
        intent.putExtra("fwType",mDevice.getFwType());
        intent.putExtra("version",mDevice.getFwVersion());
        intent.putExtra("MACAddress",mDevice.getMac());
        intent.putExtra("name",mDevice.getName());

        startActivity(intent);
    }

    /**
     * Uses the same five extras as otaClick, but opens the reset screen instead.
     */
    public void resetClick(View view) {
        backgroundView.setVisibility(View.GONE);

        Intent intent = new Intent(this, HotdogResetActivity.class);
        intent.putExtra("otaType",mDevice.getSubType());
        intent.putExtra("fwType",mDevice.getFwType());
        intent.putExtra("version",mDevice.getFwVersion());
        intent.putExtra("MACAddress",mDevice.getMac());
        intent.putExtra("name",mDevice.getName());

        startActivity(intent);
    }

    public void onBackClick(View view) {
        // The disconnect is sent before the activity is closed, so leaving by this button also
        // drops the BLE link.
        mDevice.disconnect();
        finish();
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}

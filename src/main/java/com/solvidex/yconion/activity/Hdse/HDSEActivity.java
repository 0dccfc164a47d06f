/*
 * Shows the connection and status screen for one paired device, found through the "mac" extra, and
 * sends the user on to the A/B confirm, controller or firmware update screens. onCreate checks the
 * device and sets mode 3. It then asks for device info and, after a one-second delay on a pool
 * thread, queries the status. The function code in that status decides between reading the
 * battery, offering the controller, or giving up. Most results arrive as EventBus messages handled
 * on the main thread in onGetMessage, which updates the battery view, records the bootloader flag
 * and compares the reported firmware with a threshold for each device family. Fields such as
 * firmware, status and function2 carry these results into the intents that the click handlers
 * build.
 */
package com.solvidex.yconion.activity.Hdse;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solvidex.base.BaseActivity;
import com.solvidex.manager.ThreadPoolManager;
import com.solvidex.manager.ToastManager;
import com.solvidex.yconion.BLEManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.HDSE;
import com.solvidex.yconion.myModel.interfase.Holder.GetStatusCallBack;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.utils.SPUtils;
import com.solvidex.yconion.utils.VersionUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HDSEActivity extends BaseActivity {

    @BindView(R.id.connecting_img)
    ImageView connecting_img;
    @BindView(R.id.user_now_btn)
    Button user_now_btn;
    @BindView(R.id.user_btn)
    Button user_btn;

    private ImageView mBatteryImage;
    private TextView mBatteryText;
    private TextView mTitleText;

    /**
     * Device resolved from the "mac" extra in onCreate; the handlers below dereference it, which
     * is why onCreate finishes when it is null.
     */
    private HDSE mDevice;

    /**
     * batteryImgs and batteryTip are parallel arrays: index 0 is full, 1 is mid and 2 is low, and
     * the electricity handler picks the same index in both.
     */
    private final int[] batteryImgs = {R.mipmap.icon_battery_full, R.mipmap.icon_battery_mid, R.mipmap.icon_battery_min};
    private final int[] batteryTip = {R.string.control_battery_full, R.string.control_battery_mid, R.string.control_battery_low};

    private ConstraintLayout menuView;
    private ConstraintLayout cl_battery;
    private ImageButton list_btn;
    private ConstraintLayout backgroundView;

    private ConstraintLayout cl_connecting;
    private RelativeLayout rl_searching;

    private Context mContest;
    /**
     * Sent as the "version" extra until EVENT_LIGHT_FIRMWARE replaces it with the version string
     * the device reports.
     */
    private String firmware = "1.0.0";
    /**
     * Version thresholds are compared part by part as numbers. For example, firmware "1.1.6"
     * against "1.1.7" compares lower and brings up the update prompt.
     */
    private String updatedVersionSE = "1.1.7";
    /**
     * Threshold used by the last branch of the firmware check, for devices that are none of YCHD,
     * SE or YDC.
     */
    private String updatedVersionQKL = "1.1.7";
    private String updatedVersionHDII = "2.1.4";
    private String updateVersionYDC = "1.0.5";
    /**
     * Only the first EVENT_HDSE_IS_BOOTLOADER message may open the update screen; the handler
     * clears this flag after that first message, whatever its value.
     */
    private boolean isFirst = true;

    /**
     * Set to 1 when the device reports being in its bootloader; while it is 1, the
     * outdated-firmware dialog is not shown.
     */
    private int isBoot = 0;
    /**
     * Function code from getStatus: 1 leads to a battery reading, and 2 or 3 leads to the
     * controller path, where function2 - 2 yields mode 0 or 1.
     */
    private int function2 = 0;
    /**
     * Passed as the "status" extra to HDSEUpdateActivity; it becomes 1 after either bootloader
     * event and is never reset here.
     */
    private int status = 0;
    /**
     * Scratch object and list that onControllerClick fills with the A and B positions before
     * saving them.
     */
    private JSONObject mColorPoint = new JSONObject();
    private JSONArray colorList = new JSONArray();


    private Animation translateUp; // 向上移动的动画
    private Animation translateDown; // 向下移动的动画
    private Animation translateLeft; // 向左移动的动画
    private Animation translateRight; // 向右移动的动画

    ProgressDialog progressDialog;
    int i = 0;

    /**
     * Kept so that onDestroy can dismiss the firmware prompt.
     */
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_holder);
        // bind needs the content view in place first, because the binding searches the window's
        // decor view.
        ButterKnife.bind(this);

        mContest = this;
        // Registered before the early-exit checks; a later finish() still leads to onDestroy,
        // which unregisters.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        String mac = intent.getStringExtra("mac");
        // The lookup result is cast to HDSE, so the mac must belong to a device of that type or
        // the cast throws.
        mDevice = (HDSE) BLEManager.getInstance(this).getConnectedDevice(mac);

        // A known device that is not connected is asked to connect before its serial number is
        // checked below.
        if (mDevice != null && !mDevice.isConnected())
            mDevice.connect();

        // Without a device or a serial number the screen cannot work, so it shows the failure
        // toast and closes.
        if (mDevice == null || mDevice.getSNNumber() == null) {
            ToastManager.show(this, getResources().getString(R.string.toast_getfail) + "11111111111111111111");
            finish();
            return;
        }
        // Mode 3 is set here; the controller path later replaces it with function2 - 2.
        mDevice.setMode(3);

        initView();
        showProgressDialog(getResources().getString(R.string.common_wait));

        // Reached only with a non-null device: the battery panel replaces the connecting panel,
        // device info is requested, and the status query is deferred.
        if (mDevice != null) {
            //没调控制器进来直接请求电机状态位
            cl_connecting.setVisibility(View.GONE);
            cl_battery.setVisibility(View.VISIBLE);
            mDevice.sendGetDevMessage();
            // The 1000 ms sleep runs on a pool thread so it does not block the main thread, and it
            // places the status query one second after sendGetDevMessage.
            ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        Log.e("abc", "去请求");
                        mDevice.getStatus(new GetStatusCallBack() {
                            @Override
                            public void callback(int i) {
                            }

                            @Override
                            public void function(int i) {
                                Log.e("abc","来了乐乐乐乐");
                                function2 = i;
                                if (i == 1) {
                                    mDevice.sendGetElectricity();
                                    hideProgressDialog();
                                } else if (i == 2 || i == 3) {
                                    user_now_btn.setVisibility(View.VISIBLE);
                                    user_btn.setText(getResources().getString(R.string.hotdog_connect_btn));
                                    mDevice.setMode(function2 - 2);
                                    // A、B 两点都在 0 位时先发送一步
                                    if (mDevice.getLocationA() == 0 && mDevice.getLocationB() == 0) {
                                        mDevice.sendStep(1);
                                        // Closes the wait dialog 200 ms after the step, off the
                                        // main thread, instead of at once as in the else branch.
                                        ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    Thread.sleep(200);
                                                    hideProgressDialog();
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    } else {
                                        hideProgressDialog();
                                    }
                                } else {
                                    String toastMsg = getResources().getString(R.string.toast_getfail) + "\n"
                                            + getResources().getString(R.string.startsearch_tip);
                                    ToastManager.showLongTime(getContext(), toastMsg);
                                    finish();
                                }
                            }

                            @Override
                            public void fangxiangStatus(int i) {

                            }

                            @Override
                            public void takeCount(int i) {

                            }

                            @Override
                            public void playingState(int i) {

                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }


                }
            });
        }

        // menuView here and backgroundView in initView both refer to more_menu_layout, so this
        // listener, onListClick and menuBgClick all toggle or hide the same view.
        menuView = findViewById(R.id.more_menu_layout);
        list_btn = findViewById(R.id.list_btn);
        list_btn.setOnClickListener(view -> {
            if (menuView.getVisibility() == View.VISIBLE) {
                menuView.setVisibility(View.GONE);
            } else {
                menuView.setVisibility(View.VISIBLE);
            }
        });
        // Stays disabled until EVENT_LIGHT_FIRMWARE delivers the firmware version, so the button
        // cannot open the menu before a version is known.
        list_btn.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        // The firmware prompt is dismissed before super.onDestroy, so no dialog window outlives
        // the activity.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_holder;
    }

    /**
     * Must run before onCreate shows cl_battery, because it assigns cl_connecting and cl_battery;
     * it also builds the progress dialog and takes the title from the "showName" extra.
     */
    private void initView() {
        initpdview();
        mBatteryImage = findViewById(R.id.battery_img);
        mBatteryText = findViewById(R.id.battery_txt);
        mTitleText = findViewById(R.id.title_txt);

        Intent intent = getIntent();
        String showName = intent.getStringExtra("showName");

        mTitleText.setText(showName);
        backgroundView = findViewById(R.id.more_menu_layout);
        cl_connecting = findViewById(R.id.cl_connecting);
        cl_battery = findViewById(R.id.cl_battery);
        rl_searching = findViewById(R.id.rl_searching);
    }

    /**
     * Opens the A/B confirm screen with version, mac and name, then finishes, so going back does
     * not return here.
     */
    public void onGotoClick(View view) {
        Intent intent = new Intent(this, ConfirmABHDSEActivity.class);
        intent.putExtra("version", firmware);
        intent.putExtra("mac", mDevice.getMac());
        intent.putExtra("name", mDevice.getName());
        startActivity(intent);
        finish();
    }

    /**
     * Saves the A and B positions as a JSON array under "jsonholdlist"; for example, A = 120 and B
     * = 0 give [{"x":120},{"x":0}]. It then opens the controller screen with page function2 - 2,
     * the mac under "hdse" and memory set to true.
     */
    public void onControllerClick(View view) {
        //设置模式
        mDevice.setMode(function2 - 2);
        Intent intent = new Intent(this, ControllerHDSEActivity.class);

        // Each point gets a new object; reusing one instance would add the same object to the list
        // twice.
        mColorPoint = new JSONObject();
        mColorPoint.put("x", mDevice.getLocationA());
        colorList.add(mColorPoint);
        mColorPoint = new JSONObject();
        mColorPoint.put("x", mDevice.getLocationB());
        colorList.add(mColorPoint);
        SPUtils.setString(this,"jsonholdlist",colorList.toJSONString());

        intent.putExtra("showpage", function2 -2);
        intent.putExtra("hdse", mDevice.getMac());
        intent.putExtra("memory", true);
        startActivity(intent);
        finish();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage event) {
        // Codes without a case here are ignored.
        switch (event.getCode()) {
            case EventBusMessage.EVENT_CONNECT_STATE_CHANGE: {
                // A value of 7 makes this activity ask the same device object to connect again.
                if (event.getValue() == 7) {
                    mDevice.connect();
                } else {
                    long battery = event.getValue();
                    if (battery < 8) {
                        battery = -1;
                    } else if (battery == 8) {
                        battery = 0;
                    } else {
                        battery = 1;
                    }
                }
                break;
            }
            case EventBusMessage.EVENT_BLE_ELECTRICITY: { // 电量
                long battery = event.getValue();
                Log.d("蓝牙数据", "电量: \n" + battery);

                // Thresholds: 75 or more is full, 30 to 74 is mid, and below 30 is low; for
                // example, 50 selects index 1 in both arrays.
                if (battery >= 75) {
                    mBatteryImage.setImageResource(batteryImgs[0]);
                    mBatteryText.setText(batteryTip[0]);
                } else if (battery >= 30) {
                    mBatteryImage.setImageResource(batteryImgs[1]);
                    mBatteryText.setText(batteryTip[1]);
                } else {
                    mBatteryImage.setImageResource(batteryImgs[2]);
                    mBatteryText.setText(batteryTip[2]);
                }

                // Any battery reading swaps the connecting panel for the battery panel.
                cl_connecting.setVisibility(View.GONE);
                cl_battery.setVisibility(View.VISIBLE);
                break;
            }
            case EventBusMessage.EVENT_FIRMWARE_OTA: {
                Log.e("abc", "获取到序列号===========");
                Log.e("abc", "去升级");
                // Re-posts the request as EVENT_FIRMWARE_UPGRADE with the flag true on the default
                // bus.
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_FIRMWARE_UPGRADE, true));
                break;
            }
            case EventBusMessage.EVENT_HDSE_IS_BOOTLOADER: {
                // isBoot is stored on every message, not just the first, so later messages still
                // affect the firmware check.
                isBoot = (int) event.getValue();
                Log.e("EVENT_HDSE_IS", "isBoot" + isBoot);
                if (isFirst) {
                    // For a device already in its bootloader, the update screen opens with status
                    // 1 after a toast whose text depends on whether the device is YCHD; this
                    // activity stays open below it.
                    if (isBoot == 1) {
                        status = 1;
                        Intent intent = new Intent(this, HDSEUpdateActivity.class);
                        intent.putExtra("version", firmware);
                        intent.putExtra("mac", mDevice.getMac());
                        intent.putExtra("status",status);
                        if (mDevice.isYCHD()){
                            ToastManager.showLongTime(this,getResources().getString(R.string.inBoot_tips2));
                        }else {
                            ToastManager.showLongTime(this,getResources().getString(R.string.inBoot_tips));
                        }
                        startActivity(intent);
                    }
                }
                isFirst = false;
                break;
            }
            case EventBusMessage.EVENT_BOOTLOADER:
                status = 1;
                break;
            case EventBusMessage.EVENT_LIGHT_FIRMWARE: {
                // 版本号信息
                firmware = event.getMessage();
                list_btn.setEnabled(true);
                Log.e("abc", "rightversion==" + mDevice.getName().toUpperCase());
                Log.e("abc", "rightversion==" + firmware);
                Log.e("abc", "rightversion==" + 2);
                // 判断是否需要弹出固件升级窗口
                if (mDevice.isYCHD()) {
                    Log.e("abc", "devicename==ychd");
                    if ((VersionUtil.compare(firmware, updatedVersionHDII) < 0) && (isBoot != 1)) {
                        showDialog();
                        user_now_btn.setVisibility(View.GONE);
                        user_btn.setVisibility(View.GONE);
                    }
                } else if (mDevice.isSE()) {
                    Log.e("abc", "devicename==se");
                    if ((VersionUtil.compare(firmware, updatedVersionSE) < 0) && (isBoot != 1)) {
                        showDialog();
                        user_now_btn.setVisibility(View.GONE);
                        user_btn.setVisibility(View.GONE);
                    }
                }else if(mDevice.isYDC()){
                    Log.e("abc", "devicename==ydc");
                    if ((VersionUtil.compare(firmware, updateVersionYDC) < 0) && (isBoot != 1)){
                        showDialog();
                        user_now_btn.setVisibility(View.GONE);
                        user_btn.setVisibility(View.GONE);
                    }
                }else {
                    Log.e("abc", "devicename==other");
                    if ((VersionUtil.compare(firmware, updatedVersionQKL) < 0) && (isBoot != 1)) {
                        showDialog();
                        user_now_btn.setVisibility(View.GONE);
                        user_btn.setVisibility(View.GONE);
                    }
                }
                break;
            }
        }

    }

    private void startsendOtanum() {
        mDevice.sendGetDeviceSerialNumber();
    }

    private void initpdview() {
        // Horizontal, determinate style; the back key can cancel it, but a touch outside cannot.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(getResources().getString(R.string.light_ota_mes)); //设置标题
        progressDialog.setMessage(getResources().getString(R.string.light_loding_to)); //设置消息
        progressDialog.setCancelable(true); //设置此Dialog是否可以取消
        progressDialog.setIndeterminate(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Goes through onBackPressed, so both the on-screen button and system back disconnect the
     * device.
     */
    public void onBackClick(View view) {
        this.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The device is disconnected before the default back handling closes the screen.
        mDevice.disconnect();
        super.onBackPressed();
    }

    public void updateClick(View view) {
        Log.e("abcd", "进入升级");
    }

    private void showDialog() {
        // In the listener, onCancel opens HDSEUpdateActivity with version, mac and status, and
        // onOk does nothing; the dialog is kept in a field so onDestroy can dismiss it.
        dialog = DialogUtil.editorDialog(this, getString(R.string.light_ota_mes)
                , getString(R.string.ota_pop)
                , getString(R.string.ota_pop_no)
                , getString(R.string.ota_pop_yes)
                , false, new DialogUtil.CommonDialogListener() {
                    @Override
                    public void onOk() {
                    }

                    @Override
                    public void onCancel() {
                        Intent intent = new Intent(HDSEActivity.this, HDSEUpdateActivity.class);
                        intent.putExtra("version", firmware);
                        intent.putExtra("mac", mDevice.getMac());
                        intent.putExtra("status",status);
                        startActivity(intent);
                    }
                });
        dialog.show();
    }

    public void onListClick(View view) {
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
     * Closes the menu and opens the update screen without finishing, so going back returns here.
     */
    public void otaClick(View view) {
        backgroundView.setVisibility(View.GONE);
        Intent intent = new Intent(this, HDSEUpdateActivity.class);
        intent.putExtra("version", firmware);
        intent.putExtra("mac", mDevice.getMac());
        intent.putExtra("status",status);
        startActivity(intent);
    }


    /**
     * Builds four moves that chain in a loop: up, then down, then right, then left, then up again.
     * Each next move starts on connecting_img only while that image is visible, so hiding the
     * image ends the cycle after the current move. Offsets are fractions of the image's own size,
     * and duration is in milliseconds for each move. To start the loop, a caller starts any one of
     * them on connecting_img after this method returns.
     */
    public void initAnimation(int duration) {
        // Example: for an image 100 px wide and 80 px high, this moves from 20 px left of its home
        // x to home x while rising 80 px.
        translateUp = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, -0.2f // fromXDelta
                , TranslateAnimation.RELATIVE_TO_SELF, 0f // toXDelta
                , TranslateAnimation.RELATIVE_TO_SELF, 0f // fromYDelta
                , TranslateAnimation.RELATIVE_TO_SELF, -1f); // toYDelta
        translateUp.setDuration(duration);
        translateUp.setInterpolator(new DecelerateInterpolator());

        translateDown = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f // fromXDelta
                , TranslateAnimation.RELATIVE_TO_SELF, 0.2f // toXDelta
                , TranslateAnimation.RELATIVE_TO_SELF, -1f // fromYDelta
                , TranslateAnimation.RELATIVE_TO_SELF, 0f); // toYDelta
        translateDown.setDuration(duration);
        translateDown.setInterpolator(new AccelerateInterpolator());

        // Starts three widths to the left and slides in to 0.2 widths left of home; the left and
        // right moves keep the default interpolator.
        translateLeft = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, -3f // fromXDelta
                , TranslateAnimation.RELATIVE_TO_SELF, -0.2f // toXDelta
                , TranslateAnimation.RELATIVE_TO_SELF, 0f // fromYDelta
                , TranslateAnimation.RELATIVE_TO_SELF, 0f); // toYDelta
        translateLeft.setDuration(duration);

        translateRight = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.2f // fromXDelta
                , TranslateAnimation.RELATIVE_TO_SELF, 3f // toXDelta
                , TranslateAnimation.RELATIVE_TO_SELF, 0f // fromYDelta
                , TranslateAnimation.RELATIVE_TO_SELF, 0f); // toYDelta
        translateRight.setDuration(duration);


        translateLeft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (connecting_img.getVisibility() == View.VISIBLE)
                    connecting_img.startAnimation(translateUp);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        translateRight.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (connecting_img.getVisibility() == View.VISIBLE)
                    connecting_img.startAnimation(translateLeft);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        translateDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (connecting_img.getVisibility() == View.VISIBLE)
                    connecting_img.startAnimation(translateRight);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        translateUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (connecting_img.getVisibility() == View.VISIBLE)
                    connecting_img.startAnimation(translateDown);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Returns the activity itself, for use inside anonymous callbacks where this would refer to
     * the callback.
     */
    public Context getContext() {
        return this;
    }
}

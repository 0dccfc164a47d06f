/*
 * Controls one HolderV2 device, which it finds in BLEManager by the "mac" extra: onCreate connects
 * it if needed, asks for its device message and shows the battery panel. After that, EventBus
 * messages on the main thread move the screen along. A firmware version below updatedVersion
 * offers the update dialog, and one at or above it triggers a battery request. The battery reading
 * updates the icon and then queries status, and the first bootloader report with value 1 opens the
 * update screen. Every route to HolderV2UpdateActivity passes version, mac and status from the
 * shared fields firmware and status.
 */
package com.solvidex.yconion.activity.Holder;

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

import com.solvidex.base.BaseActivity;
import com.solvidex.manager.ToastManager;
import com.solvidex.yconion.BLEManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.utils.VersionUtil;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.HolderV2;
import com.solvidex.yconion.myModel.interfase.Holder.GetStatusCallBack;
import com.solvidex.yconion.utils.DialogUtil;

import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HolderV2Activity extends BaseActivity {

    private Context mContest;
    /**
     * Indexed together with batteryTip: 0 for full, 1 for mid, 2 for low, as chosen in
     * onGetMessage.
     */
    private final int[] batteryImgs = new int[]{R.mipmap.icon_battery_full, R.mipmap.icon_battery_mid, R.mipmap.icon_battery_low};
    private final int[] batteryTip = new int[]{R.string.control_battery_full, R.string.control_battery_mid, R.string.control_battery_low};
    private ImageView mBatteryImage;
    private TextView mBatteryText, mTitleText;
    private HolderV2 mDevice;
    private ConstraintLayout backgroundView, menuView,cl_connecting, cl_battery;
    private RelativeLayout rl_searching;
    private ImageButton list_btn;
    /**
     * Stays "1.0.0" until an EVENT_LIGHT_FIRMWARE message replaces it; sent as the "version" extra
     * to the confirm and update screens.
     */
    private String firmware = "1.0.0";
    /**
     * Versions are compared part by part as numbers. For example, "1.2.7" is below this value,
     * while "1.2.8" and "1.2.10" are not.
     */
    private String updatedVersion = "1.2.8";
    private Animation translateUp;
    private Animation translateDown;
    private Animation translateLeft;
    private Animation translateRight;
    Timer timer;
    ProgressDialog progressDialog;
    private Button user_btn;

    @Override
    public int getLayoutID() {
        return R.layout.activity_holder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holder);
        // Binds connecting_img through HolderV2Activity_ViewBinding, which searches the window's
        // decor view, so this must come after setContentView.
        ButterKnife.bind(this);
        mContest = this;
        // Registered before any request goes to the device below, and removed again in onDestroy.
        EventBus.getDefault().register(this);

        String mac = getIntent().getStringExtra("mac");
        mDevice = (HolderV2) BLEManager.getInstance(this).getConnectedDevice(mac);

        // A device that BLEManager returns but that is not connected is told to connect first.
        if (mDevice != null && !mDevice.isConnected()) {
            mDevice.connect();
        }
        // A missing device or one without a serial number ends the screen with a toast; finish()
        // does not return, so the rest of onCreate still runs and the null check below keeps the
        // device calls off a missing device.
        if (mDevice == null || mDevice.getSNNumber() == null) {
            ToastManager.show(this, getResources().getString(R.string.toast_getfail));
            finish();
        }
        initView();
        // Hides the connecting panel and shows the battery panel at once; its image and text are
        // filled when EVENT_BLE_ELECTRICITY arrives.
        if (mDevice!=null) {
            mDevice.sendGetDevMessage();
            cl_connecting.setVisibility(View.GONE);
            cl_battery.setVisibility(View.VISIBLE);
        }

        // more_menu_layout is also what initView stored in backgroundView, so list_btn here and
        // onListClick toggle the same view.
        menuView = findViewById(R.id.more_menu_layout);
        list_btn = findViewById(R.id.list_btn);
        list_btn.setOnClickListener(v -> {
            if (menuView.getVisibility() == View.VISIBLE) {
                menuView.setVisibility(View.GONE);
            } else menuView.setVisibility(View.VISIBLE);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        stopTimer();
    }

    private void initView() {
        initpdview();
        mBatteryImage = findViewById(R.id.battery_img);
        mBatteryText = findViewById(R.id.battery_txt);
        mTitleText = findViewById(R.id.title_txt);

        String showName = getIntent().getStringExtra("showName");
        mTitleText.setText(showName);
        backgroundView = findViewById(R.id.more_menu_layout);
        cl_connecting = findViewById(R.id.cl_connecting);
        cl_battery = findViewById(R.id.cl_battery);
        rl_searching=findViewById(R.id.rl_searching);
        user_btn=findViewById(R.id.user_btn);
    }

    /**
     * Hands version, mac and name to ConfirmABHolderV2Activity and closes this screen, so it gets
     * no later events.
     */
    public void onGotoClick(View view) {
        Intent intent = new Intent(this, ConfirmABHolderV2Activity.class);
        intent.putExtra("version", firmware);
        intent.putExtra("mac", mDevice.getMac());
        intent.putExtra("name", mDevice.getName());

        startActivity(intent);
        finish();
    }
    /**
     * Lets only the first EVENT_HOLDER_IS_BOOTLOADER message open the update screen; it turns
     * false after that message whatever its value.
     */
    private boolean isFirst = true;
    /**
     * 0 until EVENT_HOLDER_IS_BOOTLOADER with 1 or EVENT_BOOTLOADER arrives, then 1; passed as
     * "status", where 1 makes the update screen skip the bootloader request and the first two
     * dialogs.
     */
    private int status = 0;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage event) {
        switch (event.getCode()) {
            case EventBusMessage.EVENT_BLE_ELECTRICITY:
                long power = event.getValue();
                Log.d("蓝牙数据", "电量: \n" + power);
                // Three bands: 75 and above is full, 30 to 74 is mid, below 30 is low; a reading
                // of 50, for example, picks index 1.
                if (power >= 75) {
                    mBatteryImage.setImageResource(batteryImgs[0]);
                    mBatteryText.setText(batteryTip[0]);
                } else if (power >= 30) {
                    mBatteryImage.setImageResource(batteryImgs[1]);
                    mBatteryText.setText(batteryTip[1]);
                } else {
                    mBatteryImage.setImageResource(batteryImgs[2]);
                    mBatteryText.setText(batteryTip[2]);
                }
                cl_connecting.setVisibility(View.GONE);

                cl_battery.setVisibility(View.VISIBLE);
                // After each battery reading the status is queried; only the function callback
                // acts, and a value of 0 shows a failure toast with a search hint and closes the
                // screen.
                mDevice.getStatus(new GetStatusCallBack() {
                    @Override
                    public void callback(int status) {

                    }

                    @Override
                    public void function(int function) {
                        if (function == 0) {
                            String str = getResources().getString(R.string.toast_getfail)
                                    + getResources().getString(R.string.startsearch_tip);
                            ToastManager.showLongTime(getContext(), str);
                            finish();
                        }
                    }

                    @Override
                    public void playingState(int state) {

                    }

                    @Override
                    public void fangxiangStatus(int status) {

                    }

                    @Override
                    public void takeCount(int count) {

                    }
                });

                break;

            // Compared part by part against updatedVersion: "1.2.7" gives a negative result, so
            // the update dialog opens and user_btn is hidden.
            case EventBusMessage.EVENT_LIGHT_FIRMWARE:
                firmware = event.getMessage();
                Log.e("abc", "rightversion==" + mDevice.getName().toUpperCase());
                Log.e("abc", "rightversion==" + firmware);
                Log.e("abc", "rightversion==" + VersionUtil.compare(firmware, updatedVersion));
                Log.e("abc", "rightversion==2");
                if (VersionUtil.compare(firmware, updatedVersion) < 0) {
                    showDialog();
                    user_btn.setVisibility(View.GONE);
                }
                // Only firmware at or above updatedVersion, such as "1.2.8" or "1.2.10", leads to
                // a battery request.
                if (VersionUtil.compare(firmware, updatedVersion) < 0) {
                    user_btn.setVisibility(View.GONE);
                } else mDevice.sendGetElectricity();

                break;
            case EventBusMessage.EVENT_HOLDER_IS_BOOTLOADER:
                int isBoot = ((int) event.getValue());
                Log.e("EVENT_HDSE_IS", "isBoot" + isBoot);
                // A value of 1 on the first such message opens the update screen with status 1,
                // while this screen stays open underneath.
                if (isFirst && isBoot == 1) {
                    status = 1;
                    Intent intent = new Intent(HolderV2Activity.this, HolderV2UpdateActivity.class);
                    intent.putExtra("version", firmware);
                    intent.putExtra("mac", mDevice.getMac());
                    intent.putExtra("status", status);
                    startActivity(intent);
                }
                isFirst = false;
                break;
            // Posted by HolderV2UpdateActivity after sendBootLoader calls back, so later launches
            // of the update screen from here pass status 1.
            case EventBusMessage.EVENT_BOOTLOADER:
                status = 1;
                break;

            // Stops the timer and posts EVENT_FIRMWARE_UPGRADE; this switch has no case for that
            // code, so this screen ignores its own post.
            case EventBusMessage.EVENT_FIRMWARE_OTA:
                Log.e("abc", "获取到序列号===========");
                stopTimer();
                Log.e("abc", "去升级");
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_FIRMWARE_UPGRADE, true));
        }
    }

    private void startsendOtanum() {
        mDevice.sendGetDeviceSerialNumber();
    }

    /**
     * Clearing the field after cancel makes a second call, as from onDestroy, do nothing.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Builds a horizontal progress dialog that the back key can dismiss but a touch outside
     * cannot.
     */
    private void initpdview() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(getResources().getString(R.string.light_ota_mes));
        progressDialog.setMessage(getResources().getString(R.string.light_loding_to));
        progressDialog.setCancelable(true);
        progressDialog.setIndeterminate(false);
        progressDialog.setCanceledOnTouchOutside(false);

    }

    /**
     * Disconnects the device before leaving; leaving with the system back key skips this.
     */
    public void onBackClick(View view) {
        mDevice.disconnect();
        onBackPressed();
    }

    public void updateClick(View view) {
        Log.e("abcd", "进入升级");
    }

    public Context getContext() {
        return mContext;
    }


    /**
     * Offers the firmware update; onCancel opens HolderV2UpdateActivity with the same extras as
     * otaClick, and onOk leaves the screen as it is.
     */
    private void showDialog() {
        DialogUtil.editorDialog(this, getString(R.string.light_ota_mes), getString(R.string.ota_pop),
                getString(R.string.ota_pop_no), getString(R.string.ota_pop_yes), false, new DialogUtil.CommonDialogListener() {
                    @Override
                    public void onCancel() {

                        Intent intent = new Intent(HolderV2Activity.this, HolderV2UpdateActivity.class);
                        intent.putExtra("version", firmware);
                        intent.putExtra("mac", mDevice.getMac());
                        intent.putExtra("status", status);
                        startActivity(intent);
                    }

                    @Override
                    public void onOk() {
                    }
                }).show();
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
     * Closes the menu before opening the update screen with the current firmware, mac and status.
     */
    public void otaClick(View view) {
        backgroundView.setVisibility(View.GONE);
        Intent intent = new Intent(HolderV2Activity.this, HolderV2UpdateActivity.class);
        intent.putExtra("version", firmware);
        intent.putExtra("mac", mDevice.getMac());
        intent.putExtra("status", status);
        startActivity(intent);
    }

    /**
     * Builds four moves, measured in multiples of connecting_img's own size and each lasting
     * smallMargin milliseconds, that restart one another in the order up, down, right, left, up.
     * Each end matches the next start, for example up ends at y -1 where down begins, except that
     * right ends 3 widths to the right and left starts 3 widths to the left, so the image
     * re-enters from the other side.
     */
    public void initAnimation(int smallMargin) {
        translateUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.2f, Animation.RELATIVE_TO_SELF, 0
                , Animation.RELATIVE_TO_SELF, 0
                , Animation.RELATIVE_TO_SELF, -1);
        translateUp.setDuration(smallMargin);
        translateUp.setInterpolator(new DecelerateInterpolator()); //创建减速插值器
        translateDown = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.2f
                , Animation.RELATIVE_TO_SELF, -1
                , Animation.RELATIVE_TO_SELF, 0);
        translateDown.setDuration(smallMargin);
        translateDown.setInterpolator(new AccelerateInterpolator()); //创建加速插值器
        translateRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.2f, Animation.RELATIVE_TO_SELF, 3
                , Animation.RELATIVE_TO_SELF, 0
                , Animation.RELATIVE_TO_SELF, 0);
        translateRight.setDuration(smallMargin);
        translateLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -3.0f, Animation.RELATIVE_TO_SELF, -0.2f
                , Animation.RELATIVE_TO_SELF, 0
                , Animation.RELATIVE_TO_SELF, 0);
        translateLeft.setDuration(smallMargin);

        translateLeft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Each listener starts the next move only while connecting_img is visible, so
                // hiding the image ends the loop after the current move.
                if (connecting_img.getVisibility() == View.VISIBLE) {
                    connecting_img.startAnimation(translateUp);
                }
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
                if (connecting_img.getVisibility() == View.VISIBLE) {
                    connecting_img.startAnimation(translateLeft);
                }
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
                if (connecting_img.getVisibility() == View.VISIBLE) {
                    connecting_img.startAnimation(translateRight);
                }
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
                if (connecting_img.getVisibility() == View.VISIBLE) {
                    connecting_img.startAnimation(translateDown);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Filled by ButterKnife.bind in onCreate through HolderV2Activity_ViewBinding; used only by
     * the animation loop.
     */
    @BindView(R.id.connecting_img)
    ImageView connecting_img;
    int i = 0;
}

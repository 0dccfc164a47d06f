/*
 * Serves as the landing screen for the device named by the "mac" extra. It asks the device for its
 * info, status and battery level, then lets the user go on to ControllerBrushlessActivity, open
 * NewBrushlessUpdateActivity, run calibration or set the direction. Device replies arrive as
 * EventBusMessage events, handled on the main thread by onGetMessage: it updates the battery view,
 * stores the firmware string, enables the menu button, and may prompt for or open the update
 * screen. The fields firmware, function2, isBoot and bit0 carry results from these callbacks into
 * the click handlers. Registering with EventBus in onCreate is matched by unregistering in
 * onDestroy.
 */
package com.solvidex.yconion.activity.brushless;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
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
import com.solvidex.yconion.model.JieDevice;
import com.solvidex.yconion.myModel.interfase.GetDirectionCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.GetStatusCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.PauseCallBack;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.utils.SPUtils;
import com.solvidex.yconion.utils.VersionUtil;

import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BrushlessActivity extends BaseActivity {

    private ConstraintLayout backgroundView;
    private ConstraintLayout menuView;
    private ImageButton list_btn;

    private JieDevice mDevice;


    private Context mContest;


    private ConstraintLayout cl_battery;

    private ImageView mBatteryImage;
    private TextView mBatteryText;
    private RelativeLayout rl_searching;
    /**
     * Battery icons indexed 0 full, 1 mid, 2 low; onGetMessage picks the index from the reported
     * electricity.
     */
    private final int[] batteryImgs = {
            R.mipmap.icon_battery_full,
            R.mipmap.icon_battery_mid,
            R.mipmap.icon_battery_min
    };

    /**
     * Text resources parallel to batteryImgs, read with the same index.
     */
    private final int[] batteryTip = {
            R.string.control_battery_full,
            R.string.control_battery_mid,
            R.string.control_battery_low
    };
    @BindView(R.id.user_now_btn)
    Button user_now_btn;

    @BindView(R.id.user_btn)
    Button user_btn;

    @BindView(R.id.rb_qkl_pro)
    RadioButton rb_qkl_pro;

    @BindView(R.id.rb_st_3)
    RadioButton rb_st_3;

    @BindView(R.id.rb_st_3_car)
    RadioButton rb_st_3_car;

    ProgressDialog progressDialog;

    private TextView mTitleText;

    /**
     * Keeps "1.0.0" until EVENT_LIGHT_FIRMWARE stores the device's string; it is then passed to
     * the controller and update screens as "version".
     */
    private String firmware = "1.0.0";

    /**
     * Reported firmware that compares below this string triggers the update prompt.
     */
    private String updatedVersion = "1.0.4";
    /**
     * Lets only the first bootloader event open the update screen; it is cleared after that event
     * whatever its value.
     */
    private boolean isFirst = true;
    /**
     * Last value of EVENT_HDSE_IS_BOOTLOADER; 1 opens the update screen and also suppresses the
     * firmware prompt.
     */
    private int isBoot = 0;
    /**
     * Function code from the first getStatus reply; function2 - 2 becomes the mode and the
     * "showpage" extra, e.g. 4 gives 2.
     */
    private int function2 = 0;
    private String TAG = "BrushlessActivity";
    private JSONObject mColorPoint = new JSONObject();
    private JSONArray colorList = new JSONArray();
    int i = 0;


    @Override
    public int getLayoutID() {
        return R.layout.activity_brushless;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the five @BindView fields, which the status callback below uses.
        ButterKnife.bind(this);
        mContest = this;
        // Registered before the requests below are sent, so their replies can reach onGetMessage.
        EventBus.getDefault().register(this);
        String mac = getIntent().getStringExtra("mac");
        mDevice = (JieDevice) BLEManager.getInstance(this).getConnectedDevice(mac);
        if (mDevice != null && !mDevice.isConnected()) {
            mDevice.connect();
        }
        // finish() does not end this method, so every later device use checks for null again.
        if (mDevice == null || mDevice.getSNNumber() == null) {
            ToastManager.show(this, getResources().getString(R.string.toast_getfail));
            finish();
        }
        if (mDevice != null) {
            // Mode 3 holds until a status of 2 to 4 replaces it with function2 - 2.
            mDevice.setMode(3);
        }
        initView();
        showProgressDialog(getResources().getString(R.string.common_wait));
        if (mDevice != null) {
            cl_battery.setVisibility(View.VISIBLE);
            mDevice.sendGetDevMessage();
            // Runs on a pool thread and waits 600 ms after sendGetDevMessage before asking for the
            // status.
            ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        Thread.sleep(600);
                        mDevice.getStatus(new GetStatusCallBack() {
                            @Override
                            public void function(int functions) {
                                function2 = functions;
                                // The battery is requested only after the status reply, so
                                // EVENT_BLE_ELECTRICITY follows the status.
                                mDevice.sendGetElectricity();
                                // Status 1 only hides the wait dialog. Statuses 2 to 4 also show
                                // the continue button and set the mode, e.g. 3 gives mode 1. Any
                                // other value leaves the dialog showing.
                                if (functions == 1) {
                                    hideProgressDialog();
                                } else if (functions == 2 || functions == 3 || functions == 4) {
                                    user_now_btn.setVisibility(View.VISIBLE);
                                    user_btn.setText(getResources().getString(R.string.hotdog_connect_btn));
                                    mDevice.setMode(function2 - 2);
                                    // When both stored locations are 0, the dialog is hidden 200
                                    // ms later from another pool thread; otherwise it is hidden at
                                    // once.
                                    if (mDevice.getLocationA() == 0 && mDevice.getLocationB() == 0) {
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
                                }
                            }

                            @Override
                            public void callback(int functions) {
                            }

                            @Override
                            public void playingState(int state) {

                            }

                            @Override
                            public void takeCount(int count) {
                            }

                            @Override
                            public void fangxiangStatus(int functions) {
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        menuView = findViewById(R.id.more_menu_layout);
        list_btn = findViewById(R.id.lists_btn);
        // Shows or hides the same layout that onListClick toggles.
        list_btn.setOnClickListener(view -> {
            if (menuView.getVisibility() == View.VISIBLE) {
                menuView.setVisibility(View.GONE);
            } else {
                menuView.setVisibility(View.VISIBLE);
            }
        });
        // Stays disabled until EVENT_LIGHT_FIRMWARE enables it.
        list_btn.setEnabled(false);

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
        mTitleText.setText(getIntent().getStringExtra("showName"));
        // Same layout id as menuView, so both fields refer to the one menu view.
        backgroundView = findViewById(R.id.more_menu_layout);
        cl_battery = findViewById(R.id.cl_battery);
        rl_searching = findViewById(R.id.rl_searching);
    }

    /**
     * Opens the controller with firmware, mac and name, then closes this screen; it needs mDevice
     * to be non-null.
     */
    public void onGotoClick(View v) {
        Intent intent = new Intent(BrushlessActivity.this, ControllerBrushlessActivity.class);
        intent.putExtra("version", firmware);
        intent.putExtra("mac", mDevice.getMac());
        intent.putExtra("name", mDevice.getName());
        startActivity(intent);
        finish();
    }

    /**
     * Saves both device locations as a JSON list under "jsonholdlist" and opens the controller
     * with showpage and memory=true. Example: function2 3, locations 10 and 20 give showpage 1 and
     * [{"x":10},{"x":20}] on a first call.
     */
    public void onControllerClick(View v) {
        mDevice.setMode(function2 - 2);
        Intent intent = new Intent(BrushlessActivity.this, ControllerBrushlessActivity.class);

        mColorPoint = new JSONObject();
        mColorPoint.put("x", (mDevice.getLocationA()));
        colorList.add(mColorPoint);
        mColorPoint = new JSONObject();
        mColorPoint.put("x", (mDevice.getLocationB()));
        colorList.add(mColorPoint);
        SPUtils.setString(this, "jsonholdlist", colorList.toJSONString());
        intent.putExtra("showpage", function2 - 2);
        intent.putExtra("mac", mDevice.getMac());
        intent.putExtra("memory", true);
        startActivity(intent);
        finish();
    }
    /**
     * Delivered on the main thread, so views can be changed here directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage message) {
        switch (message.getCode()) {
            case EventBusMessage.EVENT_BLE_ELECTRICITY:
                long electricity = message.getValue();
                Log.d("TAG", "EVENT_BLE_ELECTRICITY 电量: \n" + electricity);
                // A value of 75 or more shows full, 30 to 74 shows mid and below 30 shows low;
                // e.g. 50 picks index 1.
                if (electricity >= 75) {
                    mBatteryImage.setImageResource(batteryImgs[0]);
                    mBatteryText.setText(batteryTip[0]);
                } else if (electricity >= 30) {
                    mBatteryImage.setImageResource(batteryImgs[1]);
                    mBatteryText.setText(batteryTip[1]);
                } else {
                    mBatteryImage.setImageResource(batteryImgs[2]);
                    mBatteryText.setText(batteryTip[2]);
                }
                cl_battery.setVisibility(View.VISIBLE);
                break;
            case EventBusMessage.EVENT_LIGHT_FIRMWARE:
                firmware = message.getMessage();
                // The menu opens only once the firmware version is known.
                list_btn.setEnabled(true);
                Log.e(TAG, "rightversion==" + mDevice.getName().toUpperCase());
                Log.e(TAG, "rightversion==" + firmware);
                // Compares part by part as numbers, e.g. "1.0.3" is below "1.0.4". No prompt when
                // isBoot is 1, so a 30037 event that arrives first suppresses it.
                if (VersionUtil.compare(firmware, updatedVersion) < 0&&isBoot!=1) {
                    // While the update prompt is shown, both buttons that lead on to the
                    // controller are hidden.
                    showDialog();
                    user_now_btn.setVisibility(View.GONE);
                    user_btn.setVisibility(View.GONE);
                }
                break;
            case EventBusMessage.EVENT_HDSE_IS_BOOTLOADER:
                // The value is cast to int, and isBoot is overwritten even after the first event.
                isBoot = (int) message.getValue();
                Log.e(TAG, "EVENT_HDSE_IS isBoot" + isBoot);
                if (isFirst) {
                    if (isBoot == 1) {
                        // Opens the update screen with status 1; the menu and prompt paths pass
                        // status 0.
                        Intent intent = new Intent(this, NewBrushlessUpdateActivity.class);
                        intent.putExtra("version", firmware);
                        intent.putExtra("mac", mDevice.getMac());
                        intent.putExtra("status", 1);
                        ToastManager.showLongTime(this, getResources().getString(R.string.inBoot_tips));
                        startActivity(intent);
                    }

                }
                isFirst = false;
                break;

            case EventBusMessage.EVENT_CONNECT_STATE_CHANGE:
                long connectState = message.getValue();
                // A value of 7 makes the device reconnect; any other value does not touch the
                // device.
                if (connectState == 7) {
                    mDevice.connect();
                } else {
                    int state = connectState < 8 ? -1 : connectState == 8 ? 0 : 1;
                }
                break;
            default:
                break;
        }
    }

    private void startsendOtanum() {
        mDevice.sendGetDeviceSerialNumber();
    }

    Timer timer;

    /**
     * Cancels the timer if one is set and clears the reference, so a second call does nothing.
     */
    private void stopTimer() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Builds the horizontal dialog once, from initView.
     */
    private void initpdview() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(getResources().getString(R.string.light_ota_mes));
        progressDialog.setMessage(getResources().getString(R.string.light_loding_to));
        progressDialog.setCancelable(true);// 设置是否可以通过点击Back键取消
        progressDialog.setIndeterminate(false);// 设置进度条是否为不明确
        progressDialog.setCanceledOnTouchOutside(false);// 设置点击屏幕Dialog不消失
    }

    public void onBackClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The device is disconnected before the screen closes.
        mDevice.disconnect();
        super.onBackPressed();
    }

    /**
     * The update screen is opened from onCancel; onOk does nothing here.
     */
    private void showDialog() {
        DialogUtil.editorDialog(this,
                getString(R.string.light_ota_mes),
                getString(R.string.ota_pop),
                getString(R.string.ota_pop_no),
                getString(R.string.ota_pop_yes),
                false,
                new DialogUtil.CommonDialogListener() {
                    @Override
                    public void onOk() {

                    }

                    @Override
                    public void onCancel() {
                        Intent intent = new Intent(BrushlessActivity.this, NewBrushlessUpdateActivity.class);
                        intent.putExtra("version", firmware);
                        intent.putExtra("mac", mDevice.getMac());
                        intent.putExtra("status", 0);
                        startActivity(intent);
                    }
                }).show();
    }


    /**
     * 显示或隐藏菜单
     *
     * @param v
     */
    public void onListClick(View v) {
        // Toggles the menu between GONE and VISIBLE; any other state is set to GONE.
        if (backgroundView.getVisibility() == View.GONE) {
            backgroundView.setVisibility(View.VISIBLE);
        } else {
            backgroundView.setVisibility(View.GONE);
        }
    }

    public void menuBgClick(View v) {
        backgroundView.setVisibility(View.GONE);
    }

    /**
     * Set by directionClick from the device direction: bit0 is its high bit and bit1 its low bit,
     * e.g. 2 gives bit0 1 and bit1 0. Both stay 0 until a direction is read.
     */
    private int bit0;
    private int bit1;

    /**
     * 跳转固件更新
     *
     * @param v
     */
    public void otaClick(View v) {
        backgroundView.setVisibility(View.GONE);
        Intent intent = new Intent(this, NewBrushlessUpdateActivity.class);
        intent.putExtra("version", firmware);
        intent.putExtra("mac", mDevice.getMac());
        intent.putExtra("status", 0);
        startActivity(intent);
    }

    public void otaClick2(View v) {
        backgroundView.setVisibility(View.GONE);
        Intent intent = new Intent(this, NewBrushlessUpdateActivity.class);
        intent.putExtra("version", firmware);
        intent.putExtra("mac", mDevice.getMac());
        intent.putExtra("status", 0);
        intent.putExtra("updateMode", 1);
        startActivity(intent);
    }

    /**
     * 校准
     *
     * @param v
     */
    public void correctClick(View v) {
        // Asks the user to confirm; the calibration steps follow in correctTip.
        DialogUtil.commonDialog3(
                mContext,
                mContext.getResources().getString(R.string.alertTitle),
                getResources().getString(R.string.brushless_confirm_correct),
                mContext.getResources().getString(R.string.dialog_ok),
                false,
                true,
                new DialogUtil.CommonDialogListener() {
                    @Override
                    public void onOk() {
                        correctTip();
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
    }

    /**
     * Reads the current direction first, so the dialog opens preset to it. Values outside 0 to 3
     * keep the previous bits.
     */
    public void directionClick(View v) {
        mDevice.getDeviceDirection(new GetDirectionCallBack() {
            @Override
            public void getSuccess(int direction) {
                if (direction == 0) {
                    bit0 = 0;
                    bit1 = 0;
                }
                if (direction == 1) {
                    bit0 = 0;
                    bit1 = 1;
                }
                if (direction == 2) {
                    bit0 = 1;
                    bit1 = 0;
                }
                if (direction == 3) {
                    bit0 = 1;
                    bit1 = 1;
                }
                DialogUtil.directionDialog(mContext, bit0, bit1, new DialogUtil.directionResponse() {
                    @Override
                    public void ok(int direction) {
                        // Sends the direction chosen in the dialog and shows a toast when the
                        // device confirms.
                        mDevice.setDirection(direction, new GetDirectionCallBack() {
                            @Override
                            public void getSuccess(int direction) {
                                ToastManager.show(getContext(), getResources().getString(R.string.success));
                            }
                        });
                    }
                }).show();
            }
        });
    }

    private int type;

    /**
     * 开始校准
     */
    public void correctTip() {
        // On OK the status is read first: with status 1, sub-function 1 is sent straight away;
        // otherwise the device is paused and sub-function 1 is sent from the pause callback.
        DialogUtil.commonDialog3(mContext,
                mContext.getResources().getString(R.string.alertTitle),
                getResources().getString(R.string.brushlsess_correct_tips),
                mContext.getResources().getString(R.string.dialog_ok),
                false,
                false,
                new DialogUtil.CommonDialogListener() {
                    @Override
                    public void onOk() {
                        mDevice.getStatus(new GetStatusCallBack() {
                            @Override
                            public void function(int functions) {
                                if (functions == 1) {
                                    mDevice.changeSubFun(1);
                                } else {
                                    mDevice.pause(new PauseCallBack() {
                                        @Override
                                        public void callback() {
                                            mDevice.changeSubFun(1);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void callback(int functions) {

                            }

                            @Override
                            public void playingState(int state) {

                            }

                            @Override
                            public void takeCount(int count) {

                            }

                            @Override
                            public void fangxiangStatus(int functions) {

                            }
                        });

                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
    }


    /**
     * Sends type 1 when bit0 is 0 and type 3 otherwise, and stores "1" as select_type.
     */
    public void qkl_pro_click(View v) {
        if (bit0 == 0) {
            type = 1;
        } else {
            type = 3;
        }
        setfangxiangtype(type);
        SPUtils.setString(getContext(), "select_type", "1");
    }

    /**
     * Sends type 0 or 2, chosen by bit0, and stores no select_type.
     */
    public void st_3_click(View v) {
        if (bit0 == 0) {
            type = 0;
        } else {
            type = 2;
        }
        setfangxiangtype(type);
    }

    /**
     * Sends the same types as qkl_pro_click, but stores "3" as select_type.
     */
    public void st_3_car_click(View v) {
        if (bit0 == 0) {
            type = 1;
        } else {
            type = 3;
        }
        setfangxiangtype(type);
        SPUtils.setString(getContext(), "select_type", "3");
    }

    /**
     * Returns without a message when there is no device, and shows a toast when the device reports
     * success.
     */
    private void setfangxiangtype(int type) {
        if (mDevice == null) {
            return;
        }
        mDevice.setDirection(type, new GetDirectionCallBack() {
            @Override
            public void getSuccess(int direction) {
                ToastManager.show(getContext(), getResources().getString(R.string.success));
            }
        });
    }

    /**
     * Used inside anonymous listeners, where this refers to the listener rather than the activity.
     */
    public Context getContext() {
        return this;
    }

}

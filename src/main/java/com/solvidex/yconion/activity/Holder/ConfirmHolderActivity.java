/*
 * Screen where the user drives the stabilizer to a start point and sets the sweep angle and run
 * time before going on to the controller screen. onCreate looks up the connected Holder by the
 * "mac" extra and switches it to mode 1. Once the device acknowledges the mode change, it sends
 * the wheel speed settings one time. Wheel drags move the device one direction and poll its status
 * on a Handler until release, and status events show the current position in degrees. Each
 * confirmation sets one bit in confirmCount, and the two navigation buttons open
 * ControllerActivity only when both bits are set.
 */
package com.solvidex.yconion.activity.Holder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.solvidex.base.BaseActivity;
import com.solvidex.manager.ToastManager;
import com.solvidex.yconion.BLEManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.model.DelayBean;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.Holder;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.view.IntPicker;
import com.solvidex.yconion.view.Wheel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 稳定器运动轨迹范围设定界面
 */
public class ConfirmHolderActivity extends BaseActivity {

    private Context context;

    private Holder holder;

    private IntPicker timePicker, anglePicker;

    private Switch moveSwitch;

    private Button stopBtn;

    private TextView speedTxt;

    private Wheel wheel;

    private ImageView setPointImage;

    private DelayBean mDelayBean;

    /**
     * Bit flags: 0b01 is set by angleChange and 0b10 by the set-point button. Once set, nothing in
     * this class clears them, so later edits keep navigation allowed.
     */
    private int confirmCount = 0; //0b00: 不跳转   0b01:角度确定不跳转    0b10:确认拍摄点不跳转     0b11:可以跳转

    /**
     * Run-time bounds in seconds, derived from the chosen angle in angleChange. They stay 0 until
     * an angle is set, and while either is 0 timeChange skips clamping.
     */
    private int maxTime, minTime;

    private int currentTime, currentAngle;

    /**
     * isRun is true while the wheel is held and is read by the polling runnable. isFirst limits
     * the speed setup to the first mode-change event.
     */
    private boolean isRun, isTurnLeft, isFirst, isRound;

    /**
     * Main-thread handler carrying only the polling runnable, so removeCallbacksAndMessages(null)
     * cancels just that loop.
     */
    private Handler handler = new Handler();

    /**
     * timeValue keeps the last chosen run time so angleChange can re-clamp it when the angle, and
     * with it the bounds, changes.
     */
    private int angleValue, timeValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // Set before registering with EventBus so the first EVENT_HOLDER_RECEIVED_CHANGEMODE
        // triggers setSpeedWheel.
        isFirst = true;

        initView();

        EventBus.getDefault().register(this);

        String mac = getIntent().getStringExtra("mac");
        // The device object is shared through BLEManager by MAC address. Without it every later
        // holder call would fail, so the screen closes.
        holder = (Holder) BLEManager.getInstance(this).getConnectedDevice(mac);
        if (holder == null) {
            ToastManager.show(this,getResources().getString(R.string.toast_getfail));
            this.finish();
            return;
        }

        // Mode 1 is this setup mode. ControllerActivity sends 2 or 3 for its pages and sends 1
        // again when the user goes back.
        holder.changMode(1);
    }

    @Override
    protected void onDestroy() {
        DialogUtil mDialogUtil =new DialogUtil();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage message) {
        switch (message.getCode()) {
            case EventBusMessage.EVENT_CONNECT_STATE_CHANGE: {
                // Any connection state value other than 6 triggers a reconnect attempt.
                if (message.getValue() != 6L) {
                    holder.connect();
                }
                break;
            }
            case EventBusMessage.EVENT_HOLDER_GETCURRENT: {
                final int curPoint = holder.getCurPoint();
                // Integer division turns the raw point into whole degrees, e.g. curPoint 489960 /
                // 5444 = 90, shown as "90°". Run flags other than 1 or 2 leave the text unchanged.
                int curPosition = curPoint/5444;
                if (holder.getRunFlag()==2){
                    speedTxt.setText(curPosition+"°");
                }else if (holder.getRunFlag()==1){
                    speedTxt.setText(curPosition+"°");
                }
                break;
            }
            case EventBusMessage.EVENT_HOLDER_RECEIVED_CHANGEMODE: {
                // Only the first acknowledged mode change sends the speed settings, so later
                // acknowledgements do not resend them.
                if (isFirst) {
                    holder.setSpeedWheel(30000, 150, 500);
                    isFirst = false;
                }
            }
            break;
            default:
                break;
        }
    }

    private void initView() {

        timePicker = findViewById(R.id.spin_time_picker);
        anglePicker = findViewById(R.id.spin_angle_picker);
        moveSwitch = findViewById(R.id.move_switch);
        speedTxt = findViewById(R.id.speed_txt);
        wheel = findViewById(R.id.wheel);
        setPointImage = findViewById(R.id.point_set_btn);
        // Marks the current device position as the start point, resets the shown angle to 0° and
        // sets the point bit of confirmCount.
        setPointImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPointImage.setImageResource(R.mipmap.icon_confirm_s);
                holder.setPoint();
                speedTxt.setText("0°");
                confirmCount = confirmCount | 0b10;
            }
        });

        timePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.settingDialog(context, 300, R.string.spin_time, "time", new DialogUtil.SettingDialogListener() {
                    @Override
                    public void onOk(int value) {
                        // Only positive values reach the picker and the device. Zero or negative
                        // input just shows a toast.
                        if (value > 0) {
                            timePicker.setCurrentShow(value);
                            timeValue = value;
                            timeChange(value);
                        } else {
                            ToastManager.show(context,"时间值有误，请重新设置");
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }
        });
        // Picker scrolling skips the positive check but still goes through timeChange's clamping.
        timePicker.setOnMinuteSelectedListener(new IntPicker.OnMinuteSelectedListener() {
            @Override
            public void onMinuteSelected(int value) {
                timeValue = value;
                timeChange(value);
            }
        });

        anglePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.settingDialog(context, 180, R.string.spin_angle, "angle", new DialogUtil.SettingDialogListener() {
                    @Override
                    public void onOk(int value) {
                        // The dialog rejects zero and negative angles, but picker scrolling calls
                        // angleChange directly, and angleChange makes negative values positive.
                        if (value <= 0) {
                            ToastManager.show(context,"角度值有误，请重新设置");
                            return;
                        }
                        anglePicker.setCurrentShow(value);
                        angleChange(value);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }
        });
        anglePicker.setOnMinuteSelectedListener(new IntPicker.OnMinuteSelectedListener() {
            @Override
            public void onMinuteSelected(int value) {
                angleChange(value);
            }
        });

        moveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Passes the switch state straight to the device as its keep-move setting.
                if (isChecked) {
                    holder.setKeepMove(true);
                } else {
                    holder.setKeepMove(false);
                }
            }
        });

        wheel.setListener(new Wheel.WheelMoveListener() {
            @Override
            public void onDown(float dx, float dy) {
                setPointImage.setImageResource(R.mipmap.icon_confirm_g);
                // Only the sign of the horizontal drag matters: right (dx > 0) sends direction 2,
                // and left or no movement sends 1.
                int d = dx > 0 ? 2 : 1;
                if (holder != null) {
                    holder.moveOne(d);
                    isRun = true;
                }
                // Starts the status polling loop while isRun is true.
                getMoveLocation();
                Log.e("ConfirmHolder","wheel down");
            }

            @Override
            public void onUp() {
                // Clearing isRun makes the next scheduled run send stop instead of polling again.
                isRun = false;
                getMoveLocation();
                Log.e("ConfirmHolder","wheel stop");
            }

            @Override
            public void onMove(float dx, float dy) {
            }
        });

        speedTxt.setText("0°");
    }

    /**
     * Self-rescheduling loop. Every 420 ms it either polls the device status and schedules itself
     * again, or sends a single stop once isRun is false.
     */
    private void getMoveLocation() {
        // Cancels any pending run first so repeated down/up calls never leave two polling loops
        // running.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isRun) {
                    holder.getStatus();
                    getMoveLocation();
                }else {
                    holder.stop();
                }
            }
        }, 420);
    }

    private void timeChange(int value) {
        // Clamps to [minTime, maxTime] only after an angle has set both bounds. The clamped value
        // goes to the device, while timeValue keeps what the caller passed.
        if (minTime != 0 && maxTime != 0) {
            if (value < minTime) {
                timePicker.setCurrentShow(minTime);
                ToastManager.show(context,"所需时间不得少于" + minTime + "s");
                value = minTime;
            }
            if (value > maxTime) {
                timePicker.setCurrentShow(maxTime);
                ToastManager.show(context,"所需时间不得大于" + maxTime + "s");
                value = maxTime;
            }
        }
        holder.setRunTime(value);
    }

    /**
     * Converts the angle to device units and derives the allowed run time from it. For example,
     * 90° gives 489960 units, minTime = 489960 / 48000 = 10 s and maxTime = 489960 / 4800 = 102 s.
     * Angles of 8° or less give minTime 0, which disables clamping in timeChange.
     */
    private void angleChange(int value) {
        Log.e("Holder", "angleChange,angle =  " + value+",timeValue = "+timeValue);
        if (value < 0) {
            value = -value;
        }
        value = value * 5444;
        minTime = value / 48000;
        maxTime = value / 4800;
        // Unlike timeChange, this clamps even when the bounds are 0, so an unset timeValue of 0
        // stays 0 only if minTime is 0.
        if (timeValue < minTime) {
            timeValue = minTime;
            timePicker.setCurrentShow(timeValue);
            ToastManager.show(context, "所需时间不得少于" + timeValue + "s");
        }
        if (timeValue > maxTime) {
            timeValue = maxTime;
            timePicker.setCurrentShow(timeValue);
            ToastManager.show(context, "所需时间不得大于" + timeValue + "s");
        }
        // Angle and time are sent together so the device always receives a run time that fits the
        // new angle.
        holder.setAngle(value);//角度范围
        holder.setRunTime(timeValue);//时间范围
        confirmCount = confirmCount | 0b01;
    }

    /**
     * 单机返回按钮跳转到上一个活动
     * @param view
     */
    public void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * 跳转
     * @param view
     */
    public void onVideoClick(View view) {
        // Both bits are needed. With only one set, the toast names the step still missing.
        if (confirmCount==0b11) {
            Intent intent = new Intent(this, ControllerActivity.class);
            intent.putExtra("mac", holder.getMac());
            // showpage 0 makes ControllerActivity open on its video page.
            intent.putExtra("showpage", 0);
            startActivity(intent);
        }else if (confirmCount==0b01){
            ToastManager.show(this, getResources().getString(R.string.toast_noconfirm_angle));
        }else if (confirmCount==0b10){
            ToastManager.show(this, getResources().getString(R.string.toast_noconfirm_point));
        }else {
            ToastManager.show(this, getResources().getString(R.string.toast_noconfirm_point_angle));
        }


    }

    /**
     * 跳转
     * @param view
     */
    public void onTakeClick(View view) {
        if (confirmCount==0b11) {
            Intent intent = new Intent(this, ControllerActivity.class);
            intent.putExtra("mac", holder.getMac());
            // showpage 1 makes ControllerActivity open on its delay-take page and check that tab.
            intent.putExtra("showpage", 1);
            startActivity(intent);
        }else if (confirmCount==0b01){
            ToastManager.show(this, getResources().getString(R.string.toast_noconfirm_angle));
        }else if (confirmCount==0b10){
            ToastManager.show(this, getResources().getString(R.string.toast_noconfirm_point));
        }else {
            ToastManager.show(this, getResources().getString(R.string.toast_noconfirm_point_angle));
        }


    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_confirm_holder;
    }
}

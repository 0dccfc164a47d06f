/*
 * Screen for steering a connected gimbal device looked up by the "mac" intent extra through
 * BLEManager. Two wheel views turn touch offsets into x, y and z speeds, and buttons send the
 * device to typed or preset points, optionally over a given time, while an EventBus subscription
 * shows incoming angle reports. The three speed fields are shared by both wheel listeners, so each
 * moveWheel call carries the current value of every axis. Registration with EventBus in onCreate
 * is paired with unregistering in onDestroy, where the device is also stopped.
 */
package com.solvidex.yconion.activity.dgronin;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvidex.base.BaseActivity;
import com.solvidex.yconion.BLEManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.model.DJRonin;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.WeebillPoint;
import com.solvidex.yconion.view.Wheel;
import com.solvidex.yconion.view.WheelHorizontal;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DJDeviceConnectedActivity extends BaseActivity {

    private DJRonin mDevice;
    private Wheel mWheel;
    private WheelHorizontal mHorWheel;
    /**
     * Written by both wheel listeners and read by both, so one control's speed is kept while the
     * other moves.
     */
    private int xSpeed;
    private int ySpeed;
    private int zSpeed;
    private TextView djInfoText;
    private WeebillPoint APoint, BPoint;
    private boolean isSetAPoint, isSetBPoint;
    private LinkedList<WeebillPoint> pathPoints;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        String deviceMac = getIntent().getStringExtra("mac");
        // The cast throws ClassCastException if the device registered under this MAC is not a
        // DJRonin.
        mDevice = (DJRonin) BLEManager.getInstance(this).getConnectedDevice(deviceMac);
        pathPoints = new LinkedList<>();
        mWheel = findViewById(R.id.wheel);
        mWheel.setListener(new Wheel.WheelMoveListener() {
            @Override
            public void onDown(float x, float y) {
                // Offsets are sign-inverted, scaled and truncated toward zero: x = 0.5 gives
                // xSpeed -250, and y = 0.5 gives ySpeed -50.
                xSpeed = (int) (x * -500);
                ySpeed = (int) (y * -100);
                // zSpeed is whatever the horizontal wheel last set, so holding both wheels moves
                // all three axes together.
                mDevice.moveWheel(xSpeed, ySpeed, zSpeed);
            }

            @Override
            public void onMove(float x, float y) {
                xSpeed = (int) (x * -500);
                ySpeed = (int) (y * -100);
                mDevice.moveWheel(xSpeed, ySpeed, zSpeed);
            }

            @Override
            public void onUp() {
                // Only x and y are cleared and stopped; a rotation still held on the horizontal
                // wheel keeps its zSpeed.
                xSpeed = 0;
                ySpeed = 0;
                mDevice.stopMoveX();
                mDevice.stopMoveY();
            }
        });

        mHorWheel = findViewById(R.id.horizontalwheel);
        mHorWheel.setListener(new WheelHorizontal.WheelMoveListener() {
            @Override
            public void onDown(float x) {
                // x = 0.3 gives zSpeed (int) -30.0 = -30.
                zSpeed = (int) (x * -100);
                mDevice.moveWheel(xSpeed, ySpeed, zSpeed);
            }

            @Override
            public void onMove(float x) {
                zSpeed = (int) (x * -100);
                mDevice.moveWheel(xSpeed, ySpeed, zSpeed);
            }

            @Override
            public void onUp() {
                // The x and y speeds are left alone so the other wheel keeps driving.
                zSpeed = 0;
                mDevice.stopMoveZ();
            }
        });
        djInfoText = findViewById(R.id.dj_info);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any motion still commanded when the screen goes away.
        mDevice.stopAll();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessageReceive(EventBusMessage message) {
        int command = message.getCode();
        // 33: gimbal angle info
        if (command == 33) {
            WeebillPoint info = (WeebillPoint) message.getObj();
            // Each angle is read with the same 0.1f argument and shown as three values inside
            // brackets.
            djInfoText.setText("【" + info.getxAngle(0.1f)
                    + ", " + info.getyAngle(0.1f)
                    + ", " + info.getzAngle(0.1f)
                    + "】");
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_dj_connected;
    }


    public void onGotoClick(View view) {
        EditText timeEdit = findViewById(R.id.timeedit);
        // Empty or non-numeric text sends nothing.
        int time;
        try {
            time = Integer.parseInt(timeEdit.getText().toString());
        } catch (NumberFormatException e) {
            return;
        }
        // APoint holds whatever onAClick last stored; before any successful onAClick it is still
        // null.
        mDevice.moveToPoint(APoint, time);
    }
    public void onAClick(View view) {
        EditText a = findViewById(R.id.aedit);
        try {
            // The typed number fills only the second constructor argument, the other two are 0.
            APoint = new WeebillPoint(0, Integer.parseInt(a.getText().toString()), 0);
        } catch (NumberFormatException e) {
            return;
        }
        mDevice.moveToPoint(APoint);
    }
    public void onBClick(View view) {
        EditText b = findViewById(R.id.bedit);
        try {
            // Here the typed number fills only the first constructor argument.
            BPoint = new WeebillPoint(Integer.parseInt(b.getText().toString()), 0, 0);
        } catch (NumberFormatException e) {
            return;
        }
        mDevice.moveToPoint(BPoint);
    }
    public void onGotoClick2(View view) {
        EditText timeEdit = findViewById(R.id.timeedit);
        int time;
        try {
            time = Integer.parseInt(timeEdit.getText().toString());
        } catch (NumberFormatException e) {
            return;
        }
        // Same parsing as onGotoClick, but targets BPoint, which onBClick or the preset buttons
        // set.
        mDevice.moveToPoint(BPoint, time);
    }
    public void onBClick2(View view) {
        // Preset buttons only store BPoint without moving; onGotoClick2 or a time button sends it.
        BPoint = new WeebillPoint(6000, 0, 0);
    }
    public void onBClick3(View view) {
        BPoint = new WeebillPoint(9000, 0, 0);
    }
    public void onBClick4(View view) {
        BPoint = new WeebillPoint(12000, 0, 0);
    }

    public void onTimeClick2(View view) {
        // 2 * 60 * 1000 gives 120000 as the duration argument.
        mDevice.moveToPoint(BPoint, 2 * 60 * 1000);
    }
    public void onTimeClick3(View view) {
        mDevice.moveToPoint(BPoint, 1 * 60 * 1000);
    }
    public void onTimeClick4(View view) {
        // The double product 30000.0 is cast to the int 30000.
        mDevice.moveToPoint(BPoint, (int) (0.5 * 60 * 1000));
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    public void getVersion(View view) {
        mDevice.enableNotification();
    }


    public void goAction(View view)
    {
        EditText speedEdit= findViewById(R.id.speed);
        int speed;
        try {
            speed = Integer.parseInt(speedEdit.getText().toString());
        } catch (NumberFormatException e) {
            return;
        }
        // The typed number is sent unscaled, unlike the wheel values, with zero on the other two
        // axes; goAction1 and goAction2 put it in the second and third argument instead.
        mDevice.moveWheel(speed, 0, 0);
    }

    public void goAction1(View view)
    {
        EditText speedEdit= findViewById(R.id.speed);
        int speed;
        try {
            speed = Integer.parseInt(speedEdit.getText().toString());
        } catch (NumberFormatException e) {
            return;
        }
        mDevice.moveWheel(0, speed, 0);
    }

    public void goAction2(View view)
    {
        EditText speedEdit= findViewById(R.id.speed);
        int speed;
        try {
            speed = Integer.parseInt(speedEdit.getText().toString());
        } catch (NumberFormatException e) {
            return;
        }
        mDevice.moveWheel(0, 0, speed);
    }
}

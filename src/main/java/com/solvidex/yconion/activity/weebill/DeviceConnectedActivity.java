/*
 * Drives a connected WeeBill device from this screen: two on-screen wheels set x, y and z speeds
 * and stream them to the device, and buttons store target points A and B and send a timed move to
 * one of them. The device is looked up by the "mac" intent extra in onCreate. The three speed
 * fields are shared between both wheels, so each move command carries the current values of all
 * three axes. Current-position replies arrive over EventBus between register in onCreate and
 * unregister in onDestroy.
 */
package com.solvidex.yconion.activity.weebill;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.solvidex.base.BaseActivity;
import com.solvidex.yconion.BLEManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.WeeBill;
import com.solvidex.yconion.model.WeebillPoint;
import com.solvidex.yconion.view.Wheel;
import com.solvidex.yconion.view.WheelHorizontal;

import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceConnectedActivity extends BaseActivity {

    private WeeBill mDevice;
    private Wheel mWheel;
    private WheelHorizontal mHorWheel;

    private boolean isSetAPoint;
    private boolean isSetBPoint;

    private WeebillPoint APoint;
    private WeebillPoint BPoint;

    private LinkedList<WeebillPoint> pathPoints;

    private int xSpeed;
    private int ySpeed;
    private int zSpeed;

    private int type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The activity expects the "mac" extra to name a connected WeeBill; every handler below
        // calls mDevice.
        mDevice = (WeeBill) BLEManager.getInstance(this)
                .getConnectedDevice(getIntent().getStringExtra("mac"));
        // Names containing "m2" in any letter case set type 2, which reverses the sign of the z
        // speed below.
        if(mDevice.getName().toLowerCase().contains("m2")){
            type = 2;
        }
        pathPoints = new LinkedList<>();

        mWheel = findViewById(R.id.wheel);
        mWheel.setListener(new Wheel.WheelMoveListener() {
            @Override
            public void onDown(float offX, float offY) {
                // Offsets are scaled by 2048, so an offset of 0.5 gives a speed of 1024; the z
                // speed from the other wheel is sent along unchanged.
                xSpeed = (int) (2048 * offX);
                ySpeed = (int) (2048 * offY);
                mDevice.moveWheel(xSpeed, ySpeed, zSpeed);
            }

            @Override
            public void onMove(float offX, float offY) {
                xSpeed = (int) (2048 * offX);
                ySpeed = (int) (2048 * offY);
                mDevice.moveWheel(xSpeed, ySpeed, zSpeed);
            }

            @Override
            public void onUp() {
                // Releasing stops only the x and y axes, leaving any z motion from the horizontal
                // wheel running.
                xSpeed = 0;
                ySpeed = 0;
                mDevice.stopMoveX();
                mDevice.stopMoveY();
            }
        });

        mHorWheel = findViewById(R.id.horizontalwheel);
        mHorWheel.setListener(new WheelHorizontal.WheelMoveListener() {
            @Override
            public void onDown(float offZ) {
                zSpeed = (int) (2048 * offZ);
                if(type==2){
                    // For type 2, an offset of 0.25 gives 512 and is sent as -512.
                    zSpeed = -zSpeed;
                }
                mDevice.moveWheel(xSpeed, ySpeed, zSpeed);
            }

            @Override
            public void onMove(float offZ) {
                zSpeed = (int) (2048 * offZ);
                if(type==2){
                    zSpeed = -zSpeed;
                }
                mDevice.moveWheel(xSpeed, ySpeed, zSpeed);
            }

            @Override
            public void onUp() {
                // Only z is stopped; x and y keep the speeds the other wheel left them at.
                zSpeed = 0;
                mDevice.stopMoveZ();
            }
        });
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_weebill_connected;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN thread mode delivers the event on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessageReceive(EventBusMessage message) {
        if (message.getCode() == EventBusMessage.EVENT_WEEBILL_GETCURRENT) {
            // A pending A request takes precedence; each flag is cleared on use, so one reply
            // fills at most one point, and replies with no flag set are ignored.
            if (isSetAPoint) {
                isSetAPoint = false;
                APoint = (WeebillPoint) message.getObj();
                Log.e("DeviceConnectedActivity","获取到A点角度：【"+APoint.getxAngle()+"，"+APoint.getyAngle()+"，"+APoint.getzAngle());
            } else if (isSetBPoint) {
                isSetBPoint = false;
                BPoint = (WeebillPoint) message.getObj();
                Log.e("DeviceConnectedActivity","获取到B点角度：【"+BPoint.getxAngle()+"，"+BPoint.getyAngle()+"，"+BPoint.getzAngle());
            }
        }
    }

    public void onGotoClick(View v){
        EditText et = findViewById(R.id.timeedit);
        // Empty or non-numeric text sends nothing. APoint is null until
        // it is set. The time argument here matches the preset buttons, which pass 2*60*1000 =
        // 120000.
        int time;
        try {
            time = Integer.parseInt(et.getText().toString());
        } catch (NumberFormatException e) {
            return;
        }
        mDevice.moveToPoint(APoint,time);
    }

    public void onAClick(View v){
        EditText et = findViewById(R.id.aedit);
        try {
            // The typed number becomes the x angle with y and z at 0; invalid text returns early
            // and keeps the previous APoint.
            APoint = new WeebillPoint(Integer.parseInt(et.getText().toString()),0,0);
        } catch (NumberFormatException e) {
            return;
        }
    }

    public void onBClick(View v){
        EditText et = findViewById(R.id.bedit);
        try {
            BPoint = new WeebillPoint(Integer.parseInt(et.getText().toString()),0,0);
        } catch (NumberFormatException e) {
            return;
        }
    }

    public void onGotoClick2(View v){
        EditText et = findViewById(R.id.timeedit);
        int time;
        try {
            time = Integer.parseInt(et.getText().toString());
        } catch (NumberFormatException e) {
            return;
        }
        // BPoint may still be null if neither its text field nor a preset button has set it.
        mDevice.moveToPoint(BPoint,time);
    }

    public void onBClick2(View v){
        // Presets fix only the x angle, leaving y and z at 0.
        BPoint = new WeebillPoint(6000,0,0);
    }
    public void onBClick3(View v){
        BPoint = new WeebillPoint(9000,0,0);
    }
    public void onBClick4(View v){
        BPoint = new WeebillPoint(12000,0,0);
    }

    public void onTimeClick2(View v){
        mDevice.moveToPoint(BPoint,2*60*1000);
    }
    public void onTimeClick3(View v){
        // The shorter presets pass 60*1000 = 60000 and 30*1000 = 30000, ignoring the time field.
        mDevice.moveToPoint(BPoint,60*1000);
    }
    public void onTimeClick4(View v){
        mDevice.moveToPoint(BPoint,30*1000);
    }

    public void onBackClick(View v){
        onBackPressed();
    }
}

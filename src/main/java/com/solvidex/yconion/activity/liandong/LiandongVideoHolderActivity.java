/*
 * Runs the same linked video screen with a Holder in place of the stabilizer, leaving the motion
 * plan to a HolderLinageUtil. onCreate reads a saved JSON list, builds the util from the rail, its
 * A–B span and the holder, and prepares both A to B and B to A before the video fragment is added.
 * EVENT_CLICK_AB and EVENT_CLICK_BA reset the util's index, Event_GET_VIDEO_POINT passes it the
 * rail position, and EVENT_HOLDER_RECEIVED_MOVELOC replies by setting the holder's wheel speed
 * from the util.
 */
package com.solvidex.yconion.activity.liandong;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSONArray;
import com.solvidex.base.BaseActivity;
import com.solvidex.yconion.R;
import com.solvidex.yconion.fragment.VideoFragment;
import com.solvidex.yconion.manager.LiandongManager;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.Holder;
import com.solvidex.yconion.model.LiandongPoint;
import com.solvidex.yconion.model.Slideway;
import com.solvidex.yconion.utils.HolderLinageUtil;
import com.solvidex.yconion.utils.SPUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiandongVideoHolderActivity extends BaseActivity {
    private Slideway slideway;
    private VideoFragment videoFragment;
    private String holderMac;
    private Holder holder;
    private JSONArray array;
    private ConstraintLayout menuLayout;
    @Override
    public int getLayoutID() {
        return R.layout.activity_liandong_video;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        holderMac = getIntent().getStringExtra("holder");
        // The holder plan is read from the preference key "jsonholdlist" through SPUtils.
        array = JSONArray.parseArray(SPUtils.getString(this, "jsonholdlist"));
        menuLayout = findViewById(R.id.menu_layout);
        slideway = LiandongManager.getInstance().getSlideway();
        holder = LiandongManager.getInstance().getHolder();

        holder.getSNNumber();
        // Holder mode 1 is set before the plan is built, and set again in onTakeClick.
        holder.changMode(1);
        // The span pointB minus pointA is fixed here, so later changes to A or B are not seen by
        // the util.
        linageUtil = new HolderLinageUtil(slideway,slideway.getPointB() - slideway.getPointA(),holder);
        linageUtil.linkageWillExecuteA_B2(array);
        linageUtil.linkageWillExecuteB_A2(array);
        Log.e("LiandongVideoHolder", holder.getSNNumber() + "");

        liandongPoints = LiandongManager.getInstance().getLiandongPoints();

        videoFragment = new VideoFragment();
        videoFragment.setDevice(LiandongManager.getInstance().getSlideway());
        getSupportFragmentManager().beginTransaction().add(R.id.fragment, videoFragment, "f1").commit();
    }


    private ArrayList<LiandongPoint> liandongPoints;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The holder is disconnected as well as the rail, with super.onDestroy() called first
        // here.
        EventBus.getDefault().unregister(this);
        holder.disconnect();
        slideway.disconnect();
    }

    HolderLinageUtil linageUtil;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceive(EventBusMessage message) {
        switch (message.getCode()) {
            case EventBusMessage.EVENT_CONNECT_STATE_CHANGE: {//重连

                if (message.getValue() == 1 || message.getValue() == 4) {
                    hideProgressDialog();

                } else if (message.getValue() == 0) {
                    showProgressDialog(getString(R.string.slideway_connectback));

                } else if (message.getValue() == 3) {
                    showProgressDialog(getString(R.string.liandong_chonglian));
                }

                break;
            }
            case EventBusMessage.Event_GET_VIDEO_POINT: {
                // Run mode 0 mirrors the reported position to span minus value before passing it
                // to excuteWillBA; mode 1 passes it unchanged to executeWillAB; any other mode is
                // ignored.
                int rumode = slideway.getRunModeAB();
                Log.e("abc","mog=====" + rumode);
                switch (rumode){
                    case 0:
                        linageUtil.excuteWillBA((slideway.getPointB() - slideway.getPointA()) - message.getValue());
                        break;
                    case 1:
                        linageUtil.executeWillAB(message.getValue());
                        break;
                }
                break;
            }

            case EventBusMessage.EVENT_CLICK_AB: {
                linageUtil.setIndex(0);
                break;
            }
            case EventBusMessage.EVENT_CLICK_BA: {
                // For B to A the util resets its own index instead of taking setIndex(0).
                linageUtil.resetBToASize();
                break;
            }
            case EventBusMessage.EVENT_HOLDER_RECEIVED_MOVELOC: {
                Log.e("abc","移动的速度为" + linageUtil.getSpeedA());
                // Speed comes from the util; the two other arguments are fixed at 100 and 0, as in
                // changeSpeed.
                holder.setSpeedWheel(linageUtil.getSpeedA(), 100,0);
                break;
            }
            case EventBusMessage.EVENT_HOLDER_RECEIVED_SETSPEED:{
                Log.e("step","isReceivedMove :" + isReceivedMove+ " ---setSpeed");
                break;
            }
            case EventBusMessage.EVENT_HOLDER_GETCURRENT:{
                Log.e("step","isReceivedMove :" + isReceivedMove+ " ---getStatus");
                break;
            }
        }
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    public void onTakeClick(View view) {
        // Sets the rail to mode 3 and the holder to mode 1 before the delay screen opens; finish()
        // then disconnects both devices.
        slideway.changeMode(3);
        holder.changMode(1);
        startActivity(new Intent(this, LiandongDelayHolderActivity.class));
        finish();
        overridePendingTransition(0, 0);
    }



    public void onMoreClick(View view) {

        if (menuLayout.getVisibility() == View.VISIBLE) {
            menuLayout.setVisibility(View.GONE);
        } else {
            menuLayout.setVisibility(View.VISIBLE);
        }

    }

    public void onMyDeviceClick(View view) {
        onMoreClick(null);
        finish();
    }

    int lastAngle = 0;
    private boolean isMoveLoc = false;
    private float curV0;
    private float lastV0;
    private int index = 0;
    private boolean isReceivedSli = false;
    private boolean isReceivedSpeed = false;
    private boolean isReceivedMove = false;
    private boolean isReceivedHolder = false;
    long lastRun = 0;
    int curRunPoint = -1;
    boolean isRunAB = true;
    LiandongPoint nextPoint = null;



    private void executeRunA_B() {
    }

    /**
     * Sets the holder's wheel speed so it covers the angle left to nextPoint in the rail time
     * left; nextPoint must be set first. Time here has no factor of 1000. Example: 50000 holder
     * units over 5 gives 10000.
     */
    public void changeSpeed() {
        if (liandongPoints == null) {
            return;
        }

        // Default of 1 keeps a time under 1 from dividing by zero.
        long sec = 1;
        if (isRunAB) {
            long cp = slideway.getPointCurrent() + slideway.getPointA();
            long time = (nextPoint.getSlidewayPoint() - cp) * slideway.getTotalTime()
                    / (slideway.getPointB() - slideway.getPointA());
            long distance = Math.abs(nextPoint.getHolderPoint() - holder.getCurPoint());
            if (time >= 1) {
                sec = time;
            }
            // Within 100 rail units of the target, isMoveLoc is cleared.
            if (nextPoint.getSlidewayPoint() - cp <= 100) {
                isMoveLoc = false;
            }
            // distance / sec is integer division on longs; the fraction is dropped before the
            // conversion to double.
            double speed = distance / sec;
            //速度限制在3000到40000之间
            if (speed <= 3000) {
                speed = 3000;
            } else if (speed >= 40000) {
                speed = 40000;
            }
            holder.setSpeedWheel((int) speed, 100, 0);
            Log.e("LiandongVideo", "speed:" + speed);
        } else {
            // For B to A the position is mirrored to span minus the current offset and the
            // remaining distance is taken the other way, so the time stays positive before the
            // target.
            long cp = (int) (slideway.getPointB() - slideway.getPointA() - slideway.getPointCurrent());
            long time = (cp - nextPoint.getSlidewayPoint()) * slideway.getTotalTime()
                    / (slideway.getPointB() - slideway.getPointA());
            long distance = Math.abs(nextPoint.getHolderPoint() - holder.getCurPoint());
            if (time >= 1) {
                sec = time;
            }
            if (cp - nextPoint.getSlidewayPoint() <= 100) {
                isMoveLoc = false;
            }
            double speed = distance / sec;
            //速度限制在3000到40000之间
            if (speed <= 3000) {
                speed = 3000;
            } else if (speed >= 40000) {
                speed = 40000;
            }
            holder.setSpeedWheel((int) speed, 100, 0);
            Log.e("LiandongVideo", "speed:" + speed);
        }
    }
}

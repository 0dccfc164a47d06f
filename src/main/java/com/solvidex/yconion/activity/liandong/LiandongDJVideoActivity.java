/*
 * Keeps the Wendingqi device's angles in step with a moving slideway while filming. Each key point
 * from LiandongManager pairs a slide position with a WeebillPoint angle triple. Each
 * EVENT_CONFIRM_C event reads the slide's current position. Once the slide has reached the current
 * target key point, the handler sends the device to the next one, with a duration scaled to the
 * remaining distance. An A or B click sets isRunAB and the starting nextIndex and nextPoint, which
 * the position handler needs before it does anything. Other events start recording, show
 * connection dialogs or display the device's angles.
 */
package com.solvidex.yconion.activity.liandong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.solvidex.base.BaseActivity;
import com.solvidex.yconion.R;
import com.solvidex.yconion.fragment.VideoFragment;
import com.solvidex.yconion.manager.LiandongManager;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.LiandongPoint;
import com.solvidex.yconion.model.Slideway;
import com.solvidex.yconion.model.WeebillPoint;
import com.solvidex.yconion.model.Wendingqi;
import com.solvidex.yconion.utils.LogToFile;

import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiandongDJVideoActivity extends BaseActivity {

    private TextView infoText;
    private ConstraintLayout menuLayout;
    private Slideway slideway;
    private Wendingqi wendingqi;
    private VideoFragment videoFragment;

    int lastAngle = 0;
    /**
     * The first and last key points, set once in onCreate, bound the run and serve as the starting
     * targets for each direction.
     */
    private LiandongPoint pointB = null;
    private LiandongPoint pointA = null;
    private ArrayList<LiandongPoint> liandongPoints;
    private boolean isPlay = true;

    long lastRun = 0;
    boolean isRunAB = true;

    /**
     * nextPoint stays null until an A or B click, and until then the EVENT_CONFIRM_C handler
     * returns at once.
     */
    LiandongPoint nextPoint = null;
    int nextIndex = -1;
    private int lastPointIndex = -1;

    @Override
    protected void onCreate(Bundle message) {
        super.onCreate(message);
        EventBus.getDefault().register(this);

        infoText = findViewById(R.id.info_text);

        menuLayout = findViewById(R.id.menu_layout);

        slideway = LiandongManager.getInstance().getSlideway();
        wendingqi = LiandongManager.getInstance().getWendingqi();
        liandongPoints = LiandongManager.getInstance().getLiandongPoints();

        videoFragment = new VideoFragment();
        videoFragment.setDevice(LiandongManager.getInstance().getSlideway());
        getSupportFragmentManager().beginTransaction().add(R.id.fragment, videoFragment, "f1").commit();

        // When the list is not null, at least one key point is required here.
        if (liandongPoints != null) {
            pointA = liandongPoints.get(0);
            pointB = liandongPoints.get(liandongPoints.size() - 1);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);

        // Motion is stopped before both devices are disconnected.
        wendingqi.stopAll();
        wendingqi.disconnect();
        slideway.disconnect();

        super.onDestroy();
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_liandong_video;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceive(EventBusMessage message) {

        switch (message.getCode()) {
            case EventBusMessage.EVENT_CONFIRM_C:
                if (nextPoint == null) return;

                if (slideway.isReset()) {
                    return;
                }

                long runTime = new Date().getTime();

                // In loop mode the slideway's modeAB sets the direction. When it turns against
                // isRunAB, the target jumps to the far-end key point so tracking restarts from
                // that end.
                if (slideway.isModeLoop()) {
                    //循环滑轨
                    boolean isMoveAB = slideway.getModeAB() == 1;

                    if (isRunAB && !isMoveAB) {
                        nextIndex = liandongPoints.size() - 1;
                        nextPoint = pointB;
                    } else if (!isRunAB && isMoveAB) {
                        nextIndex = 0;
                        nextPoint = pointA;
                    }
                    isRunAB = isMoveAB;
                }

                // This is the position along the run from A, taken as slideway endpoint A plus the
                // current offset, and it is compared with the key points' slide positions.
                long curRunPoint = slideway.getPointA() + slideway.getPointCurrent();

                LogToFile.log("Liandong", "滑轨移动：" + curRunPoint + ", " + "A点：" + pointA.getSlidewayPoint() + ", B点：" + pointB.getSlidewayPoint());

                if (liandongPoints != null && liandongPoints.size() >= 2) {
                    if (isRunAB) {
                        // Within 10 units of B no more targets are sent. Because this returns
                        // early, lastRun is not updated either.
                        if (curRunPoint >= pointB.getSlidewayPoint() - 10) {
                            return;
                        }

                        // Only one key point is advanced per event: the target moves on once the
                        // slide has reached or passed it. After a click sets index 0, the first
                        // target sent is therefore index 1. If the slide passes several key points
                        // between events, each later event catches up by one.
                        if (nextIndex < liandongPoints.size() - 1 && nextPoint.getSlidewayPoint() - curRunPoint <= 0) {
                            nextIndex++;
                            nextPoint = liandongPoints.get(nextIndex);

                            // The duration is the remaining distance's share of the whole span,
                            // times totalTime * 1000. Example: 500 units left of a 10000 span with
                            // totalTime 60 gives 500 * 60 * 1000 / 10000 = 3000. Long division
                            // truncates.
                            long dTime = (nextPoint.getSlidewayPoint() - curRunPoint) * slideway.getTotalTime() * 1000 / (slideway.getPointB() - slideway.getPointA());
                            LiandongPoint tmpPoint = nextPoint.cloneNewInstance();
                            LogToFile.log("Liandong", "A->B 目标点：" + tmpPoint + "，用时：" + dTime);
                            wendingqi.moveToPoint(tmpPoint.getWeebillPoint(), (int)dTime);
                        }
                    } else {
                        // Going from B to A, the position is measured back from slideway endpoint
                        // B and cast to int.
                        curRunPoint = (int) (slideway.getPointB() - slideway.getPointCurrent());
                        if (curRunPoint <= pointA.getSlidewayPoint() + 10) {
                            return;
                        }

                        // This mirrors the A->B step: the target moves one key point toward A once
                        // the slide is at or below it.
                        if (nextIndex > 0 && nextPoint.getSlidewayPoint() - curRunPoint >= 0) {
                            nextIndex--;
                            nextPoint = liandongPoints.get(nextIndex);

                            LogToFile.log("Liandong", "=========B->A========" + curRunPoint + ", curRunPoint=" + nextPoint.getSlidewayPoint());

                            // This uses the same scaling as A->B, with the distance taken as the
                            // current position minus the new target's position.
                            long dTime = (curRunPoint-nextPoint.getSlidewayPoint()) * slideway.getTotalTime() * 1000 / (slideway.getPointB() - slideway.getPointA());

                            LiandongPoint tmpPoint = nextPoint.cloneNewInstance();
                            LogToFile.log("Liandong", "B->A 目标点：" + tmpPoint + "，用时：" + dTime);
                            wendingqi.moveToPoint(tmpPoint.getWeebillPoint(), (int)dTime);
                        }
                    }
                }

                // This is reached only when no early return happened above.
                lastRun = runTime;

                break;

            case EventBusMessage.EVENT_CLICK_AB:
                //点击A
                nextIndex = 0;
                // The A->B run starts at index 0, so the first target sent is index 1.
                nextPoint = pointA;

                // The device is sent back to A only if the direction was already A->B before this
                // click. After a B->A run the click only switches direction.
                if (isRunAB) {
                    LogToFile.log("Liandong", "复位到A点：" + pointA.toString());
                    wendingqi.moveToPoint(pointA.getWeebillPoint());
                }

                isRunAB = true;
                LogToFile.log("Liandong", "-----------所有的点");
                for (LiandongPoint liandongPoint : liandongPoints) {
                    LogToFile.log("Liandong", "按键A到B运动" + liandongPoint.getSlidewayPoint() + " " + liandongPoint.getWeebillPoint().getxAngle());
                }
                LogToFile.log("Liandong", "-----------");
                break;

            case EventBusMessage.EVENT_CLICK_BA:
                //点击B
                nextIndex = liandongPoints.size() - 1;
                // The B->A run starts at the last index, so the first target sent is the key point
                // just before B.
                nextPoint = pointB;

                // The device is sent back to B only if the direction was already B->A before this
                // click.
                if (!isRunAB) {
                    LogToFile.log("Liandong", "复位到B点：" + pointB.toString());
                    wendingqi.moveToPoint(pointB.getWeebillPoint());
                }

                isRunAB = false;
                LogToFile.log("Liandong", "-----------所有的点");
                for (LiandongPoint liandongPoint : liandongPoints) {
                    LogToFile.log("Liandong", "按键B到A运动" + liandongPoint.getSlidewayPoint() + " 【" + liandongPoint.getWeebillPoint().getxAngle()+", "+liandongPoint.getWeebillPoint().getyAngle()+", "+liandongPoint.getWeebillPoint().getzAngle()+"】");
                }
                LogToFile.log("Liandong", "-----------");
                break;

            case EventBusMessage.EVENT_LIANDONG_RECORD:
                wendingqi.takeVideo();
                break;

            case EventBusMessage.EVENT_CONNECT_STATE_CHANGE:
                if (message.getValue() == 1 || message.getValue() == 4) {
                    hideProgressDialog();
                } else if (message.getValue() == 0) {
                    showProgressDialog(getString(R.string.slideway_connectback));
                } else if (message.getValue() == 3) {
                    showProgressDialog(getString(R.string.liandong_chonglian));
                }
                break;

            case EventBusMessage.EVENT_DJ_INFOCHANGE:
                // The event's object must be a WeebillPoint, and its three angles are shown in
                // brackets.
                WeebillPoint weebError = (WeebillPoint) message.getObj();
                infoText.setText("[" + weebError.getxAngle() + "," + weebError.getyAngle() + "," + weebError.getzAngle() + "]");
                break;
        }
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    public void onTakeClick(View view) {
        // Mode 3 is set before switching to the delay screen, mirroring mode 2 in
        // LiandongDJDelayActivity.onVideoClick.
        slideway.changeMode(3);
        Intent intent = new Intent(this, LiandongDJDelayActivity.class);
        startActivity(intent);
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
        // Finishing leads to onDestroy, which stops and disconnects both devices.
        onMoreClick(null);
        finish();
    }

    public void on1Point(View view) {
        // on1Point to on4Point move at once, with duration 0, to key points 1 to 4. Each needs at
        // least that many key points, or get throws IndexOutOfBoundsException.
        LiandongPoint point = liandongPoints.get(0);
        LogToFile.log("liandong", "运动到点1：" + point.toString());
        wendingqi.moveToPoint(point.getWeebillPoint(), 0);
    }

    public void on2Point(View view) {
        LiandongPoint point = liandongPoints.get(1);
        LogToFile.log("liandong", "运动到点2：" + point.toString());
        wendingqi.moveToPoint(point.getWeebillPoint(), 0);
    }

    public void on3Point(View view) {
        LiandongPoint point = liandongPoints.get(2);
        LogToFile.log("liandong", "运动到点3：" + point.toString());
        wendingqi.moveToPoint(point.getWeebillPoint(), 0);
    }

    public void on4Point(View view) {
        LiandongPoint point = liandongPoints.get(3);
        LogToFile.log("liandong", "运动到点4：" + point.toString());
        wendingqi.moveToPoint(point.getWeebillPoint(), 0);
    }

}

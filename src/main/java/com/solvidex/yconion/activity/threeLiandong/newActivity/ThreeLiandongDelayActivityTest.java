/*
 * Keeps the stabilizer in step with a slideway time-lapse. Slideway, stabilizer and key points
 * come from the ThreeLiandongManager singleton, and the take fragment runs the slideway. A
 * direction event resets to take 0 and aims the stabilizer at that take's angles. Each progress
 * event with a new take count aims it again through takePosition and pointAt. Leaving for the
 * video screen switches the slideway to mode 2 and skips the mode-1 reset in onDestroy.
 */
package com.solvidex.yconion.activity.threeLiandong.newActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.solvidex.base.BaseActivity;
import com.solvidex.yconion.R;
import com.solvidex.yconion.activity.threeLiandong.newActivity.fragment.ThreeDelayTakeFragmentTest;
import com.solvidex.yconion.manager.WeeBillMoveManager;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.Slideway;
import com.solvidex.yconion.model.WeebillPoint;
import com.solvidex.yconion.model.Wendingqi;
import com.solvidex.yconion.myModel.inr.ThreeLiandongManager;
import com.solvidex.yconion.myModel.inr.ThreeLiandongPoint;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Time-lapse counterpart of ThreeLiandongVideoActivityTest: the slideway takes the shots, and at
 * each new take the stabilizer moves to the angle interpolated for the slideway position of the
 * next take.
 */
public class ThreeLiandongDelayActivityTest extends BaseActivity {

    private ThreeDelayTakeFragmentTest delayTakeFragment;
    private Slideway slideway;
    private Wendingqi wendingqi;
    private ArrayList<ThreeLiandongPoint> liandongPoints;
    private ConstraintLayout menuLayout;
    /**
     * The take the stabilizer was last aimed for, so repeated reports of one take move it only
     * once.
     */
    private int lastTake;
    /**
     * False mirrors take positions so that take 0 sits at B.
     */
    private boolean isRunAB = true;
    private boolean toVideo;

    @Override
    public int getLayoutID() {
        return R.layout.three_activity_liandong_delay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        menuLayout = findViewById(R.id.menu_layout);
        slideway = ThreeLiandongManager.getInstance().getSlideway();
        wendingqi = ThreeLiandongManager.getInstance().getWendingqi();
        liandongPoints = ThreeLiandongManager.getInstance().getLiandongPoints();
        delayTakeFragment = new ThreeDelayTakeFragmentTest();
        delayTakeFragment.setDevice(slideway);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment, delayTakeFragment, "f1").commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!toVideo) slideway.changeMode(1);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Angles at slideway position pos, linear between the two key points around it (pan by the
     * short way round); outside the points the nearest one is used.
     */
    private WeebillPoint pointAt(long pos) {
        // Needs at least one key point, sorted by rising slideway position.
        ThreeLiandongPoint first = liandongPoints.get(0);
        if (pos <= first.getSlidewayPoint()) {
            return first.getWeebillPoint();
        }
        for (int i = 1; i < liandongPoints.size(); i++) {
            ThreeLiandongPoint a = liandongPoints.get(i - 1);
            ThreeLiandongPoint b = liandongPoints.get(i);
            if (pos <= b.getSlidewayPoint()) {
                // pos is already past a here, so f lies in (0, 1], and two points at one position
                // are passed over rather than divided by; a 1000, b 3000, pos 1500 gives 0.25.
                float f = (float) (pos - a.getSlidewayPoint()) / (b.getSlidewayPoint() - a.getSlidewayPoint());
                WeebillPoint pa = a.getWeebillPoint();
                WeebillPoint pb = b.getWeebillPoint();
                int x = (int) (pa.getxAngle() + WeeBillMoveManager.getAngleWithDir(pa.getxAngle(), pb.getxAngle()) * f);
                // A full turn is 36000 units; the turn-aware step can leave the range, so wrap
                // once: 18500 becomes -17500.
                if (x < -18000) x += 36000;
                if (x > 18000) x -= 36000;
                return new WeebillPoint(x,
                        (int) (pa.getyAngle() + (pb.getyAngle() - pa.getyAngle()) * f),
                        (int) (pa.getzAngle() + (pb.getzAngle() - pa.getzAngle()) * f));
            }
        }
        return liandongPoints.get(liandongPoints.size() - 1).getWeebillPoint();
    }

    /** Slideway position of take n (0 = first) in the running direction. */
    private long takePosition(int n) {
        // Intervals, not takes: 10 fps for 5 s is 50 takes and 49 intervals, so take 49 lands on
        // B. The minimum of 1 rules out division by zero.
        long takes = Math.max(1, slideway.getFpsValue() * slideway.getTotalTime() - 1);
        long a = slideway.getPointA();
        long b = slideway.getPointB();
        // Takes past the last one clamp to the end point.
        long pos = a + (b - a) * Math.min(n, takes) / takes;
        // a + b - pos reflects the position across the midpoint of A and B.
        return isRunAB ? pos : a + b - pos;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceive(EventBusMessage message) {
        switch (message.getCode()) {
            case EventBusMessage.EVENT_CLICK_AB://复位A点
            case EventBusMessage.EVENT_CLICK_BA://复位B点
                isRunAB = message.getCode() == EventBusMessage.EVENT_CLICK_AB;
                // Take 0 is aimed here, so a later report of take 0 is skipped.
                lastTake = 0;
                wendingqi.moveToPoint(pointAt(takePosition(0)), 0);
                break;
            case EventBusMessage.EVENT_CONFIRM_C:
                if (lastTake == slideway.getCurTake()) return;
                lastTake = slideway.getCurTake();
                wendingqi.moveToPoint(pointAt(takePosition(lastTake)), 0);
                break;
            case EventBusMessage.EVENT_CONNECT_STATE_CHANGE:
                // 1 and 4 clear the dialog, and 0 and 3 show different messages; any other value
                // leaves it as it is.
                if (message.getValue() == 1 || message.getValue() == 4) {
                    hideProgressDialog();
                } else if (message.getValue() == 0) {
                    showProgressDialog(getString(R.string.slideway_connectback));
                } else if (message.getValue() == 3) {
                    showProgressDialog(getString(R.string.liandong_chonglian));
                }
                break;
        }
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    public void onVideoClick(View view) {
        // Set before finish so onDestroy keeps mode 2 instead of sending mode 1.
        toVideo = true;
        slideway.changeMode(2);
        startActivity(new Intent(this, ThreeLiandongVideoActivityTest.class));
        finish();
        overridePendingTransition(0, 0);
    }

    public void onMoreClick(View view) {
        if (menuLayout.getVisibility() == View.VISIBLE)
            menuLayout.setVisibility(View.GONE);
        else
            menuLayout.setVisibility(View.VISIBLE);
    }

    public void onMyDeviceClick(View view) {
        // Toggles the menu, then leaves; onDestroy puts the slideway back in mode 1.
        onMoreClick(null);
        finish();
    }
}

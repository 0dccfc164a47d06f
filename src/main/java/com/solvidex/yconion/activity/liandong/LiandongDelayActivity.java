/*
 * Runs a time-lapse in which a slideway carriage and a WeeBill stabilizer move together. onCreate
 * takes both devices and the key points from the LiandongManager singleton and hosts a
 * DelayTakeFragment bound to the slideway. An A-to-B or B-to-A click makes ansyAllPoint expand the
 * key points into one stabilizer target per slideway step, then sends the stabilizer to the first
 * or last target. Each confirm event with a new take count takes a photo and moves to that take's
 * target, walking the list in the run direction.
 */
package com.solvidex.yconion.activity.liandong;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.solvidex.base.BaseActivity;
import com.solvidex.yconion.R;
import com.solvidex.yconion.fragment.DelayTakeFragment;
import com.solvidex.yconion.manager.LiandongManager;
import com.solvidex.yconion.manager.WeeBillMoveManager;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.LiandongPoint;
import com.solvidex.yconion.model.Slideway;
import com.solvidex.yconion.model.WeeBill;
import com.solvidex.yconion.model.WeebillPoint;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiandongDelayActivity extends BaseActivity {
    int lastAngle = 0;
    long lastRun = 0;
    int lastTake = 0;
    /**
     * Run direction from the last AB or BA click; it selects whether take k moves to list index
     * k+1 or size-1-k.
     */
    boolean isRunAB = true;
    long nextLen = 0;

    private WeeBill weeBill;
    private Slideway slideway;
    private ConstraintLayout menuLayout;
    private ArrayList<LiandongPoint> liandongPoints;
    /**
     * Stabilizer targets built by ansyAllPoint, one per slideway step; null until the first run
     * click.
     */
    private ArrayList<WeebillPoint> liandongPoints_tmp;

    private DelayTakeFragment delayTakeFragment;

    @Override
    public int getLayoutID() {
        return R.layout.activity_liandong_delay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        menuLayout = findViewById(R.id.menu_layout);
        slideway = LiandongManager.getInstance().getSlideway();
        // The cast means this screen only runs with a WeeBill; any other stabilizer type held by
        // the manager throws ClassCastException here.
        weeBill = (WeeBill) LiandongManager.getInstance().getWendingqi();
        liandongPoints = LiandongManager.getInstance().getLiandongPoints();

        delayTakeFragment = new DelayTakeFragment();
        delayTakeFragment.setDevice(LiandongManager.getInstance().getSlideway());
        getSupportFragmentManager().beginTransaction().add(R.id.fragment, delayTakeFragment, "f1").commit();
    }

    /**
     * Walks each pair of neighbouring key points, stepping the slideway position curStep at a
     * time, and adds one target per step whose angles lie the fraction f of the way from one key
     * point to the next. The first target is the first key point's angles, and onMessageReceive
     * indexes the list by take count.
     */
    private void ansyAllPoint() {
        long stepCnt = slideway.getFpsValue() * slideway.getTotalTime();
        // Slideway distance per frame, truncated and at least 1. Example: A=0, B=10000, 25 fps × 40
        // gives 1000 frames, so curStep is 10.
        int curStep = Math.max(1, (int)((slideway.getPointB() - slideway.getPointA()) / stepCnt));
        // Cleared before the size check below, so with fewer than two key points the list ends up
        // empty rather than keeping an older run.
        if (liandongPoints_tmp != null) {
            liandongPoints_tmp.clear();
        } else {
            liandongPoints_tmp = new ArrayList<>();
        }
        Log.e("Liandong", "开始结束点 " + slideway.getPointA() + "， " + slideway.getPointB());

        if (liandongPoints.size() < 2) return ;
        long lastLP = liandongPoints.get(0).getSlidewayPoint();
        WeebillPoint curWP = new WeebillPoint(liandongPoints.get(0).getWeebillPoint().getxAngle(),
                liandongPoints.get(0).getWeebillPoint().getyAngle(),
                liandongPoints.get(0).getWeebillPoint().getzAngle());

        Log.e("Liandong", "添加开始目标点 【" + curWP.getxAngle() + "】" + liandongPoints.get(0).getSlidewayPoint());
        liandongPoints_tmp.add(curWP);

        // Declared outside the segment loop, so the overshoot carries into the next segment: after
        // a 0→300 segment ends at 400, a following 300→600 segment starts at f = (400-300)/300 =
        // 1/3 and never repeats its f = 0 point.
        long curCP =  lastLP;
        for (int i = 0; i < liandongPoints.size() - 1; i ++) {
            long curLP = liandongPoints.get(i + 1).getSlidewayPoint();
            while (curCP <= curLP) {
                // The fraction is taken before curCP advances, so the first segment starts at f = 0.
                // Example: lastLP 0, curLP 300, step 100 gives f = 0, 1/3, 2/3, 1, and curCP ends
                // at 400.
                float f = (float)(curCP - lastLP) * 1.0f / (float)(curLP - lastLP);
                curCP += curStep;
                // Each axis is the start key point's angle plus the value
                // WeeBillMoveManager.getAngleWithDir gives for the two key angles, scaled by f and
                // truncated to int.
                int x = (int)(liandongPoints.get(i).getWeebillPoint().getxAngle() + WeeBillMoveManager.getAngleWithDir(
                        liandongPoints.get(i).getWeebillPoint().getxAngle(),
                        liandongPoints.get(i + 1).getWeebillPoint().getxAngle()) * f);
                int y = (int)(liandongPoints.get(i).getWeebillPoint().getyAngle() + WeeBillMoveManager.getAngleWithDir(
                        liandongPoints.get(i).getWeebillPoint().getyAngle(),
                        liandongPoints.get(i + 1).getWeebillPoint().getyAngle()) * f);
                int z = (int)(liandongPoints.get(i).getWeebillPoint().getzAngle() + WeeBillMoveManager.getAngleWithDir(
                        liandongPoints.get(i).getWeebillPoint().getzAngle(),
                        liandongPoints.get(i + 1).getWeebillPoint().getzAngle()) * f);

                // Only x is brought back into -18000..18000 by one 36000 span, e.g. -18500 becomes
                // 17500; y and z stay as computed.
                if (x < -18000) x += 36000;
                if (x > 18000) x -= 36000;

                curWP = new WeebillPoint(x, y, z);
                 Log.e("Liandong", "添加目标点 " + curCP + ", " + curLP +"【" + x + "," + y + "," + z + "】【" + liandongPoints.get(i).getWeebillPoint().getxAngle() + "," + liandongPoints.get(i + 1).getWeebillPoint().getxAngle() + "】");
                liandongPoints_tmp.add(curWP);
            }

            // The while loop always leaves curCP past curLP. If it overshot by less than one step,
            // the last generated target is replaced with the angles of the next key point in the
            // list.
            if (curCP < curLP + curStep) {
                // curCP leaves the loop at most one step past curLP, so this runs unless the last
                // sample landed exactly on curLP. On 0→250 with step 100 the samples are f = 0,
                // 0.4, 0.8 and curCP ends at 300 < 350, so the 0.8 target is replaced. On 0→300
                // curCP ends at 400, not below 400, so the f = 1 target stays.
                curWP = new WeebillPoint(liandongPoints.get(i + 1).getWeebillPoint().getxAngle(),
                        liandongPoints.get(i + 1).getWeebillPoint().getyAngle(),
                        liandongPoints.get(i + 1).getWeebillPoint().getzAngle());
                Log.e("Liandong", "添加开始目标点 【" + curWP.getxAngle() + "】" + liandongPoints.get(liandongPoints.size() - 1).getSlidewayPoint());
                liandongPoints_tmp.remove(liandongPoints_tmp.size()-1);
                liandongPoints_tmp.add(curWP);
            }

            // the next segment continues from where the stepping stopped
            lastLP = curLP;
        }
    }

    @Override
    protected void onDestroy() {
        slideway.disconnect();
        weeBill.disconnect();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceive(EventBusMessage event) {
        switch (event.getCode()) {
            case EventBusMessage.EVENT_CONFIRM_C:
                // Repeated confirm events for the same take count are ignored, so each new take
                // gives one photo and one move.
                if (lastTake == slideway.getCurTake()) return ;
                lastTake = slideway.getCurTake();
                weeBill.takePhoto();
                Log.e("Liandong", "拍照 " + lastTake);
                // Once the take count reaches the last index, no move is sent, although the photo
                // above was still taken.
                if (liandongPoints_tmp == null || lastTake >= liandongPoints_tmp.size() - 1) {
                    break;
                }

                // Example with 5 targets and lastTake 1: an A-to-B run moves to index 2, and a
                // B-to-A run moves to index 3.
                if (isRunAB) weeBill.moveToPoint(liandongPoints_tmp.get(lastTake + 1), 0);
                else weeBill.moveToPoint(liandongPoints_tmp.get(liandongPoints_tmp.size() - lastTake - 1), 0);
                //控制转台位置
                break;

            case EventBusMessage.EVENT_CONNECT_STATE_CHANGE:
                // Values 1 and 4 hide the progress dialog, while 0 and 3 show it with different
                // strings; any other value leaves it as it is.
                if (event.getValue() == 1 || event.getValue() == 4) {
                    hideProgressDialog();
                } else if (event.getValue() == 0) {
                    showProgressDialog(getString(R.string.slideway_connectback));
                } else if (event.getValue() == 3) {
                    showProgressDialog(getString(R.string.liandong_chonglian));
                }
                break;

            case EventBusMessage.EVENT_RESET:
                // Mode 1 returns the stabilizer to the last key point and any other mode to the
                // first; this uses the key points directly, not the interpolated list.
                int modeAB = slideway.getModeAB();
                LiandongPoint pointA = liandongPoints.get(0);
                LiandongPoint pointB = liandongPoints.get(liandongPoints.size() - 1);

                if (modeAB == 1) {
                    weeBill.moveToPoint(pointB.getWeebillPoint());
                } else {
                    weeBill.moveToPoint(pointA.getWeebillPoint());
                }
                break;

            case EventBusMessage.EVENT_CLICK_AB:
                isRunAB = true;
                lastTake = 0;
                nextLen = 0;
                ansyAllPoint();
                weeBill.moveToPoint(liandongPoints_tmp.get(0), 0);
                break;

            case EventBusMessage.EVENT_CLICK_BA:
                isRunAB = false;
                lastTake = 0;
                nextLen = 0;
                ansyAllPoint();
                weeBill.moveToPoint(liandongPoints_tmp.get(liandongPoints_tmp.size() - 1), 0);
                break;
        }
    }

    public void onBackClick(View v) {
        onBackPressed();
    }

    public void onVideoClick(View v) {
        // Slideway mode 2 is set before the video screen opens; finish drops this screen, and
        // overridePendingTransition(0, 0) suppresses the transition animation.
        slideway.changeMode(2);
        startActivity(new Intent(this, LiandongVideoActivity.class));
        finish();
        overridePendingTransition(0, 0);
    }

    public void onMoreClick(View v) {
        if (menuLayout.getVisibility() == View.VISIBLE) {
            menuLayout.setVisibility(View.GONE);
        } else {
            menuLayout.setVisibility(View.VISIBLE);
        }
    }

    public void onMyDeviceClick(View v) {
        onMoreClick(null);
        finish();
    }
}

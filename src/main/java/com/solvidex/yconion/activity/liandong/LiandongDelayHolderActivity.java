/*
 * Holder version of the linked time-lapse screen. The slideway, a holder device and the key points
 * come from the LiandongManager singleton, and the screen hosts a DelayTakeFragment bound to the
 * slideway. A run click rebuilds the holder targets with ansyAllPoint and sends the holder to the
 * first or last target's x value. Confirm events here only record the slideway take count.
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
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.Holder;
import com.solvidex.yconion.model.HolderPoint;
import com.solvidex.yconion.model.LiandongPoint;
import com.solvidex.yconion.model.Slideway;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiandongDelayHolderActivity extends BaseActivity {
    int lastAngle = 0;
    long lastRun = 0;
    int lastTake = 0;
    boolean isRunAB = true;
    long nextLen = 0;

    private Holder holder;
    private String holderMac;
    private Slideway slideway;
    private ConstraintLayout menuLayout;
    private ArrayList<LiandongPoint> liandongPoints;
    /**
     * Holder targets from ansyAllPoint, one per slideway step, each holding the value of a key
     * point rather than an interpolated one.
     */
    private ArrayList<HolderPoint> liandongPoints_tmp;

    private DelayTakeFragment delayTakeFragment;

    @Override
    public int getLayoutID() {
        return R.layout.activity_liandong_delay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        holderMac = getIntent().getStringExtra("holder");
        menuLayout = findViewById(R.id.menu_layout);
        slideway = LiandongManager.getInstance().getSlideway();
        holder = LiandongManager.getInstance().getHolder();
        liandongPoints = LiandongManager.getInstance().getLiandongPoints();

        delayTakeFragment = new DelayTakeFragment();
        delayTakeFragment.setDevice(LiandongManager.getInstance().getSlideway());
        getSupportFragmentManager().beginTransaction().add(R.id.fragment, delayTakeFragment, "f1").commit();
    }

    @Override
    protected void onDestroy() {
        slideway.disconnect();
        // Both devices are disconnected, and the EventBus registration from onCreate is undone,
        // whenever this screen is destroyed.
        holder.disconnect();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Nothing is interpolated here: every step in a segment gets the holder value of the key point
     * that ends that segment. Example: key points at slideway 0 and 250 with holder values 10 and
     * 90, and step 100. The list starts as [10], the loop adds 90 at curCP 100, 200 and 300, and
     * then 300 < 350 replaces the last entry with the last key point's 90, giving [10, 90, 90,
     * 90].
     */
    private void ansyAllPoint() {
        long stepCnt = slideway.getFpsValue() * slideway.getTotalTime();
        int curStep = Math.max(1, (int)((slideway.getPointB() - slideway.getPointA()) / stepCnt));
        if (liandongPoints_tmp != null) {
            liandongPoints_tmp.clear();
        } else {
            liandongPoints_tmp = new ArrayList<>();
        }
        Log.e("Liandong", "开始结束点 " + slideway.getPointA() + "， " + slideway.getPointB());

        // The list is already cleared here, so fewer than two key points leave it empty; the
        // run-click handlers check isEmpty before they move the holder.
        if (liandongPoints.size() < 2) return ;
        long lastLP = liandongPoints.get(0).getSlidewayPoint();
        HolderPoint curWP = new HolderPoint(liandongPoints.get(0).getHolderPoint(), 0);

        Log.e("Liandong", "添加开始目标点 【" + curWP.getxAngle() + "】" + liandongPoints.get(0).getSlidewayPoint());
        liandongPoints_tmp.add(curWP);

        for (int i = 0; i < liandongPoints.size() - 1; i ++) {
            long curLP = liandongPoints.get(i + 1).getSlidewayPoint();
            // curCP restarts from lastLP for each segment, and after the first segment lastLP is
            // where the previous stepping stopped, not the key point itself.
            long curCP =  lastLP;
            while (curCP <= curLP) {
                curCP += curStep;

                int x = liandongPoints.get(i + 1).getHolderPoint();
                curWP = new HolderPoint(x, 0);
                Log.e("Liandong", "添加目标点 " + curCP + ", " + curLP +"【" + x + "】【" + liandongPoints.get(i).getHolderPoint() + "," + liandongPoints.get(i + 1).getHolderPoint() + "】");
                liandongPoints_tmp.add(curWP);
            }

            if (curCP < curLP + curStep) {
                // The replacement takes the last key point of the whole list, not the end of the
                // current segment, on every segment where it runs.
                curWP = new HolderPoint(liandongPoints.get(liandongPoints.size() - 1).getHolderPoint(), 0);
                Log.e("Liandong", "添加开始目标点 【" + curWP.getxAngle() + "】" + liandongPoints.get(liandongPoints.size() - 1).getSlidewayPoint());
                liandongPoints_tmp.remove(liandongPoints_tmp.size()-1);
                liandongPoints_tmp.add(curWP);
            }

            // the next segment continues from where the stepping stopped
            lastLP = curCP;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceive(EventBusMessage event) {
        switch (event.getCode()) {
            case EventBusMessage.EVENT_CONFIRM_C:
                // Only the new take count is stored and logged; this handler sends no photo or
                // move command, and both exits simply leave the switch.
                if (lastTake == slideway.getCurTake()) return ;
                lastTake = slideway.getCurTake();
                Log.e("Liandong", "拍照 " + lastTake);
                if (liandongPoints_tmp == null || lastTake >= liandongPoints_tmp.size() - 1) {
                    break;
                }
                break;

            case EventBusMessage.EVENT_CONNECT_STATE_CHANGE:
                // Values 1 and 4 hide the dialog, while 0 and 3 show it with different strings;
                // other values change nothing.
                if (event.getValue() == 1 || event.getValue() == 4) {
                    hideProgressDialog();
                } else if (event.getValue() == 0) {
                    showProgressDialog(getString(R.string.slideway_connectback));
                } else if (event.getValue() == 3) {
                    showProgressDialog(getString(R.string.liandong_chonglian));
                }
                break;

            case EventBusMessage.EVENT_RESET:
                slideway.getModeAB();
                LiandongPoint pointA = liandongPoints.get(0);
                LiandongPoint pointB = liandongPoints.get(liandongPoints.size() - 1);
                break;

            case EventBusMessage.EVENT_CLICK_AB:
                isRunAB = true;
                lastTake = 0;
                nextLen = 0;
                ansyAllPoint();
                // The holder is sent to the first target's x value.
                if (!liandongPoints_tmp.isEmpty()) holder.moveLoc(liandongPoints_tmp.get(0).getxAngle());
                break;

            case EventBusMessage.EVENT_CLICK_BA:
                isRunAB = false;
                lastTake = 0;
                nextLen = 0;
                ansyAllPoint();
                // A B-to-A run sends the holder to the last target's x value instead.
                if (!liandongPoints_tmp.isEmpty()) holder.moveLoc(liandongPoints_tmp.get(liandongPoints_tmp.size() - 1).getxAngle());
                break;
        }
    }

    public void onBackClick(View v) {
        onBackPressed();
    }

    public void onVideoClick(View v) {
        slideway.changeMode(2);
        // Both devices are switched before the holder video screen opens: the slideway to mode 2
        // and the holder to mode 1.
        holder.changMode(1);
        startActivity(new Intent(this, LiandongVideoHolderActivity.class));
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

/*
 * Keeps the Wendingqi device in step with the slideway for timed shooting. The key points shared
 * through LiandongManager are expanded by ansyAllPoint into one WeebillPoint pose per slide step.
 * Each new take reported by the slideway then fires a photo and a move to the next pose. An A or B
 * click rebuilds the pose list and sets the direction, so a click must come before takes can move
 * anything. lastTake and isRunAB are the state the click and take handlers share, and connection
 * events only show or hide a progress dialog.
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
import com.solvidex.yconion.model.WeebillPoint;
import com.solvidex.yconion.model.Wendingqi;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiandongDJDelayActivity extends BaseActivity {

    private ConstraintLayout menuLayout;
    private Slideway slideway;
    private Wendingqi wendingqi;
    private DelayTakeFragment delayTakeFragment;
    private ArrayList<LiandongPoint> liandongPoints;

    int lastAngle = 0;
    long lastRun = 0;
    int lastTake = 0;
    boolean isRunAB = true;
    long nextLen = 0;

    private ArrayList<WeebillPoint> liandongPoints_tmp;

    @Override
    protected void onCreate(Bundle message) {
        super.onCreate(message);
        // Registered here and unregistered in onDestroy, so onMessageReceive gets events only
        // while this activity exists.
        EventBus.getDefault().register(this);

        menuLayout = findViewById(R.id.menu_layout);

        slideway = LiandongManager.getInstance().getSlideway();
        wendingqi = LiandongManager.getInstance().getWendingqi();
        liandongPoints = LiandongManager.getInstance().getLiandongPoints();

        delayTakeFragment = new DelayTakeFragment();
        delayTakeFragment.setDevice(LiandongManager.getInstance().getSlideway());
        getSupportFragmentManager().beginTransaction().add(R.id.fragment, delayTakeFragment, "f1").commit();
    }

    @Override
    protected void onDestroy() {
        // Finishing this screen, including through onVideoClick or onMyDeviceClick, leads here and
        // disconnects both devices.
        EventBus.getDefault().unregister(this);

        wendingqi.disconnect();
        slideway.disconnect();

        super.onDestroy();
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_liandong_delay;
    }

    // Signed difference between two angles, folded by half turns
    private int getDAngle(int curAngle, int lastAngle) {
        // Example: lastAngle 3000 and curAngle 200 give angleDiff 2800, which is in the (1800,
        // 3600) band and returns -(3600 - 2800) = -800. Swapping the angles gives -2800 and a
        // result of 800.
        int angleDiff = lastAngle - curAngle;
        if (Math.abs(angleDiff) > 1800 && Math.abs(angleDiff) < 3600) {
            if (angleDiff > 0) {
                return -(3600 - angleDiff);
            } else {
                return (3600 + angleDiff);
            }
        } else if (Math.abs(angleDiff) == 3600  ||  Math.abs(angleDiff) == 1800){
            // Exact half and full turns both return +1800 whatever their sign.
            return 1800;
        }
        // Below 1800 in magnitude angleDiff is returned unchanged. Beyond 3600, Java's remainder
        // keeps the sign, so 4000 gives 400.
        return angleDiff % 1800;
    }

    /**
     * Fills liandongPoints_tmp with the first key point, then samples interpolated linearly
     * between each pair of neighbouring key points. With fewer than two key points the list is
     * left empty.
     */
    private void ansyAllPoint() {
        // Example: a span of 10000 with an fps value of 10 and a total time of 100 gives 10000 /
        // 1000 = 10 slide units per sample. The int cast truncates, and 0 is raised to 1 so the
        // sampling loop always advances.
        int stepLen = (int)((slideway.getPointB() - slideway.getPointA()) / (slideway.getFpsValue() * slideway.getTotalTime()));
        if (stepLen == 0) stepLen = 1;
        if (liandongPoints_tmp != null) {
            liandongPoints_tmp.clear();
        } else {
            liandongPoints_tmp = new ArrayList<>();
        }
        Log.e("Liandong", "开始结束点 " + slideway.getPointA() + "， " + slideway.getPointB());
        if (liandongPoints.size() >= 2) {
            // samplePoint is never reset between segments, so each segment after the first begins
            // with whatever overshoot the previous one left.
            long samplePoint = liandongPoints.get(0).getSlidewayPoint();
            long segmentStart = samplePoint;

            WeebillPoint curPoint = new WeebillPoint(liandongPoints.get(0).getWeebillPoint().getxAngle(), liandongPoints.get(0).getWeebillPoint().getyAngle(), liandongPoints.get(0).getWeebillPoint().getzAngle());
            Log.e("Liandong", "添加开始目标点 " + "【" + curPoint.getxAngle() + "】" + liandongPoints.get(0).getSlidewayPoint());
            liandongPoints_tmp.add(curPoint);
            for(int i = 0; i < liandongPoints.size() - 1; i++) {

                long segmentEnd = liandongPoints.get(i+1).getSlidewayPoint();

                while (samplePoint <= segmentEnd) {
                    // b is the share of the segment covered, taken before samplePoint advances, so
                    // the very first sample has b = 0 and repeats the starting pose. Example: a
                    // segment from 0 to 25 with stepLen 10 samples at 0, 10 and 20 with b = 0, 0.4
                    // and 0.8, leaving samplePoint at 30.
                    float b =(samplePoint - segmentStart)*1.0f/(segmentEnd - segmentStart);
                    samplePoint += stepLen;

                    // Each axis starts at key point i and adds WeeBillMoveManager.getAngleWithDir
                    // of the two key angles, scaled by b. The int cast truncates toward zero.
                    int tmpxAngle = (int)(liandongPoints.get(i).getWeebillPoint().getxAngle() + WeeBillMoveManager.getAngleWithDir(liandongPoints.get(i).getWeebillPoint().getxAngle(), liandongPoints.get(i+1).getWeebillPoint().getxAngle()) * b);
                    int tmpyAngle = (int)(liandongPoints.get(i).getWeebillPoint().getyAngle() + WeeBillMoveManager.getAngleWithDir(liandongPoints.get(i).getWeebillPoint().getyAngle(), liandongPoints.get(i+1).getWeebillPoint().getyAngle()) * b);
                    int tmpzAngle = (int)(liandongPoints.get(i).getWeebillPoint().getzAngle() + WeeBillMoveManager.getAngleWithDir(liandongPoints.get(i).getWeebillPoint().getzAngle(), liandongPoints.get(i+1).getWeebillPoint().getzAngle()) * b);

                    // The x angle is brought back into -18000..18000 by one full turn of 36000,
                    // while y and z are kept as interpolated.
                    if (tmpxAngle < -18000) {
                        tmpxAngle = tmpxAngle + 36000;
                    } else if (tmpxAngle > 18000) {
                        tmpxAngle = tmpxAngle - 36000;
                    }

                    WeebillPoint wp = new WeebillPoint(tmpxAngle, tmpyAngle, tmpzAngle);
                    Log.e("Liandong", "添加目标点 " + samplePoint + ", " + segmentEnd + "【" + tmpxAngle + "," + tmpyAngle + "," + tmpzAngle+ "】【" + liandongPoints.get(i).getWeebillPoint().getxAngle() + "," + liandongPoints.get(i + 1).getWeebillPoint().getxAngle() + "】");

                    liandongPoints_tmp.add(wp);
                }

                // After the loop samplePoint is in (segmentEnd, segmentEnd + stepLen], so this is skipped only when the
                // last sample fell exactly on segmentEnd.
                if (samplePoint < segmentEnd + stepLen) {
                    //最后一个点
                    WeebillPoint lastP = new WeebillPoint(liandongPoints.get(i+1).getWeebillPoint().getxAngle(), liandongPoints.get(i+1).getWeebillPoint().getyAngle(), liandongPoints.get(i+1).getWeebillPoint().getzAngle());

                    Log.e("Liandong", "添加开始目标点 " + "【" + lastP.getxAngle() + "】" + liandongPoints.get(i+1).getSlidewayPoint());
                    // Swaps the segment's last sample for the angles of the key point that ends the
                    // segment.
                    liandongPoints_tmp.remove(liandongPoints_tmp.size()-1);
                    // In the 0-to-25 example samplePoint ends at 30, which is below 35, so the 0.8
                    // sample is replaced by the angles of key point i+1.
                    liandongPoints_tmp.add(lastP);
                }
                // The next segment measures b from this key point while samplePoint keeps its
                // overshoot. In the example the next segment starts sampling at 30, five units
                // past its start.
                segmentStart = segmentEnd;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceive(EventBusMessage message) {
        if (message.getCode() == EventBusMessage.EVENT_CONFIRM_C) {
            // Only a change in the slideway's take number fires a photo. Because the click
            // handlers reset lastTake to 0, a take numbered 0 right after a click is ignored.
            if (lastTake == slideway.getCurTake()) return;
            lastTake = slideway.getCurTake();
            wendingqi.takePhoto();

            Log.e("Liandong", "拍照 " + lastTake);

            // Example with 11 poses and lastTake 1: forward moves to index 2, and reverse moves to
            // index 11 - 1 - 1 = 9. The guard keeps forward indices at most 10 and reverse indices
            // at least 1.
            if (liandongPoints_tmp != null && lastTake < liandongPoints_tmp.size() - 1) {
                if (isRunAB) {
                    //正向

                    wendingqi.moveToPoint(liandongPoints_tmp.get(lastTake+1), 0);
                } else {
                    wendingqi.moveToPoint(liandongPoints_tmp.get(liandongPoints_tmp.size() - lastTake - 1), 0);
                }
            }
        } else if (message.getCode() == EventBusMessage.EVENT_CONNECT_STATE_CHANGE) {
            // Values 1 and 4 hide the dialog, 0 and 3 show it with different messages, and any
            // other value is ignored.
            if (message.getValue() == 1 || message.getValue() == 4) {
                hideProgressDialog();
            } else if (message.getValue() == 0) {
                showProgressDialog(getString(R.string.slideway_connectback));
            } else if (message.getValue() == 3) {
                showProgressDialog(getString(R.string.liandong_chonglian));
            }
        } else if (message.getCode() == EventBusMessage.EVENT_RESET) {
            // modeAB 1 sends the device to the last key point and any other mode to the first,
            // using the one-argument moveToPoint.
            int run = slideway.getModeAB();
            LiandongPoint pointA = liandongPoints.get(0);
            LiandongPoint pointB = liandongPoints.get(liandongPoints.size() - 1);

            if (run == 1) {
                wendingqi.moveToPoint(pointB.getWeebillPoint());
            } else {
                wendingqi.moveToPoint(pointA.getWeebillPoint());
            }
        } else if (message.getCode() == EventBusMessage.EVENT_CLICK_AB) {
            //点击A
            isRunAB = true;
            // The counters are reset and the list rebuilt before the move, because the move reads
            // the rebuilt list. This needs at least two key points, since otherwise the list is
            // empty.
            lastTake = 0;
            nextLen = 0;
            ansyAllPoint();
            wendingqi.moveToPoint(liandongPoints_tmp.get(0), 0);
        } else if (message.getCode() == EventBusMessage.EVENT_CLICK_BA) {
            //点击B
            isRunAB = false;
            lastTake = 0;
            nextLen = 0;
            ansyAllPoint();
            // The reverse run starts at the last pose, and the take handler then counts indices
            // down from it.
            wendingqi.moveToPoint(liandongPoints_tmp.get(liandongPoints_tmp.size() - 1), 0);
        }
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    public void onVideoClick(View view) {
        // Mode 2 is set before the video screen opens, the counterpart of mode 3 in
        // LiandongDJVideoActivity.onTakeClick. The zero transition animations make the swap
        // immediate.
        slideway.changeMode(2);
        Intent intent = new Intent(this, LiandongDJVideoActivity.class);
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
        // The menu toggle runs first, then finish leads to onDestroy, which disconnects both
        // devices.
        onMoreClick(null);
        finish();
    }
}

/*
 * Synchronizes a slide rail and a stabilizer over one shared list of LiandongPoint keyframes taken
 * from LiandongManager, with a VideoFragment bound to the slide rail. EventBus messages drive the
 * stabilizer. The AB and BA clicks reset the run state and send it to the first or last keyframe,
 * and each EVENT_CONFIRM_C slide update may switch to the next keyframe and send a timed move.
 * isRunAB, curRunPoint and nextPoint carry progress between messages, so a click reset is needed
 * before a run. on1Point to on4Point move to one keyframe by hand, unwrapping the pan angle
 * against the previously picked point.
 */
package com.solvidex.yconion.activity.liandong;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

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

import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiandongVideoActivity extends BaseActivity {
    private Slideway slideway;
    private Wendingqi wendingqi;


    private VideoFragment videoFragment;

    private ConstraintLayout menuLayout;

    @Override
    public int getLayoutID() {
        return R.layout.activity_liandong_video;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the devices are fetched, and unregistered in onDestroy, so messages
        // only arrive while the activity is alive.
        EventBus.getDefault().register(this);
        menuLayout = findViewById(R.id.menu_layout);
        slideway = LiandongManager.getInstance().getSlideway();
        wendingqi = LiandongManager.getInstance().getWendingqi();

        liandongPoints = LiandongManager.getInstance().getLiandongPoints();

        videoFragment = new VideoFragment();
        // The fragment is tied to the slide rail only; the stabilizer is driven from this
        // activity.
        videoFragment.setDevice(LiandongManager.getInstance().getSlideway());
        getSupportFragmentManager().beginTransaction().add(R.id.fragment, videoFragment, "f1").commit();
    }

    private ArrayList<LiandongPoint> liandongPoints;

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Both devices are disconnected whenever this activity is destroyed, including after
        // onTakeClick and onMyDeviceClick call finish().
        slideway.disconnect();
        wendingqi.disconnect();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceive(EventBusMessage message) {

        switch (message.getCode()) {
            case EventBusMessage.EVENT_CONNECT_STATE_CHANGE: {//重连

                // Values 1 and 4 close the progress dialog, 0 and 3 open it with different texts,
                // and any other value leaves it as it is.
                if (message.getValue() == 1 || message.getValue() == 4) {
                    hideProgressDialog();

                } else if (message.getValue() == 0) {
                    showProgressDialog(getString(R.string.slideway_connectback));

                } else if (message.getValue() == 3) {
                    showProgressDialog(getString(R.string.liandong_chonglian));
                }

                break;
            }
            case EventBusMessage.EVENT_LIANDONG_RECORD: {
                wendingqi.takeVideo();


                break;
            }
            case EventBusMessage.EVENT_CLICK_AB: {//到A点
                // Index -1 makes the next EVENT_CONFIRM_C take the "curRunPoint < 0" branch and
                // target keyframe 0; nulling nextPoint drops the previous run's target.
                isRunAB = true;
                curRunPoint = -1;
                nextPoint = null;
                // Requires a non-empty list, or get(0) throws.
                LiandongPoint p = liandongPoints.get(0);
                wendingqi.moveToPoint(p.getWeebillPoint());
                Log.e("Liandong", "复位到A点：" + p.toString());
                for (LiandongPoint lp : liandongPoints) {
                    Log.e("Liandong", "按键A到B运动" + lp.getSlidewayPoint() + " " + lp.getWeebillPoint().getxAngle());
                }
                Log.e("Liandong", "-----------");
                break;

            }
            case EventBusMessage.EVENT_CLICK_BA: {//到B点
                isRunAB = false;
                // Index size makes the BA branch's first guard false, so the next update steps
                // down to the last keyframe.
                curRunPoint = liandongPoints.size();
                nextPoint = null;
                LiandongPoint p = liandongPoints.get(liandongPoints.size() - 1);
                wendingqi.moveToPoint(p.getWeebillPoint());
                Log.e("Liandong", "复位到B点：" + p.toString());

                for (LiandongPoint lp : liandongPoints) {
                    Log.e("Liandong", "按键B到A运动" + lp.getSlidewayPoint() + " " + lp.getWeebillPoint().getxAngle());
                }
                Log.e("Liandong", "-----------");
                break;
            }
            case EventBusMessage.EVENT_CONFIRM_C: {//轨迹位置改变
                long now = new Date().getTime();

                // In loop mode the rail may reverse on its own; when getModeAB() no longer matches
                // isRunAB, the index is reset as the clicks do, so the search starts from the
                // correct end.
                if (slideway.isModeLoop()) {

                    boolean newRunByBA = slideway.getModeAB() == 1;
                    if (isRunAB && !newRunByBA) {//ab运行模式变化，当前点给十分大，这样b->a时，不会走错
                        curRunPoint = liandongPoints.size();
                        nextPoint = null;
                    } else if (!isRunAB && newRunByBA) {//当前位置变化，当前点给一个很小的负数，这样a->b不会走错
                        curRunPoint = -1;
                        nextPoint = null;
                    }
                    isRunAB = newRunByBA;
                }

                Math.round((slideway.getTotalTime() * 10 - slideway.getRunTime()) / 10f);

                // cp is the slide position in the same coordinates as the keyframes'
                // slidewayPoint, being pointA plus the current offset.
                long cp = slideway.getPointCurrent() + slideway.getPointA();

                // With fewer than two keyframes there is no motion to plan; only lastRun is
                // updated.
                if (liandongPoints == null || liandongPoints.size() < 2) {
                    lastRun = now;
                    break;
                }


                if (!isRunAB) {//BA

                    // Position measured as pointB minus the current offset, compared against the
                    // keyframes while running from B toward A.
                    int newPoint = (int) (slideway.getPointB() - slideway.getPointCurrent());
                    // Keeps the current target while the index is still inside the list and either
                    // it is 0 (stepping down would give -1), no target is set yet, or the rail has
                    // not reached the target's slidewayPoint.
                    if (curRunPoint <= liandongPoints.size() - 1
                            && (curRunPoint - 1 < 0
                            || nextPoint == null || nextPoint.getSlidewayPoint() < newPoint)) {//还没到下一个点，不切换目标点
                        lastRun = now;
                        break;

                    }
                    nextPoint = liandongPoints.get(--curRunPoint);
                    // Remaining rail distance scaled by total run time over the A–B span, times
                    // 1000. Example: span 10000, total time 20, 2500 left gives 2500*20*1000/10000
                    // = 5000.
                    long time = (newPoint - nextPoint.getSlidewayPoint()) * slideway.getTotalTime() * 1000L / (slideway.getPointB() - slideway.getPointA());

                    // A zero or negative time means the keyframe is already passed, so no move is
                    // sent.
                    if (time > 0) {
                        // A clone is changed, so the stored keyframe keeps its original angle.
                        LiandongPoint p = nextPoint.cloneNewInstance();
                        if (curRunPoint < liandongPoints.size() - 1) {
                            LiandongPoint lastPoint = liandongPoints.get(curRunPoint + 1);
                            // Angles are in hundredths of a degree, so 180 * 100 is half a turn.
                            // The neighbour compared here is the keyframe above, the one just left
                            // on a B to A run.
                            int lastAngleData = Math.abs(p.getWeebillPoint().getxAngle() - lastPoint.getWeebillPoint().getxAngle());

                            if (lastAngleData > 180 * 100) {//两个点的距离，不能大于180度
                                // Takes the short way round. Example: previous 17000, target
                                // -17000, difference 34000; (36000 - 34000 + 17000) * (17000 /
                                // 17000) = 19000, a 20-degree move instead of 340. The sign comes
                                // from the previous angle.
                                p.getWeebillPoint().setxAngle((360 * 100 - lastAngleData + Math.abs(lastPoint.getWeebillPoint().getxAngle())) * (lastPoint.getWeebillPoint().getxAngle() / Math.abs(lastPoint.getWeebillPoint().getxAngle())));
                            }
                        }


                        Log.e("Liandong", "B->A 目标点：" + p + "，用时：" + time);
                        wendingqi.moveToPoint(p.getWeebillPoint(), (int) time);
                    }
                    break;


                } else {//AB
                    // Switches target on the first update of a run (index -1) or once cp reaches
                    // the current target, as long as a later keyframe exists; otherwise control
                    // leaves the block and reaches the lastRun update below.
                    if (curRunPoint < 0
                            || curRunPoint + 1 < liandongPoints.size() && cp >= nextPoint.getSlidewayPoint()) {

                        nextPoint = liandongPoints.get(++curRunPoint);
                        long time = (nextPoint.getSlidewayPoint() - cp) * slideway.getTotalTime() * 1000L / (slideway.getPointB() - slideway.getPointA());

                        if (time > 0) {
                            // A leg shorter than 2000 is skipped and the keyframe after it is
                            // aimed at. Example: 1500 to keyframe 2 gives keyframe 3 as the
                            // target, with time measured from cp again.
                            if (time < 2000 && curRunPoint + 1 < liandongPoints.size()) {//小于两秒，运动到下一个点去
                                nextPoint = liandongPoints.get(++curRunPoint);
                                time = (nextPoint.getSlidewayPoint() - cp) * slideway.getTotalTime() * 1000L / (slideway.getPointB() - slideway.getPointA());
                            }
                            LiandongPoint p = nextPoint.cloneNewInstance();

                            // Keyframe 0 has no predecessor, so its angle is never unwrapped.
                            if (curRunPoint >= 1) {
                                LiandongPoint lastPoint = liandongPoints.get(curRunPoint - 1);
                                int lastAngleData = Math.abs(p.getWeebillPoint().getxAngle() - lastPoint.getWeebillPoint().getxAngle());
                                if (lastAngleData > 180 * 100) {//两个点的距离，不能大于180度
                                    p.getWeebillPoint().setxAngle((360 * 100 - lastAngleData + Math.abs(lastPoint.getWeebillPoint().getxAngle())) * (lastPoint.getWeebillPoint().getxAngle() / Math.abs(lastPoint.getWeebillPoint().getxAngle())));
                                }
                            }

                            Log.e("Liandong", "A->B 目标点：" + p + "，用时：" + time);
                            wendingqi.moveToPoint(p.getWeebillPoint(), (int) time);
                        }
                        break;
                    }
                }

            }
            // Reached only when the AB branch keeps its current target, since every other path
            // through the EVENT_CONFIRM_C block breaks first.
            lastRun = new Date().getTime();
            break;
        }
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    public void onTakeClick(View view) {
        // Switches the rail to mode 3 before opening LiandongDelayActivity; finish() then
        // disconnects both devices through onDestroy.
        slideway.changeMode(3);
        startActivity(new Intent(this, LiandongDelayActivity.class));
        finish();
        overridePendingTransition(0, 0);
    }



    public void onMoreClick(View view) {

        // Toggles the more menu between VISIBLE and GONE; GONE also frees its layout space.
        if (menuLayout.getVisibility() == View.VISIBLE) {
            menuLayout.setVisibility(View.GONE);
        } else {
            menuLayout.setVisibility(View.VISIBLE);
        }

    }

    public void onMyDeviceClick(View view) {
        // Toggling first hides the menu if it was open, then the activity closes.
        onMoreClick(null);
        finish();
    }

    /**
     * Run state shared by the EVENT_CONFIRM_C handler and the two click events: isRunAB gives the
     * direction, curRunPoint the index of the current target, nextPoint that keyframe.
     */
    int lastAngle = 0;
    long lastRun = 0;
    int curRunPoint = -1;
    boolean isRunAB = true;
    LiandongPoint nextPoint = null;
    /**
     * Index of the keyframe last chosen with on1Point to on4Point, -1 before any choice; the next
     * choice unwraps its pan angle against it.
     */
    private int selectedPoint = -1;
    public void on1Point(View view) {
        LiandongPoint p0 = liandongPoints.get(0);
        LiandongPoint lastPoint;
        // With no earlier choice, or keyframe 1 chosen again, there is no reference and the stored
        // angle is used as is.
        if(selectedPoint <= 0){
            selectedPoint = 0;
        }else{
            lastPoint = liandongPoints.get(selectedPoint);
            selectedPoint = 0;
            // Same short-way unwrap as in the automatic run: a jump over 18000 (180 degrees) is
            // rewritten relative to the earlier choice, and a new LiandongPoint is built so the
            // list is unchanged.
            int angleDiff = Math.abs(p0.getWeebillPoint().getxAngle() - lastPoint.getWeebillPoint().getxAngle());
            if(angleDiff > 18000){
                p0 = new LiandongPoint(p0.getSlidewayPoint(),
                        new WeebillPoint((360 * 100 - angleDiff + Math.abs(lastPoint.getWeebillPoint().getxAngle()))*(lastPoint.getWeebillPoint().getxAngle()/ Math.abs(lastPoint.getWeebillPoint().getxAngle())) ,
                                p0.getWeebillPoint().getyAngle(),
                                p0.getWeebillPoint().getzAngle()));
            }
        }
        Log.e("liandong", "运动到点1："+p0.getSlidewayPoint() + ", " + p0.getWeebillPoint().getxAngle());
        // Every manual choice moves over a fixed 1000, whatever the distance.
        wendingqi.moveToPoint(p0.getWeebillPoint() , 1000);
    }

    public void on2Point(View view) {
        LiandongPoint p0 = liandongPoints.get(1);
        LiandongPoint lastPoint;
        // The previously chosen point, if any other, serves as the reference before selectedPoint
        // is set to 1.
        if(selectedPoint < 0 || selectedPoint == 1){
            selectedPoint = 1;
        }else{
            lastPoint = liandongPoints.get(selectedPoint);
            selectedPoint = 1;
            // The difference is taken against the previously chosen keyframe, which need not be a
            // neighbour.
            int angleDiff = Math.abs(p0.getWeebillPoint().getxAngle() - lastPoint.getWeebillPoint().getxAngle());
            if(angleDiff > 18000){
                p0 = new LiandongPoint(p0.getSlidewayPoint(),
                        new WeebillPoint((360 * 100 - angleDiff + Math.abs(lastPoint.getWeebillPoint().getxAngle()))*(lastPoint.getWeebillPoint().getxAngle()/ Math.abs(lastPoint.getWeebillPoint().getxAngle())) ,
                                p0.getWeebillPoint().getyAngle(),
                                p0.getWeebillPoint().getzAngle()));
            }
        }
        Log.e("liandong", "运动到点2："+p0.getSlidewayPoint() + ", " + p0.getWeebillPoint().getxAngle());
        wendingqi.moveToPoint(p0.getWeebillPoint() , 1000);
    }

    public void on3Point(View view) {
        // Requires at least three keyframes, or get(2) throws.
        LiandongPoint p0 = liandongPoints.get(2);
        LiandongPoint lastPoint;
        if(selectedPoint < 0 || selectedPoint == 2){
            selectedPoint = 2;
        }else{
            lastPoint = liandongPoints.get(selectedPoint);
            selectedPoint = 2;
            int angleDiff = Math.abs(p0.getWeebillPoint().getxAngle() - lastPoint.getWeebillPoint().getxAngle());
            if(angleDiff > 18000){
                p0 = new LiandongPoint(p0.getSlidewayPoint(),
                        new WeebillPoint((360 * 100 - angleDiff + Math.abs(lastPoint.getWeebillPoint().getxAngle()))*(lastPoint.getWeebillPoint().getxAngle()/ Math.abs(lastPoint.getWeebillPoint().getxAngle())) ,
                                p0.getWeebillPoint().getyAngle(),
                                p0.getWeebillPoint().getzAngle()));
            }
        }
        Log.e("liandong", "运动到点3："+p0.getSlidewayPoint() + ", " + p0.getWeebillPoint().getxAngle());
        wendingqi.moveToPoint(p0.getWeebillPoint() , 1000);
    }

    public void on4Point(View view) {
        // Requires at least four keyframes, or get(3) throws.
        LiandongPoint p0 = liandongPoints.get(3);
        LiandongPoint lastPoint;
        if(selectedPoint < 0 || selectedPoint == 3){
            selectedPoint = 3;
        }else{
            lastPoint = liandongPoints.get(selectedPoint);
            selectedPoint = 3;
            int angleDiff = Math.abs(p0.getWeebillPoint().getxAngle() - lastPoint.getWeebillPoint().getxAngle());
            if(angleDiff > 18000){
                p0 = new LiandongPoint(p0.getSlidewayPoint(),
                        new WeebillPoint((360 * 100 - angleDiff + Math.abs(lastPoint.getWeebillPoint().getxAngle()))*(lastPoint.getWeebillPoint().getxAngle()/ Math.abs(lastPoint.getWeebillPoint().getxAngle())) ,
                                p0.getWeebillPoint().getyAngle(),
                                p0.getWeebillPoint().getzAngle()));
            }
        }
        Log.e("liandong", "运动到点4："+p0.getSlidewayPoint() + ", " + p0.getWeebillPoint().getxAngle());
        // Only the stabilizer moves; the rail position is logged above but not sent.
        wendingqi.moveToPoint(p0.getWeebillPoint() , 1000);
    }
}

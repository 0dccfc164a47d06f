/*
 * Makes a stabilizer follow a slideway in linked motion. The slideway, the stabilizer and the
 * ordered list of linkage points come from the ThreeLiandongManager singleton, and EventBus
 * messages delivered on the main thread drive the work. An A or B click resets the walk to one end
 * and swings the stabilizer to that end's pose. Each position event moves a cursor (curRunPoint,
 * nextPoint) along the list and sends the next pose with a duration matching the slideway's travel
 * to that point. The point buttons jump to one of the first four poses, and pan angles are
 * unwrapped across ±180° from the previous pose.
 */
package com.solvidex.yconion.activity.threeLiandong.newActivity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.solvidex.base.BaseActivity;
import com.solvidex.yconion.R;
import com.solvidex.yconion.activity.liandong.LiandongDelayActivity;
import com.solvidex.yconion.activity.threeLiandong.newActivity.fragment.ThreeVideoFragmentTest;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.Slideway;
import com.solvidex.yconion.model.WeebillPoint;
import com.solvidex.yconion.model.Wendingqi;
import com.solvidex.yconion.myModel.inr.ThreeLiandongManager;
import com.solvidex.yconion.myModel.inr.ThreeLiandongPoint;

import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 联动界面
 */
public class ThreeLiandongVideoActivityT2 extends BaseActivity {

    /**
     * Shown and hidden only by onMoreClick.
     */
    private ConstraintLayout menuLayout;

    private ThreeVideoFragmentTest videoFragment;

    private Slideway slideway ; //导轨

    private Wendingqi wendingqi; //稳定器

    private ArrayList<ThreeLiandongPoint> liandongPoints; //联动点

    @Override
    public int getLayoutID() {
        return R.layout.activity_liandong_video;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before the device fields are filled, and onMessageReceive reads those
        // fields. MAIN-mode messages posted from background threads wait for the main thread, so
        // they run only after onCreate returns.
        EventBus.getDefault().register(this);

        menuLayout = findViewById(R.id.menu_layout);

        // These are the manager's own objects, and onDestroy disconnects both, so leaving this
        // screen drops both connections.
        slideway = ThreeLiandongManager.getInstance().getSlideway();
        wendingqi = ThreeLiandongManager.getInstance().getWendingqi();
        liandongPoints = ThreeLiandongManager.getInstance().getLiandongPoints();

        videoFragment = new ThreeVideoFragmentTest();
        // The fragment is handed the same slideway instance held in the field.
        videoFragment.setDevice(ThreeLiandongManager.getInstance().getSlideway());
        getSupportFragmentManager().beginTransaction().add(R.id.fragment,videoFragment,"f1").commit();
        // The call goes to the fragment object directly and does not wait for the transaction,
        // since commit() only schedules the add.
        videoFragment.setRecordEnable(true);

    }

    @Override
    protected void onDestroy() {
        // Unregistering first means no message can start a stabilizer move while the devices are
        // being disconnected.
        EventBus.getDefault().unregister(this);
        slideway.disconnect();
        wendingqi.disconnect();
        super.onDestroy();
    }
    /**
     * 记录上一个运动点
     * */
    int lastAngle=0; //上一个转到的角度
    long lastRun=0; //上一次滑轨运动的时间
    /**
     * Cursor into liandongPoints. It is -1 before the first point when walking A->B and size()
     * past the last point when walking B->A; the first position event after a reset steps it onto
     * the end point.
     */
    int curRunPoint=-1; //当前滑轨在的点
    boolean isRunAB=true;   //滑轨模式 A->B 或 B->A
    /**
     * Target of the current segment. It is null right after a reset, and the B->A advance test
     * then passes only through its curRunPoint > size-1 clause.
     */
    ThreeLiandongPoint nextPoint =null; //滑轨的下一个点
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceive(EventBusMessage msg) {
        switch (msg.getCode()) {
            // Values 1 and 4 count as connected, 0 as lost and 3 as reconnecting; any other value
            // leaves the dialog as it is.
            case EventBusMessage.EVENT_CONNECT_STATE_CHANGE:
                //连接状态返回
                if (msg.getValue() == 1 || msg.getValue() == 4) {    //表示连接上了
                    hideProgressDialog();
                } else if (msg.getValue() == 0) {   //表示没有连接
                    showProgressDialog(getString(R.string.slideway_connectback));
                } else if (msg.getValue() == 3) {   //表示正在重连
                    showProgressDialog(getString(R.string.liandong_chonglian));
                }

                break;
            // Resets the walk to the A end. With the cursor at -1 and no target, the next
            // EVENT_CONFIRM_C picks index 0. The stabilizer moves to the first pose with no
            // duration given, and the loop below only logs the list. get(0) needs a non-empty
            // list.
            case EventBusMessage.EVENT_CLICK_AB: {
                Log.d("Liandong3", "EVENT_CLICK_AB---》执行了");
                isRunAB = true;
                curRunPoint = -1;
                nextPoint =null;
                ThreeLiandongPoint liandongPoint = liandongPoints.get(0);
                wendingqi.moveToPoint(liandongPoint.getWeebillPoint());
                Log.e("Liandong", "复位到A点：" + liandongPoint.toString());
                for (ThreeLiandongPoint dp : liandongPoints) {
                    Log.e("Liandong", "按键A到B运动" + dp.getSlidewayPoint() + " " + dp.getWeebillPoint().getxAngle());
                }
                Log.e("Liandong", "-----------");
            }
            break;
            // Mirror of the A->B reset: with the cursor at size(), the next position event steps
            // down to the last index. get(size()-1) throws on an empty list.
            case EventBusMessage.EVENT_CLICK_BA: {
                Log.d("Liandong3", "EVENT_CLICK_BA---》执行了");
                isRunAB = false;
                curRunPoint = liandongPoints.size();
                nextPoint =null;
                ThreeLiandongPoint liandongPoint = liandongPoints.get(liandongPoints.size() - 1);

                wendingqi.moveToPoint(liandongPoint.getWeebillPoint());

                Log.e("Liandong", "复位到B点：" + liandongPoint.toString());
                for (ThreeLiandongPoint dp : liandongPoints) {
                    Log.e("Liandong", "按键B到A运动" + dp.getSlidewayPoint() + " " + dp.getWeebillPoint().getxAngle());
                }
                Log.e("Liandong", "-----------");
            }
            break;
            case EventBusMessage.EVENT_CONFIRM_C: //滑轨运动中位置改变
            {
                long nowTime = new Date().getTime();
                // nowAB starts as the stored direction, and in loop mode the slideway's own mode
                // overrides it. When the direction flips, the cursor resets to the end the
                // slideway is now leaving, as a click would.
                boolean nowAB = this.isRunAB;
                if (slideway.isModeLoop()) {
                    // A mode value of 1 means A->B; any other value is taken as B->A.
                    nowAB = slideway.getModeAB() == 1 ? true : false;
                    if (isRunAB && !nowAB) {   //A->B 到 B->A
                        curRunPoint = liandongPoints.size();    //设置当前点为B点
                        nextPoint =null;
                    } else if (!isRunAB && nowAB) { //B->A 到 A->B
                        curRunPoint = -1;
                        nextPoint =null;
                    }
                    isRunAB = nowAB;
                }
                Math.round((slideway.getTotalTime() * 10 - slideway.getRunTime()) / 10.0f);

                // Slideway position used for A->B, offset by pointA. B->A instead uses pointEnd,
                // counted back from pointB.
                long slidewayPoint = slideway.getPointA() + slideway.getPointCurrent();

                // With fewer than two points no motion is sent, but lastRun is still updated.
                if (liandongPoints != null && liandongPoints.size() >= 2) {
                    if (!isRunAB) {  //当前B->A
                        int pointEnd = (int) (slideway.getPointB() - slideway.getPointCurrent());
                        Log.e("Liandong3", "=========B->A========");
                        // Step to the next lower index on a fresh B->A start (cursor past the last
                        // index). Also step when a lower index exists and the slideway has reached
                        // the current target, that is, the target's slideway value is at or above
                        // pointEnd.
                        if (curRunPoint > liandongPoints.size() - 1 || (curRunPoint - 1 >= 0 && nextPoint != null && nextPoint.getSlidewayPoint() >= pointEnd)) {
                            --curRunPoint;
                            nextPoint = liandongPoints.get(curRunPoint);  //下一个点的设置
                            //完成此段运动的用时
                            long runTime = (pointEnd - nextPoint.getSlidewayPoint()) * slideway.getTotalTime() * 1000 / (slideway.getPointB() - slideway.getPointA());
                            // Distance is scaled by totalTime*1000 over the span pointB - pointA.
                            // Example: pointA 0, pointB 10000, totalTime 20, pointCurrent 2000
                            // gives pointEnd 8000; a target at 6000 gives 2000*20*1000/10000 =
                            // 4000 ms. A zero or negative time sends nothing, though the cursor
                            // has already moved.
                            if (runTime > 0) {
                                ThreeLiandongPoint liandongPoint = nextPoint.cloneNewInstance();
                                // The wrap check compares with the previously targeted point,
                                // which in B->A is the next higher index. The last index, the
                                // first B->A target, is sent unchanged.
                                if(curRunPoint<liandongPoints.size()-1){
                                    //检测角度是否差值，如果大于180，正向减距离
                                    ThreeLiandongPoint lastPointRevert = liandongPoints.get(curRunPoint + 1);
                                    int angleSub = Math.abs(liandongPoint.getWeebillPoint().getxAngle() - lastPointRevert.getWeebillPoint().getxAngle());
                                    // Angles are in hundredths of a degree, so 18000 is 180°. A
                                    // larger jump is rewritten past ±180° on the previous angle's
                                    // side. Example: previous 17000, target -17000, difference
                                    // 34000; wrappedAngle = 2000 + 17000 = 19000 with a positive sign, a 20°
                                    // turn instead of 340°.
                                    if(angleSub>18000){
                                        //跨越±180度时换算角度，方向跟随上一个点
                                        int wrappedAngle=( (36000-angleSub)+ Math.abs(lastPointRevert.getWeebillPoint().getxAngle()));
                                        // Multiplying by angle / |angle| gives the result the
                                        // previous angle's sign.
                                        wrappedAngle=wrappedAngle*(lastPointRevert.getWeebillPoint().getxAngle()/Math.abs(lastPointRevert.getWeebillPoint().getxAngle()));
                                        // The rewritten angle goes into the pose of the
                                        // cloneNewInstance result, which is what is sent below.
                                        liandongPoint.getWeebillPoint().setxAngle(wrappedAngle);
                                    }
                                }
                                Log.e("Liandong", "B->A 目标点：" + liandongPoint + "，用时：" + runTime);

                                // runTime is narrowed to int for the stabilizer call.
                                wendingqi.moveToPoint(liandongPoint.getWeebillPoint(), (int) runTime);
                            }
                            // This break leaves the whole switch, so lastRun is not updated on an
                            // event that starts a new segment.
                            break;
                        }
                    } else {  //当前A->B
                        Log.d("Liandong3", "=========A->B=======");
                        // Advance when no point has been chosen yet (-1), or when the slideway has
                        // reached the current target and another point follows (curRunPoint + 2 <=
                        // size).
                        if (curRunPoint < 0 || (curRunPoint + 2 <= liandongPoints.size() && slidewayPoint >= nextPoint.getSlidewayPoint())) {
                            ++curRunPoint;
                            nextPoint = liandongPoints.get(curRunPoint);  //下一个点的设置
                            //此点到下一个点在导轨上运动的用时
                            long runTime = (nextPoint.getSlidewayPoint() - slidewayPoint) * slideway.getTotalTime() * 1000 / (slideway.getPointB() - slideway.getPointA());
                            // Example: pointA 1000, pointB 11000, totalTime 30, pointCurrent 2000
                            // gives slidewayPoint 3000. A target at 4000 gives
                            // (4000-3000)*30*1000/10000 = 3000 ms.
                            if (runTime > 0) {
                                // A segment shorter than 2000 ms is skipped when a later point
                                // exists: the target moves one point further and the time is
                                // recomputed from the current position.
                                if (runTime < 2000 && curRunPoint + 1 < liandongPoints.size()) { //两秒内的时间，要忽略，选择下一个点
                                    // The recomputed time is not checked against 2000 again.
                                    // Example: with 1500 ms to point k, the move goes to point
                                    // k+1, timed from the current position.
                                    nextPoint = liandongPoints.get(++curRunPoint);
                                    runTime = (nextPoint.getSlidewayPoint() - slidewayPoint) * slideway.getTotalTime() * 1000 / (slideway.getPointB() - slideway.getPointA());
                                }
                                ThreeLiandongPoint liandongPoint = nextPoint.cloneNewInstance();
                                // Index 0 has no earlier point to compare with, so its pose is
                                // sent as stored.
                                if(curRunPoint>=1){
                                    //检测角度是否差值，如果大于180，正向减距离
                                    ThreeLiandongPoint lastPointRevert = liandongPoints.get(curRunPoint - 1);
                                    int angleSub = Math.abs(liandongPoint.getWeebillPoint().getxAngle() - lastPointRevert.getWeebillPoint().getxAngle());
                                    // Example with the opposite sign: previous -17500, target
                                    // 17500, difference 35000. 1000 + 17500 = 18500, and the
                                    // previous angle's sign makes it -18500.
                                    if(angleSub>18000){
                                        //跨越±180度时换算角度，方向跟随上一个点
                                        int wrappedAngle=( (36000-angleSub)+ Math.abs(lastPointRevert.getWeebillPoint().getxAngle()));
                                        wrappedAngle=wrappedAngle*(lastPointRevert.getWeebillPoint().getxAngle()/Math.abs(lastPointRevert.getWeebillPoint().getxAngle()));
                                        liandongPoint.getWeebillPoint().setxAngle(wrappedAngle);
                                    }
                                }
                                Log.e("Liandong", "A->B 目标点：" + liandongPoint + "，用时：" + runTime);
                                wendingqi.moveToPoint(liandongPoint.getWeebillPoint(), (int) runTime);
                            }
                            // Same early exit as in the B->A branch, skipping the lastRun update.
                            break;
                        }

                    }
                }
                // Reached only when this event did not start a new segment.
                lastRun = nowTime;
            }
            break;
            case EventBusMessage.EVENT_LIANDONG_RECORD:
                // Recording is started on the stabilizer, not on the slideway.
                wendingqi.takeVideo();
                break;

        }
    }

    public void onBackClick(View v) {
        onBackPressed();
    }

    public void onTakeClick(View v) {
        // The slideway is switched to mode 3 before the delay screen opens; this screen then
        // finishes, and (0, 0) removes the transition animation.
        slideway.changeMode(3);
        startActivity(new Intent(this, LiandongDelayActivity.class));
        finish();
        overridePendingTransition(0,0);
    }
    public void onMoreClick(View v) {
        if(menuLayout.getVisibility()==View.VISIBLE){
            menuLayout.setVisibility(View.GONE);
        }else{
            menuLayout.setVisibility(View.VISIBLE);
        }
    }
    public void onMyDeviceClick(View v) {
        // Hides or shows the menu, then closes the screen, and onDestroy then disconnects both
        // devices.
        onMoreClick(null);
        finish();
    }
    /**
     * Index of the last pose chosen with the point buttons, -1 before any. It is kept apart from
     * curRunPoint, which the automatic walk uses.
     */
    private int lastPointIndex =-1;
    public void on1Point(View v)
    {
        ThreeLiandongPoint liandongPoint=liandongPoints.get(0);
        // No earlier choice, or index 0 itself, leaves no other pose to turn from, so no wrap is
        // applied.
        if(lastPointIndex<=0){
            lastPointIndex =0;
        }else{
            ThreeLiandongPoint lastPoint=liandongPoints.get(lastPointIndex);
            lastPointIndex =0;
            int angleSub = Math.abs(liandongPoint.getWeebillPoint().getxAngle() - lastPoint.getWeebillPoint().getxAngle());
            if(angleSub>18000){
                //跨越±180度时换算角度，方向跟随上一个点
                int wrappedAngle=( (36000-angleSub)+ Math.abs(lastPoint.getWeebillPoint().getxAngle()));
                wrappedAngle=wrappedAngle*(lastPoint.getWeebillPoint().getxAngle()/Math.abs(lastPoint.getWeebillPoint().getxAngle()));
                // The list entry is left as it is. A new point with the unwrapped pan and the same
                // tilt, roll and light data replaces only the local reference.
                liandongPoint=new ThreeLiandongPoint(liandongPoint.getSlidewayPoint(),new WeebillPoint(wrappedAngle,liandongPoint.getWeebillPoint().getyAngle(),liandongPoint.getWeebillPoint().getzAngle()),liandongPoint.getThreeLightPoint());
            }
        }
        Log.e("liandong","运动到点1："+liandongPoint.getSlidewayPoint()+", "+liandongPoint.getWeebillPoint().getxAngle());
        // Every button move takes a fixed 1000 ms, whatever the distance.
        wendingqi.moveToPoint(liandongPoint.getWeebillPoint(),1000);
    }
    public void on2Point(View v)
    {
        ThreeLiandongPoint liandongPoint=liandongPoints.get(1);
        // Here the test is < 0 or == 1, because index 0 is a valid earlier pose for this button.
        // get(1) needs at least two points.
        if(lastPointIndex<0||lastPointIndex==1){
            lastPointIndex =1;
        }else{
            ThreeLiandongPoint lastPoint=liandongPoints.get(lastPointIndex);
            lastPointIndex =1;
            int angleSub = Math.abs(liandongPoint.getWeebillPoint().getxAngle() - lastPoint.getWeebillPoint().getxAngle());
            if(angleSub>18000){
                //跨越±180度时换算角度，方向跟随上一个点
                int wrappedAngle=( (36000-angleSub)+ Math.abs(lastPoint.getWeebillPoint().getxAngle()));
                wrappedAngle=wrappedAngle*(lastPoint.getWeebillPoint().getxAngle()/Math.abs(lastPoint.getWeebillPoint().getxAngle()));
                liandongPoint=new ThreeLiandongPoint(liandongPoint.getSlidewayPoint(),new WeebillPoint(wrappedAngle,liandongPoint.getWeebillPoint().getyAngle(),liandongPoint.getWeebillPoint().getzAngle()),liandongPoint.getThreeLightPoint());
            }
        }
        Log.e("liandong","运动到点2："+liandongPoint.getSlidewayPoint()+", "+liandongPoint.getWeebillPoint().getxAngle());
        wendingqi.moveToPoint(liandongPoint.getWeebillPoint(),1000);
    }
    public void on3Point(View v)
    {
        ThreeLiandongPoint liandongPoint=liandongPoints.get(2);
        // Same pattern for index 2; get(2) needs at least three points.
        if(lastPointIndex<0||lastPointIndex==2){
            lastPointIndex =2;
        }else{
            ThreeLiandongPoint lastPoint=liandongPoints.get(lastPointIndex);
            lastPointIndex =2;
            int angleSub = Math.abs(liandongPoint.getWeebillPoint().getxAngle() - lastPoint.getWeebillPoint().getxAngle());
            if(angleSub>18000){
                //跨越±180度时换算角度，方向跟随上一个点
                int wrappedAngle=( (36000-angleSub)+ Math.abs(lastPoint.getWeebillPoint().getxAngle()));
                wrappedAngle=wrappedAngle*(lastPoint.getWeebillPoint().getxAngle()/Math.abs(lastPoint.getWeebillPoint().getxAngle()));
                liandongPoint=new ThreeLiandongPoint(liandongPoint.getSlidewayPoint(),new WeebillPoint(wrappedAngle,liandongPoint.getWeebillPoint().getyAngle(),liandongPoint.getWeebillPoint().getzAngle()),liandongPoint.getThreeLightPoint());
            }
        }
        Log.e("liandong","运动到点3："+liandongPoint.getSlidewayPoint()+", "+liandongPoint.getWeebillPoint().getxAngle());
        wendingqi.moveToPoint(liandongPoint.getWeebillPoint(),1000);
    }
    public void on4Point(View v)
    {
        ThreeLiandongPoint liandongPoint=liandongPoints.get(3);
        // Same pattern for index 3; get(3) throws unless the list holds four or more points.
        if(lastPointIndex<0||lastPointIndex==3){
            lastPointIndex =3;
        }else{
            ThreeLiandongPoint lastPoint=liandongPoints.get(lastPointIndex);
            lastPointIndex =3;
            int angleSub = Math.abs(liandongPoint.getWeebillPoint().getxAngle() - lastPoint.getWeebillPoint().getxAngle());
            if(angleSub>18000){
                //跨越±180度时换算角度，方向跟随上一个点
                int wrappedAngle=( (36000-angleSub)+ Math.abs(lastPoint.getWeebillPoint().getxAngle()));
                wrappedAngle=wrappedAngle*(lastPoint.getWeebillPoint().getxAngle()/Math.abs(lastPoint.getWeebillPoint().getxAngle()));
                liandongPoint=new ThreeLiandongPoint(liandongPoint.getSlidewayPoint(),new WeebillPoint(wrappedAngle,liandongPoint.getWeebillPoint().getyAngle(),liandongPoint.getWeebillPoint().getzAngle()),liandongPoint.getThreeLightPoint());
            }
        }
        Log.e("liandong","运动到点4："+liandongPoint.getSlidewayPoint()+", "+liandongPoint.getWeebillPoint().getxAngle());
        wendingqi.moveToPoint(liandongPoint.getWeebillPoint(),1000);
    }

}

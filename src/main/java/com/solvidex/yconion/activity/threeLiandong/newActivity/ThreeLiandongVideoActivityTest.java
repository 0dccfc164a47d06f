/*
 * Runs a linked move in which the slideway travels between its point A and point B while wendingqi
 * is steered through a list of recorded points and a light is updated along the way. onCreate
 * takes every shared device and list from the ThreeLiandongManager singleton, and EventBus
 * messages on the main thread then drive the run. A reset message moves wendingqi to the first or
 * last point and sets the cursor curRunPoint. Each EVENT_CONFIRM_C tick then moves that cursor on
 * when the slide reaches the next point, sends a timed move sized from the slide's speed, and
 * plays at most one entry of the light list. The ramp helpers fade light parameters on pool
 * threads in 45 ms steps. The UI handlers jump to a chosen point, switch to the delay screen, or
 * share the points as a QR code.
 */
package com.solvidex.yconion.activity.threeLiandong.newActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.solvidex.base.BaseActivity;
import com.solvidex.manager.ThreadPoolManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.activity.threeLiandong.newActivity.fragment.ThreeVideoFragmentTest;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.Slideway;
import com.solvidex.yconion.model.WeebillPoint;
import com.solvidex.yconion.model.Wendingqi;
import com.solvidex.yconion.myModel.Light;
import com.solvidex.yconion.myModel.inr.ThreeLiandongManager;
import com.solvidex.yconion.myModel.inr.ThreeLiandongPoint;
import com.solvidex.yconion.utils.DialogUtil;

import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThreeLiandongVideoActivityTest extends BaseActivity {

    private ThreeVideoFragmentTest videoFragment;

    private Slideway slideway;
    private Wendingqi wendingqi;
    private Light mLight;
    private ArrayList<ThreeLiandongPoint> liandongPoints; //敲下了A点B点
    private JSONArray lightarray;//灯光集合
    private JSONObject mpoint;//当前要运行点的灯光情况
    private int forwardLightIndex;//A->B时灯光集合的下标
    private int backwardLightIndex;//B->A时灯光集合的下标
    private ConstraintLayout menuLayout;
    /**
     * Set only by onTakeClick, so that onDestroy leaves the slideway in mode 3 instead of putting
     * back mode 1.
     */
    private boolean toDelay;

    @Override
    public int getLayoutID() {
        return R.layout.three_activity_liandong_video;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before anything else, so that reset, progress and connection messages reach
        // onMessageReceive; onDestroy unregisters.
        EventBus.getDefault().register(this);
        menuLayout = findViewById(R.id.menu_layout);
        slideway = ThreeLiandongManager.getInstance().getSlideway();
        // Mode 2 is set while this screen is open. onDestroy puts back mode 1 unless onTakeClick
        // switched to mode 3.
        slideway.changeMode(2);
        wendingqi = ThreeLiandongManager.getInstance().getWendingqi();
        mLight = ThreeLiandongManager.getInstance().getmLight();
        // Each entry is read by runChangeAb and runChangeBA through the keys curPoint, mode,
        // firstprepoty, secondprepoty and light.
        lightarray = ThreeLiandongManager.getInstance().getPointColorList();
        // The reset handlers treat index 0 as point A and the last index as point B, so the list
        // is expected in A-to-B order.
        liandongPoints = ThreeLiandongManager.getInstance().getLiandongPoints();
        for (int i = 0; i < liandongPoints.size(); i++) {
            Log.d("LiandongAB3", "onCreate: " + liandongPoints.get(i).toString());
        }
        videoFragment = new ThreeVideoFragmentTest();
        // The fragment gets the same slideway instance that the run logic reads positions from.
        videoFragment.setDevice(ThreeLiandongManager.getInstance().getSlideway());
        getSupportFragmentManager().beginTransaction().add(R.id.fragment, videoFragment, "f1").commit();
        videoFragment.setRecordEnable(true);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!toDelay) slideway.changeMode(1);
        EventBus.getDefault().unregister(this);
    }

    // region 连动运行

    int curRunPoint = -1;

    /**
     * Direction of travel. The reset messages set it, and in loop mode each progress tick copies
     * it from slideway.getModeAB().
     */
    boolean isRunAB = true;
    /**
     * Target of the current segment. It is cleared on every reset and direction change, so the
     * branch conditions test curRunPoint before they touch it.
     */
    ThreeLiandongPoint nextPoint = null;


    /**
     * Filled by setPreCurPoint from the light settings of two neighbouring points: pre is the
     * point being left and cur is the point being reached. The ramp helpers read these fields,
     * including from pool threads.
     */
    private Integer preParameterA = null;
    private Integer preParameterB = null;
    private Integer preParameterC = null;
    private Integer curParameterA = null;
    private Integer curParameterB = null;
    private Integer curParameterC = null;

    private boolean isFirst = true;

    /**
     * Delivered on the main thread, so each case may touch views and the cursor fields without
     * switching threads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceive(final EventBusMessage message) {
        switch (message.getCode()) {


            // Resets for an A->B run: the light list restarts at its first entry and the cursor is
            // set so that the next progress tick targets index 0.
            case EventBusMessage.EVENT_CLICK_AB://复位A点
                forwardLightIndex = 0;
                isFirst = true;

                isRunAB = true;
                curRunPoint = -1;
                nextPoint = null;

                // Needs at least one recorded point; with an empty list, get(0) throws.
                ThreeLiandongPoint pointA = liandongPoints.get(0);
                wendingqi.moveToPoint(pointA.getWeebillPoint());
                Log.e("Liandong", "复位到A点：" + pointA.toString());

                for (ThreeLiandongPoint point : liandongPoints) {
                    Log.e("Liandong", "按键A到B运动" + point.getSlidewayPoint() + " " + point.getWeebillPoint().getxAngle());
                }
                Log.e("Liandong", "-----------");
                break;
            // Resets for a B->A run: the light list is walked from its last entry, and the cursor
            // at size() makes the next tick target the last point.
            case EventBusMessage.EVENT_CLICK_BA://复位B点
                // With an empty light list this becomes -1, and runChangeBA then sends nothing.
                backwardLightIndex = lightarray.size() - 1;

                isRunAB = false;
                curRunPoint = liandongPoints.size();
                nextPoint = null;
                ThreeLiandongPoint pointB = liandongPoints.get(liandongPoints.size() - 1);
                wendingqi.moveToPoint(pointB.getWeebillPoint());
                Log.e("Liandong", "复位到B点：" + pointB.toString());

                for (ThreeLiandongPoint liandongPoint : liandongPoints) {
                    Log.e("Liandong", "按键B到A运动" + liandongPoint.getSlidewayPoint() + " " + liandongPoint.getWeebillPoint().getxAngle());
                }
                Log.e("Liandong", "-----------");
                break;
            // Recording is started on wendingqi, not on the slideway.
            case EventBusMessage.EVENT_LIANDONG_RECORD:
                wendingqi.takeVideo();
                break;
            // Progress tick: each one may trigger at most one light entry, and it starts a new
            // wendingqi move only when the cursor advances.
            case EventBusMessage.EVENT_CONFIRM_C:
                long currTimeStamp = new Date().getTime();

                // In loop mode the slideway reverses by itself. When the direction read here
                // differs from isRunAB, the cursor jumps to the start of the new direction's
                // sequence, and nextPoint is cleared so the first branch of that direction fires.
                if (slideway.isModeLoop()) {
                    boolean isRunAB_2 = slideway.getModeAB() == 1;
                    if (isRunAB && !isRunAB_2) {//A->B转换为B->A
                        curRunPoint = liandongPoints.size();
                        nextPoint = null;
                    } else if (!isRunAB && isRunAB_2) {//B->A转换为A->B
                        curRunPoint = -1;
                        nextPoint = null;
                    }
                    isRunAB = isRunAB_2;
                }

                int progress = Math.round((slideway.getTotalTime() * 10 - slideway.getRunTime()) / 10f);
                // Absolute slide position for the A->B branch: the offset from A plus A itself.
                long currSlPoint = slideway.getPointCurrent() + slideway.getPointA();

                // With fewer than two points no moves are planned, and the tick only records its
                // timestamp.
                if (liandongPoints != null && liandongPoints.size() >= 2) {
                        if (!isRunAB) {//B->A
                        // In B->A the position is computed as point B minus the current offset;
                        // for example, B=10000 with offset 2000 gives 8000.
                        int curSlPoint = (int) (slideway.getPointB() - slideway.getPointCurrent());
                        Log.e("LiandongBA3", "B->A 目标点curSlPoint：" + curSlPoint);
                        runB2ALightOperationAccordingToSlideWay(false, curSlPoint);
                        // Steps back when the cursor is still at size() (just reset or reversed),
                        // or when an earlier point exists and the slide has reached nextPoint,
                        // that is, nextPoint's slide position is at or above curSlPoint.
                        if (curRunPoint > liandongPoints.size() - 1 || (curRunPoint - 1 >= 0 && nextPoint != null && nextPoint.getSlidewayPoint() >= curSlPoint)) {
                            nextPoint = liandongPoints.get(--curRunPoint);
                            long x = curSlPoint - nextPoint.getSlidewayPoint();
                            // Converts the remaining slide distance to milliseconds at the slide's
                            // average speed. With A=0, B=10000, total time 60 and x=2500, the
                            // result is 2500*60*1000/10000 = 15000 ms.
                            long mtime = x * slideway.getTotalTime() * 1000L / (slideway.getPointB() - slideway.getPointA());

                            // A target at or beyond the current position gives zero or negative
                            // time, so no move is sent, but the cursor has still advanced.
                            if (mtime > 0) {
                                ThreeLiandongPoint cpoint = nextPoint.cloneNewInstance();
                                // The x angle is compared with the previous target in this
                                // direction, which is the next higher index. When the difference
                                // exceeds 18000 in magnitude, it is rewritten as (36000 - |ax| +
                                // |prev|) times the sign of prev. For prev 17000 and target
                                // -17000: ax=-34000, so the new x is 19000.
                                if (curRunPoint < liandongPoints.size() - 1) {
                                    ThreeLiandongPoint prePoint = liandongPoints.get(curRunPoint + 1);
                                    int ax = (cpoint.getWeebillPoint().getxAngle() - prePoint.getWeebillPoint().getxAngle());
                                    if (Math.abs(ax) > 18000) {
                                        ax = (36000 - Math.abs(ax) + Math.abs(prePoint.getWeebillPoint().getxAngle())) * ((prePoint.getWeebillPoint().getxAngle()) / (Math.abs(prePoint.getWeebillPoint().getxAngle())));
                                        cpoint.getWeebillPoint().setxAngle(ax);
                                    }
                                }
                                Log.e("Liandong", "B->A 目标点：" + cpoint + "，用时：" + mtime);

                                wendingqi.moveToPoint(cpoint.getWeebillPoint(), (int) mtime);
                            }
                            // Returning here skips the lastRun update below, so lastRun only
                            // records ticks that start no segment.
                            return;
                        }
                    } else {//A->B
                            runB2ALightOperationAccordingToSlideWay(true, currSlPoint);
                        // Advances when the cursor is still -1 (just reset or reversed), or when a
                        // later point exists (curRunPoint+1 is a valid index) and the slide has
                        // reached nextPoint.
                        if (curRunPoint < 0 || (curRunPoint + 2 <= liandongPoints.size() && currSlPoint >= nextPoint.getSlidewayPoint())) {
                            nextPoint = liandongPoints.get(++curRunPoint);
                            long x = nextPoint.getSlidewayPoint() - currSlPoint;
                            // Same timing rule as B->A: with A=0, B=10000, total time 60, a
                            // current position of 1000 and the next point at 3500, x=2500 gives
                            // 15000 ms.
                            long mtime = x * slideway.getTotalTime() * 1000L / (slideway.getPointB() - slideway.getPointA());
                            if (mtime > 0) {
                                // A segment shorter than 2000 ms is skipped when a later point
                                // exists, and that point becomes the target. Time is recomputed
                                // from the current slide position.
                                if (mtime < 2000 && curRunPoint + 1 < liandongPoints.size()) {
                                    // For example, a next point at 1200 from position 1000 gives
                                    // 1200 ms under the figures above, so the point after it
                                    // becomes the target.
                                    nextPoint = liandongPoints.get(++curRunPoint);
                                    x = nextPoint.getSlidewayPoint() - currSlPoint;
                                    mtime = x * slideway.getTotalTime() * 1000L / (slideway.getPointB() - slideway.getPointA());
                                }
                                ThreeLiandongPoint cpoint = nextPoint.cloneNewInstance();
                                // The wrap check runs only from the second point on, against the
                                // point before it in A->B order. The change is applied to the
                                // object from cloneNewInstance, not to nextPoint.
                                if (curRunPoint >= 1) {
                                    ThreeLiandongPoint prePoint = liandongPoints.get(curRunPoint - 1);
                                    int ax = (cpoint.getWeebillPoint().getxAngle() - prePoint.getWeebillPoint().getxAngle());
                                    if (Math.abs(ax) > 18000) {
                                        ax = (36000 - Math.abs(ax) + Math.abs(prePoint.getWeebillPoint().getxAngle())) * ((prePoint.getWeebillPoint().getxAngle()) / (Math.abs(prePoint.getWeebillPoint().getxAngle())));
                                        cpoint.getWeebillPoint().setxAngle(ax);
                                    }
                                }
                                Log.e("Liandong", "A->B 目标点：" + cpoint + "，用时：" + mtime);
                                wendingqi.moveToPoint(cpoint.getWeebillPoint(), (int) mtime);
                            }
                            return;
                        }
                    }
                }

                // Timestamp of the latest tick that did not start a new segment.
                lastRun = currTimeStamp;
                break;
            case EventBusMessage.EVENT_CONNECT_STATE_CHANGE:
                // Connection states: 1 or 4 closes the progress dialog, 0 and 3 show their own
                // reconnect messages, and any other value leaves the dialog as it is.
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

    /**
     * Static, so these light modes keep their values across instances of this activity.
     */
    private static Integer preMode = null;
    private static Integer curMode = null;

    /**
     * The three ramp lists are filled on the calling thread and drained by pool tasks, which clear
     * them in finally so that the next ramp starts empty.
     */
    private ArrayList<Integer> preParameterBs = new ArrayList<>();//A点的b参数集合
    private ArrayList<Integer> curParameterBs = new ArrayList<>();//B点的b参数集合
    private ArrayList<Integer> lightCs = new ArrayList<>();//连续的灯光亮度集合
    /**
     * Loads the pre fields from point nextPoint and the cur fields from the neighbour in the
     * direction of travel. At either end of the list the same point is used for both, so pre
     * equals cur.
     */
    private void setPreCurPoint(boolean isRunAB, int nextPoint) {
        preMode = liandongPoints.get(nextPoint).getThreeLightPoint().getModel();
        preParameterA = liandongPoints.get(nextPoint).getThreeLightPoint().getA();
        preParameterB = liandongPoints.get(nextPoint).getThreeLightPoint().getB();
        preParameterC = liandongPoints.get(nextPoint).getThreeLightPoint().getLight();
        if (isRunAB) {
            if (nextPoint < liandongPoints.size() - 1) {
                int i = nextPoint + 1;
                setPreCurPoint(i);
                Log.d("LiandongAB3", "setPreCurPoint: " + i);
            } else if (nextPoint == liandongPoints.size() - 1) {
                setPreCurPoint(nextPoint);
                Log.d("LiandongAB3", "setPreCurPoint: " + (nextPoint + 1));
            }
        } else {
            if (nextPoint > 0) {
                setPreCurPoint(nextPoint - 1);
            } else {
                setPreCurPoint(nextPoint);
            }
        }
    }

    /**
     * Index of the last point jumped to by on1Point to on4Point; -1 until the first jump.
     */
    private int selectedPointIndex = -1;

    /**
     * Loads only the cur fields from the given point's light settings.
     */
    private void setPreCurPoint(int nextPoint) {
        curMode = liandongPoints.get(nextPoint).getThreeLightPoint().getModel();
        curParameterA = liandongPoints.get(nextPoint).getThreeLightPoint().getA();
        curParameterB = liandongPoints.get(nextPoint).getThreeLightPoint().getB();
        curParameterC = liandongPoints.get(nextPoint).getThreeLightPoint().getLight();
    }

    //根据点来发送数据
    private void lightSendData(int nextPoint) {

        // Runs only for point indices 0 and 1. setPreCurPoint must run first; otherwise curMode is
        // null, and the exception this causes is caught and logged. Equal modes go to alikeMode2,
        // different ones to different2.
        if (nextPoint == 0 || nextPoint == 1) {
            try {
                if (curMode.equals(preMode)) {
                    alikeMode2();
                } else {
                    different2();
                }
            } catch (Exception e) {
                Log.d("LiandongAB3", "lightSendData: 出v错了");
            }
        }
    }

    //相同
    private void alikeMode2() {
        // Fades from the pre light setting to the cur one when both use the same mode. Only modes
        // 0 and 1 are handled, and nothing happens when the B parameters are already equal.
        try {
            if (curMode == 0 || curMode == 1) {
                if (curParameterB.equals(preParameterB)) {
                } else {
                    if (curMode == 0) {
                        // Mode 0 uses 33 steps of 3 and keeps only positive values. For preB=50
                        // the list is 2, 5, … 47, which is played in reverse below as a ramp down
                        // from just under 50.
                        for (int i = 33; i > 0; i--) {
                            if (preParameterB - 3 * i > 0) {
                                preParameterBs.add((preParameterB - 3 * i));
                            }
                            if (curParameterB - 3 * i > 0) {
                                curParameterBs.add((curParameterB - 3 * i));
                            }
                        }
                    } else {
                        // Mode 1 uses 20 steps of 1; for preB=10 the list is 1 … 9.
                        for (int i = 20; i > 0; i--) {
                            if (preParameterB - 1 * i > 0) {
                                preParameterBs.add((preParameterB - 1 * i));
                            }

                            if (curParameterB - 1 * i > 0) {
                                curParameterBs.add((curParameterB - 1 * i));
                            }
                        }
                    }

                    // 这个时候A点的B集合，B点的B集合就准备好了，只需要添加亮度的集合  这里做的是过渡列的亮度变化
                    for (int i = 0; i < 33; i++) {
                        // Builds the brightness ramp in steps of 3 toward curC, stopping before
                        // curC is reached. For preC=10 and curC=20 this gives 10, 13, 16, 19, and
                        // curC is appended below. When the two are equal, the list ends up holding
                        // only curC.
                        if (preParameterC < curParameterC) {
                            if (preParameterC + 3 * i < curParameterC) {
                                lightCs.add(preParameterC + 3 * i);
                            }
                        } else if (preParameterC > curParameterC) {
                            if (preParameterC - 3 * i > curParameterC) {
                                lightCs.add(preParameterC - 3 * i);
                            }
                        }
                    }

                    // The cur ramp starts at 0 and ends exactly at curB. For curB=20 the values
                    // sent are 0, 2, 5, … 17, 20.
                    curParameterBs.add(0, 0); //把0添进去
                    curParameterBs.add(curParameterB); // 把B点的b参数添进去
                    lightCs.add(curParameterC);// 加进去不能少了
                    Log.d("LiandongAB3", "alikeMode--preB: " + preParameterBs);
                    Log.d("LiandongAB3", "alikeMode--curB: " + curParameterBs);
                    Log.d("LiandongAB3", "alikeMode--lightCs: " + lightCs);

                    // Runs on a pool thread so that the 45 ms pauses do not block the main thread:
                    // first the pre ramp descending, then the cur ramp ascending, all with
                    // mode-specific values.
                    ThreadPoolManager.getNormalThreadPoolProxy().execute(() -> {

                        try {
                            for (int i = preParameterBs.size() - 1; i >= 0; i--) {
                                Thread.sleep(45);
                                sendLightData(preMode, preParameterA, preParameterBs.get(i));
                            }
                            for (int i = 0; i < curParameterBs.size(); i++) {
                                Thread.sleep(45);
                                sendLightData(curMode, curParameterA, curParameterBs.get(i));
                            }
                        } catch (Exception e) {
                            Log.d("LiandongAB3", "run: 出错了");
                            preParameterBs.clear();
                            curParameterBs.clear();
                        } finally {
                            // The lists are cleared whether the loops finish or throw, and the
                            // final cur setting is sent once after them.
                            preParameterBs.clear();
                            curParameterBs.clear();
                            Log.d("LiandongAB3", "alikeMode--preB: " + preParameterBs);
                            Log.d("LiandongAB3", "alikeMode--curB: " + curParameterBs);

                            try {
                                Thread.sleep(45);
                                sendLightData(curMode, curParameterA, curParameterB); // 运动到B位置

                                Thread.sleep(45);
                                /*----------------------这里是 --> A点参数变B点的过程  但只变亮度-------------------------*/
                                ThreadPoolManager.getNormalThreadPoolProxy().execute(() -> {
                                    // Brightness is sent only after the B ramp, by a second task
                                    // submitted from the first, so the two ramps never interleave;
                                    // mode 3 in sendLightData changes brightness only.
                                    try {
                                        for (int i = 0; i < lightCs.size(); i++) {
                                            Thread.sleep(45);
                                            sendLightData(3, curParameterA, lightCs.get(i));
                                        }
                                    } catch (Exception e) {
                                        Log.d("LiandongAB3", "run:...lightCs.... 出错了");
                                        lightCs.clear();
                                    } finally {
                                        lightCs.clear();
                                        Log.d("LiandongAB3", "alikeMode--lightCs: " + lightCs);
                                        try {
                                            Thread.sleep(45);
                                            // Ends on the exact target brightness, because the
                                            // ramp list may stop short of it.
                                            sendLightData(3, curParameterA, curParameterC); // 运动到B点的亮度
                                        } catch (Exception e) {
                                            Log.d("LiandongAB3", "run: --curB-- 出错了");
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                Log.d("LiandongAB3", "run: --curB33-- 出错了");
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            Log.d("LiandongAB3", "alike出错了");
        }
    }


    //不同
    private void different2() {
        // Works like alikeMode2 but without the equal-B check, so the B ramp runs even when both
        // points share the same B value. Only modes 0 and 1 produce output.
        try {
            if (curMode == 0 || curMode == 1) {
                if (curMode == 0) {
                    for (int i = 33; i > 0; i--) {
                        if (preParameterB - 3 * i > 0) {
                            preParameterBs.add((preParameterB - 3 * i));
                        }
                        if (curParameterB - 3 * i > 0) {
                            curParameterBs.add((curParameterB - 3 * i));
                        }
                    }
                } else {
                    for (int i = 20; i > 0; i--) {
                        if (preParameterB - 1 * i > 0) {
                            preParameterBs.add((preParameterB - 1 * i));
                        }

                        if (curParameterB - 1 * i > 0) {
                            curParameterBs.add((curParameterB - 1 * i));
                        }
                    }
                }

                // 这个时候A点的B集合，B点的B集合就准备好了，只需要添加亮度的集合
                for (int i = 0; i < 33; i++) {
                    if (preParameterC < curParameterC) {
                        if (preParameterC + 3 * i < curParameterC) {
                            lightCs.add(preParameterC + 3 * i);
                        }
                    } else if (preParameterC > curParameterC) {
                        if (preParameterC - 3 * i > curParameterC) {
                            lightCs.add(preParameterC - 3 * i);
                        }
                    }
                }

                // As in alikeMode2, the cur ramp is framed by 0 at the front and the exact curB at
                // the end, and curC closes the brightness ramp.
                curParameterBs.add(0, 0);
                curParameterBs.add(curParameterB);
                lightCs.add(curParameterC);
                Log.d("ThreeLiandongAB", "different2--preB: " + preParameterBs);
                Log.d("ThreeLiandongAB", "different2--curB: " + curParameterBs);
                Log.d("ThreeLiandongAB", "different2--lightCs: " + lightCs);
                // The pre and cur ramps are played on a pool thread with 45 ms pauses, then the
                // final B value is sent, then a second task plays the brightness ramp.
                ThreadPoolManager.getNormalThreadPoolProxy().execute(() -> {

                    try {
                        for (int i = preParameterBs.size() - 1; i >= 0; i--) {
                            Thread.sleep(45);
                            sendLightData(preMode, preParameterA, preParameterBs.get(i));
                        }
                        for (int i = 0; i < curParameterBs.size(); i++) {
                            Thread.sleep(45);
                            sendLightData(curMode, curParameterA, curParameterBs.get(i));
                        }
                    } catch (Exception e) {
                        Log.d("ThreeLiandongAB", "run1: different....出错了");
                        preParameterBs.clear();
                        curParameterBs.clear();
                    } finally {
                        preParameterBs.clear();
                        curParameterBs.clear();
                        Log.d("ThreeLiandongAB", "different2--preB: " + preParameterBs);
                        Log.d("ThreeLiandongAB", "different2--curB: " + curParameterBs);
                        try {
                            Thread.sleep(45);
                            sendLightData(curMode, curParameterA, curParameterB);
                            Thread.sleep(45);

                            ThreadPoolManager.getNormalThreadPoolProxy().execute(() -> {
                                try {
                                    for (int i = 0; i < lightCs.size(); i++) {
                                        Thread.sleep(45);
                                        sendLightData(3, curParameterA, lightCs.get(i));
                                    }
                                } catch (Exception e) {
                                    Log.d("ThreeLiandongAB", "run2: different....出错了");
                                    lightCs.clear();
                                } finally {
                                    lightCs.clear();
                                    Log.d("ThreeLiandongAB", "different2--lightCs: " + lightCs);
                                    try {
                                        Thread.sleep(45);
                                        sendLightData(3, curParameterA, curParameterC);
                                    } catch (Exception e) {
                                        Log.d("ThreeLiandongAB", "run2: different..curParameterC..出错了");
                                    }
                                }
                            });
                        } catch (Exception e) {
                            Log.d("ThreeLiandongAB", "run2: different..curParameterB..出错了");
                        }
                    }
                });
            }
        } catch (Exception e) {
            Log.d("ThreeLiandong", "run22: different....出错了");
        }
    }


    /**
     * description: 发送灯光信息
     */
    private void sendLightData(int mode, int first, int second) {
        // Maps a mode and two values onto mLight and sends them in one call.
        Log.d("LiandongAB3", "sendLightData的参数: " + mode + "\t" + first + "\t" + second);
        // Mode 0 sends hue and saturation as HSI, mode 1 sends colour temperature and compensation
        // as CCT, and mode 3 sends only the brightness in second. Any other mode sends nothing.
        switch (mode) {
            case 0:
                mLight.setColorHue(first);          //设置色相
                mLight.setColorSaturation(second);  //设置饱和度
                mLight.sendHSIModel(true);
                break;
            case 1:
                mLight.setColorTemperature(first);   //设置色温
                mLight.setColorCompensate(second);   //设置补偿
                mLight.sendCCTModel(true);
                break;
            case 3:
                mLight.sendLight(true, second);
                break;
        }
    }



    /**
     * Timestamp in milliseconds, written by the progress handler.
     */
    long lastRun = 0;

    /**
     * Plays the forward light list. It sends at most one entry per call, so if the slide passes
     * two curPoint values within one tick, the second entry goes out on the following tick.
     */
    private void runChangeAb(long currentPoint) {
        Log.e("abc", "curslidePoint==" + currentPoint);
        // The bounds check comes first, so getJSONObject is never called past the end; the
        // assignment to mpoint inside the condition keeps that entry for the sends below.
        if (forwardLightIndex < lightarray.size() && currentPoint >= (mpoint = lightarray.getJSONObject(forwardLightIndex)).getIntValue("curPoint")) {
            Log.e("abc", "发送一次数值");
            // In these JSON entries, mode 0 selects CCT and anything else selects HSI;
            // firstprepoty and secondprepoty are routed differently in each case.
            if (lightarray.getJSONObject(forwardLightIndex).getIntValue("mode") == 0) {
                // 色温
                mLight.setColorCompensate(mpoint.getIntValue("firstprepoty"));
                mLight.setColorTemperature(mpoint.getIntValue("secondprepoty"));
                mLight.setColorLight(mpoint.getIntValue("light"));
                mLight.sendCCTModel(false);
            } else {
                //HSI
                mLight.setColorHue(mpoint.getIntValue("firstprepoty"));     //设置色相
                mLight.setColorSaturation(mpoint.getIntValue("secondprepoty"));          //设置饱和度
                mLight.setColorLight(mpoint.getIntValue("light"));    //设置灯光亮度
                mLight.sendHSIModel(false);
            }
            // Moving the index on means each entry is sent once per run, until EVENT_CLICK_AB
            // resets it.
            forwardLightIndex++;
        }
    }

    /**
     * Mirror of runChangeAb for the B->A direction: it walks the list from its end and fires when
     * the position drops to or below an entry's curPoint.
     */
    private void runChangeBA(long currentPoint) {
        Log.e("abc", "curslidePoint-==" + currentPoint);
        // The index check comes first, so a list walked back to -1 is never indexed.
        if (backwardLightIndex >= 0 && currentPoint <= (mpoint = lightarray.getJSONObject(backwardLightIndex)).getIntValue("curPoint")) {
            Log.e("abc", "发送一次数值");
            if (lightarray.getJSONObject(backwardLightIndex).getIntValue("mode") == 0) {
                // 色温
                mLight.setColorCompensate(mpoint.getIntValue("firstprepoty"));
                mLight.setColorTemperature(mpoint.getIntValue("secondprepoty"));
                mLight.setColorLight(mpoint.getIntValue("light"));
                mLight.sendCCTModel(false);
            } else {
                //HSI
                mLight.setColorHue(mpoint.getIntValue("firstprepoty"));     //设置色相
                mLight.setColorSaturation(mpoint.getIntValue("secondprepoty"));          //设置饱和度
                mLight.setColorLight(mpoint.getIntValue("light"));    //设置灯光亮度
                mLight.sendHSIModel(false);
            }
            // Each entry is sent once per run, until EVENT_CLICK_BA resets the index.
            backwardLightIndex--;
        }
    }

    /**
     * Called on every progress tick for both directions, before the point tracking in
     * onMessageReceive.
     */
    private void runB2ALightOperationAccordingToSlideWay(boolean isAtoB, long currentPoint) {
        Log.e("abc","point=="+slideway.getPointCurrent());

        // A->B uses the raw slide offset. B->A uses B - A - offset; for example, A=1000, B=9000
        // and offset 2000 give 6000, which fires an entry with curPoint 6500.
        if (isAtoB) {
            runChangeAb(slideway.getPointCurrent());
        } else {
            // B->A 时按从B点起的距离计算
            runChangeBA(slideway.getPointB() - slideway.getPointA() - slideway.getPointCurrent());
        }

    }

    // endregion


    // region ui

    public void onBackClick(View view) {
        this.onBackPressed();
    }

    public void onTakeClick(View view) {
        // Mode 3 is set before switching activities, and onDestroy leaves it for the delay screen.
        toDelay = true;
        slideway.changeMode(3);
        startActivity(new Intent(this, ThreeLiandongDelayActivityTest.class));
        this.finish();
        // Passing 0 for both animations switches to the delay screen with no transition.
        this.overridePendingTransition(0, 0);
    }

    /**
     * Toggles the menu between visible and gone.
     */
    public void onMoreClick(View view) {
        if (menuLayout.getVisibility() == View.VISIBLE)
            menuLayout.setVisibility(View.GONE);
        else
            menuLayout.setVisibility(View.VISIBLE);
    }

    public void onMyDeviceClick(View view) {
        // Toggling closes the menu that was open, and the activity is then finished.
        onMoreClick(null);
        finish();
    }

    /**
     * Jumps to point 1 over 1000 ms. When the previous jump went to another point, the x angle is
     * unwrapped against that point with the same rule as the run, and the result is placed in a
     * new ThreeLiandongPoint so the stored list is left untouched.
     */
    public void on1Point(View v) {
        ThreeLiandongPoint sKnifePoint = liandongPoints.get(0);

        // No previous jump, or a jump to this same point, leaves the angle unchanged.
        if (selectedPointIndex <= 0) {
            selectedPointIndex = 0;
        } else {
            ThreeLiandongPoint sKnifePointStart = liandongPoints.get(selectedPointIndex);
            selectedPointIndex = 0;
            int ax = (sKnifePoint.getWeebillPoint().getxAngle() - sKnifePointStart.getWeebillPoint().getxAngle());
            if (Math.abs(ax) > 18000) {
                ax = (36000 - Math.abs(ax) + Math.abs(sKnifePointStart.getWeebillPoint().getxAngle())) * ((sKnifePointStart.getWeebillPoint().getxAngle()) / (Math.abs(sKnifePointStart.getWeebillPoint().getxAngle())));
                // The unwrapped x keeps the original y and z angles, slide position and light
                // settings.
                sKnifePoint = new ThreeLiandongPoint(sKnifePoint.getSlidewayPoint(), new WeebillPoint(ax, sKnifePoint.getWeebillPoint().getyAngle(), sKnifePoint.getWeebillPoint().getzAngle()), sKnifePoint.getThreeLightPoint());
            }

        }

        Log.e("liandong", "运动到点1：" + sKnifePoint.getSlidewayPoint() + ", " + sKnifePoint.getWeebillPoint().getxAngle());
        wendingqi.moveToPoint(sKnifePoint.getWeebillPoint(), 1000);
    }

    /**
     * Same as on1Point for index 1; the list must hold at least two points.
     */
    public void on2Point(View v) {
        ThreeLiandongPoint sKnifePoint = liandongPoints.get(1);
        if (selectedPointIndex < 0 || selectedPointIndex == 1) {
            selectedPointIndex = 1;
        } else {
            ThreeLiandongPoint sKnifePointStart = liandongPoints.get(selectedPointIndex);
            selectedPointIndex = 1;
            int ax = (sKnifePoint.getWeebillPoint().getxAngle() - sKnifePointStart.getWeebillPoint().getxAngle());
            if (Math.abs(ax) > 18000) {
                ax = (36000 - Math.abs(ax) + Math.abs(sKnifePointStart.getWeebillPoint().getxAngle())) * ((sKnifePointStart.getWeebillPoint().getxAngle()) / (Math.abs(sKnifePointStart.getWeebillPoint().getxAngle())));
                sKnifePoint = new ThreeLiandongPoint(sKnifePoint.getSlidewayPoint(), new WeebillPoint(ax, sKnifePoint.getWeebillPoint().getyAngle(), sKnifePoint.getWeebillPoint().getzAngle()), sKnifePoint.getThreeLightPoint());
            }

        }

        Log.e("liandong", "运动到点2：" + sKnifePoint.getSlidewayPoint() + ", " + sKnifePoint.getWeebillPoint().getxAngle());
        wendingqi.moveToPoint(sKnifePoint.getWeebillPoint(), 1000);
    }

    /**
     * Same as on1Point for index 2; the list must hold at least three points.
     */
    public void on3Point(View v) {
        ThreeLiandongPoint sKnifePoint = liandongPoints.get(2);
        if (selectedPointIndex < 0 || selectedPointIndex == 2) {
            selectedPointIndex = 2;
        } else {
            ThreeLiandongPoint sKnifePointStart = liandongPoints.get(selectedPointIndex);
            selectedPointIndex = 2;
            int ax = (sKnifePoint.getWeebillPoint().getxAngle() - sKnifePointStart.getWeebillPoint().getxAngle());
            if (Math.abs(ax) > 18000) {
                ax = (36000 - Math.abs(ax) + Math.abs(sKnifePointStart.getWeebillPoint().getxAngle())) * ((sKnifePointStart.getWeebillPoint().getxAngle()) / (Math.abs(sKnifePointStart.getWeebillPoint().getxAngle())));
                sKnifePoint = new ThreeLiandongPoint(sKnifePoint.getSlidewayPoint(), new WeebillPoint(ax, sKnifePoint.getWeebillPoint().getyAngle(), sKnifePoint.getWeebillPoint().getzAngle()), sKnifePoint.getThreeLightPoint());
            }

        }

        Log.e("liandong", "运动到点3：" + sKnifePoint.getSlidewayPoint() + ", " + sKnifePoint.getWeebillPoint().getxAngle());
        wendingqi.moveToPoint(sKnifePoint.getWeebillPoint(), 1000);
    }

    /**
     * Same as on1Point for index 3; the list must hold at least four points.
     */
    public void on4Point(View v) {
        ThreeLiandongPoint sKnifePoint = liandongPoints.get(3);
        if (selectedPointIndex < 0 || selectedPointIndex == 3) {
            selectedPointIndex = 3;
        } else {
            ThreeLiandongPoint sKnifePointStart = liandongPoints.get(selectedPointIndex);
            selectedPointIndex = 3;
            int ax = (sKnifePoint.getWeebillPoint().getxAngle() - sKnifePointStart.getWeebillPoint().getxAngle());
            if (Math.abs(ax) > 18000) {
                ax = (36000 - Math.abs(ax) + Math.abs(sKnifePointStart.getWeebillPoint().getxAngle())) * ((sKnifePointStart.getWeebillPoint().getxAngle()) / (Math.abs(sKnifePointStart.getWeebillPoint().getxAngle())));
                sKnifePoint = new ThreeLiandongPoint(sKnifePoint.getSlidewayPoint(), new WeebillPoint(ax, sKnifePoint.getWeebillPoint().getyAngle(), sKnifePoint.getWeebillPoint().getzAngle()), sKnifePoint.getThreeLightPoint());
            }

        }

        Log.e("liandong", "运动到点4：" + sKnifePoint.getSlidewayPoint() + ", " + sKnifePoint.getWeebillPoint().getxAngle());
        wendingqi.moveToPoint(sKnifePoint.getWeebillPoint(), 1000);
    }

    /**
     * Builds a text form of all points and shows it as a QR code with a logo in the middle.
     */
    public void onShareClickVideo(View v) {
        if (liandongPoints == null) {
            return;
        }
        // Each point becomes seven comma-separated integers (x, y and z angles, slide position,
        // light mode, A, B), followed by a space, so the text ends with a trailing space; an empty
        // list gives empty text.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < liandongPoints.size(); i++) {
            ThreeLiandongPoint sKnifePoint = liandongPoints.get(i);
            int wx = sKnifePoint.getWeebillPoint().getxAngle();
            int wy = sKnifePoint.getWeebillPoint().getyAngle();
            int wz = sKnifePoint.getWeebillPoint().getzAngle();
            int slide = (int) sKnifePoint.getSlidewayPoint();
            int mode = sKnifePoint.getThreeLightPoint().getModel();
            int la = sKnifePoint.getThreeLightPoint().getA();
            int lb = sKnifePoint.getThreeLightPoint().getB();

            ArrayList<String> str = new ArrayList<>();
            str.add(wx + "");
            str.add(wy + "");
            str.add(wz + "");
            str.add(slide + "");
            str.add(mode + "");
            str.add(la + "");
            str.add(lb + "");
            sb.append(String.join(",", str));
            sb.append(" ");
        }

        Bitmap bmp = ((BitmapDrawable) getResources().getDrawable(R.mipmap.icon_qrlogo)).getBitmap();
        // The text's bytes in the platform default charset are turned into a string by
        // ByteUtils.byteToString and appended to a fixed share prefix before the dialog is shown.
        DialogUtil.qrcodeDialog(this, "www.slider-share.example?data=" + ByteUtils.byteToString(sb.toString().getBytes()), bmp).show();

    }

    // endregion

}

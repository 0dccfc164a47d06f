/*
 * Coordinates two motion devices, holder and hdse, on a screen whose non-swiping pager has a video
 * page and a delay page. onCreate reads two stored point lists and turns each into a travel
 * distance and a direction flag. It also builds a speed-to-time table for each device, which
 * speedChange2 and getHDSESpeed use to pick a holder speed and an hdse speed with the closest
 * travel times. Device and fragment events arrive on the main thread in messageReceive, which
 * branches on mCurrentPosition and uses the shared flags holderArrive and hdseArrive so that a
 * follow-up step starts only after both devices have reported. Command sequences for the devices
 * run on a pool thread with short sleeps between them, while timed follow-ups are posted through a
 * Handler on the main thread.
 */
package com.solvidex.yconion.activity.Hdse;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solvidex.base.BaseActivity;
import com.solvidex.manager.ActivityManager;
import com.solvidex.manager.ThreadPoolManager;
import com.solvidex.manager.ToastManager;
import com.solvidex.view.MyRadioGroup;
import com.solvidex.view.NoScrollViewPager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.activity.Hdse.fragment.DelayTakeFragmentHDSE;
import com.solvidex.yconion.activity.Hdse.fragment.VideoFragmentHDSE;
import com.solvidex.yconion.activity.MainActivity;
import com.solvidex.yconion.adapter.MyFragmentPagerAdapter;
import com.solvidex.yconion.manager.LiandongManager;
import com.solvidex.yconion.model.DelayBean;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.HDSE;
import com.solvidex.yconion.model.HolderV2;
import com.solvidex.yconion.mvp_view.ControllerHolderView;
import com.solvidex.yconion.myModel.interfase.Holder.GetStatusCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.PauseCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.SetParameterCallBack;
import com.solvidex.yconion.presenter.ControllerHolderPresenter;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.utils.HolderUtil;
import com.solvidex.yconion.utils.SPUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Clicks and tab changes are not handled here; they go to the presenter, which is attached in
 * onCreate with this activity as its view.
 */
public class LianDongControllerHDSEV2Activity extends BaseActivity implements ControllerHolderView, View.OnClickListener, MyRadioGroup.OnCheckedChangeListener {
    @BindView(R.id.back_btn)
    ImageButton back_btn;
    @BindView(R.id.title_txt)
    TextView title_txt;
    @BindView(R.id.rb_tab_video)
    RadioButton rb_tab_video;
    @BindView(R.id.rb_tab_delay)
    RadioButton rb_tab_delay;
    @BindView(R.id.rg_main_tab)
    MyRadioGroup rg_main_tab;
    @BindView(R.id.main_pagerview)
    NoScrollViewPager mViewpager;
    /**
     * Index of the visible page: 1 is the delay page and any other value is treated as video. It
     * starts from the "showpage" extra and decides the branch taken in nearly every event handler
     * and in both refresh methods.
     */
    private int mCurrentPosition = 0;
    private Dialog progressDialog;

    private HolderV2 holder;
    private HDSE hdse;
    private ControllerHolderPresenter presenter;
    private VideoFragmentHDSE videoFragmentHDSE;
    private DelayTakeFragmentHDSE delayTakeFragmentHDSE;
    /**
     * Parsed stored point lists. Only the integer "x" of each entry is used, and only the first
     * two entries matter.
     */
    private JSONArray array,array2;
    /**
     * angle is the absolute x difference between the first two hdse points and angle4 is the same
     * difference with its sign; angle2 and angle3 are the holder equivalents. For example, x
     * values 100 then 40 give angle 60 and angle4 -60.
     */
    private int angle,angle2,angle3,angle4;
    private int holderPoint;
    /**
     * A flag is true when the second point's x is not greater than the first: isSaojing for the
     * holder list, isSaojing2 for the hdse list. With 100 then 40, isSaojing2 becomes true.
     */
    private boolean isSaojing, isSaojing2;
    /**
     * Set false at the end of each refresh. Until then, videoClick and takeClick ignore tab
     * clicks, so the page picked in initData cannot start a second mode switch.
     */
    private boolean isfirst = true;
    private String curVersion;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The fragments are created only in initData. If onCreate returned early because a device
        // was missing, they are null, and EventBus was never registered, so there is nothing to
        // tear down.
        if (videoFragmentHDSE == null) {
            return;
        }
        // Removes the fragments' pending callbacks so timed UI work does not run against a
        // destroyed screen.
        videoFragmentHDSE.removeCallbacks();
        delayTakeFragmentHDSE.removeCallbacks();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Order matters. initHDSE loads the stored point lists, and initHDSEData turns them into
     * angle..angle4. The two speed tables are built from angle and angle2 before initData hands
     * those values to the fragments, because in video mode the pool task started by initData
     * through refreshActionButton reads both tables after a 300 ms sleep.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);   //常亮
        presenter = new ControllerHolderPresenter();
        presenter.attachView(this);
        // initHDSE calls finish when a device is missing. The check below then skips the rest of
        // setup, all of which dereferences both devices.
        initHDSE();
        if (isFinishing()) {
            return;
        }
        initHDSEData();
        initView();
        // Both tables must exist before initData runs, because the video-page refresh it starts
        // calls speedChange2, which reads both of them.
        initHolderSpeedTime();
        initHdseSpeedTime();
        initData();
        // Registration waits until both fragments exist, because messageReceive dereferences them
        // for almost every event code.
        EventBus.getDefault().register(this);
        curVersion = hdse.getFirmWare();
    }
    private Context mContext;

    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_controller_holder;
    }

    /**
     * Loads the shared device objects and the two stored point lists. It does not validate the
     * lists; initHDSEData catches what goes wrong with them.
     */
    private void initHDSE() {
        mContext = this;
        Log.e("initHolder", "mac" + getIntent().getStringExtra("hdse"));
        // The screen closes when either device is missing.
        hdse = LiandongManager.getInstance().getHdse();
        holder = LiandongManager.getInstance().getHolderV2();
        if (hdse == null || holder == null) {
            finish();
            ToastManager.show(this, getResources().getString(R.string.toast_getfail));
        }
        Log.e("abc", "jsonholdlist --- 云台 " + SPUtils.getString(this, "jsonholdlist"));
        // The list under key "jsonholdlist2" feeds the hdse values (angle, angle4, isSaojing2),
        // and the list under "jsonholdlist" feeds the holder values (angle2, angle3, isSaojing).
        array = JSONArray.parseArray(SPUtils.getString(this, "jsonholdlist2"));
        array2 = JSONArray.parseArray(SPUtils.getString(this, "jsonholdlist"));
        Log.e("abc", "jsonholdlist2 --- 滑轨" + array);
    }

    private void initView() {
        back_btn.setOnClickListener(this);
        rb_tab_delay.setOnClickListener(this);
        rb_tab_video.setOnClickListener(this);
        rg_main_tab.setOnCheckedChangeListener(this);
    }

    private void initData() {
        // A "showpage" value of 1 selects the delay tab; a missing extra defaults to 0, which
        // selects video.
        mCurrentPosition = getIntent().getIntExtra("showpage", 0);
        if (mCurrentPosition == 1) {
            rg_main_tab.check(R.id.rb_tab_delay);
        } else {
            rg_main_tab.check(R.id.rb_tab_video);
        }

        videoFragmentHDSE = new VideoFragmentHDSE();
        delayTakeFragmentHDSE = new DelayTakeFragmentHDSE();
        videoFragmentHDSE.setHDSE(hdse);
        delayTakeFragmentHDSE.setHDSE(hdse);

        // Both fragments get the absolute hdse distance angle. For its second value, the video
        // fragment gets the absolute holder distance angle2 and the delay fragment gets the signed
        // hdse difference angle4.
        videoFragmentHDSE.setAngle(angle);
        delayTakeFragmentHDSE.setAngle(angle);
        videoFragmentHDSE.setAngle2(angle2);
        delayTakeFragmentHDSE.setAngle2(angle4);

        // The fragments receive the negation of isSaojing2, so they see true when the second hdse
        // point lies at a larger x than the first.
        videoFragmentHDSE.setIsSaojing(!isSaojing2);
        delayTakeFragmentHDSE.setIsSaojing(!isSaojing2);

        // An hdse whose type string is "1003" turns setLianDong off in both fragments; any other
        // type turns it on. A null type would throw here.
        if (hdse.getType().equals("1003")) {
            videoFragmentHDSE.setLianDong(false);
            delayTakeFragmentHDSE.setLianDong(false);
        } else {
            videoFragmentHDSE.setLianDong(true);
            delayTakeFragmentHDSE.setLianDong(true);
        }

        List<Fragment> mFragments = new ArrayList<>();
        mFragments.add(videoFragmentHDSE);
        mFragments.add(delayTakeFragmentHDSE);
        MyFragmentPagerAdapter mFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragments);
        //给ViewPager设置适配器
        mViewpager.setAdapter(mFragmentPagerAdapter);
        // A limit of 2 keeps both pages alive. messageReceive and the refresh methods call into
        // whichever fragment matches mCurrentPosition, and sometimes into the other one.
        mViewpager.setOffscreenPageLimit(2);
        // false switches to the initial page without a scroll animation.
        mViewpager.setCurrentItem(mCurrentPosition, false);
        // Sends the initial mode, loop and parameter or speed commands for the selected page on a
        // pool thread; see refreshActionButton.
        refreshActionButton();
    }
    private boolean a2b;

    /**
     * Copies only "x" from each stored entry into baList and baList2, then compares the first two
     * points of each list. If either list is null or has fewer than two points, an exception is
     * thrown; the catch then disconnects both devices and opens MainActivity. This activity is not
     * finished, and any angles not reached keep their default 0.
     */
    private void initHDSEData() {
        try {
            for (int i = 0; i < array.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("x", array.getJSONObject(i).getIntValue("x"));

                baList.add(jsonObject);
                Log.e("abc", "blist---LENGHT----" + baList.size());
            }
            // The first entry is kept in mpoint (mpoint2 for the holder list) and the second is
            // read locally. Entries after the second are copied but not used.
            mpoint = baList.getJSONObject(0);
            JSONObject point2 = baList.getJSONObject(1);
            angle = Math.abs(point2.getIntValue("x") - mpoint.getIntValue("x"));
            angle4 = point2.getIntValue("x") - mpoint.getIntValue("x");
            Log.e("HolderLinageUtil", "yidong=====" + angle);
            //判断斜推滑轨方向是扫荆还是摇荆
            if (point2.getIntValue("x") > mpoint.getIntValue("x")) {
                isSaojing2 = false;
            } else {
                isSaojing2 = true;
            }

            for (int j = 0; j < array2.size(); j++) {
                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("x", array2.getJSONObject(j).getIntValue("x"));

                baList2.add(jsonObject2);

                Log.e("ControllerHolder2", "blist---LENGHT----" + baList2.size());
            }

            // Holder-list counterpart of the block above. Example: x values 500 then 8500 give
            // angle2 8000, angle3 8000 and isSaojing false.
            mpoint2 = baList2.getJSONObject(0);
            JSONObject point3 = baList2.getJSONObject(1);
            Log.e("ControllerHolder2", "point2=====" + point3.getIntValue("x"));
            Log.e("ControllerHolder2", "point2=====" + mpoint2.getIntValue("x"));
            angle2 = Math.abs(point3.getIntValue("x") - mpoint2.getIntValue("x"));
            angle3 = point3.getIntValue("x") - mpoint2.getIntValue("x");
            Log.e("ControllerHolder2", "yiDong=====" + angle2);

            //判断斜推滑轨方向是扫荆还是摇荆
            if (point3.getIntValue("x") > mpoint2.getIntValue("x")) {
                isSaojing = false;
            } else {
                isSaojing = true;
            }
        } catch (Exception e) {

            // Both devices are disconnected before the jump to MainActivity, so neither is left
            // connected to a screen that could not be set up.
            holder.disconnect();
            hdse.disconnect();
            final Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            e.printStackTrace();
        }
    }
    /**
     * Copies of the stored points, each holding only its "x" value.
     */
    private JSONArray baList = new JSONArray();
    private JSONArray baList2 = new JSONArray();
    private JSONObject mpoint,mpoint2;
    private HolderUtil holderUtil = new HolderUtil();
    /**
     * mSpeedTime and mSpeedTime2 are replaced by a fresh object on each loop pass. The list
     * entries are therefore distinct objects of the form {"speed": s, "time": t}.
     */
    private JSONObject mSpeedTime = new JSONObject();
    /**
     * Holder table, ordered from the fastest speed (28000 at index 0) down to 71 at the last
     * index, which gives 27930 entries.
     */
    private JSONArray speedTimeList = new JSONArray();
    private JSONObject mSpeedTime2 = new JSONObject();
    /**
     * hdse table, in descending speed order with a band of speeds left out; the band depends on
     * isYCHD.
     */
    private JSONArray speedTimeList2 = new JSONArray();
    /**
     * Created while the activity is built on the main thread. Runnables posted to it from pool
     * threads therefore run on the main thread.
     */
    private Handler handler = new Handler();
    private boolean chushihua = false;

    /**
     * Fills the holder table. For each speed from 28000 down to 71, it stores the time HolderUtil
     * computes for covering the holder distance angle2 with 128 as the third argument. The log at
     * the two end speeds only marks where the range starts and ends.
     */
    private void initHolderSpeedTime() {
        for (int i=28000; i>70; i--){
            double time = holderUtil.getSliderwayTimeBNOlog(i,angle2,128);
            mSpeedTime = new JSONObject();
            mSpeedTime.put("speed",i);
            mSpeedTime.put("time",time);
            speedTimeList.add(mSpeedTime);
            if (i==28000 || i==71){
                Log.e("qwe", "1111111111111111111111111111111111");
            }
        }
        Log.e("qwe", "SpeedTimeList ---" + speedTimeList.size());
    }
    /**
     * Fills the hdse table over the hdse distance angle. When isYCHD is true, speeds run from
     * 74800 down to 284 with 512 as the third argument, and 32220..45179 are skipped, leaving
     * 61557 entries. Otherwise speeds run from 28000 down to 71 with 128, and 5501..8499 are
     * skipped, leaving 24931 entries. The speeds on either side of each gap (32219/45180 and
     * 5500/8500) are the values getHDSESpeed checks for.
     */
    private void initHdseSpeedTime() {
        if (hdse.isYCHD()){
            for (int i=74800; i>283; i--){
                if (i<32220 || i>45179){
                    double time = holderUtil.getSliderwayTimeBNOlog(i,angle,512);
                    mSpeedTime2 = new JSONObject();
                    mSpeedTime2.put("speed",i);
                    mSpeedTime2.put("time",time);
                    speedTimeList2.add(mSpeedTime2);
                    if (i==74800|| i==284){
                        Log.e("qwe", "1111111111111111111111111111111111");
                    }
                }
            }
        }else {
            for (int i=28000; i>70; i--){
                if (i<=5500 || i>=8500) {
                    double time = holderUtil.getSliderwayTimeBNOlog(i,angle,128);
                    mSpeedTime2 = new JSONObject();
                    mSpeedTime2.put("speed",i);
                    mSpeedTime2.put("time",time);
                    speedTimeList2.add(mSpeedTime2);
                    if (i==28000|| i==71){
                        Log.e("qwe", "1111111111111111111111111111111111");
                    }
                }
            }
        }
        Log.e("qwe", "speedTimeList2 ---" + speedTimeList2.size());
    }
    /**
     * Runs on the main thread. Most cases branch on mCurrentPosition, so the same event drives
     * different commands on the video page and on the delay page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageReceive(final EventBusMessage event) {
        Log.e("ControllerHdse", "messageCode" + event.getCode());
        switch (event.getCode()) {
            case EventBusMessage.EVENT_HOLDER_RECEIVED_SETSTEP:
                // On the video page this acts only when the video fragment is not in its second
                // step; on the delay page, the first startWork argument is 2 during a quick move
                // to A or B and 3 otherwise.
                if (!videoFragmentHDSE.isStep2() && mCurrentPosition == 0) {
                    holder.startWork(2, 0, 1, 1);
                } else if (mCurrentPosition == 1) {
                    if (delayTakeFragmentHDSE.isQuick2AorB()) {
                        holder.startWork(2, 0, 1, 1);
                    } else {
                        holder.startWork(3, 0, 1, 1);
                    }
                }
                Log.e("ControllerHdse", "--EventBusMessage--holder--startWork");
                break;
            case EventBusMessage.EVENT_CONNECT_STATE_CHANGE:
                // connection state of the devices
                if (event.getValue() == 5) {
                    showProgressDialog(getResources().getString(R.string.slideway_connectback));
                    holder.connect();
                } else if (event.getValue() == 6) {
                    hideProgressDialog();
                } else if (event.getValue() == 7) {
                    showProgressDialog(getResources().getString(R.string.slideway_connectback));
                    hdse.connect();
                } else if (event.getValue() == 8) {
                    hideProgressDialog();
                }
                break;
            case EventBusMessage.EVENT_HOLDERSLIDERWAY_STOP_CLICK:
                // Both arrival flags are cleared before a new quick move, so a report left over
                // from an earlier move cannot complete this one. The event object must be a
                // Boolean target: true means A.
                hdseArrive = false;
                holderArrive = false;
                toA = (boolean) event.getObj();
                if (mCurrentPosition == 1) {
                    // Both branches pause the holder and, once it confirms, post
                    // EVENT_HOLDER_STOP_STEP, which performs the move.
                    quick2AorB2(toA);
                } else {
                    quick2AorB_video(toA);
                }
                break;
            case EventBusMessage.EVENT_SET_LOOP:
                // The loop count reaches the holder only while the video fragment is playing:
                // 65535 when looping, 1 otherwise. When it is not playing, the value is only
                // stored in isLoop.
                isLoop = (boolean) event.getObj();
                if (videoFragmentHDSE.isPlay()) {
                    if (isLoop) {
                        holder.setLoop(65535);
                    } else {
                        holder.setLoop(1);

                    }
                }
                break;

            case EventBusMessage.EVENT_CLICK_AB:
                holderArrive = false;
                hdseArrive = false;
                // a2b records the last requested direction. A later EVENT_HOLDER_PAUSE with true
                // uses it to restart the video step from the matching end.
                a2b = true;
                isA = (boolean) event.getObj();
                Log.e("ControllerHdse", "EventBusMessage---isplay===" + isA);
                if (mCurrentPosition == 1) {
                    delayHolderAB(isA);
                    Log.e("ControllerHdse", "EventBusMessage--liandong--1--yidong==0");
                } else {
                    videoAB(isA);
                }


                break;
            case EventBusMessage.EVENT_CLICK_BA:
                holderArrive = false;
                hdseArrive = false;
                a2b = false;
                isA = (boolean) event.getObj();
                Log.e("ControllerHdse", "EventBusMessage---isplay===" + isA);
                if (mCurrentPosition == 1) {
                    delayHolderBA(isA);
                } else {
                    videoBA(isA);
                }
                break;
            case EventBusMessage.EVENT_HOLDER_PAUSE:
                // true resumes and false pauses. On the video page, resuming issues a new step
                // from A to B or from B to A at holderSpeed, following a2b; on the delay page it
                // calls startWork instead.
                if ((boolean) event.getObj()) {

                    if (mCurrentPosition == 0) {

                        if (a2b) {
                            holder.setStep(1, 1, holder.getLocationA(), holder.getLocationB(), holderSpeed, 128, 70, 128);
                        } else {
                            holder.setStep(1, 1, holder.getLocationB(), holder.getLocationA(), holderSpeed, 128, 70, 128);

                        }
                    } else {

                        holder.startWork(3, 0, 0, 1);
                    }

                } else {
                    holder.pause();
                }
                break;

            case EventBusMessage.EVENT_HOLDER_STOP_STEP:
                // Runs on a pool thread so the sleeps do not block the UI. It sets the holder
                // wheel to 30000, waits 200 ms, steps toward the target (toA true steps from B to
                // A), waits 400 ms, and reads the position. It then posts runnable2 after the
                // estimated time left to reach the target.
                ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            holder.setSpeedWheel(30000, 1000, 1000);
                            Thread.sleep(200);

                            if (toA) {
                                holder.setStep(1, 1, holder.getLocationB(), holder.getLocationA(), 30000, 1000, 10000, 1000);
                            } else {
                                holder.setStep(1, 1, holder.getLocationA(), holder.getLocationB(), 30000, 1000, 10000, 1000);
                            }


                            Thread.sleep(400);
                            holder.getStatus(new GetStatusCallBack() {
                                @Override
                                public void callback(int point) {
                                    if (toA) {
                                        // Delay is the travel time from the reported point to the
                                        // target at speed 30000, converted from seconds to
                                        // milliseconds. For example, a HolderUtil result of 2.5 s
                                        // gives 2500 ms. The handler is bound to the main thread,
                                        // so runnable2 runs there.
                                        handler.postDelayed(runnable2, (long) (holderUtil.getSliderwayTimeB(30000, Math.abs(holder.getLocationA() - point), 1000) * 1000));
                                    } else {
                                        handler.postDelayed(runnable2, (long) (holderUtil.getSliderwayTimeB(30000, Math.abs(holder.getLocationB() - point), 1000) * 1000));

                                    }
                                }

                                @Override
                                public void takeCount(int i) {

                                }

                                @Override
                                public void function(int i) {

                                }

                                @Override
                                public void fangxiangStatus(int i) {

                                }

                                @Override
                                public void playingState(int i) {

                                }
                            });

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;

            case EventBusMessage.EVENT_HOLDER_QUICK2:
                // hdse has reached its end of a quick move. If the holder has already reported
                // through runnable, both next-step events are posted and the flags reset;
                // otherwise runnable does the same when the holder reports.
                hdseArrive = true;
                Log.e("ControllerHdse", "hdseArrive --- " + hdseArrive + " holderArrive --- " + holderArrive);
                if (holderArrive) {
                    holderCM23 = true;
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_QUICK2_STEP2));
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HDSE_QUICK_STEP));
                    hdseArrive = false;
                    holderArrive = false;
                }
                break;
            case EventBusMessage.EVENT_HOLDER_QUICK2_STEP2: {
                // apply the delay parameters, then start the holder in the chosen direction
                DelayBean delayBean = delayTakeFragmentHDSE.getDelayBean();
                // The per-shot distance is |angle2| divided by the take count, using integer
                // division. For example, 8000 over 100 takes gives 80, and tingwen 1 with delay 3
                // gives 1000 and 2000 as the last two values. A take count of 0 would throw. The
                // step is sent only in the callback, after the parameters are accepted.
                holder.setParameter(Math.abs(angle2) / delayBean.getTakeCount(), delayBean.getTingwen() * 1000, (delayBean.getDelay() - delayBean.getTingwen()) * 1000, new SetParameterCallBack() {
                    @Override
                    public void callback() {
                        // isA true steps the holder from B to A, otherwise from A to B.
                        if (delayTakeFragmentHDSE.isA()) {
                            holder.setStep(1, 1, holder.getLocationB(), holder.getLocationA(), 40000, 1000, 70, 1000);
                        } else {
                            holder.setStep(1, 1, holder.getLocationA(), holder.getLocationB(), 40000, 1000, 70, 1000);
                        }
                    }
                });
                break;
            }

            case EventBusMessage.EVENT_VIDEO_SPEED:
                //更改滑块(云台)速度
                speedChange2((int) event.getValue());
                break;
            case EventBusMessage.EVENT_DELAYBEAN_CHANGE:
                //更改滑块延时摄影参数

                DelayBean mDelayBean = (DelayBean) event.getObj();
                Log.e("ControllerHdse", "---mDelayBean---" + mDelayBean.toString());
                // Same holder parameter formula as in EVENT_HOLDER_QUICK2_STEP2, but with no
                // callback and no step. hdse parameters are not updated by this event.
                holder.setParameter(Math.abs(angle2) / mDelayBean.getTakeCount(), mDelayBean.getTingwen() * 1000, (mDelayBean.getDelay() - mDelayBean.getTingwen()) * 1000);
                break;
            case EventBusMessage.EVENT_HDSE_START_ERROR:
                // Only on the video page before the second step: the fragment's own AB or BA click
                // is repeated to retry the start that failed.
                if (mCurrentPosition == 0 && !videoFragmentHDSE.isStep2()) {
                    if (videoFragmentHDSE.isClickAB()) {
                        videoFragmentHDSE.abClick();
                    } else {
                        videoFragmentHDSE.baClick();
                    }
                }
                break;
            case EventBusMessage.EVENT_HDSE_RECEIVED_START:
                if (mCurrentPosition == 0) {
                    videoFragmentHDSE.timerCancel();
                    videoFragmentHDSE.startCountDown();
                } else if (mCurrentPosition == 1) {
                    // In the delay page's isZhongZhi state, the countdown stops and an hdse status
                    // request is sent instead. During a quick move nothing is restarted.
                    if (delayTakeFragmentHDSE.isZhongZhi()) {
                        delayTakeFragmentHDSE.timerCancel();
                        hdse.getStatus();
                    } else if (!delayTakeFragmentHDSE.isQuick2AorB()) {
                        delayTakeFragmentHDSE.timerCancel();
                        delayTakeFragmentHDSE.startCountDown();
                    }
                }
                break;
            case EventBusMessage.EVENT_HDSE_RECEIVED_SETSTEP:
                // On the video page, a start is sent only when the fragment is neither in its
                // second step nor applying a speed change. The second startWork argument is 0
                // after an AB click and 1 after a BA click.
                if (!videoFragmentHDSE.isStep2() && mCurrentPosition == 0 && !videoFragmentHDSE.isSetSpeed2() && !videoFragmentHDSE.isSetSpeedStep()) {
                    if (videoFragmentHDSE.isClickAB()) {
                        hdse.startWork(2, 0, 1, 1);
                    } else {
                        hdse.startWork(2, 1, 1, 1);
                    }
                } else if (mCurrentPosition == 1) {
                    if (delayTakeFragmentHDSE.isQuick2AorB()) {
                        // Quick moves use a first argument of 2 with direction from isToA2; normal
                        // delay runs use 3 with direction from the last AB or BA click.
                        if (delayTakeFragmentHDSE.isToA2()) {
                            hdse.startWork(2, 1, 1, 1);
                        } else {
                            hdse.startWork(2, 0, 1, 1);
                        }
                    } else if (delayTakeFragmentHDSE.isClickAB()) {
                        hdse.startWork(3, 0, 1, 1);
                    } else {
                        hdse.startWork(3, 1, 1, 1);
                    }
                }
                break;
            case EventBusMessage.EVENT_HDSE_GETCURRENT:

                //获取当前滑块位置,判断是否是该变方向
                int curPoint = (int) event.getValue();
                Log.e("ControllerHdse", "curPoint===" + curPoint);
                // A reported position of 1 is ignored, and the video page takes no action on this
                // event.
                if (curPoint == 1) return;
                if (mCurrentPosition == 0) {

                } else if (mCurrentPosition == 1) {
                    if (!delayTakeFragmentHDSE.isToA()) {

                        // Delay page: the fragment's stopUI runs once the estimated remaining
                        // travel at speed 28000 has passed, plus 500 ms. When not moving toward A,
                        // the remaining distance is |curPoint|; when moving toward A, it is angle
                        // - |curPoint|. For example, angle 6000 with curPoint 2000 toward A uses
                        // 4000.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Log.e("ControllerHdse", "changMode3-----1");

                                delayTakeFragmentHDSE.stopUI(!delayTakeFragmentHDSE.isToA());
                            }
                        }, (long) ((holderUtil.getSliderwayTimeA(28000, Math.abs(curPoint), 1000) * 1000) + 500));


                    } else {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Log.e("ControllerHdse", "changMode3-----2");

                                delayTakeFragmentHDSE.stopUI(!delayTakeFragmentHDSE.isToA());
                            }
                        }, (long) ((holderUtil.getSliderwayTimeA(28000, angle - Math.abs(curPoint), 1000) * 1000) + 500));
                    }


                }
                break;
            case EventBusMessage.EVENT_LIANDONG_JUMP:
                // Posted at the end of refreshActionButton2: true makes the delay fragment run its
                // quick move, false the video fragment, both toward the stored toA.
                if ((boolean) event.getObj()) {
                    delayTakeFragmentHDSE.quick2AorB2(toA);
                } else {
                    videoFragmentHDSE.quick2AorB2(toA, false);
                }
                break;
            case EventBusMessage.EVENT_HDSE_VIDEO_QUICK:
                // Counterpart of runnable2 on the video page: whichever of hdse and holder reports
                // second calls quickUIChange and clears both flags.
                hdseArrive = true;
                if (holderArrive) {
                    videoFragmentHDSE.quickUIChange();
                    holderArrive = false;
                    hdseArrive = false;
                }
                break;
            case EventBusMessage.EVENT_HOLDER_START_ERROR:
                // Video page only: the holder step is re-sent in the direction of the fragment's
                // last click, through the same status-then-step path as a user click.
                if (mCurrentPosition == 0) {
                    if (videoFragmentHDSE.isClickAB()) {
                        videoAB(true);
                    } else {
                        videoBA(true);
                    }
                }
                break;
            case EventBusMessage.EVENT_HOLDER_RECEIVED_START:
                if (mCurrentPosition == 1) {
                    delayTakeFragmentHDSE.isZhongZhi();
                }
                break;
        }
    }

    /**
     * holderArrive and hdseArrive form the two-sided handshake described above. toA is the target
     * of the current quick move, and isA is the Boolean carried by the last AB or BA event.
     */
    private boolean holderArrive, hdseArrive, toA, isA, isLoop, holderCM23;
    /**
     * Posted by quick2AorB once the estimated holder travel time has passed, marking the holder as
     * arrived. If hdse already reported (EVENT_HOLDER_QUICK2), it posts the same two follow-up
     * events and resets both flags.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            holderArrive = true;
            if (hdseArrive) {
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_QUICK2_STEP2));
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HDSE_QUICK_STEP));
                holderArrive = false;
                hdseArrive = false;
            }
        }
    };

    /**
     * Posted after the holder's STOP_STEP move should be done. The delay page simply calls allB.
     * The video page first restores the holder wheel to holderSpeed, then joins the handshake with
     * EVENT_HDSE_VIDEO_QUICK.
     */
    private Runnable runnable2 = new Runnable() {
        @Override
        public void run() {

            if (mCurrentPosition == 1) {
                delayTakeFragmentHDSE.allB();
            } else {
                holder.setSpeedWheel(holderSpeed, 128, 128);
                holderArrive = true;
                if (hdseArrive) {
                    videoFragmentHDSE.quickUIChange();
                    holderArrive = false;
                    hdseArrive = false;
                }
            }


        }
    };


    /**
     * Maps a requested hdse speed to a holder speed with a matching travel time, so both devices
     * cover their distances in about the same time. time is hdse's travel time over angle at the
     * requested speed. It is compared with the holder table: below the time read at index 1, the
     * holder is pinned to 28000; above the time at the last index, it is pinned to 70; otherwise
     * the closest entry is used. Refresh methods call this on a pool thread.
     */
    public void speedChange2(int speed) {
        if (hdse.isYCHD()){
            time = holderUtil.getSliderwayTimeB(speed,angle,512);
        }else {
            time = holderUtil.getSliderwayTimeB(speed,angle,128);
        }
        double maxTime = speedTimeList.getJSONObject(1).getIntValue("time");
        double minTime = speedTimeList.getJSONObject(speedTimeList.size()-1).getIntValue("time");
        Log.e("qwe", "time == "+ time+ "maxTime == "+maxTime + " minTime == "+ minTime);
        if (maxTime>time){
            time=maxTime;
            holderSpeed=28000;
            getHDSESpeed();
        }else if (minTime<time){
            time=minTime;
            holderSpeed=70;
            getHDSESpeed();
        }else {
            // Nearest-time search: each entry's distance from time is stored, and the first index
            // holding the smallest distance wins. Because speeds descend, a tie goes to the faster
            // speed. For example, target 12.4 with entry times 12.0 and 12.5 picks the 12.5 entry.
            List<Double> listA = new ArrayList<Double>();
            for (int i=0; i<speedTimeList.size(); i++){
                listA.add(Math.abs(speedTimeList.getJSONObject(i).getDoubleValue("time")-time));
            }
            speedTimeListIndex = printArray(listA, Collections.min(listA));
            speedTimeListIndexTime = speedTimeList.getJSONObject(speedTimeListIndex).getIntValue("time");
            holderSpeed = speedTimeList.getJSONObject(speedTimeListIndex).getIntValue("speed");
            getHDSESpeed();
        }
        // The holder wheel is set after getHDSESpeed, because that method can replace holderSpeed
        // when the hdse speed falls on a gap edge.
        holder.setSpeedWheel(holderSpeed, 128, 128);
        if (hdse.isYCHD()){
            // newTime is hdse's time at the speed actually chosen. It is only logged, while
            // newSpeed is what the speed-change event carries.
            newTime = holderUtil.getSliderwayTimeB(newSpeed,angle,512);
        }else {
            newTime = holderUtil.getSliderwayTimeB(newSpeed,angle,128);
        }
        Log.e("qwe","\n---time---"+time+"\n---holderSpeed---"+holderSpeed+"---speedTimeListIndexTime---"+speedTimeListIndexTime
        +"\n---newSpeed---"+newSpeed+"---newTime---"+newTime);
        // Broadcasts the chosen hdse speed, not the holder speed.
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_SPEED_CHANGE,newSpeed));
    }
    int speedTimeListIndex=0;
    private double time;
    double speedTimeListIndexTime;
    int speedTimeListIndex2=0;
    double speedTimeListIndexTime2;
    private int newSpeed;
    private double newTime;
    /**
     * Chooses newSpeed as the hdse table entry whose time is closest to time. If that speed sits
     * at either edge of the skipped band, the requested time fell inside the gap. The holder speed
     * is then recomputed against the edge entry's time, so the holder still matches the hdse
     * timing that will actually be used.
     */
    public void getHDSESpeed(){
        boolean newListSpeed=false;
        List<Double> listB = new ArrayList<Double>();
        for (int j=0; j<speedTimeList2.size(); j++){
            listB.add(Math.abs(speedTimeList2.getJSONObject(j).getDoubleValue("time")-time));
        }
        speedTimeListIndex2 = printArray(listB, Collections.min(listB));
        speedTimeListIndexTime2 = speedTimeList2.getJSONObject(speedTimeListIndex2).getDoubleValue("time");
        newSpeed = speedTimeList2.getJSONObject(speedTimeListIndex2).getIntValue("speed");
        if (hdse.isYCHD()){
            if (newSpeed==32219||newSpeed==45180){
                newListSpeed=true;
            }
        }else {
            if (newSpeed==5500||newSpeed==8500){
                newListSpeed=true;
            }
        }
        if (newListSpeed){
            List<Double> listC = new ArrayList<Double>();
            for (int k=0; k<speedTimeList.size(); k++){
                listC.add(Math.abs(speedTimeList.getJSONObject(k).getDoubleValue("time")-speedTimeListIndexTime2));
            }
            speedTimeListIndex = printArray(listC, Collections.min(listC));
            speedTimeListIndexTime = speedTimeList.getJSONObject(speedTimeListIndex).getIntValue("time");
            holderSpeed = speedTimeList.getJSONObject(speedTimeListIndex).getIntValue("speed");
        }

    }

    /**
     * Linear search returning the first index whose value equals n, or -1. Callers pass the list's
     * own minimum, so a match exists; on an empty list, Collections.min throws before this is
     * reached.
     */
    public static int printArray(List<Double> arr, double n){
        for(int i = 0; i < arr.size(); i++){
            if(arr.get(i) == n){
                return i;
            }
        }
        return  -1;
    }

    /**
     * Set when a tab switch is cancelled, so that the next onCheckedChanged call is swallowed and
     * the flag cleared instead of starting another switch.
     */
    private boolean isDismiss;


    @Override
    public void backClick() {
        String title = null;
        if (mCurrentPosition == 1) {
            title = getResources().getString(R.string.dialog_isExit_take);
        } else {
            title = getResources().getString(R.string.dialog_isExit_video);
        }
        selectModeDialog(title);
    }

    @Override
    public void onBackPressed() {
        backClick();
    }

    /**
     * Choice 0 only closes this screen and leaves both devices connected. Choice 1 also removes
     * NewLiandongABV2Activity through ActivityManager and disconnects both devices before closing.
     * Cancel keeps the screen open.
     */
    private void selectModeDialog(String title) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setSingleChoiceItems(new String[]{getString(R.string.resetAB), getString(R.string.continue_back_home)}, -1,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        finish();
                                        break;
                                    case 1:
                                        ActivityManager.getInstance().popActivity(NewLiandongABV2Activity.class);
                                        holder.disconnect();
                                        hdse.disconnect();
                                        finish();
                                        break;
                                    default:
                                        break;
                                }
                                //点了哪个就关闭对话框
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(getString(R.string.connect_cancel), null).show();
    }

    @Override
    public void videoClick() {
        // mCurrentPosition is set before the dialog opens, so onCancel can restore the previous
        // page by flipping it back.
        if (!isfirst) {
            mCurrentPosition = 0;
            skipDialog();
        }


    }

    @Override
    public void takeClick() {
        if (!isfirst) {
            mCurrentPosition = 1;
            skipDialog();
        }

    }

    private void skipDialog() {
        String msg = null;
        if (mCurrentPosition == 1) {
            msg = getResources().getString(R.string.alertChangeTakeMsg);
        } else {
            msg = getResources().getString(R.string.alertChangeVideoMsg);

        }
        // Both confirm choices show the new page and reconfigure the devices; the chosen choice
        // sets the direction of the quick move that follows. Cancel flips mCurrentPosition back
        // and re-checks the old tab.
        DialogUtil.alertChange2(this, msg, new DialogUtil.AlertDialogListener() {
            @Override
            public void onMoveA() {
                mViewpager.setCurrentItem(mCurrentPosition, false);
                refreshActionButton2(true);
            }

            @Override
            public void onMoveB() {
                mViewpager.setCurrentItem(mCurrentPosition, false);
                refreshActionButton2(false);
            }

            @Override
            public void onCancel() {
                if (mCurrentPosition == 1) {
                    mCurrentPosition = 0;
                    isDismiss = true;
                    rg_main_tab.setCheckedStateForView(R.id.rb_tab_video, true);
                } else {
                    mCurrentPosition = 1;
                    isDismiss = true;
                    rg_main_tab.setCheckedStateForView(R.id.rb_tab_delay, true);
                }
            }


        }).show();
    }

    /**
     * Runs after a confirmed page switch. The device commands go to a pool thread with 300 ms
     * gaps, while the fragment cleanup stays on the main thread.
     */
    private void refreshActionButton2(final boolean b) {
        toA = b;
        if (mCurrentPosition == 1) {
            ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Delay page: both devices get loop 1 and mode 1, then delay parameters
                        // built from their own distances, |angle| for hdse and |angle2| for
                        // holder.
                        hdse.setLoop(1);

                        hdse.setMode(1);

                        holder.setMode(1);
                        holder.setLoop(1);
                        Thread.sleep(300);
                        DelayBean mDelayBean = delayTakeFragmentHDSE.getDelayBean();
                        hdse.setParameter(Math.abs(angle) / mDelayBean.getTakeCount(), mDelayBean.getTingwen() * 1000, (mDelayBean.getDelay() - mDelayBean.getTingwen()) * 1000);
                        holder.setParameter(Math.abs(angle2) / mDelayBean.getTakeCount(), mDelayBean.getTingwen() * 1000, (mDelayBean.getDelay() - mDelayBean.getTingwen()) * 1000);

                        Thread.sleep(300);
                        // Posted from a pool thread, these events are delivered on the main thread
                        // in this order. The stop-click starts the holder's pause-and-move toward
                        // b before the jump event starts the fragment's quick move.
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDERSLIDERWAY_STOP_CLICK, b));
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_LIANDONG_JUMP, true));

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            });

            videoFragmentHDSE.timerCancel();
            if (videoFragmentHDSE.isInPont()) {
                delayTakeFragmentHDSE.allB();
            }
            videoFragmentHDSE.removeCallbacks();

            title_txt.setText(R.string.control_time_title);
        } else {
            ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Video page: both devices are paused and set to mode 0. After 300 ms,
                        // speedChange2 re-matches the speeds from the video fragment's current
                        // speed, and then the fragment's quick move is triggered.
                        hdse.pause();

                        hdse.setMode(0);

                        holder.setMode(0);


                        holder.pause();
                        Thread.sleep(300);
                        speedChange2(videoFragmentHDSE.getSpeed2());
                        Thread.sleep(300);
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_LIANDONG_JUMP, false));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            });

            // Stops the delay page's timer and callbacks so they no longer drive the screen after
            // the switch to video.
            delayTakeFragmentHDSE.timerCancel();

            if (delayTakeFragmentHDSE.isPlay()) {
                videoFragmentHDSE.stopOver();
            }
            title_txt.setText(R.string.control_video_title);

            delayTakeFragmentHDSE.removeCallbacks();
        }

        isfirst = false;
    }

    /**
     * Initial setup called from initData: it sets modes and parameters or speeds like
     * refreshActionButton2, but posts no quick-move events.
     */
    private void refreshActionButton() {
        if (mCurrentPosition == 1) {
            ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                @Override
                public void run() {
                    try {

                        // Delay page: modes are set and both devices paused before loop and
                        // parameters are sent, with 300 ms between groups.
                        hdse.setMode(1);

                        holder.setMode(1);
                        hdse.pause();
                        holder.pause();
                        Thread.sleep(300);
                        hdse.setLoop(1);
                        holder.setLoop(1);

                        Thread.sleep(300);
                        DelayBean mDelayBean = delayTakeFragmentHDSE.getDelayBean();
                        Log.e("refreshActionButton", "angle2==" + angle2 + mDelayBean.toString());
                        hdse.setParameter(Math.abs(angle) / mDelayBean.getTakeCount(), mDelayBean.getTingwen() * 1000, (mDelayBean.getDelay() - mDelayBean.getTingwen()) * 1000);
                        holder.setParameter(Math.abs(angle2) / mDelayBean.getTakeCount(), mDelayBean.getTingwen() * 1000, (mDelayBean.getDelay() - mDelayBean.getTingwen()) * 1000);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            });

            if (!isfirst) {
                videoFragmentHDSE.timerCancel();
                if (videoFragmentHDSE.isInPont()) {
                    delayTakeFragmentHDSE.allB();
                }
            }
            videoFragmentHDSE.removeCallbacks();
            title_txt.setText(R.string.control_time_title);
        } else {
            ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        hdse.pause();
                        holder.pause();

                        hdse.setMode(0);

                        holder.setMode(0);
                        Thread.sleep(300);
                        // hdse takes the video fragment's speed, while the holder speed comes from
                        // matching a fixed 10400 through speedChange2. That call also posts
                        // EVENT_HOLDER_SPEED_CHANGE.
                        hdse.setSpeedWheel(videoFragmentHDSE.getSpeed2(), 128, 128);
                        speedChange2(10400);
                        if (holder.isConnected()){
                            chushihua = true;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            });

            if (!isfirst) {
                delayTakeFragmentHDSE.timerCancel();
            }

            if (delayTakeFragmentHDSE.isPlay()) {
                videoFragmentHDSE.stopOver();
            }


            delayTakeFragmentHDSE.removeCallbacks();
            title_txt.setText(R.string.control_video_title);
        }
        isfirst = false;
    }

    @Override
    public void onClick(View v) {
        presenter.clickView(v);
    }

    @Override
    public void onCheckedChanged(MyRadioGroup group, int checkedId) {
        // A changed id equal to the group's own id, or a pending isDismiss, is swallowed and
        // clears isDismiss; any other change goes to the presenter.
        if (group.getId() == checkedId || isDismiss) {
            isDismiss = false;
        } else {
            presenter.onCheckedChanged(group, checkedId);
        }
    }


    @Override
    protected void hideProgressDialog() {
        // The field is cleared after dismissing, so showProgressDialog always starts a fresh
        // dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

    }

    @Override
    protected void showProgressDialog(String message) {
        // Closing the old dialog first keeps at most one progress dialog open.
        hideProgressDialog();
        progressDialog = DialogUtil.progressDialogCanBack(this, message);
        progressDialog.show();
    }

    @Override
    public void finish() {
        // Every exit returns RESULT_OK with an empty intent, including the early finish in
        // initHDSE.
        setResult(RESULT_OK, new Intent());
        super.finish();
    }

    @Override
    public void startRequest(String url) {
    }

    @Override
    public void stopRequest() {
    }


    /**
     * Stores the target and pauses the holder. EVENT_HOLDER_STOP_STEP is posted only in the pause
     * callback, so its move starts after the holder has stopped. quick2AorB_video below does the
     * same.
     */
    public void quick2AorB2(boolean toA) {

        this.toA = toA;
        holder.pause(new PauseCallBack() {
            @Override
            public void callback() {

                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_STOP_STEP));
            }
        });
    }
    public void quick2AorB_video(boolean toA) {

        this.toA = toA;
        holder.pause(new PauseCallBack() {
            @Override
            public void callback() {

                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_STOP_STEP));
            }
        });


    }


    /**
     * On a pool thread: the holder wheel goes to 40000, then after 200 ms a step toward the target
     * is sent. runnable is then posted after the full holder distance's estimated time at 30000
     * plus 2000 ms. For example, an estimate of 3.5 s gives a 5500 ms wait.
     */
    public void quick2AorB(final boolean toA) {
        Log.e("abc", "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
        this.toA = toA;
        ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {

            @Override
            public void run() {
                try {

                    holder.setSpeedWheel(40000, 1000, 1000);
                    Thread.sleep(200);

                    if (toA) {
                        holder.setStep(1, 1, holder.getLocationB(), holder.getLocationA(), 40000, 1000, 10000, 1000);
                    } else {
                        holder.setStep(1, 1, holder.getLocationA(), holder.getLocationB(), 40000, 1000, 10000, 1000);
                    }
                    handler.postDelayed(runnable, (long) (holderUtil.getSliderwayTimeA(30000, angle2, 1000) * 1000 + 2000));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Queries the holder. callback stores the reported position in holderPoint, and playingState
     * then decides how to start the B-to-A move at holderSpeed.
     */
    public void videoBA(boolean isPlay) {
        holder.getStatus(new GetStatusCallBack() {
            @Override
            public void callback(int point) {

                holderPoint = point;
            }

            @Override
            public void takeCount(int i) {

            }

            @Override
            public void function(int i) {

            }

            @Override
            public void fangxiangStatus(int i) {

            }

            @Override
            public void playingState(int runFlag) {
                Log.e("VideoFragmentHolder", "runFlag===" + runFlag);
                // A stopped holder (runFlag 0) already at B steps straight away; in any other
                // state it is paused first, and the step is sent in the pause callback.
                if (runFlag == 0 && holderPoint == holder.getLocationB()) {
                    holder.setStep(1, 1, holder.getLocationB(), holder.getLocationA(), holderSpeed, 128, 70, 128);
                } else {
                    holder.pause(new PauseCallBack() {
                        @Override
                        public void callback() {
                            holder.setStep(1, 1, holder.getLocationB(), holder.getLocationA(), holderSpeed, 128, 70, 128);
                        }
                    });
                }
            }
        });

    }

    public void videoAB(boolean isPlay) {
        holder.getStatus(new GetStatusCallBack() {
            @Override
            public void callback(int point) {

                holderPoint = point;
            }

            @Override
            public void takeCount(int i) {

            }

            @Override
            public void function(int i) {

            }

            @Override
            public void fangxiangStatus(int i) {

            }

            @Override
            public void playingState(int runFlag) {
                // Mirror of videoBA: a stopped holder already at A steps directly to B; otherwise
                // it is paused first.
                if (runFlag == 0 && holderPoint == holder.getLocationA()) {
                    holder.setStep(1, 1, holder.getLocationA(), holder.getLocationB(), holderSpeed, 128, 70, 128);
                } else {
                    holder.pause(new PauseCallBack() {
                        @Override
                        public void callback() {
                            holder.setStep(1, 1, holder.getLocationA(), holder.getLocationB(), holderSpeed, 128, 70, 128);
                        }
                    });
                }
            }
        });
    }

    private void delayHolderAB(boolean isPlay) {
        // A true isPlay starts the timed step from A to B at 40000; false makes a quick move to A
        // instead.
        if (isPlay) {
            holder.setStep(1, 1, holder.getLocationA(), holder.getLocationB(), 40000, 1000, 70, 1000);
        } else {
            quick2AorB(true);
        }
    }

    private void delayHolderBA(boolean isPlay) {
        // The condition is the reverse of delayHolderAB: a false isPlay steps from B to A, and
        // true makes a quick move to B.
        if (!isPlay) {
            holder.setStep(1, 1, holder.getLocationB(), holder.getLocationA(), 40000, 1000, 70, 1000);
        } else {
            quick2AorB(false);
        }
    }
    /**
     * Holder wheel speed chosen by speedChange2 or getHDSESpeed. Video steps, pause and resume,
     * and runnable2 reuse it. It stays 0 until the first speed match runs.
     */
    private int holderSpeed;
}

/*
 * Drives a connected HDSE device from two pages, a video page (index 0) and a delay-take page
 * (index 1), and keeps the device's mode in step with the page shown. onCreate finds the device by
 * the MAC in the intent and derives the A-to-B distance from its stored locations. It then builds
 * both fragments with that shared state and sends the starting page's settings to the device on a
 * pool thread. A page switch through videoClick or takeClick is confirmed in a dialog;
 * refreshActionButton2 then reconfigures the device and posts EVENT_LIANDONG_JUMP back.
 * messageReceive routes device replies on the main thread to the fragment that matches
 * mCurrentPosition.
 */
package com.solvidex.yconion.activity.liandong;

import android.app.AlertDialog;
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
import com.solvidex.yconion.BLEManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.activity.Hdse.fragment.stabilizer.DelayTakeFragmentHDSE;
import com.solvidex.yconion.activity.Hdse.fragment.stabilizer.VideoFragmentHDSE;
import com.solvidex.yconion.adapter.MyFragmentPagerAdapter;
import com.solvidex.yconion.manager.LiandongManager;
import com.solvidex.yconion.model.DelayBean;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.HDSE;
import com.solvidex.yconion.mvp_view.ControllerHolderView;
import com.solvidex.yconion.presenter.ControllerHolderPresenter;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.utils.HolderUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiandongControllerJieActivity extends BaseActivity implements ControllerHolderView, View.OnClickListener, MyRadioGroup.OnCheckedChangeListener {

    @BindView(R.id.back_btn)
    ImageButton back_btn;
    @BindView(R.id.rb_tab_video)
    RadioButton rb_tab_video;
    @BindView(R.id.rb_tab_delay)
    RadioButton rb_tab_delay;
    @BindView(R.id.rg_main_tab)
    MyRadioGroup rg_main_tab;
    @BindView(R.id.title_txt)
    TextView title_txt;
    @BindView(R.id.main_pagerview)
    NoScrollViewPager mViewpager;
    /**
     * Current page index: 0 is video, 1 is delay-take. It is read from the "showpage" extra and
     * serves both as the ViewPager index and as the routing key in messageReceive and the refresh
     * methods.
     */
    private int mCurrentPosition = 0;

    private HDSE hdse;
    private Context mContext;

    private ControllerHolderPresenter presenter;

    private VideoFragmentHDSE videoFragmentHDSE;
    private DelayTakeFragmentHDSE delayTakeFragmentHDSE;

    /**
     * Absolute distance between the device's locations A and B, set in onCreate; e.g. A=100,
     * B=-300 gives 400. It is copied into both fragments and divided into a per-shot step in the
     * refresh methods.
     */
    private int angle;
    /**
     * angle2 and isSaojing are assigned only in initHDSEData; otherwise the fragments receive 0
     * and false.
     */
    private int angle2;
    private boolean isSaojing;
    private boolean isSkip;
    /**
     * Set by the switch dialog's cancel path when it re-checks the previous tab, so the next
     * onCheckedChanged is swallowed once instead of going to the presenter.
     */
    private boolean isDismiss;

    /**
     * Direction picked in the switch dialog: true from onMoveA, false from onMoveB. It is read
     * again when EVENT_LIANDONG_JUMP arrives, to tell a fragment which end to move to.
     */
    private boolean toA;
    /**
     * Set only by EVENT_CLICK_AB (true) and EVENT_CLICK_BA (false).
     */
    private boolean isAToB;

    private JSONArray array;
    private JSONArray baList = new JSONArray();
    private String curVersion;
    /**
     * Stays true until the first refresh ends. While true, videoClick and takeClick return early,
     * so a tab callback fired while initData checks the starting tab opens no dialog. Both refresh
     * methods clear it at their end.
     */
    private boolean isfirst = true;
    private JSONObject mpoint;
    private HolderUtil holderUtil = new HolderUtil();
    /**
     * Main-thread handler for the delayed stopUI calls in messageReceive.
     */
    private Handler mHandler = new Handler();


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted while still registered; unregistering follows.
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_WILL_CHANGE_MODE));
        EventBus.getDefault().unregister(this);
        // Drops pending stopUI runnables so none touches a fragment after destruction.
        mHandler.removeCallbacksAndMessages(null);
        // When the device lookup failed, onCreate returned before the fragments were built, so
        // this guard also keeps the fragment calls below from running on null.
        if (hdse == null) {
            return;
        }
        videoFragmentHDSE.removeCallbacks();
        videoFragmentHDSE.timerCancel();
        delayTakeFragmentHDSE.removeCallbacks();
        delayTakeFragmentHDSE.timerCancel();
        // Leaves the device marked not working and in mode 3.
        hdse.setIsWork(false);
        hdse.setMode(3);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        presenter = new ControllerHolderPresenter();
        presenter.attachView(this);
        // initHDSE calls finish() and leaves hdse null when no connected device matches. The
        // return then skips all further setup, EventBus registration included.
        initHDSE();
        if (hdse == null) {
            return;
        }
        // Must run before initData, because the fragments copy angle there; e.g. A=200, B=-100
        // gives 300.
        angle = Math.abs(hdse.getLocationB() - hdse.getLocationA());
        initView();
        initData();
        // Registered only after the fragments exist, because every handler in messageReceive calls
        // into them.
        EventBus.getDefault().register(this);
        curVersion = hdse.getFirmWare();

    }

    private void initHDSE() {
        mContext = this;
        // The "hdse" extra holds the device MAC, which is the key for BLEManager's
        // connected-device lookup.
        String mac = getIntent().getStringExtra("hdse");
        Log.e("initHolder", "mac" + mac);
        BLEManager mManage = BLEManager.getInstance(this);
        hdse = (HDSE) mManage.getConnectedDevice(mac);
        if (hdse == null) {
            finish();
            ToastManager.show(this, getResources().getString(R.string.toast_getfail));
            return;
        }
        hdse.deleteStep(0);
    }

    private void initView() {
        back_btn.setOnClickListener(this);
        rb_tab_delay.setOnClickListener(this);
        rb_tab_video.setOnClickListener(this);
        rg_main_tab.setOnCheckedChangeListener(this);
    }

    /**
     * Sets the starting tab, builds both fragments with the shared device and angle state,
     * attaches them to the pager and sends the starting page's settings to the device.
     */
    private void initData() {
        mCurrentPosition = getIntent().getIntExtra("showpage", 0);
        // When the LiandongManager device name contains that marker (compared in upper case), the
        // delay tab is hidden and only video stays selectable.
        if (LiandongManager.getInstance().getWendingqi().getName().toUpperCase().contains("FY-SCORP")){
            rb_tab_delay.setVisibility(View.GONE);
        }
        // Any showpage value other than 1 checks the video tab.
        if (mCurrentPosition == 1) {
            rg_main_tab.check(R.id.rb_tab_delay);
        } else {
            rg_main_tab.check(R.id.rb_tab_video);
        }
        videoFragmentHDSE = new VideoFragmentHDSE();
        delayTakeFragmentHDSE = new DelayTakeFragmentHDSE();
        videoFragmentHDSE.setHDSE(hdse);
        delayTakeFragmentHDSE.setHDSE(hdse);
        videoFragmentHDSE.setAngle(angle);
        delayTakeFragmentHDSE.setAngle(angle);
        videoFragmentHDSE.setAngle2(angle2);
        delayTakeFragmentHDSE.setAngle2(angle2);
        videoFragmentHDSE.setIsSaojing(isSaojing);
        delayTakeFragmentHDSE.setIsSaojing(isSaojing);
        videoFragmentHDSE.setLianDong(false);
        delayTakeFragmentHDSE.setLianDong(false);
        // List order must match the page indexes used everywhere else: video at 0, delay-take at
        // 1.
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(videoFragmentHDSE);
        fragments.add(delayTakeFragmentHDSE);
        MyFragmentPagerAdapter pagerAdapter = new MyFragmentPagerAdapter(this.getSupportFragmentManager(), fragments);
        mViewpager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both pages alive, so messageReceive and the refresh methods can call
        // either fragment whichever page is visible.
        mViewpager.setOffscreenPageLimit(2);
        mViewpager.setCurrentItem(mCurrentPosition, false);
        // Runs after the fragments are attached, since its worker thread reads the delay
        // fragment's DelayBean.
        refreshActionButton();
    }

    /**
     * Copies each entry's x from array into baList, then derives the values from the last two
     * points. It needs array set with at least two entries, and it appends to baList without
     * clearing it. E.g. last two x values 100 then 400 give angle 300, angle2 -300 and isSaojing
     * true.
     */
    private void initHDSEData() {

        for (int i = 0; i < array.size(); i++) {
            JSONObject point = new JSONObject();
            point.put("x", array.getJSONObject(i).getIntValue("x"));
            baList.add(point);
            Log.e("abc", "blist---LENGHT----" + baList.size());
        }
        mpoint = baList.getJSONObject(baList.size() - 1);
        JSONObject mpoint2 = baList.getJSONObject(baList.size() - 2);
        angle = Math.abs(mpoint2.getIntValue("x") - mpoint.getIntValue("x"));
        angle2 = mpoint2.getIntValue("x") - mpoint.getIntValue("x");
        Log.e("HolderLinageUtil", "yidong=====" + angle);
        // Equal x values also give isSaojing true.
        if (mpoint2.getIntValue("x") > mpoint.getIntValue("x")) {
            isSaojing = false;
        } else {
            isSaojing = true;
        }
    }


    /**
     * Delivered on the main thread. Page-specific device replies go to the fragment for
     * mCurrentPosition; the remaining codes update dialogs or direction flags.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageReceive(EventBusMessage message) {
        Log.e("ControllerHolder", "messageCode = " + message.getCode());
        switch (message.getCode()) {
            // On start confirmation, the visible page's countdown restarts.
            case EventBusMessage.EVENT_HDSE_RECEIVED_START:
                if (mCurrentPosition == 0) {
                    videoFragmentHDSE.timerCancel();
                    videoFragmentHDSE.startCountDown();
                } else if (mCurrentPosition == 1) {
                    // The delay page keeps its running timer only when isZhongZhi is false and
                    // isQuick2AorB is true. startCountDown runs in every case, and isZhongZhi also
                    // asks the device for its status.
                    if (delayTakeFragmentHDSE.isZhongZhi()) {
                        delayTakeFragmentHDSE.timerCancel();
                        hdse.getStatus();
                    } else if (!delayTakeFragmentHDSE.isQuick2AorB()) {
                        delayTakeFragmentHDSE.timerCancel();
                    }

                    delayTakeFragmentHDSE.startCountDown();
                }
                // falls through to the stop handling below
            case EventBusMessage.EVENT_HDSE_GETCURRENT:
                // Reached both directly and by falling through from a START message, which reads
                // that message's value as the current point as well.
                int curPoint = (int) message.getValue();
                Log.e("DelayTakeFragmentHolder", "curPoint===" + curPoint);
                // Only a curPoint other than 1 on the delay page schedules anything; the video
                // page returns at once.
                if (curPoint != 1) {
                    if (mCurrentPosition == 0) {
                        return;
                    }
                    if (mCurrentPosition == 1) {
                        // The stop is timed from getSliderwayTimeA over the remaining distance to
                        // B, times 1000 for postDelayed milliseconds, plus a 500 ms margin; e.g. a
                        // result of 2.5 gives 3000 ms. isToA is read again when the runnable
                        // fires.
                        if (!delayTakeFragmentHDSE.isToA()) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e("DelayTakeFragmentHolder", "changMode3-----1");
                                    delayTakeFragmentHDSE.stopUI(delayTakeFragmentHDSE.isToA() ? false : true);
                                }
                            }, (long) (holderUtil.getSliderwayTimeA(delayTakeFragmentHDSE.getSpeed2(), Math.abs(hdse.getLocationB() - hdse.getLocation()), delayTakeFragmentHDSE.getA2()) * 1000 + 500));
                        } else {
                            // Same as above, but measured to location A.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e("DelayTakeFragmentHolder", "changMode3-----2");
                                    delayTakeFragmentHDSE.stopUI(delayTakeFragmentHDSE.isToA() ? false : true);
                                }
                            }, (long) (holderUtil.getSliderwayTimeA(delayTakeFragmentHDSE.getSpeed2(), Math.abs(hdse.getLocationA() - hdse.getLocation()), delayTakeFragmentHDSE.getA2()) * 1000 + 500));
                        }
                    }
                }
                break;
            // Posted by refreshActionButton2's worker after the device is configured; true means
            // the delay page. Moving the fragment here puts the move on the main thread after the
            // mode commands.
            case EventBusMessage.EVENT_LIANDONG_JUMP:
                if ((boolean) message.getObj()) {
                    delayTakeFragmentHDSE.quick2AorB2(toA);
                } else {
                    videoFragmentHDSE.quick2AorB2(toA, false);
                }
                break;
            case EventBusMessage.EVENT_HIDE_PROGRESS_DIALOG:
                hideProgressDialog();
                break;
            case EventBusMessage.EVENT_SHOW_PROGRESS_DIALOG:
                showProgressDialog(getResources().getString(R.string.common_wait));
                break;
            // A start error on the video page outside step 2 repeats the click that matches
            // isClickAB.
            case EventBusMessage.EVENT_HDSE_START_ERROR:
                if (mCurrentPosition == 0 && !videoFragmentHDSE.isStep2()) {
                    if (videoFragmentHDSE.isClickAB()) {
                        videoFragmentHDSE.abClick();
                    } else {
                        videoFragmentHDSE.baClick();
                    }
                }
                break;
            // After the step setting is confirmed, work starts. The video page uses first argument
            // 2, unless it is in step 2 or setting speed. The delay page uses 2 during a quick
            // move and 3 otherwise. The second argument picks direction: 0 for an AB click or a
            // quick move toward B, 1 for the opposite.
            case EventBusMessage.EVENT_HDSE_RECEIVED_SETSTEP:
                if (!videoFragmentHDSE.isStep2() && mCurrentPosition == 0 && !videoFragmentHDSE.isSetSpeed2()) {
                    if (videoFragmentHDSE.isClickAB()) {
                        hdse.startWork(2, 0, 1, 1);
                    } else {
                        hdse.startWork(2, 1, 1, 1);
                    }
                } else if (mCurrentPosition == 1) {
                    if (delayTakeFragmentHDSE.isQuick2AorB()) {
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
            case EventBusMessage.EVENT_CLICK_BA:
                isAToB = false;
                break;
            case EventBusMessage.EVENT_CLICK_AB:
                isAToB = true;
                break;
        }
    }

    @Override
    public void onBackPressed() {
        backClick();
    }

    @Override
    public void backClick() {
        // The title follows the current page; both paths use the same two-choice dialog.
        String title = mCurrentPosition == 1 ? getResources().getString(R.string.dialog_isExit_take) : getResources().getString(R.string.dialog_isExit_video);
        selectModeDialog(title);
    }

    /**
     * Choice 0 posts EVENT_BACKTOSETAB. Choice 1 asks ActivityManager to pop
     * LiandongPointSetJieActivity. Both then pause the device, clear A/B and turn loop off on a
     * pool thread with 200 ms gaps, and finish. The dialog closes as soon as a choice is made,
     * while that thread may still be running.
     */
    private void selectModeDialog(String title) {
        String[] choices = new String[]{getResources().getString(R.string.resetKeyPoint), getString(R.string.back_home)};
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setSingleChoiceItems(choices, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (i) {
                            case 0:
                                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_BACKTOSETAB));
                                // Runs off the main thread because Thread.sleep spaces the device
                                // commands.
                                ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            hdse.pause();
                                            Thread.sleep(200);
                                            hdse.deleteAorB(0xF000);
                                            Thread.sleep(200);
                                            hdse.setLoop(0);

                                            finish();
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                break;
                            case 1:
                                ActivityManager.getInstance().popActivity(LiandongPointSetJieActivity.class);
                                ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Adds 200 ms before pausing; choice 0 pauses at once.
                                            Thread.sleep(200);
                                            hdse.pause();
                                            Thread.sleep(200);
                                            hdse.deleteAorB(0xF000);
                                            Thread.sleep(200);
                                            hdse.setLoop(0);


                                            finish();
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                break;
                        }
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.connect_cancel), null)
                .show();
    }

    /**
     * Records the requested page first; the pager moves only when skipDialog's onMoveA or onMoveB
     * runs.
     */
    @Override
    public void videoClick() {
        if(isfirst){
            return;
        }
        mCurrentPosition = 0;
        skipDialog();
    }

    @Override
    public void takeClick() {
        if(isfirst){
            return;
        }
        mCurrentPosition = 1;
        skipDialog();
    }

    /**
     * onMoveA and onMoveB both switch the pager and differ only in the direction passed to
     * refreshActionButton2. onCancel swaps mCurrentPosition back (1→0 or 0→1), sets isDismiss and
     * re-checks the previous tab.
     */
    private void skipDialog() {
        String title = mCurrentPosition == 1 ? getResources().getString(R.string.alertChangeTakeMsg) : getResources().getString(R.string.alertChangeVideoMsg);
        DialogUtil.alertChange2(this, title, new DialogUtil.AlertDialogListener() {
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
     * Cancels both timers, shows the wait dialog and stores the direction in toA. It then
     * configures the device for the new page on a pool thread, which ends by posting
     * EVENT_LIANDONG_JUMP with true for the delay page and false for video.
     */
    private void refreshActionButton2(boolean isToA) {
        delayTakeFragmentHDSE.timerCancel();
        videoFragmentHDSE.timerCancel();
        showProgressDialog(getResources().getString(R.string.common_wait));
        toA = isToA;
        if (mCurrentPosition == 1) {
            ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        hdse.setMode(1);
                        hdse.setLoop(1);
                        Thread.sleep(200);
                        DelayBean delayBean = delayTakeFragmentHDSE.getDelayBean();
                        // The step is angle divided by takeCount with integer division, e.g.
                        // 300/50 = 6. The next two arguments are getTingwen×1000 and
                        // (getDelay−getTingwen)×1000; e.g. 1 and 3 give 1000 and 2000.
                        hdse.setParameter(Math.abs(angle) / delayBean.getTakeCount(),
                                delayBean.getTingwen()*1000, (delayBean.getDelay() - delayBean.getTingwen()) * 1000);
                        Thread.sleep(200);
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_LIANDONG_JUMP, true));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Skipped on the first refresh; afterwards it stops the video page, and when isInPont
            // holds it calls allB on the delay fragment.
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
                        hdse.setMode(0);
                        hdse.pause();
                        Thread.sleep(200);
                        // The second speed-wheel argument is 2048 when isYCHD holds, 512
                        // otherwise.
                        if (hdse.isYCHD()) {
                            hdse.setSpeedWheel(videoFragmentHDSE.getSpeed2(), 2048, 0);
                        } else {
                            hdse.setSpeedWheel(videoFragmentHDSE.getSpeed2(), 512, 0);
                        }
                        Thread.sleep(200);
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_LIANDONG_JUMP, false));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            if (!isfirst) {
                delayTakeFragmentHDSE.timerCancel();
            }

            // If the delay page was playing, the video fragment's stopOver runs as well.
            if (delayTakeFragmentHDSE.isPlay()) {
                videoFragmentHDSE.stopOver();
            }
            title_txt.setText(R.string.control_video_title);
            delayTakeFragmentHDSE.removeCallbacks();
        }
        isfirst = false;
    }

    /**
     * Startup counterpart of refreshActionButton2, called from initData. On the delay path it also
     * clears isWork and pauses the device, and it uses a fixed divisor of 120 instead of
     * takeCount. Both paths end with EVENT_HIDE_PROGRESS_DIALOG rather than a jump.
     */
    private void refreshActionButton() {
        showProgressDialog(getResources().getString(R.string.common_wait));

        if (mCurrentPosition == 1) {
            ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        hdse.setMode(1);
                        hdse.setIsWork(false);
                        hdse.pause();
                        Thread.sleep(200);
                        hdse.setLoop(1);
                        Thread.sleep(200);
                        DelayBean delayBean = delayTakeFragmentHDSE.getDelayBean();
                        // Fixed divisor 120; e.g. angle 2400 gives step 20.
                        hdse.setParameter(Math.abs(angle) / 120, delayBean.getTingwen()*1000, (delayBean.getDelay() - delayBean.getTingwen()) * 1000);

                        Thread.sleep(200);
                        // The dialog is hidden through EventBus so hideProgressDialog runs on the
                        // main thread in messageReceive.
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HIDE_PROGRESS_DIALOG));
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
                        hdse.setMode(0);
                        hdse.pause();
                        Thread.sleep(200);
                        if (hdse.isYCHD()) {
                            hdse.setSpeedWheel(videoFragmentHDSE.getSpeed2(), 2048, 0);
                        } else {
                            hdse.setSpeedWheel(videoFragmentHDSE.getSpeed2(), 512, 0);
                        }
                        Thread.sleep(200);
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HIDE_PROGRESS_DIALOG));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            // On the startup call isfirst is still true, so this is skipped.
            if (!isfirst) {
                delayTakeFragmentHDSE.timerCancel();
            }
            if (delayTakeFragmentHDSE.isPlay()) {
                videoFragmentHDSE.stopOver();
            }
            title_txt.setText(R.string.control_video_title);
            delayTakeFragmentHDSE.removeCallbacks();
        }
        isfirst = false;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_controller_holder;
    }

    @Override
    public void startRequest(String action) {

    }

    @Override
    public void stopRequest() {

    }

    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public void onClick(View view) {
        presenter.clickView(view);
    }

    @Override
    public void onCheckedChanged(MyRadioGroup group, int checkedId) {
        // Forwards only when checkedId differs from the group's own id and no dismiss is pending;
        // in every other case the one-shot isDismiss flag is just cleared.
        if (group.getId() != checkedId && !isDismiss) {
            presenter.onCheckedChanged(group, checkedId);
            return;
        }
        isDismiss = false;
    }

    /**
     * Each finish, including initHDSE's failure path and the dialog's worker threads, reports
     * RESULT_OK with an empty intent.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        super.finish();
    }

}

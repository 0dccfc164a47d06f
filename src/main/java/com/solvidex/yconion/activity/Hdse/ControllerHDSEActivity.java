/*
 * Drives a connected HDSE device through two pages in a pager that does not scroll by swipe: the
 * video fragment at index 0 and the delay-take fragment at index 1, both holding the same device
 * and A/B travel values. onCreate looks up the device by the "hdse" intent extra and derives the
 * A/B values. It then either configures the device for the selected page or, with the "memory"
 * extra, queries the device's running state on a pool thread. Device replies arrive as EventBus
 * messages that messageReceive handles on the main thread, routing each to the fragment of the
 * current page by mCurrentPosition. Page switches go through a confirmation dialog, then
 * refreshActionButton2, whose pool-thread task posts EVENT_LIANDONG_JUMP back so the target
 * fragment moves toward A or B.
 */
package com.solvidex.yconion.activity.Hdse;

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
import com.solvidex.yconion.activity.Hdse.fragment.DelayTakeFragmentHDSE;
import com.solvidex.yconion.activity.Hdse.fragment.VideoFragmentHDSE;
import com.solvidex.yconion.adapter.MyFragmentPagerAdapter;
import com.solvidex.yconion.model.DelayBean;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.HDSE;
import com.solvidex.yconion.mvp_view.ControllerHolderView;
import com.solvidex.yconion.myModel.interfase.Holder.GetStatusCallBack;
import com.solvidex.yconion.presenter.ControllerHolderPresenter;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.utils.HolderUtil;
import com.solvidex.yconion.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ControllerHDSEActivity extends BaseActivity implements ControllerHolderView, View.OnClickListener, MyRadioGroup.OnCheckedChangeListener {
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
     * Selected page: 1 means delay-take and any other value is treated as video. It comes from the
     * "showpage" extra, is changed by videoClick/takeClick, and is flipped back by onCancel; every
     * branch in messageReceive keys on it.
     */
    private int mCurrentPosition = 0;
    private VideoFragmentHDSE videoFragmentHDSE;
    private DelayTakeFragmentHDSE delayTakeFragmentHDSE;
    private Context mContext;
    private HDSE hdse;
    private JSONObject mpoint;
    /**
     * Unsigned A–B distance, and below it the signed one; with A=500 and B=200 both are 300, with
     * A=200 and B=500 they are 300 and -300.
     */
    private int angle;
    private int angle2;
    /**
     * True when location A is not greater than B, equal locations included; passed unchanged to
     * both fragments.
     */
    private boolean isSaojing;
    /**
     * Taken from the "memory" extra; selects the resume path in initData instead of a fresh
     * configuration.
     */
    private boolean memory;
    private String curVersion;
    /**
     * Parsed from the "jsonholdlist" preference string; initHDSEData copies only each entry's "x"
     * into baList.
     */
    private JSONArray array;
    private JSONArray baList = new JSONArray();
    /**
     * One-shot guard set by onCancel before it re-checks the previous tab, so the next
     * onCheckedChanged call is swallowed and the flag cleared instead of reaching the presenter.
     */
    private boolean isDismiss;
    private ControllerHolderPresenter presenter;
    private boolean a2b;
    /**
     * Direction picked in the switch dialog, true for A. It is written before the background task
     * that later posts EVENT_LIANDONG_JUMP, and is read when that message is handled.
     */
    private boolean toA;
    /**
     * Stays true until refreshActionButton or refreshActionButton2 finishes. While true,
     * videoClick and takeClick do nothing, and the switch code skips cancelling the other
     * fragment's timer.
     */
    private boolean isfirst = true;
    /**
     * Used by the EVENT_HDSE_GETCURRENT branch to turn speed and distance into the wait before the
     * delay fragment's UI is stopped.
     */
    private HolderUtil holderUtil = new HolderUtil();

    @Override
    protected void onDestroy() {
        // Unregistered first so no message reaches messageReceive during teardown. When hdse is
        // null, initData never ran and both fragments are null, so fragment cleanup is skipped.
        EventBus.getDefault().unregister(this);
        if (hdse == null) {
            super.onDestroy();
            return;
        }
        videoFragmentHDSE.removeCallbacks();
        videoFragmentHDSE.timerCancel();
        delayTakeFragmentHDSE.removeCallbacks();
        delayTakeFragmentHDSE.timerCancel();
        // Clears the device's work flag once both fragments have dropped their callbacks and
        // timers.
        hdse.setIsWork(false);
        super.onDestroy();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Registered before the device lookup, so onDestroy unregisters even on the early-return
        // path.
        EventBus.getDefault().register(this);
        // Keeps the screen on while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        presenter = new ControllerHolderPresenter();
        presenter.attachView(this);
        initHDSE();
        // initHDSE has already called finish() here. finish() does not stop execution, and
        // everything below dereferences hdse, so this return is required.
        if (hdse == null) {
            return;
        }
        initHDSEData();
        initView();
        initData();
        // Firmware string is read only after initialisation has succeeded.
        curVersion = hdse.getFirmWare();
    }

    private void initHDSE() {
        mContext = this;
        String addr = getIntent().getStringExtra("hdse");
        Log.e("initHolder", "mac" + addr);

        // getConnectedDevice returns a general device that is cast to HDSE; an address not
        // currently connected gives null.
        hdse = (HDSE) BLEManager.getInstance(this).getConnectedDevice(addr);
        // On failure the activity finishes with a toast, yet this method still goes on to read the
        // extras and preferences.
        if (hdse == null) {
            finish();
            ToastManager.show(this, getResources().getString(R.string.toast_getfail));
        }

        memory = getIntent().getBooleanExtra("memory", false);
        Log.e("abc", "jsonholdlist" + SPUtils.getString(ControllerHDSEActivity.this, "jsonholdlist"));
        array = JSONArray.parseArray(SPUtils.getString(ControllerHDSEActivity.this, "jsonholdlist"));
        Log.e("abc", "jsonholdlist" + array);
    }

    private void initView() {
        back_btn.setOnClickListener(this);
        rb_tab_delay.setOnClickListener(this);
        rb_tab_video.setOnClickListener(this);
        rg_main_tab.setOnCheckedChangeListener(this);
    }

    private void initData() {
        // A "showpage" value of 1 opens the delay-take page; a missing extra or any other value
        // opens video.
        mCurrentPosition = getIntent().getIntExtra("showpage", 0);
        if (mCurrentPosition == 1) {
            // Runs before the fragments exist. isfirst is still true, so videoClick and takeClick
            // would not start a mode switch from this initial check.
            rg_main_tab.check(R.id.rb_tab_delay);
        } else {
            rg_main_tab.check(R.id.rb_tab_video);
        }
        videoFragmentHDSE = new VideoFragmentHDSE();
        delayTakeFragmentHDSE = new DelayTakeFragmentHDSE();
        // Both fragments get the same device and the values computed in initHDSEData, so that
        // method must run before this one.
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


        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(videoFragmentHDSE);
        fragmentList.add(delayTakeFragmentHDSE);
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        mViewpager.setAdapter(adapter);
        // A limit of 2 keeps both fragments alive off-screen, because messageReceive and the
        // switch code call into whichever page is not showing.
        mViewpager.setOffscreenPageLimit(2);
        // Jumps to the chosen page without animation; later switches use the same call in
        // skipDialog.
        mViewpager.setCurrentItem(mCurrentPosition, false);
        Log.e("ControllerHDSEActivity", "memory == " + memory);
        // Fresh session: deleteStep(0) is sent to the device, then refreshActionButton configures
        // it for the opening page and clears isfirst.
        if (!memory) {
            hdse.deleteStep(0);
            refreshActionButton();
        } else {
            // Resume path: refreshActionButton is not called here, so the title is set directly
            // and isfirst stays true.
            if (mCurrentPosition == 1) {
                title_txt.setText(R.string.control_time_title);
            } else {
                title_txt.setText(R.string.control_video_title);
            }
            Log.e("ControllerHDSEActivity", "memory == 1");
            showProgressDialog(getResources().getString(R.string.common_wait));
            // Runs off the UI thread so the sleeps do not block it: wait 1000 ms, send sendLoop in
            // mode 0 or getParameter in any other mode, wait 200 ms, then ask for status.
            ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        Log.e("ControllerHDSEActivity", "memory == 2");
                        if (hdse.getMode() == 0) {
                            hdse.sendLoop();
                        } else {
                            hdse.getParameter();
                        }
                        Log.e("ControllerHDSEActivity", "memory == 3");
                        Thread.sleep(200);

                        hdse.getStatus(new GetStatusCallBack() {
                            @Override
                            public void playingState(int state) {
                                if (hdse.getMode() == 1) {
                                    if (hdse.getDir() == 1) {
                                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_MEMORY_BA));
                                    } else {
                                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_MEMORY_AB));
                                    }
                                } else {
                                    if (hdse.getSpeed() > 0) {
                                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_MEMORY_AB));
                                    } else {
                                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_MEMORY_BA));
                                    }
                                }
                                hideProgressDialog();
                            }

                            // The remaining status callbacks are left empty on this path.
                            @Override
                            public void takeCount(int count) {

                            }

                            @Override
                            public void callback(int count) {

                            }

                            @Override
                            public void fangxiangStatus(int dir) {

                            }

                            @Override
                            public void function(int function) {

                            }
                        });

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    private void initHDSEData() {
        // Builds a list of objects that each hold only the integer "x" of the matching saved
        // entry; entries without "x" give 0.
        for (int i = 0; i < array.size(); i++) {
            JSONObject object = new JSONObject();
            object.put("x", array.getJSONObject(i).getIntValue("x"));
            baList.add(object);
            Log.e("abc", "blist---LENGHT----" + baList.size());
        }

        // The signed value keeps the direction: A=120 and B=420 give angle 300, angle2 -300 and
        // isSaojing true.
        angle = Math.abs(hdse.getLocationA() - hdse.getLocationB());
        angle2 = hdse.getLocationA() - hdse.getLocationB();

        Log.e("HolderLinageUtil", "yidong=====" + angle);
        if (hdse.getLocationA() > hdse.getLocationB()) {
            isSaojing = false;
        } else {
            isSaojing = true;
        }
    }

    /**
     * ThreadMode.MAIN delivers posts from pool threads here on the UI thread, which makes the
     * fragment and dialog calls and new Handler() below valid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageReceive(EventBusMessage msg) {
        Log.e("ControllerHolder", "messageCode = " + msg.getCode());
        switch (msg.getCode()) {
            // Modes 0 and 1 are handled the same way: value 7 shows the reconnect dialog and calls
            // connect(), and value 8 hides the dialog. Other values and other modes are ignored.
            case EventBusMessage.EVENT_CONNECT_STATE_CHANGE:
                if (hdse.getMode() == 1) {
                    if (msg.getValue() == 7) {
                        showProgressDialog(getResources().getString(R.string.slideway_connectback));
                        hdse.connect();
                    } else if (msg.getValue() == 8) {
                        hideProgressDialog();
                    }
                } else if (hdse.getMode() == 0) {
                    if (msg.getValue() == 7) {
                        showProgressDialog(getResources().getString(R.string.slideway_connectback));
                        hdse.connect();
                    } else if (msg.getValue() == 8) {
                        hideProgressDialog();
                    }
                }
                break;
            // Only the video page reacts: it calls again whichever of abClick or baClick matches
            // the direction last clicked.
            case EventBusMessage.EVENT_HDSE_START_ERROR:
                if (mCurrentPosition == 0) {
                    if (videoFragmentHDSE.isClickAB()) {
                        videoFragmentHDSE.abClick();
                    } else {
                        videoFragmentHDSE.baClick();
                    }
                }
                break;
            // The timer is cancelled before each start so a repeated start message never leaves
            // two countdowns running.
            case EventBusMessage.EVENT_HDSE_RECEIVED_START:
                if (mCurrentPosition == 0) {
                    videoFragmentHDSE.timerCancel();
                    videoFragmentHDSE.startCountDown();
                } else if (mCurrentPosition == 1) {
                    // If the delay fragment reports isZhongZhi, its timer is stopped and status
                    // requested, with no countdown; the return below leaves the handler early in
                    // quick mode.
                    if (delayTakeFragmentHDSE.isZhongZhi()) {

                        delayTakeFragmentHDSE.timerCancel();
                        hdse.getStatus();

                    } else {
                        if (delayTakeFragmentHDSE.isQuick2AorB()) // AB快速模式下 不启动倒计时
                            return;
                        delayTakeFragmentHDSE.timerCancel();
                        delayTakeFragmentHDSE.startCountDown();
                    }
                }
                break;
            // Answers a set-step reply with startWork, whose second argument is 0 for AB or not
            // toward A and 1 for BA or toward A. The video page uses code 2 only when none of its
            // step or speed flags are set. The delay page uses 2 for a quick move and 3 otherwise.
            case EventBusMessage.EVENT_HDSE_RECEIVED_SETSTEP:
                if (!videoFragmentHDSE.isStep2() && mCurrentPosition == 0 && !videoFragmentHDSE.isSetSpeed2() && !videoFragmentHDSE.isSetSpeedStep()) {
                    if (videoFragmentHDSE.isClickAB()) {
                        hdse.startWork(2, 0, 1, 1);
                    } else {
                        hdse.startWork(2, 1, 1, 1);
                    }
                } else if (mCurrentPosition == 1) {
                    if (delayTakeFragmentHDSE.isQuick2AorB()) {
                        if (delayTakeFragmentHDSE.isToA2())
                            hdse.startWork(2, 1, 1, 1);
                        else
                            hdse.startWork(2, 0, 1, 1);
                    } else if (delayTakeFragmentHDSE.isClickAB()) {
                        hdse.startWork(3, 0, 1, 1);
                    } else {
                        hdse.startWork(3, 1, 1, 1);
                    }
                }
                break;
            case EventBusMessage.EVENT_CLICK_AB:
                a2b = true;
                break;
            case EventBusMessage.EVENT_CLICK_BA:
                a2b = false;
                break;
            // On the delay page, any position code other than 1 schedules stopUI after the travel
            // time to B, or to A when isToA is set. That time is getSliderwayTimeA's result times
            // 1000 plus 500, so a result of 2.5 gives 3000 ms. isToA is read again when the
            // delayed task runs.
            case EventBusMessage.EVENT_HDSE_GETCURRENT:
                int curPoint = (int) msg.getValue();
                Log.e("DelayTakeFragmentHolder", "curPoint===" + curPoint);
                if (curPoint != 1) {
                    if (mCurrentPosition == 1) {
                        if (!delayTakeFragmentHDSE.isToA()) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e("DelayTakeFragmentHolder", "changMode3-----1");
                                    delayTakeFragmentHDSE.stopUI(!delayTakeFragmentHDSE.isToA());
                                }
                            }, (long) (500 + holderUtil.getSliderwayTimeA(delayTakeFragmentHDSE.getSpeed2(), Math.abs(hdse.getLocationB() - hdse.getLocation()), delayTakeFragmentHDSE.getA2()) * 1000));
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e("DelayTakeFragmentHolder", "changMode3-----2");
                                    delayTakeFragmentHDSE.stopUI(!delayTakeFragmentHDSE.isToA());
                                }
                            }, (long) (500 + holderUtil.getSliderwayTimeA(delayTakeFragmentHDSE.getSpeed2(), Math.abs(hdse.getLocationA() - hdse.getLocation()), delayTakeFragmentHDSE.getA2()) * 1000));
                        }
                    }
                }
                break;
            // Posted by refreshActionButton2's background tasks: true moves the delay fragment and
            // false the video fragment toward A or B, according to toA.
            case EventBusMessage.EVENT_LIANDONG_JUMP:
                if ((boolean) msg.getObj()) {
                    delayTakeFragmentHDSE.quick2AorB2(toA);
                } else {
                    videoFragmentHDSE.quick2AorB2(toA, false);
                }
                break;
            case EventBusMessage.EVENT_HIDE_PROGRESS_DIALOG:
                hideProgressDialog();
                break;
        }
    }

    /**
     * Does not call super, so Back always opens the exit dialog, with a message for the current
     * page.
     */
    @Override
    public void onBackPressed() {
        String message = null;
        if (mCurrentPosition == 1) {
            message = getResources().getString(R.string.dialog_isExit_take);
        } else {
            message = getResources().getString(R.string.dialog_isExit_video);
        }
        selectModeDialog(message);
    }

    @Override
    public void backClick() {
        // Same behaviour as onBackPressed for the on-screen back button.
        String message = null;
        if (mCurrentPosition == 1) {
            message = getResources().getString(R.string.dialog_isExit_take);
        } else {
            message = getResources().getString(R.string.dialog_isExit_video);
        }
        selectModeDialog(message);
    }

    private void selectModeDialog(String message) {
        // No item is preselected; the negative button only closes the dialog. The chosen item's
        // work starts and then the dialog is dismissed, so in the reset case the dialog closes
        // before the background finish().
        new AlertDialog.Builder(this).setTitle(message)
                .setSingleChoiceItems(new String[]{getString(R.string.resetAB), getString(R.string.continue_back_home)}, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0://重置AB点
                                // Reset sends pause, deleteAorB(61440) and setLoop(0) with 200 ms
                                // gaps on a pool thread, then finishes this activity.
                                ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            hdse.pause();
                                            Thread.sleep(200);
                                            hdse.deleteAorB(61440);
                                            Thread.sleep(200);
                                            hdse.setLoop(0);
                                            finish();
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                break;
                            case 1://返回首页
                                // Also removes ConfirmABHDSEActivity from the ActivityManager
                                // stack before finishing this one.
                                ActivityManager.getInstance().popActivity(ConfirmABHDSEActivity.class);
                                finish();
                                break;
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.connect_cancel), null)
                .show();
    }

    @Override
    public void videoClick() {
        // mCurrentPosition is changed before the dialog opens, so the dialog's callbacks act on
        // the new page; onCancel restores the old one.
        if (!isfirst) {
            mCurrentPosition = 0;
            skipDialog();
        }
    }

    @Override
    public void takeClick() {
        // Same as videoClick for the delay-take page.
        if (!isfirst) {
            mCurrentPosition = 1;
            skipDialog();
        }
    }

    /*切换模式确认*/
    private void skipDialog() {
        // The message depends on the target page. The two confirm choices switch pages without
        // animation and call refreshActionButton2, with true for A and false for B.
        DialogUtil.alertChange2(ControllerHDSEActivity.this, mCurrentPosition == 1 ? getResources().getString(R.string.alertChangeTakeMsg) : getResources().getString(R.string.alertChangeVideoMsg), new DialogUtil.AlertDialogListener() {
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
                        // Because there are only two pages, the previous page is the other index;
                        // isDismiss is set before re-checking the old tab so that check does not
                        // trigger another switch.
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
                }
        ).show();
    }

    private void refreshActionButton2(boolean isToA) {
        // The wait dialog opened here is not hidden anywhere in this method.
        showProgressDialog(getResources().getString(R.string.common_wait));
        toA = isToA;
        if (mCurrentPosition == 1) {
            ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Order matters: set mode 1, stop the video loop, wait 300 ms, send the
                        // parameters, wait 200 ms, then post the jump. Each step per frame is
                        // |angle| / takeCount in integer division, for example 300 / 60 = 5. A
                        // tingwen of 2 and delay of 5 send 2000 and 3000, and a take count of 0
                        // throws ArithmeticException on this pool thread.
                        hdse.setMode(1);
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_VIDEO_LOOP_STOP));
                        Thread.sleep(300);
                        DelayBean delayBean =  delayTakeFragmentHDSE.getDelayBean();
                        hdse.setParameter(Math.abs(angle) / delayBean.getTakeCount(), delayBean.getTingwen() * 1000, (delayBean.getDelay() - delayBean.getTingwen()) * 1000);
                        Thread.sleep(200);
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_LIANDONG_JUMP, true));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });


            // Skipped on the first configuration. Later, the video countdown is stopped, and if
            // the video fragment is at a point, the delay fragment's allB is called.
            if (!isfirst) {
                videoFragmentHDSE.timerCancel();
                if (videoFragmentHDSE.isInPont()){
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
                        // Video mode: set mode 0, pause, wait 200 ms, send the video fragment's
                        // speed to the speed wheel, wait 200 ms, then post the jump with false.
                        hdse.setMode(0);
                        hdse.pause();
                        Thread.sleep(200);
                        hdse.setSpeedWheel(videoFragmentHDSE.getSpeed2(), 0x64, 0);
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
            // If the delay fragment is still playing, the video fragment's stopOver runs before
            // the page takes over.
            if (delayTakeFragmentHDSE.isPlay())
                videoFragmentHDSE.stopOver();
            title_txt.setText(R.string.control_video_title);
            delayTakeFragmentHDSE.removeCallbacks();
        }
        // From here on, videoClick and takeClick will open the switch dialog.
        isfirst = false;
    }

    private void refreshActionButton() {
        // Initial configuration, used by initData without a mode change or jump event. The delay
        // page pauses, stops the video loop and sends parameters with a fixed divisor of 120, so
        // angle 300 gives 2 (integer division). Tingwen and delay are scaled by 1000 as in
        // refreshActionButton2.
        if (mCurrentPosition == 1) {

            ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(300);
                        hdse.pause();
                        Thread.sleep(300);
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_VIDEO_LOOP_STOP));
                        Thread.sleep(300);
                        DelayBean delayBean = delayTakeFragmentHDSE.getDelayBean();
                        hdse.setParameter(Math.abs(angle) / 120, delayBean.getTingwen() * 1000, (delayBean.getDelay() - delayBean.getTingwen()) * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });


            if (!isfirst) {
                videoFragmentHDSE.timerCancel();

                if (videoFragmentHDSE.isInPont()){
                    delayTakeFragmentHDSE.allB();
                }
            }
            videoFragmentHDSE.removeCallbacks();

            title_txt.setText(R.string.control_time_title);
        } else {

            // Video page: pause after 300 ms, then after another 300 ms send the video fragment's
            // speed with its own speed-wheel arguments.
            ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(300);
                        hdse.pause();
                        Thread.sleep(300);
                        hdse.setSpeedWheel(videoFragmentHDSE.getSpeed2(), 0x80, 0);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });


            if (!isfirst) {
                delayTakeFragmentHDSE.timerCancel();
            }
            // Same hand-over as the switch path: a playing delay fragment makes the video fragment
            // run stopOver.
            if (delayTakeFragmentHDSE.isPlay())
                videoFragmentHDSE.stopOver();
            title_txt.setText(R.string.control_video_title);
            delayTakeFragmentHDSE.removeCallbacks();
        }
        isfirst = false;
    }

    @Override
    public void onClick(View view) {
        // Every registered click (back, video tab, delay tab) is handed to the presenter to decide
        // the action.
        presenter.clickView(view);
    }

    @Override
    public void onCheckedChanged(MyRadioGroup group, int checkedId) {
        // Ignores a callback whose checked id equals the group's own id, and the single callback
        // guarded by isDismiss, which also clears that flag.
        if (group.getId() == checkedId || isDismiss) {
            isDismiss = false;
            return;
        }

        presenter.onCheckedChanged(group, checkedId);
    }

    @Override
    public void finish() {
        // Every exit, including the failed device lookup, returns RESULT_OK with an empty Intent
        // to the caller.
        setResult(RESULT_OK, new Intent());
        super.finish();

    }

    @Override
    public void startRequest(String url) {

    }

    @Override
    public void stopRequest() {

    }

    @Override
    public int getLayoutID() {
        // Layout inflated by the base activity; ButterKnife.bind in onCreate relies on these view
        // ids being present in it.
        return R.layout.activity_controller_holder;
    }

    @Override
    public Context getContext() {
        return null;
    }
}

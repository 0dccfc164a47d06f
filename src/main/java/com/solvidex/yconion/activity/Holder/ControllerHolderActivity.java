/*
 * Drives a connected BLE holder from two pages in a pager that does not swipe: a video page at
 * position 0 and a delayed-shooting page at position 1, each held in a fragment. onCreate finds
 * the holder by the MAC passed in the intent and reads the stored point list. It works out the
 * travel angle and direction from the last two points and gives these values to both fragments.
 * Tab clicks and checks go to the presenter, while videoClick and takeClick ask for confirmation
 * before refreshActionButton sends the mode setup to the holder on a pool thread. Holder events
 * come in over EventBus on the main thread and start work, restart countdowns or schedule a
 * delayed stop through mHandler.
 */
package com.solvidex.yconion.activity.Holder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solvidex.manager.ActivityManager;
import com.solvidex.manager.ThreadPoolManager;
import com.solvidex.manager.ToastManager;
import com.solvidex.view.MyRadioGroup;
import com.solvidex.view.NoScrollViewPager;
import com.solvidex.yconion.BLEManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.activity.Holder.fragment.DelayTakeFragmentHolder;
import com.solvidex.yconion.activity.Holder.fragment.VideoFragmentHolder;
import com.solvidex.yconion.adapter.MyFragmentPagerAdapter;
import com.solvidex.yconion.model.DelayBean;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.Holder;
import com.solvidex.yconion.mvp_view.ControllerHolderView;
import com.solvidex.yconion.presenter.ControllerHolderPresenter;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.utils.HolderUtil;
import com.solvidex.yconion.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 控制主界面
 */
public class ControllerHolderActivity extends AppCompatActivity implements ControllerHolderView,
        View.OnClickListener, MyRadioGroup.OnCheckedChangeListener {

    /**
     * The views below are set by ButterKnife.bind in onCreate and stay null until it runs.
     */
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

    /**
     * Pager index 0 holds videoFragmentHolder and index 1 holds delayTakeFragment, matching
     * mCurrentPosition.
     */
    @BindView(R.id.main_pagerview)
    NoScrollViewPager mViewpager;

    /**
     * Page in use, set from the showpage extra, changed by the tab callbacks and reset when a
     * switch dialog is cancelled.
     */
    private int mCurrentPosition = 0;
    private Context mContext;
    private ControllerHolderPresenter presenter;
    private Holder holder;
    /**
     * Point list parsed from the jsonholdlist preference; initHolderData reads its last two
     * entries, so it needs at least two.
     */
    private JSONArray array;
    private JSONObject mpoint;

    /**
     * Set just before a cancelled switch re-checks the previous tab, so the next onCheckedChanged
     * call is ignored once and then cleared.
     */
    private boolean isDismiss;
    /**
     * True until the first refreshActionButton call in initData; while true, videoClick and
     * takeClick do nothing and the delay setup divides the angle by 120.
     */
    private boolean isfirst = true;

    private VideoFragmentHolder videoFragmentHolder;
    private DelayTakeFragmentHolder delayTakeFragment;
    /**
     * Absolute x difference between the last two points; angle2 keeps the sign, and isSaojing is
     * true when the last x is not below the one before.
     */
    private int angle;
    private int angle2;
    private boolean isSaojing;
    /**
     * Copy of array holding only each entry's x value.
     */
    private JSONArray baList = new JSONArray();
    private boolean directionAToB;
    private HolderUtil holderUtil = new HolderUtil();
    private String curVersion;
    /**
     * Posts the delayed stop runnables on the main thread; onDestroy clears it.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending delayed stops would otherwise call the holder and fragments after the screen is
        // gone.
        mHandler.removeCallbacksAndMessages(null);
        if (holder != null) {
            // holder is null when onCreate returned early, so the mode reset is guarded.
            holder.changMode(1);
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_controller_holder);
        ButterKnife.bind(this);
        // The presenter is attached first because every click and tab change is passed to it.
        presenter = new ControllerHolderPresenter();
        presenter.attachView(this);
        initHolder();
        if (holder == null) {
            // the activity is already finishing, nothing to control
            return;
        }
        // initHolderData has to run before initData, which copies angle, angle2 and isSaojing into
        // the fragments.
        initHolderData();
        initView();
        initData();
        // Registration comes after the fragments exist, because messageReceive calls them
        // directly.
        EventBus.getDefault().register(this);
        curVersion = holder.getFirmWare();
    }

    /**
     * 初始化设备
     */
    private void initHolder() {
        mContext = this;
        String mac = getIntent().getStringExtra("holder");
        Log.e("initHolder", "mac" + mac);

        // Null when no connected device has this MAC; finish() does not stop the rest of this
        // method, so the preference is still parsed.
        holder = (Holder) BLEManager.getInstance(ControllerHolderActivity.this).getConnectedDevice(mac);
        if (holder == null) {
            this.finish();
            ToastManager.show(ControllerHolderActivity.this, getResources().getString(R.string.toast_getfail));
        }
        Log.e("abc", "jsonholdlist" + SPUtils.getString(this, "jsonholdlist"));
        array = JSONArray.parseArray(SPUtils.getString(this, "jsonholdlist"));
        Log.e("abc", "jsonholdlist" + array);

    }

    private void initView() {
        back_btn.setOnClickListener(this);
        rb_tab_delay.setOnClickListener(this);
        rb_tab_video.setOnClickListener(this);
        rg_main_tab.setOnCheckedChangeListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Any value other than 1, including a missing extra, opens the video page.
        mCurrentPosition = getIntent().getIntExtra("showpage", 0);
        if (mCurrentPosition == 1) {
            rg_main_tab.check(R.id.rb_tab_delay);
        } else {
            rg_main_tab.check(R.id.rb_tab_video);
        }
        videoFragmentHolder = new VideoFragmentHolder();
        delayTakeFragment = new DelayTakeFragmentHolder();
        videoFragmentHolder.setHolder(holder);
        delayTakeFragment.setHolder(holder);
        // Primitive values are copied here, so later changes to these fields do not reach the
        // fragments.
        videoFragmentHolder.setAngle(angle);
        delayTakeFragment.setAngle(angle);
        videoFragmentHolder.setAngle2(angle2);
        delayTakeFragment.setAngle2(angle2);
        videoFragmentHolder.setIsSaojing(isSaojing);
        delayTakeFragment.setIsSaojing(isSaojing);
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(videoFragmentHolder);
        fragmentList.add(delayTakeFragment);
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        mViewpager.setAdapter(adapter);
        // A limit of 2 keeps both fragments alive, so events can reach the page that is not shown.
        mViewpager.setOffscreenPageLimit(2);
        mViewpager.setCurrentItem(mCurrentPosition, false);
        // This first call runs with isfirst true, so it skips the timer and cleanup steps of a
        // real switch.
        refreshActionButton();
    }

    private void initHolderData() {
        // Only the x value of each stored point is kept.
        for (int i = 0; i < array.size(); i++) {
            JSONObject object = new JSONObject();
            object.put("x", array.getJSONObject(i).getIntValue("x"));
            baList.add(object);
            Log.e("abc", "blist---LENGHT----" + baList.size());
        }
        // The last point is the reference and the one before it the comparison, e.g. x 300 then
        // 100 gives angle 200, angle2 200 and isSaojing false; x 100 then 300 gives angle 200,
        // angle2 -200 and isSaojing true.
        mpoint = baList.getJSONObject(baList.size() - 1);
        JSONObject msendobj = baList.getJSONObject(baList.size() - 2);
        angle = Math.abs(msendobj.getIntValue("x") - (mpoint.getIntValue("x")));
        angle2 = msendobj.getIntValue("x") - (mpoint.getIntValue("x"));
        Log.e("HolderLinageUtil", "yidong=====" + angle);
        if (msendobj.getIntValue("x") > (mpoint.getIntValue("x"))) {
            isSaojing = false;
        } else {
            isSaojing = true;
        }
    }

    /**
     * Runs on the main thread, so it may touch fragments and views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageReceive(EventBusMessage message) {
        Log.e("ControllerHolder", "messageCode" + message.getCode());
        switch (message.getCode()) {
            // Work mode 1 starts unless the video fragment is at step 2 and the video page is
            // shown.
            case EventBusMessage.EVENT_HOLDER_RECEIVED_SETSTEP:
                if (!videoFragmentHolder.isStep2()) {
                    holder.startWork(1);
                } else {
                    //0为无线控制模式，1为延时摄影模式
                    if (mCurrentPosition == 1) {
                        holder.startWork(1);
                    }
                }
                break;
            case EventBusMessage.EVENT_HOLDER_START_ERROR:
                // On the video page, before step 2, a start error repeats the last AB or BA click,
                // chosen by isClickAB.
                if (mCurrentPosition == 0 && !videoFragmentHolder.isStep2()) {
                    if (videoFragmentHolder.isClickAB()) {
                        videoFragmentHolder.abClick();
                    } else {
                        videoFragmentHolder.baClick();
                    }
                }
                break;
            case EventBusMessage.EVENT_HOLDER_RECEIVED_START:
                if (mCurrentPosition == 0) {
                    videoFragmentHolder.timerCancel();
                    videoFragmentHolder.startCountDown();
                } else if (mCurrentPosition == 1) {
                    delayTakeFragment.timerCancel();
                    // On the delay page, if isZhongZhi holds, the holder's status is queried and
                    // the countdown is not restarted.
                    if (delayTakeFragment.isZhongZhi()) {
                        holder.getStatus();
                    } else {
                        delayTakeFragment.startCountDown();
                    }
                }
                // falls through: the message value is handled as a current point as well
            case EventBusMessage.EVENT_HOLDER_GETCURRENT:
                // The payload is cast to int; a value of 1 schedules nothing.
                int curAngle = (int) message.getValue();
                Log.e("DelayTakeFragmentHolder", "curPoint===" + curAngle);
                if (curAngle != 1) {
                    if (mCurrentPosition == 1) {
                        if (!delayTakeFragment.isToA()) {
                            // Delay is 500 ms plus 1000 times getSliderwayTimeA of the distance;
                            // away from A the distance is |curAngle|, towards A it is angle -
                            // |curAngle|, e.g. angle 200 and curAngle -50 give 50 and 150.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e("DelayTakeFragmentHolder", "changMode3-----1");
                                    holder.changMode(3);
                                    // isToA is read again when the runnable runs, not when it is
                                    // posted.
                                    delayTakeFragment.stopUI(!delayTakeFragment.isToA());
                                }
                            }, (long) (500 + (1000 * holderUtil.getSliderwayTimeA(28000,
                                    Math.abs(curAngle), 1000))));
                        } else {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e("DelayTakeFragmentHolder", "changMode3-----2");
                                    holder.changMode(3);
                                    delayTakeFragment.stopUI(!delayTakeFragment.isToA());
                                }
                            }, (long) (500 + (1000 * holderUtil.getSliderwayTimeA(28000,
                                    angle - Math.abs(curAngle), 1000))));
                        }
                    }
                }
                break;
            case EventBusMessage.EVENT_CLICK_AB:
                directionAToB = true;
                break;
            case EventBusMessage.EVENT_CLICK_BA:
                directionAToB = false;
                break;
        }
    }

    @Override
    public Context getContext() {
        return null;
    }

    @Override
    public void startRequest(String info) {

    }

    @Override
    public void stopRequest() {

    }

    @Override
    public void backClick() {
        // The dialog title depends on which page is shown.
        String content = mCurrentPosition == 1 ? getResources().getString(R.string.dialog_isExit_take) : getResources().getString(R.string.dialog_isExit_video);
        this.selectModeDialog(content);
    }

    private void selectModeDialog(String content) {
        new AlertDialog.Builder(this)
                .setTitle(content)
                .setSingleChoiceItems(new String[]{this.getString(R.string.resetAB), this.getString(R.string.continue_back_home)}, -1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        // Reopens the A/B confirmation screen for this holder's
                                        // MAC with lastActivity false, then resets the holder to
                                        // mode 1 and closes this screen.
                                        Intent intent = new Intent(getApplicationContext(), ConfirmABHolderActivity.class);
                                        intent.putExtra("mac", holder.getMac());
                                        intent.putExtra("lastActivity", false);
                                        startActivity(intent);
                                        holder.changMode(1);
                                        ControllerHolderActivity.this.finish();
                                        break;
                                    case 1:
                                        // Removes the confirmation screen from the activity stack
                                        // before resetting the holder and finishing, which leaves
                                        // both screens.
                                        ActivityManager.getInstance().popActivity(ConfirmABHolderActivity.class);
                                        holder.changMode(1);
                                        ControllerHolderActivity.this.finish();
                                        break;
                                }
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(this.getString(R.string.connect_cancel), null)
                .show();
    }

    @Override
    public void videoClick() {
        // Ignored before the first refresh; the position is set before the dialog so skipDialog
        // picks the matching text.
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
        String content = mCurrentPosition == 1 ? getResources().getString(R.string.skipTakeMode)
                : getResources().getString(R.string.skipVideoMode);
        DialogUtil.commonDialog(this, getResources().getString(R.string.dialog_title_msg), content, false,
                new DialogUtil.CommonDialogListener() {
                    @Override
                    public void onOk() {
                        // Holder commands are sent before the pager moves, and both use the
                        // position already set by the caller.
                        refreshActionButton();
                        mViewpager.setCurrentItem(mCurrentPosition, false);
                    }

                    @Override
                    public void onCancel() {
                        // On cancel, the position goes back to the other page and its tab is
                        // re-checked, with isDismiss set so the recheck does not open a new
                        // dialog.
                        if (ControllerHolderActivity.this.mCurrentPosition == 1) {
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

    private void refreshActionButton() {
        if (mCurrentPosition == 1) {
            // isfirst is copied because it is cleared at the end of this method, which can happen
            // before the pool thread reads it.
            final boolean first = isfirst;
            ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                @Override
                public void run() {

                    try {
                        // Delay-page setup runs off the main thread, with 300 ms sleeps between
                        // holder commands.
                        holder.setMode(1);
                        holder.changMode(3);
                        Thread.sleep(300);
                        holder.setLoop(1);
                        Thread.sleep(300);
                        if (first) {
                            // First call: step is |angle| / 120 in integer division, so angle 200
                            // gives 1. Later calls: step is |angle| / takeCount (takeCount must be
                            // nonzero), then tingwen times 1000 and (delay - tingwen) times 1000,
                            // so delay 5 and tingwen 2 give 2000 and 3000.
                            holder.setParameter(Math.abs(angle) / 120,
                                    1000, 1000);
                        } else {
                            DelayBean bean = delayTakeFragment.getDelayBean();
                            holder.setParameter(Math.abs(angle) / bean.getTakeCount(), bean.getTingwen() *
                                    1000, (bean.getDelay() - bean.getTingwen()) * 1000);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            // When leaving the video page after the first call, its timer is cancelled, and
            // delayTakeFragment.allB() runs if the video fragment reports isInPont.
            if (!isfirst) {
                videoFragmentHolder.timerCancel();
                if (videoFragmentHolder.isInPont()) {
                    delayTakeFragment.allB();
                }
            }
            videoFragmentHolder.removeCallbacks();
            title_txt.setText(R.string.control_time_title);
        } else {
            // Video-page setup switches to mode 2 and setMode 0, then after 300 ms sends the speed
            // read from the video fragment on the pool thread.
            ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        holder.changMode(2);
                        holder.setMode(0);
                        Thread.sleep(300);
                        holder.setSpeedWheel(videoFragmentHolder.getSpeed2(), 100, 100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });

            if (!isfirst) {
                delayTakeFragment.timerCancel();
            }
            // If the delay fragment is still playing, the video fragment's stopOver runs.
            if (delayTakeFragment.isPlay()) {
                videoFragmentHolder.stopOver();
            }
            title_txt.setText(R.string.control_video_title);
            delayTakeFragment.removeCallbacks();
        }
        // Cleared only after the first pass, so later calls count as real page switches.
        isfirst = false;
    }

    @Override
    public void onClick(View v) {
        presenter.clickView(v);
    }

    @Override
    public void onCheckedChanged(MyRadioGroup group, int checkedId) {
        // A check event carrying the group's own id, or the one right after a cancelled switch, is
        // dropped and isDismiss is reset.
        if (group.getId() == checkedId || isDismiss) {
            isDismiss = false;
            return;
        }
        presenter.onCheckedChanged(group, checkedId);
    }
}

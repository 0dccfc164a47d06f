/*
 * Drives one connected HolderV2 device from a two-page screen, a video page and a delay-shooting
 * page held in a non-scrolling pager. onCreate looks up the device by the MAC passed in the
 * intent, derives a travel angle and direction from the last two stored points, gives these to
 * both fragments and configures the device for the starting page. videoClick and takeClick open a
 * confirmation dialog whose choice goes to refreshActionButton2. Its worker thread sends the
 * device commands and then posts EVENT_LIANDONG_JUMP, which messageReceive handles on the main
 * thread. Device events arrive over the EventBus and are routed to whichever page mCurrentPosition
 * names.
 */
package com.solvidex.yconion.activity.Holder;

import android.app.Activity;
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
import com.solvidex.yconion.activity.Holder.fragment.DelayTakeFragmentHolderV2;
import com.solvidex.yconion.activity.Holder.fragment.VideoFragmentHolderV2;
import com.solvidex.yconion.adapter.MyFragmentPagerAdapter;
import com.solvidex.yconion.model.DelayBean;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.HolderV2;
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
 * Description  这是单联拖控制界面
 */

public class ControllerHolderV2Activity extends BaseActivity implements ControllerHolderView,
        View.OnClickListener, MyRadioGroup.OnCheckedChangeListener{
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
     * The connected device, shared with both fragments and with the worker-thread commands; null
     * means the lookup failed and the activity is finishing.
     */
    private HolderV2 hdse;
    private Context mContext;
    private ControllerHolderPresenter presenter;
    private VideoFragmentHolderV2 videoFragmentHDSE;
    private DelayTakeFragmentHolderV2 delayTakeFragmentHDSE;
    /**
     * 0 is the video page and 1 the delay page; the value also picks which fragment handles device
     * events.
     */
    private int mCurrentPosition = 0;
    /**
     * angle is the absolute x distance between the last two stored points and angle2 the signed
     * difference (previous minus last); both are set once in initHDSEData.
     */
    private int angle=0;
    private int angle2=0;
    private JSONArray array;
    private JSONObject mpoint;
    /**
     * Holds copies of the stored points that keep only their x values.
     */
    private JSONArray blist=new JSONArray();
    /**
     * toA holds the switch-dialog choice (true for onMoveA) and is passed to quick2AorB2 when
     * EVENT_LIANDONG_JUMP comes back. isfirst blocks tab switching until refreshActionButton has
     * run once in initData. isSaojing is true when the last point's x is at least the previous
     * one's.
     */
    private boolean toA,isfirst=true,isSaojing;
    private String curVersion;
    private HolderUtil holderUtil = new HolderUtil();
    /**
     * Carries the delayed stopUI posts from messageReceive; onDestroy removes them all.
     */
    private Handler mHandler = new Handler();
    /**
     * isDismiss swallows one checked-change callback after a cancelled switch; isAToB records
     * whether EVENT_CLICK_AB or EVENT_CLICK_BA came last.
     */
    private boolean isDismiss ,isAToB;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared first so that no delayed stopUI runs against fragments that are being torn down.
        mHandler.removeCallbacksAndMessages(null);
        if (hdse == null)
            return;
        // Pause and loop-off are sent on a worker thread, which keeps a 200 ms gap between the two
        // commands without blocking the main thread during teardown.
        ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    hdse.pause();
                    Thread.sleep(200);
                    hdse.setLoop(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        EventBus.getDefault().unregister(this);
        // Stops the fragment timers and callbacks that could otherwise fire after the screen is
        // gone.
        videoFragmentHDSE.removeCallbacks();
        videoFragmentHDSE.timerCancel();
        delayTakeFragmentHDSE.removeCallbacks();
        delayTakeFragmentHDSE.timerCancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        presenter = new ControllerHolderPresenter();
        presenter.attachView(this);
        // initHDSE may call finish(); the early return then skips all setup, including the
        // EventBus registration.
        initHDSE();
        if (hdse == null)
            return;
        initHDSEData();
        initView();
        initData();
        EventBus.getDefault().register(this);
        curVersion=hdse.getFirmWare();
    }

    private void initHDSE() {
        mContext = this;
        // The intent extra "hdse" carries the MAC used to look up the already-connected device in
        // BLEManager.
        String mac = getIntent().getStringExtra("hdse");
        Log.e("initHolder","mac" + mac);
        hdse = (HolderV2) BLEManager.getInstance(this).getConnectedDevice(mac);

        if (hdse == null)    {
            finish();
            ToastManager.show(this, getResources().getString(R.string.toast_getfail));
        }
        Log.e("abc","jsonholdlist"+ SPUtils.getString(this, "jsonholdlist"));

        // The stored point list is parsed from the "jsonholdlist" string read through SPUtils;
        // initHDSEData reads it right after.
        array = JSONArray.parseArray(SPUtils.getString(this, "jsonholdlist"));
        Log.e("abc","jsonholdlist"+ array);

    }

    private void initView() {
        back_btn.setOnClickListener(this);
        rb_tab_delay.setOnClickListener(this);
        rb_tab_video.setOnClickListener(this);
        rg_main_tab.setOnCheckedChangeListener(this);
    }

    private void initData() {
        // The "showpage" extra picks the starting page and defaults to 0; any value other than 1
        // gives the video page.
        mCurrentPosition = getIntent().getIntExtra("showpage", 0);
        if (mCurrentPosition == 1)
            rg_main_tab.check(R.id.rb_tab_delay);
        else
            rg_main_tab.check(R.id.rb_tab_video);
        // Both fragments get the same device and the values derived in initHDSEData, so
        // initHDSEData must run before this.
        videoFragmentHDSE = new VideoFragmentHolderV2();
        delayTakeFragmentHDSE = new DelayTakeFragmentHolderV2();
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
        // With two pages, an offscreen limit of 2 keeps both fragments alive, so their timers and
        // state survive a page switch.
        mViewpager.setOffscreenPageLimit(2);
        mViewpager.setCurrentItem(mCurrentPosition, false);
        // Configures the device for the starting page and clears isfirst, which opens tab
        // switching.
        refreshActionButton();
    }
    private void initHDSEData() {
        // Copies only each stored point's x value into blist.
        for (int i = 0; i < array.size(); i++) {
            JSONObject rp = new JSONObject();
            rp.put("x", array.getJSONObject(i).getIntValue("x"));
            blist.add(rp);
            Log.e("abc","blist---LENGHT----" + blist.size());
        }
        // The last two points give the travel. For stored x values 300 then 100: angle = |300 -
        // 100| = 200, angle2 = 300 - 100 = 200, and isSaojing is false. For 100 then 300: angle is
        // 200, angle2 is -200, and isSaojing is true. Equal x values give 0 and true.
        mpoint = blist.getJSONObject(blist.size() - 1);
        JSONObject prevPoint = blist.getJSONObject(blist.size() - 2);
        angle = Math.abs(prevPoint.getIntValue("x") - mpoint.getIntValue("x"));
        angle2 = prevPoint.getIntValue("x") - mpoint.getIntValue("x");
        Log.e("HolderLinageUtil","yidong"+"====="+angle);
        if (prevPoint.getIntValue("x") > mpoint.getIntValue("x"))
            isSaojing = false;
        else
            isSaojing = true;
    }
    /**
     * Runs on the main thread, so the fragment and dialog calls here need no posting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageReceive(EventBusMessage message) {
        Log.e("ControllerHolder", "messageCode = " + message.getCode());

        switch (message.getCode()) {
            case EventBusMessage.EVENT_CONNECT_STATE_CHANGE:
                // Reconnect handling applies only while the device is in mode 0 or 1: value 5
                // shows a progress dialog and calls connect, and value 6 hides the dialog.
                if (hdse.getMode()==1||hdse.getMode()==0){
                    if (message.getValue()==5){
                        showProgressDialog(getResources().getString(R.string.slideway_connectback));
                        hdse.connect();
                    }else if (message.getValue()==6){
                        hideProgressDialog();
                    }
                }
                break;
            case EventBusMessage.EVENT_HOLDER_RECEIVED_START:
                // On the delay page, a true isZhongZhi cancels the timer and requests status
                // instead of restarting the countdown. A pending quick2AorB move leaves the timer
                // running.
                if (mCurrentPosition == 0){
                    videoFragmentHDSE.timerCancel();
                    videoFragmentHDSE.startCountDown();
                }else if (mCurrentPosition==1){
                    if (delayTakeFragmentHDSE.isZhongZhi()){
                        delayTakeFragmentHDSE.timerCancel();
                        hdse.getStatus();
                    }else if (!delayTakeFragmentHDSE.isQuick2AorB()) {
                        delayTakeFragmentHDSE.timerCancel();
                        delayTakeFragmentHDSE.startCountDown();
                    }
                }
                // falls through to the current point handling
            case EventBusMessage.EVENT_HOLDER_GETCURRENT:
                // EVENT_HOLDER_RECEIVED_START reaches here through the fall-through, and in both
                // cases the message value is read as the current point.
                int curPoint1= (int) message.getValue();
                Log.e("DelayTakeFragmentHolder","curPoint===" + curPoint1);
                // Schedules stopUI only on the delay page and only when the current point is not
                // 1. The distance passed to getSliderwayTimeA is |curPoint| when isToA is false
                // and angle - |curPoint| otherwise; with angle 200 and curPoint 50 and isToA true,
                // that is 150. The returned value is multiplied by 1000 and 500 is added to give
                // the postDelayed milliseconds.
                if (curPoint1!=1&& mCurrentPosition==1){
                    if (!delayTakeFragmentHDSE.isToA()){
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("DelayTakeFragmentHolder","changMode3"+"-----"+"1");
                                // stopUI gets the negation of isToA as read when the runnable
                                // fires, not when it was scheduled.
                                delayTakeFragmentHDSE.stopUI(!delayTakeFragmentHDSE.isToA());
                            }
                        }, (long) (holderUtil.getSliderwayTimeA(28000,Math.abs(curPoint1),1000)*1000.0+500.0));
                    }else {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("DelayTakeFragmentHolder","changMode3"+"-----"+"2");
                                delayTakeFragmentHDSE.stopUI(!delayTakeFragmentHDSE.isToA());
                            }
                        }, (long) (holderUtil.getSliderwayTimeA(28000,angle-(Math.abs(curPoint1)), 1000)*1000.0+500.0));
                    }
                }
                break;
            case EventBusMessage.EVENT_HOLDER_RECEIVED_SETSTEP:
                // The video page starts work only when none of its step or speed flags is set. The
                // delay page uses startWork(2,...) for a pending quick2AorB move and
                // startWork(3,...) otherwise.
                if (!videoFragmentHDSE.isStep2() && mCurrentPosition==0 && !videoFragmentHDSE.isSetSpeed2()
                        && !videoFragmentHDSE.isSetSpeedStep()){
                    hdse.startWork(2,0,1,1);
                }else if (mCurrentPosition==1){
                    if (delayTakeFragmentHDSE.isQuick2AorB())
                        hdse.startWork(2,0,1,1);
                    else
                        hdse.startWork(3,0,1,1);
                }
                break;
            case EventBusMessage.EVENT_HOLDER_START_ERROR:
                // A failed start on the video page is retried by repeating the last direction
                // click, chosen by isClickAB.
                if (mCurrentPosition==0 && !videoFragmentHDSE.isStep2()){
                    if (videoFragmentHDSE.isClickAB())
                        videoFragmentHDSE.abClick();
                    else
                        videoFragmentHDSE.baClick();
                }
                break;
            // Posted by refreshActionButton2's worker after the device is configured. The boolean
            // names the page that triggered it (true for delay), and toA carries the dialog
            // choice.
            case EventBusMessage.EVENT_LIANDONG_JUMP:
                if ((boolean)message.getObj()){
                    delayTakeFragmentHDSE.quick2AorB2(toA);
                }else {
                    videoFragmentHDSE.quick2AorB2(toA, false);
                }
                break;
            case EventBusMessage.EVENT_CLICK_AB:
                isAToB = true;
                break;
            case EventBusMessage.EVENT_CLICK_BA:
                isAToB = false;
                break;
        }
    }


    @Override
    public void onBackPressed() {//跳转界面时暂停
        // Returning to the AB confirmation screen pauses the device first. That screen is still
        // below this one and re-inits on the RESULT_OK the finish override reports.
        hdse.pause();
        finish();
        super.onBackPressed();
    }
    @Override
    public void backClick() {
        String fromA = "";
        if (mCurrentPosition == 1)
            fromA = getResources().getString(R.string.dialog_isExit_take);
        else
            fromA =getResources().getString(R.string.dialog_isExit_video);
        selectModeDialog(fromA);
    }


    /**
     * No item is preselected. Item 0 pauses, sets mode 2 and finishes back to the AB setup screen.
     * Item 1 also removes ConfirmABHolderV2Activity through ActivityManager, so finishing goes
     * further back. The negative button only closes the dialog.
     */
    private void selectModeDialog(String str) {
        new AlertDialog.Builder(this)
                .setTitle(str)
                .setSingleChoiceItems(
                        new String[]{
                                getResources().getString(R.string.resetAB),
                                getResources().getString(R.string.continue_back_home)},
                        -1,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which){
                                    case 0://重新配置AB
                                        hdse.pause();
                                        hdse.setMode(2);
                                        finish();
                                        break;
                                    case 1://继续返回主界面
                                        ActivityManager.getInstance().popActivity(ConfirmABHolderV2Activity.class);
                                        finish();
                                        hdse.pause();
                                        break;
                                }
                                dialog.dismiss();
                            }
                        }
                )
                .setNegativeButton(getResources().getString(R.string.connect_cancel), null)
                .show();
    }

    @Override
    public void videoClick() {
        // Ignored until initData's first refreshActionButton has run. mCurrentPosition is set
        // before the dialog and reverted in onCancel if the user backs out.
        if (isfirst)
            return;
        mCurrentPosition = 0;
        skipDialog();
    }

    @Override
    public void takeClick() {
        if (isfirst)
            return;
        mCurrentPosition = 1;
        skipDialog();
    }

    private void skipDialog() {
        // onMoveA and onMoveB both switch the pager and differ only in the toA value they pass to
        // refreshActionButton2.
        DialogUtil.alertChange2(ControllerHolderV2Activity.this,
                mCurrentPosition == 1 ? getResources().getString(R.string.alertChangeModeMsg) : getResources().getString(R.string.alertChangeVideoMsg),
                new DialogUtil.AlertDialogListener() {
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
                        // Restores the page that was showing, because videoClick or takeClick has
                        // already changed mCurrentPosition; isDismiss then makes onCheckedChanged
                        // ignore the next callback.
                        if (mCurrentPosition == 1) {
                            mCurrentPosition = 0;

                        }
                        else{
                            mCurrentPosition = 1;
                        }
                        isDismiss = true;
                        rg_main_tab.setCheckedStateForView(mCurrentPosition == 1 ? R.id.rb_tab_delay : R.id.rb_tab_video, true);

                    }
                }).show();
    }

    private void refreshActionButton2(boolean isSet) {
        // toA is set here, before the worker posts EVENT_LIANDONG_JUMP, because that event's
        // handler reads it.
        toA=isSet;
        if (mCurrentPosition == 1) {
            // The delay-page setup runs on a worker: loop on, mode 1, then setParameter with
            // abs(angle)/takeCount, the hold time in ms and the remaining delay in ms. For angle
            // 240, takeCount 120, tingwen 2 and delay 5, the call is setParameter(2, 2000, 3000).
            // Integer division drops any remainder. The jump event follows 300 ms later.
            ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        hdse.setLoop(1);
                        Thread.sleep(200);
                        hdse.setMode(1);
                        DelayBean bean2 = delayTakeFragmentHDSE.getDelayBean();
                        hdse.setParameter(Math.abs(angle)/bean2.getTakeCount(), bean2.getTingwen()*1000, (bean2.getDelay()-bean2.getTingwen())*1000);
                        Thread.sleep(300);
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_LIANDONG_JUMP,true));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            // After the first run, leaving the video page cancels its timer, and if the video page
            // reports isInPont the delay page is told allB.
            if (!isfirst){
                videoFragmentHDSE.timerCancel();
                if (videoFragmentHDSE.isInPont()) {
                    delayTakeFragmentHDSE.allB();
                }
            }
            videoFragmentHDSE.removeCallbacks();
            title_txt.setText(R.string.control_time_title);
        } else {

            // The video-page setup sends mode 0, a pause, and then the video page's speed through
            // setSpeedWheel, with 300 ms gaps, before posting the jump event with false.
            ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        hdse.setMode(0);
                        hdse.pause();
                        Thread.sleep(300);
                        hdse.setSpeedWheel(videoFragmentHDSE.getSpeed2(), 100, 100);
                        Thread.sleep(300);
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_LIANDONG_JUMP,false));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            if (!isfirst)
                delayTakeFragmentHDSE.timerCancel();
            // If the delay page is still playing, the video page is told stopOver.
            if (delayTakeFragmentHDSE.isPlay()) {
                videoFragmentHDSE.stopOver();
            }
            title_txt.setText(R.string.control_video_title);
            delayTakeFragmentHDSE.removeCallbacks();
        }
        isfirst = false;
    }

    /**
     * Uses the same page logic as refreshActionButton2 but runs only once, from initData. It sends
     * fixed parameters (for angle 200, setParameter(1, 2000, 1000), since 200/120 truncates to 1),
     * changes no mode and posts no EVENT_LIANDONG_JUMP.
     */
    private void refreshActionButton() {
        if (mCurrentPosition == 1) {
            ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        hdse.pause();
                        Thread.sleep(300);
                        hdse.setLoop(1);
                        Thread.sleep(300);
                        hdse.setParameter(Math.abs(angle)/120, 2000, 1000);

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
                        Thread.sleep(300);
                        hdse.setSpeedWheel(videoFragmentHDSE.getSpeed2(), 100, 100);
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
            title_txt.setText(R.string.control_video_title);
            delayTakeFragmentHDSE.removeCallbacks();
        }
        isfirst = false;
    }
    @Override
    public void onClick(View v) {
        // Clicks on the back button and both tabs all go to the presenter.
        presenter.clickView(v);
    }

    @Override
    public void onCheckedChanged(MyRadioGroup group, int checkedId) {
        // Returns when checkedId equals the group's own id, or once after a cancelled switch
        // dialog, and clears isDismiss in either case.
        if (group.getId() == checkedId || isDismiss) {
            isDismiss = false;
            return;
        }
        presenter.onCheckedChanged(group, checkedId);
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_controller_holder;
    }

    @Override
    public void startRequest(String str) {

    }

    @Override
    public void stopRequest() {

    }

    @Override
    public Context getContext() {
        return null;
    }
    @Override
    public void finish() {
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }
}

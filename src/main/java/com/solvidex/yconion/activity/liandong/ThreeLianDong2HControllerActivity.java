/*
 * Coordinates three linked motion devices for one shoot: the HDSE slider and two holders (HolderV2
 * and HolderV2_Y), all read from LiandongManager, while a non-swiping pager shows a video page
 * (VideoFragmentHDSE) and a delay-take page (DelayTakeFragmentHDSE). The presenter turns clicks,
 * tab changes and bus messages into the event* callbacks here, and these send step, speed, mode
 * and parameter commands to the devices. Moves that involve several devices meet through the
 * shared hdseArrive, holderArrive and holderYArrive flags: each completion sets its own flag, and
 * the last one to arrive posts the next EventBus step and clears the flags. Video speeds are
 * matched through speed-to-time tables built by initHolderSpeedTime, which must run after
 * initHDSEData because it reads the A–B distances that method stores.
 */
package com.solvidex.yconion.activity.liandong;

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
import com.solvidex.yconion.adapter.MyFragmentPagerAdapter;
import com.solvidex.yconion.manager.LiandongManager;
import com.solvidex.yconion.model.DelayBean;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.HDSE;
import com.solvidex.yconion.model.HolderV2;
import com.solvidex.yconion.model.HolderV2_Y;
import com.solvidex.yconion.mvp_view.ThreeLianDong2HControllerView;
import com.solvidex.yconion.myModel.interfase.Holder.GetStatusCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.PauseCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.SetParameterCallBack;
import com.solvidex.yconion.presenter.ThreeLianDong2HControllerPresenter;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.utils.HolderUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the presenter's view: clicks and radio-group changes go straight to the presenter,
 * which calls back into the methods below.
 */
public class ThreeLianDong2HControllerActivity extends BaseActivity implements ThreeLianDong2HControllerView, View.OnClickListener, MyRadioGroup.OnCheckedChangeListener {

    private Context mContext;
    private ThreeLianDong2HControllerPresenter presenter;
    private Dialog progressDialog;//进度条
    /**
     * Changed by videoClick and takeClick before the switch dialog is answered; onCancel in
     * skipDialog flips it back, so it names the confirmed page only after onMoveA or onMoveB.
     */
    private int mCurrentPosition = 0;//当前Fragment 0 视频Fragment  1 延时摄影fragment
    private JSONArray array;
    private JSONArray array2;
    private JSONObject mpoint, mpoint2;
    private boolean isLoop, isSaojing, isSaojing2;
    /**
     * Direction for quick moves and for the step after a page switch, where true means toward A.
     * Written by refreshActionButton and the quick2AorB* methods; read later by
     * eventHolderStopStep and eventLianDongJump.
     */
    private boolean toA;
    /**
     * Slider speed picked by getSWSpeed in eventVideoSpeedChange and posted with
     * EVENT_HOLDER_SPEED_CHANGE.
     */
    private int newSpeed;
    private double newTime;
    /**
     * Set when a tab switch is cancelled, so onCheckedChanged swallows the radio re-check done in
     * onCancel instead of starting another switch.
     */
    private boolean isDismiss;

    @BindView(R.id.back_btn)
    ImageButton back_btn;
    /**
     * True until the first refreshActionButton worker task finishes. While it is true, videoClick
     * and takeClick do nothing and the page setup posts no jump events.
     */
    private boolean isfirst = true;
    @BindView(R.id.title_txt)
    TextView title_txt;
    @BindView(R.id.main_pagerview)
    NoScrollViewPager mViewpager;

    @BindView(R.id.rg_main_tab)
    MyRadioGroup rg_main_tab;
    @BindView(R.id.rb_tab_video)
    RadioButton rb_tab_video;
    @BindView(R.id.rb_tab_delay)
    RadioButton rb_tab_delay;
    /**
     * Turns a speed and a distance into a travel time in seconds; callers multiply by 1000 to get
     * millisecond delays.
     */
    private HolderUtil holderUtil = new HolderUtil();
    /**
     * Created with the main thread's looper because the activity is built there, so runnable,
     * runnableY and runnable2 run on the UI thread even when a worker posts them. onDestroy
     * removes everything still queued here.
     */
    private Handler handler = new Handler();
    private HDSE hdse;
    /**
     * A–B distances from initHDSEData: angle for the slider and angle2 for the first holder.
     */
    private int angle, angle2, angle4;
    /**
     * Arrival flags for multi-device moves: each is set when its device finishes, and all three
     * are reset at the start of every AB or BA click.
     */
    private boolean hdseArrive;
    private boolean holderArrive;
    /**
     * True after an AB click and false after BA; eventHolderPause resumes the first holder in this
     * direction.
     */
    private boolean a2b;
    private boolean isA;
    private HolderV2 holder;
    private boolean chushihua = false;
    private String TAG = "TLD2HController";
    //播放A B 的时候需要
    private int holderPoint;
    /**
     * time holds the slider travel time for the requested video speed, before
     * eventVideoSpeedChange clamps it.
     */
    private double time, baifenbi;
    //恢复播放的时候和方向需要
    private int holderSpeed;
    private JSONArray baList = new JSONArray();
    private JSONArray baList2 = new JSONArray();
    private int angle3;
    private HolderV2_Y holderV2_y;
    /**
     * Last position the second holder reported through getStatus; videoABY and videoBAY compare it
     * with that holder's A or B point.
     */
    private int holderYPoint;
    /**
     * Second holder's video speed, chosen by getHYSpeed.
     */
    private int holderYSpeed;
    private boolean holderYArrive;
    /**
     * Second holder's A–B distance, set in initHDSEData.
     */
    private int holderYAngle;
    private JSONObject mSpeedTime = new JSONObject();
    /**
     * Speed/time table for the first holder, filled by initHolderSpeedTime: one {speed, time}
     * object per speed, in descending speed order. speedTimeListY and speedTimeListS hold the same
     * data for the second holder and the slider.
     */
    private JSONArray speedTimeList = new JSONArray();
    private JSONObject mSpeedTimeY = new JSONObject();
    private JSONArray speedTimeListY = new JSONArray();
    private JSONArray speedTimeListS = new JSONArray();
    private JSONObject mSpeedTimeS = new JSONObject();
    private String curVersion;
    /**
     * Index and time of the first holder's nearest table entry from getHSpeed; the ...2 pair below
     * holds the same for the second holder from getHYSpeed.
     */
    private int speedTimeListIndex = 0;
    private double speedTimeListIndexTime = 0;
    private int speedTimeListIndex2 = 0;
    private double speedTimeListIndexTime2 = 0;
    private boolean holderCM23;
    private VideoFragmentHDSE videoFragmentHDSE;
    private DelayTakeFragmentHDSE delayTakeFragmentHDSE;
    /**
     * Posted by quick2AorB to fire when the first holder's quick move should have ended. It marks
     * that holder as arrived and moves the sequence on only if the slider and the second holder
     * are already there.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // 操作完成回调
            holderArrive = true;
            if (hdseArrive && holderYArrive) {
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_QUICK2_STEP2));
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HDSE_QUICK_STEP));
                holderArrive = false;
                hdseArrive = false;
            }
        }
    };
    /**
     * Counterpart of runnable for the second holder, posted by quick2AorBY; when it completes the
     * rendezvous it clears all three flags.
     */
    private Runnable runnableY = new Runnable() {
        @Override
        public void run() {
            // 操作完成回调
            holderYArrive = true;
            if (hdseArrive && holderYArrive) {
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_QUICK2_STEP2));
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HDSE_QUICK_STEP));
                holderArrive = false;
                holderYArrive = false;
                hdseArrive = false;
            }
        }
    };
    /**
     * Fires when the first holder should have reached its end after eventHolderStopStep. On the
     * delay page it calls allB on that fragment. On the video page it restores the matched
     * holderSpeed and updates the video UI, but only if the slider has already reported through
     * eventHDSEVideoQuick.
     */
    private Runnable runnable2 = new Runnable() {
        @Override
        public void run() {
            if (mCurrentPosition == 1) {
                delayTakeFragmentHDSE.allB();
            } else {
                holder.setSpeedWheel(holderSpeed, 128, 128);
                holderArrive = true;
                // Whichever of this and eventHDSEVideoQuick comes second calls quickUIChange and
                // clears both flags.
                if (hdseArrive) {
                    videoFragmentHDSE.quickUIChange();
                    holderArrive = false;
                    hdseArrive = false;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields before anything below uses them.
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        presenter = new ThreeLianDong2HControllerPresenter();
        // initHDSE may finish the activity when a device is missing. Returning here keeps the
        // presenter unattached and avoids calling getFirmWare on a null hdse.
        initHDSE();
        if (isFinishing()) {
            return;
        }
        presenter.attachView(this);
        curVersion = hdse.getFirmWare();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending arrival runnables so none of them fires on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        // The fragments are created only in initData, so null means setup never got that far and
        // there is nothing else to release.
        if (videoFragmentHDSE == null) {
            return;
        }
        videoFragmentHDSE.removeCallbacks();
        delayTakeFragmentHDSE.removeCallbacks();
        presenter.detachView();
    }

    @Override
    public void initView() {
        // The back and tab buttons go through onClick to the presenter; check changes go through
        // onCheckedChanged.
        back_btn.setOnClickListener(this);
        rb_tab_delay.setOnClickListener(this);
        rb_tab_video.setOnClickListener(this);
        rg_main_tab.setOnCheckedChangeListener(this);

    }

    @Override
    public void initHDSE() {
        mContext = this;
        // All three devices are read from the LiandongManager singleton, and any of them may be
        // null.
        hdse = LiandongManager.getInstance().getHdse();
        holder = LiandongManager.getInstance().getHolderV2();
        holderV2_y = LiandongManager.getInstance().getHolderV2_Y();
        // finish runs when any of the three devices is missing.
        if (hdse == null || holder == null || holderV2_y == null) {
            finish();
            ToastManager.show(this, getResources().getString(R.string.toast_getfail));
        }
    }

    @Override
    public void initHDSEData() {
        // The order of A and B does not matter: with A = 100 and B = -400 the distance is 500.
        // These distances set the per-shot step size and the speed tables.
        angle = Math.abs(hdse.getLocationB() - hdse.getLocationA());
        Log.e(TAG, "initHDSEData Angle =====" + angle);
        angle2 = Math.abs(holder.getLocationB() - holder.getLocationA());
        Log.e(TAG, "initHDSEData holder Angle =====" + angle2);
        holderYAngle = Math.abs(holderV2_y.getLocationB() - holderV2_y.getLocationA());
        Log.e(TAG, "initHDSEData holder Y Angle =====" + holderYAngle);
    }

    @Override
    public void initData() {
        // The showpage extra picks the starting page, and it is 0 (video) when the extra is
        // absent. isfirst is still true here, so videoClick and takeClick ignore any call that
        // this check causes.
        mCurrentPosition = getIntent().getIntExtra("showpage", 0);
        if (mCurrentPosition == 1) {
            rg_main_tab.check(R.id.rb_tab_delay);
        } else {
            rg_main_tab.check(R.id.rb_tab_video);
        }
        videoFragmentHDSE = new VideoFragmentHDSE();
        delayTakeFragmentHDSE = new DelayTakeFragmentHDSE();
        // Both fragments get the same slider, its A–B distance and linked mode before the pager
        // attaches them.
        videoFragmentHDSE.setHDSE(hdse);
        delayTakeFragmentHDSE.setHDSE(hdse);

        videoFragmentHDSE.setAngle(angle);
        delayTakeFragmentHDSE.setAngle(angle);

        videoFragmentHDSE.setLianDong(true);
        delayTakeFragmentHDSE.setLianDong(true);

        List<Fragment> list = new ArrayList<>();
        list.add(videoFragmentHDSE);
        list.add(delayTakeFragmentHDSE);
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), list);
        mViewpager.setAdapter(adapter);
        // A limit of 2 keeps both pages' views in place, so calls this activity makes on either
        // fragment reach a set-up page whichever one is shown.
        mViewpager.setOffscreenPageLimit(2);
        mViewpager.setCurrentItem(mCurrentPosition, false);

        // Sends the device modes for the first page; isfirst keeps this call from posting switch
        // events.
        refreshActionButton(false);

    }

    @Override
    public void initHolderSpeedTime() {
        // Each holder table runs from speed 28000 down to 71, which is 27930 entries, using that
        // holder's A–B distance and 128 as the last argument of getSliderwayTimeBNOlog.
        for (int i = 28000; i > 70; i--) {
            double runTime = holderUtil.getSliderwayTimeBNOlog(i, angle2, 128);
            mSpeedTime = new JSONObject();
            mSpeedTime.put("speed", i);
            mSpeedTime.put("time", runTime);
            speedTimeList.add(mSpeedTime);
        }

        for (int i = 28000; i > 70; i--) {
            double runTime = holderUtil.getSliderwayTimeBNOlog(i, holderYAngle, 128);
            mSpeedTimeY = new JSONObject();
            mSpeedTimeY.put("speed", i);
            mSpeedTimeY.put("time", runTime);
            speedTimeListY.add(mSpeedTimeY);
        }

        // YCHD sliders use speeds 74800 down to 284 with 512 as the last argument; other sliders
        // use the holders' range and 128.
        if (hdse.isYCHD()){
            for (int i = 74800; i > 283; i--) {
                // Speeds 32220 to 45179 are skipped, so the YCHD table has 74517 - 12960 = 61557
                // entries, and getSWSpeed can never pick a speed in that band.
                if ((i >= 32220)&&(i <= 45179)){
                    continue;
                }
                double runTime = holderUtil.getSliderwayTimeBNOlog(i, angle, 512);
                mSpeedTimeS = new JSONObject();
                mSpeedTimeS.put("speed", i);
                mSpeedTimeS.put("time", runTime);
                speedTimeListS.add(mSpeedTimeS);
            }
        }else {
            for (int i = 28000; i > 70; i--) {
                double runTime = holderUtil.getSliderwayTimeBNOlog(i, angle, 128);
                mSpeedTimeS = new JSONObject();
                mSpeedTimeS.put("speed", i);
                mSpeedTimeS.put("time", runTime);
                speedTimeListS.add(mSpeedTimeS);
            }
        }

        Log.e(TAG, "云台1 speedTimeList  size ---" +speedTimeList.size());
        Log.e(TAG, "云台2 speedTimeListY size ---" +speedTimeListY.size());
        Log.e(TAG, "滑轨  speedTimeListS size ---" +speedTimeListS.size());

    }


    @Override
    public void onBackPressed() {
        // System back shows the same exit choice as the title-bar back button instead of closing
        // at once.
        onBackClick();
    }

    @Override
    public void onBackClick() {
        // The prompt text depends on which page is showing.
        String msg = mCurrentPosition == 1 ? getResources().getString(R.string.dialog_isExit_take) : getResources().getString(R.string.dialog_isExit_video);
        selectModeDialog(msg);
    }


    @Override
    public void videoClick() {
        // Ignored until the first page setup is done. After that, the target page is stored first
        // and then confirmed in skipDialog.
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


    /**
     * Asks before switching pages. onMoveA and onMoveB both show the new page and differ only in
     * the direction passed to refreshActionButton; onCancel restores mCurrentPosition and
     * re-checks the old tab with isDismiss set.
     */
    private void skipDialog() {
        String msg = mCurrentPosition == 1 ? getResources().getString(R.string.alertChangeTakeMsg) : getResources().getString(R.string.alertChangeVideoMsg);
        DialogUtil.alertChange2(ThreeLianDong2HControllerActivity.this, msg, new DialogUtil.AlertDialogListener() {
            @Override
            public void onMoveA() {
                mViewpager.setCurrentItem(mCurrentPosition, false);
                refreshActionButton(true);
            }

            @Override
            public void onMoveB() {
                mViewpager.setCurrentItem(mCurrentPosition, false);
                refreshActionButton(false);
            }

            @Override
            public void onCancel() {
                if (mCurrentPosition == 1) {
                    mCurrentPosition = 0;
                    isDismiss = true;
                    // Re-checking the old tab fires onCheckedChanged, which sees isDismiss and
                    // only clears it.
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
     * 刷新底部按钮
     *
     * @param isToA
     */
    private void refreshActionButton(boolean isToA) {
        // Stored for eventLianDongJump and eventHolderStopStep, which run later.
        toA = isToA;
        // Delay page, on a worker thread: waits 300 ms, puts all three devices into mode 1 with
        // loop 1, waits again and then sends the per-shot parameters. After the first call it also
        // posts EVENT_HOLDERSLIDERWAY_STOP_CLICK with the direction and EVENT_LIANDONG_JUMP with
        // true.
        if (mCurrentPosition == 1) {
            ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(300);
                        hdse.setLoop(1);
                        hdse.setMode(1);
                        holder.setMode(1);
                        holder.setLoop(1);
                        holderV2_y.setMode(1);
                        holderV2_y.setLoop(1);
                        Thread.sleep(300);
                        DelayBean mDelayBean = delayTakeFragmentHDSE.getDelayBean();
                        // Per-shot values are the distance divided by the take count, then tingwen
                        // and (delay - tingwen), each times 1000. With tingwen 1 and delay 3, the
                        // last two values are 1000 and 2000.
                        hdse.setParameter(Math.abs(angle) / mDelayBean.getTakeCount(), mDelayBean.getTingwen() * 1000, (mDelayBean.getDelay() - mDelayBean.getTingwen()) * 1000);
                        holder.setParameter(Math.abs(angle2) / mDelayBean.getTakeCount(), mDelayBean.getTingwen() * 1000, (mDelayBean.getDelay() - mDelayBean.getTingwen()) * 1000);
                        holderV2_y.setParameter(Math.abs(holderYAngle) / mDelayBean.getTakeCount(), mDelayBean.getTingwen() * 1000, (mDelayBean.getDelay() - mDelayBean.getTingwen()) * 1000);
                        if (!isfirst) {
                            Thread.sleep(300);
                            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDERSLIDERWAY_STOP_CLICK,isToA));
                            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_LIANDONG_JUMP,true));
                        }
                        // Cleared here on the worker, once the first set of setup commands has
                        // been sent.
                        isfirst = false;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            });
            // Only for real switches: stops the video page's timer and, if the video page reports
            // isInPont, calls allB on the delay page.
            if (!isfirst) {
                videoFragmentHDSE.timerCancel();
                if (videoFragmentHDSE.isInPont()) {
                    delayTakeFragmentHDSE.allB();
                }
            }
            // The page being left drops its pending callbacks.
            videoFragmentHDSE.removeCallbacks();
            title_txt.setText(R.string.control_time_title);
        } else {
            // Video page, on a worker thread: pauses all three devices, sets mode 0, then
            // recomputes the matched speeds from the video page's current speed setting. In this
            // path eventVideoSpeedChange therefore runs on the worker.
            ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(300);
                        hdse.pause();
                        hdse.setMode(0);
                        holder.pause();
                        holder.setMode(0);
                        holderV2_y.pause();
                        holderV2_y.setMode(0);
                        Thread.sleep(300);
                        eventVideoSpeedChange(videoFragmentHDSE.getSpeed2());
                        if (!isfirst) {
                            Thread.sleep(300);
                            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_LIANDONG_JUMP,false));
                        }
                        isfirst = false;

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
    }

    /**
     * 返回到主界面
     *
     * @param dialog_message
     */
    private void selectModeDialog(String dialog_message) {
        // Item 0 only closes this screen. Item 1 disconnects all three devices, pops
        // ThreeLianDong2HABActivity through ActivityManager, and then closes this screen. The
        // dialog is dismissed after either item, and Cancel leaves everything as it is.
        new AlertDialog.Builder(this).setTitle(dialog_message)
                .setSingleChoiceItems(new String[]{getString(R.string.resetAB), getString(R.string.continue_back_home)}, -1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        finish();
                                        break;

                                    case 1:
                                        holder.disconnect();
                                        hdse.disconnect();
                                        holderV2_y.disconnect();
                                        ActivityManager.getInstance().popActivity(ThreeLianDong2HABActivity.class);
                                        finish();
                                        break;
                                }
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(getString(R.string.connect_cancel), null).show();
    }

    /**
     * 滑轨AB点击
     *
     * @param isplay
     */
    @Override
    public void eventClickAB(boolean isplay) {
        Log.e(TAG, "eventClickAB---isplay===" + isplay);

        // Clears all arrival flags so that an arrival left over from an earlier move cannot
        // complete this move's rendezvous.
        holderArrive = false;
        hdseArrive = false;
        holderYArrive = false;
        a2b = true;

        // Delay page: with isplay true both holders step A→B at speed 40000; otherwise they make a
        // quick move to A. Video page: both holders step A→B at their matched speeds.
        if (mCurrentPosition == 1) {
            delayHolderAB(isplay);
            delayHolderABY(isplay);
        } else {
            videoAB(isplay);
            videoABY(isplay);
        }
    }

    /**
     * 滑轨BA点击
     *
     * @param isplay
     */
    @Override
    public void eventClickBA(boolean isplay) {
        Log.e(TAG, "eventClickBA---isplay===" + isplay);
        holderArrive = false;
        hdseArrive = false;
        holderYArrive = false;
        a2b = false;

        // Mirror of eventClickAB, but on the delay page isplay has the opposite meaning: false
        // steps B→A and true makes a quick move to B.
        if (mCurrentPosition == 1) {
            delayHolderBA(isplay);
            delayHolderBAY(isplay);
        } else {
            videoBA(isplay);
            videoBAY(isplay);
        }
    }

    /**
     * 通知开始启动滑轨  开始带云台启动
     */
    @Override
    public void eventHDSESetStepSuccess() {
        // Starts the slider once its step is set. On the video page this runs only outside the
        // fragment's step2, setSpeed2 and setSpeedStep states, with first argument 2 and second
        // argument 0 after an AB click or 1 after BA. On the delay page, quick moves use 2 with 1
        // toward A and 0 toward B, and regular runs use 3 with 0 or 1 depending on the last click.
        if (!videoFragmentHDSE.isStep2() && mCurrentPosition == 0 && !videoFragmentHDSE.isSetSpeed2() && !videoFragmentHDSE.isSetSpeedStep()) {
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
            } else {
                if (delayTakeFragmentHDSE.isClickAB()) {
                    hdse.startWork(3, 0, 1, 1);
                } else {
                    hdse.startWork(3, 1, 1, 1);
                }
            }
        }
    }

    /**
     * 滑轨  启动成功
     * 需要启动计时倒计时
     */
    @Override
    public void eventHDSEStartSuccess() {
        // Video page: any running countdown is cancelled before a new one starts, so only one
        // countdown runs.
        if (mCurrentPosition == 0) {
            //主界面  倒计时开启
            videoFragmentHDSE.timerCancel();
            videoFragmentHDSE.startCountDown();

        } else {
            if (mCurrentPosition == 1) {
                // When the delay fragment reports isZhongZhi, its timer stops and the slider is
                // asked for its status instead.
                if (delayTakeFragmentHDSE.isZhongZhi()) {
                    delayTakeFragmentHDSE.timerCancel();
                    hdse.getStatus();
                } else {
                    // Quick moves to A or B start no countdown.
                    if (!delayTakeFragmentHDSE.isQuick2AorB()) {
                        delayTakeFragmentHDSE.timerCancel();
                        delayTakeFragmentHDSE.startCountDown();
                    }
                }
            }
        }
    }

    @Override
    public void eventHDSEGetCurrent(int curPoint) {
        Log.e(TAG, "curPoint===" + curPoint);
        // A reported point of 1 is ignored. On the delay page, stopUI is scheduled after the time
        // needed to cover the remaining distance at speed 28000, plus 500 ms. That distance is
        // |curPoint| when isToA is false and angle - |curPoint| when it is true; with angle 1000
        // and curPoint 300 toward A, the delay is the time for 700.
        if (curPoint != 1) {
            if (mCurrentPosition == 1) {
                if (!delayTakeFragmentHDSE.isToA()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("ControllerHdse", "changMode3-----1");
                            delayTakeFragmentHDSE.stopUI(!delayTakeFragmentHDSE.isToA());
                        }
                    }, (long) (holderUtil.getSliderwayTimeA(28000, Math.abs(curPoint), 1000) * 1000 + 500));
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("ControllerHdse", "changMode3-----2");
                            delayTakeFragmentHDSE.stopUI(!delayTakeFragmentHDSE.isToA());
                        }
                    }, (long) (holderUtil.getSliderwayTimeA(28000, angle - Math.abs(curPoint), 1000) * 1000 + 500));
                }
            }
        }

    }

    @Override
    public void eventHDSEStartError() {
        if (mCurrentPosition == 0) {
            // Retries the start by repeating the video page's last direction click.
            if (!videoFragmentHDSE.isStep2()) {
                if (videoFragmentHDSE.isClickAB()) {
                    videoFragmentHDSE.abClick();
                } else {
                    videoFragmentHDSE.baClick();
                }
            }
        }
    }

    /**
     * 设置启动后
     */
    @Override
    public void eventHolderSetStepSuccess() {
        // Same start logic as the slider, except that the first holder's second startWork argument
        // is always 0.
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

    }

    @Override
    public void eventVideoSpeedChange(int progress) {
        // Gets the slider's travel time for the requested speed, using the same last argument as
        // the slider's table.
        if (hdse.isYCHD()){
            time = holderUtil.getSliderwayTimeB(progress, angle, 512);
        }else {
            time = holderUtil.getSliderwayTimeB(progress, angle, 128);
        }
        Log.e(TAG, "TIME = " + time);
        List<Double> arrayList = new ArrayList<Double>();
        // Times of each table's first (highest-speed) entry, read with getIntValue so the fraction
        // is dropped; the largest of them is the lower bound used below.
        arrayList.add((double) speedTimeList.getJSONObject(0).getIntValue("time"));
        arrayList.add((double) speedTimeListS.getJSONObject(0).getIntValue("time"));
        arrayList.add((double) speedTimeListY.getJSONObject(0).getIntValue("time"));

        Double maxTimeValue = Collections.max(arrayList);
        int maxTimeIndex = printArray(arrayList, maxTimeValue);
        double maxTime = arrayList.get(maxTimeIndex);
        Log.e(TAG, "input == " + arrayList.toString() + " ,maxTimeIndex = " + maxTimeIndex + " ,maxTime = " + maxTime);


        List<Double> arrayList2 = new ArrayList<Double>();
        // Times of each table's last (lowest-speed) entry; the smallest of them is the upper
        // bound.
        arrayList2.add((double) speedTimeList.getJSONObject(speedTimeList.size() - 1).getIntValue("time"));
        arrayList2.add((double) speedTimeListS.getJSONObject(speedTimeListS.size() - 1).getIntValue("time"));
        arrayList2.add((double) speedTimeListY.getJSONObject(speedTimeListY.size() - 1).getIntValue("time"));


        Double minTimeValue = Collections.min(arrayList2);
        int minTimeIndex = printArray(arrayList2, minTimeValue);
        double minTime = arrayList2.get(minTimeIndex);
        Log.e(TAG, "input2 == " + arrayList2.toString() + " ,minTimeIndex = " + minTimeIndex + " ,minTime = " + minTime);

        // 把时间限制在所有设备都能达到的范围内
        double targetTime;
        // Clamp example: first-entry times 3, 5, 2 give maxTime 5, and last-entry times 900, 400,
        // 600 give minTime 400. A requested 2 then becomes 5, 1000 becomes 400, and 50 stays 50.
        if (time < maxTime) {
            targetTime = maxTime;
        } else {
            if (time > minTime) {
                targetTime = minTime;
            } else {
                targetTime = time;
            }
        }
        Log.e(TAG, "time = "+targetTime );

        // Each device gets the speed whose table time is closest to the shared target, so all
        // three take about the same time over their own distances.
        getSWSpeed(targetTime);
        getHSpeed(targetTime);
        getHYSpeed(targetTime);

        // Both holders get their new speed directly; the slider's speed goes out through
        // EVENT_HOLDER_SPEED_CHANGE below.
        holder.setSpeedWheel(holderSpeed, 128, 128);
        // newTime is recomputed from the chosen slider speed and replaces the whole-number value
        // that getSWSpeed stored.
        if (hdse.isYCHD()){
            newTime = holderUtil.getSliderwayTimeB(newSpeed, angle, 512);
        }else {
            newTime = holderUtil.getSliderwayTimeB(newSpeed, angle, 128);
        }

        holderV2_y.setSpeedWheel(holderYSpeed, 128, 128);

        Log.e(TAG, "eventVideoSpeedChange\n---time---"+time+
                "\n---holderSpeed---"+holderSpeed+
                "---speedTimeListIndexTime---"+speedTimeListIndexTime+
                "\n---newSpeed---"+newSpeed+
                "---newTime---"+newTime+
                "\n---holderYSpeed---"+holderYSpeed+
                "---speedTimeListIndexTime2---"+speedTimeListIndexTime2);
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_SPEED_CHANGE,newSpeed));

    }

    /**
     * Linear search over the whole slider table for the entry whose time is closest
     * to inputTime. On a tie printArray returns the first match, which is the higher speed. An
     * empty table makes Collections.min throw.
     */
    public void getSWSpeed(double inputTime) {
        List<Double> arrayList = new ArrayList<Double>();
        for (int i = 0; i < speedTimeListS.size(); i++) {
            double timeDiff = Math.abs(speedTimeListS.getJSONObject(i).getDoubleValue("time") - inputTime);
            arrayList.add(timeDiff);
        }
        Double minValue = Collections.min(arrayList);
        int nearestIndex = printArray(arrayList, minValue);
        // getIntValue drops the fraction of the stored time; eventVideoSpeedChange recomputes
        // newTime afterwards.
        newTime = speedTimeListS.getJSONObject(nearestIndex).getIntValue("time");
        newSpeed = speedTimeListS.getJSONObject(nearestIndex).getIntValue("speed");
        Log.e(TAG, "newSpeed = " + newSpeed + " , newTime = " + newTime);
    }

    /**
     * Same nearest-time search as getSWSpeed, over the first holder's table. It stores the index,
     * that entry's time as a whole number, and holderSpeed; on a tie the first match, the higher
     * speed, wins.
     */
    public void getHSpeed(double inputTime) {
        List<Double> arrayList = new ArrayList<Double>();
        for (int i = 0; i < speedTimeList.size(); i++) {
            double timeDiff = Math.abs(speedTimeList.getJSONObject(i).getDoubleValue("time") - inputTime);
            arrayList.add(timeDiff);
        }
        Double minValue = Collections.min(arrayList);
        speedTimeListIndex = printArray(arrayList, minValue);
        speedTimeListIndexTime = (double) speedTimeList.getJSONObject(speedTimeListIndex).getIntValue("time");
        holderSpeed = speedTimeList.getJSONObject(speedTimeListIndex).getIntValue("speed");
        Log.e(TAG, "holderSpeed = " + holderSpeed + " , speedTimeListIndexTime = " + speedTimeListIndexTime);

    }

    /**
     * Same search over the second holder's table, filling speedTimeListIndex2,
     * speedTimeListIndexTime2 and holderYSpeed.
     */
    public void getHYSpeed(double inputTime) {
        List<Double> arrayList = new ArrayList<Double>();
        for (int i = 0; i < speedTimeListY.size(); i++) {
            double timeDiff = Math.abs(speedTimeListY.getJSONObject(i).getDoubleValue("time") - inputTime);
            arrayList.add(timeDiff);
        }
        Double minValue = Collections.min(arrayList);
        speedTimeListIndex2 = printArray(arrayList, minValue);
        speedTimeListIndexTime2 = (double) speedTimeListY.getJSONObject(speedTimeListIndex2).getIntValue("time");
        holderYSpeed = speedTimeListY.getJSONObject(speedTimeListIndex2).getIntValue("speed");
        Log.e(TAG, "holderYSpeed = " + holderYSpeed + " , speedTimeListIndexTime2 = " + speedTimeListIndexTime2);


    }

    /**
     * Returns the first index whose element equals the given value, or -1 if none does. Each
     * element is unboxed, so the test compares numbers rather than Double objects. Callers pass a
     * value that Collections.min or max took from the same list.
     */
    public static int printArray(List<Double> a, double max) {
        for (int i = 0; i < a.size(); i++) {
            if (a.get(i) == max) {
                return i;
            }
        }
        return -1;
    }


    @Override
    public void eventDelayBeanChange(DelayBean mDelayBean) {
        Log.e(TAG, "---mDelayBean---"+mDelayBean.toString() );
        // Sends the per-shot parameters again to both holders when the delay settings change; the
        // slider gets no parameters here.
        holder.setParameter(Math.abs(angle2) / mDelayBean.getTakeCount(), mDelayBean.getTingwen() * 1000, (mDelayBean.getDelay() - mDelayBean.getTingwen()) * 1000);
        holderV2_y.setParameter(Math.abs(holderYAngle) / mDelayBean.getTakeCount(), mDelayBean.getTingwen() * 1000, (mDelayBean.getDelay() - mDelayBean.getTingwen()) * 1000);
    }

    @Override
    public void eventHolderStartError() {
        // On the video page, retries a failed holder start by repeating its last direction at the
        // matched speed.
        if (mCurrentPosition == 0) {
            if (videoFragmentHDSE.isClickAB()) {
                videoAB(true);
            } else {
                videoBA(true);
            }
        }
    }

    @Override
    public void eventQuick2() {
        // Slider side of the quick-move rendezvous. If the first holder has arrived, it posts the
        // next two steps and clears both flags; otherwise runnable or runnableY checks again when
        // a holder arrives.
        hdseArrive = true;
        Log.e(TAG, "hdseArrive --- "+hdseArrive +" holderArrive --- "+holderArrive );
        if (holderArrive) {
            holderCM23 = true;
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_QUICK2_STEP2));
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HDSE_QUICK_STEP));
            hdseArrive = false;
            holderArrive = false;
        }

    }

    @Override
    public void eventQuick2Step2() {
        // Each holder gets its per-shot parameters first. The step command is sent only in that
        // command's callback, so the two commands stay in order. isA picks B→A; otherwise the step
        // is A→B.
        final DelayBean mDelayBean = delayTakeFragmentHDSE.getDelayBean();
        holder.setParameter(Math.abs(angle2) / mDelayBean.getTakeCount(), mDelayBean.getTingwen() * 1000, (mDelayBean.getDelay() - mDelayBean.getTingwen()) * 1000,
                new SetParameterCallBack() {
                    @Override
                    public void callback() {
                        if (delayTakeFragmentHDSE.isA()) {
                            holder.setStep(1, 1, holder.getLocationB(), holder.getLocationA(), 40000, 1000, 70, 1000);
                        } else {
                            holder.setStep(1, 1, holder.getLocationA(), holder.getLocationB(), 40000, 1000, 70, 1000);
                        }
                    }
                });
        holderV2_y.setParameter(Math.abs(holderYAngle) / mDelayBean.getTakeCount(), mDelayBean.getTingwen() * 1000, (mDelayBean.getDelay() - mDelayBean.getTingwen()) * 1000,
                new SetParameterCallBack() {
                    @Override
                    public void callback() {
                        if (delayTakeFragmentHDSE.isA()) {
                            holderV2_y.setStep(1, 1, holderV2_y.getLocationB(), holderV2_y.getLocationA(), 40000, 1000, 70, 1000);
                        } else {
                            holderV2_y.setStep(1, 1, holderV2_y.getLocationA(), holderV2_y.getLocationB(), 40000, 1000, 70, 1000);
                        }
                    }
                });
    }

    /**
     * HDSE快进
     *
     * @param isplay
     */
    @Override
    public void eventHDSEStopClick(boolean isplay) {
        // Resets the slider and first-holder flags, then pauses both holders through the delay or
        // video variant.
        hdseArrive = false;
        holderArrive = false;
        if (mCurrentPosition == 1) {
            quick2AorB2(isplay);
        } else {
            quick2AorB_video(isplay);
        }
    }

    @Override
    public void eventHolderStopStep() {
        // On a worker thread, raises both holders' speed and, 200 ms later, sends each a step
        // toward A (toA) or B. After another 400 ms it asks the first holder where it is and
        // schedules runnable2 for the time left.
        ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    holder.setSpeedWheel(30000, 1000, 1000);
                    holderV2_y.setSpeedWheel(30000, 1000, 1000);
                    Thread.sleep(200);
                    if (toA) {
                        holder.setStep(1, 1, holder.getLocationB(), holder.getLocationA(), 30000, 1000, 10000, 1000);
                        holderV2_y.setStep(1, 1, holderV2_y.getLocationB(), holderV2_y.getLocationA(), 30000, 1000, 10000, 1000);
                    } else {
                        holder.setStep(1, 1, holder.getLocationA(), holder.getLocationB(), 30000, 1000, 10000, 1000);
                        holderV2_y.setStep(1, 1, holderV2_y.getLocationA(), holderV2_y.getLocationB(), 30000, 1000, 10000, 1000);
                    }

                    Thread.sleep(400);
                    holder.getStatus(new GetStatusCallBack() {
                        @Override
                        public void callback(int status) {
                            if (toA) {
                                // The remaining distance runs from the reported position to the
                                // target: with location A at 0 and status 250, the delay is the
                                // time for 250 at speed 30000, in milliseconds. Only the first
                                // holder's position is used.
                                handler.postDelayed(runnable2, (long) (holderUtil.getSliderwayTimeB(30000, Math.abs(holder.getLocationA() - status), 1000) * 1000));
                            } else {
                                handler.postDelayed(runnable2, (long) (holderUtil.getSliderwayTimeB(30000, Math.abs(holder.getLocationB() - status), 1000) * 1000));
                            }
                        }

                        @Override
                        public void playingState(int status) {

                        }

                        @Override
                        public void fangxiangStatus(int status) {

                        }

                        @Override
                        public void takeCount(int status) {

                        }

                        @Override
                        public void function(int status) {

                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        });


    }

    @Override
    public void eventSetLoop(boolean isplay) {
        // Acts only while the video page is playing. The first holder alone gets loop 0xFFFF when
        // isplay is set and 1 otherwise.
        if (videoFragmentHDSE.isPlay()) {
            if (isplay) {
                holder.setLoop(0xFFFF);
            } else {
                holder.setLoop(1);
            }
        }
    }

    @Override
    public void eventHolderPause(boolean isplay) {
        // Resume: on the video page the first holder restarts its step in the a2b direction at
        // holderSpeed, and on the delay page it gets startWork(3, 0, 0, 1). Without isplay it
        // pauses.
        if (isplay) {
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
    }

    @Override
    public void eventHDSEVideoQuick() {
        // Slider side of the video quick-move rendezvous with runnable2.
        hdseArrive = true;

        if (holderArrive) {
            videoFragmentHDSE.quickUIChange();
            holderArrive = false;
            hdseArrive = false;
        }
    }

    @Override
    public void eventLianDongJump(boolean isplay) {
        // isplay is true when refreshActionButton switched to the delay page; that page then makes
        // its quick move using the stored toA.
        if (isplay) {
            delayTakeFragmentHDSE.quick2AorB2(toA);
        } else {
            videoFragmentHDSE.quick2AorB2(toA, false);
        }
    }

    /**
     * 设置云台Y启动成功
     */
    @Override
    public void eventHolderYSetStepSuccess() {
        // Same start logic as eventHolderSetStepSuccess, for the second holder.
        if (!videoFragmentHDSE.isStep2() && mCurrentPosition == 0) {
            holderV2_y.startWork(2, 0, 1, 1);
        } else if (mCurrentPosition == 1) {
            if (delayTakeFragmentHDSE.isQuick2AorB()) {
                holderV2_y.startWork(2, 0, 1, 1);
            } else {
                holderV2_y.startWork(3, 0, 1, 1);
            }
        }
    }

    /**
     * 主界面视频  云台2
     *
     * @param isPlay
     */
    private void videoABY(final boolean isPlay) {
        // Asks the second holder for its state. If it is stopped at A, it steps A→B at
        // holderYSpeed at once; otherwise it pauses first and sends the same step when the pause
        // reports back.
        holderV2_y.getStatus(new GetStatusCallBack() {
            @Override
            public void callback(int point) {
                holderYPoint = point;
            }

            @Override
            public void playingState(int status) {
                Log.e("VideoFragmentHolder", "runFlag===" + status);
                if (status == 0 && holderYPoint == holderV2_y.getLocationA()) {
                    holderV2_y.setStep(1, 1, holderV2_y.getLocationA(), holderV2_y.getLocationB(), holderYSpeed, 128, 70, 128);
                } else {
                    holderV2_y.pause(new PauseCallBack() {
                        @Override
                        public void callback() {
                            holderV2_y.setStep(1, 1, holderV2_y.getLocationA(), holderV2_y.getLocationB(), holderYSpeed, 128, 70, 128);
                        }
                    });
                }
            }

            @Override
            public void fangxiangStatus(int status) {

            }

            @Override
            public void takeCount(int status) {

            }

            @Override
            public void function(int status) {

            }
        });
    }

    /**
     * 主界面视频  云台2
     *
     * @param isPlay
     */
    private void videoBAY(final boolean isPlay) {
        // Mirror of videoABY: stopped at B steps B→A directly, and any other state pauses first.
        holderV2_y.getStatus(new GetStatusCallBack() {
            @Override
            public void callback(int point) {
                holderYPoint = point;
            }

            @Override
            public void playingState(int status) {
                Log.e("VideoFragmentHolder", "runFlag===" + status);
                if (status == 0 && holderYPoint == holderV2_y.getLocationB()) {
                    holderV2_y.setStep(1, 1, holderV2_y.getLocationB(), holderV2_y.getLocationA(), holderYSpeed, 128, 70, 128);
                } else {
                    holderV2_y.pause(new PauseCallBack() {
                        @Override
                        public void callback() {
                            holderV2_y.setStep(1, 1, holderV2_y.getLocationB(), holderV2_y.getLocationA(), holderYSpeed, 128, 70, 128);
                        }
                    });
                }
            }

            @Override
            public void fangxiangStatus(int status) {

            }

            @Override
            public void takeCount(int status) {

            }

            @Override
            public void function(int status) {

            }
        });
    }

    /**
     * A>B 滑轨云
     *
     * @param isPlay
     */
    private void delayHolderABY(boolean isPlay) {
        // Runs forward A→B at 40000; otherwise makes a quick move back to A.
        if (isPlay) {
            HolderV2_Y holderV2_y = this.holderV2_y;
            holderV2_y.setStep(1, 1, holderV2_y.getLocationA(), holderV2_y.getLocationB(),  40000, 1000, 70,1000);
        } else {
            quick2AorBY(true);
        }
    }

    /**
     * B>A
     *
     * @param isPlay
     */
    private void delayHolderBAY(boolean isPlay) {
        // The condition is the reverse of delayHolderABY's: false runs B→A and true makes a quick
        // move to B.
        if (!isPlay) {
            HolderV2_Y holderV2_y = this.holderV2_y;
            holderV2_y.setStep(1, 1, holderV2_y.getLocationB(), holderV2_y.getLocationA(), 40000, 1000, 70,1000);
        } else {
            quick2AorBY(false);
        }
    }

    /**
     * 快进
     * true   A点
     *
     * @param toA
     */
    public void quick2AorBY(boolean toA) {
        Log.e("abc", "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
        // The stored direction is shared with the first holder's quick move and with
        // eventHolderStopStep.
        this.toA = toA;
        ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    holderV2_y.setSpeedWheel(40000, 1000, 1000);
                    Thread.sleep(200);
                    if (toA) {
                        holderV2_y.setStep(1, 1, holderV2_y.getLocationB(), holderV2_y.getLocationA(), 40000, 1000, 10000, 1000);
                    } else {
                        holderV2_y.setStep(1, 1, holderV2_y.getLocationA(), holderV2_y.getLocationB(), 40000, 1000, 10000, 1000);
                    }

                    // Arrival is estimated, not reported: the delay is the time for the full A–B
                    // distance at speed 30000, plus 2000 ms.
                    handler.postDelayed(runnableY, (long) (holderUtil.getSliderwayTimeA(30000, holderYAngle, 1000) * 1000 + 2000));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * A>B
     *
     * @param isPlay
     */
    private void delayHolderAB(boolean isPlay) {
        // Same as delayHolderABY, for the first holder.
        if (isPlay) {
            HolderV2 holder = this.holder;
            holder.setStep(1, 1, holder.getLocationA(), holder.getLocationB(), 40000, 1000, 70,1000);
        } else {
            quick2AorB(true);
        }
    }

    /**
     * B>A
     *
     * @param isPlay
     */
    private void delayHolderBA(boolean isPlay) {
        // Same as delayHolderBAY, for the first holder.
        if (!isPlay) {
            HolderV2 holder = this.holder;
            holder.setStep(1, 1, holder.getLocationB(), holder.getLocationA(), 40000, 1000, 70,1000);
        } else {
            quick2AorB(false);
        }
    }

    /**
     * 主界面视频  云台1
     *
     * @param isPlay
     */
    public void videoBA(final boolean isPlay) {
        // Same stopped-at-end check as videoBAY, for the first holder, stepping B→A at
        // holderSpeed.
        holder.getStatus(new GetStatusCallBack() {
            @Override
            public void callback(int point) {
                holderPoint = point;
            }

            @Override
            public void playingState(int status) {
                Log.e("VideoFragmentHolder", "runFlag===" + status);
                if (status == 0 && holderPoint == holder.getLocationB()) {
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

            @Override
            public void fangxiangStatus(int status) {

            }

            @Override
            public void takeCount(int status) {

            }

            @Override
            public void function(int status) {

            }
        });
    }

    /**
     * 主界面视频  云台1
     *
     * @param isPlay
     */
    public void videoAB(final boolean isPlay) {
        // First-holder counterpart of videoABY, stepping A→B at holderSpeed.
        holder.getStatus(new GetStatusCallBack() {
            @Override
            public void callback(int point) {
                holderPoint = point;
            }

            @Override
            public void playingState(int status) {
                if (status == 0 && holderPoint == holder.getLocationA()) {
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

            @Override
            public void fangxiangStatus(int status) {

            }

            @Override
            public void takeCount(int status) {

            }

            @Override
            public void function(int status) {

            }
        });
    }

    /**
     * 快进
     * true   A点
     *
     * @param toA
     */
    public void quick2AorB(boolean toA) {
        Log.e("abc", "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
        // Shares toA with quick2AorBY; the first holder's speed is raised 200 ms before its step
        // is sent.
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
                    // Same estimate as runnableY's delay, but over angle2, the first holder's
                    // distance.
                    handler.postDelayed(runnable, (long) (holderUtil.getSliderwayTimeA(30000, angle2, 1000) * 1000 + 2000));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    public void quick2AorB2(boolean toA) {
        this.toA = toA;
        // The second holder is paused without waiting. Only the first holder's pause callback
        // posts EVENT_HOLDER_STOP_STEP, and eventHolderStopStep then reads the toA stored here.
        holderV2_y.pause();
        holder.pause(new PauseCallBack() {
            @Override
            public void callback() {
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_STOP_STEP));
            }
        });

    }

    public void quick2AorB_video(boolean toA) {
        // Same steps as quick2AorB2, used from the video page.
        this.toA = toA;
        holderV2_y.pause();
        holder.pause(new PauseCallBack() {
            @Override
            public void callback() {
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_STOP_STEP));
            }
        });
    }

    @Override
    public void finish() {
        // Every close, including the early one from initHDSE, reports RESULT_OK with an empty
        // Intent.
        setResult(RESULT_OK, new Intent());
        super.finish();
    }

    @Override
    public void onClick(View v) {
        // All clicks are passed to the presenter.
        presenter.clickView(v);
    }

    @Override
    public void onCheckedChanged(MyRadioGroup group, int checkedId) {
        // A change whose id matches the group id, or the one caused by the re-check in
        // skipDialog's onCancel, is dropped and clears isDismiss; every other change goes to the
        // presenter.
        if (group.getId() == checkedId || isDismiss){
            isDismiss = false;
        }else {
            presenter.onCheckedChanged(group,checkedId);
        }

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_controller_holder;
    }

    @Override
    public void startRequest(String msg) {

    }

    @Override
    public void stopRequest() {

    }
}

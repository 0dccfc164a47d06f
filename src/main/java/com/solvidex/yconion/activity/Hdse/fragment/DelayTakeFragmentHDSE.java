/*
 * Runs a shot-by-shot move of an HDSE device between its stored positions A and B, and shows the
 * progress, the elapsed time and a log of timestamped tips. The four pickers set frames per
 * second, shot interval, total seconds and pause; from these the fragment derives the shot count
 * and the run length, and pushes them to the device with setParameter. Almost all coordination
 * goes over the EventBus: the fragment posts messages, and it also handles them (including some it
 * posted itself) in onGetMessage on the main thread. A Handler holds the pending end-of-move
 * runnables, and a CountDownTimer drives the time display. setHDSE, and usually setAngle, must be
 * called before the view is created, because view setup already reads the device and the angle.
 */
package com.solvidex.yconion.activity.Hdse.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.solvidex.base.BaseFragment;
import com.solvidex.commonview.CircleProgress;
import com.solvidex.manager.ThreadPoolManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.model.DelayBean;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.HDSE;
import com.solvidex.yconion.mvp_view.DelayFragmentHolderView;
import com.solvidex.yconion.myModel.interfase.Holder.GetStatusCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.PauseCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.SetParameterCallBack;
import com.solvidex.yconion.presenter.DelayFragmentHolderPresenter;
import com.solvidex.yconion.services.AutoClickService;
import com.solvidex.yconion.utils.CountDownTimer;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.utils.HolderUtil;
import com.solvidex.yconion.utils.OpenAccessibilitySettingHelper;
import com.solvidex.yconion.view.IntPicker;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment for the DelayFragmentHolderView screen. Every registered click goes to
 * presenter.clickView. abClick, baClick, playClick, stop, lock and alertClick are the
 * view-interface callbacks that start, pause, stop or lock a run.
 */
public class DelayTakeFragmentHDSE extends BaseFragment implements DelayFragmentHolderView, View.OnClickListener {
    @BindView(R.id.int_time_picker)
    IntPicker intPicker;
    @BindView(R.id.delay_time_picker)
    IntPicker delayPicker;
    @BindView(R.id.total_sec_picker)
    IntPicker totalPicker;
    @BindView(R.id.time_txt)
    TextView time_txt;
    @BindView(R.id.take_count_label)
    TextView takeCount;
    @BindView(R.id.fre_picker)
    IntPicker fpsPicker;
    @BindView(R.id.exposure_time_txt)
    TextView exposure_time_txt;
    @BindView(R.id.left_img)
    ImageView leftImage;
    @BindView(R.id.right_img)
    ImageView rightImage;
    @BindView(R.id.play_img)
    ImageView playImage;
    @BindView(R.id.stop_mission_btn)
    Button stop_mission_btn;
    @BindView(R.id.lock_btn)
    Button lock_btn;
    @BindView(R.id.reset_txt)
    TextView restBtn;
    @BindView(R.id.alert_img)
    ImageView alert_img;
    @BindView(R.id.circle_progress)
    CircleProgress circle_progress;
    @BindView(R.id.currentstate_txt2)
    TextView currentstate_txt2;
    @BindView(R.id.sv_show_tips)
    ScrollView sv_show_tips;
    @BindView(R.id.ll_show_tips)
    LinearLayout ll_show_tips;
    @BindView(R.id.phone_switch)
    Switch phone_switch;
    @BindView(R.id.mask_layout)
    View mask_layout;
    /**
     * fps, intTime, totalTime and delayTime hold the current picker values in whole units. intTime
     * minus delayTime is shown as the exposure, and setHolderP keeps that difference at least 1.
     */
    private int fps;
    private int intTime;
    private int totalTime;
    private int delayTime;
    /**
     * Number of steps in the run. Every count shown to the user is takeCountNum + 1, so the
     * default of 120 appears as 121.
     */
    private int takeCountNum; //张数
    /**
     * hour, min and sec are scratch values for changeTimeTxt only.
     */
    private int hour;
    private int min;
    private int sec;
    /**
     * Mirror of the picker values; setHolderP posts it when isLianDong is set.
     */
    private DelayBean delayBean = new DelayBean();
    private DelayFragmentHolderPresenter presenter;
    private boolean isPlay = false;//是否正在运行

    /**
     * Starts at 242 seconds, which is the same value changeTime gives for the defaults: (24 * 5 +
     * 1) * 2 = 242.
     */
    private int alltime = 24 * 10 + 2;//拍摄总时间（秒）

    /**
     * Written by the EventBus click messages, initMemory, the abClick/baClick status callbacks and
     * the end-of-run runnables. EVENT_HDSE_QUICK_STEP reads it to pick toA or toB.
     */
    private boolean isA;//HDSE是否在位置A;

    private int angle2;
    private int setAngle;
    private boolean isSaojing;

    /**
     * Set in onCreateView from hdse.isYCHD(). speed1/acceleration1 are used by toA and toB, and
     * speed2/acceleration2 by the quick moves and the stop move.
     */
    private int speed1, speed2;
    private int acceleration1, acceleration2;
    private boolean isPhone; //是否开启手机自动拍照


    /**
     * When true, setHolderP posts the delayBean, playClick posts the pause state, stop posts the
     * chosen direction, and the move runnables post EVENT_HOLDER_QUICK2 instead of
     * EVENT_HDSE_QUICK_STEP.
     */
    public void setLianDong(boolean isLianDong) {
        this.isLianDong = isLianDong;
    }

    private boolean isLianDong;
    /**
     * Set true by allB when isLianDong is on, and reset to false by quick2AorB2.
     */
    private boolean holderArrive; //记录联动时，holder的位置状态
    /**
     * Set by quick2AorB, quick2AorB2 and the resume branch of playClick; cleared by toA and toB.
     */
    private boolean isQuick2AorB; //标记位置是否正在快移到A或者B点

    public boolean isToA() {
        return isToA;
    }

    public void setToA(boolean toA) {
        isToA = toA;
    }

    /**
     * Written together with toA below, in quick2AorB and quick2AorB2. The stop dialog sets it
     * before calling quick2AorB2.
     */
    private boolean isToA; //记录是位置否移动到A  或者 B 点

    public boolean isA() {
        return isA;
    }

    /**
     * Set when a stop move begins (EVENT_HDSE_STOP_STEP) and cleared by abClick/baClick. While it
     * is true, EVENT_HDSE_QUICK_STEP does not send step parameters.
     */
    private boolean zhongZhi;

    public boolean isZhongZhi() {
        return zhongZhi;
    }

    public DelayBean getDelayBean() {
        return delayBean;
    }

    private HDSE hdse;

    /**
     * Must be called before onCreateView, because initDate and the speed choice both dereference
     * hdse.
     */
    public void setHDSE(HDSE HDSE) {
        this.hdse = HDSE;
    }

    /**
     * Total travel for one run. Every per-step distance is Math.abs(setAngle) / takeCountNum, so
     * set it before the view is created.
     */
    public void setAngle(int angle) {
        this.setAngle = angle;
    }

    public boolean isPlay() {
        return isPlay;
    }

    /**
     * True after initMemory. In that state startCountDown returns at once, and progress comes only
     * from reported positions until part reaches takeCountNum.
     */
    private boolean memory;

    public boolean isQuick2AorB() {
        return isQuick2AorB;
    }

    public boolean isClickAB() {
        return clickAB;
    }

    public boolean isToA2() {
        return toA;
    }

    /**
     * Chosen target of a quick or stop move. runnable, runnable2 and EVENT_HDSE_STOP_STEP read it
     * to pick the A or B tip and distance.
     */
    private boolean toA; //记录是位置否移动到A  或者 B 点

    private HolderUtil holderUtil = new HolderUtil();
    private int videoMove2Opposite = 0;
    /**
     * All four named runnables are posted on this handler, so removeCallbacks can cancel them
     * together.
     */
    private Handler handler = new Handler();


    /**
     * Direction of the current run: true for A to B, false for B to A. It decides which stored
     * position progress is measured from.
     */
    private boolean clickAB = true; //是否是AB模式
    //记录点击的Ab or BA  true的时候ab；false  means ba
    private int location = 0;

    public int getSpeed1() {
        return speed1;
    }

    public int getSpeed2() {
        return speed2;
    }

    public int getA1() {
        return acceleration1;
    }

    public int getA2() {
        return acceleration2;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Every case runs on the main thread (ThreadMode.MAIN), so it can touch views directly even
     * when the message was posted from a pool thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage message) {
        Log.e("DelayTakeHolder", "messageCode = " + message.getCode());
        switch (message.getCode()) {
            // Mirrors the toA UI (BA icon active, AB grey, pause icon) without sending any device
            // command. This is how a message from elsewhere syncs this screen.
            case EventBusMessage.EVENT_CLICK_BA:
                clickAB = false;
                isA = true;
                playImage.setImageResource(R.mipmap.icon_pause_blue);
                leftImage.setImageResource(R.mipmap.icon_ba_left_blue);
                rightImage.setImageResource(R.mipmap.icon_ab_right_gray);
                leftImage.setEnabled(false);
                break;
            case EventBusMessage.EVENT_CLICK_AB:
                clickAB = true;
                isA = false;
                playImage.setImageResource(R.mipmap.icon_pause_blue);
                leftImage.setImageResource(R.mipmap.icon_ba_left_gray);
                rightImage.setImageResource(R.mipmap.icon_ab_right_blue);
                rightImage.setEnabled(false);
                break;
            // The mapping is crosswise: BUTTON_LEFT_CLICK clicks rightImage, which is the AB icon,
            // and BUTTON_RIGHT_CLICK clicks leftImage.
            case EventBusMessage.BUTTON_LEFT_CLICK:
                Log.e("autoclick", "点击ab");
                rightImage.performClick();
                break;
            case EventBusMessage.BUTTON_RIGHT_CLICK:
                leftImage.performClick();
                break;
            case EventBusMessage.BUTTON_PLAY_CLICK:
                playImage.performClick();
                break;
            case EventBusMessage.CLOSE_PHONE_MODE:
                phone_switch.setChecked(false);
                break;
            // Only in mode 1, and only while hdse.isWork(), a reported position advances the shot
            // counter. distance is measured from the run's start point: A when clickAB is set, B
            // otherwise.
            case EventBusMessage.EVENT_HDSE_GETCURRENT_RUNNABLE:
                if (hdse.getMode() == 1) {
                    location = (int) message.getValue();
                    Log.e("test", "location == " + location);
                    if (this.hdse.isWork()) {
                        int distance;
                        if (clickAB) {
                            distance = Math.abs(hdse.getLocationA() - location);
                        } else {
                            distance = Math.abs(hdse.getLocationB() - location);
                        }
                        Log.e("test", "distance == " + distance);
                        if (memory) {
                            // A step is counted once distance reaches everyDistance * part.
                            // Example: setAngle 1200 and takeCountNum 120 give everyDistance 10,
                            // so part 3 waits for distance >= 30.
                            if (distance >= this.everyDistance * part) {
                                if (distance != 0) {
                                    part++;
                                    // Integer percent. Part 60 of 121 gives 6000 / 121 = 49.
                                    circle_progress.setProgressValue(part * 100 / (takeCountNum + 1));
                                    currentstate_txt2.setText(part + "/" + (takeCountNum + 1));
                                    // Remaining time is one interval per step still to go. For
                                    // example, intTime 2 with 120 steps and part 100 shows
                                    // 00:00:40.
                                    changeTimeTxt(intTime * (takeCountNum - part));
                                }
                                // In memory mode, the run ends when the counted steps reach
                                // takeCountNum: memory is cleared and allB resets the UI and posts
                                // EVENT_DELAY_FINISH.
                                if (part == takeCountNum) {
                                    memory = false;
                                    allB();
                                }
                                Log.e("test", "clickAB2 == " + clickAB + " distance == " + distance + " part == " + part);
                            }
                        } else {
                            // In normal mode, each reached step posts an auto-click with
                            // autoclickTempCount, then the current time and count. The count uses
                            // part before the increment, so the first step posts 1/121.
                            if (distance >= this.everyDistance * part) {
                                if (distance != 0) {
                                    EventBus.getDefault().post(new EventBusMessage(hdse.getMac(), EventBusMessage.EVENT_AUTO_CLICK, autoclickTempCount));
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("time", time_txt.getText());
                                    jsonObject.put("count", part + "/" + (takeCountNum + 1));
                                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_RESET_TIME, jsonObject));
                                    part++;
                                    circle_progress.setProgressValue(part * 100 / (takeCountNum + 1));
                                    currentstate_txt2.setText(part + "/" + (takeCountNum + 1));
                                }
                            }
                            Log.e("test", "clickAB == " + clickAB + " distance == " + distance + " part == " + part);
                        }
                    }
                }
                break;
            // Both memory messages are ignored unless the device is in mode 1.
            case EventBusMessage.EVENT_CLICK_MEMORY_AB:
                if (this.hdse.getMode() == 1) {
                    initMemory(true);
                }
                break;
            case EventBusMessage.EVENT_CLICK_MEMORY_BA:
                if (this.hdse.getMode() == 1) {
                    initMemory(false);
                }
                break;
            // Answers a finished run with EVENT_ARRIVE_AB, carrying 2 for an A-to-B run and 1 for
            // B-to-A. allB and the timer's onFinish post EVENT_DELAY_FINISH, so this case also
            // handles the fragment's own posts.
            case EventBusMessage.EVENT_DELAY_FINISH:
                EventBus.getDefault().post(new EventBusMessage(hdse.getMac(), EventBusMessage.EVENT_ARRIVE_AB, clickAB ? 2L : 1L));
                break;


            // Posted by quick2AorB2 after the device has paused. runnable2 is scheduled for the
            // estimated travel time from the current position to the target, plus 200 ms; if
            // getSliderwayTimeB returned 1.5, the delay would be 1700 ms. The move command then
            // follows.
            case EventBusMessage.EVENT_HDSE_STOP_STEP:
                zhongZhi = true;
                removeCallbacks();
                if (toA) {
                    addTips(getResources().getString(R.string.moveToA));
                    handler.postDelayed(runnable2, (long) (holderUtil.getSliderwayTimeB(speed2,
                            Math.abs(hdse.getLocationA() - hdse.getLocation()), acceleration2) * 1000 + 200));
                } else {
                    addTips(getResources().getString(R.string.moveToB));
                    handler.postDelayed(runnable2, (long) (holderUtil.getSliderwayTimeB(speed2,
                            Math.abs(hdse.getLocationB() - hdse.getLocation()), acceleration2) * 1000 + 200));
                }
                hdse.setStep(1, 1, hdse.getLocationA(), hdse.getLocationB(), speed2, acceleration2, 70, acceleration2);
                break;
            // Posted by quick2AorB once the quick move is sent. runnable is scheduled for the
            // estimated time to cover setAngle, plus 1000 ms, and play is enabled so the move can
            // be paused.
            case EventBusMessage.EVENT_HDSE_QUICK:
                if (toA) {
                    addTips(getResources().getString(R.string.moveToA));
                } else {
                    addTips(getResources().getString(R.string.moveToB));
                }
                playImage.setEnabled(true);
                removeCallbacks();
                handler.postDelayed(runnable, (long) (holderUtil.getSliderwayTimeB(speed2, setAngle, acceleration2) * 1000 + 1000));
                break;
            // Sends the per-step setup only after the setParameter callback has run, and only then
            // starts toA or toB. With intTime 2 and delayTime 1, that is 1000 ms of pause and 1000
            // ms of exposure per step.
            case EventBusMessage.EVENT_HDSE_QUICK_STEP:
                if (!isZhongZhi()) {
                    hdse.setParameter(Math.abs(setAngle) / takeCountNum, delayTime * 1000, (intTime - delayTime) * 1000, new SetParameterCallBack() {
                        @Override
                        public void callback() {
                            if (isA) {
                                toA();
                            } else {
                                toB();
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }


    /**
     * Rebuilds run state from the values stored on the device, so a run already in progress can be
     * shown again. It needs hdse.getDistance() non-zero and no greater than Math.abs(setAngle),
     * because both are used as divisors.
     */
    public void initMemory(boolean clickAB) {

        if (clickAB) {
            isA = false;
            playImage.setImageResource(R.mipmap.icon_pause_blue);
            leftImage.setImageResource(R.mipmap.icon_ba_left_gray);
            rightImage.setImageResource(R.mipmap.icon_ab_right_blue);
            rightImage.setEnabled(false);
        } else {
            isA = true;
            playImage.setImageResource(R.mipmap.icon_pause_blue);
            leftImage.setImageResource(R.mipmap.icon_ba_left_blue);
            rightImage.setImageResource(R.mipmap.icon_ab_right_gray);
            leftImage.setEnabled(false);
        }
        memory = true;
        this.clickAB = clickAB;
        // Example: setAngle 1200 with a device distance of 10 gives 120 steps, shown as 121.
        takeCountNum = Math.abs(setAngle) / hdse.getDistance();
        takeCount.setText("" + (takeCountNum + 1));
        everyDistance = Math.abs(setAngle) / takeCountNum;
        everyTime = (int) (holderUtil.getSliderwayTimeB(40000, Math.abs(setAngle) / takeCountNum, 1000) * 1000);
        // The interval is pause plus photo time in seconds: 1000 ms + 1000 ms gives intTime 2 and
        // delayTime 1.
        intTime = (hdse.getPauseTime() + hdse.getPhotoTime()) / 1000;
        delayTime = hdse.getPauseTime() / 1000;
        delayBean.setDelay(intTime);
        delayBean.setTingwen(delayTime);
        delayBean.setTakeCount(takeCountNum);
        intPicker.setCurrentShow(intTime);
        // Limits the pause picker to 1 .. intTime - 1, so the exposure stays at least 1 second.
        delayPicker.setmEnd(1, intTime - 1);
        delayPicker.setCurrentShow(delayTime);
        exposure_time_txt.setText("" + (intTime - delayTime));
        alltime = (takeCountNum + 1) * intTime;
        // Resumes the count from how far the device already is from the start point. A distance of
        // 350 with everyDistance 10 gives part 35.
        part = (clickAB ? Math.abs(hdse.getLocationA() - hdse.getLocation()) :
                Math.abs(hdse.getLocationB() - hdse.getLocation())) / everyDistance;
        Log.e("test", " \npart == " + part + " \nintTime = " + intTime + " \ndelayTime = " + delayTime + " \ntakeCountNum = " + takeCountNum);
        // isWork must be true, or the position messages in onGetMessage do not update progress.
        hdse.setIsWork(true);
        removeCallbacks();
    }

    /**
     * Binding must come first, because initDate and initView use the bound views. EventBus
     * registration comes after the views exist, so no message reaches null widgets.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_delay_holder2, null);

        ButterKnife.bind(this, view);
        presenter = new DelayFragmentHolderPresenter();
        presenter.attachView(this);
        initDate();
        initView();
        initIntPickerListener();
        EventBus.getDefault().register(this);
        if (this.hdse.isYCHD()) {
            speed1 = 80000;
            speed2 = 80000;
            acceleration1 = 4000;
            acceleration2 = 4000;
        } else {
            speed1 = 40000;
            speed2 = 28000;
            acceleration1 = 1000;
            acceleration2 = 2000;
        }
        return view;
    }

    /**
     * Play stays disabled until toA or toB starts a move. Both direction icons start blue, meaning
     * both directions can be chosen.
     */
    private void initView() {
        playImage.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        leftImage.setOnClickListener(this);
        stop_mission_btn.setOnClickListener(this);
        lock_btn.setOnClickListener(this);
        alert_img.setOnClickListener(this);
        leftImage.setImageResource(R.mipmap.icon_ba_left_blue);
        rightImage.setImageResource(R.mipmap.icon_ab_right_blue);
        playImage.setEnabled(false);
        phone_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The service is started only when the switch is turned on. isPhone is recorded
                // either way; while it is true, abClick and baClick start from the current
                // position instead of offering a quick move first.
                if (isChecked) {
                    startFloatingButtonService();
                }
                isPhone = isChecked;
            }
        });
    }

    /**
     * Without overlay permission, it only opens the system settings page and returns. With
     * permission, it opens the accessibility settings if the service is off, starts
     * AutoClickService with the current time and count as extras, and one second later posts
     * EVENT_ARRIVE_AB from a pool thread.
     */
    public void startFloatingButtonService() {
        if (!Settings.canDrawOverlays(getContext())) {
            Toast.makeText(getContext(), "当前无权限，请授权", Toast.LENGTH_SHORT).show();
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getContext().getPackageName())), 0);
        } else {
            if (!OpenAccessibilitySettingHelper.isAccessibilitySettingsOn(getContext(), AutoClickService.class.getName())) {
                OpenAccessibilitySettingHelper.jumpToSettingPage(getContext());
            } else {
                Toast.makeText(getContext(), "服务已开启", Toast.LENGTH_SHORT).show();
            }
            Intent intent = new Intent();
            intent.setClass(getContext(), AutoClickService.class);
            intent.putExtra("time", time_txt.getText().toString());
            intent.putExtra("count", "0/" + (takeCountNum + 1));
            getContext().startService(intent);
            ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        EventBus.getDefault().post(new EventBusMessage(hdse.getMac(), EventBusMessage.EVENT_ARRIVE_AB, clickAB ? 2L : 1L));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Defaults are 24 fps, a 2 s interval, 5 s in total and a 1 s pause, which gives 5 * 24 = 120
     * steps. If setAngle is still 0 at this point, everyDistance is 0.
     */
    private void initDate() {
        fps = 24;
        intTime = 2;
        totalTime = 5;
        delayTime = 1;
        takeCountNum = 120;
        delayBean.setFps(24);
        delayBean.setDelay(2);
        delayBean.setTotal(5);
        delayBean.setTingwen(1);
        delayBean.setTakeCount(120);
        fpsPicker.setSelectedMinute(0);
        intPicker.setSelectedMinute(0);
        totalPicker.setSelectedMinute(0);
        delayPicker.setSelectedMinute(0);
        changeTime();
        everyDistance = Math.abs(setAngle) / takeCountNum;
        // On SE devices, the interval picker is limited to 2..60.
        if (hdse.isSE()) {
            intPicker.setmEnd(2, 60);
        }
    }

    /**
     * Each picker change goes through one of the xxxChange methods, which all finish with
     * setHolderP and changeTime, so the device and the time display follow every edit.
     */
    private void initIntPickerListener() {
        fpsPicker.setOnMinuteSelectedListener(new IntPicker.OnMinuteSelectedListener() {
            @Override
            public void onMinuteSelected(int grad) {
                fpsChange(grad);

            }
        });
        intPicker.setOnMinuteSelectedListener(new IntPicker.OnMinuteSelectedListener() {
            @Override
            public void onMinuteSelected(int grad) {
                intervalChange(grad);
                // The pause must stay below the new interval. With a new interval of 3 and a pause
                // of 2, the pause picker is capped at 2 and moved to 2.
                delayPicker.setmEnd(1, grad - 1);
                if (delayTime >= grad - 1) {
                    delayPicker.setCurrentShow(grad - 1);
                }

            }
        });
        totalPicker.setOnMinuteSelectedListener(new IntPicker.OnMinuteSelectedListener() {
            @Override
            public void onMinuteSelected(int grad) {
                totalChange(grad);
            }
        });
        delayPicker.setOnMinuteSelectedListener(new IntPicker.OnMinuteSelectedListener() {
            @Override
            public void onMinuteSelected(int grad) {
                // A pause of 0 is not accepted; the picker is moved back to 1.
                if (grad == 0) {
                    delayPicker.setCurrentShow(1);
                } else {
                    delayChange(grad);
                }
            }
        });

        // Tapping a picker opens a numeric dialog seeded from delayBean; OK writes the value back
        // to the picker.
        fpsPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.settingDialog(getContext(), delayBean.getFps(), R.string.delay_fps, "fps", new DialogUtil.SettingDialogListener() {
                    @Override
                    public void onOk(int value) {
                        fpsPicker.setCurrentShow(value);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }
        });
        intPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.settingDialog(getContext(), delayBean.getDelay(), R.string.delay_delay, "s", new DialogUtil.SettingDialogListener() {
                    @Override
                    public void onOk(int value) {
                        intPicker.setCurrentShow(value);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }
        });
        totalPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.settingDialog(getContext(), delayBean.getTotal(), R.string.delay_total, "s", new DialogUtil.SettingDialogListener() {
                    @Override
                    public void onOk(int value) {
                        totalPicker.setCurrentShow(value);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }
        });
        delayPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.settingDialog(getContext(), delayBean.getTingwen(), R.string.tingwen_title, "s", new DialogUtil.SettingDialogListener() {
                    @Override
                    public void onOk(int value) {
                        delayPicker.setCurrentShow(value);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }
        });
    }


    /**
     * Run length is one interval per shot, with takes = fps * total + 1. Example: 24 fps, 5 s and
     * a 2 s interval give (120 + 1) * 2 = 242 s, shown as 00:04:02.
     */
    private void changeTime() {
        alltime = (fps * totalTime + 1) * intTime;
        changeTimeTxt(alltime);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("alltime", alltime);
        jsonObject.put("takecount", takeCountNum);
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.DELAY_TAKE_CHANGE_TIME, jsonObject));
    }

    /**
     * Skipped in memory mode, where progress comes from positions instead. The photo-time message
     * carries 50 when the pause is 1 s and 1000 otherwise, and the end-of-run runnable is
     * scheduled before the timer starts.
     */
    public void startCountDown() {
        if (memory) {
            return;
        }
        if (delayTime == 1) {
            EventBus.getDefault().post(new EventBusMessage(hdse.getMac(), EventBusMessage.EVENT_HDSE_TAKEPHOTO_TIME, 50L));
        } else {
            EventBus.getDefault().post(new EventBusMessage(hdse.getMac(), EventBusMessage.EVENT_HDSE_TAKEPHOTO_TIME, 1000L));
        }
        hdse.setIsWork(true);

        postDelayedHandler();
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Replaces the placeholder timer. It ticks every 50 ms for alltime seconds.
        timer = new CountDownTimer(alltime * 1000, 50) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Shows elapsed whole seconds. Example: alltime 242 with 200500 ms left gives
                // 41500 / 1000 = 41, shown as 00:00:41.
                changeTimeTxt((int) (((alltime * 1000 - millisUntilFinished)) / 1000));
            }

            @Override
            public void onFinish(long millisUntilFinished) {
                // On finish, it shows the full count, posts the last auto-click and count, clears
                // keep-screen-on if still attached, and reports EVENT_DELAY_FINISH.
                int total = takeCountNum + 1;
                tempCount = 1;
                circle_progress.setProgressValue(100);
                currentstate_txt2.setText(total + "/" + total);
                EventBus.getDefault().post(new EventBusMessage(hdse.getMac(), EventBusMessage.EVENT_AUTO_CLICK, autoclickTempCount));
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("time", time_txt.getText());
                jsonObject.put("count", total + "/" + total);
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_RESET_TIME, jsonObject));
                autoclickTempCount++;
                autoclickTempCount = 0;

                part = 0;
                if (getActivity() != null) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_DELAY_FINISH, millisUntilFinished));
                hdse.setIsWork(false);
            }
        };
        timer.start();
    }

    /**
     * Cancels everything pending first, so only the runnable for the current direction fires,
     * after alltime seconds.
     */
    public void postDelayedHandler() {
        removeCallbacks();
        if (clickAB) {
            handler.postDelayed(runnableAB, alltime * 1000);
        } else {
            handler.postDelayed(runnableBA, alltime * 1000);
        }

    }

    /**
     * Removes only the four named runnables. The anonymous 2200 ms posts made by the quick-move
     * methods stay queued until onDestroy clears the handler.
     */
    public void removeCallbacks() {
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(runnable2);
        handler.removeCallbacks(runnableAB);
        handler.removeCallbacks(runnableBA);
    }

    /**
     * Puts the display back to the full run time and 0 of total, with 0% progress.
     */
    public void timerCancel() {
        if (timer != null) {
            timer.cancel();
        }
        changeTimeTxt(alltime);
        int total = takeCountNum + 1;
        currentstate_txt2.setText("0/" + total);
        circle_progress.setProgressValue(0);
    }

    /**
     * Changing fps changes the step count: 5 s at 30 fps gives 150 steps, shown as 151.
     */
    private void fpsChange(int grad) {
        fps = grad;
        delayBean.setFps(fps);
        takeCountNum = totalTime * fps;
        takeCount.setText("" + (takeCountNum + 1));
        delayBean.setTakeCount(takeCountNum);
        int total = takeCountNum + 1;
        currentstate_txt2.setText("0/" + total);
        setHolderP();//保存参数
        changeTime();
    }

    private void totalChange(int total) {
        totalTime = total;
        delayBean.setTotal(total);
        takeCount.setText("" + (totalTime * fps + 1));
        takeCountNum = totalTime * fps;
        delayBean.setTakeCount(takeCountNum);
        int total2 = takeCountNum + 1;
        currentstate_txt2.setText("0/" + total2);
        setHolderP();
        changeTime();

    }

    /**
     * Only the pause changes; setHolderP then clamps it against the interval.
     */
    private void delayChange(int grad) {
        delayTime = grad;
        delayBean.setTingwen(grad);
        setHolderP();
        changeTime();
    }

    private void intervalChange(int grad) {
        intTime = grad;
        delayBean.setDelay(grad);
        setHolderP();
        changeTime();
    }

    /**
     * Recomputes the per-step distance and sends step, pause and exposure to the device. Example:
     * setAngle 1200 and 120 steps give step 10, pause 1000 ms and exposure 1000 ms. It needs
     * takeCountNum non-zero.
     */
    public void setHolderP() {
        everyDistance = Math.abs(setAngle) / takeCountNum;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("time", time_txt.getText());
        jsonObject.put("count", "0/" + (takeCountNum + 1));
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_RESET_TIME, jsonObject));
        // Keeps exposure at least 1 s. With interval 2 and pause 2, the pause becomes 1 and the
        // exposure text "1".
        if (intTime - delayTime < 1) {
            delayTime = intTime - 1;
            delayBean.setTingwen(delayTime);
            delayBean.setDelay(intTime);
            delayPicker.setCurrentShow(intTime - 1);
            exposure_time_txt.setText("1");
        } else {
            exposure_time_txt.setText("" + (intTime - delayTime));
        }

        Log.e("DelayTakeFragmentHolder", "移动距离" + Math.abs(setAngle) / takeCountNum);
        Log.e("DelayTakeFragmentHolder", delayBean.toString());
        int yuShu = Math.abs(setAngle) % takeCountNum;
        Log.e("liangdong", "---ZHANGSHU---" + takeCountNum);
        hdse.setParameter(Math.abs(setAngle) / takeCountNum, delayTime * 1000, (intTime - delayTime) * 1000);
        // Estimated time of one step, using a fixed speed of 40000 and acceleration of 1000.
        everyTime = (int) (holderUtil.getSliderwayTimeB(40000, Math.abs(setAngle) / takeCountNum, 1000) * 1000);
        //联动模式下，将数据直接传递出去
        if (isLianDong) {
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_DELAYBEAN_CHANGE, delayBean)); //同步参数
        }
    }

    /**
     * Resets any stopped state and the timer display, then asks the device where it is. From A it
     * goes straight to toB. Otherwise it either starts from where it is (phone mode) or asks for a
     * quick move to A first. leftImage is disabled at once, before the status answer arrives.
     */
    @Override
    public void abClick() {
        zhongZhi = false;
        removeCallbacks();
        timerCancel();
        clickAB = true;
        hdse.getStatus(new GetStatusCallBack() {
            @Override
            public void playingState(int state) {

            }

            @Override
            public void function(int function) {

            }

            @Override
            public void fangxiangStatus(int fangxiangStatus) {

            }

            @Override
            public void takeCount(int takeCount) {

            }

            @Override
            public void callback(int location) {
                if (location == hdse.getLocationA()) {
                    isA = true;
                    toB();
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_AB, isA)); //同步启动B
                } else {
                    isA = false;
                    if (isPhone) {
                        isA = true;
                        toB();
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_AB, isA)); //同步启动B
                    } else {
                        quick2AorB(true, true);
                    }
                }
            }
        });
        leftImage.setEnabled(false);
    }

    /**
     * Starts an A-to-B move at speed1. The mask is shown and the lock text changed while the move
     * runs. It sends the same setStep arguments as toA; only clickAB and the icons differ.
     */
    public void toB() {
        isQuick2AorB = false;
        addTips(getResources().getString(R.string.moveToB));
        isPlay = true;
        hdse.setStep(1, 1, hdse.getLocationA(), hdse.getLocationB(), speed1, acceleration1, 70, acceleration1);
        mask_layout.setVisibility(View.VISIBLE);
        lock_btn.setText(R.string.lock_jscanshu);
        playImage.setEnabled(true);
        clickAB = true;
        playImage.setImageResource(R.mipmap.icon_pause_blue);
        leftImage.setImageResource(R.mipmap.icon_ba_left_gray);
        rightImage.setImageResource(R.mipmap.icon_ab_right_blue);
        rightImage.setEnabled(false);
    }

    /**
     * Mirror of abClick: at B it starts toA directly; otherwise it starts at once in phone mode or
     * offers a quick move to B.
     */
    @Override
    public void baClick() {
        zhongZhi = false;
        clickAB = false;
        removeCallbacks();
        timerCancel();
        hdse.getStatus(new GetStatusCallBack() {
            @Override
            public void playingState(int state) {

            }

            @Override
            public void function(int function) {

            }

            @Override
            public void fangxiangStatus(int fangxiangStatus) {

            }

            @Override
            public void takeCount(int takeCount) {

            }

            @Override
            public void callback(int location) {
                if (location == hdse.getLocationB()) {
                    isA = false;
                    toA();
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_BA, isA));
                } else {
                    isA = true;
                    if (isPhone) {
                        isA = false;
                        toA();
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_BA, isA));
                    } else {
                        quick2AorB(false, true);
                    }
                }
            }
        });
        rightImage.setEnabled(false);
    }

    /**
     * Starts a B-to-A move. The UI is the reverse of toB: BA icon blue, AB icon grey, leftImage
     * disabled.
     */
    public void toA() {
        isQuick2AorB = false;
        addTips(getResources().getString(R.string.moveToA));
        isPlay = true;
        hdse.setStep(1, 1, hdse.getLocationA(), hdse.getLocationB(), speed1, acceleration1, 70, acceleration1);
        mask_layout.setVisibility(View.VISIBLE);
        lock_btn.setText(R.string.lock_jscanshu);
        playImage.setEnabled(true);
        clickAB = false;
        playImage.setImageResource(R.mipmap.icon_pause_blue);
        leftImage.setImageResource(R.mipmap.icon_ba_left_blue);
        rightImage.setImageResource(R.mipmap.icon_ab_right_gray);
        leftImage.setEnabled(false);
    }

    /**
     * Asks for confirmation first; Cancel only re-enables both direction icons. On OK, a pool
     * thread posts the time and click messages, sets the wheel speed, waits 200 ms, sends the move
     * at speed2, and posts EVENT_HDSE_QUICK, which schedules runnable. The device is paused first
     * only when isFirstClick is false.
     */
    public void quick2AorB(boolean isToA, boolean isFirstClick) {
        part = 0;
        hdse.setIsWork(false);
        isQuick2AorB = true;
        toA = isToA;
        this.isToA = isToA;
        String msg = "";
        if (isA) {
            msg = getResources().getString(R.string.changeModeBTip);
        } else {
            msg = getResources().getString(R.string.changeModeATip);
        }
        DialogUtil.move2OppositeTip(getContext(), msg, new DialogUtil.CommonDialogListener() {
            @Override
            public void onOk() {
                if (!isFirstClick) {
                    hdse.pause();
                }
                ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.ENVENT_CHANGE_TIME, 2l));
                        // Posted through the handler, so the finish message runs on the handler's
                        // thread 2200 ms later, even though this code runs on a pool thread.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_VIDEO_RUN_FINISH, 0L));
                            }
                        }, 2200);
                        if (isToA) {
                            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_AB, isA));

                            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_VIDEO_RUNING_CURTIME_B_A, 0L));
                        } else {
                            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_BA, isA));
                            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_VIDEO_RUNING_CURTIME, 0L));
                        }
                        hdse.setSpeedWheel(speed2, acceleration2, acceleration2);
                        try {
                            Thread.sleep(200);
                            hdse.setStep(1, 1, hdse.getLocationA(), hdse.getLocationB(), speed2, acceleration2, 70, acceleration2);
                            isPlay = true;
                            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HDSE_QUICK));
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                leftImage.setEnabled(true);
                rightImage.setEnabled(true);
            }
        }).show();
    }

    /**
     * Stop-time move to the chosen end. All three buttons are disabled, and the device is paused.
     * After the pause callback, a pool thread reads status, waits 200 ms, sets the wheel with a
     * last argument of 0, waits 200 ms, and posts EVENT_HDSE_STOP_STEP, which sends the actual
     * move.
     */
    public void quick2AorB2(boolean isToA) {
        part = 0;
        hdse.setIsWork(false);
        holderArrive = false;
        this.isToA = isToA;
        isQuick2AorB = true;
        leftImage.setEnabled(false);
        rightImage.setEnabled(false);
        playImage.setEnabled(false);
        toA = isToA;
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.ENVENT_CHANGE_TIME, 2l));
        if (isToA) {
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_VIDEO_RUNING_CURTIME_B_A, 0L));
        } else {
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_VIDEO_RUNING_CURTIME, 0L));
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_VIDEO_RUN_FINISH, 0L));
            }
        }, 2200);
        hdse.pause(new PauseCallBack() {
            @Override
            public void callback() {
                ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            hdse.getStatus();
                            Thread.sleep(200);
                            hdse.setSpeedWheel(speed2, acceleration2, 0);
                            Thread.sleep(200);
                            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HDSE_STOP_STEP));
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Toggles between running and paused. On resume, the finish runnable is rescheduled for
     * alltime*1000 minus timer.getNowTime(): with alltime 242 and 100000, it fires after 142000
     * ms. On pause, the timer stops, pending runnables are removed and the device is paused.
     */
    @Override
    public void playClick() {
        //联动模式
        isPlay = !isPlay;
        if (isLianDong) {
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_PAUSE, isPlay));
        }
        if (isPlay) {//点击了开始运动
            isQuick2AorB = true;
            if (timer != null) {
                timer.start();
            }
            addTips(getResources().getString(R.string.continueTip));
            playImage.setImageResource(R.mipmap.icon_pause_blue);
            final long nowTime = timer != null ? timer.getNowTime() : 0;
            Log.e("abcd", "timer.getNowTime() == " + nowTime);
            ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (clickAB) {
                            // The direction argument is 0 for A-to-B and 1 for B-to-A. The 200 ms
                            // sleep comes before the finish runnable is scheduled.
                            hdse.startWork(3, 0, 0, 1);
                        } else {
                            hdse.startWork(3, 1, 0, 1);
                        }
                        Thread.sleep(200);
                        if (!clickAB) {
                            handler.postDelayed(runnableBA, alltime * 1000 - nowTime);
                        } else {
                            handler.postDelayed(runnableAB, alltime * 1000 - nowTime);
                        }
                        hdse.setIsWork(true);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {//如果点击了暂停
            hdse.setIsWork(false);
            if (timer != null) {
                timer.stop();
            }
            removeCallbacks();
            addTips(getResources().getString(R.string.pauseTip));
            playImage.setImageResource(R.mipmap.icon_play_blue);
            //暂停HDSE
            hdse.pause();
        }
    }


    /**
     * Returns the screen to idle. The timer is set to null, so playClick's null checks skip it,
     * and the time shown is intTime * (takeCountNum + 1).
     */
    public void stopC() {
        isPlay = false;
        removeCallbacks();
        playImage.setEnabled(false);
        timerCancel();
        timer = null;
        alltime = intTime * (takeCountNum + 1);
        circle_progress.setProgressValue(0);
        changeTimeTxt(alltime);
        int total = takeCountNum + 1;
        currentstate_txt2.setText("0/" + total);
    }

    /**
     * The dialog offers moving to A or to B. Either choice starts quick2AorB2 before stopC resets
     * the display; with isLianDong, the chosen direction is also posted.
     */
    @Override
    public void stop() {
        DialogUtil.finishMissionTip(getContext(), new DialogUtil.AlertDialogListener() {
            @Override
            public void onMoveA() {
                isToA = true;
                quick2AorB2(true);
                stopC();
                if (isLianDong) {
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDERSLIDERWAY_STOP_CLICK, true));
                }
            }

            @Override
            public void onMoveB() {
                isToA = false;
                quick2AorB2(false);
                stopC();
                if (isLianDong) {
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDERSLIDERWAY_STOP_CLICK, false));
                }
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    /**
     * While running, parameters cannot be unlocked and a dialog says so. Otherwise it toggles
     * mask_layout and the lock button text.
     */
    @Override
    public void lock() {
        if (isPlay) {
            DialogUtil.alertTotalTimeDialog(getContext(), "如需要修改参数数值需重新开始").show();
        } else {
            if (mask_layout.getVisibility() == View.VISIBLE) {
                mask_layout.setVisibility(View.GONE);
                lock_btn.setText(R.string.lock_canshu);
            } else {
                mask_layout.setVisibility(View.VISIBLE);
                lock_btn.setText(R.string.lock_jscanshu);
            }
        }

    }

    @Override
    public void alertClick() {
        DialogUtil.alertTotalTimeDialog(getContext(), getString(R.string.dialog_alert_totaltime)).show();
    }

    @Override
    public void onClick(View v) {
        presenter.clickView(v);
    }

    public void setIsSaojing(boolean isSaojing) {
        this.isSaojing = isSaojing;
    }


    @Override
    public void phoneSwitch(boolean isChecked) {

    }

    public void setAngle2(int angle) {
        this.angle2 = angle;
    }


    /**
     * Fires when a quick move should have ended. It resets the UI through allB, logs arrival, then
     * asks for the step setup: directly with EVENT_HDSE_QUICK_STEP, or with EVENT_HOLDER_QUICK2
     * when isLianDong is set.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            allB();
            if (toA) {
                addTips(getResources().getString(R.string.arriveASmallTip));
            } else {
                addTips(getResources().getString(R.string.arriveBSmallTip));
            }
            if (!isLianDong) {
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HDSE_QUICK_STEP));
            } else {
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_QUICK2));
            }
        }
    };


    /**
     * Stop-move counterpart of runnable. It does not call allB; it only clears isPlay, posts the
     * same step request, and hides the progress dialog.
     */
    private Runnable runnable2 = new Runnable() {
        @Override
        public void run() {
            isPlay = false;
            if (toA) {
                addTips(getResources().getString(R.string.arriveASmallTip));
            } else {
                addTips(getResources().getString(R.string.arriveBSmallTip));
            }
            if (!isLianDong) {
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HDSE_QUICK_STEP));
            } else {
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_QUICK2));
            }
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HIDE_PROGRESS_DIALOG));
        }
    };
    private int tempCount = 1;
    /**
     * Value sent with each auto-click message; onFinish sets it back to 0.
     */
    private int autoclickTempCount = 0;
    /**
     * Estimated time of one step in ms, set by initMemory and setHolderP.
     */
    private int everyTime = 0;
    /**
     * Device distance per step: Math.abs(setAngle) / takeCountNum.
     */
    private int everyDistance = 0;

    /**
     * Steps counted so far in the position-driven progress. It is reset by quick moves and by a
     * finished timer run.
     */
    private int part = 0;

    /**
     * One-second placeholder, so the first pause or cancel has a timer to act on; startCountDown
     * replaces it.
     */
    private CountDownTimer timer = new CountDownTimer(1 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish(long millisUntilFinished) {
        }
    };

    /**
     * End of an A-to-B run: the device is taken to be at B, and allB resets the UI.
     */
    private Runnable runnableAB = new Runnable() {
        @Override
        public void run() {
            isPlay = false;
            addTips(getResources().getString(R.string.arriveBSmallTip));
            isA = false;
            allB();
        }
    };

    /**
     * End of a B-to-A run: the device is taken to be at A.
     */
    private Runnable runnableBA = new Runnable() {
        @Override
        public void run() {
            isPlay = false;
            isA = true;
            addTips(getResources().getString(R.string.arriveASmallTip));
            allB();
        }
    };


    /**
     * When isLianDong is set, the direction icons are recoloured but left disabled.
     */
    public void stopUI(boolean canClick) {
        if (!isLianDong) {
            leftImage.setEnabled(true);
            rightImage.setEnabled(true);
        }
        playImage.setImageResource(R.mipmap.icon_play_blue);
        rightImage.setImageResource(R.mipmap.icon_ab_right_blue);
        leftImage.setImageResource(R.mipmap.icon_ba_left_blue);
    }

    /**
     * Common end-of-move reset. The EVENT_DELAY_FINISH it posts makes onGetMessage answer with
     * EVENT_ARRIVE_AB. It unlocks parameters and re-enables both directions.
     */
    public void allB() {
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_DELAY_FINISH, 0L));
        if (isLianDong) {//如果是联动模式，
            holderArrive = true;
        }
        leftImage.setEnabled(true);
        rightImage.setEnabled(true);
        leftImage.setImageResource(R.mipmap.icon_ba_left_blue);
        rightImage.setImageResource(R.mipmap.icon_ab_right_blue);
        isPlay = false;
        playImage.setImageResource(R.mipmap.icon_play_blue);
        mask_layout.setVisibility(View.GONE);
        lock_btn.setText(R.string.lock_canshu);
    }

    /**
     * The second argument is 1 for A-to-B and 0 for B-to-A.
     */
    public void hdseStartWork() {
        if (clickAB) {
            hdse.startWork(3, 1, 1, 1);
        } else {
            hdse.startWork(3, 0, 1, 1);
        }
    }


    /**
     * Scroll target for the tip log, raised by 50 per tip. The scroll uses the value before each
     * increase.
     */
    private int sv_y = 0;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");

    /**
     * Adds one white line to the log, stamped with the local time as HH:mm:ss. It needs the
     * fragment attached, because it builds the TextView from getContext().
     */
    private void addTips(String msg) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(12);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.LEFT);
        textView.setText(getTime() + "  " + msg);
        Log.e("DelayTakeFragment", getTime() + "");
        ll_show_tips.addView(textView);
        sv_show_tips.scrollTo(0, sv_y);
        sv_y += 50;
    }

    private String getTime() {
        Date date = new Date();//获取当前的日期
        return dateFormat.format(date);//格式化
    }

    public int getVideoMove2Opposite() {
        return videoMove2Opposite;
    }


    /**
     * Removes every queued handler message, including the anonymous posts, so nothing touches
     * views after destruction; the device is marked as not working.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
        }
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        hdse.setIsWork(false);
    }


    /**
     * Splits seconds into hours, minutes and seconds. Example: 3725 gives 62 min, so hour 1, min 2
     * and sec 5, shown as 01:02:05. The text is replaced only when it changes, which avoids
     * redrawing on every 50 ms tick.
     */
    private void changeTimeTxt(int second) {
        min = second / 60;
        if (min >= 60) {
            hour = min / 60;
            min = min % 60;
        } else {
            hour = 0;
        }
        sec = second % 60;
        String str = String.format("%02d:%02d:%02d", hour, min, sec);
        if (!str.equals((String) time_txt.getText())) {
            time_txt.setText(str);
        }
    }

    @Override
    public void startRequest(String msg) {
    }

    @Override
    public void stopRequest() {

    }

}

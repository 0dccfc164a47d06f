/*
 * Runs a time-lapse shoot on a motorized slider (hdse) paired with a stabilizer (wendingqi), both
 * taken from LiandongManager. Four pickers set the clip frame rate, the shutter interval, the clip
 * length in seconds and the pause time. Each change recomputes the step count, the total duration
 * and the per-frame step, and pushes them to the slider through setHolderP and changeTime. On open
 * the slider is sent back to A. The first set-step acknowledgement shows a travel dialog, and a
 * later one starts slider work, the stabilizer run and startCountDown. During the run, position
 * updates arriving over EventBus trigger a camera click each time the slider passes another step,
 * and the timer's end posts a finish event and closes the activity.
 */
package com.solvidex.yconion.activity.liandong;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.solvidex.base.BaseActivityReset;
import com.solvidex.commonview.CircleProgress;
import com.solvidex.manager.ThreadPoolManager;
import com.solvidex.manager.ToastManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.manager.LiandongManager;
import com.solvidex.yconion.model.DelayBean;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.HDSE;
import com.solvidex.yconion.model.Wendingqi;
import com.solvidex.yconion.myModel.interfase.Holder.PauseCallBack;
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

public class DouyinDelayActivity extends BaseActivityReset {


    private TextView currentState;


    /**
     * Chooses which tip quick2AorB shows: true picks the B-direction text.
     */
    private boolean isA;
    private boolean zhongZhi;
    private DelayFragmentHolderPresenter presenter;
    private HDSE hdse;
    /**
     * These are the picker-backed settings. fps is the clip frame rate, intTime the shutter
     * interval in seconds, totalTime the clip length in seconds, and delayTime the pause part of
     * each interval (the rest is exposure). takeCountNum is totalTime * fps, one less than the
     * photo count shown.
     */
    private int fps;
    private int intTime;
    private int totalTime;
    private int delayTime;
    private int takeCountNum;
    /**
     * Mirrors the settings above. setHolderP posts it to the linkage service when isLianDong is
     * set.
     */
    private DelayBean delayBean = new DelayBean();//所有参数
    /**
     * Shoot length in seconds. The initial value equals the default formula in changeTime, (24 * 5
     * + 1) * 2 = 242.
     */
    private int alltime = (2 * 5 * 24 + 2);//延时摄影总时间
    private Wendingqi wendingqi;
    private HolderUtil holderUtil = new HolderUtil();
    private int videoMove2Opposite = 0;//向AB点移动
    private boolean holderArrive;
    /**
     * Main-thread Handler, created with the activity, used to post the delayed progress-hide
     * events.
     */
    private Handler handler = new Handler();
    /**
     * Picks the reference end for shot spacing: true measures distance from A. It also picks the
     * value sent with EVENT_ARRIVE_AB.
     */
    private boolean clickAB = true;
    /**
     * Last slider position received with EVENT_HDSE_GETCURRENT_RUNNABLE.
     */
    private int location = 0;
    /**
     * Slider units between shots, |B - A| / takeCountNum, set in setHolderP.
     */
    private int everyDistance = 0;
    /**
     * Shots triggered so far in this run; the timer's onFinish resets it to 0.
     */
    private int part = 0;
    /**
     * Gates the position-triggered clicks in onGetMessage and the keep-screen-on flag in onResume.
     */
    private boolean isPlay = false;//是否正在执行
    /**
     * Placeholder so that timer.cancel() in timerCancel and onDestroy has an object before any
     * run; startCountDown replaces it.
     */
    private CountDownTimer timer = new CountDownTimer(1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish(long millisUntilFinished) {

        }
    };

    /**
     * Shared by changeTime (total length), onTick (elapsed time) and timerCancel. A nonzero sec
     * rounds the stabilizer minutes up.
     */
    private int min;
    private int sec;
    /**
     * Direction of the last quick move; the runnables use it to pick the arrival tip.
     */
    private boolean toA;
    /**
     * Adds the arrival tip, clears isPlay, then posts EVENT_HDSE_QUICK_STEP for a standalone
     * slider or EVENT_HOLDER_QUICK2 when linked.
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
        }
    };

    private int angle2;
    private boolean isSaojing;
    /**
     * Same tip and event choice as runnable2, but leaves isPlay unchanged.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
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
     * Set through setLianDong. When true, setHolderP broadcasts delayBean and the runnables post
     * the holder event instead of the slider event.
     */
    private boolean isLianDong;
    /**
     * Value carried by each position-triggered EVENT_AUTO_CLICK; zeroed when the run finishes.
     */
    private int autoclickTempCount = 0;
    private boolean isToA;
    /**
     * False until the first EVENT_HDSE_RECEIVED_SETSTEP. That first acknowledgement is handled as
     * the return to A, and later ones start the shoot.
     */
    private boolean isfirst;
    /**
     * Whole minutes of alltime, saved by changeTime because onTick later overwrites min with
     * elapsed minutes.
     */
    private int hordMin;
    /**
     * Set to true by both quick moves and exposed through isQuick2AorB.
     */
    private boolean isQuick2AorB;
    /**
     * Chosen in onCreate by slider type. speed1 drives the A-to-B startClick, and speed2 drives
     * returns and quick moves.
     */
    private int speed1;
    private int speed2;
    private int accel1;
    private int accel2;
    private int setTime;
    /**
     * Grows by 50 with every tip added.
     */
    private int scrollOffsetY = 0;
    /**
     * 24-hour clock stamp used to prefix tips.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");


    /**
     * Signed span B - A. Its absolute value divided by takeCountNum is the per-frame step that
     * setHolderP sends to the slider.
     */
    private int setAngle;


    /**
     * Tracks phone_switch; set whichever way it is toggled.
     */
    private boolean isPhone;

    @BindView(R.id.bt_start)
    Button bt_start;
    @BindView(R.id.stop_mission_btn)
    Button stop_mission_btn;
    @BindView(R.id.lock_btn)
    Button lock_btn;
    @BindView(R.id.alert_img)
    ImageView alert_img;



    @BindView(R.id.exposure_time_txt)
    TextView exposure_time_txt;
    @BindView(R.id.time_txt)
    TextView time_txt;
    @BindView(R.id.take_count_label)
    TextView takeCount;
    @BindView(R.id.circle_progress)
    CircleProgress circle_progress;
    @BindView(R.id.currentstate_txt2)
    TextView currentstate_txt2;

    @BindView(R.id.mask_layout)
    View mask_layout;

    @BindView(R.id.phone_switch)
    Switch phone_switch;

    @BindView(R.id.fre_picker)
    IntPicker fpsPicker;
    @BindView(R.id.int_time_picker)
    IntPicker intPicker;
    @BindView(R.id.total_sec_picker)
    IntPicker totalPicker;
    @BindView(R.id.delay_time_picker)
    IntPicker delayPicker;

    /**
     * Sends one set-step from A to B, using the forward speed and acceleration chosen in onCreate.
     */
    public void startClick(View view) {
        hdse.setStep(1, 1, hdse.getLocationA(), hdse.getLocationB(), speed1, accel1, 70, accel1);
    }

    public void stopClick(View view) {

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields. initData, initView and the picker listeners all use them, so
        // binding must come first.
        ButterKnife.bind(this);
        // Registered before any slider command is sent, so that the acknowledgement of the
        // return-to-A step can reach onGetMessage.
        EventBus.getDefault().register(this);
        wendingqi = LiandongManager.getInstance().getWendingqi();
        hdse = LiandongManager.getInstance().getHdse();
        // A YCHD slider uses 80000 speed and 4000 acceleration both ways. The other type uses
        // 40000 forward and 28000 back, with accelerations 1000 and 2000.
        if (hdse.isYCHD()) {
            speed1 = 80000;
            speed2 = 80000;
            accel1 = 4000;
            accel2 = 4000;
        } else {
            speed1 = 40000;
            speed2 = 28000;
            accel1 = 1000;
            accel2 = 2000;
        }

        // Computed before initData, because setHolderP divides it by the frame count to get the
        // step.
        setAngle = hdse.getLocationB() - hdse.getLocationA();
        initTitle();
        setTitle(getResources().getString(R.string.dalay_mode));
        initData();
        initView();
        initIntPickerListener();

    }


    @Override
    public void onPressBackButton() {
        Log.e("abc", "back");
        // Goes through the overridden finish, so a back press also returns RESULT_OK; onDestroy
        // then stops a running shoot.
        finish();
    }

    @Override
    public void onPressRightButton() {

    }

    public void setLianDong(boolean liandong) {
        this.isLianDong = liandong;
    }


    public boolean isToA() {

        return isToA;
    }

    public void setToA(boolean toA) {
        isToA = toA;
    }


    public boolean isA() {
        return isA;
    }


    public boolean isZhongZhi() {
        return zhongZhi;
    }

    public DelayBean getDelayBean() {
        return delayBean;
    }

    public void setHDSE(HDSE hdse) {
        this.hdse = hdse;
    }

    public void setAngle(int angle) {
        setAngle = angle;
    }

    public boolean isPlay() {
        return isPlay;
    }


    public boolean isQuick2AorB() {
        return isQuick2AorB;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Restores the keep-screen-on flag dropped in onPause, but only while a shoot is running.
        if (isPlay) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keep-screen-on flag set in startCountDown is dropped on pause and restored on
        // resume while a shoot is running.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_douyin_delay;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage message) {
        Log.e("DelayTakeHolder", "messageCode = " + message.getCode());
        switch (message.getCode()) {
            case EventBusMessage.CLOSE_PHONE_MODE:
                // The switch listener then clears isPhone; unchecking does not start the service.
                phone_switch.setChecked(false);
                break;
            case EventBusMessage.BUTTON_LEFT_CLICK:
                // Replays an external start press as a click on bt_start.
                bt_start.performClick();
                break;
            case EventBusMessage.EVENT_HDSE_GETCURRENT_RUNNABLE://位置更新
                // Position updates count only in slider mode 1, which startCountDown sets.
                if (hdse.getMode() != 1) {
                    return;
                }
                location = (int) message.getValue();
                Log.e("test", "location == " + location);
                Log.e("test", "isPlay == " + isPlay);
                if (isPlay) {//还在运行
                    int distance;
                    Log.e("test", "clickAB == " + clickAB);
                    if (clickAB) {
                        distance = Math.abs(hdse.getLocationA() - location);
                    } else {
                        distance = Math.abs(hdse.getLocationB() - location);
                    }
                    Log.e("test", "distance == " + distance);
                    Log.e("test", "part == " + part + " everyDistance =" + everyDistance);
                    // Fires a shot once the slider is at least part steps from the reference end.
                    // With everyDistance 100, part 3 needs a distance of 300 or more. Part 0 fires
                    // on the first nonzero reading. At most one shot fires per update, so jumping
                    // over several steps advances part by only one.
                    if (distance >= part * everyDistance && distance != 0) {
                        EventBus.getDefault().post(new EventBusMessage(hdse.getMac(), EventBusMessage.EVENT_AUTO_CLICK, autoclickTempCount));
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("time", time_txt.getText());
                        jsonObject.put("count", part + "/" + (takeCountNum + 1));
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_RESET_TIME, jsonObject));
                        part++;
                        // Integer percent of the photo count: part 61 of 121 gives 6100 / 121 =
                        // 50.
                        circle_progress.setProgressValue(part * 100 / (takeCountNum + 1));
                        currentstate_txt2.setText((part) + "/" + (takeCountNum + 1));
                    }

                }
                break;
            case EventBusMessage.EVENT_DELAY_FINISH://停止
                // Tells the click service the run ended, sending 2 when clickAB is set: the
                // opposite of the 1 sent when the service is started.
                EventBus.getDefault().post(new EventBusMessage(hdse.getMac(), EventBusMessage.EVENT_ARRIVE_AB, clickAB ? 2L : 1L));
                break;
            case EventBusMessage.EVENT_HDSE_RECEIVED_SETSTEP://到达A点
                Log.e("abc", "isfirst==" + isfirst);
                if (isfirst) {
                    // Later acknowledgement: slider work starts with code 3, then the stabilizer
                    // runs for the shoot length rounded up to whole minutes, then the countdown
                    // starts. With 242 s, hordMin is 4 and sec is 2, so the stabilizer gets 5.
                    hdse.startWork(3, 0, 1, 1);
                    Log.e("HDSE", "min==" + hordMin);
                    wendingqi.startRunDelay(true, sec > 0 ? hordMin + 1 : hordMin);
                    startCountDown();
                } else {
                    // First acknowledgement: the return to A from initData. It is marked as seen,
                    // and the travel is covered with a progress dialog.
                    isfirst = true;
                    Log.e("abc", "回到a点");
                    hdse.startWork(2, 0, 1, 1);
                    showProgressDialog(getResources().getString(R.string.hdse_to_a));//显示进度条
                    hdse.startWork(2, 0, 1, 1);

                    // The dialog lasts the HolderUtil travel time for the A-B span at the type's
                    // speed and acceleration, treated as seconds and scaled to ms; 2.5 s gives
                    // toaTime 2500.
                    int distance = hdse.getLocationB() - hdse.getLocationA();
                    double time;
                    if (hdse.isYCHD()) {
                        time = new HolderUtil().getSliderwayTimeB(75000, distance, 4000);
                    } else {
                        time = new HolderUtil().getSliderwayTimeB(40000, distance, 1000);
                    }

                    int toaTime = (int) (time * 1000.0);
                    Log.e("hdse", "toaTime==" + toaTime);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();//回到a点
                        }
                    }, toaTime);
                }
                break;
        }
    }

    private void initView() {
        phone_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Only checking the switch starts the service.
                    startFloatingButtonService();
                }
                isPhone = isChecked;
            }
        });

    }

    public void startFloatingButtonService() {
        // Overlay permission comes first. Without it the user is sent to the permission screen and
        // nothing else happens.
        if (!Settings.canDrawOverlays(getContext())) {//没有开启权限
            Toast.makeText(getContext(), "当前无权限，请授权", 0).show();
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getContext().getPackageName())), 0);
        } else {//开启权限了呀
            // Accessibility settings open when AutoClickService is not enabled, yet the service
            // below is started in either case.
            if (!OpenAccessibilitySettingHelper.isAccessibilitySettingsOn(getContext(),
                    AutoClickService.class.getName())) {
                OpenAccessibilitySettingHelper.jumpToSettingPage(getContext());
            } else {
                Toast.makeText(getContext(), "服务已开启", 0).show();
            }

            // The service gets the current total time, a 0-of-photos count and type 1.
            Intent startIntent = new Intent(getContext(), AutoClickService.class);
            startIntent.putExtra("time", time_txt.getText().toString());
            startIntent.putExtra("count", "0/" + (takeCountNum + 1));
            startIntent.putExtra("type", 1);
            getContext().startService(startIntent);

            // After a one-second pause on a pool thread, tells the service which end the slider is
            // at: 1 when clickAB is set.
            ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        EventBus.getDefault().post(new EventBusMessage(hdse.getMac(), EventBusMessage.EVENT_ARRIVE_AB, clickAB ? 1L : 2L));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }


    private void initData() {

        // Defaults are 24 fps, a 2 s interval, a 5 s clip, a 1 s pause and 120 steps (121 photos).
        fps = 24;
        intTime = 2;
        totalTime = 5;
        delayTime = 1;
        takeCountNum = 120;

        ///默认时间
        delayBean.setFps(24);
        delayBean.setDelay(2);
        delayBean.setTotal(5);
        delayBean.setTingwen(1);
        delayBean.setTakeCount(120);
        //这里设置默认值
        fpsPicker.setSelectedMinute(0);
        intPicker.setSelectedMinute(0);
        totalPicker.setSelectedMinute(0);
        delayPicker.setSelectedMinute(0);
        // The return-to-A step runs 500 ms later on the main thread. The first
        // EVENT_HDSE_RECEIVED_SETSTEP afterwards is handled as this return (see isfirst).
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hdse.setStep(1, 1, hdse.getLocationB(), hdse.getLocationA(), speed2, accel1, 70, accel1);//回到A点
            }
        }, 500);
        // Pushes the step and timing to the slider, then recomputes and broadcasts the duration.
        setHolderP();
        changeTime();

    }

    private void initIntPickerListener() {
        fpsPicker.setOnMinuteSelectedListener(new IntPicker.OnMinuteSelectedListener() {
            @Override
            public void onMinuteSelected(int minute) {
                fpsChange(minute);
            }
        });
        intPicker.setOnMinuteSelectedListener(new IntPicker.OnMinuteSelectedListener() {
            @Override
            public void onMinuteSelected(int minute) {
                intervalChange(minute);
                // The pause must stay below the interval. Its upper limit becomes interval - 1,
                // and a pause at or above that is pulled down, so interval 3 allows pauses of 1 to
                // 2.
                delayPicker.setmEnd(1, minute - 1);//设置停顿时间上限
                if (delayTime >= minute - 1) {//如果停顿时间大于快门间隔时间了
                    delayPicker.setCurrentShow(minute - 1);
                }

            }
        });
        totalPicker.setOnMinuteSelectedListener(new IntPicker.OnMinuteSelectedListener() {
            @Override
            public void onMinuteSelected(int minute) {
                totalChange(minute);
            }
        });
        delayPicker.setOnMinuteSelectedListener(new IntPicker.OnMinuteSelectedListener() {
            @Override
            public void onMinuteSelected(int minute) {
                // A pause of 0 is not taken: the picker moves back to 1 and delayTime is left as
                // it was.
                if (minute == 0) {
                    delayPicker.setCurrentShow(1);
                } else {
                    delayChange(minute);
                }

            }
        });


    }

    //更新时间
    private void changeTime() {
        // Length in seconds is photos times interval: 24 fps × 5 s gives 120 steps, plus one is
        // 121 photos, × 2 s is 242 s, shown as 04:02.
        alltime = (fps * totalTime + 1) * intTime;
        min = alltime / 60;
        sec = alltime % 60;
        hordMin = min;
        Log.e("HDSE", "sec==" + sec);
        time_txt.setText(String.format("%02d:%02d", min, sec));
        JSONObject object = new JSONObject();
        object.put("alltime", alltime);
        object.put("takecount", takeCountNum);
        // Broadcasts the new length and step count as DELAY_TAKE_CHANGE_TIME.
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.DELAY_TAKE_CHANGE_TIME, object));
    }

    public void startCountDown() {//倒计时转灯
        // Marks the run as playing and puts the slider in mode 1, so that onGetMessage starts
        // counting position updates.
        isPlay = true;
        hdse.setMode(1);
        hdse.setIsWork(true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The 1 s pause with 2 s interval pair gets a 50 ms take-photo interval; every other pair
        // gets 500 ms.
        if (delayTime == 1 && intTime == 2) {//停顿1秒快门2秒
            EventBus.getDefault().post(new EventBusMessage(hdse.getMac(), EventBusMessage.EVENT_HDSE_TAKEPHOTO_TIME, 50L));
        } else {
            EventBus.getDefault().post(new EventBusMessage(hdse.getMac(), EventBusMessage.EVENT_HDSE_TAKEPHOTO_TIME, 500L));//发送心跳包启动
        }
        // Spans the whole shoot with 50 ms ticks. Each tick shows elapsed time, not remaining
        // time.
        timer = new CountDownTimer(alltime * 1000, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Elapsed ms is alltime * 1000 minus what remains: 242000 - 180000 = 62000, which
                // shows as 01:02.
                min = (int) (((alltime * 1000 - millisUntilFinished) / 1000) / 60);
                sec = (int) ((alltime * 1000 - millisUntilFinished) / 1000 % 60);
                time_txt.setText(String.format("%02d:%02d", min, sec));
            }

            @Override
            public void onFinish(long millisUntilFinished) {
                int total = takeCountNum + 1;
                circle_progress.setProgressValue(100);
                currentstate_txt2.setText(total + "/" + total);
                // Sends one last EVENT_AUTO_CLICK carrying part, after the display is set to full.
                EventBus.getDefault().post(new EventBusMessage(hdse.getMac(), EventBusMessage.EVENT_AUTO_CLICK, part));//走完一分
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("time", time_txt.getText());
                jsonObject.put("count", total + "/" + total);
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_RESET_TIME, jsonObject));
                autoclickTempCount++;
                // Counters are reset before the finish event is posted, so any later run starts
                // from zero.
                part = 0;
                autoclickTempCount = 0;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_DELAY_FINISH, millisUntilFinished));
                hdse.setIsWork(false);
                // isPlay is cleared before finish(), so onDestroy does not post a second
                // EVENT_DELAY_FINISH or release the slider again.
                isPlay = false;
                finish();
            }
        }.start();
    }

    /**
     * Stops the timer and resets the display to the full length and 0 shots. It does not touch
     * isPlay or the slider.
     */
    public void timerCancel() {
        if (timer != null)
            timer.cancel();
        min = alltime / 60;
        sec = alltime % 60;
        time_txt.setText(String.format("%02d:%02d", min, sec));
        int total = takeCountNum + 1;
        currentstate_txt2.setText("0" + "/" + total);
        circle_progress.setProgressValue(0);
    }

    private void fpsChange(int minute) {

        this.fps = minute;
        delayBean.setFps(fps);
        // The step count follows fps × clip seconds: 30 fps × 5 s gives 150 steps, shown as 151
        // photos.
        takeCountNum = totalTime * fps;
        takeCount.setText("" + (takeCountNum + 1));//拍摄张数
        delayBean.setTakeCount(takeCountNum);
        int total = takeCountNum + 1;
        int current = 0;
        currentstate_txt2.setText(current + "/" + total);
        setHolderP();
        changeTime();
    }

    private void totalChange(int minute) {
        // Same recount as fpsChange, driven by clip length instead of frame rate.
        this.totalTime = minute;
        delayBean.setTotal(totalTime);
        takeCount.setText("" + (totalTime * fps + 1));//拍摄张数
        takeCountNum = totalTime * fps;
        delayBean.setTakeCount(takeCountNum);
        int total = takeCountNum + 1;
        int current = 0;
        currentstate_txt2.setText(current + "/" + total);
        setHolderP();
        changeTime();
    }

    private void delayChange(int minute) {
        this.delayTime = minute;
        delayBean.setTingwen(delayTime);
        setHolderP();
        changeTime();
        // A pause not below the interval is warned about twice (tip and toast), and the pause
        // picker is moved to interval - 1.
        if (minute >= intPicker.getCurrentShow()) {
            addTips(getResources().getString(R.string.tingwenSmall));
            ToastManager.show(getContext(), getResources().getString(R.string.tingwenSmall));

            int setmin = intPicker.getCurrentShow();
            delayPicker.setCurrentShow(setmin - 1);

        }
    }

    private void intervalChange(int minute) {

        // The interval change also changes exposure and length, so both setHolderP and changeTime
        // rerun.
        this.intTime = minute;
        delayBean.setDelay(intTime);
        setHolderP();
        changeTime();
    }

    public void setHolderP() {
        // For example, a |B - A| of 12000 over 120 steps gives 100 units per shot.
        everyDistance = Math.abs(hdse.getLocationB() - hdse.getLocationA()) / takeCountNum;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("time", time_txt.getText());
        jsonObject.put("count", "0/" + (takeCountNum + 1));
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_RESET_TIME, jsonObject));
        // Exposure is the interval minus the pause and must be at least 1 s. Interval 2 with pause
        // 2 clamps the pause to 1 and shows exposure 1.
        if (intTime - delayTime < 1) {
            delayTime = intTime - 1;
            delayBean.setTingwen(delayTime);
            delayBean.setDelay(intTime);
            delayPicker.setCurrentShow(intTime - 1);
            exposure_time_txt.setText(1 + "");
        } else {
            exposure_time_txt.setText((intTime - delayTime) + "");//曝光时间
        }

        int remain = Math.abs(setAngle) % takeCountNum;


        Log.e("DelayTakeFragmentHolder", "移动距离" + Math.abs(setAngle) / takeCountNum);
        Log.e("DelayTakeFragmentHolder", delayBean.toString());
        Log.e("liangdong", "---ZHANGSHU---" + takeCountNum);
        // The slider gets the per-frame step from |setAngle|, the pause in ms and the exposure in
        // ms; the defaults give 1000 and 1000.
        hdse.setParameter(Math.abs(setAngle) / takeCountNum, delayTime * 1000, (intTime - delayTime) * 1000);
        //发送总参数到联动服务
        if (isLianDong) {
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_DELAYBEAN_CHANGE, delayBean));//联动时参数更改
        }
    }


    /**
     * Asks for confirmation, then on OK drives the slider to the chosen end at return speed from a
     * pool thread.
     */
    public void quick2AorB(boolean toA, boolean click) {
        isQuick2AorB = true;
        this.toA = toA;
        String string;
        if (isA) {//在A点上，快速到B点
            string = getResources().getString(R.string.changeModeBTip);
        } else {
            string = getResources().getString(R.string.changeModeATip);
        }
        DialogUtil.move2OppositeTip(getContext(), string, new DialogUtil.CommonDialogListener() {
            @Override
            public void onOk() {
                // The slider is paused first only when the move was not started by a click.
                if (!click) {
                    hdse.pause();
                }
                ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.ENVENT_CHANGE_TIME, 2L));//显示进度条
                        // The progress indicator shown above is hidden 2200 ms later through the
                        // main handler.
                        handler.postDelayed(new Runnable() {//隐藏进度条
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_VIDEO_RUN_FINISH, 0L));
                            }
                        }, 2200);
                        if (toA) {
                            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_AB, isA));//小箭头设置
                            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_VIDEO_RUNING_CURTIME_B_A, 0L));//语言提醒
                        } else {
                            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_BA, isA));
                            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_VIDEO_RUNING_CURTIME, 0L));
                        }
                        // Speed is set first, with a 200 ms wait before the set-step command.
                        hdse.setSpeedWheel(speed2, accel2, accel2);
                        try {
                            Thread.sleep(200);
                            if (toA) {
                                hdse.setStep(1, 1, hdse.getLocationB(), hdse.getLocationA(), speed2, accel2, 70, accel2);
                            } else {
                                hdse.setStep(1, 1, hdse.getLocationA(), hdse.getLocationB(), speed2, accel2, 70, accel2);
                            }
                            isPlay = true;//在运转中
                            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HDSE_QUICK));
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onCancel() {

            }
        }).show();

    }

    /**
     * Posts the same progress and voice events as quick2AorB, without a dialog. The slider is
     * paused, and only in its callback, on a pool thread, is status read and speed set with 200 ms
     * gaps before EVENT_HDSE_STOP_STEP is posted.
     */
    public void quick2AorB2(boolean toA) {
        // Cleared here so that the arrival of this move can be tracked fresh.
        holderArrive = false;
        isToA = toA;
        isQuick2AorB = true;
        this.toA = toA;
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.ENVENT_CHANGE_TIME, 2L));//显示进度条
        if (toA) {
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_VIDEO_RUNING_CURTIME_B_A, 0L));//语言提醒
        } else {
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_VIDEO_RUNING_CURTIME, 0L));
        }
        handler.postDelayed(new Runnable() {//隐藏进度条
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
                            Thread.sleep(200);//等待200毫秒
                            hdse.setSpeedWheel(speed2, accel2, 0);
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


    public void setIsSaojing(boolean issaojing) {
        this.isSaojing = issaojing;
    }

    public void setAngle2(int angle) {
        this.angle2 = angle;
    }//扫镜


    /**
     * Builds a white, 12sp, time-stamped line for the given tip and moves the scroll offset down
     * by 50.
     */
    private void addTips(String type) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(12);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.LEFT);
        textView.setText(getTime() + "  " + type);
        Log.e("DelayTakeFragment", "" + getTime());
        scrollOffsetY = scrollOffsetY + 50;
    }

    private String getTime() {
        Date date = new Date();
        return dateFormat.format(date);
    }

    @Override
    public void onDestroy() {
        // The stabilizer run and the timer are stopped on every destroy. A shoot closed early also
        // posts EVENT_DELAY_FINISH with 0 and releases the slider.
        super.onDestroy();
        wendingqi.startRunDelay(false, 0);
        timer.cancel();
        if (isPlay) {
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_DELAY_FINISH, 0L));
            hdse.setIsWork(false);
            isPlay = false;
        }
        // Unregistered last, after the finish event above has been posted.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        // Every close reports RESULT_OK with an empty Intent, whether the shoot ran to the end or
        // back was pressed.
        setResult(RESULT_OK, new Intent());
        super.finish();
    }
}

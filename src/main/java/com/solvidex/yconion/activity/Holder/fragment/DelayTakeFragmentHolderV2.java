/*
 * Drives a motorised holder (`HolderV2`) through an A→B or B→A time-lapse run and keeps the
 * on-screen plan, countdown, progress ring and log of tips in step with it. Picker edits flow
 * through `fpsChange`, `totalChange`, `intervalChange` and `delayChange` into `setHolderP`, which
 * pushes step size, settle time and exposure to the holder, and into `changeTime`, which
 * recomputes the total run time. Button clicks go to the presenter, which calls back into
 * `abClick`, `baClick`, `playClick`, `stop`, `lock` and the rest. Those start motor moves, the
 * `CountDownTimer` and `Handler` runnables that reset the UI when a move or run should be over.
 * EventBus messages, always handled on the main thread, carry hardware buttons, linked-mode
 * (`isLianDong`) coordination and hand-offs back from worker threads.
 */
package com.solvidex.yconion.activity.Holder.fragment;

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
import com.solvidex.manager.ToastManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.model.DelayBean;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.HolderV2;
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

public class DelayTakeFragmentHolderV2 extends BaseFragment implements DelayFragmentHolderView, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    @BindView(R.id.alert_img)
    ImageView alert_img;
    @BindView(R.id.mask_layout)
    View mask_layout;

    @BindView(R.id.stop_mission_btn)
    Button stop_mission_btn;
    @BindView(R.id.left_img)
    ImageView leftImage;
    @BindView(R.id.right_img)
    ImageView rightImage;
    @BindView(R.id.play_img)
    ImageView playImage;
    @BindView(R.id.reset_txt)
    TextView restBtn;
    /**
     * Number of intervals in the run, `totalTime * fps`; the shot count shown to the user is this
     * plus one, and it is the divisor for the per-shot step angle.
     */
    private int takeCountNum;
    @BindView(R.id.delay_time_picker)
    IntPicker delayPicker;
    @BindView(R.id.int_time_picker)
    IntPicker intPicker;
    @BindView(R.id.total_sec_picker)
    IntPicker totalPicker;
    @BindView(R.id.fre_picker)
    IntPicker fpsPicker;
    @BindView(R.id.take_count_label)
    TextView takeCount;
    @BindView(R.id.time_txt)
    TextView time_txt;
    @BindView(R.id.exposure_time_txt)
    TextView exposure_time_txt;
    @BindView(R.id.lock_btn)
    Button lock_btn;
    @BindView(R.id.circle_progress)
    CircleProgress circle_progress;
    private DelayBean delayBean = new DelayBean();
    private TextView currentState;
    private int setAngle;
    private int angle2;
    private boolean isA;
    @BindView(R.id.currentstate_txt2)
    TextView currentstate_txt2;
    /**
     * Total run time in seconds. Every start value is replaced by `changeTime` during `initDate`
     * before anything reads it.
     */
    private int alltime = 242;
    private HolderUtil holderUtil = new HolderUtil();
    private DelayFragmentHolderPresenter presenter;

    private HolderV2 hdse;

    //每秒帧数
    private int fps;
    //拍照间隔
    private int intTime;
    //成片时长
    private int totalTime;
    //停稳时间
    private int delayTime;
    private boolean isPlay = false;
    /**
     * Index of the next auto-click to post from the timer; it advances once per fired click and is
     * reset to 0 in `onFinish`.
     */
    private int autoclickTempCount;

    /**
     * Shots taken so far, derived from elapsed milliseconds divided by the interval; also sent to
     * the floating-ball service in `phoneSwitch`.
     */
    private int curTake;

    private int videoMove2Opposite = 0;

    private boolean isQuick2AorB;

    /**
     * Placeholder only; `initTimer` replaces it with the real run timer, and `stopC` sets it to
     * null so the next `startCountDown` rebuilds it.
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
     * Target of the current quick move: true means heading to A. It selects which arrival tip the
     * runnables log and which direction `EVENT_HDSE_STOP_STEP` drives.
     */
    private boolean toA;
    private boolean isToA;
    /**
     * Direction of the current or last run: true for A→B. It picks `runnableAB` or `runnableBA`,
     * the `hdseStartWork` direction and the code sent in `EVENT_ARRIVE_AB`.
     */
    private boolean clickAB;
    @BindView(R.id.phone_switch)
    Switch phone_switch;
    /**
     * Every delayed UI reset is posted here, so `removeCallbacks` must be called before posting a
     * new one to keep a stale reset from firing mid-run.
     */
    private Handler handler = new Handler();

    /**
     * Posted after the return move that `EVENT_HDSE_STOP_STEP` starts. It logs arrival and asks
     * either this fragment (`EVENT_HDSE_QUICK_STEP`) or the linked device (`EVENT_HOLDER_QUICK2`)
     * to continue.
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

    /**
     * Posted after a quick move from `EVENT_HDSE_QUICK`. It is like `runnable2`, but it also
     * resets the whole UI to idle through `allB`.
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
     * End-of-run reset for a B→A run, posted for the full run length by `postDelayedHandler`, or
     * for the time left when play resumes.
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
     * End-of-run reset for an A→B run, the counterpart of `runnableBA`.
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
    private int hour;
    private int min;
    private int sec;

    public void setLianDong(boolean lianDong) {
        isLianDong = lianDong;
    }

    /**
     * Linked mode. When set, parameter changes, pauses and stops are also broadcast so another
     * device can follow, and quick-move completion is routed through `EVENT_HOLDER_QUICK2`.
     */
    private boolean isLianDong;

    public boolean isToA() {
        return isToA;
    }

    public void setToA(boolean isToA) {
        this.isToA = isToA;
    }

    public boolean isA() {
        return isA;
    }

    public boolean isZhongZhi() {
        return zhongZhi;
    }

    /**
     * Set when a stop-and-return starts (`EVENT_HDSE_STOP_STEP`) and cleared by `abClick` and
     * `baClick`. While set, `EVENT_HDSE_QUICK_STEP` does not restart the run.
     */
    private boolean zhongZhi;


    @Override
    public void startRequest(String url) {

    }

    @Override
    public void stopRequest() {

    }

    public DelayBean getDelayBean() {
        return delayBean;
    }

    public void setHDSE(HolderV2 hdse) {

        this.hdse = hdse;
    }

    public void setAngle(int angle) {
        this.setAngle = angle;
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
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Registered in `onCreateView` and unregistered in `onDestroy`. Hardware-button messages are
     * turned into `performClick` calls so they follow the same presenter path as taps.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage message) {
        Log.e("DelayTakeHolder", "messageCode = " + message.getCode());
        switch (message.getCode()) {
            //B-A
            case EventBusMessage.EVENT_CLICK_BA:
                //蓝牙按键发送过来的消息
                clickAB = false;
                isA = true;
                playImage.setImageResource(R.mipmap.icon_pause_blue);
                leftImage.setImageResource(R.mipmap.icon_ba_left_blue);
                rightImage.setImageResource(R.mipmap.icon_ab_right_gray);
                leftImage.setEnabled(false);
                break;
            case EventBusMessage.EVENT_CLICK_AB:
                //蓝牙发送过来的A-B按键消息
                clickAB = true;
                isA = false;
                playImage.setImageResource(R.mipmap.icon_pause_blue);
                leftImage.setImageResource(R.mipmap.icon_ba_left_gray);
                rightImage.setImageResource(R.mipmap.icon_ab_right_blue);
                rightImage.setEnabled(false);
                break;
            case EventBusMessage.BUTTON_PLAY_CLICK:
                playImage.performClick();
                break;
            case EventBusMessage.BUTTON_LEFT_CLICK:
                rightImage.performClick();
                break;
            case EventBusMessage.BUTTON_RIGHT_CLICK:
                leftImage.performClick();
                break;
            case EventBusMessage.CLOSE_PHONE_MODE:
                phone_switch.setChecked(false);
                break;

            /*
             * 联动云台消息
             * */
            case EventBusMessage.EVENT_HDSE_STOP_STEP:
                //联动暂停
                zhongZhi = true;
                // Clears any pending arrival or end-of-run reset so only the reset for this return
                // move can fire.
                removeCallbacks();
                if (toA) {
                    // Drives toward A at speed 28000. The wait posted next is the holder's
                    // travel-time estimate for the remaining distance, converted to ms, plus 200
                    // ms. For example, an estimate of 4 s gives a 4200 ms wait.
                    hdse.setStep(1, 1, hdse.getLocationB(), hdse.getLocationA(), 28000, 1000, 70, 1000);
                    addTips(getResources().getString(R.string.moveToA));
                    handler.postDelayed(runnable2, (long) (holderUtil.getSliderwayTimeB(28000, Math.abs(hdse.getLocationA() - hdse.getLocation()), 1000) * 1000 + 200));
                } else {
                    hdse.setStep(1, 1, hdse.getLocationA(), hdse.getLocationB(), 28000, 1000, 70, 1000);
                    addTips(getResources().getString(R.string.moveToB));
                    handler.postDelayed(runnable2, (long) (holderUtil.getSliderwayTimeB(28000, Math.abs(hdse.getLocationB() - hdse.getLocation()), 1000) * 1000 + 200));

                }
                break;
            // Resends the step parameters, then restarts the run from the side recorded in `isA`
            // only once the holder confirms them. This is skipped after a stop-and-return.
            case EventBusMessage.EVENT_HDSE_QUICK_STEP:
                //联动更新参数
                if (!isZhongZhi()) {
                    // Step per shot uses integer division. For example, an angle of 250 over 120
                    // intervals gives 2, and the remainder is not sent. The exposure passed is
                    // interval minus settle time, in ms.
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
            // Arrives on the main thread from the worker in `quick2AorB` after the quick step
            // command. It estimates travel for the full angle at speed 28000 and adds a 1000 ms
            // margin before resetting through `runnable`.
            case EventBusMessage.EVENT_HDSE_QUICK:
                if (toA) {
                    addTips(getResources().getString(R.string.moveToA));
                } else {
                    addTips(getResources().getString(R.string.moveToB));
                }
                playImage.setEnabled(true);
                removeCallbacks();
                handler.postDelayed(runnable, (long) (holderUtil.getSliderwayTimeB(28000, setAngle, 500) * 1000 + 1000));
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding must come before `initDate` and `initView`, because both touch the bound pickers
        // and buttons.
        View view = inflater.inflate(R.layout.activity_delay_holder2, null);
        ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        presenter = new DelayFragmentHolderPresenter();
        presenter.attachView(this);
        // `initDate` must run before `initIntPickerListener`, so its starting values do not run
        // through the change handlers that call `setHolderP`.
        initDate();
        initView();
        initIntPickerListener();
        return view;
    }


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
        phone_switch.setOnCheckedChangeListener(this);
    }

    /**
     * The defaults agree with each other: 24 fps × 5 s gives 120 intervals, and the 3 s interval
     * less the 2 s settle time leaves 1 s of exposure. `delayBean` stores the interval under
     * `setDelay` and the settle time under `setTingwen`.
     */
    private void initDate() {
        //必须要使用有效的值初始化
        fps = 24;
        intTime = 3;
        totalTime = 5;
        delayTime = 2;
        takeCountNum = 120;
        delayBean.setFps(24);
        delayBean.setDelay(3);
        delayBean.setTotal(5);
        delayBean.setTingwen(2);
        delayBean.setTakeCount(120);

        fpsPicker.setSelectedMinute(0);
        intPicker.setSelectedMinute(0);
        totalPicker.setSelectedMinute(0);
        delayPicker.setSelectedMinute(0);

        // `changeTime` must run before `initTimer`, because the timer length is taken from
        // `alltime`.
        changeTime();
        initTimer();
    }

    private void initTimer() {
        // Ticks every 50 ms for `alltime` seconds. Each tick refreshes the remaining time text,
        // the ring percentage and the shot counter.
        timer = new CountDownTimer(alltime * 1000, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                changeTimeTxt((int) ((timer.getmMillisInFuture() - timer.getmMillisFinished()) / 1000));
                float progressValue = (float) timer.getmMillisFinished() / timer.getmMillisInFuture();
                circle_progress.setProgressValue(progressValue * 100f);
                // Shot index is elapsed whole seconds divided by the interval. With a 3 s
                // interval, 10 000 ms elapsed gives 3.
                curTake = (int) (timer.getmMillisFinished() / 1000 / intTime);
                currentstate_txt2.setText(curTake + "/" + (takeCountNum + 1));
                //当时间执行到拍照间隔结束时通知AutoService执行点击操作
                if (millisUntilFinished + (intTime - delayTime) * 1000 + 600L >= ((double) (alltime * 1000) / (takeCountNum + 1)) * autoclickTempCount) {
                    EventBus.getDefault().post(new EventBusMessage(hdse.getMac(), EventBusMessage.EVENT_AUTO_CLICK, autoclickTempCount));
                    //发送广播传递时间和张数信息
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("time", time_txt.getText());
                    jsonObject.put("count", curTake + "/" + (takeCountNum + 1));
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_RESET_TIME, jsonObject));
                    autoclickTempCount++;
                }
            }

            @Override
            public void onFinish(long millisUntilFinished) {

                // The final shot is posted here, because the tick test may not reach the last slot
                // before the timer ends.
                int totalTake = (takeCountNum + 1);
                circle_progress.setProgressValue(100f);
                currentstate_txt2.setText(totalTake + "/" + totalTake);
                //停止屏幕常亮
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                EventBus.getDefault().post(new EventBusMessage(hdse.getMac(), EventBusMessage.EVENT_AUTO_CLICK, autoclickTempCount));
                //发送广播传递时间和张数信息
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("time", time_txt.getText());
                jsonObject.put("count", totalTake + "/" + (takeCountNum + 1));
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_RESET_TIME, jsonObject));
                //结束水平步进电机
                EventBus.getDefault().post((new EventBusMessage(hdse.getMac(), EventBusMessage.EVENT_ARRIVE_AB, clickAB ? (long) 2 : (long) 1)));
                // Reset so a restarted timer posts clicks from slot 0 again.
                autoclickTempCount = 0;
            }
        };
    }

    /**
     * Each picker reacts to scrolling through its own listener. A tap opens a numeric dialog whose
     * OK sets the picker, which then fires that same listener.
     */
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
                // The settle picker is capped at interval − 1 so at least 1 s is left for
                // exposure. Changing its value fires its own listener, so it is corrected before
                // intervalChange runs.
                delayPicker.setmEnd(1, minute - 1);
                if (delayTime >= minute - 1) {
                    delayPicker.setCurrentShow(minute - 1);
                }
                intervalChange(minute);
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
                //因为使用setmEnd方法后会自动调用调用动态更改改组件的值,而组件值的改变,又会检测到数值变化,这就会产生一个递归调用的情况
                //因此只有当用户点击到了0值时才修正为1,否则按延时改变处理
                if (minute == 0) {
                    delayPicker.setCurrentShow(1);
                } else {
                    delayChange(minute);
                }

            }
        });

        // The dialog is seeded from `delayBean`, so it shows the last accepted value rather than
        // the picker's current position.
        fpsPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.settingDialog(getContext(),
                        delayBean.getFps(),
                        R.string.delay_fps,
                        "fps",
                        new DialogUtil.SettingDialogListener() {
                            @Override
                            public void onOk(int minute) {
                                fpsPicker.setCurrentShow(minute);
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
            }
        });
        // `delayBean.getDelay()` holds the shot interval, not the settle time, so this dialog
        // edits the interval.
        intPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.settingDialog(getContext(),
                        delayBean.getDelay(),
                        R.string.delay_delay,
                        "s",
                        new DialogUtil.SettingDialogListener() {
                            @Override
                            public void onOk(int minute) {
                                intPicker.setCurrentShow(minute);
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
            }
        });

        totalPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.settingDialog(getContext(),
                        delayBean.getTotal(),
                        R.string.delay_total,
                        "s",
                        new DialogUtil.SettingDialogListener() {
                            @Override
                            public void onOk(int minute) {
                                totalPicker.setCurrentShow(minute);
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
            }
        });

        // Settle-time dialog, seeded from the value stored under `setTingwen`.
        delayPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.settingDialog(getContext(),
                        delayBean.getTingwen(),
                        R.string.tingwen_title,
                        "s",
                        new DialogUtil.SettingDialogListener() {
                            @Override
                            public void onOk(int minute) {
                                delayPicker.setCurrentShow(minute);
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Run time is (intervals + 1) × interval seconds. For example, 25 fps × 4 s = 100 intervals,
     * so 101 shots × 2 s = 202 s.
     */
    private void changeTime() {
        alltime = fps * totalTime + 1;
        alltime *= intTime;
        //设置拍摄总时间
        changeTimeTxt(alltime);
    }

    //开始倒计时
    public void startCountDown() {
        //开始定时任务,在拍摄结束后做特殊的拍摄处理
        postDelayedHandler();
        //启动屏幕常亮
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //保持屏幕常亮
        // After `stopC`, `timer` is null, so it is rebuilt here. `setNewTimer` then applies the
        // current `alltime` in case the plan changed since the timer was made.
        if (timer == null)
            initTimer();
        timer.setNewTimer(alltime * 1000);

        timer.start();
    }

    /**
     * Schedules the UI reset for the moment the run should end. The reset is chosen by the run
     * direction in `clickAB`.
     */
    public void postDelayedHandler() {
        this.removeCallbacks();
        if (clickAB) {
            handler.postDelayed(runnableAB, alltime * 1000);
        } else {
            handler.postDelayed(runnableBA, alltime * 1000);
        }
    }

    public void removeCallbacks() {
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(runnable2);
        handler.removeCallbacks(runnableAB);
        handler.removeCallbacks(runnableBA);
    }

    /**
     * Resets the display to the full planned time, zero progress and `0/N`, where N is the shot
     * count.
     */
    public void timerCancel() {
        if (timer != null)
            timer.cancel();
        changeTimeTxt(alltime);
        int num = takeCountNum + 1;
        currentstate_txt2.setText("0/" + num);
        circle_progress.setProgressValue(0);
    }

    //每秒拍照帧数改变时
    private void fpsChange(int fps) {
        // Changing fps changes the shot count. For example, 30 fps × 5 s gives 150 intervals,
        // shown as 151.
        this.fps = fps;
        delayBean.setFps(fps);
        takeCountNum = totalTime * this.fps;
        takeCount.setText(takeCountNum + 1 + "");
        delayBean.setTakeCount(takeCountNum);
        int num = takeCountNum + 1;
        currentstate_txt2.setText("0/" + num);
        setHolderP();
        changeTime();
    }

    //拍照时间改变时
    private void totalChange(int totalTime) {
        // Same recomputation as `fpsChange`, driven by the clip length instead.
        this.totalTime = totalTime;
        delayBean.setTotal(totalTime);
        takeCount.setText(this.totalTime * this.fps + 1 + "");
        takeCountNum = this.totalTime * this.fps;
        delayBean.setTakeCount(takeCountNum);
        int num = takeCountNum + 1;
        currentstate_txt2.setText("0/" + num);
        setHolderP();
        changeTime();
    }

    //延时时间改变时
    private void delayChange(int intTime) {
        // The holder is updated before the range check below. If the check moves the picker, its
        // listener runs `delayChange` again with the corrected value.
        this.delayTime = intTime;
        delayBean.setTingwen(intTime);
        setHolderP();
        changeTime();
        // Catches a settle time equal to or above the interval. It logs and toasts a hint, then
        // sets the picker to interval − 1.
        if (intTime >= intPicker.getCurrentShow()) {
            addTips(getResources().getString(R.string.tingwenSmall));
            ToastManager.show(getContext(), getResources().getString(R.string.tingwenSmall));
            intTime = intPicker.getCurrentShow() - 1;
            delayPicker.setCurrentShow(intTime);
        }
    }

    //拍照间隔时间改变时
    private void intervalChange(int interval) {
        // Only the interval changes here. Its caller in the interval picker listener has already
        // clamped the settle picker.
        this.intTime = interval;
        delayBean.setDelay(interval);
        setHolderP();
        changeTime();
    }

    /**
     * Central push of the plan to the holder. It is called after every parameter change and
     * forwards the bean to the linked device in linked mode.
     */
    public void setHolderP() {
        //曝光时间至少保留1秒
        if (intTime - delayTime < 1) {
            // Clamps the settle time so exposure is exactly 1 s. For example, an interval of 2
            // with a settle time of 3 becomes settle 1 and exposure 1.
            delayTime = intTime - 1;
            delayBean.setTingwen(delayTime);
            delayBean.setDelay(intTime);
            delayPicker.setCurrentShow(delayTime);
            exposure_time_txt.setText("1");
        } else {
            exposure_time_txt.setText((intTime - delayTime) + "");
        }
        Log.e("DelayTakeFragmentHolder", "移动距离" + Math.abs(setAngle) / takeCountNum + "");
        Log.e("DelayTakeFragmentHolder", delayBean.toString());
        int anWei = Math.abs(setAngle) % takeCountNum;
        Log.e("liangdong", "---ZHANGSHU---" + takeCountNum);
        // Step angle per shot is `|setAngle| / takeCountNum` in integer division. Settle time and
        // exposure are sent in ms.
        hdse.setParameter(Math.abs(setAngle) / takeCountNum, delayTime * 1000, (intTime - delayTime) * 1000);
        if (isLianDong)//是联动时往移轴发送模式选择
        {
            EventBus.getDefault().post((new EventBusMessage(EventBusMessage.EVENT_DELAYBEAN_CHANGE, delayBean)));
        }

    }

    /**
     * Starts an A→B run. The holder's current position decides between a normal run from A and a
     * confirmed quick move first.
     */
    @Override
    public void abClick() {
        zhongZhi = false;
        removeCallbacks();
        timerCancel();//点击时将ab延时拍摄的定时任务取消
        clickAB = true;
        // Only `callback(location)` is used; the other status callbacks are ignored here.
        hdse.getStatus(new GetStatusCallBack() {
            @Override
            public void playingState(int state) {

            }

            @Override
            public void takeCount(int count) {

            }

            @Override
            public void fangxiangStatus(int fangxiang) {

            }

            @Override
            public void function(int function) {

            }

            @Override
            public void callback(int location) {
                // An exact match with the stored A location is required. Any other position,
                // including B, goes to the quick-move dialog.
                if (location == hdse.getLocationA()) { //当前位置为A
                    isA = true;
                    toB();
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_AB, isA));
                } else {

                    //此时肯定在BA中间位置
                    isA = false;
                    // The quick move heads to A, so the run can then start from A.
                    quick2AorB(true, true);
                }
            }
        });
        leftImage.setEnabled(false);
    }

    /**
     * Starts the A→B sweep at speed 40000, then locks the parameter mask and shows the pause icon.
     * B→A is disabled while it runs.
     */
    public void toB() {
        isQuick2AorB = false;
        //水平步进电机从A走到B
        addTips(getResources().getString(R.string.moveToB));
        isPlay = true;
        hdse.setStep(1, 1, hdse.getLocationA(), hdse.getLocationB(), 40000, 1000, 70, 1000);//portA => portB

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
     * Mirror of `abClick` for a B→A run. It needs an exact match with the stored B location to
     * start directly.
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
            public void takeCount(int count) {

            }

            @Override
            public void fangxiangStatus(int fangxiang) {

            }

            @Override
            public void function(int function) {

            }

            @Override
            public void callback(int location) {
                if (location == hdse.getLocationB()) { //当前位置为B
                    isA = false;
                    toA();
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_BA, isA));
                } else {
                    //此时肯定在A B中间
                    isA = true;
                    // The quick move heads to B, so the B→A run can start from there.
                    quick2AorB(false, true);
                }
            }
        });

        rightImage.setEnabled(false);
    }

    /**
     * Mirror of `toB`: sweeps B→A at speed 40000, locks the parameters and disables A→B.
     */
    public void toA() { //指向A
        isQuick2AorB = false;
        addTips(getResources().getString(R.string.moveToA));
        //水平步进电机从B走到A
        isPlay = true;
        hdse.setStep(1, 1, hdse.getLocationB(), hdse.getLocationA(), 40000, 1000, 70, 1000);//portB => portA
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
     * Asks for confirmation, then moves to one end at the quick speed 28000. The direction-click
     * event is posted before the move, so the button icons update first.
     */
    public void quick2AorB(boolean toA, boolean start) { //指向A 或者 指向B, start为false时先暂停云台
        isQuick2AorB = true;
        this.toA = toA;
        String tip = isA ? getResources().getString(R.string.changeModeBTip) : getResources().getString(R.string.changeModeATip);
        DialogUtil.move2OppositeTip(getContext(), tip, new DialogUtil.CommonDialogListener() {
            @Override
            public void onOk() {
                // When `start` is false a run may still be moving, so the holder is paused before
                // the new commands.
                if (!start) {
                    hdse.pause();
                }
                // The commands are sent from a worker thread, because they are spaced with
                // `Thread.sleep`. The final `EVENT_HDSE_QUICK` returns control to the main thread.
                ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (toA) {
                            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_AB, isA));
                        } else {
                            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_BA, isA));
                        }
                        hdse.setSpeedWheel(28000, 500, 500);
                        try {
                            // A 200 ms gap between the speed command and the step command.
                            Thread.sleep(200);
                            if (toA) {
                                hdse.setStep(1, 1, hdse.getLocationB(), hdse.getLocationA(), 28000, 500, 70, 500);//portB => portA
                            } else {
                                hdse.setStep(1, 1, hdse.getLocationA(), hdse.getLocationB(), 28000, 500, 70, 500);
                            }
                            isPlay = true;
                            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HDSE_QUICK));
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // Cancelling restores both direction buttons, which the click handlers had disabled.
            @Override
            public void onCancel() {
                leftImage.setEnabled(true);
                rightImage.setEnabled(true);
            }
        }).show();

    }

    /**
     * Stop-and-return used by `stop`. It locks every button, pauses the holder and, only after the
     * pause is acknowledged, brakes and hands over to `EVENT_HDSE_STOP_STEP` on the main thread.
     */
    public void quick2AorB2(boolean toA) { //指向A 或者 指向B
        holderArrive = false;
        isToA = toA;
        isQuick2AorB = true;
        leftImage.setEnabled(false);
        rightImage.setEnabled(false);
        playImage.setEnabled(false);
        this.toA = toA;
        hdse.pause(new PauseCallBack() {
            @Override
            public void callback() {
                ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                    @Override
                    public void run() {
                        //停止电机,获取最新位置
                        try {
                            // Status request and brake are spaced by 200 ms sleeps. This is why
                            // the sequence runs on the pool thread, not the UI thread.
                            hdse.getStatus();
                            Thread.sleep(200);
                            hdse.setSpeedWheel(28000, 1000, 0);//设置竖直步进(刹车)运动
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
     * Toggles pause and resume. In linked mode the new state is broadcast first, so the other
     * device follows.
     */
    @Override
    public void playClick() {
        isPlay = !isPlay;
        if (isLianDong) {
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_PAUSE, isPlay));
        }
        if (isPlay) {//播放
            isQuick2AorB = true;
            if (timer != null)
                timer.start();//延时拍摄
            addTips(getResources().getString(R.string.continueTip));
            playImage.setImageResource(R.mipmap.icon_pause_blue);
            if (timer != null)
                Log.e("abcd", "timer.getNowTime() == " + timer.getNowTime());
            // On resume the end-of-run reset is re-posted for the time left, `alltime*1000 −
            // timer.getNowTime()`. For example, 363 s planned with 100000 ms reported gives 263000
            // ms.
            if (timer != null && isA) {//当位置在A时
                //对于暂停后继续的后期处理
                handler.postDelayed(runnableBA, alltime * 1000 - timer.getNowTime());
            } else if (timer != null) {//当位置B时
                handler.postDelayed(runnableAB, alltime * 1000 - timer.getNowTime());
            }
            //启动步进电机开始运动
            hdse.startWork(3, 0, 0, 1);
        } else {//暂停
            if (timer != null)
                timer.stop();//延时拍摄暂停
            removeCallbacks();
            addTips(getResources().getString(R.string.pauseTip));
            playImage.setImageResource(R.mipmap.icon_play_blue);
            //步进电机暂停运动
            hdse.pause();

        }
    }

    /**
     * Cancels the run and nulls the timer, so `startCountDown` builds a fresh one. The time is
     * recomputed with the same formula as `changeTime`.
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
        int num = takeCountNum + 1;
        currentstate_txt2.setText("0/" + num);

    }

    private boolean holderArrive;

    /**
     * Offers return to A or to B. Each choice starts the stop-and-return, clears the run state
     * and, in linked mode, tells the other device which end was chosen.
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
                if (isLianDong)
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDERSLIDERWAY_STOP_CLICK, false));
            }

            @Override
            public void onCancel() {

            }
        }).show();

    }


    /**
     * Toggles the overlay that blocks parameter edits; the button label always follows the overlay
     * state.
     */
    @Override
    public void lock() {
        if (mask_layout.getVisibility() == View.VISIBLE) {
            mask_layout.setVisibility(View.GONE);
            lock_btn.setText(R.string.lock_canshu);
        } else {
            mask_layout.setVisibility(View.VISIBLE);
            lock_btn.setText(R.string.lock_jscanshu);
        }
    }


    @Override
    public void alertClick() {
        DialogUtil.alertTotalTimeDialog(getContext(), getString(R.string.dialog_alert_totaltime)).show();
    }

    /**
     * Turning the switch off does nothing here. Turning it on first needs overlay permission;
     * without it, the system permission screen opens and the service is not started.
     */
    @Override
    public void phoneSwitch(boolean isChecked) {
        if (isChecked) {
            //检查悬浮球权限 当没有悬浮球权限时
            if (!Settings.canDrawOverlays(getContext())) {
                Toast.makeText(getContext(), "当前无权限，请授权", Toast.LENGTH_SHORT).show();
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getContext().getPackageName())), 0);
            } else {
                if (!OpenAccessibilitySettingHelper.isAccessibilitySettingsOn(getContext(), AutoClickService.class.getName())) {
                    //检测无障碍
                    OpenAccessibilitySettingHelper.jumpToSettingPage(getContext());
                } else {
                    Toast.makeText(getContext(), "服务已开启", Toast.LENGTH_SHORT).show();
                }

                //启动悬浮球服务
                Intent intent = new Intent(getContext(), AutoClickService.class);
                // The service receives the total run time in seconds and the progress as a
                // "taken/total" string.
                intent.putExtra("time", alltime);
                // Count is sent as curTake / (getTakeCount() + 1).
                intent.putExtra("count", curTake + "/" + (delayBean.getTakeCount() + 1));//分子分母
                getContext().startService(intent);
            }
        }


    }


    @Override
    public void onClick(View v) {
        presenter.clickView(v);
    }


    public void setIsSaojing(boolean isSaojing) {
        this.isSaojing = isSaojing;
    }

    private boolean isSaojing;


    public void setAngle2(int angle2) {
        this.angle2 = angle2;
    }


    private int sv_y = 0;
    @BindView(R.id.ll_show_tips)
    LinearLayout ll_show_tips;
    @BindView(R.id.sv_show_tips)
    ScrollView sv_show_tips;

    /**
     * Appends a timestamped line to the tip log. The scroll target is the offset recorded before
     * this call, and it grows by 50 px per tip.
     */
    private void addTips(String tips) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(12);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.LEFT);
        textView.setText(getTime() + "  " + tips);
        Log.e("DelayTakeFragment", "" + getTime());
        ll_show_tips.addView(textView);
        sv_show_tips.scrollTo(0, sv_y);
        sv_y += 50;
    }

    /**
     * Used only from `addTips`, which runs on the main thread.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");

    private String getTime() {
        Date date = new Date();
        return dateFormat.format(date);
    }

    public int getVideoMove2Opposite() {
        return videoMove2Opposite;
    }

    /**
     * Returns the buttons to idle icons. Outside linked mode it also re-enables both direction
     * buttons.
     */
    public void stopUI(boolean playOverTime) {
        if (!isLianDong) {
            leftImage.setEnabled(true);
            rightImage.setEnabled(true);
        }
        playImage.setImageResource(R.mipmap.icon_play_blue);
        rightImage.setImageResource(R.mipmap.icon_ab_right_blue);
        leftImage.setImageResource(R.mipmap.icon_ba_left_blue);
    }

    /**
     * Full return to idle once a move or run has ended. It unlocks the parameters and, in linked
     * mode, records that the holder has arrived.
     */
    public void allB() {
        if (isLianDong) {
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
     * Starts the holder in the direction of the last run; only the second argument differs between
     * A→B and B→A.
     */
    public void hdseStartWork() {
        if (clickAB) {
            hdse.startWork(3, 1, 1, 1);
        } else {
            hdse.startWork(3, 0, 1, 1);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        presenter.onCheckedChanged(buttonView, isChecked);
    }

    /**
     * Clears pending resets and the timer, and drops keep-screen-on, so nothing fires or holds the
     * screen after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        removeCallbacks();
        if (timer != null)
            timer.cancel();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Formats seconds as HH:mm:ss. For example, 3725 s is 62 min, so it splits to 01:02:05.
     */
    private void changeTimeTxt(int second) {
        min = second / 60;
        // Hours are split out from 60 minutes on. Example: 363 s gives 00:06:03.
        if (min >= 60) {
            hour = min / 60;
            min = min % 60;
        } else {
            hour = 0;
        }
        sec = second % 60;
        String str = String.format("%02d:%02d:%02d", hour, min, sec);
        // Skips `setText` when the text is unchanged, because the timer calls this every 50 ms.
        if (!str.equals((String) time_txt.getText())) {
            time_txt.setText(str);
        }
    }
}

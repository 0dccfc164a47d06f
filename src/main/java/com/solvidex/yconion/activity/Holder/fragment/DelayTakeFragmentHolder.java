/*
 * Runs a timed shooting sequence that drives a Holder between an A end and a B end, with a
 * countdown, a progress ring and a scrolling log of timestamped tips. Four IntPickers set fps,
 * interval, total and delay; each change recomputes the shot count (fps × total), writes
 * delayBean, pushes step size and timings through holder.setParameter, and resets the countdown
 * length to (shots + 1) × interval. abClick and baClick check where the holder is, then either
 * start the run at once with toB or toA, or first move to the needed end through a chain of mode
 * changes and EventBus messages (QUICK2, then QUICK2_STEP2). Handler runnables restore the idle
 * button state once the run time has passed, and stop() sends the holder to a chosen end while
 * stopC resets the display. setHolder must be called before any picker fires, because every change
 * calls into holder.
 */
package com.solvidex.yconion.activity.Holder.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvidex.base.BaseFragment;
import com.solvidex.commonview.CircleProgress;
import com.solvidex.manager.ThreadPoolManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.model.DelayBean;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.Holder;
import com.solvidex.yconion.mvp_view.DelayFragmentHolderView;
import com.solvidex.yconion.myModel.interfase.Holder.ChangeModeCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.GetStatusCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.PauseCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.SetParameterCallBack;
import com.solvidex.yconion.presenter.DelayFragmentHolderPresenter;
import com.solvidex.yconion.utils.CountDownTimer;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.utils.HolderUtil;
import com.solvidex.yconion.utils.lasagna.ToastManager;
import com.solvidex.yconion.view.IntPicker;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 延时摄影
 */

public class DelayTakeFragmentHolder extends BaseFragment implements DelayFragmentHolderView, View.OnClickListener {
    /**
     * Shows the countdown in mm:ss; changeTime, timerCancel and stopC set it to the full run
     * length, and onTick sets it from the timer.
     */
    @BindView(R.id.time_txt)
    TextView time_txt;
    @BindView(R.id.int_time_picker)
    IntPicker intPicker;
    @BindView(R.id.total_sec_picker)
    IntPicker totalPicker;
    @BindView(R.id.delay_time_picker)
    IntPicker delayPicker;
    @BindView(R.id.fre_picker)
    IntPicker fpsPicker;
    private TextView currentState;
    @BindView(R.id.alert_img)
    ImageView alert_img;
    /*当前所在的A点还是B点状态*/
    private boolean isA;
    /*是否要到A点*/
    private boolean toA;
    /**
     * End value for A passed to setStep (negated when isSaojing is true); its absolute value
     * divided by takeCountNum gives the per-shot step sent to setParameter.
     */
    private int setAngle;
    private Holder holder;
    /**
     * True while a move or run is in progress; playClick flips it, and allB, the end runnables and
     * stopC clear it.
     */
    private boolean isPlay = false;
    /**
     * delayTime and intTime are in seconds (multiplied by 1000 for setParameter); fps × totalTime
     * gives the shot count.
     */
    private int delayTime, intTime, totalTime, fps;
    private DelayBean delayBean = new DelayBean();
    /**
     * Countdown length in seconds; 242 matches the defaults from initDate, (5 × 24 + 1) × 2.
     */
    private int alltime = 242;
    /**
     * 进度控件
     */
    @BindView(R.id.circle_progress)
    CircleProgress circle_progress;
    private int min, sec;
    @BindView(R.id.currentstate_txt2)
    TextView currentstate_txt2;
    @BindView(R.id.exposure_time_txt)
    TextView exposure_time_txt;
    @BindView(R.id.play_img)
    ImageView playImage;
    @BindView(R.id.right_img)
    ImageView rightImage;
    @BindView(R.id.left_img)
    ImageView leftImage;
    @BindView(R.id.stop_mission_btn)
    Button stop_mission_btn;
    /*锁参数按钮*/
    @BindView(R.id.lock_btn)
    Button lock_btn;
    /**
     * Shot count without the extra frame; every display adds 1, so 120 shots show as 121.
     */
    private int takeCountNum, angle2;
    @BindView(R.id.take_count_label)
    TextView takeCount;
    @BindView(R.id.reset_txt)
    TextView restBtn;
    private DelayFragmentHolderPresenter presenter;
    /**
     * Records whether the last run was started by abClick (true) or baClick (false);
     * postDelayedHandler uses it to pick runnableAB or runnableBA.
     */
    private boolean clickAB;
    private HolderUtil holderUtil = new HolderUtil();
    private int videoMove2Opposite = 0;
    private int setTime;

    /**
     * Created when the fragment is constructed; all three end-of-run runnables are posted to it,
     * and removeCallbacks clears them together.
     */
    private Handler handler = new Handler();
    @BindView(R.id.mask_layout)
    View mask_layout;
    /*判断是否到达A点*/
    private boolean isToA;
    /**
     * Starts with empty callbacks so the null checks before startCountDown have a timer to cancel;
     * startCountDown replaces it with one sized to alltime, and stopC sets it to null.
     */
    private CountDownTimer timer = new CountDownTimer(1000, 1000) {
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish(long l) {

        }
    };
    /**
     * When true, the A end is reached with -setAngle instead of setAngle, both in moves and in the
     * position check in abClick.
     */
    private boolean isSaojing;
    /**
     * Set true when EVENT_HOLDER_STOP_STEP arrives and false when abClick or baClick starts a run;
     * exposed through isZhongZhi().
     */
    private boolean zhongZhi;

    public boolean isToA() {
        return isToA;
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

    public void setHolder(Holder holder) {
        this.holder = holder;
    }

    public void setAngle(int setAngle) {
        this.setAngle = setAngle;
    }

    public boolean isPlay() {
        return isPlay;
    }

    /**
     * Registration here pairs with unregistration in onPause, so onGetMessage only receives events
     * while the fragment is resumed; registering the same subscriber twice would make EventBus
     * throw.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Pending runnables and the timer would otherwise touch views after they are destroyed, so
     * both are stopped before the view goes.
     */
    @Override
    public void onDestroyView() {
        removeCallbacks();
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroyView();
    }

    /**
     * MAIN thread mode means events posted from the thread-pool workers in quick2AorB and
     * quick2AorB2 are handled here on the UI thread, where the views can be changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage eBMsg) {
        Log.e("DelayTakeHolder", "messageCode = " + eBMsg.getCode());
        switch (eBMsg.getCode()) {
            // Posted by toA and by quick2AorB when heading to B: marks the holder as at A, shows
            // the pause icon and highlights and disables the left button.
            case EventBusMessage.EVENT_CLICK_BA:
                isA = true;
                playImage.setImageResource(R.mipmap.icon_pause_blue);
                leftImage.setImageResource(R.mipmap.icon_ba_left_blue);
                rightImage.setImageResource(R.mipmap.icon_ab_right_gray);
                leftImage.setEnabled(false);
                break;
            // Posted by toB and by quick2AorB when heading to A; sets isA false, which later makes
            // QUICK2_STEP2 call toB and so run from A to B.
            case EventBusMessage.EVENT_CLICK_AB:
                isA = false;
                playImage.setImageResource(R.mipmap.icon_pause_blue);
                leftImage.setImageResource(R.mipmap.icon_ba_left_gray);
                rightImage.setImageResource(R.mipmap.icon_ab_right_blue);
                rightImage.setEnabled(false);
                break;
            case EventBusMessage.EVENT_HOLDER_RECEIVED_MOVELOC:
                int i = (int) eBMsg.getValue();
                Log.e("abc", "a====" + i);
                if (i == 4) {
                    timerCancel();
                    holder.getStatus();
                }
                break;
            // Posted by quick2AorB2 after the holder confirms mode 2. Moves to the end named by
            // toA, then schedules runnable after the travel time from getSliderwayTimeA (seconds,
            // scaled to milliseconds) so the buttons return to idle on arrival.
            case EventBusMessage.EVENT_HOLDER_STOP_STEP:
                zhongZhi = true;
                if (toA) {
                    if (isSaojing) {
                        holder.setStep(1, 1, -setAngle, 28000, 1000, 0, 0);
                    } else {
                        holder.setStep(1, 1, setAngle, 28000, 1000, 0, 0);
                    }
                    addTips(getResources().getString(R.string.moveToA));
                } else {
                    holder.setStep(1, 1, 0, 28000, 1000, 0, 0);
                    addTips(getResources().getString(R.string.moveToB));
                }
                handler.postDelayed(runnable, (long) (holderUtil.getSliderwayTimeA(28000, setAngle, 1000) * 1000.0));
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_GETSTATUS));
                break;
            // Posted by the quick2AorB worker after the move command. Waits the same travel time
            // plus 500 ms, then asks for mode 3; only on confirmation of mode 3 does it log
            // arrival and move on to QUICK2_STEP2.
            case EventBusMessage.EVENT_HOLDER_QUICK2:
                //改变模式成功后，设置参数并移动到指定点
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.changMode(3, new ChangeModeCallBack() {
                            @Override
                            public void callback(int currentMode) {
                                if (currentMode == 3) {//摇杆模式
                                    isPlay = false;
                                    if (toA) {
                                        addTips(getResources().getString(R.string.arriveASmallTip));
                                    } else {
                                        addTips(getResources().getString(R.string.arriveBSmallTip));
                                    }
                                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_QUICK2_STEP2));
                                }
                            }
                        });
                    }
                }, (long) (holderUtil.getSliderwayTimeA(28000, setAngle, 1000) * 1000.0 + 500.0));
                break;
            // Final step of a quick move: re-sends the shooting parameters and starts the run from
            // the end just reached. Example: setAngle 240 with 120 shots gives step 2; delay 1 s
            // and interval 2 s give 1000 ms and 1000 ms. takeCountNum is a divisor here and must
            // not be zero.
            case EventBusMessage.EVENT_HOLDER_QUICK2_STEP2:
                holder.setParameter(Math.abs(setAngle) / takeCountNum, delayTime * 1000, (intTime - delayTime) * 1000, new SetParameterCallBack() {
                    @Override
                    public void callback() {
                        if (isA) {
                            toA();
                        } else {
                            toB();
                        }
                    }
                });
                break;
        }
    }

    /**
     * ButterKnife.bind must run before initDate, because initDate writes to the bound pickers and
     * time text.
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
        return view;
    }

    /**
     * All six listeners lead to onClick; play stays disabled until toA, toB or a quick move
     * enables it.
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
    }

    /**
     * Defaults give 24 × 5 = 120 shots and a 242 s countdown. setHolderP is not called here, so no
     * parameters are sent until a picker changes.
     */
    private void initDate() {
        fps = 24;
        intTime = 2;
        totalTime = 5;
        delayTime = 1;
        takeCountNum = fps * totalTime;
        delayBean.setFps(24);
        // In delayBean, setDelay holds the interval (intTime) and setTingwen holds delayTime, as
        // intervalChange and delayChange also store them.
        delayBean.setDelay(2);
        delayBean.setTotal(5);
        delayBean.setTingwen(1);
        delayBean.setTakeCount(120);
        fpsPicker.setSelectedMinute(0);
        intPicker.setSelectedMinute(0);
        totalPicker.setSelectedMinute(0);
        delayPicker.setSelectedMinute(0);
        changeTime();
    }

    /**
     * Each picker forwards its value to its matching change method. A delay of 0 is not accepted:
     * the picker display goes back to 1 and delayChange is not called, so delayTime keeps its
     * earlier value.
     */
    private void initIntPickerListener() {
        fpsPicker.setOnMinuteSelectedListener(new IntPicker.OnMinuteSelectedListener() {
            @Override
            public void onMinuteSelected(int i) {
                fpsChange(i);
            }
        });
        intPicker.setOnMinuteSelectedListener(new IntPicker.OnMinuteSelectedListener() {
            @Override
            public void onMinuteSelected(int i) {
                intervalChange(i);
            }
        });
        totalPicker.setOnMinuteSelectedListener(new IntPicker.OnMinuteSelectedListener() {
            @Override
            public void onMinuteSelected(int i) {
                totalChange(i);
            }
        });
        delayPicker.setOnMinuteSelectedListener(new IntPicker.OnMinuteSelectedListener() {
            @Override
            public void onMinuteSelected(int i) {
                if(i==0){//不需要这种方式，暂时无法解决
                    delayPicker.setCurrentShow(1);
                }else{
                    delayChange(i);
                }
            }
        });
    }

    /**
     * 更变倒计时更变时间代码
     */
    private void changeTime() {
        // The run lasts one interval per shot plus one more; with the defaults (5 × 24 + 1) × 2 =
        // 242 s, shown as 04:02.
        alltime = (totalTime * fps + 1) * intTime;
        min = alltime / 60;
        sec = alltime % 60;
        time_txt.setText(String.format("%02d:%02d", min, sec));
    }

    /**
     * 倒计时
     */
    public void startCountDown() {
        // The end-of-run runnable is posted first so it fires after the same alltime seconds. The
        // screen is kept on until onFinish clears the flag.
        postDelayedHandler();
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        timer = new CountDownTimer(alltime * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // Shows alltime minus l in mm:ss, l as a percentage of the total, and l divided by
                // the interval as the shot number. Example: alltime 242 and l = 60000 give 03:02,
                // about 24.8 % and "30/121".
                min = (int) (((alltime * 1000) - l) / 1000 / 60);
                sec = (int) (((alltime * 1000) - l) / 1000 % 60);
                time_txt.setText(String.format("%02d:%02d", min, sec));
                float cPro = ((float) l / (alltime * 1000));
                circle_progress.setProgressValue(cPro * 100);
                int state = (int) (l / 1000 / intTime);
                int big = takeCountNum + 1;
                currentstate_txt2.setText(state + "/" + big);
            }

            @Override
            public void onFinish(long l) {
                // Sets the final state directly, whatever the last tick showed: full ring, all
                // shots counted and 00:00.
                int all = takeCountNum + 1;
                //设置进度条和状态
                circle_progress.setProgressValue(100);
                currentstate_txt2.setText(all + "/" + all);
                time_txt.setText(String.format("%02d:%02d", 0, 0));
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        };
        timer.start();
    }


    /**
     * 取消倒计时并重置显示
     */
    public void timerCancel() {
        // Resets only the display, to the full run length, zero shots and an empty ring; isPlay
        // and the pending runnables are left as they are.
        if (timer != null) {
            timer.cancel();
        }
        min = alltime / 60;
        sec = alltime % 60;
        time_txt.setText(String.format("%02d:%02d", min, sec));
        int alltake = takeCountNum + 1;
        currentstate_txt2.setText("0/" + alltake);
        circle_progress.setProgressValue(0);
    }

    /*fps选择器*/
    private void fpsChange(int fps) {
        // Example: fps 30 with total 5 gives 150 shots, label 151 and, after changeTime with a 2 s
        // interval, (150 + 1) × 2 = 302 s, shown as 05:02. delayBean stores 150, without the extra
        // frame.
        this.fps = fps;
        delayBean.setFps(fps);
        takeCountNum = totalTime * this.fps;
        takeCount.setText(takeCountNum + 1 + "");
        delayBean.setTakeCount(takeCountNum);
        int big = takeCountNum + 1;
        currentstate_txt2.setText("0/" + big);
        setHolderP();
        changeTime();
    }

    /*定时选择器*/
    private void totalChange(int time) {
        // Same recount as fpsChange, driven by the total picker; 10 with fps 24 gives 240 shots,
        // shown as 241.
        this.totalTime = time;
        delayBean.setTotal(this.totalTime);
        takeCount.setText((this.totalTime * fps + 1) + "");
        takeCountNum = this.totalTime * fps;
        delayBean.setTakeCount(takeCountNum);
        int big = takeCountNum + 1;
        currentstate_txt2.setText("0/" + big);
        setHolderP();
        changeTime();
    }

    /*延时选择器*/
    private void delayChange(int time) {
        // setHolderP has already limited delayTime to at most intTime − 1; this check also warns
        // and moves the picker back when the chosen delay reaches the interval picker's shown
        // value.
        this.delayTime = time;
        delayBean.setTingwen(delayTime);
        setHolderP();
        changeTime();
        if(time >= intPicker.getCurrentShow()){
            addTips(getResources().getString(R.string.tingwenSmall));
            ToastManager.show(getContext(), getResources().getString(R.string.tingwenSmall));
            delayPicker.setCurrentShow(intPicker.getCurrentShow()-1);
        }
    }

    /*间隔选择器*/
    private void intervalChange(int time) {
        // Shortening the interval to or below the delay is handled inside setHolderP, which lowers
        // delayTime to match.
        this.intTime = time;
        delayBean.setDelay(intTime);
        setHolderP();
        changeTime();
    }


    /*设置等待时间显示的条件*/
    private void setHolderP() {
        // The delay must stay below the interval. If intTime − delayTime falls under 1 (e.g. both
        // are 3), the delay picker is pulled back to intTime − 1 and "1" is shown. delayTime
        // is set to match, so the parameters below use the corrected value.
        if(intTime-delayTime < 1){
            delayTime = intTime-1;
            delayBean.setTingwen(delayTime);
            delayPicker.setCurrentShow(intTime-1);
            exposure_time_txt.setText("1");
        }else{
            exposure_time_txt.setText((intTime - delayTime) + "");
        }
        Log.e("DelayTakeFragmentHolder", "移动距离" + Math.abs(setAngle) / takeCountNum);
        Log.e("DelayTakeFragmentHolder", delayBean.toString());
        int p = Math.abs(setAngle) % (takeCountNum);
        Log.e("liangdong", "---ZHANGSHU---" + takeCountNum);
        // The first argument uses integer division, so any remainder is dropped: 250 / 120 gives 2
        // per shot. The last two are the delay and the rest of the interval in milliseconds.
        holder.setParameter(Math.abs(setAngle) / takeCountNum, delayTime * 1000, (intTime - delayTime) * 1000);
    }

    /**
     * Starts a run from A to B. The holder's position is checked first: if it already equals the A
     * value (sign chosen by isSaojing) toB runs at once; otherwise the user is offered a quick
     * move to A, whose chain ends in toB.
     */
    @Override
    public void abClick() {
        clickAB = true;
        zhongZhi = false;
        timerCancel();
        holder.getStatus(new GetStatusCallBack() {
            @Override
            public void playingState(int info) {

            }

            @Override
            public void fangxiangStatus(int fangxiang) {

            }

            @Override
            public void takeCount(int count) {

            }

            @Override
            public void function(int function) {

            }

            @Override
            public void callback(int res) {
                if (res == (isSaojing ? -setAngle : setAngle)) {
                    toB();
                } else {
                    quick2AorB(true, true);
                }
            }
        });
        // These run straight after the request, before the status callback, so the left button is
        // blocked while the answer is pending; cancelling the quick-move dialog enables it again.
        leftImage.setEnabled(false);
        isA = false;
    }

    /**
     * Posted by the STOP_STEP handler after the travel time; returns the screen to idle and logs
     * arrival at the end named by toA.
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
        }
    };
    /**
     * Fires when a run from B to A has lasted alltime seconds; marks the holder as at A and
     * returns to idle.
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
     * Fires when a run from A to B has lasted alltime seconds; marks the holder as at B and
     * returns to idle.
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
     * Earlier posts are removed first so only one end runnable is pending; with alltime 242 it
     * fires after 242000 ms.
     */
    private void postDelayedHandler() {
        removeCallbacks();
        if (clickAB) {
            handler.postDelayed(runnableAB, alltime * 1000);
        } else {
            handler.postDelayed(runnableBA, alltime * 1000);
        }
    }

    /**
     * Used by onDestroyView, the pause branch of playClick, stopC and postDelayedHandler, so a
     * paused or stopped run never reaches allB by timer.
     */
    public void removeCallbacks() {
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(runnableAB);
        handler.removeCallbacks(runnableBA);
    }

    /**
     * B is position 0. The mask is shown and the lock label changed so parameters can't be edited
     * during the run; EVENT_CLICK_AB then updates the icons through onGetMessage.
     */
    public void toB() {
        addTips(getResources().getString(R.string.moveToB));
        isPlay = true;
        holder.setStep(1, 1, 0, 40000, 1000, 10000, 1000);
        Log.e("VideoFraHolder", "left angle:" + -setAngle);
        Log.e("VideoFraHolder", "curPoint:" + holder.getCurPoint());
        mask_layout.setVisibility(View.VISIBLE);
        lock_btn.setText(R.string.lock_jscanshu);
        playImage.setEnabled(true);
        //到B点就无法调整参数
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_AB));
    }

    /**
     * Mirror of abClick for a run from B to A: position 0 means the holder is already at B, so toA
     * runs; any other value leads to a quick move to B first.
     */
    @Override
    public void baClick() {
        clickAB = false;
        zhongZhi = false;
        timerCancel();
        holder.getStatus(new GetStatusCallBack() {
            @Override
            public void playingState(int info) {

            }

            @Override
            public void fangxiangStatus(int fangxiang) {

            }

            @Override
            public void takeCount(int count) {

            }

            @Override
            public void function(int function) {

            }

            @Override
            public void callback(int res) {
                if (res == 0) {
                    toA();
                } else {
                    quick2AorB(false, true);
                }
            }
        });
        rightImage.setEnabled(false);
        isA = true;
    }

    /**
     * Uses the same signed A value as abClick's check, so a later position check compares against
     * the value sent here.
     */
    public void toA() {
        addTips(getResources().getString(R.string.moveToA));
        isPlay = true;
        if (isSaojing) {
            holder.setStep(1, 1, -setAngle, 40000, 1000, 0, 0);
        } else {
            holder.setStep(1, 1, setAngle, 40000, 1000, 0, 0);
        }
        Log.e("VideoFraHolder", "right angle:" + setAngle);
        Log.e("VideoFraHolder", "curPoint:" + holder.getCurPoint());
        mask_layout.setVisibility(View.VISIBLE);
        lock_btn.setText(R.string.lock_jscanshu);
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_BA));
        playImage.setEnabled(true);
    }

    /**
     * 快速到A或者B点
     *
     * @param toA    true：到A点，false则到B点
     * @param change false：移动前先暂停
     */
    public void quick2AorB(boolean toA, boolean change) {
        this.toA = toA;
        String message = null;
        if (isA) {
            message = getResources().getString(R.string.changeModeBTip);
        } else {
            message = getResources().getString(R.string.changeModeATip);
        }
        DialogUtil.move2OppositeTip(getContext(), message, new DialogUtil.CommonDialogListener() {
            @Override
            public void onOk() {
                if (!change) {
                    holder.pause(1);
                }
                holder.changMode(2, new ChangeModeCallBack() {
                    @Override
                    public void callback(int currentMode) {
                        if (currentMode == 2) {
                            // The 300 ms sleep between setSpeedWheel and setStep runs on a pool
                            // thread so the UI thread is not blocked; the EventBus posts are then
                            // delivered on the main thread.
                            ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                                @Override
                                public void run() {
                                    holder.setSpeedWheel(28000, 1000, 0);
                                    try {
                                        Thread.sleep(300);
                                        if (toA) {
                                            if (isSaojing) {
                                                holder.setStep(1, 1, -setAngle, 28000, 1000, 0, 0);
                                            } else {
                                                holder.setStep(1, 1, setAngle, 28000, 1000, 0, 0);
                                            }
                                            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_AB));
                                        } else {
                                            holder.setStep(1, 1, 0, 28000, 1000, 0, 0);
                                            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_BA));
                                        }
                                        isPlay = true;
                                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_QUICK2));
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            if (toA) {
                                addTips(getResources().getString(R.string.moveToA));
                            } else {
                                addTips(getResources().getString(R.string.moveToB));
                            }
                            playImage.setEnabled(true);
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
     * Used by stop() with no dialog: pause, switch to mode 2, set the wheel speed and, after 200
     * ms, post EVENT_HOLDER_STOP_STEP only if mode 2 was confirmed. That handler makes the actual
     * move to the end stored in toA.
     */
    public void quick2AorB2(boolean toA) {
        this.toA = toA;
        holder.pause(1, new PauseCallBack() {
            @Override
            public void callback() {
                holder.changMode(2, new ChangeModeCallBack() {
                    @Override
                    public void callback(int currentMode) {
                        ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                            @Override
                            public void run() {
                                holder.setSpeedWheel(28000, 1000, 0);
                                try {
                                    Thread.sleep(200);
                                    if (currentMode == 2) {
                                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_STOP_STEP));
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Sends 0 to holder.pause to resume and 1 to pause. On resume the end runnable is posted again
     * with alltime in milliseconds minus timer.getNowTime(), and isA chooses runnableBA or
     * runnableAB. On pause all pending runnables are removed so the run can't end while paused.
     */
    @Override
    public void playClick() {
        isPlay = !isPlay;
        int code = 1;
        if (isPlay) {
            code = 0;
            if (timer != null) {
                timer.start();
            }
            addTips(getResources().getString(R.string.continueTip));
            playImage.setImageResource(R.mipmap.icon_pause_blue);
            if (isA) {
                handler.postDelayed(runnableBA, alltime * 1000 - (timer != null ? timer.getNowTime() : 0));
            } else {
                handler.postDelayed(runnableAB, alltime * 1000 - (timer != null ? timer.getNowTime() : 0));
            }
        } else {
            if (timer != null) {
                timer.stop();
            }
            removeCallbacks();
            addTips(getResources().getString(R.string.pauseTip));
            playImage.setImageResource(R.mipmap.icon_play_blue);
        }
        holder.pause(code);
    }

    /**
     * After this, timer is null, so playClick skips its timer calls until startCountDown makes a
     * new one. alltime is rebuilt with the same formula as changeTime, e.g. 2 × (120 + 1) = 242.
     */
    public void stopC(){
        isPlay = false;
        removeCallbacks();
        playImage.setEnabled(false);
        timerCancel();
        timer = null;
        alltime = intTime * (takeCountNum+1);
        circle_progress.setProgressValue(0);
        min = alltime / 60;
        sec = alltime % 60;
        time_txt.setText(String.format("%02d:%02d", min, sec));
        int state = takeCountNum + 1;
        currentstate_txt2.setText( "0/" + state);
    }


    /**
     * Either choice records the chosen end in isToA, starts the holder's move there and resets the
     * display at once, without waiting for arrival; cancel changes nothing.
     */
    @Override
    public void stop() {
        DialogUtil.finishMissionTip(getContext(), new DialogUtil.AlertDialogListener() {
            @Override
            public void onMoveA() {
                isToA = true;
                quick2AorB2(isToA);
                stopC();
            }

            @Override
            public void onMoveB() {
                isToA = false;
                quick2AorB2(isToA);
                stopC();
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }


    /**
     * The mask's visibility is the only lock state: a visible mask means parameters are locked,
     * and the button label follows it.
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
     * Every click from the six listeners set in initView is passed to presenter.clickView.
     */
    @Override
    public void onClick(View v) {
        presenter.clickView(v);
    }


    public void setIsSaojing(boolean isSaojing) {
        this.isSaojing = isSaojing;
    }

    public void setAngle2(int angle2) {
        this.angle2 = angle2;
    }

    /* 添加TextView */
    @BindView(R.id.ll_show_tips)
    LinearLayout ll_show_tips;
    /* 滚动ScrollView */
    @BindView(R.id.sv_show_tips)
    ScrollView sv_show_tips;
    /**
     * Scroll offset for the tips log; each addTips scrolls to it and then adds 50.
     */
    private int sv_y = 0;


    @Override
    public void startRequest(String msg) {
    }

    /**
     * Time prefix for each tip, hours:minutes:seconds on the device clock.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");

    @Override
    public void stopRequest() {

    }

    /**
     * Each tip is a new white 12sp TextView. Scrolling uses the offset from before the add, so the
     * first tip scrolls to 0, the second to 50, and so on. getContext must be non-null, so this
     * needs the fragment to be attached.
     */
    private void addTips(String str) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(12);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.LEFT);
        String dateStr = getTime();
        String str2 = dateStr + "  " + str;
        textView.setText(str2);
        Log.e("DelayTakeFragment", dateStr + "");
        ll_show_tips.addView(textView);
        sv_show_tips.scrollTo(0, sv_y);
        sv_y += 50;
    }

    private String getTime() {
        Date date = new Date();
        return dateFormat.format(date);
    }


    public int getVideoMove2Opposite() {
        return videoMove2Opposite;
    }

    @Override
    public void phoneSwitch(boolean flag) {
    }

    /**
     * Resets only the three icons; enabled states, isPlay and the mask are left as they are.
     */
    public void stopUI(boolean flag) {
        playImage.setImageResource(R.mipmap.icon_play_blue);
        rightImage.setImageResource(R.mipmap.icon_ab_right_blue);
        leftImage.setImageResource(R.mipmap.icon_ba_left_blue);
    }

    /**
     * Idle state after a run or move: both end buttons usable, play icon shown, mask hidden so
     * parameters can be edited again.
     */
    public void allB() {
        leftImage.setEnabled(true);
        rightImage.setEnabled(true);
        leftImage.setImageResource(R.mipmap.icon_ba_left_blue);
        rightImage.setImageResource(R.mipmap.icon_ab_right_blue);
        isPlay = false;
        playImage.setImageResource(R.mipmap.icon_play_blue);
        mask_layout.setVisibility(View.GONE);
        lock_btn.setText(R.string.lock_canshu);
    }
}

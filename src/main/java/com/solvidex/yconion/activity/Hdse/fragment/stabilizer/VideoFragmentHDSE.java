/*
 * Drives a motorized device between its stored A and B locations for timed video moves, and shows
 * progress, remaining time and timestamped tips. View events are forwarded to
 * VideoFragmentHolderPresenter, which is attached to this fragment as its VideoFragmentHolderView.
 * The view methods abClick, baClick, playClick, loopChanged and the speed methods query the device
 * with getStatus, compute playTime in seconds through HolderUtil, and send setStep or
 * setSpeedWheel. A CountDownTimer animates the views, while a Runnable posted on the Handler after
 * playTime handles arrival and, when looping, starts the opposite leg. setHDSE must come before
 * view creation, because initView reads hdse.
 */
package com.solvidex.yconion.activity.Hdse.fragment.stabilizer;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvidex.base.BaseFragment;
import com.solvidex.commonview.CircleProgress;
import com.solvidex.manager.ThreadPoolManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.manager.LiandongManager;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.HDSE;
import com.solvidex.yconion.mvp_view.VideoFragmentHolderView;
import com.solvidex.yconion.myModel.interfase.Holder.GetStatusCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.PauseCallBack;
import com.solvidex.yconion.presenter.VideoFragmentHolderPresenter;
import com.solvidex.yconion.utils.CountDownTimer;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.utils.HolderUtil;
import com.solvidex.yconion.view.SlidewayProgessView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频功能界面
 */
public class VideoFragmentHDSE extends BaseFragment implements VideoFragmentHolderView, View.OnClickListener, SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {
    /**
     * ButterKnife fills these view fields in onCreateView, so they stay null until then. Any
     * method that touches them, including the EventBus handler, depends on the view existing.
     */
    @BindView(R.id.time_txt)
    TextView time_txt;
    @BindView(R.id.slideway_point_progress)
    SlidewayProgessView slideway_point_progress;
    @BindView(R.id.circle_progress)
    CircleProgress circle_progress;
    @BindView(R.id.ll_show_tips)
    LinearLayout ll_show_tips;
    @BindView(R.id.sv_show_tips)
    ScrollView sv_show_tips;
    @BindView(R.id.left_img)
    ImageView left_img;
    @BindView(R.id.right_img)
    ImageView right_img;
    @BindView(R.id.play_img)
    ImageView play_img;
    @BindView(R.id.alert_img)
    ImageView alert_img;
    @BindView(R.id.loop_switch)
    Switch loop_switch;
    @BindView(R.id.img_decrease_speed)
    ImageView img_decrease_speed;
    @BindView(R.id.img_increase_speed)
    ImageView img_increase_speed;
    @BindView(R.id.speed_seek)
    SeekBar speed_seek;
    @BindView(R.id.quick_img)
    ImageView quick_img;

    @BindView(R.id.speed_tip_txt)
    TextView speed_tip_txt;
    @BindView(R.id.speed_persent_txt)
    TextView speed_persent_txt;
    @BindView(R.id.loop_tip_txt)
    TextView loop_tip_txt;
    @BindView(R.id.txt_speed)
    TextView txt_speed;

    /**
     * Scroll offset for the tips list. addTips scrolls to this value and then adds 50 to it, and
     * removeTips resets it to 0.
     */
    private int sv_y = 0;
    private HDSE hdse;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
    /**
     * Slider percentage without the seek bar's offset of 5. The bar position is speed + 5, so a
     * bar at 105 means speed 100.
     */
    private int speed = 100;
    /**
     * Speed value sent to the device through setSpeedWheel. initView replaces it with
     * getSpeed(100), which equals maxV for the detected model.
     */
    private int speed2 = 18700;//实际速度
    private int angle;
    /**
     * Passed twice to setSpeedWheel and to every HolderUtil time calculation. initView multiplies
     * it by 4 for the YCHD model, giving 512.
     */
    private int a0 = 128;
    private boolean isPlay, isLoop;
    /**
     * Direction of the current or last leg: true when heading to B, false when heading to A. The
     * arrival runnables, the timer's progress direction and the time calculations all read it.
     */
    private boolean clickAB;
    /**
     * Set by speedChangeStop and cleared by abClick and baClick. While it is set, startCountDown
     * posts no "moving to" tip, so a speed change in mid-leg does not log the leg again.
     */
    private boolean isSetSpeed;
    private boolean isA;
    private boolean isStep2;
    /**
     * Speed in effect when the last countdown started. getTimeMidway receives it, so a mid-leg
     * speed change can account for the part already run at the old speed.
     */
    private int lastSpeed;
    private HolderUtil holderUtil = new HolderUtil();

    /**
     * Duration in seconds of the current leg. The timer length, the Handler delays and the time
     * text all derive from it, and several threads and callbacks overwrite it.
     */
    private double playTime;
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs the
     * fragment. removeCallbacks clears every runnable posted here.
     */
    private Handler handler = new Handler();
    /**
     * Set by speedChangeStop and consumed once by the EVENT_HDSE_RECEIVED_SETSPEED branch of
     * onGetMessage. quick2AorB2 clears it so that a quick move ignores a pending acknowledgment.
     */
    private boolean isSetSpeed2;
    /**
     * True while the device rests at an end point, false from abClick or baClick until an arrival
     * runnable runs.
     */
    private boolean isInPont = true;
    /**
     * Linked mode. When it is set, the fragment rebroadcasts speed, loop and pause changes on
     * EventBus, and quick arrivals post EVENT_HDSE_VIDEO_QUICK instead of updating the buttons.
     * The loop controls are hidden only if it is set before initView runs.
     */
    private boolean isLianDong;
    private boolean isSaojing;

    public boolean isSetSpeed2() {
        Log.e("VideoFragmentHDSE", "isSetSpeed2 = " + isSetSpeed2);
        return isSetSpeed2;
    }

    /**
     * The second check overrides the first and runs whether or not lianDong is true. When the
     * stabilizer's name contains the checked string, speed2 becomes 4815 even if it was just set
     * to 10400. The device is told the speed on a pool thread.
     */
    public void setLianDong(boolean lianDong) {
        isLianDong = lianDong;
        if (isLianDong){
            speed2 = 10400;
        }
        if (LiandongManager.getInstance().getWendingqi().getName().toUpperCase().contains("SMOOTH-4")) {
            speed2 = 4815;
        }
        ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The pool thread reads speed2 only after this 500 ms wait, so it sends
                    // whatever speed2 holds at that moment, not necessarily the value set above.
                    // hdse must already be set, or the call below throws.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                hdse.setSpeedWheel(speed2, a0, a0);
            }
        });
    }


    public boolean isStep2() {
        return isStep2;
    }

    public boolean isInPont() {
        return isInPont;
    }

    public int getSpeed2() {
        return speed2;
    }

    public void setHDSE(HDSE hdse) {
        this.hdse = hdse;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public boolean isClickAB() {
        return clickAB;
    }

    public boolean isPlay() {
        return isPlay;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Listeners are unregistered first, so no EventBus message reaches views that are being
        // torn down. removeCallbacks also releases the wake lock, which makes the second release a
        // no-op because releaseWakeLock checks for null.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        removeCallbacks();
        releaseWakeLock();
        timer.cancel();
    }

    /**
     * Runs on the main thread, so it may touch the views directly. This fragment posts
     * EVENT_CLICK_AB and EVENT_CLICK_BA itself, so it also receives its own posts. In abClick and
     * baClick, the lines after each post set the buttons again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage eventBusMessage) {
        int code = eventBusMessage.getCode();
        switch (code) {
            case EventBusMessage.EVENT_CLICK_AB://运行到A点
                clickAB = true;
                right_img.setImageResource(R.mipmap.icon_ab_right_gray);
                left_img.setEnabled(true);
                right_img.setEnabled(false);
                left_img.setImageResource(R.mipmap.icon_ba_left_blue);
                break;
            case EventBusMessage.EVENT_CLICK_BA://运行到B点
                clickAB = false;
                left_img.setImageResource(R.mipmap.icon_ba_left_gray);
                left_img.setEnabled(false);
                right_img.setEnabled(true);
                right_img.setImageResource(R.mipmap.icon_ab_right_blue);
                break;
            // Speed set from another component. The local speed shadows the field, so the seek-bar
            // percentage in the field is left unchanged. Only speed2, the full-leg time and the
            // device speed are updated.
            case EventBusMessage.EVENT_HOLDER_SPEED_CHANGE:
                int speed = (int) eventBusMessage.getValue();
                speed2 = speed;
                playTime = holderUtil.getSliderwayTimeB(speed2, angle, a0);
                changeTimeTxt((int) playTime);
                ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The 200 ms wait runs on a pool thread so the main thread is never
                        // blocked. speed2 is read after the wait, as in setLianDong.
                        try {
                            Thread.sleep(200);
                            hdse.setSpeedWheel(speed2, a0, a0);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            // Acknowledgment of a setSpeedWheel call. Only the first one after speedChangeStop is
            // handled, and only when the device reports mode 0. The remaining time of the current
            // leg is recomputed from the device's position.
            case EventBusMessage.EVENT_HDSE_RECEIVED_SETSPEED:
                if (isSetSpeed2) {
                    if (hdse.getMode() == 0) {
                        timerCancel();
                        hdse.getStatus(new GetStatusCallBack() {
                            @Override
                            public void fangxiangStatus(int fangxiang) {

                            }

                            @Override
                            public void callback(int point) {
                                holderPoint = point;
                            }

                            @Override
                            public void playingState(int state) {
                                // playingState reads holderPoint as last stored, which is this
                                // reply's position if callback ran first. The target is B when
                                // clickAB is set, so with B at 5000 and the device at 3200, the
                                // distance is 1800.
                                runFlag2 = state;
                                if (isPlay) {
                                    if (clickAB) {
                                        playTime = holderUtil.getTimeMidway(speed2, angle, a0, Math.abs(hdse.getLocationB() - holderPoint), lastSpeed);
                                    } else {
                                        playTime = holderUtil.getTimeMidway(speed2, angle, a0, Math.abs(hdse.getLocationA() - holderPoint), lastSpeed);
                                    }
                                } else {
                                    if (clickAB) {
                                        playTime = holderUtil.getSliderwayTimeB(speed2, Math.abs(hdse.getLocationB() - holderPoint), a0);
                                    } else {
                                        playTime = holderUtil.getSliderwayTimeB(speed2, Math.abs(hdse.getLocationA() - holderPoint), a0);
                                    }
                                }
                                // Recorded after the calculation, so a following speed change
                                // measures against the speed used here.
                                lastSpeed = speed2;

                            }

                            @Override
                            public void takeCount(int takeCount) {

                            }

                            @Override
                            public void function(int function) {
                                function2 = function;
                                boolean isReset = function2 != 1;
                                // The countdown restarts only if the device reports that it is
                                // running (runFlag2 not 0) and function2 is not 1. The old timer
                                // is cancelled first so that only one timer drives the views.
                                if (runFlag2 != 0) {
                                    if (function2 != 1) {
                                        Log.e("VideoFragmentHDSE", "runFlag2===" + runFlag2 + ",function2===" + isReset + "，function2===" + function2);
                                        timerCancel();
                                        startCountDown();
                                    }
                                }
                            }
                        });
                    }
                    // Cleared even when mode is not 0, so a later acknowledgment without a new
                    // speedChangeStop is ignored.
                    isSetSpeed2 = false;
                }
                break;
            // setChecked(false) fires onCheckedChanged only if the switch was on. That call goes
            // to the presenter, just as a user tap would.
            case EventBusMessage.EVENT_VIDEO_LOOP_STOP:
                loop_switch.setChecked(false);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Bind, register and create the presenter before initView, because initView uses the bound
        // views and hdse. The controls made visible below override whatever initView or the layout
        // set.
        View view = inflater.inflate(R.layout.fragment_video_holder, null);
        ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        presenter = new VideoFragmentHolderPresenter();
        presenter.attachView(this);
        initView();
        play_img.setVisibility(View.INVISIBLE);
        img_increase_speed.setVisibility(View.VISIBLE);
        speed_seek.setVisibility(View.VISIBLE);
        img_decrease_speed.setVisibility(View.VISIBLE);
        speed_tip_txt.setVisibility(View.VISIBLE);
        speed_persent_txt.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * Picks the speed range per model. Each branch sets speed2 to getSpeed(100), which equals
     * maxV, and the text to 100%. For example, the SE branch gives speed2 = 15455.
     */
    private void initView() {
        holderUtil.setHdse(hdse);
        if (hdse.isSE()) {
            maxV = 15455;
            minV = 70;
            speed2 = getSpeed(100);
            speed_persent_txt.setText("100%");
        } else if (hdse.isYCHD()) {
            a0 = 4 * a0;
            maxV = 74800;
            minV = 70;
            speed2 = getSpeed(100);
            speed_persent_txt.setText("100%");
        } else if (hdse.isYDC()) {
            maxV = 43000;
            minV = 70;
            speed2 = getSpeed(100);
            speed_persent_txt.setText("100%");
        } else if (hdse.isCheese()) {
            maxV = 40000;
            minV = 1000;
            speed2 = getSpeed(100);
            speed_persent_txt.setText("100%");
        } else {
            maxV = 18700;
            minV = 70;
            speed2 = getSpeed(100);
            speed_persent_txt.setText("100%");
        }
        Log.e("testt", "speed==" + speed2);
        loop_switch.setOnCheckedChangeListener(this);
        speed_seek.setOnSeekBarChangeListener(this);
        img_decrease_speed.setOnClickListener(this);
        img_increase_speed.setOnClickListener(this);
        left_img.setOnClickListener(this);
        right_img.setOnClickListener(this);
        play_img.setOnClickListener(this);
        alert_img.setOnClickListener(this);
        // Play and the A-to-B button start disabled. Only the B-to-A button can begin the first
        // leg, until an EventBus message or a leg changes this.
        play_img.setEnabled(false);
        right_img.setEnabled(false);
        quick_img.setOnClickListener(this);
        changeTime();
        // The track view shows A at 0 and B at 100. timerAction and the quick arrivals move the
        // marker on this same 0–100 scale.
        slideway_point_progress.setAPoint(0);
        slideway_point_progress.setBPoint(100);
        if (isLianDong) {
            loop_switch.setVisibility(View.GONE);
            loop_tip_txt.setVisibility(View.GONE);
        }
        speedChangeEnabled(true);
    }

    int min;
    private int hour;
    int sec;

    /**
     * Asks HolderUtil for the best speed over the A–B distance and maps it back to a percentage
     * piecewise. speed2 = 140 gives (140 − 70) / 2.34 = 29.9, so speed 29 and bar 34. speed2 = 400
     * gives 54, and speed2 = 5000 gives 70.
     */
    public void initSpeed() {
        speed2 = (int) holderUtil.getSliderwayBestSpeed(18700, Math.abs(hdse.getLocationB() - hdse.getLocationA()), a0);
        if (speed2 < 187) {
            speed = (int) ((speed2 - 70) / 2.34);
        } else if (speed2 < 650) {
            speed = (int) ((speed2 - 187) / 46.2825 + 50);
        } else if (speed2 > 650) {
            speed = (int) ((speed2 - 187) / 462.825 + 60);
        }
        // The bar is set 5 above the percentage because of the same offset used in speedChange,
        // speedIncrease and speedDecrease.
        speed_seek.setProgress(speed + 5);
        speed_persent_txt.setText(speed + "%");
    }

    /**
     * Adds one timestamped line to the tip log. The scroll target is read before the increment, so
     * the first tip scrolls to 0 and the second to 50.
     */
    private void addTips(String tips) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(12);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.LEFT);
        textView.setText(getTime() + "  " + tips);
        Log.e("VideoFragmentHolder", "" + getTime());
        ll_show_tips.addView(textView);
        sv_show_tips.scrollTo(0, sv_y);
        sv_y = sv_y + 50;
    }

    /**
     * Current wall-clock time as HH:mm:ss, used as the prefix of each tip.
     */
    private String getTime() {
        Date date = new Date();
        return dateFormat.format(date);
    }

    public void removeTips() {
        sv_y = 0;
        ll_show_tips.removeAllViews();
    }

    public void hdseStartWork() {
        // The device receives direction 1 for a leg toward B (clickAB true) and 0 for a leg toward
        // A.
        int direction = clickAB ? 1 : 0;
        hdse.startWork(2, direction, 1, 1);
    }

    @Override
    public void startRequest(String modeString) {

    }

    @Override
    public void stopRequest() {

    }

    private VideoFragmentHolderPresenter presenter;

    @Override
    public void onClick(View v) {
        // The presenter decides what each click means. It reaches this fragment again through the
        // VideoFragmentHolderView methods.
        presenter.clickView(v);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        presenter.onCheckedChanged(buttonView, isChecked);

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        presenter.onProgressChanged(seekBar, progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Only the end of a drag is forwarded. Dragging updates the display through
        // onProgressChanged, and the stop event lets the presenter send the final speed.
        presenter.onStopTrackingTouch(seekBar);
    }

    @Override
    public void speedChange(int progress) {
        // Only updates speed, speed2 and the display. The device receives the speed in speedChangeStop.
        // speed is the bar position less its offset of 5, as speedIncrease and speedDecrease expect.
        speed = progress - 5;
        speed2 = getSpeed(progress);
        speed_persent_txt.setText(progress + "%");
        Log.e("testt", "speed==" + speed2);
        changeTime();
    }


    @Override
    public void speedChangeStop() {
        // Both flags are raised before the device call. isSetSpeed2 lets the device's
        // acknowledgment recompute the running leg, and isSetSpeed keeps startCountDown from
        // logging a new tip.
        isSetSpeed = true;
        isSetSpeed2 = true;
        hdse.setSpeedWheel(speed2, a0, a0);
        if (isLianDong) {
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_VIDEO_SPEED, speed2));
        }
    }

    /**
     * Full-leg time for the current speed, using angle as the distance argument. With playTime
     * 12.7 the message and the text both carry 12, shown as 00:00:12.
     */
    private void changeTime() {
        playTime = holderUtil.getSliderwayTimeB(speed2, angle, a0);
        Log.e("abc", "playtime33==" + playTime);
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.ENVENT_CHANGE_TIME, (int) playTime));
        changeTimeTxt((int) playTime);
    }

    /**
     * 是否处在快速移动到A点或B点的过程中
     */
    private boolean quick2AorB;

    @Override
    public void loopChanged(boolean b) {
        if (isLianDong) {
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SET_LOOP, b));
        }
        if (b) {//开启循环
            isLoop = true;
            addTips(this.getResources().getString(R.string.cycle_tips));
            // Loop mode keeps the screen on across legs. Arrival runnables clear the flag only
            // when not looping.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {

            isLoop = false;
            addTips(this.getResources().getString(R.string.cycle_close_a_tips));
            // When looping stops, only the button for the leg opposite to clickAB is enabled.
            // After a leg toward B, only B-to-A can be pressed.
            if (clickAB) {//开始向B点移动
                right_img.setEnabled(false);
                left_img.setEnabled(true);
            } else {//开始向A点移动
                right_img.setEnabled(true);
                left_img.setEnabled(false);
            }
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Starts a leg toward B. The UI and clickAB change at once, and the device command goes out
     * from the status reply. If the device is idle exactly at A, the time covers B − A and setStep
     * is sent directly. Otherwise the device is paused first and the step is sent from the pause
     * callback.
     */
    @Override
    public void abClick() {
        quick2AorB = false;
        // Keeps the screen on for the duration of the leg. runnableAB clears it on arrival unless
        // looping.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        play_img.setEnabled(true);
        isInPont = false;
        isStep2 = false;
        clickAB = true;
        // Gives an initial full-leg playTime. The status reply below overwrites it with the
        // distance actually left.
        changeTime();
        isA = false;
        isPlay = true;
        isSetSpeed = false;
        play_img.setImageResource(R.mipmap.icon_pause_blue);
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_AB, isPlay));
        left_img.setEnabled(false);
        right_img.setEnabled(false);
        right_img.setImageResource(R.mipmap.icon_ab_right_blue);
        left_img.setImageResource(R.mipmap.icon_ba_left_blue);
        speedChangeEnabled(false);
        hdse.getStatus(new GetStatusCallBack() {
            @Override
            public void fangxiangStatus(int fangxiang) {

            }

            @Override
            public void callback(int point) {
                holderPoint = point;
            }

            @Override
            public void takeCount(int takeCount) {

            }

            @Override
            public void function(int function) {
                function2 = function;
            }

            @Override
            public void playingState(int state) {
                runFlag2 = state;
                // The fast path needs both an idle device (runFlag2 0) and a position equal to A.
                // If the device is one step off A, it is paused and the step is resent instead.
                if (runFlag2 == 0 && (holderPoint == hdse.getLocationA())) {
                    Log.e("VideoFragmentHolder", "ABClick2===1");
                    playTime = holderUtil.getSliderwayTimeB(speed2, Math.abs(hdse.getLocationB() - holderPoint), a0);
                    hdse.setStep(1, 1, hdse.getLocationA(), hdse.getLocationB(), speed2, a0, 70, a0);
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.ENVENT_CHANGE_TIME, (int) playTime));
                } else {
                    Log.e("VideoFragmentHolder", "ABClick2===2");
                    timerCancel();
                    hdse.pause(new PauseCallBack() {
                        @Override
                        public void callback() {
                            if (isLoop) {
                                // When looping, the time comes from the timer's getNowTime() in
                                // seconds rather than from the distance. Each other case uses the
                                // distance from the current point to B.
                                playTime = timer.getNowTime() / 1000.0;
                            } else {
                                playTime = holderUtil.getSliderwayTimeB(speed2, Math.abs(hdse.getLocationB() - holderPoint), a0);
                            }
                            hdse.setStep(1, 1, hdse.getLocationA(), hdse.getLocationB(), speed2, a0, 70, a0);
                            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.ENVENT_CHANGE_TIME, (int) playTime));
                        }
                    });
                }
            }
        });

    }

    /**
     * isStartB is not read. Only clickAB chooses the next leg: after a leg toward A it starts
     * abClick, and after one toward B it starts baClick. Nothing happens when not looping.
     */
    public void loopArriveAorB(boolean isStartB) {
        if (isLoop) {
            if (!clickAB) { //开始向B点移动
                abClick();
            } else {//开始向A点移动
                baClick();
            }
        }
    }

    /**
     * Drops every arrival and loop runnable, so a leg that was paused or replaced cannot later
     * change the buttons or start a new leg. It also releases the wake lock, which startCountDown
     * takes again afterwards.
     */
    public void removeCallbacks() {
        handler.removeCallbacks(runnableBA);
        handler.removeCallbacks(runnableAB);
        handler.removeCallbacks(runnableLoop);
        handler.removeCallbacks(runnableQuickAB);
        handler.removeCallbacks(runnableQuickBA);
        handler.removeCallbacks(runnableNextLeg);
        releaseWakeLock();
    }

    /**
     * Starts the opposite leg. Unlike loopArriveAorB it does not check isLoop, and it is posted
     * only from the looping branch of runnableAB and runnableBA.
     */
    private Runnable runnableNextLeg = new Runnable() {
        @Override
        public void run() {
            if (clickAB) {
                baClick();
            } else {
                abClick();
            }
        }
    };

    /**
     * 从A点运行到达B点后的逻辑
     */
    private Runnable runnableAB = new Runnable() {
        @Override
        public void run() {
            // Arrival at B. Speed controls come back, and playTime is reset to the full-leg time
            // so the display shows the length of the next leg.
            speedChangeEnabled(true);
            playTime = holderUtil.getSliderwayTimeB(speed2, angle, a0);
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.ENVENT_CHANGE_TIME, (int) playTime));
            isInPont = true;
            addTips(getResources().getString(R.string.arriveBSmallTip));
            isA = false;
            // When looping, play stays enabled as pause and both direction buttons stay disabled,
            // because runnableNextLeg will start the next leg. Otherwise only B-to-A stays
            // available.
            if (isLoop) {
                left_img.setEnabled(false);
                right_img.setEnabled(false);
                play_img.setEnabled(true);
                isPlay = true;
                play_img.setImageResource(R.mipmap.icon_pause_blue);
                right_img.setImageResource(R.mipmap.icon_ab_right_blue);
                left_img.setImageResource(R.mipmap.icon_ba_left_blue);
            } else {
                right_img.setImageResource(R.mipmap.icon_ab_right_gray);
                left_img.setImageResource(R.mipmap.icon_ba_left_blue);
                isPlay = false;
                left_img.setEnabled(true);
                right_img.setEnabled(false);
                play_img.setEnabled(false);
                play_img.setImageResource(R.mipmap.icon_play_blue);
            }
            releaseWakeLock();
            if (!isLoop) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                // Loop mode waits 1.5 s through the handler, then starts the opposite leg. clickAB
                // still holds the direction just finished, so arriving after A→B starts baClick.
                handler.postDelayed(runnableNextLeg, 1500);
            }
        }
    };
    /**
     * Loop chain used after quick moves. On arrival it updates the buttons, asks for the position,
     * and if still looping times the leg to the other end and reposts itself after playTime. The
     * chain continues until looping stops or removeCallbacks clears it.
     */
    private Runnable runnableLoop = new Runnable() {
        @Override
        public void run() {
            isInPont = true;
            isA = false;
            left_img.setEnabled(false);
            right_img.setEnabled(false);
            play_img.setEnabled(true);
            play_img.setImageResource(R.mipmap.icon_pause_blue);
            if (clickAB) {
                addTips(getResources().getString(R.string.arriveBSmallTip));
            } else {
                addTips(getResources().getString(R.string.arriveASmallTip));
            }
            right_img.setImageResource(R.mipmap.icon_ab_right_blue);
            left_img.setImageResource(R.mipmap.icon_ba_left_blue);
            // Not looping: the chain ends here, and the button for the direction opposite to the
            // finished leg is enabled.
            if (!isLoop) {
                if (clickAB) {//开始向B点移动
                    right_img.setImageResource(R.mipmap.icon_ab_right_gray);
                    left_img.setImageResource(R.mipmap.icon_ba_left_blue);
                    isPlay = false;
                    left_img.setEnabled(true);
                    right_img.setEnabled(false);
                    play_img.setEnabled(false);
                } else {//开始向A点移动
                    right_img.setImageResource(R.mipmap.icon_ab_right_blue);
                    left_img.setImageResource(R.mipmap.icon_ba_left_gray);
                    left_img.setEnabled(false);
                    right_img.setEnabled(true);
                    play_img.setEnabled(false);
                    isPlay = false;
                }
                play_img.setImageResource(R.mipmap.icon_play_blue);
            }
            hdse.getStatus(new GetStatusCallBack() {
                @Override
                public void fangxiangStatus(int fangxiang) {

                }

                @Override
                public void callback(int point) {
                    holderPoint = point;

                    // The loop flag is checked again inside the reply, so turning looping off
                    // while the reply is pending stops the chain.
                    if (isLoop) {
                        if (clickAB) {
                            addTips(getResources().getString(R.string.moveToA));
                            playTime = holderUtil.getSliderwayTimeBLoop(speed2, Math.abs(hdse.getLocationA() - holderPoint), a0, holderPoint, hdse.getLocationB());
                        } else {
                            addTips(getResources().getString(R.string.moveToB));
                            playTime = holderUtil.getSliderwayTimeBLoop(speed2, Math.abs(hdse.getLocationB() - holderPoint), a0, holderPoint, hdse.getLocationA());
                        }
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.ENVENT_CHANGE_TIME, (int) playTime));
                        // The leg time above uses the direction before the flip. Arriving at B
                        // with clickAB true measures the distance to A, and clickAB then becomes
                        // false. timerAction reads clickAB, so the flip must come first.
                        clickAB = !clickAB;
                        timerAction();
                        play_img.setEnabled(false);
                        handler.postDelayed(runnableLoop, (long) (playTime * 1000 + 0));

                    }
                }

                @Override
                public void takeCount(int takeCount) {

                }

                @Override
                public void function(int function) {

                }

                @Override
                public void playingState(int state) {

                }
            });
            // Runs immediately, before the asynchronous status reply, so the wake lock is not held
            // while the next leg is scheduled.
            releaseWakeLock();
        }
    };
    /**
     * 从B点运行到达A点后的逻辑
     */
    private Runnable runnableBA = new Runnable() {
        @Override
        public void run() {
            // Arrival at A. It mirrors runnableAB: it restores full-leg time, reenables speed, and
            // records the arrival at A for isA.
            playTime = holderUtil.getSliderwayTimeB(speed2, angle, a0);
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.ENVENT_CHANGE_TIME, (int) playTime));
            speedChangeEnabled(true);
            isInPont = true;
            isA = true;
            addTips(getResources().getString(R.string.arriveASmallTip));
            if (isLoop) {//循环模式
                left_img.setEnabled(false);
                right_img.setEnabled(false);
                play_img.setEnabled(true);
                isPlay = true;
                play_img.setImageResource(R.mipmap.icon_pause_blue);
                left_img.setImageResource(R.mipmap.icon_ba_left_blue);
            } else {//单次模式
                left_img.setEnabled(false);
                right_img.setEnabled(true);
                play_img.setEnabled(false);
                isPlay = false;
                play_img.setImageResource(R.mipmap.icon_play_blue);
                left_img.setImageResource(R.mipmap.icon_ba_left_gray);
            }
            right_img.setImageResource(R.mipmap.icon_ab_right_blue);
            releaseWakeLock();
            if (!isLoop) {//是否不是循环模式，不是则清除屏幕常亮
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                //是循环模式，开始下一步
                handler.postDelayed(runnableNextLeg, 1500);
            }
        }
    };

    /**
     * 开始动画 延时到达A-B点
     */
    public void startCountDown() {
        // Records lastSpeed, which the acknowledgment handler passes to getTimeMidway if the speed
        // changes during this leg.
        Log.e("VideoFragmentHDSE", "--startCountDown--playTime--" + playTime);
        lastSpeed = speed2;
        acquireWakeLock();

        // During a quick move the quick runnables posted by quick2AorB2 handle arrival, so only
        // the timer is started here.
        if (!quick2AorB) {
            removeCallbacks();
            // Taken again because removeCallbacks, just above, releases the lock taken at the
            // start of this method.
            acquireWakeLock();
            if (clickAB) {
                if (!isSetSpeed) {
                    addTips(getResources().getString(R.string.moveToB));
                }
                // The delay keeps the fraction of a second. A playTime of 12.7 posts after 12700
                // ms.
                handler.postDelayed(runnableAB, (long) (playTime * 1000L));
            } else {
                if (!isSetSpeed) {
                    addTips(getResources().getString(R.string.moveToA));
                }
                // Leg toward A. With playTime 8.25 the arrival runnable runs after 8250 ms.
                handler.postDelayed(runnableBA, (long) (playTime * 1000L));
            }
        }
        timerAction();
    }

    /**
     * Reports the leg time and replaces the timer field with a new 50 ms tick timer. Callers that
     * must stop the previous timer call timerCancel before this.
     */
    private void timerAction() {
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.ENVENT_CHANGE_TIME, (int) playTime));
        // The duration is truncated to whole seconds before the multiply: 12.7 s runs for
        // 12000 ms. onTick divides by the same truncated total, so the fraction stays consistent
        // with the timer.
        timer = new CountDownTimer((int) playTime * 1000, 50) {
            @Override
            public void onTick(long millisFinished) {
                // With playTime 12.7 and millisFinished 3000, the text shows (12700 − 3000) / 1000
                // = 9.7, truncated to 9. The progress is 3000 / 12000 = 0.25, because the divisor
                // uses the truncated 12 s.
                changeTimeTxt((int) ((playTime * 1000 - millisFinished) / 1000.0));
                float progress = millisFinished / (float) ((int) playTime * 1000);
                circle_progress.setProgressValue(100 * progress);
                if (clickAB) {//向B点移动
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_VIDEO_RUNING_CURTIME, millisFinished));
                    // Toward B the marker moves up with progress. Toward A it shows 1 − progress,
                    // so it travels from 100 down to 0.
                    slideway_point_progress.setProgress(100 * progress);
                } else {//向A点移动
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_VIDEO_RUNING_CURTIME_B_A, millisFinished));
                    slideway_point_progress.setProgress(100 * (1 - progress));

                }
            }

            @Override
            public void onFinish(long millisFinished) {
                // On finish the views are snapped to the end point of the current direction and
                // the time text is set to 0. This covers ticks that stopped short of 100%.
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_VIDEO_RUN_FINISH, millisFinished));
                circle_progress.setProgressValue(100);
                if (clickAB) {
                    slideway_point_progress.setProgress(100);
                } else {
                    slideway_point_progress.setProgress(0);
                }
                changeTimeTxt(0);
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HIDE_PROGRESS_DIALOG));
            }
        };
        timer.start();
    }

    /**
     * Posts a finished event with 0 so that listeners on other screens stop, cancels the timer,
     * and empties the circle.
     */
    public void timerCancel() {
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_VIDEO_RUN_FINISH, 0L));
        if (timer != null) {
            timer.cancel();
        }
        circle_progress.setProgressValue(0);
    }

    /**
     * Starts a leg toward A and mirrors abClick. The posted message carries isPlay as it was
     * before this call, since isPlay is set to true only after the post.
     */
    @Override
    public void baClick() {
        quick2AorB = false;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        isSetSpeed = false;
        play_img.setEnabled(true);
        isInPont = false;
        isStep2 = false;
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_BA, isPlay));
        left_img.setEnabled(false);
        right_img.setEnabled(false);
        right_img.setImageResource(R.mipmap.icon_ab_right_blue);
        left_img.setImageResource(R.mipmap.icon_ba_left_blue);
        isA = true;
        isPlay = true;
        play_img.setImageResource(R.mipmap.icon_pause_blue);

        clickAB = false;
        speedChangeEnabled(false);
        hdse.getStatus(new GetStatusCallBack() {
            @Override
            public void fangxiangStatus(int fangxiang) {

            }

            @Override
            public void callback(int point) {
                holderPoint = point;
            }

            @Override
            public void takeCount(int takeCount) {

            }

            @Override
            public void function(int function) {
                function2 = function;
            }

            @Override
            public void playingState(int state) {
                runFlag2 = state;
                Log.e("VideoFragmentHolder", "runFlag===" + runFlag2);
                // Fast path for an idle device at B: the time covers A − B and setStep is sent
                // directly. Any other position or a running device goes through pause first.
                if (runFlag2 == 0 && (holderPoint == hdse.getLocationB())) {
                    Log.e("VideoFragmentHolder", "baClick2===1");
                    playTime = holderUtil.getSliderwayTimeB(speed2, Math.abs(hdse.getLocationA() - holderPoint), a0);
                    hdse.setStep(1, 1, hdse.getLocationA(), hdse.getLocationB(), speed2, a0, 70, a0);
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.ENVENT_CHANGE_TIME, (int) playTime));
                } else {
                    Log.e("VideoFragmentHolder", "baClick2===2");
                    timerCancel();
                    hdse.pause(new PauseCallBack() {
                        @Override
                        public void callback() {
                            if (isLoop) {
                                // When looping, the time comes from the timer's getNowTime() in
                                // seconds. Otherwise it is the distance from the current point to
                                // A.
                                playTime = timer.getNowTime() / 1000.0;
                            } else {
                                playTime = holderUtil.getSliderwayTimeB(speed2, Math.abs(hdse.getLocationA() - holderPoint), a0);
                            }
                            hdse.setStep(1, 1, hdse.getLocationA(), hdse.getLocationB(), speed2, a0, 70, a0);
                            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.ENVENT_CHANGE_TIME, (int) playTime));
                        }
                    });
                }
            }
        });
    }

    /**
     * Last values from any getStatus reply, shared by every status query. In this code, runFlag2 0
     * is treated as an idle device.
     */
    private int holderPoint;
    private int function2;
    private int runFlag2;

    /**
     * Disabled during a leg so that the speed is not changed mid-move through these controls. The
     * arrival runnables enable them again.
     */
    private void speedChangeEnabled(boolean isEnabled) {
        speed_seek.setEnabled(isEnabled);
        img_decrease_speed.setEnabled(isEnabled);
        img_increase_speed.setEnabled(isEnabled);
    }

    @Override
    public void playClick() {
        // The toggle happens first, so isPlay true below means resume. Linked mode receives the
        // new value.
        isPlay = !isPlay;
        if (isLianDong) {
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_PAUSE, isPlay));
        }
        if (isPlay) {
            // Resume: the timer is cleared and the time is recomputed from the current position to
            // the target of clickAB. If B is 5000 and the device is at 3200, the distance is 1800.
            // setStep is then resent.
            timerCancel();
            play_img.setImageResource(R.mipmap.icon_pause_blue);
            hdse.getStatus(new GetStatusCallBack() {
                @Override
                public void fangxiangStatus(int fangxiang) {

                }

                @Override
                public void callback(int point) {
                    holderPoint = point;
                    if (clickAB) {
                        playTime = holderUtil.getSliderwayTimeB(speed2, Math.abs(hdse.getLocationB() - holderPoint), a0);
                    } else {
                        playTime = holderUtil.getSliderwayTimeB(speed2, Math.abs(hdse.getLocationA() - holderPoint), a0);
                    }
                    hdse.setStep(1, 1, hdse.getLocationA(), hdse.getLocationB(), speed2, a0, 70, a0);
                    addTips(getResources().getString(R.string.continueTip));
                }

                @Override
                public void takeCount(int takeCount) {

                }

                @Override
                public void function(int function) {
                    function2 = function;
                }

                @Override
                public void playingState(int state) {

                }
            });
        } else {
            // Pause: pending arrival runnables are removed first, so the paused leg cannot report
            // an arrival, and then the device is paused.
            removeCallbacks();
            addTips(getResources().getString(R.string.pauseTip));
            timerCancel();
            play_img.setImageResource(R.mipmap.icon_play_blue);
            hdse.pause();
        }
    }

    @Override
    public void speedIncrease() {
        // Raises the bar by one point, capped at 105. Speed 99 gives 105, and speed 100 stays at
        // 105. speedChangeStop then sends speed2 as it stands after setProgress has notified the
        // seek-bar listener.
        speed_seek.setProgress(speed + 1 + 5 < 105 ? speed + 1 + 5 : 105);
        speedChangeStop();
    }

    @Override
    public void speedDecrease() {
        // Lowers the bar by one point with a floor of 6. Speed 2 gives 6, and speed 1 gives 5,
        // which is clamped to 6.
        speed_seek.setProgress(speed - 1 + 5 > 6 ? speed - 1 + 5 : 6);
        speedChangeStop();
    }

    @Override
    public void alertClick() {
        DialogUtil.alertTotalTimeDialog(getContext(), getString(R.string.dialog_alert_totaltime)).show();
    }

    @Override
    public void quick2AorB() {
        // Each dialog choice starts a quick move to that end point. Cancel does nothing.
        DialogUtil.alertVideoQuick(getContext(), new DialogUtil.AlertDialogListener() {
            @Override
            public void onMoveA() {
                quick2AorB2(true, true);
            }

            @Override
            public void onMoveB() {
                quick2AorB2(false, true);
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    /**
     * Sends the device directly to A or B. It locks every control, clears pending runnables and
     * the timer, and sets clickAB to the direction opposite to the target. The device commands are
     * sent on a pool thread with 200 ms gaps.
     */
    public void quick2AorB2(boolean isToA, boolean changeUI) {
        changeTimeTxt(0);
        slideway_point_progress.setProgress(0);
        loop_switch.setEnabled(false);
        speedChangeEnabled(false);
        left_img.setEnabled(false);
        right_img.setEnabled(false);
        play_img.setEnabled(false);
        isSetSpeed2 = false;
        // Set before the pool thread starts, so a startCountDown that runs meanwhile leaves
        // arrival to the quick runnables.
        quick2AorB = true;
        removeCallbacks();
        timerCancel();
        clickAB = !isToA;

        if (isToA) {
            addTips(getResources().getString(R.string.moveToA));
        } else {
            addTips(getResources().getString(R.string.moveToB));
        }
        ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // isLoop is read on the pool thread. The stop message reaches its MAIN
                    // subscriber on the main thread, which unchecks the switch.
                    if (isLoop) {
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_VIDEO_LOOP_STOP));
                    }
                    Thread.sleep(200);
                    hdse.pause();
                    Thread.sleep(200);
                    // getLocation is read only after this status request and the next 200 ms wait,
                    // so the distance below uses the refreshed position.
                    hdse.getStatus();
                    Thread.sleep(200);
                    Log.e("VideoFragmentHDSE", "isToA==" + isToA + ",A点==" + hdse.getLocationA() + "B点==" + hdse.getLocationB() + ",当前点==" + hdse.getLocation());
                    if (isToA) {
                        playTime = holderUtil.getSliderwayTimeB(speed2, Math.abs(hdse.getLocationA() - hdse.getLocation()), a0);
                        // The arrival runnable is posted before the speed and step are sent. The
                        // extra 200 ms matches the sleep that follows setSpeedWheel. The fraction of a
                        // second is kept both ways.
                        handler.postDelayed(runnableQuickBA, (long) (playTime * 1000+200));
                        Log.e("VideoFragmentHDSE", "1time==" + playTime);
                        hdse.setSpeedWheel(speed2, a0, a0);
                        Thread.sleep(200);
                        if (!clickAB) {
                            hdse.deleteStep(0);
                            Thread.sleep(200);
                        }
                        hdse.setStep(1, 1, hdse.getLocationA(), hdse.getLocationB(), speed2, a0, 70, a0);
                        clickAB = false;
                    } else {
                        // Time to B from the device's current location. The arrival runnable gets
                        // the same 200 ms margin as the branch toward A.
                        playTime = holderUtil.getSliderwayTimeB(speed2, Math.abs(hdse.getLocationB() - hdse.getLocation()), a0);
                        Log.e("VideoFragmentHDSE", "2time==" + playTime);
                        handler.postDelayed(runnableQuickAB, (long) (playTime * 1000+200));
                        hdse.setSpeedWheel(speed2, a0, a0);
                        Thread.sleep(200);
                        if (clickAB) {
                            hdse.deleteStep(0);
                            Thread.sleep(200);
                        }
                        hdse.setStep(1, 1, hdse.getLocationA(), hdse.getLocationB(), speed2, a0, 70, a0);
                        // After the step is sent, clickAB marks the move as heading to B, which
                        // runnableQuickAB and quickUIChange read.
                        clickAB = true;
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * runnableQuickAB
     * 快速到达B点
     */
    private Runnable runnableQuickAB = new Runnable() {
        @Override
        public void run() {
            // Arrival after a quick move to B. The marker is set to 100, speed and loop controls
            // come back, and the progress dialog is hidden.
            speedChangeEnabled(true);
            slideway_point_progress.setProgress(100);
            isInPont = true;
            isA = false;
            if (isLoop) {//如果是开启循环模式
                isPlay = true;
            } else {
                isPlay = false;
            }
            releaseWakeLock();
            if (!isLoop) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            } else {
                // When looping, clickAB flips so the next leg heads to A. The timer and
                // runnableLoop reuse the playTime computed for the quick move, since it is not
                // recalculated here.
                clickAB = !clickAB;
                try {
                    Thread.sleep(0);
                    timerAction();
                    addTips(getResources().getString(R.string.moveToA));
                    handler.postDelayed(runnableLoop, (long) (playTime * 1000 + 0));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // In linked mode the arrival is reported over EventBus, and the direction buttons here
            // stay as quick2AorB2 left them.
            if (isLianDong) {
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HDSE_VIDEO_QUICK));
            } else {
                quickUIChange();
            }
            changeTimeTxt((int) playTime);
            loop_switch.setEnabled(true);
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HIDE_PROGRESS_DIALOG));
        }
    };
    /**
     * RunnableQuickBA
     * 快速到达A点
     */
    private Runnable runnableQuickBA = new Runnable() {
        @Override
        public void run() {
            // Arrival after a quick move to A. It mirrors runnableQuickAB, with the marker at 0
            // and the next loop leg heading to B.
            speedChangeEnabled(true);
            slideway_point_progress.setProgress(0);
            isInPont = true;
            isA = true;
            if (isLoop) {//如果是开启循环模式
                isPlay = true;
            } else {
                isPlay = false;
            }
            releaseWakeLock();
            if (!isLoop) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            } else {
                clickAB = !clickAB;
                try {
                    Thread.sleep(0);
                    timerAction();
                    addTips(getResources().getString(R.string.moveToB));
                    handler.postDelayed(runnableLoop, (long) (playTime * 1000 + 0));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (isLianDong) {
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HDSE_VIDEO_QUICK));
            } else {
                quickUIChange();
            }
            changeTimeTxt((int) playTime);
            loop_switch.setEnabled(true);
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HIDE_PROGRESS_DIALOG));
        }
    };
    /**
     * Initialized so that timer is never null before the first timerAction. Each timerAction
     * replaces it.
     */
    private CountDownTimer timer = new CountDownTimer(1 * 1000, 1 * 1000) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish(long finishTime) {

        }
    };
    /**
     * x is scratch state for getSpeed. maxV and minV form the speed range, set per model in
     * initView.
     */
    private double x;
    private double maxV;
    private double minV;

    // 按进度在minV和maxV之间做指数映射
    private int getSpeed(int progress) {
        // The exponent 0.0101… equals 1/99, so progress 100 gives maxV and progress 1 gives minV.
        // With minV 70 and maxV 18700, progress 50 gives roughly 620. Progress above 100 gives
        // values above maxV.
        x = Math.log(minV) / Math.log(maxV);
        x = Math.pow(x, 0.010101010101010102);
        return ((int) Math.pow(maxV, Math.pow(x, (100 - progress))));
    }


    private void changeTimeTxt(int seconds) {
        // Formats seconds as HH:mm:ss. For example, 3725 gives allM 62, then hour 1, min 2 and sec
        // 5, shown as 01:02:05.
        int allM = seconds / 60;
        //整时
        if (allM >= 60) {
            hour = allM / 60;
            min = allM % 60;
        } else {
            min = allM;
            hour = 0;
        }
        //秒
        sec = seconds % 60;
        String showTime = String.format("%02d:%02d:%02d", hour, min, sec);
        // The text is set only when the formatted string differs from the current one according to
        // equals.
        if (!showTime.equals(time_txt.getText())) {
            time_txt.setText(showTime);
        }
    }

    public boolean isLoop() {
        return isLoop;
    }

    public void setIsSaojing(boolean isSaojing) {
        this.isSaojing = isSaojing;
    }

    private int angle2;

    public void setAngle2(int angle2) {
        this.angle2 = angle2;
    }

    /**
     * Leaves both direction buttons enabled and shows play, so either leg can start next.
     */
    public void stopOver() {
        left_img.setEnabled(true);
        right_img.setEnabled(true);
        left_img.setImageResource(R.mipmap.icon_ba_left_blue);
        right_img.setImageResource(R.mipmap.icon_ab_right_blue);
        isPlay = false;
        play_img.setImageResource(R.mipmap.icon_play_blue);
    }

    // 保持CPU唤醒
    PowerManager.WakeLock wakeLock = null;

    /**
     * Holds at most one partial wake lock at a time, and a call while one is held does nothing.
     * This keeps the CPU running for the Handler delays and the timer while the screen is off.
     */
    private void acquireWakeLock() {
        if (null == wakeLock) {
            PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                    "PostLocationService");
            if (null != wakeLock) {
                wakeLock.acquire();
            }
        }
    }

    // 释放唤醒锁
    private void releaseWakeLock() {
        // Nulled after release, so the next acquireWakeLock creates a fresh lock and repeated
        // releases are harmless.
        if (null != wakeLock) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    public double getPlayTime() {
        return playTime;
    }

    /**
     * Enables only the button for the direction away from the point just reached. After reaching B
     * (clickAB true), only B-to-A is enabled and play is shown but disabled.
     */
    public void quickUIChange() {
        if (clickAB) {//向B点移动
            addTips(getResources().getString(R.string.arriveBSmallTip));
            left_img.setImageResource(R.mipmap.icon_ba_left_blue);
            right_img.setImageResource(R.mipmap.icon_ab_right_gray);
            left_img.setEnabled(true);
            right_img.setEnabled(false);
        } else {//向A点移动
            addTips(getResources().getString(R.string.arriveASmallTip));
            left_img.setImageResource(R.mipmap.icon_ba_left_gray);
            right_img.setImageResource(R.mipmap.icon_ab_right_blue);
            left_img.setEnabled(false);
            right_img.setEnabled(true);
        }
        play_img.setEnabled(false);
        play_img.setImageResource(R.mipmap.icon_play_blue);
    }
}

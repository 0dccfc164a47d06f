/*
 * Runs a back-and-forth slide between two stored points, A and B, on a HolderV2 device, and shows
 * the countdown, progress and a timed log of tips. Clicks, the loop switch and seek bar events go
 * to the presenter, which calls back into this class's speed, direction, play and quick-move
 * methods. Each run sets playTime from HolderUtil, starts the CountDownTimer and posts an arrival
 * Runnable on the main Handler for playTime ms. In loop mode, that Runnable flips clickAB and
 * chains runnableLoop. EventBus messages keep a linked fragment and the device's replies in step,
 * and setHDSE must come before onCreateView because initView reads hdse.
 */
package com.solvidex.yconion.activity.Holder.fragment;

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
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.HolderV2;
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
 * 视频手柄
 */
public class VideoFragmentHolderV2 extends BaseFragment implements VideoFragmentHolderView, View.OnClickListener, SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Scroll offset for the tip log. addTips scrolls to the current value before adding 50 to it,
     * and removeTips resets it to 0.
     */
    private int sv_y = 0;

    /**
     * True from speedChangeStop until the first speed reply is handled in onGetMessage, or until
     * abClick or baClick clears it.
     */
    public boolean isSetSpeed2() {
        return isSetSpeed2;
    }

    /**
     * Set when a speed reply is handled. It is cleared by a pool thread 600 ms later, by
     * runnableAB and runnableBA, and by abClick and baClick.
     */
    public boolean isSetSpeedStep() {
        return isSetSpeedStep;
    }

    /**
     * In linked mode speed2 is forced to 10400, which is also what speedChange's linked formula
     * gives at 100 %. The wheel speed is then sent from a pool thread after 500 ms, so hdse must
     * already be set by that time.
     */
    public void setLianDong(boolean lianDong) {
        isLianDong = lianDong;
        if (isLianDong) {
            speed2 = 10400;
        }
        // 延时设置速度
        ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Runs off the main thread, so the value sent is speed2 as it stands 500 ms later,
                // not at the time of the call.
                hdse.setSpeedWheel(speed2, 128, 128);
            }
        });
    }

    private boolean isStep2 = false;

    public boolean isStep2() {
        return isStep2;
    }

    public boolean isInPont() {
        return isInPont;
    }

    public int getSpeed2() {
        return speed2;
    }

    /**
     * Linked mode hides the loop switch, skips initSpeed, uses the smaller speed factors and
     * forwards state over EventBus. In the speed reply it also skips setStep.
     */
    private boolean isLianDong = false;

    /**
     * Assigned only through setHDSE. It is read in initView, so it must be set before the view is
     * created.
     */
    private HolderV2 hdse;
    /**
     * AB点Run标志
     */
    private int runFlag2;
    /**
     * Last position reported to a getStatus callback. It is compared with getLocationA and
     * getLocationB to get the distance left.
     */
    private int function2,holderPoint;

    /**
     * Scratch values written by changeTimeTxt for the formatted time.
     */
    private int hour;

    int min;

    int sec;

    /**
     * 24-hour clock prefix put in front of each tip line.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");

    /**
     * Created in onCreateView. It receives every click, switch and seek event from this view.
     */
    private VideoFragmentHolderPresenter presenter;

    @BindView(R.id.img_decrease_speed) ImageView img_decrease_speed;

    @BindView(R.id.speed_persent_txt) TextView speed_persent_txt;

    @BindView(R.id.speed_seek) SeekBar speed_seek;

    @BindView(R.id.img_increase_speed) ImageView img_increase_speed;

    @BindView(R.id.loop_switch) Switch loop_switch;

    @BindView(R.id.left_img) ImageView left_img;

    @BindView(R.id.slideway_point_progress) SlidewayProgessView slideway_point_progress;

    @BindView(R.id.quick_img) ImageView quick_img;

    @BindView(R.id.alert_img) ImageView alert_img;

    @BindView(R.id.right_img) ImageView right_img;

    @BindView(R.id.play_img) ImageView play_img;

    @BindView(R.id.time_txt) TextView time_txt;

    @BindView(R.id.ll_show_tips) LinearLayout ll_show_tips;

    @BindView(R.id.sv_show_tips) ScrollView sv_show_tips;

    @BindView(R.id.loop_tip_txt) TextView loop_tip_txt;

    /**
     * Filled with the timer's elapsed share, from 0 to 100.
     */
    @BindView(R.id.circle_progress) CircleProgress circle_progress;

    /**
     * 速度百分比
     */
    private int speed = 100;
    /**
     * 电机速度
     */
    private int speed2 = 18700;
    /**
     * AB点角度
     */
    private int angle = 0;

    /**
     * Seconds for the current or next leg. It sets the timer length and, times 1000, the delay of
     * each arrival Runnable.
     */
    private double playTime;

    /**
     * Direction of the current leg. True means heading to B: runnableAB, the moveToB tip and
     * progress counting up. False means heading to A. Loop mode flips it at each arrival.
     */
    private boolean clickAB;

    /**
     * 循环播放
     */
    private boolean isLoop;

    /**
     * 是否播放状态
     */
    private boolean isPlay = false;
    /**
     * 是否到达A1B0点
     */
    private boolean isA;
    private HolderUtil holderUtil = new HolderUtil();
    /**
     * Bound to the thread that builds the fragment, so arrival Runnables posted from pool threads
     * still run where views may be touched.
     */
    private Handler handler = new Handler();
    /**
     * 是否停留在AB点
     */
    private boolean isInPont = true;

    /**
     * speed2 recorded at pause. Resuming at the same value sets timeChange, which limits how the
     * timer text refreshes.
     */
    private int stopSpeed = 0;
    private boolean timeChange = false;

    /**
     * Placeholder that initTimer replaces once playTime is known.
     */
    private CountDownTimer timer = new CountDownTimer(1000,1000) {
        @Override
        public void onFinish(long millisUntilFinished) {

        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    };
    //任意AB点角度
    private int angle2 = 0;

    /**
     * Posted by startCountDown when heading to B, and runs on arrival at B. It unlocks the speed
     * controls and marks the holder as at a point. Without loop, only the A button stays enabled.
     * With loop, it flips clickAB and chains runnableLoop after another full leg.
     */
    private Runnable runnableAB = new Runnable() {
        @Override
        public void run() {
            isSetSpeedStep = false;
            speed_seek.setEnabled(true);
            img_decrease_speed.setEnabled(true);
            img_increase_speed.setEnabled(true);
            // Full-leg time at the current speed. The loop branch below uses it as the length of
            // the return leg.
            playTime = holderUtil.getSliderwayTimeB(speed2, angle, 128);
            isInPont = true;
            addTips(getResources().getString(R.string.arriveBSmallTip));
            //播放结束
            isA = false;
            if (isLoop) {
                left_img.setEnabled(true);
                right_img.setEnabled(true);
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
            // Drops the wake lock taken in startCountDown.
            releaseWakeLock();
            if (!isLoop) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                // Flipping makes the return leg run toward A. The timer is restarted with the new
                // length, and Thread.sleep(0) only yields.
                clickAB = !clickAB;
                try {
                    Thread.sleep(0);
                    timer.setNewTimer((long) (playTime * 1000));
                    timer.start();
                    addTips(getResources().getString(R.string.moveToA));
                    handler.postDelayed(runnableLoop, (long) (playTime * 1000 + 0));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    };
    /**
     * Fires at each loop arrival. clickAB still names the leg just finished, so true reports
     * arrival at B. If loop is now off, it disables the button for the point reached. Otherwise it
     * asks for the position, times the next leg from there, flips clickAB and reposts itself. The
     * chain runs until removeCallbacks or loop is switched off.
     */
    private Runnable runnableLoop = new Runnable() {
        @Override
        public void run() {
            isInPont = true;
            isA = false;
            left_img.setEnabled(true);
            right_img.setEnabled(true);
            play_img.setEnabled(true);
            play_img.setImageResource(R.mipmap.icon_pause_blue);
            if (clickAB) {
                addTips(getResources().getString(R.string.arriveBSmallTip));
            } else {
                addTips(getResources().getString(R.string.arriveASmallTip));
            }
            right_img.setImageResource(R.mipmap.icon_ab_right_blue);
            left_img.setImageResource(R.mipmap.icon_ba_left_blue);
            if (!isLoop) {
                if (clickAB) {
                    right_img.setImageResource(R.mipmap.icon_ab_right_gray);
                    left_img.setImageResource(R.mipmap.icon_ba_left_blue);
                    isPlay = false;
                    left_img.setEnabled(true);
                    right_img.setEnabled(false);
                    play_img.setEnabled(false);
                } else {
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
                public void callback(int value) {
                    holderPoint = value;
                    //如果是循环播放
                    if (isLoop) {
                        // Arrived at B, so the next leg runs to A over the distance from the
                        // reported position, holderPoint, to A.
                        if (clickAB) {
                            addTips(getResources().getString(R.string.moveToA));
                            playTime = holderUtil.getSliderwayTimeBLoop(speed2, Math.abs(hdse.getLocationA() - holderPoint), 128, holderPoint, hdse.getLocationB());
                        } else {
                            addTips(getResources().getString(R.string.moveToB));
                            playTime = holderUtil.getSliderwayTimeBLoop(speed2, Math.abs(hdse.getLocationB() - holderPoint), 128, holderPoint, hdse.getLocationA());
                        }
                        clickAB = !clickAB;

                        timer.setNewTimer((long) (playTime * 1000));
                        timer.start();
                        play_img.setEnabled(false);
                        // Self-repost keeps the loop going without any click.
                        handler.postDelayed(runnableLoop, (long) (playTime * 1000 + 0));
                    }
                }

                @Override
                public void playingState(int value) {

                }

                @Override
                public void fangxiangStatus(int value) {

                }

                @Override
                public void function(int value) {

                }

                @Override
                public void takeCount(int value) {

                }


            });
            // Released on each loop arrival. Only startCountDown acquires the lock again.
            releaseWakeLock();
        }
    };

    /**
     * Mirror of runnableAB for arrival at A. It sets isA, gray-outs the A button when not looping,
     * and in loop mode chains runnableLoop toward B.
     */
    private Runnable runnableBA = new Runnable() {
        @Override
        public void run() {
            isSetSpeedStep = false;
            playTime = holderUtil.getSliderwayTimeB(speed2, angle, 128);
            speed_seek.setEnabled(true);
            img_decrease_speed.setEnabled(true);
            img_increase_speed.setEnabled(true);
            isInPont = true;
            isA = true;
            addTips(getResources().getString(R.string.arriveASmallTip));
            if (isLoop) {
                left_img.setEnabled(true);
                right_img.setEnabled(true);
                play_img.setEnabled(true);
                isPlay = true;
                play_img.setImageResource(R.mipmap.icon_pause_blue);
                left_img.setImageResource(R.mipmap.icon_ba_left_blue);
            } else {
                left_img.setEnabled(false);
                right_img.setEnabled(true);
                play_img.setEnabled(false);
                isPlay = false;
                play_img.setImageResource(R.mipmap.icon_play_blue);
                left_img.setImageResource(R.mipmap.icon_ba_left_gray);
            }
            right_img.setImageResource(R.mipmap.icon_ab_right_blue);
            releaseWakeLock();
            if (!isLoop) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                clickAB = !clickAB;
                try {
                    Thread.sleep(0);
                    timer.setNewTimer((long) (playTime * 1000));
                    timer.start();
                    addTips(getResources().getString(R.string.moveToB));
                    handler.postDelayed(runnableLoop, (long) (playTime * 1000 + 0));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    };
    /**
     * Posted by quick2AorB2 for arrival at B after a fast move. It unlocks the speed controls and
     * the loop switch and sets the track bar to the B end. In linked mode it leaves the arrival UI
     * to an EventBus message instead of calling quickUIChange.
     */
    private Runnable runnableQuickAB = new Runnable() {
        @Override
        public void run() {
            speed_seek.setEnabled(true);
            img_decrease_speed.setEnabled(true);
            img_increase_speed.setEnabled(true);
            slideway_point_progress.setProgress(100);
            isInPont = true;
            isA = false;

            if (isLoop) {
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
                    // Reuses the current playTime as the loop leg length. The quick move itself
                    // never changes playTime.
                    timerAction();
                    addTips(getResources().getString(R.string.moveToA));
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

            // Shows the normal-speed leg time, not the time of the quick move.
            changeTimeTxt((int) playTime);
            loop_switch.setEnabled(true);
        }
    };
    /**
     * Mirror of runnableQuickAB for arrival at A, with the track bar set to the A end.
     */
    private Runnable runnableQuickBA = new Runnable() {
        @Override
        public void run() {
            speed_seek.setEnabled(true);
            img_decrease_speed.setEnabled(true);
            img_increase_speed.setEnabled(true);
            slideway_point_progress.setProgress(0);
            isInPont = true;
            isA = true;

            if (isLoop) {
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
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Unregisters first, then drops every pending arrival Runnable so none can reach the views
     * after destroy, and frees the wake lock.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        removeCallbacks();
        releaseWakeLock();
    }

    private boolean isSaojing;

    /**
     * Handled on the main thread. This fragment also receives its own EVENT_CLICK_AB and
     * EVENT_CLICK_BA posts from abClick and baClick, and sets clickAB the same way they do.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage message) {
        switch (message.getCode()) {
            case EventBusMessage.EVENT_CLICK_BA:
                clickAB = false;
                left_img.setImageResource(R.mipmap.icon_ba_left_gray);
                left_img.setEnabled(false);
                right_img.setEnabled(true);
                right_img.setImageResource(R.mipmap.icon_ab_right_blue);
                break;
            case EventBusMessage.EVENT_CLICK_AB:
                clickAB = true;
                right_img.setImageResource(R.mipmap.icon_ab_right_gray);
                left_img.setEnabled(true);
                right_img.setEnabled(false);
                left_img.setImageResource(R.mipmap.icon_ba_left_blue);
                break;
            case EventBusMessage.EVENT_HOLDER_RECEIVED_SETSPEED: // the pan head's speed-wheel reply (8107/8108); HDSE posts 30036
            case EventBusMessage.EVENT_HDSE_RECEIVED_SETSPEED:
                // Only the first reply after speedChangeStop acts, because isSetSpeed2 is cleared
                // below. isSetSpeedStep stays true until a pool thread clears it 600 ms later.
                if (isSetSpeed2) {
                    isSetSpeedStep = true;
                    // In mode 0 the rest of the leg is re-timed from the reported position. While
                    // playing it uses getTimeMidway with the old speed, lastSpeed, and unlinked
                    // mode resends the step at the new speed. While paused it uses the plain
                    // remaining-distance time.
                    if (hdse.getMode() == 0) {
                        hdse.getStatus(new GetStatusCallBack() {
                            @Override
                            public void callback(int value) {
                                holderPoint = value;
                            }

                            @Override
                            public void playingState(int value) {
                                runFlag2 = value;
                                if (isPlay) {
                                    if (clickAB) {
                                        if (!isLianDong) {
                                            hdse.setStep(1, 1, hdse.getLocationA(), hdse.getLocationB(), speed2, 128, 70, 128);
                                        }
                                        playTime = holderUtil.getTimeMidway(speed2, angle, 128, Math.abs(hdse.getLocationB() - holderPoint), lastSpeed);
                                    } else {
                                        if (!isLianDong) {
                                            hdse.setStep(1, 1, hdse.getLocationB(), hdse.getLocationA(), speed2, 128, 70, 128);
                                        }
                                        playTime = holderUtil.getTimeMidway(speed2, angle, 128, Math.abs(hdse.getLocationA() - holderPoint), lastSpeed);
                                    }

                                } else {
                                    if (clickAB) {
                                        playTime = holderUtil.getSliderwayTimeB(speed2, Math.abs(hdse.getLocationB() - holderPoint), 128);
                                    } else {
                                        playTime = holderUtil.getSliderwayTimeB(speed2, Math.abs(hdse.getLocationA() - holderPoint), 128);
                                    }
                                }

                                // Keeps the speed just applied, so the next reply measures the
                                // change from here.
                                lastSpeed = speed2;
                            }

                            @Override
                            public void fangxiangStatus(int value) {

                            }

                            @Override
                            public void function(int value) {
                                // Restarts the countdown with the new playTime only when the
                                // device reports running and function2 is not 1.
                                function2 = value;
                                if (runFlag2 != 0 &&  function2!= 1){
                                    Log.e("VideoFragmentHDSE","runFlag2===" + runFlag2 + ",function2===" + (function2 != 1) + "，function2===" + function2);
                                    startCountDown();
                                }
                            }

                            @Override
                            public void takeCount(int value) {

                            }

                        });
                    }
                    isSetSpeed2 = false;
                    ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(600);
                                isSetSpeedStep = false;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                break;
            // Adopts the linked fragment's motor speed, refreshes the shown time, and sends it to
            // the device from a pool thread after 200 ms.
            case EventBusMessage.EVENT_HOLDER_SPEED_CHANGE:
                speed2 = (int) message.getValue();
                playTime = holderUtil.getSliderwayTimeB(speed2, angle, 128);
                changeTimeTxt((int) playTime);
                ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(200);
                            hdse.setSpeedWheel(speed2, 128, 128);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case EventBusMessage.EVENT_VIDEO_LOOP_STOP:
                // Turning the switch off reaches loopChanged through the presenter. This happens
                // only when the state actually changes, because CompoundButton reports a check
                // change only then.
                loop_switch.setChecked(false);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before EventBus registration and initView, because both handlers and
        // setup touch the bound views.
        View view = inflater.inflate(R.layout.fragment_video_holder, null);
        ButterKnife.bind(this, view);
        EventBus.getDefault().register(this);
        presenter = new VideoFragmentHolderPresenter();
        presenter.attachView(this);

        initView();
        return view;
    }

    /**
     * Play and B start disabled. playTime is first set from the full A-to-B distance, and
     * initTimer runs last so the timer is built with that length.
     */
    private void initView() {
        loop_switch.setOnCheckedChangeListener(this);
        speed_seek.setOnSeekBarChangeListener(this);
        img_decrease_speed.setOnClickListener(this);
        img_increase_speed.setOnClickListener(this);
        left_img.setOnClickListener(this);
        right_img.setOnClickListener(this);
        play_img.setOnClickListener(this);
        alert_img.setOnClickListener(this);
        play_img.setEnabled(false);
        right_img.setEnabled(false);
        quick_img.setOnClickListener(this);
        changeTime();
        playTime = holderUtil.getSliderwayTimeB(speed2, Math.abs(hdse.getLocationB() - hdse.getLocationA()), 128);
        slideway_point_progress.setAPoint(0);
        slideway_point_progress.setBPoint(100);
        if (isLianDong) {
            loop_switch.setVisibility(View.GONE);
            loop_tip_txt.setVisibility(View.GONE);
        }
        if (!isLianDong) {
            initSpeed();
        }
        initTimer();
    }

    private void initTimer() {
        // The int cast applies to playTime before the multiply, so 12.7 s gives a 12000 ms timer.
        // Ticks come every 50 ms.
        timer = new CountDownTimer((int) playTime * 1000, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                // value is the remaining time in ms. After a resume at the same speed
                // (timeChange), the text is refreshed only once value drops below getshenYuTime.
                double value = timer.getmMillisInFuture() - timer.getmMillisFinished();
                if (!timeChange) {
                    changeTimeTxt((int) ((timer.getmMillisInFuture() - timer.getmMillisFinished()) / 1000));
                } else {
                    if (value < timer.getshenYuTime()) {
                        changeTimeTxt((int) ((timer.getmMillisInFuture() - timer.getmMillisFinished()) / 1000));
                    }
                }
                long allTime = (int) timer.getmMillisInFuture();
                long nowTime = timer.getmMillisFinished();
                // Example: 5000 of 20000 ms done gives 0.25, so the circle shows 25. The track
                // shows 25 heading to B, or 75 heading to A.
                float time = ((float) nowTime / allTime);
                circle_progress.setProgressValue(time * 100);
                if (clickAB) {
                    slideway_point_progress.setProgress(time * 100);
                } else {
                    slideway_point_progress.setProgress((1 - time) * 100);
                }
            }

            @Override
            public void onFinish(long millisUntilFinished) {
                // Snaps both bars to the end reached and shows 00:00:00.
                timeChange = false;
                circle_progress.setProgressValue(100);
                if (clickAB) {
                    slideway_point_progress.setProgress(100);
                } else {
                    slideway_point_progress.setProgress(0);
                }
                changeTimeTxt(0);
            }
        };
    }

    /**
     * Inverts speedChange's three segments to turn the best motor speed back into a percent. For
     * example, 18700 gives 18513 / 462.825 + 60 = 100, and 187 gives 50. A speed2 of exactly 650
     * matches no branch, so speed is left as it was.
     */
    public void initSpeed() {
        int maxSpeed = 18700;
        speed2 = (int) holderUtil.getSliderwayBestSpeed(maxSpeed, angle, 128);
        int speed3 = 0;
        if (speed2 < 187) {
            speed3 = speed2 - 70;
            speed = (int) (speed3 / 2.34);
        } else if (speed2 < 650) {
            speed3 = speed2 - 187;
            speed = (int) ((float) speed3 / 46.2825 + 50);
        } else if (speed2 > 650) {
            speed3 = speed2 - 187;
            speed = (int) ((float) speed3 / 462.825 + 60);
        }
        // The seek bar is offset by 5 from the percent, matching speedChange's progress - 5.
        speed_seek.setProgress(speed + 5);
        speed_persent_txt.setText(speed + "%");
    }

    /**
     * 添加提示
     *
     * @param info 提示内容
     */
    private void addTips(String info) {

        // Each tip is a new line view with the current time in front of it. Scrolling happens
        // before sv_y grows, so it uses the offset from the previous call.
        TextView textView = new TextView(getContext());
        textView.setTextSize(12);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.LEFT);
        textView.setText(getTime() + "  " + info);
        Log.e("VideoFragmentHolder", "" + getTime());
        ll_show_tips.addView(textView);
        sv_show_tips.scrollTo(0, sv_y);
        sv_y += 50;
    }

    /**
     * 获取时间字符串并返回
     *
     * @return 现在的时间
     */
    private String getTime() {

        Date date = new Date();
        return dateFormat.format(date);
    }

    public void removeTips() {
        // Resetting sv_y together with clearing the views starts the next tip's scroll at 0 again.
        sv_y = 0;
        ll_show_tips.removeAllViews();
    }


    public void hdseStartWork() {
        // The second argument is 1 for the A-to-B direction and 0 for B-to-A. The other arguments
        // are fixed.
        if (clickAB) {
            hdse.startWork(2, 1, 1, 1);
        } else {
            hdse.startWork(2, 0, 1, 1);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click goes through the presenter, which calls back into the view methods here.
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
        presenter.onStopTrackingTouch(seekBar);
    }

    @Override
    public void startRequest(String msg) {

    }

    @Override
    public void stopRequest() {

    }

    /**
     * When true, timerAction keeps the timer length already set and timerCancel does nothing.
     * playClick and speedChangeStop set it, and abClick and baClick clear it.
     */
    private boolean timerHeld = false;

    public boolean isTimerA() {
        return timerHeld;
    }

    @Override
    public void speedChange(int progress) {
        // Progress is clamped to 6 to 105, so speed is 1 to 100. The bar itself is also pushed
        // back into that range.
        if (progress < 6) {
            speed_seek.setProgress(6);
            speed = 1;
        } else if (progress > 105) {
            speed_seek.setProgress(105);
            speed = 100;
        } else {
            speed = progress - 5;
        }
        speed_persent_txt.setText(speed + "%");
        // Up to 50 %, speed * 2.34 + 70, so 50 gives 187. From 51 to 60 %, 187 plus 46.2825 per
        // step (25.5325 linked). Above 60 %, 462.825 per step (255.325 linked), so 100 gives
        // 18700, or 10400 when linked. The cast covers only the product.
        if (speed <= 50) {
            speed2 = (int) (speed * 2.34) + 70;
        } else if (speed > 50 && speed <= 60) {
            if (isLianDong) {
                speed2 = (int) ((speed - 50) * 25.5325) + 187;
            } else {
                speed2 = (int) ((speed - 50) * 46.2825) + 187;
            }
        } else {
            if (isLianDong) {
                speed2 = (int) ((speed - 60) * 255.325) + 187;
            } else {
                speed2 = (int) ((speed - 60) * 462.825) + 187;
            }
        }
        Log.e("VideoFragmentHolder", "---speed2---" + speed2);

        // While playing, the shown time is left to the timer and the later speed reply.
        if (!isPlay) {
            changeTime();
        }
    }

    @Override
    public void speedChangeStop() {
        // Marks a pending speed change. timerHeld keeps the countdown, isSetSpeed hides the tips,
        // and isSetSpeed2 lets the next speed reply (1013) re-time the run. Linked mode forwards the new speed
        // as 30012.
        timerHeld = true;
        isSetSpeed = true;
        isSetSpeed2 = true;
        // Sends the new speed at once. The reply handled in onGetMessage then re-times the rest of
        // the leg.
        hdse.setSpeedWheel(speed2, 128, 128);
        if (isLianDong) {
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_VIDEO_SPEED, speed2));
        }
    }

    /**
     * Motor speed at the last countdown start or speed reply. getTimeMidway receives it as the old
     * speed.
     */
    private int lastSpeed;

    private void changeTime() {
        // Full-leg time over angle, not the distance still left.
        playTime = holderUtil.getSliderwayTimeB(speed2, angle, 128);
        changeTimeTxt((int) playTime);
    }

    @Override
    public void loopChanged(boolean isLoop) {
        // Linked mode forwards the switch state before applying it here.
        if (isLianDong) {
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SET_LOOP, isLoop));
        }
        if (isLoop) {
            hdse.setLoop(0xFFFE);
            this.isLoop = true;
            addTips(getResources().getString(R.string.cycle_tips));
            // The screen is kept on for the whole time loop mode is on.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            hdse.setLoop(0x0001);
            this.isLoop = false;
            addTips(getResources().getString(R.string.cycle_close_a_tips));

            // With loop off, only the button for the way back from the current direction stays
            // enabled.
            if (clickAB) {
                right_img.setEnabled(false);
                left_img.setEnabled(true);
            } else {
                right_img.setEnabled(true);
                left_img.setEnabled(false);
            }
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * A点操作的
     */
    @Override
    public void abClick() {
        // Clears timerHeld and all pending-speed flags so the new run gets a fresh timer and tips.
        // Then it sets the A-to-B direction and UI and posts EVENT_CLICK_AB for the linked
        // fragment.
        timerHeld = false;
        quick2AorB = false;
        isSetSpeedStep = false;
        isSetSpeed = false;
        isSetSpeed2 = false;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        play_img.setEnabled(true);
        isInPont = false;
        right_img.setEnabled(false);
        isStep2 = false;
        clickAB = true;
        changeTime();
        isA = false;
        isPlay = true;
        isSetSpeed = false;
        play_img.setImageResource(R.mipmap.icon_pause_blue);
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_AB, isPlay));
        right_img.setImageResource(R.mipmap.icon_ab_right_blue);
        left_img.setImageResource(R.mipmap.icon_ba_left_blue);

        hdse.getStatus(new GetStatusCallBack() {
            @Override
            public void callback(int value) {
                holderPoint = value;
            }

            @Override
            public void playingState(int value) {
                runFlag2 = value;
                // Only a stopped holder sitting exactly on A gets the step at once. Any other
                // position or running state is paused first.
                if (value == 0 && holderPoint == hdse.getLocationA()) {
                    playTime = holderUtil.getSliderwayTimeB(speed2, Math.abs(hdse.getLocationB() - holderPoint), 128);
                    hdse.setStep(1, 1, hdse.getLocationA(), hdse.getLocationB(), speed2, 128, 70, 128);
                } else {
                    timerCancel();
                    hdse.pause(new PauseCallBack() {
                        @Override
                        public void callback() {
                            if (isLoop) {
                                // In loop mode the time left on the timer, converted from ms to
                                // seconds, becomes the leg time. Otherwise the time is taken from
                                // the distance still left to B.
                                playTime = timer.getNowTime() / 1000.0;
                            } else {
                                playTime = holderUtil.getSliderwayTimeB(speed2, Math.abs(hdse.getLocationB() - holderPoint), 128);
                            }
                            hdse.setStep(1, 1, hdse.getLocationA(), hdse.getLocationB(), speed2, 128, 70, 128);
                        }
                    });
                }
            }

            @Override
            public void fangxiangStatus(int value) {

            }

            @Override
            public void function(int value) {
                function2 = value;
            }

            @Override
            public void takeCount(int value) {

            }
        });

    }

    /**
     * 运转到A/B点时调用
     */
    public void loopArriveAorB(boolean isAPoint) {


        if (isLoop) {
            if (!clickAB) {
                abClick();
            } else {
                baClick();
            }
        }
    }

    /**
     * 移除所有延时任务
     */
    public void removeCallbacks() {
        // Called before each new schedule, so a new arrival replaces any pending one. It also
        // drops the wake lock.
        handler.removeCallbacks(runnableBA);
        handler.removeCallbacks(runnableAB);
        handler.removeCallbacks(runnableLoop);
        handler.removeCallbacks(runnableQuickAB);
        handler.removeCallbacks(runnableQuickBA);
        releaseWakeLock();
    }

    /**
     * 开始倒计时
     */
    public void startCountDown() {
        // Sets the timer to playTime and records lastSpeed. During a quick move it only does that,
        // with no arrival post and no timer start.
        timer.setTimer((long) (playTime * 1000));
        Log.e("VideoFragmentHDSE","--startCountDown--playTime--" + playTime);
        lastSpeed = speed2;
        if (!quick2AorB) {
            removeCallbacks();
            acquireWakeLock();
            if (clickAB) {
                // isSetSpeed hides the tip when this call only re-times a leg after a speed
                // change.
                if (!isSetSpeed) {
                    addTips(getResources().getString(R.string.moveToB));
                }
                // The delay keeps the fractional part of playTime, so 12.7 s is posted as
                // 12700 ms.
                handler.postDelayed(runnableAB, (long) (playTime * 1000));
            } else {
                if (!isSetSpeed) {
                    addTips(getResources().getString(R.string.moveToA));
                }
                handler.postDelayed(runnableBA, (long) (playTime * 1000));
            }
            timerAction();
        }
    }

    private void timerAction() {
        // When timerHeld is set, start runs with the length from the earlier setTimer call instead
        // of a new one.
        if (!timerHeld) {
            timer.setNewTimer((long) (playTime * 1000));
        }
        timer.start();
    }

    /**
     * 取消倒计时
     */

    public void timerCancel() {
        // Does nothing while timerHeld is set. Otherwise it stops the timer and empties the
        // circle.
        if (!timerHeld) {
            if (timer != null) {
                timer.cancel();
            }
            circle_progress.setProgressValue(0);
        }

    }

    public boolean isLoop() {
        return isLoop;
    }

    /**
     * B点操作的
     */
    @Override
    public void baClick() {
        // Mirror of abClick for the B-to-A direction.
        isSetSpeedStep = false;
        isSetSpeed = false;
        isSetSpeed2 = false;
        timerHeld = false;
        quick2AorB = false;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        isSetSpeed = false;
        play_img.setEnabled(true);
        isInPont = false;
        left_img.setEnabled(false);
        isStep2 = false;
        // Posted before isPlay is set below, so the message carries the play state from before
        // this click.
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_BA, isPlay));
        right_img.setImageResource(R.mipmap.icon_ab_right_blue);
        left_img.setImageResource(R.mipmap.icon_ba_left_blue);
        isA = true;
        isPlay = true;
        play_img.setImageResource(R.mipmap.icon_pause_blue);
        clickAB = false;
        hdse.getStatus(new GetStatusCallBack() {
            @Override
            public void callback(int value) {
                holderPoint = value;
            }

            @Override
            public void playingState(int value) {
                runFlag2 = value;
                Log.e("VideoFragmentHolder", "runFlag===" + value);
                // Only a stopped holder sitting exactly on B gets the step at once. Anything else
                // is paused first, then re-timed.
                if (value == 0 && holderPoint == hdse.getLocationB()) {
                    Log.e("VideoFragmentHolder", "baClick2===1");
                    playTime = holderUtil.getSliderwayTimeB(speed2, Math.abs(hdse.getLocationA() - holderPoint), 128);
                    hdse.setStep(1, 1, hdse.getLocationB(), hdse.getLocationA(), speed2, 128, 70, 128);
                } else {
                    Log.e("VideoFragmentHolder", "baClick2===2");
                    timerCancel();
                    hdse.pause(new PauseCallBack() {
                        @Override
                        public void callback() {
                            if (isLoop) {
                                playTime = timer.getNowTime() / 1000.0;
                            } else {
                                playTime = holderUtil.getSliderwayTimeB(speed2, Math.abs(hdse.getLocationA() - holderPoint), 128);
                            }
                            hdse.setStep(1, 1, hdse.getLocationB(), hdse.getLocationA(), speed2, 128, 70, 128);
                        }
                    });
                }
            }

            @Override
            public void fangxiangStatus(int value) {

            }

            @Override
            public void function(int value) {
                function2 = value;
            }

            @Override
            public void takeCount(int value) {

            }
        });

    }

    /**
     * 播放按钮
     */
    @Override
    public void playClick() {
        // Keeps the timer's current length across pause and resume.
        timerHeld = true;
        isPlay = !isPlay;
        if (isLianDong) {
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_PAUSE, isPlay));
        }
        if (isPlay) {
            // Resuming at the speed used at pause lets onTick keep the earlier remaining time on
            // screen.
            if (stopSpeed == speed2) {
                timeChange = true;
            }
            play_img.setImageResource(R.mipmap.icon_pause_blue);

            hdse.getStatus(new GetStatusCallBack() {
                @Override
                public void callback(int value) {
                    holderPoint = value;
                    // On resume the step is resent in the current direction, with the time taken
                    // from the reported position to the target.
                    if (clickAB) {
                        playTime = holderUtil.getSliderwayTimeB(speed2, Math.abs(hdse.getLocationB() - holderPoint), 128);
                        hdse.setStep(1, 1, hdse.getLocationA(), hdse.getLocationB(), speed2, 128, 70, 128);
                    } else {
                        playTime = holderUtil.getSliderwayTimeB(speed2, Math.abs(hdse.getLocationA() - holderPoint), 128);
                        hdse.setStep(1, 1, hdse.getLocationB(), hdse.getLocationA(), speed2, 128, 70, 128);
                    }
                    addTips(getResources().getString(R.string.continueTip));
                }

                @Override
                public void playingState(int value) {
                }

                @Override
                public void fangxiangStatus(int value) {

                }

                @Override
                public void function(int value) {
                    function2 = value;
                }

                @Override
                public void takeCount(int value) {

                }
            });
        } else {
            // Pausing stops the timer and drops the pending arrival, so the leg is rescheduled
            // only after resume re-times it.
            stopSpeed = speed2;
            timer.stop();
            removeCallbacks();
            addTips(getResources().getString(R.string.pauseTip));
            play_img.setImageResource(R.mipmap.icon_play_blue);
            hdse.pause();
        }

    }

    /**
     * 速度+
     */
    @Override
    public void speedIncrease() {

        // Example: speed 100 gives progress 106, which is capped to 105. The change is then
        // committed with speedChangeStop.
        speed_seek.setProgress(speed + 1 + 5 < 105 ? speed + 1 + 5 : 105);
        speedChangeStop();
    }

    /**
     * 速度-
     */
    @Override
    public void speedDecrease() {

        // Example: speed 1 gives progress 5, which is raised to 6.
        speed_seek.setProgress(speed - 1 + 5 > 6 ? speed - 1 + 5 : 6);
        speedChangeStop();
    }

    /**
     * 警告
     */
    @Override
    public void alertClick() {
        DialogUtil.alertTotalTimeDialog(getContext(), getString(R.string.dialog_alert_totaltime)).show();
    }

    /**
     * While true, startCountDown neither posts an arrival nor starts the timer.
     */
    private boolean quick2AorB;//判断是否是播放中快速定位AB点

    @Override
    public void quick2AorB() {
        DialogUtil.alertVideoQuick(getContext(), new DialogUtil.AlertDialogListener() {
            @Override
            public void onMoveA() {
                // The second argument is true for moves chosen in this dialog.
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
     * Locks every control, cancels pending arrivals and the timer, then sends the device commands
     * from a pool thread with 200 ms gaps between them. isSendDate is not read.
     */
    public void quick2AorB2(boolean isA, boolean isSendDate) {
        changeTimeTxt(0);
        slideway_point_progress.setProgress(0);
        loop_switch.setEnabled(false);
        speed_seek.setEnabled(false);
        img_decrease_speed.setEnabled(false);
        img_increase_speed.setEnabled(false);
        left_img.setEnabled(false);
        right_img.setEnabled(false);
        play_img.setEnabled(false);
        quick2AorB = true;
        removeCallbacks();
        timerCancel();
        if (isA) {
            addTips(getResources().getString(R.string.moveToA));
        } else {
            addTips(getResources().getString(R.string.moveToB));
        }
        if (isLianDong) {
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDERSLIDERWAY_STOP_CLICK, isA));
        }
        ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Turns loop mode off first. The message is delivered on the main thread,
                    // where it unchecks the switch.
                    if (isLoop) {
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_VIDEO_LOOP_STOP));
                    }

                    Thread.sleep(200);
                    hdse.pause();
                    Thread.sleep(200);
                    hdse.getStatus();
                    Thread.sleep(200);
                    Log.e("VideoFragmentHDSE","isToA==" + isA + ",A点==" + hdse.getLocationA() + "B点==" + hdse.getLocationB() + ",当前点==" + hdse.getLocation());
                    if (isA) {
                        // The delay is the move time at speed 28000 over the distance left, plus
                        // 600 ms. For example, 3.2 s gives a 3800 ms delay. The post goes to the
                        // main-thread handler even though this code runs on a pool thread.
                        handler.postDelayed(runnableQuickBA, (long) (holderUtil.getSliderwayTimeB(28000, Math.abs(hdse.getLocationA() - hdse.getLocation()), 1000) * 1000 + 600));
                        hdse.setSpeedWheel(28000, 1000, 1000);
                        Thread.sleep(200);
                        // Step 0 is deleted only when the previous direction already pointed at
                        // the target.
                        if (!clickAB) {
                            hdse.deleteStep(0);
                            Thread.sleep(200);
                        }
                        hdse.setStep(1, 1, hdse.getLocationB(), hdse.getLocationA(), 28000, 1000, 70, 1000);
                        // The direction is set after the step, so the quick arrival and later legs
                        // read it as heading to A.
                        clickAB = false;
                    } else {
                        handler.postDelayed(runnableQuickAB, (long) (holderUtil.getSliderwayTimeB(28000,
                                Math.abs(hdse.getLocationB() - hdse.getLocation()), 1000) * 1000 + 600));
                        hdse.setSpeedWheel(28000, 1000, 1000);
                        Thread.sleep(200);
                        if (clickAB) {
                            hdse.deleteStep(0);
                            Thread.sleep(200);
                        }
                        hdse.setStep(1, 1, hdse.getLocationA(), hdse.getLocationB(), 28000, 1000, 70, 1000);
                        clickAB = true;
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setIsSaojing(boolean isSaojing) {
        this.isSaojing = isSaojing;
    }

    /**
     * Must be called before onCreateView, because initView reads both stored locations.
     */
    public void setHDSE(HolderV2 HDSE) {
        this.hdse = HDSE;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public void setAngle2(int angle2) {
        this.angle2 = angle2;
    }

    public boolean isClickAB() {
        return clickAB;
    }

    public boolean isPlay() {
        return isPlay;
    }

    /**
     * Enables both direction buttons and shows play while marking the run as stopped.
     */
    public void stopOver() {
        left_img.setEnabled(true);
        right_img.setEnabled(true);
        left_img.setImageResource(R.mipmap.icon_ba_left_blue);
        right_img.setImageResource(R.mipmap.icon_ab_right_blue);
        isPlay = false;
        play_img.setImageResource(R.mipmap.icon_play_blue);
    }

    /**
     * At most one lock is held. Acquire creates it only when this is null, and release sets it
     * back to null, so repeated calls stay paired. A partial lock keeps the CPU running while the
     * screen may sleep.
     */
    PowerManager.WakeLock wakeLock = null;

    private void acquireWakeLock() {
        if (null == wakeLock) {
            PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "PostLocationService");
            if (null != wakeLock) {
                wakeLock.acquire();
            }

        }

    }

    // Release the WakeLock
    private void releaseWakeLock() {
        if (null != wakeLock) {
            wakeLock.release();
            wakeLock = null;
        }

    }

    /**
     * Seconds of the current or next leg.
     */
    public double getPlayTime() {
        return playTime;
    }

    /**
     * play状态改变UI
     */
    public void quickUIChange() {
        // clickAB names the point just reached. That point's button is grayed and disabled, and
        // play is disabled until a direction is chosen.
        if (clickAB) {
            addTips(getResources().getString(R.string.arriveBSmallTip));
            //播放结束
            left_img.setImageResource(R.mipmap.icon_ba_left_blue);
            right_img.setImageResource(R.mipmap.icon_ab_right_gray);
            left_img.setEnabled(true);
            right_img.setEnabled(false);
        } else {
            addTips(getResources().getString(R.string.arriveASmallTip));
            //播放结束
            left_img.setImageResource(R.mipmap.icon_ba_left_gray);
            right_img.setImageResource(R.mipmap.icon_ab_right_blue);
            left_img.setEnabled(false);
            right_img.setEnabled(true);
        }
        play_img.setEnabled(false);
        play_img.setImageResource(R.mipmap.icon_play_blue);
    }

    /**
     * Splits seconds into HH:mm:ss, with hours split off once minutes reach 60. Example:
     * 3725 s gives min 62, then hour 1, min 2, sec 5, shown as 01:02:05.
     */
    private void changeTimeTxt(int time) {
        hour = 0;
        min = time / 60;
        if (min >= 60) {
            hour = min / 60;
            min = min % 60;
        }

        sec = time % 60;
        String timeText = String.format("%02d:%02d:%02d", hour, min, sec);
        // Skips setText when the text has not changed, which is the case for most 50 ms ticks.
        if (!timeText.equals(time_txt.getText())) {
            time_txt.setText(timeText);
        }
    }

    /**
     * isSetSpeed hides the move tips in startCountDown. The other two flags are the pending-speed
     * markers behind the getters above.
     */
    private boolean isSetSpeed, isSetSpeedStep, isSetSpeed2;
}

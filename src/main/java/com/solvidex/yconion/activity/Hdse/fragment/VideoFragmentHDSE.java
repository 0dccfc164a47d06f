/*
 * Drives a slide-rail device between two stored points, A and B, from one screen: it picks the
 * direction, sets the speed from a percentage slider, pauses and resumes, loops back and forth,
 * and makes quick full-speed moves. Button, switch and seek-bar events go to a presenter, which
 * calls back into the view methods here. Those methods send commands through the shared HDSE
 * object, often after querying its status and acting in the returned callbacks. Travel time comes
 * from speed and distance and drives two things: a countdown timer that paints the time text and
 * progress views, and a handler that posts an arrival runnable when that time runs out. Direction,
 * loop, play and speed fields are shared by handler runnables, device callbacks and pool threads,
 * and setHDSE must be called before the view is created.
 */
package com.solvidex.yconion.activity.Hdse.fragment;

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

public class VideoFragmentHDSE extends BaseFragment implements VideoFragmentHolderView, View.OnClickListener, SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {

    /**
     * True while back-and-forth looping is on. It decides whether an arrival runnable ends the run
     * or starts the next leg.
     */
    private boolean isLoop;
    /**
     * Current or last travel direction: true means toward B, false means toward A. The timer's
     * progress, the arrival runnables and the distance used for the next leg all read it.
     */
    private boolean clickAB;

    private VideoFragmentHolderPresenter presenter;
    /**
     * Scroll offset for the tips log. addTips scrolls to it and then adds 50, so the first tip
     * scrolls to 0 and the second to 50. removeTips resets it to 0.
     */
    private int sv_y = 0;
    /**
     * Time stamp placed before each tip, on a 24-hour clock, such as 14:05:09.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");

    @BindView(R.id.speed_seek)
    SeekBar speed_seek;
    @BindView(R.id.img_decrease_speed)
    ImageView img_decrease_speed;
    @BindView(R.id.img_increase_speed)
    ImageView img_increase_speed;
    @BindView(R.id.loop_switch)
    Switch loop_switch;
    @BindView(R.id.loop_tip_txt)
    TextView loop_tip_txt;
    @BindView(R.id.quick_img)
    ImageView quick_img;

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
    @BindView(R.id.speed_persent_txt)
    TextView speed_persent_txt;
    @BindView(R.id.time_txt)
    TextView time_txt;
    @BindView(R.id.txt_speed)
    TextView txt_speed;
    @BindView(R.id.circle_progress)
    CircleProgress circle_progress;

    @BindView(R.id.slideway_point_progress)
    SlidewayProgessView slideway_point_progress;

    private int speed2 = 65000;/// 当前速度
    private int speed3 = 65000;/// 用于横移中的速度  一般使用此速度调用set step
    /**
     * Set from outside. changeTime and the normal arrival runnables pass it to getSliderwayTimeB
     * in the distance position.
     */
    private int angle = 0;
    private boolean isPlay = false;
    private boolean isA;
    private HolderUtil holderUtil = new HolderUtil();
    /**
     * Built with the fragment, so the runnables posted to it run on the looper of the thread that
     * created the fragment, including those posted from pool threads.
     */
    private Handler handler = new Handler();
    /**
     * True when the rail stands at an end point. Each arrival runnable sets it, and abClick and
     * baClick clear it when a move starts.
     */
    private boolean isInPont = true;
    private HDSE hdse;
    private boolean isLianDong;
    /**
     * speed2 as it was at the last pause. playClick compares it on resume to decide on timeChange.
     */
    private int stopSpeed = 0;
    /**
     * While set, the timer rewrites the time text only once the remaining time drops below the
     * timer's getshenYuTime value. onFinish clears it.
     */
    private boolean timeChange = false;
    /**
     * Sent with every speed command and used in every time calculation. initView multiplies it by
     * 4 for YCHD. Quick moves reset it to 512 for YCHD or YDC and to 128 otherwise.
     */
    private int speedUnit = 128;
    /**
     * Speed range used by getSpeed. initView picks it per device type; minV is 70 for all types.
     */
    private double maxV;
    private double minV;
    private double x;
    private boolean isSaojing;
    private int angle2 = 0;

    /**
     * Seconds of travel for the current leg. It sizes both the timer and the delay of the arrival
     * runnable, so both must be derived from the same value.
     */
    private double playTime;
    /**
     * Set when the user finishes a speed change. EVENT_HDSE_RECEIVED_SETSPEED acts only while it
     * is set. A pool thread clears it 600 ms after that event, and startCountDown clears it as
     * well.
     */
    private boolean isSetSpeed2;
    private boolean isSetSpeedStep;
    private boolean isStep2;
    /**
     * Last position reported by getStatus. Distances to A or B are measured from it.
     */
    private int holderPoint;
    /**
     * True during a quick move. startCountDown then posts no normal arrival runnable, because
     * quick2AorB2 has already posted its own.
     */
    private boolean quick2AorB;
    private int function2;
    /**
     * Speed at the previous countdown start. It is passed to getTimeMidway together with the new
     * speed2.
     */
    private int lastSpeed;
    /**
     * Last playing state from getStatus. abClick and baClick treat 0 as stopped.
     */
    private int runFlag2;
    private boolean isSpeedChange;

    public boolean isSetSpeed2() {
        return isSetSpeed2;
    }

    public boolean isSetSpeedStep() {
        return isSetSpeedStep;
    }

    /**
     * In linked mode the speed starts at 10400 instead of the slider value. A pool thread sends
     * the speed 500 ms later, unless the activity was started with the memory extra set to true,
     * in which case nothing is sent. The thread reads hdse, so setHDSE must come first.
     */
    public void setLianDong(boolean b) {
        isLianDong = b;
        if (isLianDong) {
            speed2 = 10_400;
        }
        ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!getActivity().getIntent().getBooleanExtra("memory", false)) {
                    hdse.setSpeedWheel(speed2, speedUnit, speedUnit);
                }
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

    public boolean isTimerA() {
        return timerManual;
    }

    /**
     * Set by playClick and by a user speed change. While it is true, timerAction keeps the timer's
     * existing duration instead of calling setNewTimer, and timerCancel does nothing. abClick and
     * baClick clear it.
     */
    private boolean timerManual;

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
        super.onDestroy();
        removeCallbacks();
        timer.cancel();
        EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.MAIN delivers these events on the main thread, so views are touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage message) {
        switch (message.getCode()) {
            // Mirrors a direction chosen elsewhere: toward B, so only the B-to-A button stays
            // enabled. The BA case is its mirror image.
            case EventBusMessage.EVENT_CLICK_AB:
                clickAB = true;
                right_img.setImageResource(R.mipmap.icon_ab_right_gray);
                left_img.setEnabled(true);
                right_img.setEnabled(false);
                left_img.setImageResource(R.mipmap.icon_ba_left_blue);
                break;
            case EventBusMessage.EVENT_CLICK_BA:
                clickAB = false;
                left_img.setImageResource(R.mipmap.icon_ba_left_gray);
                left_img.setEnabled(false);
                right_img.setEnabled(true);
                right_img.setImageResource(R.mipmap.icon_ab_right_blue);
                break;
            case EventBusMessage.EVENT_CLICK_MEMORY_AB:
                // Acts only in mode 0. A loop value other than 1 counts as looping here, which
                // matches loopChanged sending 1 for off. The time uses the device's own speed and
                // the distance from its current location to B, and the countdown starts at once.
                if (hdse.getMode() == 0) {
                    if (hdse.getLoop() != 1) {
                        isLoop = true;
                        loop_switch.setChecked(true);
                    } else {
                        isLoop = false;
                    }
                    Log.e("VideoFragmentHDSE", "isLoop == " + isLoop);
                    clickAB = true;
                    right_img.setImageResource(R.mipmap.icon_ab_right_gray);
                    left_img.setEnabled(true);
                    right_img.setEnabled(false);
                    left_img.setImageResource(R.mipmap.icon_ba_left_blue);
                    playTime = holderUtil.getSliderwayTimeB(Math.abs(hdse.getSpeed()), Math.abs(hdse.getLocationB() - hdse.getLocation()), speedUnit);
                    startCountDown();
                }
                break;
            case EventBusMessage.EVENT_CLICK_MEMORY_BA:
                // Same as the AB memory case, but toward A: the distance runs from the current
                // location to A and clickAB is false.
                if (hdse.getMode() == 0) {
                    if (hdse.getLoop() != 1) {
                        isLoop = true;
                        loop_switch.setChecked(true);
                    } else {
                        isLoop = false;
                    }
                    Log.e("VideoFragmentHDSE", "isLoop == " + isLoop);
                    clickAB = false;
                    left_img.setImageResource(R.mipmap.icon_ba_left_gray);
                    left_img.setEnabled(false);
                    right_img.setEnabled(true);
                    right_img.setImageResource(R.mipmap.icon_ab_right_blue);
                    playTime = holderUtil.getSliderwayTimeB(Math.abs(hdse.getSpeed()), Math.abs(hdse.getLocationA() - hdse.getLocation()), speedUnit);
                    startCountDown();
                }
                break;
            case EventBusMessage.EVENT_VIDEO_LOOP_STOP:
                loop_switch.setChecked(false);
                break;
            case EventBusMessage.EVENT_HOLDER_SPEED_CHANGE:
                // Takes a speed posted by another page and sends it to the device from a pool
                // thread after 200 ms. The seek-bar update goes through showSpeedPercent so the
                // following speedChangeStop does not send it again.
                speed2 = (int) message.getValue();
                ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(200);
                            hdse.setSpeedWheel(speed2, speedUnit, speedUnit);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
                showSpeedPercent(speed2);
                break;
            case EventBusMessage.EVENT_HDSE_RECEIVED_SETSPEED:
                // Acts only after a user speed change. isSetSpeedStep stays raised for about 600
                // ms. In mode 0 the status reply recomputes the remaining time at the new speed.
                if (isSetSpeed2) {
                    isSetSpeedStep = true;
                    if (hdse.getMode() == 0) {
                        hdse.getStatus(new GetStatusCallBack() {
                            @Override
                            public void callback(int point) {
                                holderPoint = point;
                            }

                            @Override
                            public void function(int function) {
                                function2 = function;
                                // The countdown restarts only when the last stored playing state
                                // is nonzero and the function value is not 1. runFlag2 holds
                                // whatever playingState last stored.
                                boolean stepFlag = function2 != 1;
                                if (runFlag2 != 0 && function2 != 1) {
                                    Log.e("VideoFragmentHDSE", "runFlag2===" + runFlag2 + ",function2===" + stepFlag
                                            + "，function2===" + function2);
                                    startCountDown();
                                }
                            }

                            @Override
                            public void takeCount(int count) {

                            }

                            @Override
                            public void playingState(int state) {
                                // While playing, the step is resent at the new speed unless
                                // linked, and the time comes from getTimeMidway with the old and
                                // new speeds. While paused, only getSliderwayTimeB on the
                                // remaining distance is used. Either way the distance runs from
                                // holderPoint to the target of clickAB: with B at 5000 and the
                                // point at 3000, it is 2000.
                                runFlag2 = state;
                                if (isPlay) {
                                    if (clickAB) {
                                        if (!isLianDong) {
                                            hdse.setStep(1, 1, hdse.getLocationA(),
                                                    hdse.getLocationB(), speed2, speedUnit, 70, speedUnit);
                                        }
                                        playTime = holderUtil.getTimeMidway(speed2, angle, speedUnit, Math.abs(hdse.getLocationB() - holderPoint), lastSpeed);
                                    } else {
                                        if (!isLianDong) {
                                            hdse.setStep(1, 1, hdse.getLocationA(),
                                                    hdse.getLocationB(), speed2, speedUnit, 70, speedUnit);
                                        }
                                        playTime = holderUtil.getTimeMidway(speed2, angle, speedUnit, Math.abs(hdse.getLocationA() - holderPoint), lastSpeed);
                                    }
                                } else {
                                    if (clickAB) {
                                        playTime = holderUtil.getSliderwayTimeB(speed2, Math.abs(hdse.getLocationB() - holderPoint), speedUnit);
                                    } else {
                                        playTime = holderUtil.getSliderwayTimeB(speed2, Math.abs(hdse.getLocationA() - holderPoint), speedUnit);
                                    }
                                }
                                // Stored so the next mid-leg change is measured against this
                                // speed.
                                lastSpeed = speed2;
                            }

                            @Override
                            public void fangxiangStatus(int status) {
                            }
                        });
                    }

                    // Clears both speed flags 600 ms later on a pool thread. Set-speed replies
                    // that arrive after that are ignored.
                    ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(600);
                                isSetSpeedStep = false;
                                isSetSpeed2 = false;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. ButterKnife must bind before initView, which reads the bound
        // views.
        View view = inflater.inflate(R.layout.fragment_video_holder, null);
        ButterKnife.bind(this, view);
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        presenter = new VideoFragmentHolderPresenter();
        presenter.attachView(this);
        // initView reads hdse and isLianDong, so setHDSE, and setLianDong where used, must run
        // before the view is created.
        initView();
        return view;
    }

    private void initView() {
        // Each device type sets its own speed ceiling. All types start at 100%, which getSpeed
        // maps to maxV itself, for example 18700 in the last branch.
        if (hdse.isSE()) {
            maxV = 15455.0;
            minV = 70;
            speed2 = getSpeed(100);
            speed_persent_txt.setText("100%");
        } else if (hdse.isYCHD()) {
            // YCHD uses a unit four times larger: 512 instead of 128.
            speedUnit *= 4;
            maxV = 74800.0;
            minV = 70;
            speed2 = getSpeed(100);
            speed_persent_txt.setText("100%");
        } else if (hdse.isYDC()) {
            maxV = 43000.0;
            minV = 70;
            speed2 = getSpeed(100);
            speed_persent_txt.setText("100%");
        } else {
            maxV = 18700.0;
            minV = 70;
            speed2 = getSpeed(100);
            speed_persent_txt.setText("100%");
        }
        Log.e("testt", "speed==" + speed2);
        // speed3 starts at the top of the range.
        speed3 = (int) maxV;
        loop_switch.setOnCheckedChangeListener(this);
        // This page reads the bar as a 0-100 percentage; the shared layout's bar runs to 105 for
        // the pan head pages.
        speed_seek.setMax(100);
        speed_seek.setOnSeekBarChangeListener(this);
        img_decrease_speed.setOnClickListener(this);
        img_increase_speed.setOnClickListener(this);
        left_img.setOnClickListener(this);
        right_img.setOnClickListener(this);
        play_img.setOnClickListener(this);
        alert_img.setOnClickListener(this);
        // Play and A-to-B stay disabled until a direction is chosen, so only B-to-A can be pressed
        // at first.
        play_img.setEnabled(false);
        right_img.setEnabled(false);
        quick_img.setOnClickListener(this);
        // changeTime fills the time text using angle. The next line then replaces playTime with
        // the full A-to-B time, and the timer below is built from that value.
        changeTime();
        playTime = holderUtil.getSliderwayTimeB(speed2, Math.abs(hdse.getLocationB() - hdse.getLocationA()), speedUnit);
        // The rail view spans 0 at A to 100 at B, and the timer's progress uses this scale.
        slideway_point_progress.setAPoint(0);
        slideway_point_progress.setBPoint(100);
        // Linked mode hides the loop controls. Otherwise the quick-move button is hidden.
        if (isLianDong) {
            loop_switch.setVisibility(View.GONE);
            loop_tip_txt.setVisibility(View.GONE);
        } else {
            quick_img.setVisibility(View.INVISIBLE);
        }
        initTimer();
    }

    int min;
    int hour;
    int sec;

    /**
     * Replaces the placeholder timer with one sized to playTime that ticks every 50 ms. Each tick
     * treats getmMillisInFuture minus getmMillisFinished as the remaining milliseconds.
     */
    private void initTimer() {
        timer = new CountDownTimer(((int) playTime) * 1000, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                min = (int) ((timer.getmMillisInFuture() - timer.getmMillisFinished()) / 1000 / 60);
                sec = (int) ((timer.getmMillisInFuture() - timer.getmMillisFinished()) / 1000 % 60);
                double diff = timer.getmMillisInFuture() - timer.getmMillisFinished();
                if (timeChange) {
                    if (diff < timer.getshenYuTime()) {
                        changeTimeTxt((int) ((timer.getmMillisInFuture() - timer.getmMillisFinished()) / 1000));
                    }
                } else {
                    changeTimeTxt((int) ((timer.getmMillisInFuture() - timer.getmMillisFinished()) / 1000));
                }
                // Fraction done. For example, 3000 of 12000 ms gives 0.25: the circle shows 25,
                // and the rail shows 25 when moving toward B or 75 when moving toward A, since A
                // sits at 0.
                float i = (float) timer.getmMillisFinished() / (int) timer.getmMillisInFuture();
                circle_progress.setProgressValue(i * 100);
                if (clickAB) {
                    slideway_point_progress.setProgress(i * 100);
                } else {
                    slideway_point_progress.setProgress((1 - i) * 100);
                }
            }

            @Override
            public void onFinish(long diff) {
                timeChange = false;
                circle_progress.setProgressValue(100);
                if (clickAB) {
                    slideway_point_progress.setProgress(100);
                } else {
                    slideway_point_progress.setProgress(0);
                }
                time_txt.setText(String.format("%02d:%02d", 0, 0));
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HIDE_PROGRESS_DIALOG));
            }
        };
    }

    /**
     * Placeholder that does nothing, so timer is not null before initView. initTimer replaces it.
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
     * Appends a time-stamped line to the tips log. The scroll uses the offset from before the
     * increment, so each scroll lags one 50-pixel step behind the line count.
     */
    private void addTips(String str) {
        TextView view = new TextView(getContext());
        view.setTextSize(12);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.LEFT);
        view.setText(getTime() + "  " + str);
        Log.e("VideoFragmentHolder", "" + getTime());
        ll_show_tips.addView(view);
        sv_show_tips.scrollTo(0, sv_y);
        sv_y += 50;
    }

    private String getTime() {
        Date date = new Date();
        return dateFormat.format(date);
    }


    public void removeTips() {
        sv_y = 0;
        ll_show_tips.removeAllViews();
    }


    /**
     * 全自动工作一次
     */
    public void hdseStartWork() {
        if (clickAB) {
            hdse.startWork(2, 1, 1, 1);
        } else {
            hdse.startWork(2, 0, 1, 1);
        }
    }

    @Override
    public void onClick(View view) {
        // Every input listener forwards to the presenter, which calls back into the view methods
        // below.
        presenter.clickView(view);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        presenter.onCheckedChanged(compoundButton, b);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean isUser) {
        presenter.onProgressChanged(seekBar, i, isUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        presenter.onStopTrackingTouch(seekBar);
    }

    @Override
    public void speedChange(int percent) {
        speed2 = getSpeed(percent);
        speed_persent_txt.setText(percent + "%");
        Log.e("testt", "speed==" + speed2);
        if (!isPlay) {
            changeTime();
        }
    }

    /**
     * Maps a percentage to a speed on a logarithmic scale between minV and maxV.
     *
     * @param percent
     * @return
     */
    private int getSpeed(int percent) {
        // x is the 99th root of ln(minV)/ln(maxV), so maxV^(x^(100-p)) equals maxV at 100 and
        // about minV at 1. Each step down multiplies the log of the speed by x. With maxV 15455
        // and minV 70, 50% gives roughly 590, and 0% falls slightly below minV.
        x = Math.pow(Math.log(minV) / Math.log(maxV), 0.010101010101010102);
        return (int) (Math.pow(maxV, Math.pow(x, 100 - percent)));
    }

    private void showSpeedPercent(int i) {
        // Marks the seek-bar change as programmatic, so the next speedChangeStop only clears this
        // flag.
        isSpeedChange = true;
        speed_seek.setProgress(i);
    }

    @Override
    public void speedChangeStop() {
        if (isSpeedChange) {
            isSpeedChange = false;
        } else {
            timerManual = true;
            isSetSpeed = true;
            isSetSpeed2 = true;
            Log.e("abc", "speed2==" + speed2 + "a0==" + speedUnit + "boolean==" + isLianDong);
            hdse.setSpeedWheel(speed2, speedUnit, speedUnit);
            if (isLianDong) {
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_VIDEO_SPEED, speed2));
            }
        }
    }

    private void changeTime() {
        // Uses angle as the distance. The result becomes playTime and the time text.
        playTime = holderUtil.getSliderwayTimeB(speed2, angle, speedUnit);
        changeTimeTxt((int) playTime);
    }

    private void changeTimeTxt(int seconds) {
        // Hours are split off from 60 minutes on. 3725 s shows 01:02:05 and 3600 s shows
        // 01:00:00.
        min = seconds / 60;
        hour = 0;
        if (min >= 60) {
            hour = min / 60;
            min = min % 60;
        }
        sec = seconds % 60;
        String time = String.format("%02d:%02d:%02d", hour, min, sec);
        // Writes the text only when it differs, so the 50 ms ticks within one second do not set
        // the same text again.
        if (!time.equals((String) time_txt.getText())) {
            time_txt.setText(time);
        }
    }

    @Override
    public void loopChanged(boolean isChecked) {
        // Linked mode forwards the switch state first. On sends loop value 65534, logs a tip and
        // keeps the screen on. Off sends 1, re-enables the button for the opposite direction and
        // lets the screen turn off.
        if (isLianDong) {
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SET_LOOP, isChecked));
        }
        if (isChecked) {
            hdse.setLoop(65534);
            isLoop = true;
            addTips(getResources().getString(R.string.cycle_tips));
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            hdse.setLoop(1);
            isLoop = false;
            addTips(getResources().getString(R.string.cycle_close_a_tips));
            if (clickAB) {// last move went toward B, so only the B-to-A button is enabled
                right_img.setEnabled(false);
                left_img.setEnabled(true);
            } else {
                right_img.setEnabled(true);
                left_img.setEnabled(false);
            }
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void abClick() {
        timerManual = false;
        quick2AorB = false;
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
            public void callback(int point) {
                holderPoint = point;
            }

            @Override
            public void function(int function) {
                function2 = function;
            }

            @Override
            public void takeCount(int count) {
            }

            @Override
            public void playingState(int state) {
                runFlag2 = state;
                // When the rail is stopped exactly at A, the full A-to-B time is computed and the
                // step is sent directly. Anywhere else the timer is cancelled and the device
                // paused, and the step is sent only from the pause callback.
                if (state == 0 && holderPoint == hdse.getLocationA()) {
                    playTime = holderUtil.getSliderwayTimeB(speed2, Math.abs(hdse.getLocationB() - holderPoint), speedUnit);
                    hdse.setStep(1, 1, hdse.getLocationA(),
                            hdse.getLocationB(), speed2, speedUnit, 70, speedUnit);
                } else {
                    timerCancel();
                    hdse.pause(new PauseCallBack() {
                        @Override
                        public void callback() {
                            if (isLoop) {
                                // While looping, the remaining time is read from the timer and
                                // converted from ms to seconds. Otherwise it is the distance from
                                // holderPoint to B.
                                playTime = timer.getNowTime() / 1000.0;
                            } else {
                                playTime = holderUtil.getSliderwayTimeB(speed2, Math.abs(hdse.getLocationB() - holderPoint), speedUnit);
                            }
                            hdse.setStep(1, 1, hdse.getLocationA(),
                                    hdse.getLocationB(), speed2, speedUnit, 70, speedUnit);
                        }
                    });
                }
            }

            @Override
            public void fangxiangStatus(int status) {

            }
        });
    }

    public void loopArriveAorB(boolean isArriveA) {
        // Reverses the direction: after a leg toward A it starts A-to-B, and after a leg toward B
        // it starts B-to-A.
        if (isLoop) {
            if (!clickAB) {// only acts while looping
                abClick();
            } else {
                baClick();
            }
        }

    }

    /**
     * Cancels every pending arrival runnable and also frees the wake lock. A caller that needs the
     * lock held must acquire it again afterwards.
     */
    public void removeCallbacks() {
        handler.removeCallbacks(runnableBA);
        handler.removeCallbacks(runnableAB);
        handler.removeCallbacks(runnableLoop);
        handler.removeCallbacks(runnableQuickAB);
        handler.removeCallbacks(runnableQuickBA);
        releaseWakeLock();
    }

    /**
     * Set on a user speed change to keep startCountDown from logging the move tip again. Choosing
     * a direction clears it.
     */
    private boolean isSetSpeed;

    /**
     * Arms the timer for playTime and holds a partial wake lock. Unless a quick move is running,
     * it replaces any pending arrival runnable with the one for the current direction, due when
     * the timer ends.
     */
    public void startCountDown() {
        timer.setTimer((long) (playTime * 1000));
        Log.e("VideoFragmentHDSE","--startCountDown--playTime--"+playTime);
        lastSpeed = speed2;
        acquireWakeLock();
        if (!quick2AorB) { //判断是否为快速移动
            // removeCallbacks frees the lock taken just above, which is why it is acquired a
            // second time.
            removeCallbacks();
            acquireWakeLock();
            if (clickAB) {
                if (!isSetSpeed) {
                    addTips(getResources().getString(R.string.moveToB));
                }
                // The cast applies after the multiply, so the delay matches the timer. A
                // playTime of 12.7 posts after 12700 ms, while the timer runs for 12700 ms.
                handler.postDelayed(runnableAB, (long) (playTime * 1000L));
            } else {
                if (!isSetSpeed) {
                    addTips(getResources().getString(R.string.moveToA));
                }
                handler.postDelayed(runnableBA, (long) (playTime * 1000L));
            }
        }
        // Runs outside the quick-move check, so the timer restarts in both cases.
        timerAction();
        isSetSpeed2 = false;
    }

    private void timerAction() {
        // With timerManual false, the timer is reset to the new playTime. With it true, the
        // duration set earlier is kept and the timer simply starts again.
        if (!timerManual) {
            timer.setNewTimer((long) (playTime * 1000));//正常调用的走这里
        }
        timer.start();
    }

    public void timerCancel() {
        // A manual timer is left running and its circle is left as it is.
        if (!timerManual) {
            if (timer != null) {
                timer.cancel();
            }
            circle_progress.setProgressValue(0);
        }
    }

    public boolean isLoop() {
        return isLoop;
    }

    @Override
    public void baClick() {
        timerManual = false;

        quick2AorB = false;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        isSetSpeed = false;
        play_img.setEnabled(true);
        isInPont = false;
        left_img.setEnabled(false);
        isStep2 = false;
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_BA, isPlay));
        right_img.setImageResource(R.mipmap.icon_ab_right_blue);
        left_img.setImageResource(R.mipmap.icon_ba_left_blue);
        isA = true;
        isPlay = true;
        play_img.setImageResource(R.mipmap.icon_pause_blue);
        clickAB = false;
        hdse.getStatus(new GetStatusCallBack() {
            @Override
            public void callback(int point) {
                holderPoint = point;
            }

            @Override
            public void function(int function) {
                function2 = function;
            }

            @Override
            public void takeCount(int count) {
            }

            @Override
            public void playingState(int state) {
                runFlag2 = state;
                Log.e("VideoFragmentHolder", "runFlag===" + runFlag2);
                // When the rail is stopped exactly at B, the step goes out at once. Otherwise the
                // device is paused first and the step is sent from the pause callback, with the
                // time measured to A.
                if (state == 0 && holderPoint == hdse.getLocationB()) {
                    Log.e("VideoFragmentHolder", "baClick2===" + 1);
                    playTime = holderUtil.getSliderwayTimeB(speed2, Math.abs(hdse.getLocationA() - holderPoint), speedUnit);
                    hdse.setStep(1, 1, hdse.getLocationA(),
                            hdse.getLocationB(), speed2, speedUnit, 70, speedUnit);
                } else {
                    Log.e("VideoFragmentHolder", "baClick2===" + 2);
                    timerCancel();
                    hdse.pause(new PauseCallBack() {
                        @Override
                        public void callback() {
                            if (isLoop) {
                                playTime = timer.getNowTime() / 1000.0;
                            } else {
                                playTime = holderUtil.getSliderwayTimeB(speed2, Math.abs(hdse.getLocationA() - holderPoint), speedUnit);
                            }
                            hdse.setStep(1, 1, hdse.getLocationA(),
                                    hdse.getLocationB(), speed2, speedUnit, 70, speedUnit);
                        }
                    });
                }
            }

            @Override
            public void fangxiangStatus(int status) {

            }
        });
    }

    @Override
    public void playClick() {
        timerManual = true;
        isPlay = !isPlay;
        if (isLianDong) {
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_PAUSE, isPlay));
        }
        if (isPlay) {
            // Resuming at the same speed used at the pause sets timeChange, which holds the
            // ticking text until the remaining time falls below the timer's stored value.
            if (stopSpeed == speed2) {
                timeChange = true;
            }
            play_img.setImageResource(R.mipmap.icon_pause_blue);
            hdse.getStatus(new GetStatusCallBack() {
                @Override
                public void callback(int point) {
                    // The remaining time runs from the reported point to the target of the current
                    // direction. The step is resent with the same A and B and the current speed.
                    holderPoint = point;
                    if (clickAB) {
                        playTime = holderUtil.getSliderwayTimeB(speed2, Math.abs(hdse.getLocationB() - holderPoint), speedUnit);
                    } else {
                        playTime = holderUtil.getSliderwayTimeB(speed2, Math.abs(hdse.getLocationA() - holderPoint), speedUnit);
                    }
                    hdse.setStep(1, 1, hdse.getLocationA(),
                            hdse.getLocationB(), speed2, speedUnit, 70, speedUnit);
                    addTips(getResources().getString(R.string.continueTip));
                }

                @Override
                public void function(int function) {
                    function2 = function;
                }

                @Override
                public void takeCount(int count) {

                }

                @Override
                public void playingState(int state) {
                }

                @Override
                public void fangxiangStatus(int status) {

                }
            });
        } else {
            // Keeps the speed for the resume check, stops the timer, drops arrival runnables
            // (freeing the wake lock) and pauses the device.
            stopSpeed = speed2;
            timer.stop();
            removeCallbacks();
            addTips(getResources().getString(R.string.pauseTip));
            play_img.setImageResource(R.mipmap.icon_play_blue);
            hdse.pause();
        }
    }

    @Override
    public void speedIncrease() {
        // One percent step on the seek bar, which clamps it to 0..100. speedChangeStop then sends
        // speed2.
        speed_seek.setProgress(speed_seek.getProgress() + 1);
        speedChangeStop();
    }

    @Override
    public void speedDecrease() {
        speed_seek.setProgress(speed_seek.getProgress() - 1);
        speedChangeStop();
    }

    @Override
    public void alertClick() {
        DialogUtil.alertTotalTimeDialog(getContext(), getString(R.string.dialog_alert_totaltime)).show();
    }

    /**
     * A 点调用move to A
     * B 点调用move to B
     */
    @Override
    public void quick2AorB() {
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
     * Locks every control and marks a quick move so startCountDown posts no normal arrival
     * runnable. It then drops pending runnables and, unless the timer is manual, cancels the
     * timer.
     */
    public void quick2AorB2(final boolean isToA, boolean b) {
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
        if (isToA) {
            addTips(getResources().getString(R.string.moveToA));
        } else {
            addTips(getResources().getString(R.string.moveToB));
        }
        if (isLianDong) {
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDERSLIDERWAY_STOP_CLICK, isToA));
        }
        // Device commands go out on a pool thread with 200 ms gaps: an active loop is stopped by
        // event, the rail is paused and its status refreshed before the current location is read.
        ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isLoop) {
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_VIDEO_LOOP_STOP));
                    }
                    Thread.sleep(200);
                    hdse.pause();
                    Thread.sleep(200);
                    hdse.getStatus();
                    Thread.sleep(200);
                    Log.e("VideoFragmentHDSE", "isToA==" + isToA + ",A点==" + hdse.getLocationA() + "B点==" + hdse.getLocationB() + ",当前点==" + hdse.getLocation());
                    // Quick moves run at the top speed of the device type, which also overwrites
                    // the shared speedUnit used by later commands.
                    if (hdse.isYCHD() || hdse.isYDC()) {
                        speed3 = 74800;
                        speedUnit = 128 * 4;
                    } else {
                        speed3 = 18700;
                        speedUnit = 128;
                    }
                    if (isToA) {
                        // The arrival runnable is due 600 ms after the computed travel time. It is
                        // posted before the speed and step commands and their sleeps.
                        playTime = holderUtil.getSliderwayTimeB(speed3, Math.abs(hdse.getLocationA() - hdse.getLocation()), speedUnit);
                        handler.postDelayed(runnableQuickBA, (long) (playTime * 1000 + 600));
                        hdse.setSpeedWheel(speed3, speedUnit, speedUnit);
                        Thread.sleep(200);
                        // deleteStep(0) is sent only when the last direction already pointed at
                        // the requested end. The step is then set and clickAB records the new
                        // direction.
                        if (!clickAB) {
                            hdse.deleteStep(0);
                            Thread.sleep(200);
                        }
                        hdse.setStep(1, 1,
                                hdse.getLocationA(), hdse.getLocationB(), speed3, speedUnit, 70, speedUnit);
                        clickAB = false;
                    } else {
                        playTime = holderUtil.getSliderwayTimeB(speed3, Math.abs(hdse.getLocationB() - hdse.getLocation()), speedUnit);
                        handler.postDelayed(runnableQuickAB, (long) (playTime * 1000 + 600));
                        hdse.setSpeedWheel(speed3, speedUnit, speedUnit);
                        Thread.sleep(200);
                        if (clickAB) {
                            hdse.deleteStep(0);
                            Thread.sleep(200);
                        }
                        hdse.setStep(1, 1,
                                hdse.getLocationA(), hdse.getLocationB(), speed3, speedUnit, 70, speedUnit);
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

    public void setAngle2(int angle) {
        angle2 = angle;
    }

    /**
     * Arrival at B from a normal move. It re-enables the speed controls and resets playTime from
     * angle. It then either ends the run or, while looping, flips to toward A and starts the full
     * leg with runnableLoop due at its end.
     */
    private Runnable runnableAB = new Runnable() {
        @Override
        public void run() {
            isSetSpeedStep = false;
            speed_seek.setEnabled(true);
            img_decrease_speed.setEnabled(true);
            img_increase_speed.setEnabled(true);
            playTime = holderUtil.getSliderwayTimeB(speed2, angle, speedUnit);
            isInPont = true;
            addTips(getResources().getString(R.string.arriveBSmallTip));
            isA = false;
            if (isLoop) {
                left_img.setEnabled(false);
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
            releaseWakeLock();
            if (!isLoop) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                // Flipped before the timer starts, so the rail progress runs back from B toward A.
                clickAB = !clickAB;
                try {
                    Thread.sleep(0);
                    // A full leg covers |B - A|; with A at 1000 and B at 9000 that is 8000.
                    playTime = holderUtil.getSliderwayTimeB(speed2, Math.abs(hdse.getLocationB() - hdse.getLocationA()), speedUnit);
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

    public void stopOver() {
        // Resets to a stopped state with both direction buttons usable. It sends nothing to the
        // device.
        left_img.setEnabled(true);
        right_img.setEnabled(true);
        left_img.setImageResource(R.mipmap.icon_ba_left_blue);
        right_img.setImageResource(R.mipmap.icon_ab_right_blue);
        isPlay = false;
        play_img.setImageResource(R.mipmap.icon_play_blue);
    }

    /**
     * At most one lock is held: acquireWakeLock does nothing while one exists, and releaseWakeLock
     * clears the field.
     */
    PowerManager.WakeLock wakeLock = null;

    private void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getActivity().getSystemService(getActivity().POWER_SERVICE);
            // A partial lock keeps the CPU running while the screen may be off. ON_AFTER_RELEASE
            // affects the screen timeout when the lock is released.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "PostLocationService");
            if (null != wakeLock) {
                wakeLock.acquire();
            }
        }
    }

    /**
     * 释放设备电源锁
     */
    private void releaseWakeLock() {
        if (null != wakeLock) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * End of a loop leg. clickAB still names the leg just finished, so it picks the arrival tip.
     * While looping, the status reply measures the next leg from the reported point, flips
     * clickAB, restarts the timer and reposts this runnable. The loop therefore continues until
     * isLoop is cleared or the callbacks are removed.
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
            // Not looping: only the button for the opposite direction stays enabled, and play is
            // disabled.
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
            } else {
                // Looping: the button for the direction just completed is disabled while the next
                // leg runs.
                if (clickAB) {
                    left_img.setEnabled(false);
                } else {
                    right_img.setEnabled(false);
                }
            }
            hdse.getStatus(new GetStatusCallBack() {
                @Override
                public void callback(int point) {
                    holderPoint = point;
                    if (isLoop) {
                        if (clickAB) {
                            addTips(getResources().getString(R.string.moveToA));
                            playTime = holderUtil.getSliderwayTimeBLoop(speed2, Math.abs(hdse.getLocationA() - holderPoint),
                                    speedUnit, holderPoint, hdse.getLocationB());
                        } else {
                            addTips(getResources().getString(R.string.moveToB));
                            playTime = holderUtil.getSliderwayTimeBLoop(speed2, Math.abs(hdse.getLocationB() - holderPoint),
                                    speedUnit, holderPoint, hdse.getLocationA());
                        }
                        clickAB = !clickAB;
                        timer.setNewTimer((long) (playTime * 1000));
                        timer.start();
                        handler.postDelayed(runnableLoop, (long) (playTime * 1000 + 0));
                    }
                }

                @Override
                public void function(int function) {

                }

                @Override
                public void takeCount(int count) {

                }

                @Override
                public void playingState(int state) {

                }

                @Override
                public void fangxiangStatus(int status) {

                }
            });
            // The wake lock is released here, before the status reply can arrive.
            releaseWakeLock();
        }
    };
    /**
     * Arrival at A, the mirror of runnableAB. When looping it flips to toward B and runs the full
     * leg.
     */
    private Runnable runnableBA = new Runnable() {
        @Override
        public void run() {
            isSetSpeedStep = false;
            playTime = holderUtil.getSliderwayTimeB(speed2, angle, speedUnit);
            speed_seek.setEnabled(true);
            img_decrease_speed.setEnabled(true);
            img_increase_speed.setEnabled(true);
            isInPont = true;

            isA = true;
            addTips(getResources().getString(R.string.arriveASmallTip));
            if (isLoop) {
                left_img.setEnabled(true);
                right_img.setEnabled(false);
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
                // Flipped before the timer starts, so the progress runs from A toward B.
                clickAB = !clickAB;
                try {
                    playTime = holderUtil.getSliderwayTimeB(speed2, Math.abs(hdse.getLocationB() - hdse.getLocationA()), speedUnit);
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
     * Arrival after a quick move to B. While looping, timerAction restarts the countdown with the
     * quick move's playTime and runnableLoop takes over. In linked mode it posts
     * EVENT_HDSE_VIDEO_QUICK instead of calling quickUIChange.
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
            if (!isLoop) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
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
            if (isLianDong) {
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HDSE_VIDEO_QUICK));
            } else {
                quickUIChange();
            }
            // Shows the quick move's time and re-enables the loop switch that quick2AorB2
            // disabled.
            changeTimeTxt((int) playTime);
            loop_switch.setEnabled(true);
            releaseWakeLock();
        }
    };
    /**
     * Arrival after a quick move to A, the mirror of runnableQuickAB with the rail at 0.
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
            releaseWakeLock();
        }
    };

    public double getPlayTime() {
        return playTime;
    }

    public void quickUIChange() {
        // Leaves only the button for the opposite direction enabled. Play stays disabled because
        // the rail is stopped at an end.
        if (clickAB) {
            addTips(getResources().getString(R.string.arriveBSmallTip));
            left_img.setImageResource(R.mipmap.icon_ba_left_blue);
            right_img.setImageResource(R.mipmap.icon_ab_right_gray);
            left_img.setEnabled(true);
            right_img.setEnabled(false);
        } else {
            addTips(getResources().getString(R.string.arriveASmallTip));
            left_img.setImageResource(R.mipmap.icon_ba_left_gray);
            right_img.setImageResource(R.mipmap.icon_ab_right_blue);
            left_img.setEnabled(false);
            right_img.setEnabled(true);
        }
        play_img.setEnabled(false);
        play_img.setImageResource(R.mipmap.icon_play_blue);
        loop_switch.setEnabled(true);
    }

    @Override
    public void startRequest(String s) {
    }

    @Override
    public void stopRequest() {
    }
}

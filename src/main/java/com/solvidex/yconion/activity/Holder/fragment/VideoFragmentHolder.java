/*
 * Drives a Holder between position 0 and angle. Presenter callbacks such as abClick, baClick,
 * playClick and the speed methods send step, pause and speed commands to holder. Each leg's
 * playTime comes from HolderUtil.getSliderwayTimeA with speed2 and the travel distance. That
 * playTime drives a CountDownTimer that animates the clock and progress views, and a Handler
 * runnable posted for arrival. In loop mode the arrival runnables flip clickAB and chain
 * runnableLoopStart and runnableLoop. EventBus messages are handled only between onResume and
 * onPause. holder is used without a null check, so setHolder must come before any click or
 * message.
 */
package com.solvidex.yconion.activity.Holder.fragment;

import android.annotation.SuppressLint;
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
import com.solvidex.yconion.model.Holder;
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
 * Implements the listener interfaces itself but forwards clicks, switch changes and seek-bar stops
 * straight to the presenter attached in onCreateView. The VideoFragmentHolderView overrides below
 * hold this fragment's own handling.
 */
public class VideoFragmentHolder extends BaseFragment implements VideoFragmentHolderView, View.OnClickListener, SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.loop_switch)
    Switch loop_switch;
    @BindView(R.id.speed_seek)
    SeekBar speed_seek;
    @BindView(R.id.speed_persent_txt)
    TextView speed_persent_txt;
    @BindView(R.id.img_decrease_speed)
    ImageView img_decrease_speed;
    @BindView(R.id.img_increase_speed)
    ImageView img_increase_speed;
    @BindView(R.id.left_img)
    ImageView left_img;
    @BindView(R.id.right_img)
    ImageView right_img;
    @BindView(R.id.play_img)
    ImageView play_img;
    @BindView(R.id.alert_img)
    ImageView alert_img;
    private boolean isA;
    private int speed = 100;//1-100;速度百分比
    /**
     * Speed value sent to holder and to getSliderwayTimeA. The initial 18700 is exactly what
     * speedChange computes for speed 100, so the two fields start consistent.
     */
    private int speed2 = 18700;
    private boolean isLoop;
    private int angle2;
    @BindView(R.id.slideway_point_progress)
    SlidewayProgessView slideway_point_progress;
    @BindView(R.id.sv_show_tips)
    ScrollView sv_show_tips;
    @BindView(R.id.ll_show_tips)
    LinearLayout ll_show_tips;
    @BindView(R.id.time_txt)
    TextView time_txt;
    @BindView(R.id.circle_progress)
    CircleProgress circle_progress;
    private int angle = 0;
    private HolderUtil holderUtil = new HolderUtil();
    /**
     * Minutes and seconds last written to time_txt by changeTime or by a timer tick.
     */
    int min;
    private boolean isPlay;
    int sec;
    /**
     * Seconds for the current leg as computed by getSliderwayTimeA. The timer length and the
     * arrival delays in allHandler, runnableLoopStart and runnableLoop all read it, so it must be
     * set before startCountDown or timerAction.
     */
    private double playTime;
    private Handler handler = new Handler();
    /**
     * True after abClick, whose step 1 targets position 0, and false after baClick, whose step 1
     * targets angle or -angle. Loop passes flip it at each end.
     */
    private boolean clickAB;
    private Holder holder;
    /**
     * Last position reported by holder.getStatus. It is kept signed, except in baClick, which
     * stores its absolute value.
     */
    private int holderPoint;
    /**
     * Last playingState reported by holder; 0 is treated throughout as not moving.
     */
    private int runFlag2;
    /**
     * Scroll offset for the next tip; addTips advances it by 50 and removeTips resets it.
     */
    private int sv_y = 0;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
    private VideoFragmentHolderPresenter presenter;
    public boolean isStep2() {
        return isStep2;
    }
    /**
     * Set when step 2 is programmed or a loop acknowledgement arrives, and cleared at the start of
     * each abClick or baClick leg.
     */
    private boolean isStep2;
    public boolean isInPont() {
        return isInPont;
    }
    /**
     * False while a leg started by abClick or baClick is under way; each arrival runnable sets it
     * back to true.
     */
    private boolean isInPont = true;
    /**
     * Set by speedChange and speedChangeStop, cleared by abClick and baClick. onGetMessage ignores
     * speed acknowledgements while it is false, and allHandler suppresses its move tip while it is
     * true.
     */
    private boolean isSetSpeed = false;
    public int getSpeed2() {
        return speed2;
    }

    public void setHolder(Holder holder) {
        this.holder = holder;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public boolean isClickAB() {
        return clickAB;
    }

    /**
     * Placeholder so timer is not null before the first leg; timerAction replaces it with a timer
     * sized to playTime.
     */
    private CountDownTimer timer = new CountDownTimer(1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish(long millisUntilFinished) {
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means messages, including those this
        // fragment posts itself, are handled only while it is resumed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        // Dropping the pending arrival and loop runnables keeps them from touching the views while
        // the fragment is not in the foreground.
        removeCallbacks();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases any partial wake lock still held from startCountDown.
        releaseWakeLock();
    }
    /**
     * Runs on the main thread because several cases update views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage message){
        switch (message.getCode()){
            case EventBusMessage.EVENT_HOLDER_RECEIVED_SETSPEED:
                // Only acknowledgements that follow a speed change made here are acted on; once a
                // new leg starts, isSetSpeed is false again.
                if(!isSetSpeed)return;
                // The speed re-timing and the loop handling below apply only when holder reports
                // mode 0.
                if(holder.getMode()==0) {
                    holder.getStatus(new GetStatusCallBack() {
                        @Override
                        public void callback(int point) {
                            holderPoint = point;
                        }

                        @Override
                        public void playingState(int state) {
                            runFlag2 = state;
                            Log.e("", "runFlag2==" + runFlag2);
                            // When moving, restart the countdown with the new speed over the
                            // remaining distance: the point's magnitude on the AB leg, angle minus
                            // that on the BA leg. When stopped, only refresh the full-travel
                            // time.
                            if (runFlag2 != 0) {
                                timerCancel();
                                if (clickAB) {
                                    playTime = holderUtil.getSliderwayTimeA(speed2, Math.abs(holderPoint), 100);
                                } else {
                                    playTime = holderUtil.getSliderwayTimeA(speed2, angle - Math.abs(holderPoint), 100);
                                }
                                startCountDown();
                            }else{
                                changeTime();//当未运行时进行切换速度
                            }
                        }

                        @Override
                        public void fangxiangStatus(int fangxiang) {

                        }

                        @Override
                        public void takeCount(int count) {

                        }

                        @Override
                        public void function(int state) {

                        }
                    });
                }
                break;
            // Posted by abClick and also received here: marks the leg as clickAB, greys out and
            // disables right, and enables left.
            case EventBusMessage.EVENT_CLICK_AB://A
                clickAB=true;
                right_img.setImageResource(R.mipmap.icon_ab_right_gray);
                left_img.setEnabled(true);
                right_img.setEnabled(false);
                left_img.setImageResource(R.mipmap.icon_ba_left_blue);
                break;
            // Posted by baClick: the mirror case, leaving only right enabled.
            case EventBusMessage.EVENT_CLICK_BA://B
                clickAB=false;
                left_img.setImageResource(R.mipmap.icon_ba_left_gray);
                left_img.setEnabled(false);
                right_img.setEnabled(true);
                right_img.setImageResource(R.mipmap.icon_ab_right_blue);
                break;
            case EventBusMessage.EVENT_HOLDER_RECEIVED_LOOP:
                // Set before the mode check, so isStep2 records the acknowledgement whatever the
                // mode.
                isStep2=true;
                if(holder.getMode()==0) {
                    // With loop on, step 2 is reprogrammed only while playing; with loop off,
                    // holder is asked to delete step 2.
                    if (isLoop) {
                        if (isPlay) {
                            loopSetStep2();
                        }
                    }else{
                        holder.deleteStep(2);
                    }
                }
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params on the root of fragment_video_holder are not
        // applied.
        View view = inflater.inflate(R.layout.fragment_video_holder, null);
        ButterKnife.bind(this, view);
        // The presenter must be attached before initView installs the listeners that forward to
        // it.
        presenter=new VideoFragmentHolderPresenter();
        presenter.attachView(this);
        initView();
        // Shows the full travel time for the current angle and speed2 before any leg starts, with
        // the slideway view starting at its 100 end.
        changeTime();
        slideway_point_progress.setAPoint(0);
        slideway_point_progress.setBPoint(100);
        slideway_point_progress.setProgress(100);

        return view;
    }

    /**
     * Play and right start disabled; abClick or baClick enable play once a leg begins.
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
    }

    /**
     * Appends a timestamped white line to the tip log. It scrolls to sv_y before advancing it by
     * 50, so the scroll lags one step: the third tip scrolls to 100.
     */
    private void addTips(String tips) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(12f);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.LEFT);
        textView.setText( getTime()+"  "+tips);
        Log.e("VideoFragmentHolder", "" + getTime());
        ll_show_tips.addView(textView);
        sv_show_tips.scrollTo(0, sv_y);
        sv_y+=50;
    }
    /**
     * Programs step 2 as the return leg. After abClick, step 1 goes to 0, so step 2 targets angle,
     * negated when isSaojing. After baClick, step 1 goes to angle or -angle, so step 2 targets 0.
     * Called from a pool thread in abClick and baClick, and from onGetMessage.
     */
    public void loopSetStep2(){
        isStep2=true;
        if(clickAB){
            if(isSaojing){
                holder.setStep(2, 1, -angle, speed2, 100,70,100);
            }else{
                holder.setStep(2, 1, angle, speed2, 100,70,100);
            }
        }else{
            holder.setStep(2, 1, 0, speed2, 100,70,100);
        }

    }
    /**
     * Formats the current time with the shared HH:mm:ss format, used as the tip prefix.
     */
    private String getTime(){
        Date date=new Date();
        return dateFormat.format(date);
    }
    /**
     * Clears the tip log and resets sv_y so the next tip scrolls back to the top.
     */
    public void removeTips() {
        sv_y = 0;
        ll_show_tips.removeAllViews();
    }


    @Override
    public void onClick(View v) {
        presenter.clickView(v);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        presenter.onCheckedChanged(compoundButton,b);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Progress values are forwarded unchanged; speedChange clamps them to 6..105 when it
        // receives them.
        presenter.onProgressChanged(seekBar,i,b);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        presenter.onStopTrackingTouch(seekBar);
    }

    @Override
    public void startRequest(String integer) {
    }

    @Override
    public void stopRequest() {
    }

    /**
     * Maps seek-bar progress to speed and speed2 and refreshes the shown travel time, but sends
     * nothing to holder; speedChangeStop does that.
     */
    @Override
    public void speedChange(int intValue) {
        // Progress is clamped to 6..105 and shifted by 5, giving speed 1..100. Out-of-range values
        // also move the bar back into range.
        if (intValue < 6) {
            speed_seek.setProgress(6);
            speed = 1;
        } else if (intValue > 105) {
            speed_seek.setProgress(105);
            speed = 100;
        } else {
            speed = intValue - 5;
        }
        speed_persent_txt.setText(speed + "%");
        // speed2 is piecewise linear in speed, with steeper slopes above 50 and above 60. Speed 10
        // gives 70 + (int)23.4 = 93. Speed 55 gives 187 + (int)231.4125 = 418. Speed 70 gives 187
        // + (int)4628.25 = 4815. Speed 100 gives 187 + 18513 = 18700.
        if(speed<=50){
            speed2=70+(int)(speed*2.34);
        }else if(speed<=60){
            speed2=187+(int)((speed-50)*46.2825);
        }else{
            speed2=187+(int)((speed-60)*462.825);
        }
        Log.e("VideoFragmentHolder", "---speed2---" + speed2);
        // Marks the coming speed acknowledgement as one to act on.
        isSetSpeed=true;
        changeTime();
    }

    @Override
    public void speedChangeStop() {
        isSetSpeed=true;
        holder.setSpeedWheel(speed2, 100,100);//置位
    }

    public void changeTIme() {
    }
    /**
     * Computes playTime for the full travel over angle and shows it as mm:ss. The (int) cast
     * applies to playTime before the division, so 125.7 s shows 02:05.
     */
    private void changeTime() {

        playTime = holderUtil.getSliderwayTimeA(speed2, angle, 100);
        min = (int) playTime / 60;
        sec = (int) playTime % 60;
        time_txt.setText(String.format("%02d", min) + ":" + String.format("%02d", sec));
    }

    /**
     * Toggles loop on holder and keeps the screen on only while looping. Turning loop off
     * re-enables both direction buttons, so either leg can be started.
     */
    @Override
    public void loopChanged(boolean isChecked) {
        if (isChecked) {
            holder.setLoop(65534);
            isLoop = true;
            addTips(getResources().getString(R.string.cycle_tips));
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            holder.setLoop(1);
            isLoop = false;
            addTips(getResources().getString(R.string.cycle_close_a_tips));
            left_img.setEnabled(true);
            right_img.setEnabled(true);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void abClick() {
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        isSetSpeed=false;
        play_img.setEnabled(true);
        isInPont=false;
        if(isLoop){
            left_img.setEnabled(false);
        }else{
            left_img.setEnabled(true);
        }
        right_img.setEnabled(false);
        isStep2=false;
        clickAB = true;
        changeTime();
        isA = false;
        isPlay = true;//播放中
        play_img.setImageResource(R.mipmap.icon_pause_blue);
        // The post also reaches this fragment's own onGetMessage while it is registered.
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_AB));
        right_img.setImageResource(R.mipmap.icon_ab_right_blue);
        left_img.setImageResource(R.mipmap.icon_ba_left_blue);
        holder.getStatus(new GetStatusCallBack() {
            @Override
            public void callback(int point) {
                holderPoint = point;
            }

            @Override
            public void playingState(int state) {
                runFlag2 = state;
                // Stopped exactly at angle means a full leg, so the playTime from changeTime above
                // still holds and step 1 is sent at once. Otherwise movement is paused, playTime
                // is recomputed from the current point to 0, and step 1 is sent in the pause
                // callback. Example: point -30 gives distance 30.
                if (runFlag2 == 0&&Math.abs(holderPoint)==angle) {
                    holder.setStep(1, 1, 0, speed2, 100,70,100);
                }else{
                    timerCancel();
                    holder.pause (1, new PauseCallBack() {
                        @Override
                        public void callback() {
                            playTime = holderUtil.getSliderwayTimeA(speed2, Math.abs(0 - holderPoint), 100);
                            holder.setStep(1, 1, 0, speed2, 100,70,100);
                        }
                    });
                }
                if(isLoop){//循环时等待0.8S后设置第二步
                    // The sleep runs on a pool thread so the main thread is not blocked;
                    // loopSetStep2 there only sends a holder command.
                    ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(800);
                                loopSetStep2();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

            }
            @Override
            public void fangxiangStatus(int fangxiang) {

            }
            @Override
            public void takeCount(int count) {

            }
            @Override
            public void function(int state) {

            }
        });
    }
    /**
     * Clears every runnable this fragment posts on handler. startCountDown, allHandler and onPause
     * rely on it, so a new leg never inherits a stale arrival or loop callback.
     */
    public void removeCallbacks() {
        handler.removeCallbacks(runnableBA);
        handler.removeCallbacks(runnableAB);
        handler.removeCallbacks(runnableLoop);
        handler.removeCallbacks(runnableLoopStart);
    }
    public void allHandler() {
        removeCallbacks();
        // Only one arrival runnable may be pending, hence removeCallbacks first. In loop mode a
        // leg that started mid-way posts nothing here.
        if (clickAB) {//当点击A之后执行的逻辑
            // isSetSpeed is true when this is a restart after a speed change, so the move tip is
            // not logged a second time.
            if(!isSetSpeed) addTips(getResources().getString(R.string.moveToB));
            // Example: with playTime 12.5 the arrival runnable fires 12500 ms later. The
            // CountDownTimer from timerAction runs only 12000 ms because it truncates playTime
            // first.
            if (runFlag2 == 0 && Math.abs(holderPoint) == angle) {
                handler.postDelayed(runnableAB, (long) (playTime * 1000));
            } else {
                if(!isLoop){
                    handler.postDelayed(runnableAB, (long) (playTime * 1000));
                }

            }
        } else {
            if(!isSetSpeed) addTips(getResources().getString(R.string.moveToA));
            if (runFlag2 == 0 && Math.abs(holderPoint) == 0) {
                handler.postDelayed(runnableBA, (long) (playTime * 1000));
            } else {
                Log.e("VideoFragmentHolder", "baClick2===2");
                if(!isLoop){
                    handler.postDelayed(runnableBA, (long) (playTime * 1000));
                }
            }
        }

    }
    /**
     * Begins timing a leg from the current playTime: clears old callbacks, takes the wake lock,
     * schedules arrival, then starts the display timer. playTime must already be set for this leg.
     */
    public void startCountDown() {
        removeCallbacks();
        acquireWakeLock();
        allHandler();
        timerAction();
    }
    public void timerAction(){
        // Runs (int)playTime seconds in ms, ticking every 50 ms. Each tick shows elapsed time
        // counting up, while f, the remaining fraction, falls from 1 to 0. On a clickAB leg the
        // slideway progress follows f, moving from 100 toward 0; otherwise it follows 1 - f.
        timer =new CountDownTimer((int) playTime * 1000, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                min = (int) ((playTime * 1000 - millisUntilFinished) / 1000 / 60);
                sec = (int) ((playTime * 1000 - millisUntilFinished) / 1000 % 60);
                time_txt.setText(String.format("%02d", min) + ":" + String.format("%02d", sec));
                float f=(float) millisUntilFinished / ((int) playTime * 1000);
                circle_progress.setProgressValue(f * 100);
                if (clickAB) {
                    slideway_point_progress.setProgress(f * 100);
                } else {
                    slideway_point_progress.setProgress((1 - f) * 100);
                }
            }
            @Override
            public void onFinish(long millisUntilFinished) {
                circle_progress.setProgressValue(100);
                if (clickAB) {
                    slideway_point_progress.setProgress(100);
                } else {
                    slideway_point_progress.setProgress(0);
                }
            }
        }.start();

    }
    /**
     * Stops the display timer and resets the clock and circle. Arrival runnables on handler are
     * left for removeCallbacks.
     */
    public void timerCancel() {
        if (timer != null) {
            timer.cancel();
        }
        time_txt.setText("00:00");
        circle_progress.setProgressValue(0);//流程重置
    }
    /**
     * Arrival at the end of a clickAB leg: logs the arrival tip, leaves only left enabled and
     * releases the wake lock. Without loop it shows the play icon and clears keep-screen-on. With
     * loop it flips clickAB and hands over to runnableLoopStart.
     */
    private Runnable runnableAB = new Runnable() {
        @Override
        public void run() {
            if (!isLoop){
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            isInPont=true;
            addTips(getResources().getString(R.string.arriveBSmallTip));
            left_img.setEnabled(true);
            right_img.setEnabled(false);
            play_img.setEnabled(false);
            isA = false;
            right_img.setImageResource(R.mipmap.icon_ab_right_gray);
            left_img.setImageResource(R.mipmap.icon_ba_left_blue);
            if (isLoop) {
                isPlay = true;//播放中
                play_img.setImageResource(R.mipmap.icon_pause_blue);
            } else {

                isPlay = false;//暂停中
                play_img.setImageResource(R.mipmap.icon_play_blue);
            }
            releaseWakeLock();
            if (!isLoop) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {//循环时反向继续运行
                    clickAB = !clickAB;
                    // The return leg's timer starts 1.3 s after arrival.
                    handler.postDelayed(runnableLoopStart, 1300);

            }

        }};
    /**
     * Mirror of runnableAB for a leg with clickAB false: only right stays enabled and isA becomes
     * true. In loop mode it likewise flips clickAB and posts runnableLoopStart after 1.3 s.
     */
    private Runnable runnableBA = new Runnable() {
        @Override
        public void run() {
            isInPont=true;
            addTips(getResources().getString(R.string.arriveASmallTip));
            left_img.setEnabled(false);
            right_img.setEnabled(true);
            play_img.setEnabled(false);
            isA = true;
            right_img.setImageResource(R.mipmap.icon_ab_right_blue);
            left_img.setImageResource(R.mipmap.icon_ba_left_gray);
            if (isLoop) {
                isPlay = true;//播放中
                play_img.setImageResource(R.mipmap.icon_pause_blue);
            } else {
                isPlay = false;//暂停中
                play_img.setImageResource(R.mipmap.icon_play_blue);
            }
            releaseWakeLock();
            if (!isLoop) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {//循环时反向继续运行
                clickAB = !clickAB;
                handler.postDelayed(runnableLoopStart, 1300);
            }
        }};
    /**
     * Fires at the end of each looped leg, after its 1.3 s allowance, and re-queries holder. While
     * loop is still on, it computes the next leg's playTime, flips clickAB, restarts the display
     * timer and posts itself again, forming a self-repeating chain. Once loop is off, the chain
     * stops.
     */
    private Runnable runnableLoop = new Runnable() {
        @Override
        public void run() {
            isInPont=true;
            isA = false;
            left_img.setEnabled(true);
            right_img.setEnabled(true);
            play_img.setEnabled(true);
            isPlay = true;//播放中
            play_img.setImageResource(R.mipmap.icon_pause_blue);
            if (clickAB) {
                addTips(getResources().getString(R.string.arriveBSmallTip));
            }else{
                addTips(getResources().getString(R.string.arriveASmallTip));
            }
            right_img.setImageResource(R.mipmap.icon_ab_right_blue);
            left_img.setImageResource(R.mipmap.icon_ba_left_blue);
            // With loop off, the buttons narrow to the single direction leading back, matching the
            // arrival runnables.
            if (!isLoop) {
                if (clickAB) {
                    isPlay = false;//暂停中
                    left_img.setEnabled(true);
                    right_img.setEnabled(false);
                    play_img.setEnabled(false);
                    right_img.setImageResource(R.mipmap.icon_ab_right_gray);
                    left_img.setImageResource(R.mipmap.icon_ba_left_blue);

                } else {
                    left_img.setEnabled(false);
                    right_img.setEnabled(true);
                    play_img.setEnabled(false);
                    isPlay = false;//暂停中
                    right_img.setImageResource(R.mipmap.icon_ab_right_blue);
                    left_img.setImageResource(R.mipmap.icon_ba_left_gray);
                }
                play_img.setImageResource(R.mipmap.icon_play_blue);
            }
            holder.getStatus(new GetStatusCallBack() {
                @Override
                public void callback(int point) {
                    holderPoint = point;
                    if(isLoop){
                        if (clickAB) {//当点击A之后执行的逻辑
                            // Distance runs from the reported point to angle, or to -angle when
                            // isSaojing. Example: angle 90 and point 30 give 60; with isSaojing
                            // and point -30, |-90 + 30| also gives 60.
                            if(isSaojing){
                                playTime = holderUtil.getSliderwayTimeA(speed2, Math.abs(-angle - holderPoint), 100);
                            }else{
                                playTime = holderUtil.getSliderwayTimeA(speed2, Math.abs(angle - holderPoint), 100);
                            }
                            addTips(getResources().getString(R.string.moveToA));
                        } else {//点击B之后 反向逻辑
                            addTips(getResources().getString(R.string.moveToB));
                            playTime = holderUtil.getSliderwayTimeA(speed2, Math.abs(0 - holderPoint), 100);
                        }
                        // Flipped after the distance is chosen, so the progress direction in
                        // timerAction follows the new value.
                        clickAB = !clickAB;
                        timerAction();
                        play_img.setEnabled(false);
                        // The 1.3 s added to playTime gives the same pause at each end that
                        // runnableAB and runnableBA allow before runnableLoopStart.
                        handler.postDelayed(runnableLoop,(long) (playTime * 1000+1300));
                    }else{
                        handler.removeCallbacks(runnableLoop);
                        releaseWakeLock();
                    }

                }

                @Override
                public void playingState(int state) {

                }

                @Override
                public void fangxiangStatus(int fangxiang) {

                }
                @Override
                public void takeCount(int count) {

                }
                @Override
                public void function(int state) {

                }
            });
            // Released on every run; runnableLoop never re-acquires the lock, only startCountDown
            // does.
            releaseWakeLock();
        }};
    /**
     * Starts the display timer with the playTime already held, without recomputing it. It then
     * logs the move tip for the current clickAB and schedules runnableLoop for the end of that leg
     * plus 1.3 s.
     */
    private Runnable runnableLoopStart = new Runnable() {
        @Override
        public void run() {
            timerAction();
            addTips(getResources().getString(clickAB ? R.string.moveToB : R.string.moveToA));
            handler.postDelayed(runnableLoop, (long) (playTime * 1000+1300));
        }};
    @Override
    public void baClick() {
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        isSetSpeed=false;
        play_img.setEnabled(true);
        isInPont=false;
        if(isLoop){
            right_img.setEnabled(false);
        }else{
            right_img.setEnabled(true);
        }
        left_img.setEnabled(false);
        isStep2=false;
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_BA));
        right_img.setImageResource(R.mipmap.icon_ab_right_blue);
        left_img.setImageResource(R.mipmap.icon_ba_left_blue);
        isA = true;
        isPlay = true;//播放中
        play_img.setImageResource(R.mipmap.icon_pause_blue);
        clickAB = false;
        holder.getStatus(new GetStatusCallBack() {
            @Override
            public void callback(int point) {
                // Only the magnitude is kept, so the checks and the distance below treat a
                // negative position like its positive twin.
                holderPoint = Math.abs(point);
            }

            @Override
            public void playingState(int state) {
                runFlag2 = state;
                Log.e("VideoFragmentHolder", "runFlag===" + runFlag2);
                // Stopped at 0 means a full leg, handled by baClick2. Otherwise movement is paused
                // and playTime covers angle minus the point. Example: angle 90 and point -30 give
                // holderPoint 30 and distance 60.
                if (runFlag2 == 0&&Math.abs(holderPoint)==0) {
                    Log.e("VideoFragmentHolder", "baClick2===1");
                    baClick2();
                }else{
                    Log.e("VideoFragmentHolder", "baClick2===2");
                    timerCancel();
                    holder.pause (1, new PauseCallBack() {
                        @Override
                        public void callback() {
                            playTime= holderUtil.getSliderwayTimeA(speed2, angle-holderPoint, 100);
                            if(isSaojing){
                                holder.setStep(1, 1, -angle, speed2, 100,70,100);
                            }else{
                                holder.setStep(1, 1, angle, speed2, 100,70,100);
                            }
                        }
                    });
                }
                if(isLoop){//循环时等待0.8S后设置第二步
                    ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(800);
                                loopSetStep2();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

            }
            @Override
            public void fangxiangStatus(int fangxiang) {

            }
            @Override
            public void takeCount(int count) {

            }
            @Override
            public void function(int state) {

            }
        });
    }
    /**
     * Starts a full leg from 0: playTime for the whole angle, then step 1 to angle, negated when
     * isSaojing.
     */
    public void baClick2() {
        Log.e("VideoFragmentHolder", "baClick2===1");
        changeTime();
        if(isSaojing){
            Log.e("VideoFragmentHolder", "isSaojing===1");
            holder.setStep(1, 1, -angle, speed2, 100,70,100);
        }else{
            Log.e("VideoFragmentHolder", "isSaojing===2");
            holder.setStep(1, 1, angle, speed2, 100,70,100);
        }
    }

    @Override
    public void playClick() {
        isPlay = !isPlay;
        if (isPlay) {
            timerCancel();//取消计时
            play_img.setImageResource(R.mipmap.icon_pause_blue);
            holder.getStatus(new GetStatusCallBack() {
                @Override
                public void callback(int point) {
                    holderPoint = point;
                    // Remaining distance: the point's magnitude on the AB leg, angle minus that on
                    // the BA leg.
                    if (clickAB) {
                        // Example: angle 90 and point -30 give a distance of 30 on a clickAB leg
                        // and 60 otherwise.
                        playTime = holderUtil.getSliderwayTimeA(speed2, Math.abs(holderPoint), 100);
                    } else {
                        playTime = holderUtil.getSliderwayTimeA(speed2, angle - Math.abs(holderPoint), 100);
                    }
                    // pause(0) is the form used here to resume. The countdown starts only in its
                    // callback, so the timer and the arrival runnable begin once holder has
                    // answered.
                    holder.pause (0, new PauseCallBack() {
                        @Override
                        public void callback() {
                            startCountDown();
                        }
                    });
                    addTips(getResources().getString(R.string.continueTip));
                }

                @Override
                public void playingState(int state) {

                }
                @Override
                public void fangxiangStatus(int fangxiang) {

                }
                @Override
                public void takeCount(int count) {

                }
                @Override
                public void function(int state) {

                }
            });

        } else {//点击暂停
            addTips(getResources().getString(R.string.pauseTip));
            // Stops the display timer where it is; resuming builds a new one from the remaining
            // distance.
            timer.stop();
            play_img.setImageResource(R.mipmap.icon_play_blue);
            holder.pause (1);
        }
    }

    @Override
    public void quick2AorB() {

    }

    @Override
    public void speedIncrease() {
        // Moves the bar one speed step. Progress is speed + 5, so speed + 6, capped at 105, gives
        // speed + 1 up to 100. speedChangeStop then sends whatever speed2 holds.
        speed_seek.setProgress(speed + 1 + 5 < 105 ? speed + 1 + 5 : 105);
        speedChangeStop();
    }

    @Override
    public void speedDecrease() {
        // One step down, floored at progress 6 (speed 1); speed 3 gives progress 7, which is speed
        // 2.
        speed_seek.setProgress(speed - 1 + 5 > 6 ? speed - 1 + 5 : 6);
        speedChangeStop();
    }
    @Override
    public void alertClick() {
        DialogUtil.alertTotalTimeDialog(getContext(),getString(R.string.dialog_alert_totaltime)).show();
    }

    /**
     * When set, legs toward the far end target -angle instead of angle.
     */
    public void setIsSaojing(boolean isSaojing) {
        this.isSaojing = isSaojing;
    }

    private boolean isSaojing;
    public void setAngle2(int angle2) {
        this.angle2 = angle2;
    }
    public boolean isLoop() {
        return isLoop;
    }
    /**
     * Resets the controls to idle, with both directions available and the play icon shown; timers,
     * runnables and holder are left alone.
     */
    public void stopOver(){
        left_img.setEnabled(true);
        right_img.setEnabled(true);
        left_img.setImageResource(R.mipmap.icon_ba_left_blue);
        right_img.setImageResource(R.mipmap.icon_ab_right_blue);
        isPlay = false;//暂停中
        play_img.setImageResource(R.mipmap.icon_play_blue);
    }
    /**
     * Held from startCountDown until an arrival runnable, runnableLoop or onDestroy releases it;
     * null when not held.
     */
    PowerManager.WakeLock wakeLock=null;
    /**获取电源锁，屏幕熄灭时仍保持CPU运行 */
    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLock()
    {
        // Acquires only when none is held, so repeated startCountDown calls never stack locks. The
        // untimed acquire depends on releaseWakeLock being reached.
        if (null == wakeLock)
        {
            PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK|PowerManager.ON_AFTER_RELEASE, "PostLocationService");
            if (null != wakeLock)
            {
                wakeLock.acquire();
            }
        }
    }
    //释放设备电源锁
    private void releaseWakeLock()
    {
        // Nulling after release lets the next acquireWakeLock create a fresh lock.
        if (null != wakeLock)
        {
            wakeLock.release();
            wakeLock = null;
        }
    }
}

/*
 * Drives a two-point motorized slideway in video mode: buttons send it toward point A or B, pause
 * or resume it, switch loop mode and change its speed. Each command sequence runs on a pool
 * thread, with short sleeps between the device calls. On the main thread, clickAB (the direction),
 * isLoop and playTime decide which arrival runnable is posted on `handler` and when. Those
 * runnables then update the images, enabled states, tips log and wake lock. timeAction runs a
 * CountDownTimer that animates the circle, the elapsed-time text and the position bar. setDevice
 * must come before onCreateView, which reads mDevice.
 */
package com.solvidex.yconion.fragment.sliderSE;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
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

import com.solvidex.base.BaseFragment;
import com.solvidex.commonview.CircleProgress;
import com.solvidex.manager.ThreadPoolManager;
import com.solvidex.manager.VibratorManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.SESlideway;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.utils.HolderUtil;
import com.solvidex.yconion.utils.SPUtils;
import com.solvidex.yconion.view.SlidewayProgessView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  视频拍摄视图
 * */
public class SEVideoFragment extends BaseFragment {

    /**
     * True while the play button shows the pause icon. The play button toggles it, and
     * viewRunStateChange overwrites it.
     */
    private boolean isPlayRun = true;
    SESlideway mDevice;
    private TextView mAllTimeText;
    private CircleProgress circleProgress;
    private SlidewayProgessView currentPosProgress;
    private SimpleDateFormat dateFormat;
    private LinearLayout ll_show_tips;
    private ScrollView sv_show_tips;
    /**
     * Scroll target for the tips ScrollView. addTips scrolls to it and then adds 50; the loop
     * switch adds another 180 before its tip.
     */
    private int sv_y = 0;
    private TextView mSpeedText;
    SeekBar mSpeedSeek;
    private ImageView increaseSpeedImg;
    private ImageView decreaseSpeedImg;

    private Switch loopSwitch;
    private TextView loopText;
    private ImageView leftImage;
    private ImageView rightImage;
    private ImageView playImage;
    private Switch resetSwitch;
    private TextView resetText;
    /**
     * Duration of one leg in seconds. It sets the delay of the arrival runnable in startCountDown
     * and the length of timeAction's timer. runnableAB and runnableBA refresh it from the device
     * speed.
     */
    private double playTime;
    /**
     * Absolute distance between points A and B, used for leg-time estimates.
     */
    private int angle;
    private boolean isLoop;
    private boolean isA;
    /**
     * Direction of the current leg: true means toward B. It picks the arrival runnable and tips,
     * and it flips at each arrival in loop mode.
     */
    private boolean clickAB;
    private int min;
    private int sec;
    private ImageView alertImg;

    private boolean isOpposite2A = false;//靠A侧的直立
    private boolean isOpposite2B = false;//靠B侧的直立
    /**
     * A non-zero value turns the stopped play icon gray. In changeModeTip, 1 or 2 sends the
     * matching choice to EVENT_CHANGE_VIDEO2DELAY instead of a move.
     */
    private int pcPaPb = 0;
    private boolean isModeAB = false;
    private int changeA1;
    private boolean Askpcpapb = true;
    private boolean isScreenOn = false;//防息屏
    private boolean isScreenSetDark = false;//session接管息屏

    public void setSetLoop(boolean setLoop) {
        isSetLoop = setLoop;
    }

    /**
     * Copy of isLoop taken when a choice is made in changeModeTip. When true, clickLeftImg and
     * clickRightImg first turn the device's loop mode off.
     */
    private boolean isSetLoop = false;

    /**
     * Sets isPlayRun and the play icon. Running shows pause; stopped shows gray play if pcPaPb is
     * set, otherwise blue play.
     */
    private void viewRunStateChange(boolean run)
    {
        isPlayRun = run;
        if(run)
        {
            playImage.setImageResource(R.mipmap.icon_pause_blue);
        }
        else{
            if(pcPaPb != 0)
            {
                playImage.setImageResource(R.mipmap.icon_play_gray);
            }
            else {
                playImage.setImageResource(R.mipmap.icon_play_blue);
            }
        }
    }
    public void setDevice(SESlideway device)
    {
        mDevice = device;
    }


    /**
     * Registration here and unregistration in onPause mean onGetMessage only receives events while
     * the fragment is resumed.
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

    @Override
    public void onDestroy() {
        // Pending arrival runnables are removed and the wake lock is released before teardown, so
        // no posted runnable touches views after destruction.
        removeCallbacks();
        super.onDestroy();
    }

    /**
     * Copies device state into the views on the main thread. setChecked on the loop switch also
     * fires its listener whenever the value changes, so that listener sends the loop mode back to
     * the device and adds a tip.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage message){
        switch (message.getCode()){
            case EventBusMessage.EVENT_AUTORUN_LOOP:
                isLoop = mDevice.isModeLoop();
                loopSwitch.setChecked(isLoop);
                break;
            case EventBusMessage.EVENT_AUTORUN_TOTALTIME:
                mSpeedText.setText(mDevice.getSpeed() + "%");
                // The seek bar holds speed plus an offset of 5, so a device speed of 40 % becomes
                // progress 45.
                mSpeedSeek.setProgress(mDevice.getSpeed() + 5);
                break;
            case EventBusMessage.EVENT_SE_RECEIVED_READ_STATUS:
                if(isChangeSpeed)
                {

                }
                break;
        }
    }

    /**
     * Sends the step setup with both points, then asks for the battery level, on a pool thread.
     * The 400 ms sleeps space the two commands apart and keep the UI thread free.
     */
    public void fragmentShow() {
        ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(400);
                    mDevice.setStep(1, 1, mDevice.getPointA(),
                            mDevice.getPointB(), 20000, 128, 20000/10, 128);
                    Thread.sleep(400);
                    mDevice.batteryGet();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so root layout parameters from the XML are not applied.
        View view = inflater.inflate(R.layout.fragment_video, null);

        // Both preferences default to true when they have never been saved.
        isScreenOn = SPUtils.getBoolean(getContext(), "keepScreenOn", true);
        isScreenSetDark = SPUtils.getBoolean(getContext(), "turnDark", true);

        circleProgress = view.findViewById(R.id.circle_progress);
        mAllTimeText = view.findViewById(R.id.time_txt);

        currentPosProgress = view.findViewById(R.id.slideway_point_progress);
        // The position bar uses a 0–100 scale with A at 0 and B at 100, and it starts at B.
        currentPosProgress.setAPoint(0);
        currentPosProgress.setBPoint(100);
        currentPosProgress.setProgress(100);

        /**
         * 角度保留整数
         * */
        angle = Math.abs(mDevice.getPointB()-mDevice.getPointA());

        increaseSpeedImg = view.findViewById(R.id.img_increase_speed);
        decreaseSpeedImg = view.findViewById(R.id.img_decrease_speed);
        sv_show_tips = view.findViewById(R.id.sv_show_tips);
        ll_show_tips = view.findViewById(R.id.ll_show_tips);
        dateFormat = new SimpleDateFormat("HH:mm:ss");///设置日期格式

        mSpeedSeek = view.findViewById(R.id.speed_seek);
        // onProgressChanged holds the bar within 6–105 and shows progress minus 5, so the label
        // reads from 1 % to 100 %. Dragging to 3, for example, snaps to 6 and shows 1 %.
        mSpeedSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress < 6)
                {
                    seekBar.setProgress(6);
                }
                else if(progress > 105)
                {
                    seekBar.setProgress(105);
                }
                mSpeedText.setText(((seekBar.getProgress()-5)) + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the release of a drag sends a command, so the device gets one setSpeed per
                // gesture. Progress 105 gives 100, and values outside 0–100 are clamped again.
                int speed = seekBar.getProgress() - 5;
                if(speed <= 0)
                {
                    speed = 0;
                }
                else if(speed >= 100)
                {
                    speed = 100;
                }
                changeSpeed(speed);
                Log.e("SEVideoFragment", "speed----- : " + speed + ", a1 = " + getA1(speed));
                mSpeedText.setText(speed + "%");
            }
        });

        increaseSpeedImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int speed = mSpeedSeek.getProgress();
                mSpeedSeek.setProgress(speed + 1);
                // Both speed buttons are disabled for 300 ms, so repeated taps produce at most one
                // speed command each 300 ms.
                disableSpeedImage();
                // The progress is read again after the +1 and its clamp, so the new progress minus
                // the offset of 5 is sent. For example, progress 50 becomes 51, which sends 46 %.
                changeSpeed(mSpeedSeek.getProgress()-5);
                mHandler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                enableSpeedImage();
                            }
                        }, 300);
            }
        });

        decreaseSpeedImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int speed = mSpeedSeek.getProgress();
                mSpeedSeek.setProgress(speed - 1);
                disableSpeedImage();
                // Likewise, the clamped new progress minus the offset is sent. For
                // example, progress 50 becomes 49, which sends 44 %.
                changeSpeed(mSpeedSeek.getProgress()-5);
                Log.e("SEVideoFragment", "speed----- : " + speed + ", a1 = " + getA1(speed));
                mHandler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                enableSpeedImage();
                            }
                        }, 300);
            }
        });

        mSpeedText = view.findViewById(R.id.speed_persent_txt);
        loopSwitch = view.findViewById(R.id.loop_switch);
        loopText = view.findViewById(R.id.loop_tip_txt);

        resetSwitch = view.findViewById(R.id.reset_switch);
        resetText = view.findViewById(R.id.reset_tip_txt);
        // The reset controls stay hidden in this mode.
        resetSwitch.setVisibility(View.GONE);
        resetText.setVisibility(View.GONE);

        loopSwitch.setChecked(false);
        isLoop = false;
        // Sends the new loop mode to the device and locks the switch for 300 ms. It then logs a
        // tip: enabling gives the cycle tip, and disabling picks the B or A variant from the
        // device's AB mode. Programmatic setChecked calls also arrive here.
        loopSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mDevice.setModeLoop(isChecked);
                loopSwitch.setEnabled(false);
                sv_y = sv_y + 180;
                if(isChecked)
                {
                    addTips(getResources().getString(R.string.cycle_tips));
                }
                else {
                    if(mDevice.isModeAB())
                    {
                        addTips(getResources().getString(R.string.cycle_close_b_tips));
                    }
                    else {
                        addTips(getResources().getString(R.string.cycle_close_a_tips));
                    }
                }
                isLoop = isChecked;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loopSwitch.setEnabled(true);
                    }
                }, 300);
            }
        });

        leftImage = view.findViewById(R.id.left_img);
        // Sends the slideway toward A. If the device is in AB mode, it is stopped first and given
        // 400 ms before startWork(2, 1, 1, 1). The mode is then marked as not AB, and after
        // another 400 ms the seek bar's speed (progress minus 5) is sent.
        leftImage.setOnClickListener(v -> {
            if(isScreenSetDark) {
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SET_SCREEN_DARK));//更改息屏及亮度
            }

            if(isScreenOn)
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(mDevice.isModeAB()== true) {
                            mDevice.stopWork();
                            Thread.sleep(400);
                        }
                        mDevice.startWork(2, 1, 1, 1);

                        mDevice.setModeAB(false);
                        Thread.sleep(400);
                        initSpeed = mSpeedSeek.getProgress()-5;
                        mDevice.setSpeed(initSpeed, 128, 128);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Only the A button is disabled, so the same direction cannot be sent again while B
            // and pause stay available.
            leftImage.setEnabled(false);
            playImage.setEnabled(true);
            rightImage.setEnabled(true);

            leftImage.setImageResource(R.mipmap.icon_ba_left_blue);
            rightImage.setImageResource(R.mipmap.icon_ab_right_blue);

            addTips(getResources().getString(R.string.moveToA));
            viewRunStateChange(true);
            VibratorManager.vibrator();
            });
        playImage = view.findViewById(R.id.play_img);

        // Toggles between running and paused. Resuming restarts work in the device's current
        // direction: second argument 0 in AB mode, 1 otherwise. It then resends the bar's speed
        // and reapplies the screen settings. Pausing calls stopWork directly on the main thread
        // and restores automatic screen timeout.
        playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VibratorManager.vibrator();
                isPlayRun = !isPlayRun;
                viewRunStateChange(isPlayRun);
                if(isPlayRun)
                {
                    ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if(mDevice.isModeAB() == true) {
                                    mDevice.startWork(2, 0, 1, 1);
                                }
                                else {
                                    mDevice.startWork(2, 1, 1, 1);
                                }
                                Thread.sleep(400);
                                initSpeed = mSpeedSeek.getProgress()-5;
                                mDevice.setSpeed(initSpeed, 128,128);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    if(isScreenSetDark) {
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SET_SCREEN_DARK));//更改息屏及亮度
                    }
                    if(isScreenOn)
                        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                    addTips(getResources().getString(R.string.continueTip));

                }
                else{
                    mDevice.stopWork();
                    if(isScreenSetDark) {
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SET_SCREEN_AUTO));//更改息屏及亮度
                    }
                    if(isScreenOn)
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    addTips(getResources().getString(R.string.pauseTip));
                }

                Log.e("HotDogVideoFragment", "isPlayRun:" + isPlayRun);
            }
        });

        rightImage = view.findViewById(R.id.right_img);

        // Mirror of the A button for B. The device is stopped first when it is not in AB mode,
        // then startWork(2, 0, 1, 1) runs and AB mode is set.
        rightImage.setOnClickListener(v -> {
            if(isScreenSetDark) {
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SET_SCREEN_DARK));//更改息屏及亮度
            }
            if(isScreenOn)
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(mDevice.isModeAB()== false) {
                            mDevice.stopWork();
                            Thread.sleep(400);
                        }

                        mDevice.startWork(2, 0, 1, 1);

                        mDevice.setModeAB(true);
                        Thread.sleep(400);
                        initSpeed = mSpeedSeek.getProgress()-5;
                        mDevice.setSpeed(initSpeed, 128,128);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            rightImage.setEnabled(false);
            playImage.setEnabled(true);
            leftImage.setEnabled(true);

            leftImage.setImageResource(R.mipmap.icon_ba_left_blue);
            rightImage.setImageResource(R.mipmap.icon_ab_right_blue);

            addTips(getResources().getString(R.string.moveToB));
            viewRunStateChange(true);
            VibratorManager.vibrator();
            });

        // Starts at full speed (progress 105 = 100 %) with play disabled until a direction is
        // chosen.
        mSpeedText.setText("100%");
        mSpeedSeek.setProgress(105);
        leftImage.setImageResource(R.mipmap.icon_ba_left_blue);
        leftImage.setEnabled(true);
        playImage.setEnabled(false);

        alertImg = view.findViewById(R.id.alert_img);
        // Shows an explanation of the total time.
        alertImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.alertTotalTimeDialog(getContext(), getString(R.string.dialog_alert_totaltime)).show();
            }
        });

        return view;
    }

    private boolean isSetSpeed = false;
    private boolean isChangeSpeed = false;
    /**
     * Has the device read its state, waits 200 ms, then sends the speed with the fixed 128 pair.
     * isSetSpeed is only ever set to true here, so after the first change startCountDown no longer
     * adds the move tips.
     */
    private void changeSpeed(final int speed){
        isSetSpeed = true;
        ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    isChangeSpeed = true;
                    mDevice.readDevice();
                    Thread.sleep(200);
                    mDevice.setSpeed(speed, 128, 128);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only used in the log output. Example: speed 50 with initSpeed 20000 gives (10000² − 2000²) /
     * 3960000 = 96000000 / 3960000 = 24 after integer division.
     */
    private int getA1(int speed) {
        int changeA1 = (int) (Math.pow((speed * 200), 2) - Math.pow((initSpeed / 10), 2)) / 3960000;
        return changeA1;
    }

    private void setMode(){
        isModeAB = mDevice.isModeAB();
        isModeAB = clickAB;
    }

    /**
     * Public form of the A button, used by move2OppositeLeft. When isSetLoop is set and the device
     * is looping, loop mode is switched off and given 400 ms before the usual stop, start and
     * speed sequence. EVENT_CLICK_BA with 1 is posted at once, without waiting for the thread.
     */
    public void clickLeftImg() {
        ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isSetLoop == true) {
                        if(mDevice.isModeLoop()){
                            mDevice.setModeLoop(false);
                            Thread.sleep(400);
                        }
                    }
                    if(mDevice.isModeAB()== true) {
                        mDevice.stopWork();
                        Thread.sleep(400);
                    }
                    mDevice.startWork(2, 1, 1, 1);

                    mDevice.setModeAB(false);
                    Thread.sleep(400);
                    initSpeed = mSpeedSeek.getProgress()-5;
                    mDevice.setSpeed(initSpeed, 128, 128);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_BA,1L));
        viewRunStateChange(true);
        VibratorManager.vibrator();
    }

    /*点击右侧*/
    public void clickRightImg() {
        // Mirror of clickLeftImg toward B. The pause after switching loop off is 300 ms here
        // instead of 400 ms.
        ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isSetLoop == true) {
                        if(mDevice.isModeLoop()){
                            mDevice.setModeLoop(false);
                            Thread.sleep(300);
                        }
                    }
                    if(mDevice.isModeAB()== false) {
                        mDevice.stopWork();
                        Thread.sleep(400);
                    }

                    mDevice.startWork(2, 0, 1, 1);

                    mDevice.setModeAB(true);
                    Thread.sleep(400);
                    initSpeed = mSpeedSeek.getProgress()-5;
                    mDevice.setSpeed(initSpeed, 128, 128);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        // Posted with code 2, the B counterpart of the 1 posted by clickLeftImg.
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_AB,2L));
        viewRunStateChange(true);
        VibratorManager.vibrator();
    }

    private void enableSpeedImage(){
        decreaseSpeedImg.setEnabled(true);
        increaseSpeedImg.setEnabled(true);
    }

    private void disableSpeedImage(){
        decreaseSpeedImg.setEnabled(false);
        increaseSpeedImg.setEnabled(false);
    }

    /**
     * A placeholder timer, so that timeAction and timerCancel always have a non-null instance to
     * cancel before timeAction replaces it.
     */
    private CountDownTimer timer = new CountDownTimer(1000,1000) {
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {

        }
    };
    /**
     * Appends a 12 sp white line stamped "HH:mm:ss  message" to the tips list. It scrolls to the
     * current sv_y before raising it by 50, so each scroll goes to the offset computed by the
     * previous tip.
     */
    private void addTips(String message){
        TextView addText = new TextView(getContext());
        addText.setTextSize(12);
        addText.setTextColor(Color.WHITE);
        addText.setGravity(Gravity.LEFT);
        addText.setText(getTime() + "  " + message);
        Log.e("DelayTakeFragment", ""+getTime());
        ll_show_tips.addView(addText);
        sv_show_tips.scrollTo(0, sv_y);
        sv_y = sv_y + 50;
    }
    /**
     * 获取当前时间
     * */
    private String getTime(){
        // Uses dateFormat, which is only created in onCreateView, so addTips needs the view to
        // exist.
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Resetting sv_y to 0 makes the next tip scroll back to the top.
     */
    public void removeTips(){
        sv_y = 0;
        ll_show_tips.removeAllViews();
    }

    /**
     * Starts a timed leg in the direction given by clickAB. It clears older runnables, holds a
     * wake lock, posts the matching arrival runnable after playTime seconds (12.5 s → 12500 ms)
     * and starts the countdown. quick2AorB2 sets quick2AorB, and no code here clears it, so after
     * a quick move this method does nothing.
     */
    public void startCountDown() {
        lastSpeed = mDevice.getSpeed();
        if (!quick2AorB) {
            removeCallbacks();
            acquireWakeLock();
            if (clickAB) {
                if (!isSetSpeed) {
                    addTips(getResources().getString(R.string.moveToB));
                }
                handler.postDelayed(runnableAB, (long) (playTime * 1000));
            } else {
                if (!isSetSpeed) {
                    addTips(getResources().getString(R.string.moveToA));
                }
                handler.postDelayed(runnableBA, (long) (playTime * 1000));
            }
            timeAction();
        }
    }

    public void refreshTimeTxt() {
    }

    public void setTime() {
    }

    /**
     * Supplies the leg-time estimates in seconds from speed, distance and acceleration.
     */
    private HolderUtil holderUtil = new HolderUtil();
    /**
     * Carries every arrival and loop runnable; removeCallbacks clears them all. mHandler is only
     * used for the 300 ms re-enables and for message 1.
     */
    private Handler handler = new Handler();
    private Handler mHandler = new MyHandler(this);
    private boolean isPlay;
    private boolean isInPoint = true;
    /**
     * Holds the fragment through a WeakReference, so queued messages do not keep it alive. Message
     * 1 shows the stopped state.
     */
    private static class MyHandler extends Handler {
        private WeakReference<SEVideoFragment> fragment;
        public MyHandler(SEVideoFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SEVideoFragment videoFragment = fragment.get();
            switch (msg.what) {
                case 1:
                    videoFragment.viewRunStateChange(false);
                    break;
                default:
                    break;
            }
        }
    }

    private boolean quick2AorB;
    /**
     * Starts at 20000, the same value fragmentShow sends along with 20000 / 10 = 2000. The
     * direction handlers later overwrite it with a percent from 0 to 100, so getA1 can see either
     * scale.
     */
    int initSpeed = 20000;

    /**
     * Runs on arrival at B. It re-enables the speed controls and recomputes playTime from device
     * speed × 200 (speed 50 → 10000), angle and 128. With loop on, clickAB is flipped and the next
     * leg is scheduled. Otherwise only A stays enabled and keep-screen-on is cleared. The wake
     * lock is released in both cases.
     */
    private Runnable runnableAB = new Runnable() {
        @Override
        public void run() {
            mSpeedSeek.setEnabled(true);
            increaseSpeedImg.setEnabled(true);
            decreaseSpeedImg.setEnabled(true);
            playTime = holderUtil.getSliderwayTimeB( mDevice.getSpeed()*200, angle, 128);
            isInPoint = true;
            addTips(getResources().getString(R.string.arriveBSmallTip));
            isA = false;
            rightImage.setImageResource(R.mipmap.icon_ab_right_gray);
            leftImage.setImageResource(R.mipmap.icon_ba_left_blue);
            if (isLoop) {
                leftImage.setEnabled(true);
                rightImage.setEnabled(true);
                playImage.setEnabled(true);
                isPlay = true;
                playImage.setImageResource(R.mipmap.icon_pause_blue);

                // In loop mode the direction flips and runnableNextLeg starts the next leg's timer
                // after a 900 ms pause, posted so that the main thread is not held.
                clickAB = !clickAB;
                handler.postDelayed(runnableNextLeg, 900);
            } else {
                leftImage.setEnabled(true);
                rightImage.setEnabled(false);
                playImage.setEnabled(false);
                isPlay = false;
                playImage.setImageResource(R.mipmap.icon_play_blue);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            releaseWakeLock();
        }
    };

    /**
     * Arrival at A, the mirror of runnableAB. Here the A button is grayed, and without loop only B
     * stays enabled.
     */
    private Runnable runnableBA = new Runnable() {
        @Override
        public void run() {
            playTime = holderUtil.getSliderwayTimeB(mDevice.getSpeed()*200, angle, 128);
            mSpeedSeek.setEnabled(true);
            increaseSpeedImg.setEnabled(true);
            decreaseSpeedImg.setEnabled(true);
            isInPoint = true;
            isA = true;
            addTips(getResources().getString(R.string.arriveASmallTip));
            leftImage.setImageResource(R.mipmap.icon_ba_left_gray);
            rightImage.setImageResource(R.mipmap.icon_ab_right_blue);
            if (isLoop) {
                leftImage.setEnabled(true);
                rightImage.setEnabled(true);
                playImage.setEnabled(true);
                isPlay = true;
                playImage.setImageResource(R.mipmap.icon_pause_blue);

                clickAB = !clickAB;
                handler.postDelayed(runnableNextLeg, 900);
            }
            else {
                leftImage.setEnabled(false);
                rightImage.setEnabled(true);
                playImage.setEnabled(false);
                isPlay = false;
                playImage.setImageResource(R.mipmap.icon_play_blue);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            releaseWakeLock();
        }
    };

    /**
     * Runs when the quick move to B is estimated to be done. It forces the bar to B (100),
     * releases the wake lock, loops or clears keep-screen-on, and updates the buttons through
     * quickUIChange. It shows playTime as mm:ss (75.4 s → 01:15) and unlocks the loop switch that
     * disableUI locked.
     */
    private Runnable runnableQuickAB = new Runnable() {
        @Override
        public void run() {
            mSpeedSeek.setEnabled(true);
            decreaseSpeedImg.setEnabled(true);
            increaseSpeedImg.setEnabled(true);
            currentPosProgress.setProgress(100);
            isInPoint = true;
            isA = false;
            if (isLoop) {
                isPlay = true;
            } else {
                isPlay = false;
            }
            releaseWakeLock();
            if (!isLoop) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            else {
                clickAB = !clickAB;
                handler.postDelayed(runnableNextLeg, 900);
            }
            quickUIChange();
            min = (int) (playTime / 60);
            sec = (int) (playTime % 60);
            mAllTimeText.setText(String.format("%02d:%02d", min, sec));
            loopSwitch.setEnabled(true);
        }
    };

    /**
     * Quick arrival at A, the mirror of runnableQuickAB, with the bar forced to 0.
     */
    private Runnable runnableQuickBA = new Runnable() {
        @Override
        public void run() {
            mSpeedSeek.setEnabled(true);
            increaseSpeedImg.setEnabled(true);
            decreaseSpeedImg.setEnabled(true);
            currentPosProgress.setProgress(0);
            isInPoint = true;
            isA = true;
            if (isLoop) {
                isPlay = true;
            } else {
                isPlay = false;
            }
            releaseWakeLock();
            if (!isLoop) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            else {
                clickAB = !clickAB;
                handler.postDelayed(runnableNextLeg, 900);
            }
            quickUIChange();
            min = (int) (playTime / 60);
            sec = (int) (playTime % 60);
            mAllTimeText.setText(String.format("%02d:%02d", min, sec));
            loopSwitch.setEnabled(true);
        }
    };

    /**
     * Starts the next looped leg 900 ms after an arrival: its countdown and tip (clickAB is already
     * flipped to the new direction), then runnableLoop after playTime plus another 900 ms.
     */
    private Runnable runnableNextLeg = new Runnable() {
        @Override
        public void run() {
            timeAction();
            addTips(getResources().getString(clickAB ? R.string.moveToB : R.string.moveToA));
            handler.postDelayed(runnableLoop, (long) (playTime * 1000 + 900));
        }
    };

    /**
     * Runs when a looped leg ends. It logs the arrival at the side given by clickAB and sets both
     * arrows blue. If loop was switched off during the leg, it grays and disables the arrow of the
     * point just reached and returns play to its idle state.
     */
    private Runnable runnableLoop = new Runnable() {
        @Override
        public void run() {
            isInPoint = true;
            isA = false;
            leftImage.setEnabled(true);
            rightImage.setEnabled(true);
            playImage.setEnabled(true);
            playImage.setImageResource(R.mipmap.icon_pause_blue);
            if(clickAB)
            {
                addTips(getResources().getString(R.string.arriveBSmallTip));
            }
            else {
                addTips(getResources().getString(R.string.arriveASmallTip));
            }
            rightImage.setImageResource(R.mipmap.icon_ab_right_blue);
            leftImage.setImageResource(R.mipmap.icon_ba_left_blue);
            if (!isLoop) {
                if (clickAB)
                {
                    rightImage.setImageResource(R.mipmap.icon_ab_right_gray);
                    leftImage.setImageResource(R.mipmap.icon_ba_left_blue);

                    leftImage.setEnabled(true);
                    rightImage.setEnabled(false);
                }
                else {
                    rightImage.setImageResource(R.mipmap.icon_ab_right_blue);
                    leftImage.setImageResource(R.mipmap.icon_ba_left_gray);

                    leftImage.setEnabled(false);
                    rightImage.setEnabled(true);
                }
                playImage.setEnabled(false);
                isPlay = false;
                playImage.setImageResource(R.mipmap.icon_play_blue);
            }
        }
    };

    /**
     * Replaces the running countdown with one of (int)playTime × 1000 ms ticking every 50 ms. The
     * cast comes before the multiply, so 12.7 s gives 12000 ms. Each tick shows the elapsed time
     * and sets part = remaining / duration, which falls from 1 to 0. Example: playTime 10 s with
     * 4000 ms left shows 00:06 and sets the circle to 40.
     */
    private void timeAction(){
        timer.cancel();
        timer = new CountDownTimer((int)playTime * 1000, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                min = (int)((playTime * 1000 - millisUntilFinished)/1000/60);
                sec = (int)(((playTime * 1000 - millisUntilFinished)/1000) % 60);
                mAllTimeText.setText(String.format("%02d:%02d", min, sec));
                // The bar follows part toward B and 1 − part toward A, on the 0–100 scale set in
                // onCreateView.
                float part = (float) millisUntilFinished / ((int) playTime * 1000);
                circleProgress.setProgressValue(part * 100);
                if (clickAB) {
                    currentPosProgress.setProgress(part * 100);
                } else {
                    currentPosProgress.setProgress((1 - part) * 100);
                }
            }
            @Override
            public void onFinish() {
                // Pins the circle, the bar end for the current direction and the text to their
                // final values, because the last tick may fall up to 50 ms short.
                circleProgress.setProgressValue(100);
                if (clickAB) {
                    currentPosProgress.setProgress(100);
                } else {
                    currentPosProgress.setProgress(0);
                }
                mAllTimeText.setText(String.format("%02d:%02d", 0, 0));

            }
        }.start();
    }
    /**
     * Stops the countdown and resets the circle. The null check covers a timer field that is null.
     */
    public void timerCancel(){
        CountDownTimer lastTimer = timer;
        if (lastTimer != null)
            lastTimer.cancel();
        circleProgress.setProgressValue(0);
    }

    private int lastSpeed;
    /**
     * Quick move to A (true) or B (false). It locks every control, clears pending runnables and
     * the countdown, and unchecks loop on the UI thread, which sends loop off through the
     * listener. On a pool thread it pauses the device, reads its state, then posts the quick
     * arrival runnable and starts the move at speed 140.
     */
    public void quick2AorB2(boolean toA){//true:移动到A    false:移动到B
        disableUI();
        quick2AorB = true;
        removeCallbacks();
        timerCancel();
        if(toA)
        {
            addTips(getResources().getString(R.string.moveToA));
        }
        else{
            addTips(getResources().getString(R.string.moveToB));
        }
        ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isLoop) {
                        loopSwitch.post(() -> loopSwitch.setChecked(false));
                    }
                    Thread.sleep(200);
                    mDevice.pause();
                    Thread.sleep(200);
                    mDevice.readDevice();
                    Thread.sleep(200);
                    if (toA) {
                        // The estimate uses speed 28000, acceleration 1000 and the distance from
                        // the current location to the target. Its result is in seconds, so it is
                        // multiplied by 1000. It is posted before the move commands, so the 200 ms
                        // sleep and command time count against the 600 ms margin added to it.
                        handler.postDelayed(runnableQuickBA, (long) (holderUtil.
                                getSliderwayTimeB(28000, Math.abs(mDevice.getPointA() - mDevice.getLocation()), 1000)*1000 + 600));

                        mDevice.setSpeed(140, 1000, 1000);
                        Thread.sleep(200);
                        mDevice.startWork(2, 1, 1, 1);
                        mDevice.setModeAB(false);
                        clickAB = false;
                    } else {
                        handler.postDelayed(runnableQuickAB, (long) (holderUtil.
                                getSliderwayTimeB(28000, Math.abs(mDevice.getPointB() - mDevice.getLocation()), 1000)*1000 + 600));

                        mDevice.setSpeed(140, 1000, 1000);
                        Thread.sleep(200);
                        mDevice.startWork(2, 0, 1, 1);
                        mDevice.setModeAB(true);
                        clickAB = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Locks all controls during a quick move. The quick arrival runnables re-enable the speed and
     * loop controls, and quickUIChange re-enables the arrows.
     */
    private void disableUI() {
        loopSwitch.setEnabled(false);
        mSpeedSeek.setEnabled(false);
        increaseSpeedImg.setEnabled(false);
        decreaseSpeedImg.setEnabled(false);
        leftImage.setEnabled(false);
        rightImage.setEnabled(false);
        playImage.setEnabled(false);
    }

    /**
     * Logs the arrival for clickAB. It disables and grays the arrow of the point reached, keeps
     * the other one active and leaves play disabled with the play icon.
     */
    private void quickUIChange() {
        if (clickAB) {
            addTips(getResources().getString(R.string.arriveBSmallTip));
            leftImage.setImageResource(R.mipmap.icon_ba_left_blue);
            rightImage.setImageResource(R.mipmap.icon_ab_right_gray);
            leftImage.setEnabled(true);
            rightImage.setEnabled(false);
        }
        else {
            addTips(getResources().getString(R.string.arriveASmallTip));
            leftImage.setImageResource(R.mipmap.icon_ba_left_gray);
            rightImage.setImageResource(R.mipmap.icon_ab_right_blue);
            leftImage.setEnabled(false);
            rightImage.setEnabled(true);
        }
        playImage.setEnabled(false);
        playImage.setImageResource(R.mipmap.icon_play_blue);
    }

    /**
     * Cancels all six runnables that can be pending on `handler` and drops the wake lock, so no
     * earlier leg can fire after a new one starts or the fragment is destroyed.
     */
    public void removeCallbacks() {
        handler.removeCallbacks(runnableBA);
        handler.removeCallbacks(runnableAB);
        handler.removeCallbacks(runnableLoop);
        handler.removeCallbacks(runnableNextLeg);
        handler.removeCallbacks(runnableQuickAB);
        handler.removeCallbacks(runnableQuickBA);
        releaseWakeLock();
    }
    /**
     * A partial wake lock held from startCountDown until an arrival runnable or removeCallbacks
     * releases it. Null means none is held.
     */
    PowerManager.WakeLock wakeLock = null;
    private void releaseWakeLock(){
        if(wakeLock != null){
            wakeLock.release();
            wakeLock = null;
        }
    }
    /**
     * Creates and acquires a lock only when none is held, so repeated calls never stack, and
     * releaseWakeLock always matches one acquire. It is acquired without a timeout.
     */
    private void acquireWakeLock() {
        if(wakeLock == null){
            PowerManager powerManager = ((PowerManager)getActivity().getSystemService(Context.POWER_SERVICE));
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK|PowerManager.ON_AFTER_RELEASE, "PostLocationService");
            if(wakeLock != null){
                wakeLock.acquire();
            }
        }
    }
    /**
     * Returns the view to the idle state with both directions available.
     */
    public void stopOver() {
        leftImage.setEnabled(true);
        rightImage.setEnabled(true);
        leftImage.setImageResource(R.mipmap.icon_ba_left_blue);
        rightImage.setImageResource(R.mipmap.icon_ab_right_blue);
        isPlay = false;
        playImage.setImageResource(R.mipmap.icon_play_blue);
    }

    /**
     * Asks which side to move to. Both choices first copy isLoop into isSetLoop. With pcPaPb 0
     * either side moves directly. With 1, choosing A posts EVENT_CHANGE_VIDEO2DELAY with 1 and
     * choosing B moves. With 2, choosing B posts the event with 2 and choosing A moves. Any other
     * value does nothing.
     */
    public void changeModeTip() {
        DialogUtil.alertChang2Take(getContext(), new DialogUtil.AlertDialogListener() {
            @Override
            public void onMoveA() {
                if(isLoop){
                    isSetLoop = true;
                }
                else{
                    isSetLoop = false;
                }

                if(pcPaPb == 0 || pcPaPb == 2)
                    move2OppositeLeft();
                else if(pcPaPb == 1)
                {
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CHANGE_VIDEO2DELAY,1L));
                }
            }

            @Override
            public void onMoveB() {
                if(isLoop){
                    isSetLoop = true;
                }
                else{
                    isSetLoop = false;
                }

                if(pcPaPb == 0 || pcPaPb == 1)
                    move2OppositeRight();
                else if(pcPaPb == 2)
                {
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CHANGE_VIDEO2DELAY,2L));
                }
            }

            @Override
            public void onCancel() {
                Log.e("HotDogVideoFragment","cancel init");
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_DISMISS_DIALOG));
            }
        }).show();
    }
    /**
     * Marks the move as going to the A side, then runs the same sequence as clickLeftImg.
     */
    public void move2OppositeLeft() {
        isOpposite2A = true;
        clickLeftImg();
    }

    public void move2OppositeRight() {
        isOpposite2B = true;
        clickRightImg();
    }

    /**
     * Resets the circle without touching the running timer.
     */
    public void cleanCircleProgress() {
        circleProgress.setProgressValue(0);
    }

    public void setAskpcpapb(boolean askpcpapb){
        Askpcpapb = askpcpapb;
    }

    public boolean isSetLoop() {
        return isSetLoop;
    }
}

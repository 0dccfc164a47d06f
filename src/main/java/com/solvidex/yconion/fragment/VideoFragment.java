/*
 * Drives a slideway device between its A and B points from a screen with play, left and right
 * buttons, a speed seek bar, a loop switch, two progress views and a scrolling log of timestamped
 * tips. Button handlers and background command sequences call methods on mDevice. EventBus
 * messages, handled on the main thread, report position, arrival at A or B, speed, total time and
 * loop state back into the views and flags. The fields pcPaPb, isPlayRun, isLoop and Askpcpapb are
 * shared by these paths and decide which buttons are enabled and which tips appear. setDevice must
 * be called before the view is created, because onCreateView reads mDevice.
 */
package com.solvidex.yconion.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.solvidex.yconion.manager.LiandongManager;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.LiandongPoint;
import com.solvidex.yconion.model.Slideway;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.utils.SPUtils;
import com.solvidex.yconion.view.SlidewayProgessView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoFragment extends BaseFragment {

    private CircleProgress circleProgress;
    private TextView mAllTimeText;
    private SimpleDateFormat dateFormat;
    private ImageView increaseSpeedImg, decreaseSpeedImg, playImage, alertImage;
    ImageView leftImage, rightImage;
    SeekBar mSpeedSeek;
    private TextView mSpeedText, loopText, resetText;
    private Switch loopSwitch, resetSwitch;
    Dialog progressDialog;
    private LinearLayout ll_show_tips;
    private ScrollView sv_show_tips;
    /**
     * Scroll offset for the tips ScrollView: addTips scrolls to it and then adds 50, some callers
     * add 80 or 180 more before a tip, and removeTips resets it to 0.
     */
    private int sv_y = 0;
    /**
     * Whether the UI shows the device as running. It starts true; viewRunStateChange(true) arms a
     * timer that sets it back to false after 800 ms unless another run confirmation re-arms it.
     */
    boolean isPlayRun = true;
    private boolean isReset = false;
    private SlidewayProgessView currentPosProgress;
    Slideway mDevice;
    private int runTime;
    private boolean isLoop;
    /**
     * Posts delayed UI work and carries message 1, the 800 ms run timeout handled by MyHandler.
     */
    private Handler mHandler = new MyHandler(this);
    /**
     * Set by move2OppositeLeft or move2OppositeRight; the next EVENT_ARRIVE_AB clears both and
     * posts EVENT_CHANGE_VIDEO2DELAY with 1 or 2, so the mode change waits until the move has
     * ended.
     */
    private boolean isOpposite2A = false;
    private boolean isOpposite2B = false;
    private int currentSec;
    private int currentMin;

    /**
     * Position state from EVENT_ARRIVE_AB: 1 after arriving at A, 2 at B, and 0 again once
     * EVENT_CONFIRM_C reports motion in run mode 2. The left button refuses to move when it is 1
     * and the right button when it is 2.
     */
    private int pcPaPb = 0;
    /**
     * Direction last announced in loop mode, so the moveToB or moveToA tip is posted once per
     * direction change instead of on every position update.
     */
    private boolean isModeAB = false;
    /**
     * When true, arrival tips are suppressed. A motion confirmation sets it false so the next
     * arrival posts a single tip and sets it back to true; fragmentShow sets it true through
     * setAskpcpapb.
     */
    private boolean Askpcpapb = true;

    /**
     * Preferences read in onCreateView, both defaulting to true: keep the window awake while
     * moving, and post screen dark and auto events around moves.
     */
    private boolean isScreenOn = false;
    private boolean isScreenSetDark = false;

    /**
     * Copied from isLoop when the mode-change dialog picks an end; clickLeftImg and clickRightImg
     * then switch device looping off before moving.
     */
    private boolean isSetLoop = false;
    /**
     * Set through setLiandong before the view is created. When true, speed and play controls are
     * hidden, moves wait 2000 ms behind a progress dialog, and the A/B buttons stay disabled after
     * a click until arrival handling may re-enable them.
     */
    boolean isLiandong;
    private LiandongManager liandongManager;
    private ArrayList<LiandongPoint> liandongPoints;

    public void setSetLoop(boolean setLoop) {
        isSetLoop = setLoop;
    }

    public void setLiandong(boolean liandong) {
        isLiandong = liandong;
    }

    /**
     * Updates isPlayRun and the play icon. A true call restarts the 800 ms message-1 timer, so the
     * running state lasts only while calls keep coming; when the timer fires, MyHandler calls this
     * with false. When stopped, the icon is blue at an intermediate position (pcPaPb 0) and gray
     * at A or B.
     */
    final void viewRunStateChange(boolean isRun) {
        isPlayRun = isRun;
        if (isPlayRun) {
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1, 800);
            playImage.setImageResource(R.mipmap.icon_pause_blue);
        } else {
            if (pcPaPb == 0) {
                playImage.setImageResource(R.mipmap.icon_play_blue);
            } else
                playImage.setImageResource(R.mipmap.icon_play_gray);
        }
    }

    public void setDevice(Slideway mDevice) {
        this.mDevice = mDevice;
    }

    /**
     * Unregistering happens here, while registration happens in onCreateView, which checks
     * isRegistered so that recreating the view does not register twice.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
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
     * Sends the entry command sequence on a pool thread, with 300 to 400 ms sleeps spacing the
     * commands: run mode 2, arriveAB, the loop state (through setAskpcpapb), a pause when looping,
     * buffer mode and 100% speed. An interrupt stops the sequence at that point and only prints
     * the stack trace.
     */
    public void fragmentShow() {
        ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(400);
                    mDevice.changeMode(2);
                    Thread.sleep(300);
                    mDevice.arriveAB();
                    Thread.sleep(400);

                    setAskpcpapb(true);

                    if (isLoop) {
                        Thread.sleep(400);
                        mDevice.videoPlay(false);
                    }
                    Thread.sleep(400);
                    mDevice.setModeBuff(true);
                    Thread.sleep(400);
                    mDevice.setSpeed(100);
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Runs on the main thread, so it may touch views. Most codes refresh the views from the values
     * mDevice holds; EVENT_ARRIVE_AB is the only one that reads the message value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage message) {
        switch (message.getCode()) {
            case EventBusMessage.EVENT_CONFIRM_C:
                // Position confirmations count only in run mode 2, the mode fragmentShow selects.
                // Each one marks the device as moving (pcPaPb 0, buttons enabled unless
                // isLiandong) and restarts the 800 ms timeout.
                if (mDevice.getRunMode() == 2) {
                    Askpcpapb = false;
                    if (!isLiandong) {
                        leftImage.setEnabled(true);
                        rightImage.setEnabled(true);
                        playImage.setEnabled(true);
                    }
                    pcPaPb = 0;
                    viewRunStateChange(true);
                    if (mDevice.getTotalTime() > 0) {
                        // Example: A=0, B=1000, current=250, total time 120 s gives progress 25
                        // and remaining round(75 / 100 * 120) = 90 s, shown as 01:30. When A
                        // equals B, the remaining time stays 0.
                        float remainingTime = 0;
                        long abLen = mDevice.getPointB() - mDevice.getPointA();
                        int allTime = mDevice.getTotalTime();
                        if (abLen != 0) {
                            circleProgress.setProgressValue((int) ((mDevice.getPointCurrent() - mDevice.getPointA()) * 100L / (mDevice.getPointB() - mDevice.getPointA())));
                            remainingTime = Math.round((100 - ((mDevice.getPointCurrent() - mDevice.getPointA()) * 100f / abLen)) / 100f * allTime);
                        }
                        // A current point past B gives a negative remainder, which is clamped to
                        // 0.
                        if (remainingTime < 0) {
                            remainingTime = 0;
                        }

                        int min = (int) remainingTime / 60;
                        int sec = (int) (remainingTime - min * 60);
                        mAllTimeText.setText(String.format("%02d:%02d", min, sec));
                        Log.e("VideoFragment", "runTime=" + mDevice.getRunTime() + ";allTime=" + mDevice.getTotalTime());

                        // When getModeAB2() is 1 the bar fills from A; otherwise it is inverted,
                        // so 250 of 1000 shows 75. In loop mode, a change of direction posts one
                        // delayed moveToB or moveToA tip, tracked through isModeAB.
                        if (mDevice.getModeAB2() == 1) {
                            currentPosProgress.setProgress((int) ((mDevice.getPointCurrent() - mDevice.getPointA()) * 100L / (mDevice.getPointB() - mDevice.getPointA())));
                            if (!isModeAB && isLoop) {
                                isModeAB = true;
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        addTips(getResources().getString(R.string.moveToB));
                                    }
                                }, 100);
                            }
                        } else {
                            currentPosProgress.setProgress((int) (100L - (mDevice.getPointCurrent() - mDevice.getPointA()) * 100L / (mDevice.getPointB() - mDevice.getPointA())));
                            if (isModeAB && isLoop) {
                                isModeAB = false;
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        addTips(getResources().getString(R.string.moveToA));
                                    }
                                }, 100);
                            }
                        }
                        // Forwards the current point to other subscribers.
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SLCUR_CHANGE, mDevice.getPointCurrent()));
                    }
                }
                break;
            case EventBusMessage.EVENT_ARRIVE_AB:
                // The value is the arrival state, 1 at A and 2 at B. Any arrival disables play;
                // values other than 1 and 2 only run the shared steps further down.
                int value = (int) message.getValue();
                Log.e("HotdogVideoFragment", "pcpapb :" + value);
                this.pcPaPb = value;
                playImage.setEnabled(false);
                if (pcPaPb == 1) {
                    // At A, setMode(0) is sent, the right button is re-enabled unless both
                    // isLiandong and isLoop are set, and the bar shows 0.
                    mDevice.setMode(0);
                    if (!isLiandong || !isLoop) {
                        rightImage.setEnabled(true);
                    }
                    currentPosProgress.setProgress(0);
                    if (isLoop && !isLiandong)
                        leftImage.setImageResource(R.mipmap.icon_ba_left_blue);
                    else
                        leftImage.setImageResource(R.mipmap.icon_ba_left_gray);
                    rightImage.setImageResource(R.mipmap.icon_ab_right_blue);

                    // One tip per arrival after confirmed motion, with a separate text for loop
                    // mode.
                    if (!Askpcpapb) {
                        if (isLoop)
                            addTips(getResources().getString(R.string.arriveASmallTip));
                        else
                            addTips(getResources().getString(R.string.arriveATip));
                        Askpcpapb = true;
                    }
                } else if (pcPaPb == 2) {
                    mDevice.setMode(1);
                    if (!isLiandong || !isLoop) {
                        leftImage.setEnabled(true);
                    }
                    currentPosProgress.setProgress(100);
                    leftImage.setImageResource(R.mipmap.icon_ba_left_blue);
                    if (isLoop && !isLiandong) {
                        rightImage.setImageResource(R.mipmap.icon_ab_right_blue);
                    } else {
                        rightImage.setImageResource(R.mipmap.icon_ab_right_gray);
                    }


                    if (!Askpcpapb) {
                        if (isLoop)
                            addTips(getResources().getString(R.string.arriveBSmallTip));
                        else
                            addTips(getResources().getString(R.string.arriveBTip));

                        Askpcpapb = true;
                    }
                }

                // A pending mode change from move2OppositeLeft or move2OppositeRight fires on any
                // arrival, whichever end was reached. Both flags are cleared first, so the event
                // is posted once.
                if (isOpposite2A) {
                    isOpposite2A = false;
                    isOpposite2B = false;
                    Log.e("VideoFragment", "post EVENT_CHANGE_VIDEO2DELAY_1");
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CHANGE_VIDEO2DELAY, 1L));
                }

                if (isOpposite2B) {
                    isOpposite2A = false;
                    isOpposite2B = false;
                    Log.e("VideoFragment", "post EVENT_CHANGE_VIDEO2DELAY_2");
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CHANGE_VIDEO2DELAY, 2L));
                }
                // Without looping the move is over, so the keep-awake flag and the dark screen are
                // released.
                if (isScreenOn && !isLoop)
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                if (isScreenSetDark && !isLoop)
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SET_SCREEN_AUTO));

                break;
            //设置速度
            case EventBusMessage.EVENT_AUTORUN_TOTALTIME:
                // Seek bar progress is speed + 5; for example, speed 40 gives progress 45.
                mSpeedText.setText(mDevice.getSpeed() + "%");
                mSpeedSeek.setProgress(mDevice.getSpeed() + 5);

                // Time is shown as m:ss, so 125 s becomes 2:05; the circle gets runTime * 10 /
                // totalTime, and only while stopped.
                if (mDevice.getTotalTime() > 0 && !isPlayRun) {
                    mAllTimeText.setText(mDevice.getTotalTime() / 60 + ":" + String.format("%02d", mDevice.getTotalTime() % 60));
                    circleProgress.setProgressValue(mDevice.getRunTime() * 10 / mDevice.getTotalTime());
                }
                break;
            //当前全圈时间
            case EventBusMessage.EVENT_AUTORUN_SPEED:
                // The text is updated even when the total time is 0 (0:00); the check below guards
                // only the division.
                mAllTimeText.setText(mDevice.getTotalTime() / 60 + ":" + String.format("%02d", mDevice.getTotalTime() % 60));
                if (mDevice.getTotalTime() > 0) {
                    circleProgress.setProgressValue(mDevice.getRunTime() * 10 / mDevice.getTotalTime());
                }
                break;
            // Only logs the reset state.
            case EventBusMessage.EVENT_RESET:
                Log.e("VideoFragment", "mDevice.isReset() = " + mDevice.isReset());
                break;
            case EventBusMessage.EVENT_AUTORUN_LOOP:
                // setChecked runs the loop switch listener when the state changes, which sends
                // setModeLoop back to the device and adds a tip.
                isLoop = mDevice.isModeLoop();
                loopSwitch.setChecked(isLoop);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The EventBus guard matters because onCreateView can run again for the same fragment,
        // while unregistering happens only in onDestroy.
        View view = inflater.inflate(R.layout.fragment_video, null);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Both preferences default to true when they have never been stored.
        isScreenOn = SPUtils.getBoolean(getContext(), "keepScreenOn", true);
        isScreenSetDark = SPUtils.getBoolean(getContext(), "turnDark", true);
        liandongManager = LiandongManager.getInstance();
        liandongPoints = liandongManager.getLiandongPoints();
        circleProgress = view.findViewById(R.id.circle_progress);
        mAllTimeText = view.findViewById(R.id.time_txt);
        currentPosProgress = view.findViewById(R.id.slideway_point_progress);
        currentPosProgress.setAPoint(0);
        // Places each isLiandong point on the position bar as a percentage of A..B; for example,
        // A=0, B=2000 and point 500 give 25. This step is skipped when A equals B, which would
        // make the divisor zero.
        if (isLiandong && mDevice.getPointB() != mDevice.getPointA()) {
            for (LiandongPoint point : liandongPoints) {
                SlidewayProgessView.FlagePoint flagePoint = new SlidewayProgessView.FlagePoint((int) ((int) (point.getSlidewayPoint() - mDevice.getPointA()) * 100 / (mDevice.getPointB() - mDevice.getPointA())), point.getPointColor());
                currentPosProgress.addFlagPoint(flagePoint);
            }
        }
        currentPosProgress.setBPoint(100);
        increaseSpeedImg = view.findViewById(R.id.img_increase_speed);
        decreaseSpeedImg = view.findViewById(R.id.img_decrease_speed);

        sv_show_tips = view.findViewById(R.id.sv_show_tips);
        ll_show_tips = view.findViewById(R.id.ll_show_tips);
        dateFormat = new SimpleDateFormat("HH:mm:ss");
        mSpeedSeek = view.findViewById(R.id.speed_seek);
        // With isLiandong, the bar and both speed buttons start disabled; they are hidden further
        // down.
        if (isLiandong) {
            mSpeedSeek.setEnabled(false);
            disableSpeedImage();
        }
        mSpeedSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is kept within 6..105, so the shown speed (progress - 5) runs from 1%
                // to 100%; dragging to 3 snaps to 6 and shows 1%. Calling setProgress here runs
                // this callback again with the clamped value.
                if (progress < 6) {
                    seekBar.setProgress(6);
                } else if (progress > 105) {
                    seekBar.setProgress(105);
                }
                mSpeedText.setText((seekBar.getProgress() - 5) + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Speed is sent only on release, clamped to 0..100, not on every move of the
                // thumb.
                int speed = seekBar.getProgress() - 5;
                if (speed <= 0) {
                    speed = 0;
                } else if (speed >= 100) {
                    speed = 100;
                }
                mDevice.setSpeed(speed);
                mSpeedText.setText(speed + "%");
            }
        });
        increaseSpeedImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap changes the speed by one step and sends it at once. Both speed buttons
                // stay disabled for 300 ms, so taps cannot send commands faster than that.
                mSpeedSeek.setProgress(mSpeedSeek.getProgress() + 1);
                disableSpeedImage();
                // seek bar progress is speed + 5
                mDevice.setSpeed(mSpeedSeek.getProgress() - 5);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        enableSpeedImage();
                    }
                }, 300);
            }
        });
        decreaseSpeedImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSpeedSeek.setProgress(mSpeedSeek.getProgress() - 1);
                disableSpeedImage();
                mDevice.setSpeed(mSpeedSeek.getProgress() - 5);
                mHandler.postDelayed(new Runnable() {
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
        // The reset switch and its text are hidden; isReset is still passed along with the A/B
        // click events.
        resetSwitch.setVisibility(View.GONE);
        resetText.setVisibility(View.GONE);
        loopSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Sends the new loop state at once and locks the switch for 300 ms. The tip
                // depends on isLiandong and, when turning loop off, on getModeAB() (1 gives the A
                // tip); sv_y is pushed 180 further before the tip.
                mDevice.setModeLoop(isChecked);
                loopSwitch.setEnabled(false);
                sv_y += 180;
                if (isChecked) {
                    if (isLiandong)
                        addTips(getResources().getString(R.string.cycle_liandong_open));
                    else
                        addTips(getResources().getString(R.string.cycle_tips));
                } else {
                    if (isLiandong) {
                        addTips(getResources().getString(R.string.cycle_liandong_close));
                    } else {
                        if (mDevice.getModeAB() == 1) {
                            addTips(getResources().getString(R.string.cycle_close_a_tips));
                        } else
                            addTips(getResources().getString(R.string.cycle_close_b_tips));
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
        resetSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isReset = b;
            }
        });
        leftImage = view.findViewById(R.id.left_img);
        // A move toward A is refused with a tip when the device is already at A. Otherwise the
        // screen preferences are applied, EVENT_CLICK_BA (1) and EVENT_SLCUR_AClick are posted,
        // and the device commands run after time2MemoryPoint: 2000 ms with isLiandong, otherwise
        // on the next handler pass.
        leftImage.setOnClickListener(view1 -> {
            if (pcPaPb == 1) {
                sv_y += 80;
                addTips(getResources().getString(R.string.toast_cura));
                return;
            } else {
                if (isScreenSetDark) {
                    Log.e("VideoFragment", "onCreateView: isScreenSetDark");
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SET_SCREEN_DARK));
                }
                if (isScreenOn) {
                    Log.e("VideoFragment", "onCreateView: isScreenOn");
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }

                int time2MemoryPoint = isLiandong ? 2000 : 0;
                VibratorManager.vibrator();
                leftImage.setEnabled(false);
                leftImage.setImageResource(R.mipmap.icon_ba_left_blue);
                if (!isLiandong) {
                    playImage.setEnabled(true);
                    rightImage.setEnabled(true);
                    rightImage.setImageResource(R.mipmap.icon_ab_right_blue);
                } else {
                    rightImage.setEnabled(false);
                    rightImage.setImageResource(R.mipmap.icon_ab_right_gray);
                }
                addTips(getResources().getString(R.string.moveToA));
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_BA, 1L));
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SLCUR_AClick, Boolean.valueOf(isReset)));
                // The progress dialog appears only for the 2000 ms isLiandong delay, and the
                // delayed runnable dismisses it.
                if (time2MemoryPoint >= 1000) {
                    progressDialog = DialogUtil.progressDialog(getContext(), getString(R.string.dialog_wate));
                    progressDialog.show();
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If running, only the seek bar speed and direction 1 are sent. If
                        // stopped, play is started first and isPlayRun is set true. Either way
                        // viewRunStateChange(true) starts the 800 ms timeout, which confirmations
                        // must keep renewing.
                        if (isPlayRun) {
                            Log.d("Liandong3", "leftImage--->执行了");
                            mDevice.setSpeed(mSpeedSeek.getProgress() - 5);
                            mDevice.setModeAB(1);
                            VibratorManager.vibrator();
                            viewRunStateChange(true);
                        } else {
                            isPlayRun = true;
                            viewRunStateChange(isPlayRun);
                            mDevice.videoPlay(isPlayRun);
                            mDevice.setModeAB(1);
                        }
                        // With isLiandong the left button stays disabled here, and arrival
                        // handling decides when it comes back.
                        if (!isLiandong) {
                            leftImage.setEnabled(true);
                        }
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                }, time2MemoryPoint);
            }
        });
        playImage = view.findViewById(R.id.play_img);
        // Toggles the run state and sends it with videoPlay. Running applies the dark and
        // keep-awake preferences and adds a continue tip; pausing releases them and adds a pause
        // tip. Play starts disabled and is enabled by confirmations or non-isLiandong A/B clicks.
        playImage.setOnClickListener(v -> {
            VibratorManager.vibrator();
            isPlayRun = !isPlayRun;
            viewRunStateChange(isPlayRun);
            Log.e("videoFragment", "onCreateView: isPlayRun :" + isPlayRun);
            mDevice.videoPlay(isPlayRun);
            if (isPlayRun) {
                if (isScreenSetDark) {
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SET_SCREEN_DARK));
                }
                if (isScreenOn)
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                Log.e("HotDogFragment", "aaa");
                addTips(getResources().getString(R.string.continueTip));
            } else {
                if (isScreenSetDark) {
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SET_SCREEN_AUTO));
                }
                if (isScreenOn)
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                Log.e("HotDogFragment", "bbb");
                addTips(getResources().getString(R.string.pauseTip));
            }
        });
        rightImage = view.findViewById(R.id.right_img);
        // Mirrors the left button: refused at B, posts EVENT_CLICK_AB (2) and EVENT_SLCUR_BClick,
        // then sends direction 0 after the same delay. Unlike the left path, the running branch
        // does not vibrate a second time.
        rightImage.setOnClickListener(view1 -> {
            if (pcPaPb == 2) {
                sv_y += 80;
                addTips(getResources().getString(R.string.toast_curb));
                return;
            } else {
                if (isScreenSetDark) {
                    Log.e("VideoFragment", "onCreateView: isScreenSetDark");
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SET_SCREEN_DARK));
                }
                if (isScreenOn) {
                    Log.e("VideoFragment", "onCreateView: isScreenOn");
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }

                int time2MemoryPoint = isLiandong ? 2000 : 0;
                VibratorManager.vibrator();
                rightImage.setEnabled(false);
                rightImage.setImageResource(R.mipmap.icon_ab_right_blue);
                if (!isLiandong) {
                    playImage.setEnabled(true);
                    leftImage.setEnabled(true);
                    leftImage.setImageResource(R.mipmap.icon_ba_left_blue);
                } else {
                    leftImage.setEnabled(false);
                    leftImage.setImageResource(R.mipmap.icon_ba_left_gray);
                }
                addTips(getResources().getString(R.string.moveToB));
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_AB, 2L));
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SLCUR_BClick, Boolean.valueOf(isReset)));
                if (time2MemoryPoint >= 1000) {
                    progressDialog = DialogUtil.progressDialog(getContext(), getString(R.string.dialog_wate));
                    progressDialog.show();
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isPlayRun) {
                            Log.d("Liandong3", "rightImage--->执行了");
                            mDevice.setSpeed(mSpeedSeek.getProgress() - 5);
                            mDevice.setModeAB(0);
                            viewRunStateChange(true);
                        } else {
                            isPlayRun = true;
                            viewRunStateChange(isPlayRun);
                            mDevice.videoPlay(isPlayRun);
                            mDevice.setModeAB(0);
                        }
                        if (!isLiandong) {
                            rightImage.setEnabled(true);
                        }
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                }, time2MemoryPoint);
            }
        });

        // Computes the total time for 100% speed over getTotleLen() and sets the speed UI to 100%
        // (progress 105), matching the setSpeed(100) that fragmentShow sends.
        int totalTime = mDevice.changeTotalTime(100, mDevice.getTotleLen());
        mSpeedText.setText("100%");
        mSpeedSeek.setProgress(105);
        if (totalTime > 0) {
            mDevice.setTotalTime(totalTime, false);
            // isPlayRun starts true, so this text appears here only if the run state was already
            // cleared.
            if (!isPlayRun) {
                mAllTimeText.setText(totalTime / 60 + ":" + String.format("%02d", totalTime % 60));
                circleProgress.setProgressValue(mDevice.getRunTime() * 10 / totalTime);
            }
        }

        // Initial state: the left icon is blue and play stays disabled until the device reports
        // motion.
        leftImage.setImageResource(R.mipmap.icon_ba_left_blue);
        playImage.setEnabled(false);
        // isLiandong hides play and every speed control; INVISIBLE keeps their layout space, while
        // GONE frees the space play used.
        if (isLiandong) {
            playImage.setVisibility(View.GONE);
            mSpeedSeek.setVisibility(View.INVISIBLE);
            decreaseSpeedImg.setVisibility(View.INVISIBLE);
            increaseSpeedImg.setVisibility(View.INVISIBLE);
            mSpeedText.setVisibility(View.INVISIBLE);
            TextView tv_speedtip = view.findViewById(R.id.speed_tip_txt);
            tv_speedtip.setVisibility(View.INVISIBLE);
        }
        alertImage = view.findViewById(R.id.alert_img);
        alertImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.alertTotalTimeDialog(getContext(), getString(R.string.dialog_alert_totaltime)).show();
            }
        });
        return view;
    }


    private void enableSpeedImage() {
        decreaseSpeedImg.setEnabled(true);
        increaseSpeedImg.setEnabled(true);
    }

    private void disableSpeedImage() {
        decreaseSpeedImg.setEnabled(false);
        increaseSpeedImg.setEnabled(false);
    }

    /**
     * Appends a white, 12sp, timestamped line to the tip list, scrolls to the running sv_y
     * estimate and then moves it 50 lower for the next tip. It creates and adds views, so it must
     * run on the main thread.
     */
    private void addTips(String s) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(12);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.LEFT);
        textView.setText(getTime() + "  " + s);
        Log.e("DelayTakeFragment", getTime() + "");
        ll_show_tips.addView(textView);
        sv_show_tips.scrollTo(0, sv_y);
        sv_y += 50;
    }

    /**
     * Formats the current wall-clock time with the HH:mm:ss pattern; dateFormat is null until
     * onCreateView has run.
     */
    private String getTime() {
        Date curDate = new Date();
        return dateFormat.format(curDate);
    }

    /**
     * Clears the tip list and resets the scroll estimate to the top.
     */
    public void removeTips() {
        sv_y = 0;
        ll_show_tips.removeAllViews();
    }

    /**
     * Holds the fragment weakly, so a pending run-timeout message does not keep it reachable; once
     * the fragment is collected, the message is ignored. Only what == 1 is handled, and it sets
     * the UI to stopped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<VideoFragment> fragment;

        public MyHandler(VideoFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VideoFragment videoFragment = fragment.get();
            if (msg.what == 1 && videoFragment != null) {
                videoFragment.viewRunStateChange(false);
            }
        }
    }

    /**
     * Asks which end to go to before a mode change, and each choice copies isLoop into isSetLoop.
     * If the device is already at the chosen end, EVENT_CHANGE_VIDEO2DELAY is posted at once, with
     * 1 for A or 2 for B; otherwise the move starts and the event comes later from EVENT_ARRIVE_AB
     * through the isOpposite flags. Cancel posts EVENT_DISMISS_DIALOG.
     */
    public void changeModeTip() {
        DialogUtil.alertChang2Take(getContext(), new DialogUtil.AlertDialogListener() {
            @Override
            public void onMoveA() {
                if (isLoop) {
                    isSetLoop = true;
                } else
                    isSetLoop = false;

                switch (pcPaPb) {
                    case 1:
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CHANGE_VIDEO2DELAY, 1L));
                        break;
                    case 0:
                    case 2:
                        move2OppositeLeft();
                        break;
                }
            }

            @Override
            public void onMoveB() {
                if (isLoop)
                    isSetLoop = true;
                else
                    isSetLoop = false;
                switch (pcPaPb) {
                    case 0:
                    case 1:
                        move2OppositeRight();
                        break;
                    case 2:
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CHANGE_VIDEO2DELAY, 2L));
                        break;
                }
            }

            @Override
            public void onCancel() {
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_DISMISS_DIALOG));
            }
        }).show();
    }

    /**
     * Moves toward A (direction 1) at 100% speed. On a pool thread, with 300 ms gaps, it turns
     * looping off when isSetLoop is set and the device loops, then sends speed, then direction,
     * then play if the device is not already moving. EVENT_CLICK_BA and the run state are set
     * immediately, before those commands finish, and viewRunStateChange touches views, so the
     * caller must be on the main thread.
     */
    public void clickLeftImg() {
        ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isSetLoop && mDevice.isModeLoop()) {
                        mDevice.setModeLoop(false);
                        Thread.sleep(300);
                    }
                    mDevice.setSpeed(100);
                    Log.e("videoFragment", "left ------ isPlayRun :" + isPlayRun);
                    Thread.sleep(300);
                    mDevice.setModeAB(1);
                    if (!mDevice.isModeMove()) {
                        Thread.sleep(300);
                        mDevice.videoPlay(true);
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_BA, 1L));
        viewRunStateChange(true);
        VibratorManager.vibrator();
    }

    /**
     * Same sequence toward B with direction 0 and EVENT_CLICK_AB (2); the last gap before play is
     * 200 ms here.
     */
    public void clickRightImg() {
        ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isSetLoop && mDevice.isModeLoop()) {
                        mDevice.setModeLoop(false);
                        Thread.sleep(300);
                    }
                    mDevice.setSpeed(100);
                    Log.e("videoFragment", "right ------ isPlayRun :" + isPlayRun);
                    Thread.sleep(300);
                    mDevice.setModeAB(0);
                    if (!mDevice.isModeMove()) {
                        Thread.sleep(200);
                        mDevice.videoPlay(true);
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });


        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_AB, 2L));
        viewRunStateChange(true);
        VibratorManager.vibrator();
    }

    /**
     * Besides setting the flag, this resends isLoop to the device; fragmentShow calls it from its
     * pool thread.
     */
    public void setAskpcpapb(boolean askpcpapb) {
        Askpcpapb = askpcpapb;
        mDevice.setModeLoop(isLoop);
    }

    /**
     * Flags the pending mode change before starting the move, so the arrival event that ends the
     * move posts EVENT_CHANGE_VIDEO2DELAY with 1.
     */
    public void move2OppositeLeft() {
        isOpposite2A = true;
        clickLeftImg();

    }

    /**
     * Same as move2OppositeLeft toward B; the arrival then posts the event with 2.
     */
    public void move2OppositeRight() {
        isOpposite2B = true;
        clickRightImg();
    }


    public void cleanCircleProgress() {
        circleProgress.setProgressValue(0);
    }

    /**
     * The null check on mAllTimeText lets this be called before the view exists; with a positive
     * total time, the circle value 0 / total is 0.
     */
    public void refreshTimeTxt() {
        if (mDevice.getTotalTime() > 0 && mAllTimeText != null) {
            mAllTimeText.setText(mDevice.getTotalTime() / 60 + ":" + String.format("%02d", mDevice.getTotalTime() % 60));
            circleProgress.setProgressValue(0 / mDevice.getTotalTime());
        }

    }


    public boolean isSetLoop() {
        return isSetLoop;
    }
}

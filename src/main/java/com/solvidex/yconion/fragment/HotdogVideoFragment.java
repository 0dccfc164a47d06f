/*
 * Drives a motorised slide's video mode from an Android screen. The user sends the slide toward
 * point A or B, pauses or resumes it, sets its speed and loop mode, and reads a timestamped list
 * of tips. Button handlers update the views on the UI thread and hand device commands to a pool
 * thread, which spaces them apart with short sleeps. Device replies arrive as EventBus messages on
 * the main thread while the fragment is resumed; they drive the progress circle, the
 * remaining-time text, the position bar and which buttons are enabled. Shared fields such as
 * pcPaPb, isLoop, isPlayRun and Askpcpapb carry state between the handlers and the replies, and
 * setDevice must be called before the view is created.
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
import com.solvidex.yconion.model.HotDogSlideway;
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

/**
 * View fields are assigned only in onCreateView, so any method that touches them needs the view to
 * exist first.
 */
public class HotdogVideoFragment extends BaseFragment {

    /**
     * Cast from the Slideway passed to setDevice. onCreateView reads it without a null check, so
     * setDevice has to come first.
     */
    HotDogSlideway mDevice;

    private CircleProgress circleProgress;
    private TextView mAllTimeText;
    private SlidewayProgessView currentPosProgress;
    private ImageView increaseSpeedImg;
    private ImageView decreaseSpeedImg;
    private TextView mSpeedText;
    SeekBar mSpeedSeek;
    private Switch loopSwitch;
    private TextView loopText;
    private Switch resetSwitch;
    private TextView resetText;
    private ImageView leftImage;
    private ImageView alertImage;
    private ImageView playImage;
    private ImageView rightImage;
    private ImageView alertImg;

    /**
     * True while the slide is shown as moving. It starts true, is set by viewRunStateChange, and
     * goes back to false when the handler fires 800 ms after the last run signal.
     */
    private boolean isPlayRun = true;

    /**
     * Mirrors the loop switch. EVENT_AUTORUN_LOOP also overwrites it from the device's loop flag.
     */
    private boolean isLoop;
    private int runTime;
    private int currentMin;
    private int currentSec;
    private ScrollView sv_show_tips;
    private LinearLayout ll_show_tips;
    /**
     * Scroll target for the tip list. addTips scrolls to it and then adds 50, and some handlers
     * add 180 before logging.
     */
    private int sv_y = 0;
    private SimpleDateFormat dateFormat;
    private boolean isOpposite2A = false;
    private boolean isOpposite2B = false;
    /**
     * Set from EVENT_ARRIVE_AB values and reset to 0 by each position update. While it is 1 or 2,
     * the play icon is gray and the button for the end already reached only logs a tip.
     */
    private int pcPaPb = 0;// 视频运行状态，0-未到AB点，1-到A点，2-到B点
    /**
     * Remembers which direction tip was last logged while looping, so moveToA and moveToB are each
     * logged once per change of direction.
     */
    private boolean isModeAB = false;// 是否是AB模式
    Dialog progressDialog;
    /**
     * Cleared by each position update and set again when an arrival is handled, so an arrival tip
     * is logged at most once per movement. While it is true, as fragmentShow leaves it, an arrival
     * logs no tip.
     */
    private boolean Askpcpapb = true;//是否要处理pcpapb
    private boolean isLiandong;
    private ArrayList<LiandongPoint> liandongPoints;
    private LiandongManager liandongManager;
    /**
     * Both screen options are read from SPUtils in onCreateView and default to true. Starting a
     * move applies them, and pausing or a non-looping arrival undoes them.
     */
    private boolean isScreenOn = false;
    private boolean isScreenSetDark = false;
    /**
     * Copied from isLoop when a choice is made in changeModeTip. When it is true, clickLeftImg and
     * clickRightImg turn the device's loop mode off before moving.
     */
    private boolean isSetLoop = false;

    public void setSetLoop(boolean setLoop) {
        isSetLoop = setLoop;
    }

    public void setLiandong(boolean liandong) {
        isLiandong = liandong;
    }

    /**
     * Holds the fragment weakly. Its only message, 1, flips the displayed run state back to
     * stopped.
     */
    private Handler mHandler = new MyHandler(this);

    /**
     * A true call clears any pending message 1 and queues a new one for 800 ms. The pause icon
     * therefore stays only while run signals keep arriving faster than that, and removeMessages
     * keeps two timers from overlapping. A false call shows a gray play icon at A or B and a blue
     * one between them.
     */
    private void viewRunStateChange(boolean run) {
        isPlayRun = run;
        if (run) {
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1, 800);
            playImage.setImageResource(R.mipmap.icon_pause_blue);
        } else {
            if (pcPaPb != 0) {
                playImage.setImageResource(R.mipmap.icon_play_gray);
            } else {
                playImage.setImageResource(R.mipmap.icon_play_blue);
            }
        }
    }

    public void setDevice(Slideway slideway) {
        // Throws ClassCastException for any Slideway that is not a HotDogSlideway.
        this.mDevice = (HotDogSlideway) slideway;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so device messages posted while the
        // fragment is paused are never shown here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage message) {
        switch (message.getCode()) {
            case EventBusMessage.EVENT_AUTORUN_SPEED: // total time
                // Shows the total time as minutes and zero-padded seconds; for example, 125 s
                // gives "2:05". The circle gets runTime * 10 / totalTime in integer math, so
                // runTime 30 with a total of 120 gives 2.
                mAllTimeText.setText(mDevice.getTotalTime() / 60 + ":" + String.format("%02d", mDevice.getTotalTime() % 60));
                // The guard keeps the division from running with a total time of 0.
                if (mDevice.getTotalTime() > 0) {
                    circleProgress.setProgressValue(mDevice.getRunTime() * 10 / mDevice.getTotalTime());
                }
                break;
            case EventBusMessage.EVENT_AUTORUN_LOOP: // loop state
                // Putting the device flag on the switch fires its listener whenever the value
                // changes. That listener sends setModeLoop back to the device and logs a tip.
                boolean loop = mDevice.isModeLoop();
                this.isLoop = loop;
                loopSwitch.setChecked(loop);
                break;
            case EventBusMessage.EVENT_AUTORUN_TOTALTIME: // speed
                mSpeedText.setText(mDevice.getSpeed() + "%");
                // Seek positions are speed + 5, so 100 % is position 105. setProgress also runs
                // the clamp and the text update in the seek listener.
                mSpeedSeek.setProgress(mDevice.getSpeed() + 5);
                // The time and circle are repainted here only while the slide is shown as stopped.
                if (mDevice.getTotalTime() > 0 && !isPlayRun) {
                    mAllTimeText.setText(mDevice.getTotalTime() / 60 + ":" + String.format("%02d", mDevice.getTotalTime() % 60));
                    circleProgress.setProgressValue(mDevice.getRunTime() * 10 / mDevice.getTotalTime());
                }
                break;
            case EventBusMessage.EVENT_RESET: // reset state
                Log.e("VideoFragment", "mDevice.isReset() = " + mDevice.isReset());
                // The speed seek bar is locked for as long as the device reports reset.
                mSpeedSeek.setEnabled(!mDevice.isReset());
                break;
            case EventBusMessage.EVENT_ARRIVE_AB: // arrived at A or B

                // Arrival reports count only in run mode 2, which fragmentShow requests from the
                // device.
                if (mDevice.getRunMode() == 2) {
                    // 1 means A and 2 means B. Any other value skips both branches but still
                    // disables play and runs the follow-up steps below.
                    this.pcPaPb = (int) message.getValue();
                    Log.e("HotdogVideoFragment", "pcpapb :" + pcPaPb);

                    if (pcPaPb == 1) {
                        //easpecial for liandong
                        if (!isLiandong || !isLoop) {
                            rightImage.setEnabled(true);
                        }
                        // At A the device gets mode 1 and the bar shows 0. The A icon is blue only
                        // when looping outside liandong mode.
                        mDevice.setMode(1);
                        currentPosProgress.setProgress(0);
                        if (isLoop && !isLiandong) {
                            leftImage.setImageResource(R.mipmap.icon_ba_left_blue);
                        } else {
                            leftImage.setImageResource(R.mipmap.icon_ba_left_gray);
                        }
                        rightImage.setImageResource(R.mipmap.icon_ab_right_blue);

                        // Askpcpapb is false only after a position update, so the arrival tip is
                        // logged once and then suppressed.
                        if (!Askpcpapb) {
                            if (isLoop) {
                                addTips(getResources().getString(R.string.arriveASmallTip));
                            } else {
                                addTips(getResources().getString(R.string.arriveATip));

                            }
                            Askpcpapb = true;
                        }


                    } else if (pcPaPb == 2) {
                        // Mirror of the A case: B re-enables A, sends mode 0, sets the bar to 100,
                        // and grays the B icon unless it is looping outside liandong mode.
                        if (!isLiandong || !isLoop) {
                            leftImage.setEnabled(true);
                        }
                        mDevice.setMode(0);
                        currentPosProgress.setProgress(100);
                        leftImage.setImageResource(R.mipmap.icon_ba_left_blue);
                        if (isLoop && !isLiandong) {
                            rightImage.setImageResource(R.mipmap.icon_ab_right_blue);
                        } else {
                            rightImage.setImageResource(R.mipmap.icon_ab_right_gray);
                        }

                        if (!Askpcpapb) {
                            if (isLoop) {
                                addTips(getResources().getString(R.string.arriveBSmallTip));
                            } else {
                                addTips(getResources().getString(R.string.arriveBTip));
                            }
                            Askpcpapb = true;
                        }

                    }
                    // Play stays disabled at either end until a later handler enables it again.
                    playImage.setEnabled(false);

                    //from mode2 change
                    if (isOpposite2A) {
                        isOpposite2A = false;
                        isOpposite2B = false;
                        Log.e("HotdogVideoFragment", "post EVENT_CHANGE_VIDEO2DELAY_1");
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CHANGE_VIDEO2DELAY, 1L));
                    }

                    if (isOpposite2B) {
                        isOpposite2A = false;
                        isOpposite2B = false;
                        Log.e("HotdogVideoFragment", "post EVENT_CHANGE_VIDEO2DELAY_2");
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CHANGE_VIDEO2DELAY, 2L));
                    }

                    // With loop off, an arrival ends the run. The keep-screen-on flag and the dark
                    // screen set by a direction or play press are therefore undone here.
                    if (isScreenOn) {
                        if (!isLoop) {
                            Log.e("HotdogVideoFragment", "clearFlags");
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }
                    }
                    if (isScreenSetDark) {
                        if (!isLoop) {
                            Log.e("HotdogVideoFragment", "onGetMessage: post EVENT_SET_SCREEN_AUTO");
                            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SET_SCREEN_AUTO));
                        }
                    }

                }

                break;
            case EventBusMessage.EVENT_CONFIRM_C: // running position update
                // Position updates count only in run mode 2. Each one marks the slide as moving,
                // resets pcPaPb and re-arms the 800 ms run timer.
                if (mDevice.getRunMode() == 2) {
                    // Outside liandong mode, every position update unlocks all three buttons.
                    if (!isLiandong) {
                        leftImage.setEnabled(true);
                        rightImage.setEnabled(true);
                        playImage.setEnabled(true);
                    }
                    Askpcpapb = false;
                    Log.e("HotdogVideoFragment", mDevice.getPointCurrent() + "");
                    pcPaPb = 0;
                    viewRunStateChange(true);

                    //reupdate time view
                    float remainingTime = 0;
                    int totalTime = mDevice.getTotalTime();
                    // When abLen is 0, nothing is scaled, remainingTime stays 0 and the text reads
                    // "00:00". A position past B makes the value negative, and it is clamped to 0.
                    if (mDevice.getTotalTime() > 0) {
                        long abLen = mDevice.getPointB() - mDevice.getPointA();
                        if (abLen != 0) {
                            // Percentages use pointCurrent scaled against the A-B span. Example:
                            // A=0, B=1000, current=250, total=120 s gives 25 % on the circle and
                            // remainingTime = (100 - 25) / 100 * 120 = 90 s, shown as "01:30".
                            circleProgress.setProgressValue((int) ((mDevice.getPointCurrent() - mDevice.getPointA()) * 100l / (mDevice.getPointB() - mDevice.getPointA())));
                            remainingTime = ((100 - (mDevice.getPointCurrent() - mDevice.getPointA()) * 100f / abLen) / 100 * totalTime);
                            remainingTime = Math.round(remainingTime);
                        }
                        if (remainingTime < 0) {
                            remainingTime = 0;
                        }
                        int min = (int) (remainingTime / 60);
                        int sec = (int) (remainingTime - min * 60);
                        mAllTimeText.setText(String.format("%02d:%02d", min, sec));

                        Log.e("VideoFragment", "----------- isModeAB:" + mDevice.getModeAB());
                        // A getModeAB2 value of 1 draws the bar from the B end. With A=0, B=1000
                        // and current=250, it shows 75; otherwise it shows 25.
                        if (mDevice.getModeAB2() == 1) {
                            if (abLen != 0) {
                                currentPosProgress.setProgress((int) (100 - (mDevice.getPointCurrent() - mDevice.getPointA()) * 100l / abLen));
                            }

                            // While looping, isModeAB turns false here with a moveToA tip and true
                            // below with a moveToB tip. Each turn of the loop therefore logs once,
                            // 100 ms after the update.
                            if (isModeAB && isLoop) {
                                isModeAB = false;
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        addTips(getResources().getString(R.string.moveToA));
                                    }
                                }, 100);

                            }

                        } else {
                            if (mDevice.getPointB() - mDevice.getPointA() != 0)
                                currentPosProgress.setProgress((int) ((mDevice.getPointCurrent() - mDevice.getPointA()) * 100l / abLen));
                            if (!isModeAB && isLoop) {
                                isModeAB = true;
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        addTips(getResources().getString(R.string.moveToB));
                                    }
                                }, 100);

                            }
                        }

                    }

                }

                break;
        }
    }

    /**
     * Static and holding a weak reference, so a queued message does not keep the fragment
     * reachable. A message for a fragment that has been collected does nothing.
     */
    private static class MyHandler extends Handler {
        private WeakReference<HotdogVideoFragment> fragment;

        public MyHandler(HotdogVideoFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HotdogVideoFragment videoFragment = fragment.get();
            if (msg.what == 1 && videoFragment != null) {
                videoFragment.viewRunStateChange(false);
            }

        }
    }


    public void fragmentShow() {
        // Runs the video-mode start sequence on a pool thread: changeMode(2), arriveAB, Askpcpapb
        // set true, full speed, batteryGet, powerKindGet and setModeBuff(true). The steps are
        // separated by pauses of 300 to 800 ms, and an interrupt skips every step still left.
        ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(800);
                    mDevice.changeMode(2);
                    Thread.sleep(300);
                    mDevice.arriveAB();
                    Thread.sleep(400);
                    setAskpcpapb(true);
                    Thread.sleep(400);
                    mDevice.setSpeed(100);
                    Thread.sleep(300);
                    mDevice.batteryGet();
                    Thread.sleep(300);
                    mDevice.powerKindGet();
                    Thread.sleep(300);
                    mDevice.setModeBuff(true);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, null);
        // Both screen options default to true when nothing is stored.
        isScreenOn = SPUtils.getBoolean(getContext(), "keepScreenOn", true);
        isScreenSetDark = SPUtils.getBoolean(getContext(), "turnDark", true);

        liandongManager = LiandongManager.getInstance();

        liandongPoints = liandongManager.getLiandongPoints();

        circleProgress = view.findViewById(R.id.circle_progress);
        mAllTimeText = view.findViewById(R.id.time_txt);
        // The time text starts as m:ss when the device already has a total time.
        if (mDevice.getTotalTime() > 0)
            mAllTimeText.setText(mDevice.getTotalTime() / 60 + ":" + String.format("%02d", mDevice.getTotalTime() % 60));

        currentPosProgress = view.findViewById(R.id.slideway_point_progress);
        currentPosProgress.setAPoint(0);
        // Liandong points are drawn as flags at their percentage along A to B. For example, A=100,
        // B=1100 and a point at 600 give 500 * 100 / 1000 = 50. The block is skipped when A equals
        // B, so there is no division by zero.
        if (isLiandong && mDevice.getPointB() != mDevice.getPointA()) {
            for (LiandongPoint liandongPoint : liandongPoints) {
                currentPosProgress.addFlagPoint(new SlidewayProgessView.FlagePoint((int) (((int) (liandongPoint.getSlidewayPoint() - mDevice.getPointA()) * 100) / (mDevice.getPointB() - mDevice.getPointA())), liandongPoint.getPointColor()));
            }
        }

        // The bar runs from 0 at A to 100 at B and starts at 100.
        currentPosProgress.setBPoint(100);
        currentPosProgress.setProgress(100);

        increaseSpeedImg = view.findViewById(R.id.img_increase_speed);
        decreaseSpeedImg = view.findViewById(R.id.img_decrease_speed);
        sv_show_tips = view.findViewById(R.id.sv_show_tips);
        ll_show_tips = view.findViewById(R.id.ll_show_tips);
        dateFormat = new SimpleDateFormat("HH:mm:ss");

        mSpeedSeek = view.findViewById(R.id.speed_seek);
        // In liandong mode, speed can only change through the device, so the seek bar and the plus
        // and minus buttons are locked.
        if (isLiandong) {
            mSpeedSeek.setEnabled(false);
            disableSpeedImage();
        }
        mSpeedSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Keeps the bar within 6..105 so the shown speed is 1..100 %. setProgress
                // re-enters this listener with the clamped value before the text is set.
                if (progress < 6) {
                    seekBar.setProgress(6);
                } else if (progress > 105) {
                    seekBar.setProgress(105);
                }
                mSpeedText.setText(seekBar.getProgress() - 5 + "%");

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // The speed goes to the device only when a drag ends, clamped to 0..100.
                int sp = seekBar.getProgress() - 5;
                if (sp <= 0) {
                    sp = 0;
                } else if (sp >= 100) {
                    sp = 100;
                }
                mDevice.setSpeed(sp);
                mSpeedText.setText(sp + "%");

            }
        });

        increaseSpeedImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The speed sent is computed from the position read before the change. Position 55
                // becomes 56 and sends 51 %. Both buttons then stay locked for 300 ms.
                int sp = mSpeedSeek.getProgress();
                mSpeedSeek.setProgress(sp + 1);
                disableSpeedImage();
                Log.e("HotdogVideoFrag", "speed++++++ : " + sp);
                mDevice.setSpeed(sp - 5 + 1);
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
            public void onClick(View v) {
                // The decrease button uses the same old-position rule: position 55 becomes 54 and
                // sends 49 %.
                int sp = mSpeedSeek.getProgress();
                mSpeedSeek.setProgress(sp - 1);
                Log.e("HotdogVideoFrag", "speed----- : " + sp);

                disableSpeedImage();
                mDevice.setSpeed(sp - 6);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        enableSpeedImage();
                    }
                }, 300);
            }
        });

        // Assigned after the seek listener is attached but before setProgress(105) below, which is
        // the first call that makes the listener write to it.
        mSpeedText = view.findViewById(R.id.speed_persent_txt);


        loopSwitch = view.findViewById(R.id.loop_switch);
        loopText = view.findViewById(R.id.loop_tip_txt);


        resetSwitch = view.findViewById(R.id.reset_switch);
        resetText = view.findViewById(R.id.reset_tip_txt);
        // Reset controls are hidden on this screen.
        resetSwitch.setVisibility(View.GONE);
        resetText.setVisibility(View.GONE);

        // Set before the listener is attached, so this initial value sends nothing to the device.
        loopSwitch.setChecked(false);
        isLoop = false;
        loopSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every change is sent to the device, whether it comes from the user or from
                // EVENT_AUTORUN_LOOP, and the switch is then locked for 300 ms. Turning loop off
                // outside liandong mode logs the A or the B tip according to whether getModeAB()
                // is 1.
                mDevice.setModeLoop(isChecked);
                loopSwitch.setEnabled(false);
                sv_y += 180;
                if (isChecked) {
                    if (isLiandong) {
                        addTips(getResources().getString(R.string.cycle_liandong_open));
                    } else {
                        addTips(getResources().getString(R.string.cycle_tips));
                    }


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

        leftImage = view.findViewById(R.id.left_img);
        // Moves toward A, or only logs a tip when already at A. Otherwise it applies the screen
        // options and queues a pool-thread sequence: setBosu off, setfenshuOff, the current seek
        // speed, setModeAB(1) and, when isModeMove() is false, videoPlay(true).
        leftImage.setOnClickListener(view1 -> {
            Log.e("VideoFragment", "pc:" + mDevice.getPointCurrent() + ",modeAB:" + mDevice.getModeAB());
            if (pcPaPb == 1) {//到达A点，不再触发
                sv_y += 180;
                addTips(getResources().getString(R.string.toast_cura));
                return;
            }
            if (isScreenSetDark) {
                Log.e("HotdogVideoFragment", "isScreenSetDark" + isScreenSetDark);
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SET_SCREEN_DARK));
            }
            if (isScreenOn) {
                Log.e("HotdogVideoFragment", "isScreenOn" + isScreenOn);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            // Liandong mode waits 2000 ms before sending and shows a wait dialog in the meantime.
            // The worker dismisses the dialog after that wait.
            int delayTime = 0;
            if (isLiandong) {
                delayTime = 2000;
            }
            VibratorManager.vibrator();
            int finalDelayTime = delayTime;
            ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(finalDelayTime);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The 200 ms sleeps space consecutive device commands apart. An interrupt
                    // skips only the pause it hits.
                    mDevice.setBosu(false, 0, 0, 0);
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mDevice.setfenshuOff();
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mDevice.setSpeed(mSpeedSeek.getProgress() - 5);
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mDevice.setModeAB(1);
                    if (!mDevice.isModeMove()) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        mDevice.videoPlay(true);
                    }
                }
            });

            // These view updates run at once on the UI thread while the commands are still queued.
            // A is locked; outside liandong mode play and B are enabled, while in liandong mode B
            // is locked and grayed.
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
            if (delayTime >= 1000) {
                progressDialog = DialogUtil.progressDialog(getContext(), getString(R.string.dialog_wate));
                progressDialog.show();
            }
            addTips(getResources().getString(R.string.moveToA));
            // EVENT_CLICK_BA with 1 tells other subscribers a move to A has started.
            // viewRunStateChange(true) shows pause until position updates stop for 800 ms.
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_BA, 1L));
            viewRunStateChange(true);
        });
        playImage = view.findViewById(R.id.play_img);
        playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VibratorManager.vibrator();

                // The toggle starts from isPlayRun, which the handler resets to false 800 ms after
                // the last run signal. A press after updates have stopped therefore sends
                // videoPlay(true) and logs continueTip.
                isPlayRun = !isPlayRun;
                viewRunStateChange(isPlayRun);
                mDevice.videoPlay(isPlayRun);
                if (isPlayRun) {
                    if (isScreenSetDark) {
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SET_SCREEN_DARK));
                    }
                    if (isScreenOn) {
                        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                    Log.e("HotDogFragment", "aaa");
                    addTips(getResources().getString(R.string.continueTip));
                } else {
                    if (isScreenSetDark) {
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SET_SCREEN_AUTO));
                    }
                    if (isScreenOn) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                    Log.e("HotDogFragment", "bbb");
                    addTips(getResources().getString(R.string.pauseTip));
                }
                Log.e("HotDogVideoFragment", "isPlayRun:" + isPlayRun);

            }
        });
        // Liandong mode hides the play button and all speed controls.
        if (isLiandong) {
            playImage.setVisibility(View.GONE);
            mSpeedSeek.setVisibility(View.INVISIBLE);
            decreaseSpeedImg.setVisibility(View.INVISIBLE);
            increaseSpeedImg.setVisibility(View.INVISIBLE);
            mSpeedText.setVisibility(View.INVISIBLE);
            TextView textView = view.findViewById(R.id.speed_tip_txt);
            textView.setVisibility(View.INVISIBLE);
        }

        rightImage = view.findViewById(R.id.right_img);
        // Mirrors the A handler toward B, using setModeAB(0) and EVENT_CLICK_AB with 2. Here the
        // event and the wait dialog come before the worker is queued, and the buttons are set the
        // same way in both modes.
        rightImage.setOnClickListener(view1 -> {
            Log.e("VideoFragment", "pc:" + mDevice.getPointCurrent() + ",modeAB:" + mDevice.getModeAB());
            if (pcPaPb == 2) {//到达B点，不再触发
                sv_y += 180;
                addTips(getResources().getString(R.string.toast_curb));
                return;
            }
            if (isScreenSetDark) {
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SET_SCREEN_DARK));
            }
            if (isScreenOn) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            int delayTime = 0;
            if (isLiandong) {
                delayTime = 2000;
            }
            VibratorManager.vibrator();
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_AB, 2L));

            if (delayTime >= 1000) {
                progressDialog = DialogUtil.progressDialog(getContext(), getString(R.string.dialog_wate));
                progressDialog.show();
            }
            int finalDelayTime = delayTime;
            ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(finalDelayTime);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mDevice.setBosu(false, 0, 0, 0);
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mDevice.setfenshuOff();
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mDevice.setSpeed(mSpeedSeek.getProgress() - 5);
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mDevice.setModeAB(0);
                    if (!mDevice.isModeMove()) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        mDevice.videoPlay(true);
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
        });

        // Total time at 100 % speed for the device's length. The seek bar is set to 105 to match,
        // which fires its listener and shows "100%".
        int totalTime = mDevice.changeTotalTime(100, mDevice.getTotleLen());
        mSpeedText.setText("100%");
        mSpeedSeek.setProgress(105);
        if (totalTime > 0) {
            mDevice.setTotalTime(totalTime, false);
            // Skipped while isPlayRun still holds its initial true.
            if (!isPlayRun) {
                mAllTimeText.setText(totalTime / 60 + ":" + String.format("%02d", totalTime % 60));
                circleProgress.setProgressValue(mDevice.getRunTime() * 10 / totalTime);
            }
        }

        // A is enabled and play disabled until a move starts.
        leftImage.setImageResource(R.mipmap.icon_ba_left_blue);
        leftImage.setEnabled(true);
        playImage.setEnabled(false);


        alertImg = view.findViewById(R.id.alert_img);
        alertImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows an information dialog about the total time.
                DialogUtil.alertTotalTimeDialog(getContext(), getString(R.string.dialog_alert_totaltime)).show();
            }
        });
        return view;
    }

    /**
     * 移动到A点
     */
    public void clickLeftImg() {
        // Programmatic move to A, used by move2OppositeLeft. Unlike the A button, it changes no
        // button state or screen flags and forces speed 100. It first turns the device loop off
        // when isSetLoop is true and the device reports loop on.
        Log.e("VideoFragment", "pc:" + mDevice.getPointCurrent() + ",modeAB:" + mDevice.getModeAB());
        ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isSetLoop) {
                        if (mDevice.isModeLoop()) {
                            mDevice.setModeLoop(false);
                            Thread.sleep(300);
                        }
                    }
                    mDevice.setSpeed(100);
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                mDevice.setModeAB(1);
                if (!mDevice.isModeMove()) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mDevice.videoPlay(true);
                }
            }
        });

        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_BA, 1L));
        viewRunStateChange(true);
        VibratorManager.vibrator();
    }

    /**
     * 移动到B点
     */
    public void clickRightImg() {
        // Programmatic move to B, matching clickLeftImg but with setModeAB(0) and EVENT_CLICK_AB
        // with 2.
        Log.e("VideoFragment", "pc:" + mDevice.getPointCurrent() + ",modeAB:" + mDevice.getModeAB());
        ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isSetLoop) {
                        if (mDevice.isModeLoop()) {
                            mDevice.setModeLoop(false);
                            Thread.sleep(300);
                        }
                    }
                    mDevice.setSpeed(100);
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mDevice.setModeAB(0);
                if (!mDevice.isModeMove()) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mDevice.videoPlay(true);
                }
            }
        });
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_AB, 2L));
        viewRunStateChange(true);
        VibratorManager.vibrator();
    }

    private void enableSpeedImage() {
        decreaseSpeedImg.setEnabled(true);
        increaseSpeedImg.setEnabled(true);
    }

    /**
     * Used for the 300 ms lockout after a speed button press and to lock the speed buttons
     * permanently in liandong mode.
     */
    private void disableSpeedImage() {
        decreaseSpeedImg.setEnabled(false);
        increaseSpeedImg.setEnabled(false);
    }


    private void addTips(final String msg) {
        // Appends a line "HH:mm:ss  msg" to the tip list, scrolls to sv_y, then moves sv_y 50
        // further for the next tip. It adds views, so it must run on the UI thread.
        TextView timeTxt = new TextView(getContext());
        timeTxt.setTextSize(12);
        timeTxt.setTextColor(Color.WHITE);
        timeTxt.setGravity(Gravity.LEFT);
        timeTxt.setText(getTime() + "  " + msg);
        Log.e("DelayTakeFragment", "" + getTime());
        ll_show_tips.addView(timeTxt);
        sv_show_tips.scrollTo(0, sv_y);
        sv_y += 50;
    }

    private String getTime() {
        Date date = new Date();
        String time = dateFormat.format(date);

        return time;
    }

    public void removeTips() {
        // Clears the log and restarts scrolling from the top.
        sv_y = 0;
        ll_show_tips.removeAllViews();
    }

    public void changeModeTip() {
        // Shows a dialog with A, B and cancel choices. A or B records isSetLoop from isLoop. When
        // the slide is already at the chosen end, EVENT_CHANGE_VIDEO2DELAY is posted at once with
        // 1 or 2; otherwise the move starts and the arrival handler posts it. Cancel posts
        // EVENT_DISMISS_DIALOG.
        DialogUtil.alertChang2Take(getContext(), new DialogUtil.AlertDialogListener() {
            @Override
            public void onMoveA() {
                if (isLoop) {
                    isSetLoop = true;
                } else {
                    isSetLoop = false;
                }
                switch (pcPaPb) {
                    case 0:
                    case 2:
                        move2OppositeLeft();
                        break;
                    case 1:
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CHANGE_VIDEO2DELAY, 1L));
                        break;
                }
            }

            @Override
            public void onMoveB() {
                if (isLoop) {
                    isSetLoop = true;
                } else {
                    isSetLoop = false;
                }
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
                Log.e("HotDogVideoFragment", "cancel init");
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_DISMISS_DIALOG));
            }
        }).show();
    }

    /**
     * 在视频模式下自动移动到对面A点
     */
    public void move2OppositeLeft() {
        // The flag is read and cleared by the next arrival report, which then posts
        // EVENT_CHANGE_VIDEO2DELAY with 1.
        isOpposite2A = true;
        clickLeftImg();
    }

    public void move2OppositeRight() {
        // The next arrival report clears this flag and posts EVENT_CHANGE_VIDEO2DELAY with 2.
        isOpposite2B = true;
        clickRightImg();
    }

    public void cleanCircleProgress() {
        //clean circle progress
        circleProgress.setProgressValue(0);
    }

    public void refreshTimeTxt() {
        //change the time
        if (mDevice.getTotalTime() > 0 && mAllTimeText != null) {
            // 0 divided by the total is always 0, so the circle is reset. The null check lets this
            // method be called before onCreateView without effect.
            mAllTimeText.setText(mDevice.getTotalTime() / 60 + ":" + String.format("%02d", mDevice.getTotalTime() % 60));
            circleProgress.setProgressValue(0 / mDevice.getTotalTime());
        }


    }

    public void setAskpcpapb(boolean askpcpapb) {
        // Called from the pool thread in fragmentShow as well as from the UI thread.
        Askpcpapb = askpcpapb;
    }

    public boolean isSetLoop() {
        return isSetLoop;
    }
}

/*
 * Controls a slide-rail device's timed run between points A and B. The user sets the total run
 * time with minute/second pickers or a dialog, sets speed with a seek bar, toggles loop and buffer
 * modes, starts a run toward either point, pauses or resumes, and toggles recording. While the
 * fragment is resumed, device updates arrive as EventBus messages on the main thread, and the
 * handlers refresh progress, remaining time and pickers from the Slideway getters. setDevice must
 * be called before onCreateView, because view creation reads the device. Each EVENT_CONFIRM_C
 * update restarts an 800 ms handler timer, and if it expires the play icon reverts.
 */
package com.solvidex.yconion.activity.threeLiandong.newActivity.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.solvidex.base.BaseFragment;
import com.solvidex.commonview.CircleProgress;
import com.solvidex.manager.VibratorManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.SliderProgress;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.Slideway;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.view.IntPicker;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThreeVideoFragmentTest extends BaseFragment {
    private CircleProgress circleProgress;
    private TextView mAllTimeText, minTipText, secTipText;
    private ImageView leftImage, rightImage;
    private IntPicker minPicker, secPicker;
    private TextView mSpeedText;
    private SeekBar mSpeedSeek;
    private ImageView playImage;
    private Switch loopSwitch, buffSwitch;
    private TextView resetCheck;
    private SliderProgress currentPosProgress;
    private ImageView recordImage;
    /**
     * Kept so onCreateView can apply the visibility if setRecordEnable was called before the view
     * existed.
     */
    private boolean isRecordEnable;
    private boolean isRecording;

    /**
     * Starts true. While it is false, speed and total-time events also refresh the time text and
     * the circle, and the left/right images resume the run instead of starting one.
     */
    private boolean isPlayRun = true;
    /**
     * Time chosen in the pickers. It is combined as currentMin * 60 + currentSec seconds whenever
     * it is sent to the device.
     */
    private int currentMin;
    private int currentSec;

    private int runTime;

    /**
     * Carries the message 1 that viewRunStateChange schedules to revert the play icon.
     */
    private Handler mHandler = new MyHandler(this);

    private Slideway mDevice;

    /**
     * 设置连接的设备
     *
     * @param device
     */
    public void setDevice(Slideway device) {
        mDevice = device;
    }



    /**
     * set enable record
     */
    public void setRecordEnable(boolean recordEnable) {
        // Both branches clear isRecording and restore the idle icon, and only the visibility
        // differs. Before the view exists, only the flag is stored.
        isRecordEnable = recordEnable;
        if (recordImage != null) {
            if (recordEnable) {
                recordImage.setVisibility(View.VISIBLE);
                isRecording = false;
                recordImage.setImageResource(R.mipmap.icon_record);
            } else {
                recordImage.setVisibility(View.GONE);
                isRecording = false;
                recordImage.setImageResource(R.mipmap.icon_record);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 注册
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 注销
        EventBus.getDefault().unregister(this);
    }

    /**
     * 当fragment显示的时候
     */
    public void fragmentShow() {
        // Forces buffer mode on every time the fragment is shown, and syncs the switch only if the
        // view has been created.
        mDevice.setModeBuff(true);
        if (buffSwitch != null)
            buffSwitch.setChecked(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage message) {
        int code = message.getCode();
        switch (code) {
            case EventBusMessage.EVENT_RESET:
                Log.e("VideoFragment", "mDevice.isReset() = " + mDevice.isReset());
                // While the device reports a reset, the reset marker is shown and the time and
                // speed inputs are disabled.
                if (mDevice.isReset()) {
                    resetCheck.setVisibility(View.VISIBLE);
                } else {
                    resetCheck.setVisibility(View.GONE);
                }
                secPicker.setEnabled(!mDevice.isReset());
                minPicker.setEnabled(!mDevice.isReset());
                mSpeedSeek.setEnabled(!mDevice.isReset());
                break;
            case EventBusMessage.EVENT_CONFIRM_C:
                // Every status update counts as "running" and pushes the 800 ms icon timeout back.
                viewRunStateChange(true);
                if (mDevice.getTotalTime() > 0) {
                    resetCheck.setVisibility(View.GONE);
                    if (!mSpeedSeek.isEnabled()) {
                        mSpeedSeek.setEnabled(true);
                    }
                    if (!secPicker.isEnabled()) {
                        secPicker.setEnabled(true);
                    }
                    if (!minPicker.isEnabled()) {
                        minPicker.setEnabled(true);
                    }

                    // Remaining time is (totalTime * 10 - runTime) / 10, rounded and floored at 0.
                    // For example, total 90 and run 250 give (900 - 250) / 10 = 65, shown as
                    // "01:05".
                    float allTime = Math.round((mDevice.getTotalTime() * 10 - mDevice.getRunTime()) / 10f);
                    if (allTime < 0) {
                        allTime = 0;
                    }
                    int min = (int) allTime / 60;
                    int sec = (int) (allTime - min * 60);
                    mAllTimeText.setText(String.format("%02d:%02d", min, sec));
                    Log.e("VideoFragment", "runTime=" + mDevice.getRunTime() + ";allTime=" + mDevice.getTotalTime());

                    // Percent done plus 1. For example, run 450 and total 90 give 4500 / 90 = 50,
                    // so the circle shows 51.
                    circleProgress.setProgressValue(mDevice.getRunTime() * 10 / mDevice.getTotalTime() + 1);
                    if (mDevice.getModeAB() == 1) {
                        // Position percent over the A-B span plus an offset of 8. Mode 1 counts up
                        // and mode 0 counts down from 100. For example, current 250 with A 0 and B
                        // 1000 gives 33 in mode 1 and 83 in mode 0.
                        currentPosProgress.setProgress((int) (8 + mDevice.getPointCurrent() * 100 / (mDevice.getPointB() - mDevice.getPointA())));
                        leftImage.setImageResource(R.mipmap.icon_left_video_b);
                        rightImage.setImageResource(R.mipmap.icon_right_video_g);
                    } else {
                        currentPosProgress.setProgress((int) (100 - mDevice.getPointCurrent() * 100 / (mDevice.getPointB() - mDevice.getPointA()) + 8));
                        leftImage.setImageResource(R.mipmap.icon_left_video_g);
                        rightImage.setImageResource(R.mipmap.icon_right_video_b);
                    }
                }
                break;
            case EventBusMessage.EVENT_AUTORUN_SPEED:
                if (!isPlayRun) {
                    // The text is unpadded here, so 65 seconds shows as "1:5". The progress
                    // division is guarded against a zero total.
                    mAllTimeText.setText(mDevice.getTotalTime() / 60 + ":" + mDevice.getTotalTime() % 60);
                    if (mDevice.getTotalTime() > 0) {
                        circleProgress.setProgressValue(mDevice.getRunTime() * 10 / mDevice.getTotalTime());
                    }
                }
                // The pickers always follow the device total, even while a run is in progress.
                minPicker.setCurrentShow(mDevice.getTotalTime() / 60, false);
                secPicker.setCurrentShow(mDevice.getTotalTime() % 60, false);
                break;
            case EventBusMessage.EVENT_AUTORUN_TOTALTIME:
                mSpeedText.setText(mDevice.getSpeed() + "%");
                // The seek bar sits 5 above the percent, matching the "- 5" in its listener. For
                // example, speed 40 puts the thumb at 45.
                mSpeedSeek.setProgress(mDevice.getSpeed() + 5);
                if (mDevice.getTotalTime() > 0) {
                    if (!isPlayRun) {
                        mAllTimeText.setText(mDevice.getTotalTime() / 60 + ":" + mDevice.getTotalTime() % 60);
                        circleProgress.setProgressValue(mDevice.getRunTime() * 10 / mDevice.getTotalTime());
                    }
                    minPicker.setCurrentShow(mDevice.getTotalTime() / 60, false);
                    secPicker.setCurrentShow(mDevice.getTotalTime() % 60, false);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.three_fragment_video, null);
        recordImage = view.findViewById(R.id.record_btn);
        // Applies a flag that setRecordEnable stored before the view existed.
        if (isRecordEnable) {
            recordImage.setVisibility(View.VISIBLE);
        } else {
            recordImage.setVisibility(View.GONE);
        }
        // Each tap flips the state and icon, then posts EVENT_LIANDONG_RECORD with the new state
        // for other subscribers.
        recordImage.setOnClickListener(v -> {
            if (isRecording) {
                isRecording = false;
                recordImage.setImageResource(R.mipmap.icon_record);
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_LIANDONG_RECORD, false));
            } else {
                isRecording = true;
                recordImage.setImageResource(R.mipmap.icon_record_blue);
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_LIANDONG_RECORD, true));
            }
        });

        minPicker = view.findViewById(R.id.minute_picker);
        minTipText = view.findViewById(R.id.min_tip_txt);
        secPicker = view.findViewById(R.id.second_picker);
        secTipText = view.findViewById(R.id.sec_tip_txt);

        // Tapping either picker or its label opens the same time dialog.
        minPicker.setOnClickListener(onTimerClick);
        minTipText.setOnClickListener(onTimerClick);

        secPicker.setOnClickListener(onTimerClick);
        secTipText.setOnClickListener(onTimerClick);

        // Restores the last selection when the view is created again.
        minPicker.setSelectedMinute(currentMin);
        secPicker.setSelectedMinute(currentSec);

        /**
         * minute change
         */
        minPicker.setOnMinuteSelectedListener((newVal) -> {

            // Selections are ignored while the picker's isCallback() is false.
            if (!minPicker.isCallback()) {
                return;
            }

            int allTime = 0;
            // With no track length, any time is accepted without bounds.
            if (mDevice.getTotleLen() <= 0) {
                currentMin = newVal;
                allTime = currentMin * 60 + currentSec;
                mDevice.setTotalTime(allTime, true);
                mAllTimeText.setText(mDevice.getTotalTime() / 60 + ":" + mDevice.getTotalTime() % 60);
                return;
            }
            allTime = newVal * 60 + currentSec;
            // The accepted range runs from changeTotalTime(100, len) up to changeTotalTime(0,
            // len). An out-of-range pick snaps the pickers to the nearer bound and leaves the
            // device total unchanged. For example, with bounds 30 and 600, choosing 0:10 snaps to
            // 0:30.
            long maxTime = mDevice.changeTotalTime(100, mDevice.getTotleLen());
            long minTime = mDevice.changeTotalTime(0, mDevice.getTotleLen());
            if (allTime < maxTime) {
                currentMin = (int) maxTime / 60;
                currentSec = (int) maxTime % 60;
                minPicker.setCurrentShow(currentMin);
                secPicker.setCurrentShow(currentSec, false);
            } else if (allTime > minTime) {
                currentMin = (int) minTime / 60;
                currentSec = (int) minTime % 60;
                minPicker.setCurrentShow(currentMin);
                secPicker.setCurrentShow(currentSec, false);
            } else {
                currentMin = newVal;
                allTime = currentMin * 60 + currentSec;
                mDevice.setTotalTime(allTime, true);
                mAllTimeText.setText(mDevice.getTotalTime() / 60 + ":" + mDevice.getTotalTime() % 60);
            }
        });
        /**
         * second change
         */
        secPicker.setOnMinuteSelectedListener((newVal) -> {
            if (!secPicker.isCallback()) {
                return;
            }
            int allTime;
            // Combines the new second value with the currently held minute before any bound check.
            allTime = currentMin * 60 + newVal;
            if (mDevice.getTotleLen() <= 0) {
                currentSec = newVal;
                allTime = currentMin * 60 + currentSec;
                mDevice.setTotalTime(allTime, true);
                mAllTimeText.setText(mDevice.getTotalTime() / 60 + ":" + mDevice.getTotalTime() % 60);
                return;
            }
            // The second picker's bounds come straight from the track length with fixed factors.
            // For example, a length of 1,000,000 gives a minimum of 300 s and a maximum of 130922
            // s.
            long minTime = (long) (mDevice.getTotleLen() * 300.2 / 1000000.0);
            long maxTime = (long) (mDevice.getTotleLen() * 65461.28867 * 2 / 1000000.0);
            if (allTime < minTime) {
                currentMin = (int) minTime / 60;
                currentSec = (int) minTime % 60;
                minPicker.setCurrentShow(currentMin, false);
                secPicker.setCurrentShow(currentSec);
            } else if (allTime > maxTime) {
                currentMin = (int) maxTime / 60;
                currentSec = (int) (maxTime % 60);
                minPicker.setCurrentShow(currentMin, false);
                secPicker.setCurrentShow(currentSec);
            } else {
                currentSec = newVal;
                allTime = currentMin * 60 + currentSec;
                mDevice.setTotalTime(allTime, true);
                mAllTimeText.setText(mDevice.getTotalTime() / 60 + ":" + mDevice.getTotalTime() % 60);
            }
        });

        // init reset check
        resetCheck = view.findViewById(R.id.reset_check);
        // Hidden until EVENT_RESET reports a reset.
        resetCheck.setVisibility(View.GONE);

        // total time progress
        circleProgress = view.findViewById(R.id.circle_progress);
        mAllTimeText = view.findViewById(R.id.time_txt);

        // current pos progress
        currentPosProgress = view.findViewById(R.id.cur_point_seek);

        // speed progress
        mSpeedSeek = view.findViewById(R.id.speed_seek);
        mSpeedSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Keeps the thumb within 6..105, so the shown percent stays within 1..100.
                // setProgress re-enters this callback with the clamped value, so the text reflects
                // that value.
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
                // The device is told the speed only when the drag ends, clamped to 0..100.
                int progress = seekBar.getProgress() - 5;
                if (progress <= 0) {
                    progress = 0;
                } else if (progress >= 100) {
                    progress = 100;
                }
                mDevice.setSpeed(progress);
                mSpeedText.setText(progress + "%");
            }
        });
        // Assigned here, before the setProgress call further down that triggers the seek
        // listener's text update.
        mSpeedText = view.findViewById(R.id.speed_persent_txt);
        loopSwitch = view.findViewById(R.id.loop_switch);
        loopSwitch.setOnCheckedChangeListener((compoundButton, isCheck) -> {
            mDevice.setModeLoop(isCheck);
        });
        buffSwitch = view.findViewById(R.id.buff_switch);
        // Reads device state, which is why setDevice has to run first.
        buffSwitch.setChecked(mDevice.isModeBuff());
        buffSwitch.setOnCheckedChangeListener((compoundButton, isCheck) -> {
            mDevice.setModeBuff(isCheck);
        });

        // a point img
        leftImage = view.findViewById(R.id.left_img);
        leftImage.setOnClickListener((v) -> {
            // While running, a tap sends the seek bar speed, sets mode AB 1 and posts
            // EVENT_CLICK_BA. While paused, a tap only resumes.
            if (isPlayRun) {
                Log.d("Liandong3", "onCreateView: leftImage-->执行了");
                mDevice.setSpeed(mSpeedSeek.getProgress() - 5);
                mDevice.setModeAB(1);
                VibratorManager.vibrator();
                viewRunStateChange(true);
                leftImage.setImageResource(R.mipmap.icon_left_video_b);
                rightImage.setImageResource(R.mipmap.icon_right_video_g);
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_BA, (long) 1));
            } else {
                isPlayRun = true;
                viewRunStateChange(true);
                mDevice.videoPlay(isPlayRun);
            }
        });
        // play img
        playImage = view.findViewById(R.id.play_img);
        playImage.setOnClickListener((v) -> {
            VibratorManager.vibrator();
            // Pausing switches to the play icon at once. Resuming shows the pause icon and starts
            // the 800 ms timeout.
            isPlayRun = !isPlayRun;
            viewRunStateChange(isPlayRun);
            mDevice.videoPlay(isPlayRun);
        });

        // back point img
        rightImage = view.findViewById(R.id.right_img);
        rightImage.setOnClickListener((v) -> {
            // Mirrors the left image: it sets mode AB 0 and posts EVENT_CLICK_AB.
            if (isPlayRun) {
                Log.d("Liandong3", "onCreateView: rightImage-->执行了");
                mDevice.setSpeed(mSpeedSeek.getProgress() - 5);
                mDevice.setModeAB(0);
                VibratorManager.vibrator();
                viewRunStateChange(true);
                leftImage.setImageResource(R.mipmap.icon_left_video_g);
                rightImage.setImageResource(R.mipmap.icon_right_video_b);
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_AB, (long) 2));
            } else {
                isPlayRun = true;
                viewRunStateChange(true);
                mDevice.videoPlay(isPlayRun);
            }

        });

        // The starting total is changeTotalTime(100, len), the lower bound used by the minute
        // picker, matching the 100% speed shown. The seek bar value 105 is 100 + 5.
        int allTime = mDevice.changeTotalTime(100, mDevice.getTotleLen());
        mSpeedText.setText("100%");
        mSpeedSeek.setProgress(105);
        if (allTime > 0) {
            mDevice.setTotalTime(allTime, false);
            // isPlayRun starts true, so on first creation the text and circle are left for the
            // event handlers to fill.
            if (!isPlayRun) {
                mAllTimeText.setText(allTime / 60 + ":" + allTime % 60);
                circleProgress.setProgressValue(mDevice.getRunTime() * 10 / allTime);
            }
            minPicker.setCurrentShow(allTime / 60, false);
            secPicker.setCurrentShow(allTime % 60, false);
        }
        return view;
    }


    /**
     * Running clears any pending message 1 and schedules a new one after 800 ms. Updates arriving
     * faster than that keep the pause icon, and silence reverts it. The false branch changes only
     * the icon, not isPlayRun.
     */
    private void viewRunStateChange(boolean isRun) {
        if (isRun) {
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1, 800);
            playImage.setImageResource(R.mipmap.icon_pause);
        } else {
            playImage.setImageResource(R.mipmap.icon_play);
        }
    }

    private View.OnClickListener onTimerClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The dialog opens with the current values. OK stores and shows the new time, and
            // cancel changes nothing.
            DialogUtil.setTimeDialog(getContext(), currentMin, currentSec, new DialogUtil.SetTimeDialogListener() {
                @Override
                public void onOk(int min, int sec) {
                    currentMin = min;
                    currentSec = sec;
                    minPicker.setCurrentShow(currentMin);
                    secPicker.setCurrentShow(currentSec);
                }

                @Override
                public void onCancel() {

                }
            }).show();
        }
    };

    /**
     * The weak reference lets a pending delayed message run after the fragment is gone. In that
     * case it returns without doing anything.
     */
    private static class MyHandler extends Handler {
        private WeakReference<ThreeVideoFragmentTest> fragment;

        public MyHandler(ThreeVideoFragmentTest context) {
            fragment = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ThreeVideoFragmentTest fragmentTest = fragment.get();
            if (fragmentTest == null) {
                return;
            }
            switch (msg.what) {
                // The only message handled is 1, the "no update for 800 ms" timeout.
                case 1:
                    fragmentTest.viewRunStateChange(false);
                    break;
            }
        }
    }
}

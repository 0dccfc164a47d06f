/*
 * Drives a motorized holder for video shooting: it shows the device's rotation progress and lets
 * the user set run time (minute and second pickers), speed (seek bar), direction, pause, loop and
 * optional recording. UI handlers send commands through the shared Holder, and device replies come
 * back as EventBus messages handled on the main thread while the fragment is resumed. setDevice
 * must run before onCreateView, which reads the holder's angle and run time. Time and speed are
 * two views of one value: for a given angle, the run time spans angle/48000 to angle/4800 seconds,
 * and the speed value sent spans 4800 to 48000.
 */
package com.solvidex.yconion.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.solvidex.base.BaseFragment;
import com.solvidex.commonview.CircleProgress;
import com.solvidex.yconion.R;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.Holder;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.view.IntPicker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoFragmentHolder extends BaseFragment {
    /**
     * Shared device object; every command and status read goes through it, so it must be set
     * before the view is built.
     */
    private Holder holder;
    private CircleProgress circleProgress;
    private SeekBar speedSeekBar;
    private TextView speedPercentTxt;
    private Switch loopSwitch;
    private ImageView leftImage, playImage, rightImage;
    private ImageView videoImage;
    /**
     * True while the holder is moving; it decides whether the time pickers are re-enabled on
     * status updates, and it is cleared when the device reports run flag 0.
     */
    private boolean isPlay = false;
    /**
     * Mirrors the loop switch so the loop reply handler knows whether to add or delete step 2.
     */
    private boolean isLoop = false;
    private boolean isRecording = false;
    private boolean isRecordEnable = false; // 录像功能是否启用
    private IntPicker minPicker, secPicker;
    private TextView resetCheck, minTxt, secTxt;

    private int speedPercent;
    /**
     * Time currently picked, in minutes and seconds; both pickers and the dialog read and write
     * it.
     */
    private int currentMin, currentSec;
    private int angle;
    private int time;
    /**
     * Captured once in onCreateView and not refreshed afterwards.
     */
    private int setAngle, setTime; // 装置设置的角度和时间

    public void setDevice(Holder holder) {
        this.holder = holder;
    }

    /**
     * Can be called before the view exists; the flag alone is kept then and applied in
     * onCreateView. Once the view exists, any change also resets recording to off and restores the
     * idle icon.
     */
    public void setRecordEnable(boolean enable) {
        isRecordEnable = enable;
        if (videoImage != null) {
            if (enable) {
                videoImage.setVisibility(View.VISIBLE);
            } else {
                videoImage.setVisibility(View.GONE);
            }
            isRecording = false;
            videoImage.setImageResource(R.mipmap.icon_record);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers only while resumed, so device replies sent while paused are not delivered to
        // this fragment.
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
            case EventBusMessage.EVENT_HOLDER_RECEIVED_SETSTEP:
                // Once the device confirms a step was stored, starting work is the next command in
                // the sequence.
                holder.startWork(1);
                break;
            case EventBusMessage.EVENT_HOLDER_GETCURRENT: // 设置角度进度
                resetCheck.setVisibility(View.GONE);
                if (isPlay) {
                    secPicker.setEnabled(false);
                    minPicker.setEnabled(false);
                } else {
                    secPicker.setEnabled(true);
                    minPicker.setEnabled(true);
                }
                // The seek bar can be disabled by a reset event; a status reply re-enables it.
                if (!speedSeekBar.isEnabled()) {
                    speedSeekBar.setEnabled(true);
                }
                Log.e("VideoFraHolder", "event-getCurPoint:" + holder.getCurPoint());
                if (holder.getCurPoint() > 0) {
                    // The integer division keeps only whole multiples of 19600, and negative
                    // points are shown by magnitude: for example, a point of -39200 displays 2.
                    circleProgress.setProgressValue(holder.getCurPoint() / 19600);
                } else {
                    circleProgress.setProgressValue(-holder.getCurPoint() / 19600);
                }
                // A point of exactly zero means the device is back at its origin, so the pending
                // reset flag is cleared and its marker hidden.
                if (holder.getCurPoint() == 0) {
                    holder.setReset(false);
                    resetCheck.setVisibility(View.GONE);
                }
                if (holder.getRunFlag() == 0) {
                    isPlay = false;
                }
                break;
            case EventBusMessage.EVENT_HOLDER_RESET: //初始化状态
                if (holder.isReset()) {
                    resetCheck.setVisibility(View.VISIBLE);
                } else {
                    resetCheck.setVisibility(View.GONE);
                }
                // While a reset is pending, the time and speed controls stay locked.
                secPicker.setEnabled(!holder.isReset());
                minPicker.setEnabled(!holder.isReset());
                speedSeekBar.setEnabled(!holder.isReset());
                break;
            case EventBusMessage.EVENT_HOLDER_RECEIVED_SETSPEED:
            case EventBusMessage.EVENT_HOLDER_RECEIVED_START:
                // 稍候再查询装置状态
                try {
                    // This runs on the main thread, because the subscriber uses ThreadMode.MAIN,
                    // so the UI pauses for those 500 ms before status is requested.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                holder.getStatus();
                break;
            case EventBusMessage.EVENT_HOLDER_RECEIVED_LOOP: // 循环
                if (isLoop) {
                    // With loop on, a second step with target 0 is added after the movement step;
                    // with loop off, that step is removed.
                    holder.setStep(2, 1, 0, 36000, 200, 10000, 200);
                } else {
                    holder.deleteStep(2);
                }
                break;
            case EventBusMessage.EVENT_HOLDER_RECEIVED_CHANGEMODE:  // 切换速度, 更新设置的参数
                // Resends the speed as angle divided by run time, using the values captured at
                // view creation.
                holder.setSpeedWheel(setAngle / setTime, 0, 100);
                break;
            default:
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the holder's angle and run time, so holder must already be set.
        View view = inflater.inflate(R.layout.activity_video_holder, null);
        setAngle = holder.getAngle();
        setTime = holder.getRunTime();
        Log.e("VideoFrag", "setAngle = " + setAngle + ", setTime = " + setTime);
        videoImage = view.findViewById(R.id.video);

        // Applies a setRecordEnable call that arrived before the view existed.
        if (isRecordEnable) {
            videoImage.setVisibility(View.VISIBLE);
        } else {
            videoImage.setVisibility(View.GONE);
        }
        videoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRecording) {
                    isRecording = false;
                    videoImage.setImageResource(R.mipmap.icon_record);
                    // The recording state is broadcast on EventBus for other components to act on;
                    // this fragment only toggles the icon and flag.
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_LIANDONG_RECORD, false));
                } else {
                    isRecording = true;
                    videoImage.setImageResource(R.mipmap.icon_record_blue);
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_LIANDONG_RECORD, true));
                }
            }
        });

        circleProgress = view.findViewById(R.id.circle_progress);
        speedSeekBar = view.findViewById(R.id.progress_fixed_speed);
        speedPercentTxt = view.findViewById(R.id.speed_percent_txt);
        loopSwitch = view.findViewById(R.id.loop_switch);
        minPicker = view.findViewById(R.id.minute_picker);
        secPicker = view.findViewById(R.id.second_picker);
        minTxt = view.findViewById(R.id.min_txt);
        secTxt = view.findViewById(R.id.sec_txt);
        minPicker.setOnClickListener(onTimerClick);
        minTxt.setOnClickListener(onTimerClick);
        secPicker.setOnClickListener(onTimerClick);
        secTxt.setOnClickListener(onTimerClick);

        minPicker.setSelectedMinute(currentMin);
        secPicker.setSelectedMinute(currentSec);

        // The pickers start disabled and are enabled only by status events from the device.
        minPicker.setEnabled(false);
        secPicker.setEnabled(false);
        minPicker.setOnMinuteSelectedListener(new IntPicker.OnMinuteSelectedListener() {
            @Override
            public void onMinuteSelected(int selectedMinute) {
                // Ignores selections for which the picker's isCallback() reports false.
                if (!minPicker.isCallback()) {
                    return;
                }
                int selectTime = selectedMinute * 60 + currentSec;
                // Valid run times lie between angle/48000 and angle/4800 seconds. For angle 480000
                // that is 10 to 100 s.
                int minTime = holder.getAngle() / 48000;
                int maxTime = holder.getAngle() / 4800;
                if (selectTime < minTime) { // 最小值
                    currentMin = minTime / 60;
                    currentSec = minTime % 60;
                    minPicker.setCurrentShow(currentMin);
                    secPicker.setCurrentShow(currentSec, false);

                    // Progress is the share of maxTime not used: a shorter time gives higher
                    // progress. At the minimum of 10 s out of 100, progress is 90.
                    speedSeekBar.setProgress((maxTime - minTime) * 100 / maxTime);
                    speedPercentTxt.setText((maxTime - minTime) * 100 / maxTime + "%");
                } else if (selectTime > maxTime) {  // 最大值
                    currentMin = maxTime / 60;
                    currentSec = maxTime % 60;
                    minPicker.setCurrentShow(currentMin);
                    secPicker.setCurrentShow(currentSec, false);

                    speedSeekBar.setProgress((maxTime - maxTime) * 100 / maxTime);
                    speedPercentTxt.setText((maxTime - maxTime) * 100 / maxTime + "%");
                } else {
                    // Only an in-range selection is stored in the holder's run time; out-of-range
                    // picks are moved to the nearest limit.
                    currentMin = selectedMinute;
                    holder.setRunTime(currentMin * 60 + currentSec);

                    // For example, with angle 480000 and 55 s selected, progress is
                    // (100-55)*100/100 = 45.
                    speedSeekBar.setProgress((maxTime - selectTime) * 100 / maxTime);
                    speedPercentTxt.setText((maxTime - selectTime) * 100 / maxTime + "%");
                }

                // Seek bar progress carries a +5 offset, so it is converted to a percent in
                // 1..100. The speed sent is 4800 + percent*432, ranging from 5232 to 48000. With
                // progress 45, percent is 40 and speed is 22080.
                int speed = speedSeekBar.getProgress() - 5;
                if (speed <= 0) {
                    speed = 1;
                } else if (speed >= 100) {
                    speed = 100;
                }
                holder.setSpeedWheel(4800 + speed * 432, 0, 0);
            }

        });
        secPicker.setOnMinuteSelectedListener(new IntPicker.OnMinuteSelectedListener() {
            @Override
            public void onMinuteSelected(int selectedMinute) {
                if (!secPicker.isCallback()) {
                    return;
                }
                // Same clamping and speed mapping as the minute listener, but here the seconds
                // come from the selection and the minutes from currentMin.
                int selectTime = currentMin * 60 + selectedMinute;
                int minTime = holder.getAngle() / 48000;
                int maxTime = holder.getAngle() / 4800;
                if (selectTime < minTime) { // 最小值
                    currentMin = minTime / 60;
                    currentSec = minTime % 60;
                    minPicker.setCurrentShow(currentMin, false);
                    secPicker.setCurrentShow(currentSec);

                    speedSeekBar.setProgress((maxTime - minTime) * 100 / maxTime);
                    speedPercentTxt.setText((maxTime - minTime) * 100 / maxTime + "%");
                } else if (selectTime > maxTime) {
                    currentMin = maxTime / 60;
                    currentSec = maxTime % 60;
                    minPicker.setCurrentShow(currentMin, false);
                    secPicker.setCurrentShow(currentSec);

                    speedSeekBar.setProgress((maxTime - maxTime) * 100 / maxTime);
                    speedPercentTxt.setText((maxTime - maxTime) * 100 / maxTime + "%");
                } else {
                    currentSec = selectedMinute;
                    holder.setRunTime(currentMin * 60 + currentSec);

                    speedSeekBar.setProgress((maxTime - selectTime) * 100 / maxTime);
                    speedPercentTxt.setText((maxTime - selectTime) * 100 / maxTime + "%");
                }

                int speed = speedSeekBar.getProgress() - 5;
                if (speed <= 0) {
                    speed = 1;
                } else if (speed >= 100) {
                    speed = 100;
                }
                holder.setSpeedWheel(4800 + speed * 432, 0, 0);
            }
        });


        resetCheck = view.findViewById(R.id.reset_check);
        resetCheck.setVisibility(View.GONE);

        // Converts the stored speed (angle/time) to seek bar progress: a rate of 4800 gives 10 and
        // 48000 gives 100.
        speedSeekBar.setProgress(setAngle / setTime / 480);
        speedPercent = speedSeekBar.getProgress() - 5;
        // Unlike the drag handler, this clamps to 0 instead of 1, so the initial label can read
        // 0%.
        if (speedPercent <= 0) {
            speedPercent = 0;
        } else if (speedPercent >= 100) {
            speedPercent = 100;
        }
        speedPercentTxt.setText(speedPercent + "%");
        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Keeps progress within 5..105, the range that maps to 0..100% after the offset;
                // the label always shows progress minus 5.
                if (progress < 5) {
                    seekBar.setProgress(5);
                } else if (progress > 105) {
                    seekBar.setProgress(105);
                }
                speedPercentTxt.setText((seekBar.getProgress() - 5) + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Percent is clamped to 1..100, which also keeps the divisor below from reaching
                // zero.
                int cur_percent = seekBar.getProgress() - 5;
                if (cur_percent <= 0) {
                    cur_percent = 1;
                } else if (cur_percent >= 100) {
                    cur_percent = 100;
                }
                holder.setSpeedWheel(4800 + cur_percent * 432, 0, 0);
                speedPercentTxt.setText(cur_percent + "%");

                // Derives a run time from the chosen percent and adds 5 seconds before splitting
                // it. For angle 480000 at 40%, that is 480000/19200 = 25, plus 5 = 30, giving 0
                // min 30 s.
                int minTime = (holder.getAngle() / (480 * cur_percent) + 5) / 60;
                int secTime = (holder.getAngle() / (480 * cur_percent) + 5) % 60;
                minPicker.setCurrentShow(minTime, false);
                secPicker.setCurrentShow(secTime, false);
                currentMin = minTime;
                currentSec = secTime;
            }
        });


        loopSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Loop on sends -1 and loop off sends 1; the reply to this triggers the step 2
                    // handling in onGetMessage.
                    holder.setLoop(-1);
                    isLoop = true;
                } else {
                    holder.setLoop(1);
                    isLoop = false;
                }
            }
        });

        leftImage = view.findViewById(R.id.shun_img);
        playImage = view.findViewById(R.id.play_img);
        rightImage = view.findViewById(R.id.ni_img);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPlay = true;
                // Near the origin (within ±99), the step targets -setAngle; anywhere else it
                // targets 0. The right button does the same with +setAngle.
                if (holder.getCurPoint() > -100 && holder.getCurPoint() < 100) {
                    holder.setStep(1, 1, -setAngle, 36000, 200, 10000, 200);
                } else {
                    holder.setStep(1, 1, 0, 36000, 200, 10000, 200);
                }
                playImage.setImageResource(R.mipmap.pgl_bf);
                leftImage.setImageResource(R.mipmap.pgl_shun1);
                rightImage.setImageResource(R.mipmap.pgl_ni1);
                // Tells other components that the left move started; the right button posts
                // EVENT_HOLDER_NI with 2 instead.
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_SHUN, 1L));
                Log.e("VideoFraHolder", "left angle:" + -setAngle);
                Log.e("VideoFraHolder", "curPoint:" + holder.getCurPoint());
            }
        });
        playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPlay = !isPlay;
                // The holder takes 0 to resume and 1 to pause, the opposite sense of isPlay.
                int is_pause = 1;
                if (isPlay) {
                    is_pause = 0;
                    playImage.setImageResource(R.mipmap.pgl_bf);
                } else {
                    playImage.setImageResource(R.mipmap.pgl_stop);
                }
                holder.pause(is_pause);
            }
        });
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPlay = true;
                playImage.setImageResource(R.mipmap.pgl_bf);
                leftImage.setImageResource(R.mipmap.pgl_shun2);
                rightImage.setImageResource(R.mipmap.pgl_ni2);
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_HOLDER_NI, 2L));
                Log.e("VideoFraHolder", "right angle:" + setAngle);
                Log.e("VideoFraHolder", "curPoint:" + holder.getCurPoint());
                if (holder.getCurPoint() > -100 && holder.getCurPoint() < 100) {
                    holder.setStep(1, 1, setAngle, 36000, 200, 10000, 200);
                } else {
                    holder.setStep(1, 1, 0, 36000, 200, 10000, 200);
                }
            }
        });

        // Shows the configured angle in the same 19600 units used for the live point.
        circleProgress.setProgressValue(Math.abs(holder.getAngle()) / 19600);
        // Adds 5 seconds before splitting into minutes and seconds: for example, run time 55
        // becomes 60, shown as 1 min 0 s.
        minPicker.setCurrentShow((holder.getRunTime() + 5) / 60, false);
        secPicker.setCurrentShow((holder.getRunTime() + 5) % 60, false);
        return view;
    }

    /**
     * Shared by both pickers and their labels. It is initialized as a field, so it already exists
     * when onCreateView attaches it.
     */
    private View.OnClickListener onTimerClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog opens at the current selection. Confirming only updates currentMin,
            // currentSec and the pickers, and sends nothing to the holder directly.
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
}

/*
 * Builds the timelapse settings page and runs it over EventBus. The four pickers write into
 * mDelayBean. settingChanged and showBean derive the take count, exposure and total time shown,
 * and initDelay copies the bean onto the Slideway model and sends it. Device reports arrive as
 * events (progress, arrival at an end, loop state) and update the icons, timer and tip list.
 * Requests to the host (direction, move to an end, screen dimming) go out the same way, and after
 * a move the host reads flags such as videoMove2Opposite, cleanTake and isSetLoop through getters.
 */
package com.solvidex.yconion.fragment;

import android.content.Context;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.solvidex.base.BaseFragment;
import com.solvidex.base.MyApplication;
import com.solvidex.commonview.CircleProgress;
import com.solvidex.manager.VibratorManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.model.DelayBean;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.Slideway;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.utils.SPUtils;
import com.solvidex.yconion.view.IntPicker;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Timelapse page of the slider controllers (page 1). The pickers fill a DelayBean; a direction
 * button sends the settings (delayTakeSetting) and then the direction (setModeAB). Switching to
 * the video page and running from the wrong end go through the host with events 20038 / 20037 /
 * 20033.
 */
public class DelayTakeFragment extends BaseFragment {

    /**
     * Time stamp for each tip line.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");

    private IntPicker fpsPicker, totalPicker, delayPicker, tingwenPicker;
    private CircleProgress circleProgress;
    private TextView mAllTime, mCurrentState, mTakeCount, exposureTxt;
    private ImageView mABImage, mPlayImage, mBAImage;
    private View maskView;
    private Button lockBtn;
    private Switch loopSwitch;
    private LinearLayout ll_show_tips;
    private ScrollView sv_show_tips;
    private int sv_y = 0;

    private Slideway mDevice;
    private DelayBean mDelayBean = new DelayBean();

    private boolean isLoop;
    /**
     * Loop state remembered when switching to video; the host reads and resets it through
     * isSetLoop and setSetLoop.
     */
    private boolean isSetLoop = false;
    /**
     * False while paused; startRun then only resumes and keeps the current direction.
     */
    private boolean isPlayRun = true;
    /**
     * Tells the host to clear the take count: set when switching to video from between the ends,
     * and when ending the mission.
     */
    private boolean cleanTake = false;
    private boolean clickAB = true;     // direction of the last run started here: true A to B
    private int videoMove2Opposite = 0; // 0 run again after the move, 1/2 go to video at A/B, 3 mission ended
    private int pcPaPb = 0;             // 0 between the ends, 1 at A, 2 at B (reply 46)
    /**
     * When false, the next arrival at an end adds one tip and sets it back; every progress report
     * clears it, so each run gives a single arrival tip.
     */
    private boolean Askpcpapb = true;
    /**
     * Read from SPUtils in onCreateView, with defaults true, true and false.
     */
    private boolean isScreenOn, isAutoLock, isScreenSetDark;

    /**
     * Carries the watchdog message and the delayed direction and loop-switch tasks.
     */
    private Handler mHandler = new MyHandler(this);

    /**
     * Holds the fragment weakly; message 1 is the run-state watchdog of viewRunStateChange.
     */
    private static class MyHandler extends Handler {
        /**
         * Weak, so a pending watchdog message does not keep a destroyed fragment alive.
         */
        private WeakReference<DelayTakeFragment> fragment;

        MyHandler(DelayTakeFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            DelayTakeFragment take = fragment.get();
            // The fragment may already be gone when the message arrives.
            if (msg.what == 1 && take != null) {
                take.viewRunStateChange(false);
            }
        }
    }

    /**
     * Running shows the pause icon for 800 ms; progress reports (code 8) keep renewing it.
     */
    private void viewRunStateChange(boolean run) {
        // Each call with true pushes the watchdog 800 ms ahead; if reports stop for longer, the
        // icon falls back to play.
        if (run) {
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1, 800);
            mPlayImage.setImageResource(R.mipmap.icon_pause_blue);
        } else {
            // Grey play at either end, blue between them.
            mPlayImage.setImageResource(pcPaPb != 0 ? R.mipmap.icon_play_gray : R.mipmap.icon_play_blue);
        }
    }

    public void setDevice(Slideway device) {
        this.mDevice = device;
        // The device must be set before any event arrives, as the handlers below call it directly;
        // the application context is used because the fragment may not be attached yet.
        mDelayBean.setName(MyApplication.getContext().getString(R.string.delay_create_noname));
    }

    public DelayBean getDelayBean() {
        return mDelayBean;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered for the whole attachment, but events are dropped until the views exist.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage msg) {
        // mPlayImage is set in onCreateView, so events received before the view is built are
        // skipped.
        if (mPlayImage == null) {
            return;
        }
        switch (msg.getCode()) {
            case EventBusMessage.EVENT_USE_DELAYBEAN:
                // A stored bean replaces the current one: the pickers show it and its settings are
                // sent to the device.
                mDelayBean = (DelayBean) msg.getObj();
                refreshView();
                initDelay();
                break;
            case EventBusMessage.EVENT_AUTORUN_LOOP:
                isLoop = mDevice.isModeLoop();
                loopSwitch.setChecked(isLoop);
                break;
            case EventBusMessage.EVENT_CONFIRM_C:
                // Progress counts only in run mode 3; reports in other modes are ignored.
                if (mDevice.getRunMode() != 3) {
                    break;
                }
                // A report means the slider is between the ends again, so the next arrival is
                // reported as a tip.
                Askpcpapb = false;
                pcPaPb = 0;
                viewRunStateChange(true);
                int allTime = mDelayBean.getDelayAllTime();
                if (allTime > 0) {
                    // run time is in tenths of a second, the total in seconds
                    int remain = Math.max(0, Math.round(((allTime - 1) * 10 - mDevice.getRunTime()) / 10.0f));
                    mAllTime.setText(String.format("%02d:%02d", remain / 60, remain % 60));
                    // A percentage counting one extra second: (295 + 10) * 10 / 60 = 50 by integer
                    // division. The allTime check above keeps this from dividing by zero.
                    circleProgress.setProgressValue(((mDevice.getRunTime() + 10) * 10) / allTime);
                }
                mCurrentState.setText(getString(R.string.take_current_count) + mDevice.getCurTake() + "/" + mDelayBean.getTakeCount());
                break;
            case EventBusMessage.EVENT_ARRIVE_AB:
                // 1 is A and 2 is B; at an end, play is disabled and both direction buttons are
                // enabled.
                pcPaPb = (int) msg.getValue();
                mPlayImage.setEnabled(false);
                mABImage.setEnabled(true);
                mBAImage.setEnabled(true);
                if (pcPaPb == 1) {
                    // The icon for the direction leading away from this end turns blue.
                    mABImage.setImageResource(R.mipmap.icon_ab_right_blue);
                    mBAImage.setImageResource(R.mipmap.icon_ba_left_gray);
                } else if (pcPaPb == 2) {
                    mABImage.setImageResource(R.mipmap.icon_ab_right_gray);
                    mBAImage.setImageResource(R.mipmap.icon_ba_left_blue);
                }
                if (!Askpcpapb && (pcPaPb == 1 || pcPaPb == 2)) {
                    addTips(getString(pcPaPb == 1 ? R.string.arriveATip : R.string.arriveBTip));
                    Askpcpapb = true;
                }
                viewRunStateChange(false);
                // A looping run goes on, so only a single run clears keep-screen-on and posts the
                // screen-auto event.
                if (isScreenOn && !isLoop) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                if (isScreenSetDark && !isLoop) {
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SET_SCREEN_AUTO));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_take, null);
        // Preferences are read again each time the view is built.
        isScreenOn = SPUtils.getBoolean(getContext(), "keepScreenOn", true);
        isAutoLock = SPUtils.getBoolean(getContext(), "isDelayLock", true);
        isScreenSetDark = SPUtils.getBoolean(getContext(), "turnDark", false);

        fpsPicker = view.findViewById(R.id.fre_picker);
        totalPicker = view.findViewById(R.id.total_sec_picker);
        delayPicker = view.findViewById(R.id.delay_time_picker);
        tingwenPicker = view.findViewById(R.id.tingwen_time_picker);
        lockBtn = view.findViewById(R.id.lock_btn);
        circleProgress = view.findViewById(R.id.circle_progress);
        mAllTime = view.findViewById(R.id.time_txt);
        mCurrentState = view.findViewById(R.id.currentstate_txt);
        mTakeCount = view.findViewById(R.id.take_count_label);
        exposureTxt = view.findViewById(R.id.exposure_time_txt);
        mABImage = view.findViewById(R.id.left_img);
        mPlayImage = view.findViewById(R.id.play_img);
        mBAImage = view.findViewById(R.id.right_img);
        maskView = view.findViewById(R.id.mask_layout);
        ll_show_tips = view.findViewById(R.id.ll_show_tips);
        sv_show_tips = view.findViewById(R.id.sv_show_tips);
        loopSwitch = view.findViewById(R.id.loop_switch);

        view.findViewById(R.id.stop_mission_btn).setOnClickListener(v -> endMissionTip());
        // Toggles the lock; a visible mask means locked.
        lockBtn.setOnClickListener(v -> setLock(maskView.getVisibility() != View.VISIBLE));
        // The mask lies over the controls while locked and only answers with a tip.
        maskView.setOnClickListener(v -> addTips(getString(R.string.not_allow_change)));
        view.findViewById(R.id.alert_img).setOnClickListener(v ->
                DialogUtil.alertTotalTimeDialog(getContext(), getString(R.string.dialog_alert_totaltime)).show());

        loopSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Also runs when code calls setChecked with a new state (the loop event, endMission),
            // so those calls send setModeLoop too.
            mDevice.setModeLoop(isChecked);
            // Disabled for 300 ms so quick taps do not flood the device with loop commands.
            loopSwitch.setEnabled(false);
            if (isChecked) {
                addTips(getString(R.string.cycle_tips));
            }
            isLoop = isChecked;
            mHandler.postDelayed(() -> loopSwitch.setEnabled(true), 300);
        });

        // Each picker opens a number dialog seeded from the bean; OK puts the value back on the
        // picker.
        fpsPicker.setOnClickListener(v -> pickerDialog(fpsPicker, mDelayBean.getFps(), R.string.delay_fps, "fps"));
        totalPicker.setOnClickListener(v -> pickerDialog(totalPicker, mDelayBean.getTotal(), R.string.delay_total, "s"));
        delayPicker.setOnClickListener(v -> pickerDialog(delayPicker, mDelayBean.getDelay(), R.string.delay_delay, "s"));
        tingwenPicker.setOnClickListener(v -> pickerDialog(tingwenPicker, mDelayBean.getTingwen(), R.string.tingwen_title, "s"));
        fpsPicker.setOnMinuteSelectedListener(value -> {
            // Frame rate and total length both feed the take count.
            mDelayBean.setFps(value);
            settingChanged();
        });
        totalPicker.setOnMinuteSelectedListener(value -> {
            mDelayBean.setTotal(value);
            settingChanged();
        });
        // the settle time (tingwen) stays below the shot interval (delay)
        delayPicker.setOnMinuteSelectedListener(value -> {
            // Example: with tingwen 5, a chosen delay of 5 becomes 6, so exposure (delay -
            // tingwen) stays at least 1.
            if (value <= tingwenPicker.getCurrentShow()) {
                addTips(getString(R.string.tingwenSmall));
                value = tingwenPicker.getCurrentShow() + 1;
                delayPicker.setCurrentShow(value, false);
            }
            mDelayBean.setDelay(value);
            settingChanged();
        });
        tingwenPicker.setOnMinuteSelectedListener(value -> {
            // Mirror of the delay check: tingwen 5 with delay 5 becomes 4.
            if (value >= delayPicker.getCurrentShow()) {
                addTips(getString(R.string.tingwenSmall));
                value = delayPicker.getCurrentShow() - 1;
                tingwenPicker.setCurrentShow(value, false);
            }
            mDelayBean.setTingwen(value);
            settingChanged();
        });

        // At the end it would run towards, a direction button offers to move to the other end first.
        mABImage.setOnClickListener(v -> {
            // Already at B, an A-to-B run would start from the wrong end.
            if (pcPaPb == 2) {
                move2OppositeTip(true);
            } else {
                clickRightImg();
            }
        });
        mBAImage.setOnClickListener(v -> {
            if (pcPaPb == 1) {
                move2OppositeTip(false);
            } else {
                clickLeftImg();
            }
        });
        mPlayImage.setOnClickListener(v -> {
            VibratorManager.vibrator();
            // Toggles pause; the icon and the device follow, and the screen flags are set on
            // resume and released on pause.
            isPlayRun = !isPlayRun;
            viewRunStateChange(isPlayRun);
            mDevice.videoPlay(isPlayRun);
            if (isPlayRun) {
                screenOnRun();
                addTips(getString(R.string.continueTip));
            } else {
                if (isScreenSetDark) {
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SET_SCREEN_AUTO));
                }
                if (isScreenOn) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                addTips(getString(R.string.pauseTip));
            }
        });

        refreshView();
        // Play stays grey and disabled until a direction button starts a run.
        mPlayImage.setImageResource(R.mipmap.icon_play_gray);
        mPlayImage.setEnabled(false);
        return view;
    }

    private void pickerDialog(IntPicker picker, int value, int hint, String unit) {
        DialogUtil.settingDialog(getContext(), value, hint, unit, new DialogUtil.SettingDialogListener() {
            @Override
            public void onOk(int intvalue) {
                picker.setCurrentShow(intvalue);
            }

            @Override
            public void onCancel() {
            }
        }).show();
    }

    private void settingChanged() {
        // 25 fps for 10 s gives 250 takes; delay and settle time do not change the count.
        mDelayBean.setTakeCount(mDelayBean.getFps() * mDelayBean.getTotal());
        showBean();
    }

    private void refreshView() {
        fpsPicker.setCurrentShow(mDelayBean.getFps(), false);
        totalPicker.setCurrentShow(mDelayBean.getTotal(), false);
        delayPicker.setCurrentShow(mDelayBean.getDelay(), false);
        tingwenPicker.setCurrentShow(mDelayBean.getTingwen(), false);
        showBean();
    }

    private void showBean() {
        mTakeCount.setText("" + mDelayBean.getTakeCount());
        // Exposure shown is the shot interval minus the settle time, e.g. 5 - 2 = 3.
        exposureTxt.setText("" + (mDelayBean.getDelay() - mDelayBean.getTingwen()));
        refreshTimeTxt();
    }

    /**
     * Hands the page's values to the device model and sends them (0x0301). Hosts call it from a
     * pool thread, so it touches no view.
     */
    public void initDelay() {
        if (mDevice == null) {
            return;
        }
        // Values are stored on the model first, and the command is built from the model's getters.
        mDevice.setFpsValue(mDelayBean.getFps());
        // The device's delay time takes the bean's interval, while the bean's delay becomes the
        // pause time.
        mDevice.setDelayTime(mDelayBean.getInterval());
        mDevice.setPauseTime(mDelayBean.getDelay());
        mDevice.setTingwen(mDelayBean.getTingwen());
        mDevice.setTotalTime(mDelayBean.getTotal(), false);
        mDevice.delayTakeSetting(mDevice.getDelayTime(), mDevice.getTingwen(), mDevice.getPauseTime(),
                mDevice.getFpsValue(), mDevice.getTotalTime());
    }

    /**
     * Runs the timelapse from B to A.
     */
    public void clickLeftImg() {
        startRun(false);
    }

    /**
     * Runs the timelapse from A to B.
     */
    public void clickRightImg() {
        startRun(true);
    }

    private void startRun(boolean toB) {
        // While paused, a direction tap only resumes; direction and settings stay as they were.
        if (!isPlayRun) {
            isPlayRun = true;
            viewRunStateChange(true);
            mDevice.videoPlay(true);
            return;
        }
        VibratorManager.vibrator();
        clickAB = toB;
        screenOnRun();
        addTips(getString(toB ? R.string.moveToB : R.string.moveToA));
        // Announces the direction first, with 1 for A to B and 2 for B to A.
        EventBus.getDefault().post(toB ? new EventBusMessage(EventBusMessage.EVENT_CLICK_AB, 1L) : new EventBusMessage(EventBusMessage.EVENT_CLICK_BA, 2L));
        initDelay();
        // Settings go out now and the direction 500 ms later, so the device has them before it
        // starts; 0 is A to B and 1 is B to A.
        mHandler.postDelayed(() -> mDevice.setModeAB(toB ? 0 : 1), 500);
        viewRunStateChange(true);
        mPlayImage.setEnabled(true);
        mABImage.setImageResource(toB ? R.mipmap.icon_ab_right_blue : R.mipmap.icon_ab_right_gray);
        mBAImage.setImageResource(toB ? R.mipmap.icon_ba_left_gray : R.mipmap.icon_ba_left_blue);
        // Both direction buttons stay disabled until the device reports reaching an end.
        mABImage.setEnabled(false);
        mBAImage.setEnabled(false);
    }

    private void screenOnRun() {
        // The reverse of the pause branch: dim, keep the screen on, and lock if configured.
        if (isScreenSetDark) {
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SET_SCREEN_DARK));
        }
        if (isScreenOn) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        if (isAutoLock) {
            setLock(true);
        }
    }

    private void setLock(boolean lock) {
        maskView.setVisibility(lock ? View.VISIBLE : View.GONE);
        lockBtn.setText(lock ? R.string.lock_jscanshu : R.string.lock_canshu);
    }

    public void refreshTimeTxt() {
        if (mAllTime != null) {
            // Minutes without padding and seconds to two digits: 125 s shows 2:05. The null check
            // lets the host call this before the view exists.
            mAllTime.setText(mDelayBean.getDelayAllTime() / 60 + ":"
                    + String.format("%02d", mDelayBean.getDelayAllTime() % 60));
        }
    }

    public void saveSetting() {
        // Prefilled with the current name; only OK renames and saves the bean.
        DialogUtil.createNewDialog(getContext(), getString(R.string.dialog_create), mDelayBean.getName(),
                new DialogUtil.RenameDialogListener() {
                    @Override
                    public void onRename(String newName) {
                        mDelayBean.setName(newName);
                        mDelayBean.saveNew();
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
    }

    private void addTips(String tips) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(12);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.LEFT);
        textView.setText(dateFormat.format(new Date()) + "  " + tips);
        // One TextView per tip, so the list grows until removeTips is called.
        ll_show_tips.addView(textView);
        // Scrolls to the offset before this tip, then moves it on by 50 px; ScrollView clamps
        // offsets past the end.
        sv_show_tips.scrollTo(0, sv_y);
        sv_y += 50;
    }

    public void removeTips() {
        if (ll_show_tips != null) {
            ll_show_tips.removeAllViews();
        }
        // Restarts the scroll offset along with the emptied list.
        sv_y = 0;
    }

    /**
     * isA true: move to A, then run A to B once the host reports mode 3 again.
     */
    private void move2OppositeTip(boolean isA) {
        String title = getString(isA ? R.string.changeModeATip : R.string.changeModeBTip);
        DialogUtil.move2OppositeTip(getContext(), title, new DialogUtil.CommonDialogListener() {
            @Override
            public void onOk() {
                // 0 tells the host to run again once the move ends rather than switch to video.
                videoMove2Opposite = 0;
                // true asks for a move to A, false for a move to B.
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_DELAY_MOVE2_OPPOSITE, isA));
            }

            @Override
            public void onCancel() {
            }
        }).show();
    }

    /**
     * Asked when the user picks the video tab: at the chosen end the host switches at once
     * (20037 with the end), otherwise it first moves there (20038). Cancel posts 20033.
     */
    public void alertChange2Video() {
        DialogUtil.alertChange2Video(getContext(), new DialogUtil.AlertDialogListener() {
            @Override
            public void onMoveA() {
                change2Video(1);
            }

            @Override
            public void onMoveB() {
                change2Video(2);
            }

            @Override
            public void onCancel() {
                Log.e("DelayTakeFragment", "cancel change to video");
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_DISMISS_DIALOG));
            }
        }).show();
    }

    private void change2Video(int end) {
        isSetLoop = isLoop;
        // Takes restart only when leaving from between the ends.
        cleanTake = pcPaPb == 0;
        if (pcPaPb == end) {
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CHANGE_DELAY2VIDEO, (long) end));
        } else {
            // Example: at A (1), choosing B (2) stores 2 and asks for a move to B; the host reads
            // the 2 when the move ends.
            videoMove2Opposite = end;
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_DELAY_MOVE2_OPPOSITE, end == 1));
        }
    }

    private void endMissionTip() {
        DialogUtil.finishMissionTip(getContext(), new DialogUtil.AlertDialogListener() {
            @Override
            public void onMoveA() {
                endMission(true);
            }

            @Override
            public void onMoveB() {
                endMission(false);
            }

            @Override
            public void onCancel() {
            }
        }).show();
    }

    private void endMission(boolean toA) {
        // Switching loop off goes through the switch listener, which sends it to the device when
        // the switch was on.
        loopSwitch.setChecked(false);
        cleanTake = true;
        // 3 marks the move as the end of the mission for the host.
        videoMove2Opposite = 3;
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_DELAY_MOVE2_OPPOSITE, toA));
    }

    /**
     * Read by the host after a move to decide what comes next; the codes are listed at the field.
     */
    public int getVideoMove2Opposite() {
        return videoMove2Opposite;
    }

    public void cleanCircleProgress() {
        if (circleProgress != null) {
            circleProgress.setProgressValue(0);
        }
    }

    public boolean isCleanTake() {
        return cleanTake;
    }

    public boolean isClickAB() {
        return clickAB;
    }

    public void setAskpcpapb(boolean askpcpapb) {
        Askpcpapb = askpcpapb;
    }

    public boolean isSetLoop() {
        return isSetLoop;
    }

    public void setSetLoop(boolean setLoop) {
        isSetLoop = setLoop;
    }
}

/*
 * Keeps the settings of a delayed shooting run (frame rate, interval, total, delay and a tingwen
 * value) in a DelayBean and copies each change onto a Slideway device, which setDevice must supply
 * before the view is built. Picker dialogs and wheel selections both end in the ...Change methods,
 * which update bean, device and labels together. The AB and BA buttons check the settings, post a
 * click event, send the settings to the device and, half a second later on a worker thread, the
 * direction. EventBus messages received while attached replace the bean, drive the countdown and
 * progress ring during a run, or show the reset button. A weakly held Handler switches the pause
 * icon back to play 800 ms after the last run update.
 */
package com.solvidex.yconion.activity.threeLiandong.newActivity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvidex.base.BaseFragment;
import com.solvidex.base.MyApplication;
import com.solvidex.commonview.CircleProgress;
import com.solvidex.manager.ToastManager;
import com.solvidex.manager.VibratorManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.model.DelayBean;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.Slideway;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.view.IntPicker;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThreeDelayTakeFragmentTest extends BaseFragment {
    private Slideway mDevice;
    private IntPicker intPicker;
    private IntPicker totalPicker;
    private IntPicker delayPicker;
    private IntPicker fpsPicker;
    private IntPicker tingwenPicker;
    private View maskView;
    private TextView lockBtn;
    private CircleProgress circleProgress;
    private TextView mAllTime;
    private TextView mCurrentState;
    private TextView mTakeCount;
    private TextView mResetBtn;
    private ImageView mABImage, mPlayImage, mBAImage;

    /**
     * Starts true, so the first AB or BA tap takes the check-and-start branch; the play button
     * flips it and the AB start path sets it true again.
     */
    private boolean isPlayRun = true;

    private boolean isLock = false;

    /**
     * The EVENT_USE_DELAYBEAN message replaces this object outright, so a reference taken earlier
     * through getDelayBean stops tracking the screen after that.
     */
    private DelayBean mDelayBean = new DelayBean();

    /**
     * Only message code 1 is used, as the delayed "run updates stopped" signal.
     */
    private Handler mHandler = new MyHandler(this);

    /**
     * On run, any pending code-1 message is dropped and a new one is queued, so the pause icon
     * stays only while calls keep arriving less than 800 ms apart; when one finally fires, the
     * handler calls this with false and the play icon returns. The isPlayRun flag is not touched
     * here.
     */
    private void viewRunStateChange(boolean run) {
        if (run) {
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1, 800);
            mPlayImage.setImageResource(R.mipmap.icon_pause);
        } else {
            mPlayImage.setImageResource(R.mipmap.icon_play);
        }
    }

    /**
     * Returns the field itself, so changes made by the caller show up on this screen.
     */
    public DelayBean getDelayBean() {
        return mDelayBean;
    }

    /**
     * Must run before onCreateView and before any event, since both read mDevice. Take count is
     * fps times total seconds, e.g. 25 fps over 10 s gives 250, and the AB flag is true only when
     * the device reports 1.
     */
    public void setDevice(Slideway device) {
        this.mDevice = device;
        mDelayBean.setFps(mDevice.getFpsValue());
        mDelayBean.setName(MyApplication.getContext().getString(R.string.delay_create_noname));
        mDelayBean.setInterval(mDevice.getDelayTime());
        mDelayBean.setDelay(mDevice.getPauseTime());
        mDelayBean.setAb(mDevice.getTakeAB() == 1);
        mDelayBean.setTotal(mDevice.getTotalTime());
        mDelayBean.setTakeCount(mDevice.getFpsValue() * (mDevice.getTotalTime()));
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with the unregister in onDetach so the subscriber lives exactly as long as the
        // attachment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage msg) {
        Log.e("DelayTake", "messageCode=" + msg.getCode());
        switch (msg.getCode()) {
            case EventBusMessage.EVENT_USE_DELAYBEAN:
                mDelayBean = (DelayBean) msg.getObj();
                // Only fps, interval and delay are pushed to the device here; total and tingwen
                // reach it when AB or BA starts a run, through totalChange and delayTakeSetting.
                mDevice.setFpsValue(mDelayBean.getFps());
                mDevice.setDelayTime(mDelayBean.getInterval());
                mDevice.setPauseTime(mDelayBean.getDelay());
                refreshView();
                break;
            case EventBusMessage.EVENT_CONFIRM_C:
                // Each run update re-arms the 800 ms timeout, keeping the pause icon shown while
                // updates keep coming.
                viewRunStateChange(true);
                if (mDelayBean.getDelayAllTime() > 0) {
                    // Run time is counted in tenths of a second and total time in seconds.
                    // Example: total 120 s, run time 300 gives (1190 - 300) / 10 = 89 s remaining;
                    // late updates can go below zero, hence the clamp.
                    float remain = Math.round(((mDelayBean.getDelayAllTime() - 1) * 10 - mDevice.getRunTime()) / 10.0f);
                    if (remain < 0) {
                        remain = 0;
                    }
                    mResetBtn.setVisibility(View.GONE);
                    // Minutes and seconds, both zero padded: 89 s becomes "01:29".
                    mAllTime.setText(String.format("%02d:%02d", ((int) remain) / 60, (int) remain - (((int) remain) / 60) * 60));
                    Log.e("DelayTake", "runTime=" + mDevice.getRunTime() + ";allTime=" + mDelayBean.getDelayAllTime());
                    // Adds ten tenths before scaling; with run time 300 and total 120 this gives
                    // 3100 / 120, about 25.
                    circleProgress.setProgressValue(((mDevice.getRunTime()+10) * 10) / mDelayBean.getDelayAllTime());
                    mCurrentState.setText(MyApplication.getContext().getText(R.string.take_current_count).toString() + mDevice.getCurTake() + "/" + mDelayBean.getTakeCount());
                }
                break;
            case EventBusMessage.EVENT_RESET:
                Log.e("VideoFragment", "mDevice.isReset() = " + mDevice.isReset());
                // The reset button is hidden here and during a run, and shown only when the device
                // reports a reset.
                if (mDevice.isReset()) {
                    mResetBtn.setVisibility(View.VISIBLE);
                } else {
                    mResetBtn.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent view, so layout parameters from a container are not applied.
        View view = inflater.inflate(R.layout.three_fragment_take, null);
        //设定
        fpsPicker = view.findViewById(R.id.fre_picker);
        intPicker = view.findViewById(R.id.int_time_picker);
        totalPicker = view.findViewById(R.id.total_sec_picker);
        delayPicker = view.findViewById(R.id.delay_time_picker);
        tingwenPicker = view.findViewById(R.id.tingwen_time_picker);
        lockBtn = view.findViewById(R.id.lock_txt);
        // One button toggles the mask layer and swaps its label between the lock and unlock texts.
        lockBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (maskView.getVisibility() == View.VISIBLE) {
                    maskView.setVisibility(View.GONE);
                    lockBtn.setText(R.string.lock_canshu);
                } else {
                    maskView.setVisibility(View.VISIBLE);
                    lockBtn.setText(R.string.lock_jscanshu);
                }
            }
        });
        circleProgress = view.findViewById(R.id.circle_progress);
        mAllTime = view.findViewById(R.id.time_txt);
        mCurrentState = view.findViewById(R.id.currentstate_txt);
        mTakeCount = view.findViewById(R.id.take_count_label);
        mResetBtn = view.findViewById(R.id.reset_txt);
        mABImage = view.findViewById(R.id.left_img);
        mPlayImage = view.findViewById(R.id.play_img);
        mBAImage = view.findViewById(R.id.right_img);
        maskView = view.findViewById(R.id.mask_layout);
        fpsPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the current bean value; OK only sets the picker, and the
                // bean and device change through the picker's selection listener.
                DialogUtil.settingDialog(getContext(), mDelayBean.getFps(), R.string.delay_fps, "fps", new DialogUtil.SettingDialogListener() {
                    @Override
                    public void onOk(int value) {
                        fpsPicker.setCurrentShow(value, false);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }
        });
        // Wheel selections reach the bean and device here, through fpsChange.
        fpsPicker.setOnMinuteSelectedListener(new IntPicker.OnMinuteSelectedListener() {
            @Override
            public void onMinuteSelected(int second) {
                fpsChange(second);
            }
        });
        intPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This one calls the single-argument setCurrentShow, unlike the other four
                // dialogs.
                DialogUtil.settingDialog(getContext(), mDelayBean.getInterval(), R.string.delay_int, "s", new DialogUtil.SettingDialogListener() {
                    @Override
                    public void onOk(int value) {
                        intPicker.setCurrentShow(value);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }
        });
        intPicker.setOnMinuteSelectedListener(new IntPicker.OnMinuteSelectedListener() {
            @Override
            public void onMinuteSelected(int second) {
                // The interval reaches the bean and device through intervalChange.
                intervalChange(second);
            }
        });
        totalPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.settingDialog(getContext(), mDelayBean.getTotal(), R.string.delay_total, "s", new DialogUtil.SettingDialogListener() {
                    @Override
                    public void onOk(int value) {
                        totalPicker.setCurrentShow(value, false);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }
        });
        totalPicker.setOnMinuteSelectedListener(new IntPicker.OnMinuteSelectedListener() {
            @Override
            public void onMinuteSelected(int second) {
                // The total reaches the bean, the device and the take count through totalChange.
                totalChange(second);
            }
        });
        delayPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.settingDialog(getContext(), mDelayBean.getDelay(), R.string.delay_delay, "s", new DialogUtil.SettingDialogListener() {
                    @Override
                    public void onOk(int value) {
                        delayPicker.setCurrentShow(value, false);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }
        });
        delayPicker.setOnMinuteSelectedListener(new IntPicker.OnMinuteSelectedListener() {
            @Override
            public void onMinuteSelected(int second) {
                // The delay reaches the bean and the device through delayChange.
                delayChange(second);
            }
        });
        tingwenPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.settingDialog(getContext(), mDelayBean.getDelay(), R.string.delay_delay, "s", new DialogUtil.SettingDialogListener() {
                    @Override
                    public void onOk(int value) {
                        tingwenPicker.setCurrentShow(value, false);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
            }
        });
        tingwenPicker.setOnMinuteSelectedListener(new IntPicker.OnMinuteSelectedListener() {
            @Override
            public void onMinuteSelected(int second) {
                // The tingwen value reaches the bean and the device through tingwenChange.
                tingwenChange(second);
            }
        });

        mABImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When running, this starts a run in direction A to B; otherwise it only resumes
                // playback.
                if (isPlayRun) {
                    VibratorManager.vibrator();
                    // The total is written to the device before the check, so a zero on the total
                    // picker is caught too.
                    mDevice.setTotalTime(totalPicker.getCurrentShow(), false);
                    // Any zero among interval, pause, fps and total blocks the start and shows a
                    // toast instead.
                    if (mDevice.getDelayTime() ==0 || mDevice.getPauseTime()== 0 || mDevice.getFpsValue() == 0 || mDevice.getTotalTime() == 0){
                        ToastManager.show(getContext(),getResources().getString(R.string.time_no_zero));
                    } else {
                        // The event carries 1L for AB; the BA button sends 2L.
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_AB, 1L));
                        // After the check passes, the bean and device total are set from the
                        // picker value written above.
                        totalChange(totalPicker.getCurrentShow());
                        // The tingwen value is read straight from its picker, while the other
                        // settings come from the device fields that the pickers keep updated.
                        mDevice.delayTakeSetting(mDevice.getDelayTime(), tingwenPicker.getCurrentShow(), mDevice.getPauseTime(), mDevice.getFpsValue(), mDevice.getTotalTime());
                        // The direction command goes out 500 ms after the settings call, from a
                        // worker thread so the UI thread does not sleep.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                mDevice.setModeAB(0);
                            }
                        }).start();
                        isPlayRun = true;
                        viewRunStateChange(true);
                        mABImage.setImageResource(R.mipmap.icon_ab_b);
                        mBAImage.setImageResource(R.mipmap.icon_ba_g);
                    }
                } else {
                    // Resume path: the flag is set, the pause icon starts its timeout and the
                    // device is told to play.
                    isPlayRun = true;
                    viewRunStateChange(true);
                    mDevice.videoPlay(isPlayRun);
                }
            }
        });

        // Same sequence as the AB button, but posts EVENT_CLICK_BA with 2L and sets mode 1.
        mBAImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlayRun) {
                    VibratorManager.vibrator();
                    mDevice.setTotalTime(totalPicker.getCurrentShow(), false);
                    if (mDevice.getDelayTime() ==0 || mDevice.getPauseTime()== 0 || mDevice.getFpsValue() == 0 || mDevice.getTotalTime() == 0) {
                        ToastManager.show(getContext(),getResources().getString(R.string.time_no_zero));
                    } else {
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_BA, 2L));
                        totalChange(totalPicker.getCurrentShow());
                        mDevice.delayTakeSetting(mDevice.getDelayTime(), tingwenPicker.getCurrentShow(), mDevice.getPauseTime(), mDevice.getFpsValue(), mDevice.getTotalTime());
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                mDevice.setModeAB(1);
                            }
                        }).start();
                        viewRunStateChange(true);
                        mABImage.setImageResource(R.mipmap.icon_ab_g);
                        mBAImage.setImageResource(R.mipmap.icon_ba_b);
                    }
                } else {
                    isPlayRun = true;
                    viewRunStateChange(true);
                    mDevice.videoPlay(isPlayRun);
                }
            }
        });
        // Toggles between running and paused: the icon follows the new flag and the device gets
        // the same value.
        mPlayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VibratorManager.vibrator();
                isPlayRun = !isPlayRun;
                viewRunStateChange(isPlayRun);
                mDevice.videoPlay(isPlayRun);
            }
        });
        // Fills the pickers and labels from the bean; this is why setDevice has to come first.
        refreshView();
        return view;
    }

    /**
     * Copies every bean value into the pickers and labels. The progress ring is only set when the
     * total time is above zero, which avoids dividing by zero.
     */
    private void refreshView() {
        fpsPicker.setCurrentShow(mDelayBean.getFps());
        intPicker.setCurrentShow(mDelayBean.getInterval());
        totalPicker.setCurrentShow(mDelayBean.getTotal());
        delayPicker.setCurrentShow(mDelayBean.getDelay());
        tingwenPicker.setCurrentShow(mDelayBean.getTingwen());
        if (mDelayBean.getDelayAllTime() > 0) {
            // Unlike the running update for code 8, this scales run time by 10 with no offset.
            circleProgress.setProgressValue((mDevice.getRunTime() * 10) / (mDelayBean.getDelayAllTime()));
        }
        // Unpadded minutes:seconds, e.g. 125 s shows "2:5", unlike the zero-padded countdown used
        // during a run.
        mAllTime.setText(mDelayBean.getDelayAllTime() / 60 + ":" + mDelayBean.getDelayAllTime() % 60);
        mCurrentState.setText(MyApplication.getContext().getText(R.string.take_current_count).toString() + mDevice.getCurTake() + "/" + mDelayBean.getTakeCount());
        mTakeCount.setText(mDelayBean.getTakeCount() + "");
    }

    /**
     * Take count follows fps times total: moving from 25 to 30 fps with a 10 s total changes the
     * count from 250 to 300.
     */
    private void fpsChange(int fps) {
        mDelayBean.setFps(fps);
        mDevice.setFpsValue(fps);
        mDelayBean.setTakeCount(mDelayBean.getFps() * (mDelayBean.getTotal()));
        mTakeCount.setText(mDelayBean.getTakeCount() + "");
        mAllTime.setText(mDelayBean.getDelayAllTime() / 60 + ":" + mDelayBean.getDelayAllTime() % 60);
    }

    /**
     * The interval does not change the take count; only the overall time label is refreshed.
     */
    private void intervalChange(int second) {
        mDelayBean.setInterval(second);
        mDevice.setDelayTime(second);
        mAllTime.setText(mDelayBean.getDelayAllTime() / 60 + ":" + mDelayBean.getDelayAllTime() % 60);
    }

    /**
     * Also called by AB and BA before a run starts, so the take count and labels match the total
     * the run will use.
     */
    private void totalChange(int total) {
        mDelayBean.setTotal(total);
        mDevice.setTotalTime(total, false);
        mDelayBean.setTakeCount(mDelayBean.getFps() * (mDelayBean.getTotal()));
        mTakeCount.setText(mDelayBean.getTakeCount() + "");
        mAllTime.setText(mDelayBean.getDelayAllTime() / 60 + ":" + mDelayBean.getDelayAllTime() % 60);
    }

    /**
     * Updates bean, device pause time and overall time label; the take count stays the same.
     */
    private void delayChange(int delay) {
        mDelayBean.setDelay(delay);
        mDevice.setPauseTime(delay);
        mAllTime.setText(mDelayBean.getDelayAllTime() / 60 + ":" + mDelayBean.getDelayAllTime() % 60);
    }

    /**
     * Same pattern for the tingwen value, without touching the take count.
     */
    private void tingwenChange(int tingwen) {
        mDelayBean.setTingwen(tingwen);
        mDevice.setTingwen(tingwen);
        mAllTime.setText(mDelayBean.getDelayAllTime() / 60 + ":" + mDelayBean.getDelayAllTime() % 60);
    }

    /**
     * Opens a naming dialog filled with the current name; confirming renames and saves the bean,
     * and cancelling leaves it as it was.
     */
    public void saveSetting() {
        DialogUtil.createNewDialog(getContext(), getResources().getString(R.string.dialog_create), mDelayBean.getName(), new DialogUtil.RenameDialogListener() {
            @Override
            public void onRename(String name) {
                mDelayBean.setName(name);
                mDelayBean.save();
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    /**
     * Holds the fragment through a weak reference, so a queued message does not keep a destroyed
     * fragment in memory.
     */
    private static class MyHandler extends Handler {

        private WeakReference<ThreeDelayTakeFragmentTest> fragment;

        public MyHandler(ThreeDelayTakeFragmentTest fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ThreeDelayTakeFragmentTest frag = fragment.get();
            // Messages that arrive after the fragment has been collected are dropped.
            if (msg.what == 1 && frag != null) {
                frag.viewRunStateChange(false);
            }
        }
    }

}

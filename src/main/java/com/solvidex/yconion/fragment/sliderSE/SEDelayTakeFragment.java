/*
 * Drives a delayed-shooting screen for a slide device. Four IntPickers set fps, total seconds,
 * delay and tingwen, and each change is written into the shared DelayBean, which recomputes the
 * take count as fps times total and the total time shown as m:ss. A run starts from either
 * direction button or from clickLeftImg/clickRightImg: it applies the screen options (dark
 * drawing, keep-screen-on, lock mask), logs a timestamped tip and posts an EventBus message, and
 * the play button toggles pause. Dialogs for switching to video or ending the mission set
 * videoMove2Opposite, cleanTake and isSetLoop, which outside code reads through the getters, and
 * post move requests on the EventBus. setDevice and setLiandong should be called before the view
 * is created, and EventBus events arrive only between onAttach and onDetach.
 */
package com.solvidex.yconion.fragment.sliderSE;

import android.content.Context;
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
import android.widget.CompoundButton;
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
import com.solvidex.yconion.model.SESlideway;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.utils.SPUtils;
import com.solvidex.yconion.utils.SharedPreferencesUtils;
import com.solvidex.yconion.view.IntPicker;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SEDelayTakeFragment extends BaseFragment{

    /**
     * Created in onCreateView; getTime and so every addTips call depend on it.
     */
    private SimpleDateFormat dateFormat;

    private IntPicker fpsPicker;
    private IntPicker totalPicker;
    private IntPicker delayPicker;
    private IntPicker tingwenPicker;

    private CircleProgress circleProgress;

    private TextView mAllTime;
    private TextView mCurrentState;
    private TextView mTakeCount;
    private TextView exposureTxt;

    private ImageView mABImage;
    private ImageView mPlayImage;
    private ImageView mBAImage;

    private View maskView;
    private Button stopMissionBtn;
    private Button lockBtn;

    private Switch loopSwitch;

    private ImageView alertImage;

    private LinearLayout ll_show_tips;
    private ScrollView sv_show_tips;

    /**
     * Mirrors loopSwitch; reset to false in onCreateView and copied into isSetLoop when a
     * video-switch choice is made.
     */
    private boolean isLoop;
    private boolean isModeAB = false ;
    /**
     * Besides 1 and 2 the code also stores 0 after a confirmed move and 3 when the mission is
     * ended; outside code reads it through getVideoMove2Opposite.
     */
    private int videoMove2Opposite = 0; //视频完成后要移动的位置 1:A 2:B
    /**
     * Set to true when a move starts from the idle state or the mission is ended, and to false
     * when a video switch is chosen mid-run; read through isCleanTake.
     */
    private boolean cleanTake = false;

    /**
     * While true, a direction click starts a new run; once the play button has paused it (false),
     * a direction click only resumes.
     */
    private boolean isPlayRun  = true;//是否点击的开始运行 是：true 否：false
    private boolean isLock = false;   //是否锁定的，默认不锁定
    private int pcPaPb = 0;  //线 ：0，正在运行pa :1 ，正在运行pb: 2
    /**
     * These three preference-backed options are read in onCreateView and applied by every start
     * and resume path.
     */
    private boolean isScreenOn = false;
    private boolean isAutoLock = false;
    private boolean isScreenSetDark = false;

    /**
     * Scroll offset for the tip log: addTips scrolls to it and then adds 50, some callers add more
     * first, and removeTips resets it to 0.
     */
    private int sv_y = 0;

    private boolean Askpcpapb = true;

    private boolean isLiandong;

    /**
     * Overwrites the loop snapshot that alertChange2Video otherwise takes from isLoop.
     */
    public void setSetLoop(boolean setLoop) {
        isSetLoop = setLoop;
    }

    private boolean isSetLoop = false;

    /**
     * Affects the play button only if called before onCreateView, which hides the button when this
     * is true; it also selects the linked-mode loop tips.
     */
    public void setLiandong(boolean liandong) {
        isLiandong = liandong;
    }

    /**
     * Static with a weak reference so a pending delayed message does not keep the fragment
     * reachable; once the fragment is collected the message is dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<SEDelayTakeFragment> fragment;

        public MyHandler(SEDelayTakeFragment fragment){
            this.fragment = new WeakReference<SEDelayTakeFragment>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SEDelayTakeFragment take = fragment.get();
            if (take == null) {
                return;
            }
            switch(msg.what){
                // Message 1 is the delayed revert scheduled by viewRunStateChange(true).
                case 1:
                    take.viewRunStateChange(false);
                    break;
            }
        }
    }

    private Handler mHandler = new MyHandler(this);

    /**
     * With true it shows the pause icon and schedules message 1 for 800 ms later, removing any
     * pending one first so repeated calls restart the wait. When the message fires, false restores
     * a play icon: gray while pcPaPb is nonzero, blue when it is 0.
     */
    private void viewRunStateChange(boolean change) {
        if (change) {
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1, 800);
            mPlayImage.setImageResource(R.mipmap.icon_pause_blue);
        }else{
            if(pcPaPb != 0){
                mPlayImage.setImageResource(R.mipmap.icon_play_gray);
            }else
            mPlayImage.setImageResource(R.mipmap.icon_play_blue);
        }

    }

    private DelayBean mDelayBean = new DelayBean();
    private SESlideway mDevice;

    public DelayBean getDelayBean() {
        return mDelayBean;
    }

    /**
     * Also gives the bean its default unnamed label. mDevice is used without a null check by the
     * loop switch listener and by EVENT_AUTORUN_LOOP, so this must be called before either can
     * fire.
     */
    public void setDevice(SESlideway device) {
        this.mDevice = device;
        mDelayBean.setName(MyApplication.getContext().getString(R.string.delay_create_noname));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with unregister in onDetach, so events are handled only while the fragment is
        // attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. A received bean replaces the current one, and the pickers and
     * labels are refreshed from it. For loop autorun, setChecked fires the switch's change
     * listener when the state differs, which writes the mode back to the device, logs a tip and
     * briefly disables the switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage msg) {
        switch (msg.getCode()){
            case EventBusMessage.EVENT_USE_DELAYBEAN:
                mDelayBean = (DelayBean) msg.getObj();
                refreshView();
                break;
            case EventBusMessage.EVENT_AUTORUN_LOOP:
                isLoop = mDevice.isModeLoop();
                loopSwitch.setChecked(isLoop);
                Log.e("DelayTakeFragment", "isLoop:"+isLoop);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_take, null);

        //获取存储的sp的息屏情况等
        isScreenOn = SPUtils.getBoolean(getContext(), "keepScreenOn", true);
        // Together with keepScreenOn above, screen-on and auto-lock default to on and dark drawing
        // to off when nothing is stored.
        isAutoLock = SPUtils.getBoolean(getContext(), "isDelayLock", true);
        isScreenSetDark = SPUtils.getBoolean(getContext(), "turnDark", false);

        fpsPicker = view.findViewById(R.id.fre_picker);
        totalPicker = view.findViewById(R.id.total_sec_picker);
        delayPicker = view.findViewById(R.id.delay_time_picker);
        tingwenPicker = view.findViewById(R.id.tingwen_time_picker);

        stopMissionBtn = view.findViewById(R.id.stop_mission_btn);
        lockBtn = view.findViewById(R.id.lock_btn);


        stopMissionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endMissionTip();//弹窗
            }
        });

        // Toggles the input-blocking mask and swaps the button label; the start paths also show
        // the mask when isAutoLock is set.
        lockBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //改变锁定状态
                if(maskView.getVisibility() == View.VISIBLE) {
                    maskView.setVisibility(View.GONE);
                    lockBtn.setText(R.string.lock_canshu);
                }else {
                    maskView.setVisibility(View.VISIBLE);
                    lockBtn.setText(R.string.lock_jscanshu);
                }
            }
        });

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

        dateFormat = new SimpleDateFormat("HH:mm:ss");
        alertImage = view.findViewById(R.id.alert_img);
        alertImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.alertTotalTimeDialog(getContext(),
                        getString(R.string.dialog_alert_totaltime)).show();
            }
        });

       // The mask consumes clicks so the pickers under it cannot be touched. While pcPaPb is 0 it
       // also logs a not-allowed tip, first adding 240 to the scroll offset.
       maskView.setOnClickListener(v -> {
            //为了防止遮罩层不会挡住上层
           if(pcPaPb == 0){
               sv_y += 240;
               addTips(getResources().getString(R.string.not_allow_change));
           }
        });

        // Hidden in linked mode; isLiandong must already be set through setLiandong.
        if(isLiandong) {
            mPlayImage.setVisibility(View.GONE);
        }
        loopSwitch = view.findViewById(R.id.loop_switch);
        // Starts unchecked whatever the device state is; EVENT_AUTORUN_LOOP later syncs it.
        isLoop = false;
        loopSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                mDevice.setModeLoop(isChecked);
                // Disabling the switch here and re-enabling it 300 ms later through mHandler
                // blocks rapid repeated toggles.
                loopSwitch.setEnabled(false);
                // Extra scroll room before the tip. Turning loop off outside linked mode logs
                // nothing but still adds to the offset.
                sv_y += 180;
                if (isChecked) {
                    if (isLiandong){
                        addTips(getResources().getString(R.string.cycle_liandong_open));
                    }else{
                        addTips(getResources().getString(R.string.cycle_tips));
                    }
                }else{
                    if (isLiandong) {
                        addTips(getResources().getString(R.string.cycle_liandong_close));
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

        fpsPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap opens a numeric dialog seeded with the bean's value; on OK the result goes
                // only into the picker, and the bean is not touched here.
                DialogUtil.settingDialog(getContext(), mDelayBean.getFps(), R.string.delay_fps, "fps",
                        new DialogUtil.SettingDialogListener() {
                    @Override
                    public void onOk(int intvalue) {
                        fpsPicker.setCurrentShow(intvalue, false);
                    }
                    @Override
                    public void onCancel() {
                    }
                }).show();
            }
        });
        fpsPicker.setOnMinuteSelectedListener(new IntPicker.OnMinuteSelectedListener() {
            @Override
            public void onMinuteSelected(int minute) {
                // A selected fps value recomputes the take count and time through fpsChange.
                fpsChange(minute);
            }
        });

        totalPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.settingDialog(getContext(), mDelayBean.getTotal(), R.string.delay_total, "s",
                        new DialogUtil.SettingDialogListener() {
                            @Override
                            public void onOk(int intvalue) {
                                totalPicker.setCurrentShow(intvalue, false);
                            }
                            @Override
                            public void onCancel() {
                            }
                        }).show();
            }
        });
        totalPicker.setOnMinuteSelectedListener(new IntPicker.OnMinuteSelectedListener() {
            @Override
            public void onMinuteSelected(int minute) {
                totalChange(minute);
            }
        });

        delayPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.settingDialog(getContext(), mDelayBean.getDelay(), R.string.delay_delay, "s",
                        new DialogUtil.SettingDialogListener() {
                            @Override
                            public void onOk(int intvalue) {
                                delayPicker.setCurrentShow(intvalue, false);
                            }
                            @Override
                            public void onCancel() {
                            }
                        }).show();
            }
        });
        delayPicker.setOnMinuteSelectedListener(new IntPicker.OnMinuteSelectedListener() {
            @Override
            public void onMinuteSelected(int minute) {
                // Keeps delay above tingwen: with tingwen 3 a pick of 2 becomes 4 and a tip is
                // logged, so the exposure shown as delay minus tingwen stays at least 1.
                if (minute <= tingwenPicker.getCurrentShow()){
                    addTips(getResources().getString(R.string.tingwenSmall));
                    minute = tingwenPicker.getCurrentShow() + 1;
                    delayPicker.setCurrentShow(minute);
                }
                delayChange(minute);
            }
        });

        tingwenPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.settingDialog(getContext(), mDelayBean.getTingwen(), R.string.tingwen_title, "s",
                        new DialogUtil.SettingDialogListener() {
                            @Override
                            public void onOk(int intvalue) {
                                // Values from this dialog never go below 1.
                                intvalue = intvalue<1 ? 1:intvalue;
                                tingwenPicker.setCurrentShow(intvalue, false);
                            }
                            @Override
                            public void onCancel() {
                            }
                        }).show();
            }
        });
        tingwenPicker.setOnMinuteSelectedListener(new IntPicker.OnMinuteSelectedListener() {
            @Override
            public void onMinuteSelected(int minute) {
                // Mirror rule: with delay 5 a tingwen pick of 6 becomes 4. With delay 1 the result
                // is 0.
                if (minute >= delayPicker.getCurrentShow()){
                    addTips(getResources().getString(R.string.tingwenSmall));
                    minute = delayPicker.getCurrentShow() - 1;
                    tingwenPicker.setCurrentShow(minute);
                }
                tingwenChange(minute);
            }
        });

        mABImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While pcPaPb is 2 the click asks to move to the other end instead of starting.
                if(pcPaPb == 2){
                    //弹框
                    move2OppositeTip(true);
                }else{
                    // Start path: apply the screen options, log the tip, post EVENT_CLICK_AB with
                    // 1L, then show the pause icon for 800 ms and disable both direction buttons.
                    if (isPlayRun) {
                        VibratorManager.vibrator();

                        if(isScreenSetDark){//开始了设置为熄屏绘制热斑
                            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SET_SCREEN_DARK));
                        }
                        if(isScreenOn) {//开始了点亮屏幕
                            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }
                        if(isAutoLock) {//开始了锁定状态
                            maskView.setVisibility(View.VISIBLE);
                            lockBtn.setText(R.string.lock_jscanshu);
                        }

                        addTips(getResources().getString(R.string.moveToB));
                        // The Long payload 1L marks this direction; the B-to-A path sends 2L with
                        // EVENT_CLICK_BA.
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_AB, 1L));
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();

                        isPlayRun = true;
                        viewRunStateChange(true);
                        // Highlights the chosen direction and grays the other.
                        mABImage.setImageResource(R.mipmap.icon_ab_right_blue);
                        mBAImage.setImageResource(R.mipmap.icon_ba_left_gray);
                        /** 点击之后不可用，防止误触 */
                        mABImage.setEnabled(false);
                        mBAImage.setEnabled(false);
                    } else {
                        isPlayRun  = true;
                        viewRunStateChange(true);
                    }
                }
            }
        });

        mBAImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While pcPaPb is 1 the click asks to move to the other end instead.
                if(pcPaPb == 1){
                    move2OppositeTip(false);
                }else {
                    if (isPlayRun) {
                        VibratorManager.vibrator();

                        if (isScreenSetDark) {//开始了设置为熄屏绘制热斑
                            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SET_SCREEN_DARK));
                        }
                        if (isScreenOn) {//开始了点亮屏幕
                            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }
                        if (isAutoLock) {//开始了锁定状态
                            maskView.setVisibility(View.VISIBLE);
                            lockBtn.setText(R.string.lock_jscanshu);
                        }

                        addTips(getResources().getString(R.string.moveToA));
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_BA, 2L));
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();

                        // Unlike the A-to-B path, isPlayRun is not reassigned; it is already true
                        // in this branch.
                        viewRunStateChange(true);
                        mABImage.setImageResource(R.mipmap.icon_ab_right_gray);
                        /** 点击之后不可用，防止误触 */
                        mABImage.setEnabled(false);
                        mBAImage.setEnabled(false);
                        mBAImage.setImageResource(R.mipmap.icon_ba_left_blue);
                    } else {
                        isPlayRun  = true;
                        viewRunStateChange(true);
                    }
                }
            }
        });

        mPlayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume reapplies the screen options and logs a continue tip. Pause restores
                // automatic screen drawing and clears the keep-screen-on flag but leaves the lock
                // mask as it is.
                VibratorManager.vibrator();
                isPlayRun = !isPlayRun;
                viewRunStateChange(isPlayRun);
                if(isPlayRun) {
                    if (isScreenSetDark) {//开始了设置为熄屏绘制热斑
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SET_SCREEN_DARK));
                    }
                    if (isScreenOn) {//开始了点亮屏幕
                        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                    if (isAutoLock) {//开始了锁定状态
                        maskView.setVisibility(View.VISIBLE);
                        lockBtn.setText(R.string.lock_jscanshu);
                    }

                    addTips(getResources().getString(R.string.continueTip));
                }else{
                    if (isScreenSetDark) {//暂停了恢复绘制热斑的亮衣
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SET_SCREEN_AUTO));
                    }
                    if(isScreenOn) {//暂停了取消屏幕常亮
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                    addTips(getResources().getString(R.string.pauseTip));
                }
            }
        });

        // Seeds the bean: fps 24 and then total 5 give a take count of 24 × 5 = 120, which is
        // above 30, so refreshView below shows the bean's own values instead of reloading
        // preferences.
        fpsChange(24);
        totalChange(5);
        refreshView();
        // The exposure label starts as delay minus tingwen as the pickers currently show them.
        exposureTxt.setText(""+ (delayPicker.getCurrentShow()-tingwenPicker.getCurrentShow()));

        fpsPicker.setCurrentShow(24);
        totalPicker.setCurrentShow(5);
        delayPicker.setCurrentShow(2);

        // The play button starts gray and disabled; a run begins from the direction buttons.
        mPlayImage.setImageResource(R.mipmap.icon_play_gray);
        mPlayImage.setEnabled(false);

        return view;
    }
    /**
     * Public entry that runs the same start sequence as the B-to-A button (tip moveToA,
     * EVENT_CLICK_BA with 2L) but skips the pcPaPb check, so it never shows the move-to-opposite
     * dialog.
     */
    public void clickLeftImg(){
        Log.e("HotdogController", "clickLeftImg: isPlayRun = "+isPlayRun );
        if (isPlayRun) {
            VibratorManager.vibrator();
            if(isScreenSetDark){//开始了设置为熄屏绘制热斑
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SET_SCREEN_DARK));
            }
            if(isScreenOn) {//开始了点亮屏幕
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            if(isAutoLock) {//开始了锁定状态
                maskView.setVisibility(View.VISIBLE);
                lockBtn.setText(R.string.lock_jscanshu);
            }

            addTips(getResources().getString(R.string.moveToA));
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_BA, 2L));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

            viewRunStateChange(true);
            mABImage.setImageResource(R.mipmap.icon_ab_right_gray);
            /** 点击之后不可用，防止误触 */
            mABImage.setEnabled(false);
            mBAImage.setEnabled(false);
            mBAImage.setImageResource(R.mipmap.icon_ba_left_blue);
        } else {
            isPlayRun  = true;
            viewRunStateChange(true);
        }
    }
    /**
     * Public counterpart that runs the A-to-B start sequence (tip moveToB, EVENT_CLICK_AB with
     * 1L), also without the pcPaPb check.
     */
    public void clickRightImg(){
        Log.e("HotdogController", "clickRightImg: isPlayRun = "+isPlayRun );
        if (isPlayRun) {
            VibratorManager.vibrator();

            if(isScreenSetDark){//开始了设置为熄屏绘制热斑
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SET_SCREEN_DARK));
            }
            if(isScreenOn) {//开始了点亮屏幕
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            if(isAutoLock) {//开始了锁定状态
                maskView.setVisibility(View.VISIBLE);
                lockBtn.setText(R.string.lock_jscanshu);
            }

            addTips(getResources().getString(R.string.moveToB));
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_AB, 1L));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

            isPlayRun = true;
            viewRunStateChange(true);
            mABImage.setImageResource(R.mipmap.icon_ab_right_blue);
            mBAImage.setImageResource(R.mipmap.icon_ba_left_gray);
            /** 点击之后不可用，防止误触 */
            mBAImage.setEnabled(false);
            mABImage.setEnabled(false);
        } else {
            isPlayRun  = true;
            viewRunStateChange(true);
        }
    }

    /**
     * The bean's own values are shown only when its take count is above 30. Otherwise the bean is
     * reset to fps 24 and total 5, and its delay is read from "zanting". The tingwen value read
     * from preferences, raised to at least 1, goes to the picker, whose listener stores a changed
     * value in mDelayBean.
     */
    private void refreshView() {
        if(mDelayBean.getTakeCount() > 30) {
            fpsPicker.setCurrentShow(mDelayBean.getFps());
            totalPicker.setCurrentShow(mDelayBean.getTotal());
            delayPicker.setCurrentShow(mDelayBean.getDelay());
            tingwenPicker.setCurrentShow(mDelayBean.getTingwen());

            // Total time is shown as minutes and zero-padded seconds: 125 seconds becomes 2:05.
            mAllTime.setText(mDelayBean.getDelayAllTime() / 60 + ":"
                    + String.format("%02d", (mDelayBean.getDelayAllTime() % 60)));
            mTakeCount.setText("" + mDelayBean.getTakeCount());
        }else{
            SharedPreferencesUtils.getInstance(getContext()).getIntValueFromSP("zhenlv");
            mDelayBean.setFps(24);
            SharedPreferencesUtils.getInstance(getContext()).getIntValueFromSP("zongshi");
            mDelayBean.setTotal(5);
            int delay = SharedPreferencesUtils.getInstance(getContext()).getIntValueFromSP("zanting");
            mDelayBean.setDelay(delay);
            int tingwen = SharedPreferencesUtils.getInstance(getContext()).getIntValueFromSP("tingwen");
            tingwen = tingwen<1 ? 1:tingwen;
            tingwenPicker.setCurrentShow(tingwen);
            fpsPicker.setCurrentShow(mDelayBean.getFps());
            totalPicker.setCurrentShow(mDelayBean.getTotal());
            delayPicker.setCurrentShow(mDelayBean.getDelay());

            mAllTime.setText(mDelayBean.getDelayAllTime() / 60 + ":"
                    + String.format("%02d", (mDelayBean.getDelayAllTime() % 60)));
            mTakeCount.setText("" + mDelayBean.getTakeCount());
        }
    }

    public void initDelay() {
    }

    /**
     * Central recompute. It stores the fps, sets the take count to fps × total (24 fps for 5 s
     * gives 120) and refreshes the count and m:ss labels. The log line shows the old fps because
     * it runs before the store. Every other picker change ends here with the current fps, so the
     * count follows each field.
     */
    private void fpsChange(int newValue) {
        Log.e("DelayTakeFragment", "newValue:"+newValue+", fps:"+mDelayBean.getFps()+", total:"+mDelayBean.getTotal());
        mDelayBean.setFps(newValue);
        mDelayBean.setTakeCount(mDelayBean.getFps() * mDelayBean.getTotal());
        mTakeCount.setText("" + mDelayBean.getTakeCount());
        mAllTime.setText(mDelayBean.getDelayAllTime() / 60 + ":"
                + String.format("%02d", (mDelayBean.getDelayAllTime() % 60)));
        initDelay();

    }

    private void totalChange(int newValue) {
        mDelayBean.setTotal(newValue);
        // Passing the current fps back in only triggers the recompute with the new total.
        fpsChange(mDelayBean.getFps());
    }

    /**
     * Updates the exposure as delay minus tingwen (5 − 2 = 3) before recomputing the count and
     * time.
     */
    private void delayChange(int newValue) {
        mDelayBean.setDelay(newValue);
        exposureTxt.setText("" + (mDelayBean.getDelay() - mDelayBean.getTingwen()));
        fpsChange(mDelayBean.getFps());
    }

    private void tingwenChange(int newValue){
        // Same flow as delayChange, with the exposure recomputed from the new tingwen.
        mDelayBean.setTingwen(newValue);
        exposureTxt.setText("" + (mDelayBean.getDelay() - mDelayBean.getTingwen()));
        fpsChange(mDelayBean.getFps());
    }

    /**
     * Updates the interval and the time label only; the take count stays as it is.
     */
    private void intervalChange(int newValue) {
        mDelayBean.setInterval(newValue);
        mAllTime.setText(mDelayBean.getDelayAllTime() /60 + ":"
                + String.format("%02d", (mDelayBean.getDelayAllTime() % 60)));
        initDelay();
    }

    public void refreshTimeTxt() {

    }

    /**
     * Asks for a name, prefilled with the current one. The name is set and the bean saved only on
     * confirm; cancel leaves both unchanged.
     */
    public void saveSetting() {
        DialogUtil.createNewDialog(getContext(), getResources().getString(R.string.dialog_create),
                mDelayBean.getName(), new DialogUtil.RenameDialogListener() {
                    @Override
                    public void onRename(String newName) {
                        mDelayBean.setName(newName);
                        mDelayBean.save();
                    }
                    @Override
                    public void onCancel() { }
                }).show();

    }

    /**
     * Appends a white 12sp line prefixed with HH:mm:ss, scrolls the log to sv_y and then advances
     * sv_y by 50. It uses dateFormat and the log views from onCreateView, so it must not run
     * before the view exists.
     */
    private void addTips(String tips) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(12F);
        textView.setTextColor(0xffffffff);
        textView.setGravity(Gravity.LEFT);
        textView.setText(getTime()+"  "+tips);
        Log.e("DelayTakeFragment", (""+getTime()));
        ll_show_tips.addView(textView);
        sv_show_tips.scrollTo(0,sv_y);
        sv_y += 50;
    }

    private String getTime(){
        Date nowDate = new Date();
        return dateFormat.format(nowDate);
    }

    /**
     * Clears the log and resets the offset so the next tip scrolls to the top.
     */
    public void removeTips(){

        ll_show_tips.removeAllViews();
        sv_y = 0;//清除之后把事件标志恢复

    }

    /**
     * On confirm it resets videoMove2Opposite to 0 and posts a move request that carries isA;
     * cancel does nothing.
     */
    public void move2OppositeTip(boolean isA){
        //弹窗  isA true ：选择a    isA false :选择b
        final String title;
        if(isA) title = getResources().getString(R.string.changeModeATip);
        else title = getResources().getString(R.string.changeModeBTip);

        DialogUtil.move2OppositeTip(getContext(), title, new DialogUtil.CommonDialogListener() {
            @Override
            public void onOk() {
                videoMove2Opposite =0 ;
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_DELAY_MOVE2_OPPOSITE, isA));
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    public void alertChange2Video(){

        DialogUtil.alertChange2Video(getContext(), new DialogUtil.AlertDialogListener(){

            @Override
            public void onMoveA() {
                // Snapshots the loop setting before acting, so outside code can restore it after
                // the switch.
                isSetLoop = isLoop ? true:false;

                // Idle (0): cleanTake is set and a move to A is requested with videoMove2Opposite
                // 1. Running toward A (1): the video switch is posted directly. Running toward B
                // (2): videoMove2Opposite becomes 2 and a move to A is requested.
                switch (pcPaPb){
                    case 0: //未运行
                        cleanTake = true;
                        videoMove2Opposite = 1;
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_DELAY_MOVE2_OPPOSITE, true));
                        break;
                    case 1: //运行pA
                        cleanTake = false;
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CHANGE_DELAY2VIDEO));
                        break;
                    case 2: //运行pB
                        cleanTake = false;
                        videoMove2Opposite = 2;
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_DELAY_MOVE2_OPPOSITE, true));
                        break;
                }
            }

            @Override
            public void onMoveB() {
                isSetLoop = isLoop ? true:false;

                // Mirror of onMoveA: idle moves to B with videoMove2Opposite 2, running toward A
                // records 1 and moves to B, and running toward B posts the video switch directly.
                switch (pcPaPb){
                    case 0: //未运行
                        cleanTake = true;
                        videoMove2Opposite = 2;
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_DELAY_MOVE2_OPPOSITE, false));
                        break;
                    case 1: //运行pA
                        cleanTake = false;
                        videoMove2Opposite = 1;
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_DELAY_MOVE2_OPPOSITE, false));
                        break;
                    case 2: //运行pB
                        cleanTake = false;
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CHANGE_DELAY2VIDEO));
                        break;
                }
            }

            @Override
            public void onCancel() {
                Log.e("DelayTakeFragment", ("cancel init"));
                // Cancel changes no state and only posts a dismiss event.
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_DISMISS_DIALOG));
            }
        }).show();
    }

    /**
     * Either choice ends the run. The loop switch is unchecked, which fires its listener and turns
     * device loop mode off; cleanTake is set, videoMove2Opposite becomes 3 and a move to A or B is
     * requested. Cancel does nothing.
     */
    private void endMissionTip(){
        //弹窗
        DialogUtil.finishMissionTip(getContext(), new DialogUtil.AlertDialogListener(){

            @Override
            public void onMoveA() {
                loopSwitch.setChecked(false);
                cleanTake = true;
                videoMove2Opposite = 3;
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_DELAY_MOVE2_OPPOSITE, true));
            }

            @Override
            public void onMoveB() {
                loopSwitch.setChecked(false);
                cleanTake = true;
                videoMove2Opposite = 3;
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_DELAY_MOVE2_OPPOSITE, false));
            }

            @Override
            public void onCancel() {
            }
        }).show();
    }
    /**
     * Lets outside code set or reset the move code that getVideoMove2Opposite returns.
     */
    public void setVideoMove2Opposite(int videoMove2Opposite) {
        this.videoMove2Opposite = videoMove2Opposite;
    }

    public int getVideoMove2Opposite() {
        return videoMove2Opposite;
    }

    public void cleanCircleProgress(){

        // Resets the progress ring to empty.
        circleProgress.setProgressValue(0.0f);
    }

    public boolean isCleanTake() {
        return cleanTake;
    }

    public void setAskpcpapb(boolean askpcpapb) {
        Askpcpapb = askpcpapb;
    }
    public boolean isSetLoop() {
        return isSetLoop;
    }
}

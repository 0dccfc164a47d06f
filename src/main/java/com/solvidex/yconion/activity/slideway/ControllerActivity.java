/*
 * Drives a connected slide-rail device from a two-page screen: page 0 holds a video-mode fragment
 * and page 1 a delay-take fragment, and both share the same device object. The page is chosen by
 * mCurrentPosition, which the tab listener, the EventBus handler and the dialogs all read and
 * write. A tab change sets the target page and shows a wait dialog, and the switch itself happens
 * only when a mode-change event arrives on the main thread. Device commands run on a pool thread
 * with short sleeps between them, while title and page updates stay on the UI thread.
 */
package com.solvidex.yconion.activity.slideway;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.solvidex.base.BaseActivity;
import com.solvidex.manager.ActivityManager;
import com.solvidex.manager.ThreadPoolManager;
import com.solvidex.manager.ToastManager;
import com.solvidex.view.MyRadioGroup;
import com.solvidex.view.NoScrollViewPager;
import com.solvidex.yconion.BLEManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.activity.liandong.LiandongPointSetActivity;
import com.solvidex.yconion.adapter.MyFragmentPagerAdapter;
import com.solvidex.yconion.fragment.DelayTakeFragment;
import com.solvidex.yconion.fragment.VideoFragment;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.Slideway;
import com.solvidex.yconion.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ControllerActivity extends BaseActivity {

    private DelayTakeFragment delayTakeFragment;
    private VideoFragment videoFragment;
    private MyRadioGroup mRadioGroup;
    private NoScrollViewPager mViewpager;
    private Slideway device;

    /**
     * Page index: 0 is video mode and 1 is delay-take. During a pending switch it already holds
     * the target page, and messageReceive and refreshActionButton act on that value.
     */
    private int mCurrentPosition = 0;
    /**
     * Set to 1 when the starting intent carries a "startMode" extra, whatever its value; back
     * navigation then returns to ConfirmABActivity.
     */
    private int startMode = 0;
    private boolean isLiandong = false;
    /**
     * One-shot flag that makes the tab listener ignore the next check, so reverting a tab in code
     * does not start another mode switch.
     */
    private boolean isDismiss = false;

    private ArrayList<String> foundDevice;

    private Dialog dialog;
    private TextView mTitleText;
    private ConstraintLayout menuLayout;
    private LinearLayout addItemLayout;
    private LinearLayout listItemLayout;

    /**
     * Set while a delay-take should start once the device reports mode 3; it is cleared the first
     * time that report arrives.
     */
    private boolean isPlayTake = false;
    private boolean isFirstInto = true;
    /**
     * Direction of the pending move: true plays via the right image and moves left, false plays
     * via the left image and moves right.
     */
    private boolean takeAB;

    private boolean isApp = false;
    private Context mContext;
    private String curVersion;

    @Override
    public int getLayoutID() {
        return R.layout.activity_controler;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Only the presence of these extras and the category is tested, not their values.
        if (getIntent().hasExtra("startMode"))
            startMode = 1;
        if (getIntent().hasExtra("isLiandong"))
            isLiandong = true;
        if (getIntent().hasCategory("app")){
            isApp = true;
        }
        String mac = getIntent().getStringExtra("mac");
        device = (Slideway) BLEManager.getInstance(this).getConnectedDevice(mac);
        foundDevice = new ArrayList<>();
        // With no connected device for this MAC, the screen closes before any view, fragment or
        // EventBus subscription is set up.
        if (device == null) {
            finish();
            ToastManager.show(this, getResources().getString(R.string.toast_getfail));
            return;
        }
        mCurrentPosition = getIntent().getIntExtra("showpage", 0);
        // The order matters: initView checks the starting tab before registerEvent attaches the
        // tab listener, and the EventBus subscription comes last so events only arrive once both
        // fragments exist.
        initView();
        initData();
        registerEvent();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("Controller", "controller on resume connectCheck");
        device.connectCheck();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any BLE scan while the screen is not in front.
        BLEManager.getInstance(this).cancelScan();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The mode-change notice is posted while this activity is still registered, so its own
        // handler also receives it, where it falls to the default branch.
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_WILL_CHANGE_MODE));
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageReceive(EventBusMessage message) {
        switch (message.getCode()) {
            case EventBusMessage.EVENT_CONNECT_STATE_CHANGE:
                // Value 1 means connected again, which hides the progress dialog; any other value
                // shows the reconnecting message until it does.
                if (message.getValue() == 1) {
                    hideProgressDialog();
                    return;
                } else {
                    showProgressDialog(getResources().getString(R.string.slideway_connectback));
                    return;
                }
            case EventBusMessage.EVENT_SHOUT_DOWN:
                Log.e("HotdogController", "mode turn off ");
                return;
            case EventBusMessage.EVENT_RECEIVE_MODE_CHANGE:
                // Mode 3 is the delay-take mode set by refreshActionButton; the flag check makes
                // the delayed start fire at most once per move.
                if ((int) message.getValue() == 3) {
                    if (isPlayTake) {
                        isPlayTake = false;
                        if (takeAB)
                            delayTakeFragment.clickRightImg();
                        else
                            delayTakeFragment.clickLeftImg();
                    }
                }
                return;
            case EventBusMessage.EVENT_CONNECT_CHECKED:
                curVersion = device.getFwVersion();
                return;
            case EventBusMessage.EVENT_DELAY_MOVE2_OPPOSITE:
                takeAB = (Boolean) message.getObj();
                // The fragment's answer picks the target page: 0 means delay-take and start it
                // after the move, 3 means delay-take without starting, and any other value means
                // video mode.
                int type = delayTakeFragment.getVideoMove2Opposite();
                if (type == 0) {
                    isPlayTake = true;
                    mCurrentPosition = 1;
                } else if (type == 3) {
                    isPlayTake = false;
                    mCurrentPosition = 1;
                } else {
                    isPlayTake = false;
                    mCurrentPosition = 0;
                }
                // The wait dialog stays up until the mode-change event arrives and dismisses it.
                dialog.show();
                move2Opposite(takeAB);
                return;
            case EventBusMessage.EVENT_CHANGE_VIDEO2DELAY:
            case EventBusMessage.EVENT_CHANGE_DELAY2VIDEO:
                // pcpapb 1 triggers the B-point click and 2 the A-point click; any other value
                // triggers neither and skips the clicks in changeModeLoop.
                int pcpapb = (int) message.getValue();
                Log.e("TestLoop", "messageReceive: EVENT_CHANGE_DELAY2VIDEO , pcpapb = " + pcpapb);
                if (pcpapb == 1) {
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SLCUR_BClick, true));
                } else if (pcpapb == 2) {
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SLCUR_AClick, true));
                }
                Log.e("Controller", "receive EVENT_CHANGE_VIDEO2DELAY + _" + pcpapb);
                refreshActionButton();
                delayTakeFragment.removeTips();
                videoFragment.removeTips();
                // Switches without animation to the page already stored in mCurrentPosition by the
                // tab listener or the move handler.
                mViewpager.setCurrentItem(mCurrentPosition, false);
                //! 清除上一个光圈
                videoFragment.cleanCircleProgress();
                delayTakeFragment.cleanCircleProgress();
                dialog.dismiss();
                changeModeLoop(pcpapb);
                return;
            case EventBusMessage.EVENT_SET_SCREEN_DARK:
                // Both brightness values pass through setAppScreenBrightness, so 50 gives a window
                // brightness of about 0.196 and 100 about 0.392.
                setAppScreenBrightness(50);
                return;
            case EventBusMessage.EVENT_SET_SCREEN_AUTO:
                Log.e("HotdogController", "set screen auto");
                setAppScreenBrightness(100);
                setScreenAutoMode(this);
                return;
            case EventBusMessage.EVENT_DISMISS_DIALOG:
                dialog.dismiss();
                // Reverts a tab change the user cancelled: the stored target page is flipped back
                // and the old tab rechecked, with isDismiss set so the listener skips that check.
                if (mCurrentPosition == 1){
                    mCurrentPosition = 0;
                    isDismiss = true;
                    mRadioGroup.setCheckedStateForView(R.id.rb_tab_video,true);
                }
                else{
                    mCurrentPosition = 1;
                    isDismiss = true;
                    mRadioGroup.setCheckedStateForView(R.id.rb_tab_delay,true);
                }
                return;
            default:
                return;
        }
    }

    /**
     * Runs on a pool thread after a page switch, and only if the fragment being left had looping
     * on. Both fragments' loop flags are cleared and looping is re-sent to the device after the
     * switch.
     */
    private void changeModeLoop(int pcpapb) {
        ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Page 1 means the switch went from video to delay-take, so the video
                    // fragment's loop flag is the one checked.
                    if (mCurrentPosition == 1) {
                        if (videoFragment.isSetLoop()) {
                            Thread.sleep(300);
                            delayTakeFragment.setSetLoop(false);
                            videoFragment.setSetLoop(false);
                            device.setModeLoop(true);
                            // Looping is sent a second time after 400 ms, with no check in between
                            // of whether the first command took.
                            Thread.sleep(400);
                            device.setModeLoop(true);

                        }
                    } else {
                        if (delayTakeFragment.isSetLoop()) {
                            Thread.sleep(300);
                            videoFragment.setSetLoop(false);
                            delayTakeFragment.setSetLoop(false);
                            device.setModeLoop(true);
                            Thread.sleep(300);
                            // After switching back to video, the last point is replayed: pcpapb 1
                            // clicks the right image and 2 the left.
                            if (pcpapb == 1)
                                videoFragment.clickRightImg();
                            else if (pcpapb == 2)
                                videoFragment.clickLeftImg();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initView() {
        // A single progress dialog serves as the wait dialog for every mode switch and move on
        // this screen.
        dialog = DialogUtil.progressDialog(this, getString(R.string.common_wait));
        mViewpager = findViewById(R.id.main_pagerview);
        mRadioGroup = findViewById(R.id.rg_main_tab);
        // Checked here, before registerEvent attaches the listener, so the starting tab does not
        // open the switch dialog.
        if (mCurrentPosition == 1)
            mRadioGroup.check(R.id.rb_tab_delay);
        else
            mRadioGroup.check(R.id.rb_tab_video);
        mTitleText = findViewById(R.id.title_txt);
        menuLayout = findViewById(R.id.more_menu_layout);
        addItemLayout = findViewById(R.id.yusheadd);
        listItemLayout = findViewById(R.id.yushelist);
    }

    public void menuBgClick(View view) {
        menuLayout.setVisibility(View.GONE);
    }

    public void onListClick(View view) {
        menuLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The list order fixes the page indices: the video fragment is page 0 and the delay-take
     * fragment page 1. With an offscreen limit of 2 both pages stay loaded, so either fragment can
     * be called from any page.
     */
    private void initData() {
        videoFragment = new VideoFragment();
        videoFragment.setLiandong(isLiandong);
        delayTakeFragment = new DelayTakeFragment();
        videoFragment.setDevice(device);
        delayTakeFragment.setDevice(device);
        List<Fragment> mFragmentList = new ArrayList<>();
        mFragmentList.add(videoFragment);
        mFragmentList.add(delayTakeFragment);
        MyFragmentPagerAdapter mFragmentAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList);
        mViewpager.setAdapter(mFragmentAdapter);
        mViewpager.setOffscreenPageLimit(2);
        mViewpager.setCurrentItem(mCurrentPosition, false);
        refreshActionButton();
    }

    /**
     * Applies the page in mCurrentPosition: the title and time text change at once on the UI
     * thread, while the device commands for delay-take mode are sent later from a pool thread.
     */
    private void refreshActionButton() {
        if (mCurrentPosition == 1) {
            //!进入切面模式
            ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The 300 ms gaps space out the device commands; initDelay runs only after
                        // the AB request has been sent and the fragment told to ask for the
                        // device's pcpapb.
                        Thread.sleep(300);
                        device.changeMode(3);
                        Thread.sleep(300);
                        device.arriveAB();
                        delayTakeFragment.setAskpcpapb(true);

                        Thread.sleep(300);
                        delayTakeFragment.initDelay();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                
                }
            });
            mTitleText.setText(R.string.control_time_title);
            delayTakeFragment.refreshTimeTxt();
        } else {
            //!进入视频模式
            videoFragment.fragmentShow();
            mTitleText.setText(R.string.control_video_title);
            videoFragment.refreshTimeTxt();
        }
    }

    /**
     * Called after the tab listener has set the target page. The fragment being left is asked to
     * handle the switch: the video fragment when going to page 1, the delay-take fragment when
     * going to page 0.
     */
    private void skipDialog() {
        if (mCurrentPosition == 1) {
            getString(R.string.skipTakeMode);
            dialog.show();
            videoFragment.changeModeTip();
        } else {
            getString(R.string.skipVideoMode);
            dialog.show();
            delayTakeFragment.alertChange2Video();
        }
    }

    private void registerEvent() {
        mRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    public void onBackClick(View view) {
        // The dialog title depends on the current page, and the options on whether the screen was
        // started in linked mode.
        String value = mCurrentPosition == 1 ? getResources().getString(R.string.dialog_isExit_take) : getResources().getString(R.string.dialog_isExit_video);
        selectModeDialog(value);
    }

    private void selectModeDialog(String value) {
        final String item2;
        final String item1;
        if (isLiandong) {
            item1 = getResources().getString(R.string.nocontinue_back_home);
            item2 = getResources().getString(R.string.resetKeyPoint);
        } else {
            item1 = getResources().getString(R.string.continue_back_home);
            item2 = getResources().getString(R.string.resetAB);
        }
        new AlertDialog.Builder(this)
                .setTitle(value)
                .setSingleChoiceItems(new String[]{item2, item1}, -1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        switch (id) {
                            case 0:
                                device.cleanVideoAB();
                                try {
                                    // This 300 ms wait runs on the UI thread, between clearing the
                                    // AB points and starting playback.
                                    Thread.sleep(300);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if (!device.isModeMove())
                                    device.videoPlay(true);
                                backEvent();
                                break;
                            case 1:
                                if (isLiandong) {
                                    if (device.isModeMove())
                                        device.videoPlay(false);
                                    // Unregistered before posting, so this activity does not
                                    // receive its own exit event.
                                    EventBus.getDefault().unregister(mContext);
                                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SET_WDQ_OUT));
                                    ActivityManager.getInstance().popActivity(LiandongPointSetActivity.class);
                                } else {
                                    if (!device.isModeMove())
                                        device.videoPlay(true);

                                    // Pops the AB confirmation screen from the app's activity
                                    // stack before this screen finishes.
                                    ActivityManager.getInstance().popActivity(ConfirmABActivity.class);
                                }

                                finish();
                                break;
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton(getString(R.string.connect_cancel), null)
                .show();

    }

    /**
     * When started with a startMode extra outside linked mode, the AB confirmation screen is
     * opened again with lastActivity false. Otherwise the AB setup screen is told to return and
     * the superclass back handling runs directly, skipping this class's onBackPressed and so not
     * showing the dialog again.
     */
    private void backEvent() {
        if (startMode == 1 && !isLiandong) {
            Intent intent = new Intent(getApplicationContext(), ConfirmABActivity.class);//控制页面->已至AB
            intent.putExtra("mac", device.getMac());
            intent.putExtra("lastActivity", false);
            startActivity(intent);
            finish();
        } else {
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_BACKTOSETAB));
            EventBus.getDefault().unregister(this);
            super.onBackPressed();
        }
    }

    /**
     * Sequence on a pool thread: mode 2, buffering, then 100 % speed, 300 ms apart, before the
     * video fragment drives the rail. If the sleep is interrupted, the remaining commands are
     * skipped but the move still runs.
     */
    private void move2Opposite(boolean ab) {
        ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    device.changeMode(2);
                    Thread.sleep(300);
                    device.setModeBuff(true);
                    Thread.sleep(300);
                    device.setSpeed(100);// 切换模式时为100%
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                
                if (ab) {
                    videoFragment.move2OppositeLeft();
                } else {
                    videoFragment.move2OppositeRight();
                }
            }
        });
    }

    public void onPopBgClick(View view) {
        hideWindow();
    }

    private synchronized void showWindow() {
    }

    private void hideWindow() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.view_top_bottom);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void finish() {
        // Every exit, including the early one in onCreate, reports RESULT_OK with an empty intent
        // to the caller.
        setResult(RESULT_OK, new Intent());
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Started in startMode: the AB confirmation screen is reopened with only the MAC and this
        // screen closes. Otherwise the exit-choice dialog is shown.
        if (startMode == 1) {
            Intent intent = new Intent(this, ConfirmABActivity.class);
            intent.putExtra("mac", device.getMac());
            startActivity(intent);
            finish();
            super.onBackPressed();
        } else {
            // onBackClick does not read the view it receives.
            onBackClick(getWindow().getDecorView().findViewById(getLayoutID()));
        }
    }

    private MyRadioGroup.OnCheckedChangeListener onCheckedChangeListener = new MyRadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(MyRadioGroup group, int checkedId) {
            // isDismiss is cleared whenever the listener returns at this point, including when the
            // checked ID equals the group ID.
            if (group.getId() == checkedId || isDismiss) {
                isDismiss = false;
                return;
            }
            switch (checkedId) {
                case R.id.rb_tab_delay:
                    // Only the target page is stored here; the page turns later, when the
                    // mode-change event reaches messageReceive.
                    mCurrentPosition = 1;
                    skipDialog();
                    break;
                case R.id.rb_tab_video:
                    mCurrentPosition = 0;
                    skipDialog();
                    break;
                default:
                    break;
            }

        }
    };

    public void onAddClick(View view) {
        menuLayout.setVisibility(View.GONE);
        // Saves the delay-take fragment's current settings as a preset.
        delayTakeFragment.saveSetting();
    }

    public void onYusheList(View view) {
        menuLayout.setVisibility(View.GONE);
        Intent intent = new Intent(this, DelayListActivity.class);
        startActivity(intent);
    }

    private void setAppScreenBrightness(int brightness) {
        //先获取到当前的窗口对象
        Window localWindow = getWindow();
        //获取对象的属性值
        WindowManager.LayoutParams params = localWindow.getAttributes();
        // The 0–255 value is scaled to the window's 0–1 range, for example 255 gives 1.0 and 50
        // gives about 0.196.
        float f = brightness / 255.0f;
        //将屏幕亮度的具体数值赋值给屏幕亮度属性值
        params.screenBrightness = f;
        //重新配置参数
        localWindow.setAttributes(params);
    }

    public void setScreenAutoMode(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        try {
            // Automatic mode is written only when the system is in manual mode; a missing setting
            // or a denied write is only printed.
            if (Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE)
                    == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
                Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            }
        } catch (Settings.SettingNotFoundException | SecurityException e) {
            e.printStackTrace();
        }
    }

    public void otaClick(View view) {
        menuLayout.setVisibility(View.GONE);
        // Passes the device's subtype, firmware type and version, MAC and name to the upgrade
        // screen.
        Intent intent = new Intent(this, HotdogUpgradeActivity.class);
        intent.putExtra("otaType", device.getSubType());
        intent.putExtra("fwType", device.getFwType());
        intent.putExtra("version", device.getFwVersion());
        intent.putExtra("MACAddress", device.getMac());
        intent.putExtra("name", device.getName());
        startActivity(intent);
    }
}

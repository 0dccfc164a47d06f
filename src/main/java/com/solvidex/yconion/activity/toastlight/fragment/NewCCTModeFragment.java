/*
 * Drives a light-control screen with three seek bars: brightness 0–100, colour temperature as
 * progress plus 2800, and compensation shown as progress minus 10. Each bar writes into the
 * current RootDevice. Plus/minus buttons and finger drags both reach the bars' onProgressChanged,
 * where the shared flags isTouchDown and isBtnDown decide whether a step is sent with
 * sendColorTemp(false); releasing a drag sends again. The brightness and temperature listeners
 * also repaint the root view from cctBGColors and pick contrasting text colours. EventBus messages
 * resync the bars from the device and hold brightness at zero while the left switch is on.
 */
package com.solvidex.yconion.activity.toastlight.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.inuker.bluetooth.library.utils.ByteUtils;
import com.solvidex.base.BaseFragment;
import com.solvidex.yconion.R;
import com.solvidex.yconion.activity.toastlight.impl.ColorModeView;
import com.solvidex.yconion.activity.toastlight.impl.ModeViewPagerAdapter;
import com.solvidex.yconion.manager.AnimationManager;
import com.solvidex.yconion.model.toastlight.EventBusMessage;
import com.solvidex.yconion.model.toastlight.RootDevice;
import com.solvidex.yconion.view.MyViewPager;
import com.solvidex.yconion.view.VerticalViewPager;
import com.solvidex.yconion.view.toastlightview.MyCCTViewBG;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewCCTModeFragment extends BaseFragment {

    private View mview;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch of the brightness and temperature
     * bars, so every progress step during a drag is sent to the device. The compensation bar only
     * ever clears it.
     */
    private boolean isTouchDown;
    /**
     * Set by a plus or minus button just before it calls setProgress, so the resulting
     * onProgressChanged sends once. Both that listener and the end of onClick clear it.
     */
    private boolean isBtnDown;
    /**
     * False while the left switch is on (message "CCTOn"). During that time the brightness plus
     * and minus buttons do nothing and the brightness bar is disabled.
     */
    private boolean isOpen=true;
    /**
     * Brightness saved when the switch turns on and restored when it turns off. Being static, it
     * is shared by every instance of this fragment and starts at 0.
     */
    private static int lDSeekValue;


    private Context mContext;

    private LinearLayout canshuMenuLayout;
    private LinearLayout canshuTiaojieView;
    private MyViewPager rootViewPager;

    private VerticalViewPager viewPager;
    private ImageView unlockBtn,lockBtn;

    /**
     * Holds the single MyCCTViewBG page shown by the vertical pager.
     */
    ArrayList<ColorModeView> aList;

    private ImageView canshuMenuShowBtn,canshuMenuCloseBtn;
    private TextView canshuBtn,scanBtn,shareBtn;
    private Switch leftSwitch;
    private TextView sewenValText,liangduValText,seDiaoValText;
    private TextView sewenTipText,liangduTipText,seDiaoTipText;
    private SeekBar sediaoSeek,liangduSeek,sewenSeek;
    private ImageView liangduSubImageView,liangduAddImageView,sewenSubImageView,sewenAddImageView,sediaoSubImageView,sediaoAddImageView;
    private TextView tip0,tip1,tip2;

    /** 动画管理 */
    private AnimationManager animationManager;

    /**
     * Unregistering here pairs with the registration in onCreateView; after this no further
     * messages reach onEventMessage.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Called from outside this class when the page is shown. It sends the device's stored state
     * with sendColorTemp(true), and only when a device exists and reports itself connected.
     */
    public void onViewShow(){
        RootDevice device = RootDevice.getCurrentConnectDevice();
        if(device!=null && device.isDeviceConnected()){
            device.sendColorTemp(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The check matters because onCreateView can run again for the same fragment while it is
        // still registered, and EventBus throws on a second register of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mview = inflater.inflate(R.layout.fragment_toast_newcct, null);

        // The context has to be set before initView, because initPager builds MyCCTViewBG with it
        // and the animation manager is built from it.
        mContext = getContext();
        animationManager = new AnimationManager(mContext);
        initView(mview);

        return mview;
    }

    /**
     * One listener serves the menu buttons and all six plus/minus buttons; it dispatches on the
     * clicked view's id.
     */
    private View.OnClickListener btnClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.control_menu_btn:
                    // Acts as a toggle: a visible adjustment panel slides out, otherwise the menu
                    // layout slides up.
                    if (canshuTiaojieView.getVisibility() == View.VISIBLE) {
                        animationManager.simpleAnimation(canshuTiaojieView, R.anim.view_canshu_hide, new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The arrow icon is chosen from the bar's raw Kelvin value. For
                                // example, progress 2450 gives 5250, which lies strictly between
                                // 5000 and 7800, so vector_up is used; outside that range the
                                // white variant is used.
                                int temperature = sewenSeek.getProgress() + 2800;
                                if(temperature>5000 && temperature<7800){
                                    canshuMenuShowBtn.setImageResource(R.drawable.vector_up);
                                }else{
                                    canshuMenuShowBtn.setImageResource(R.drawable.vector_up_white);
                                }
                                canshuTiaojieView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    } else {
                        // The show button is disabled and hidden until the close animation's end
                        // restores it, so it can't be pressed while the menu is open.
                        canshuMenuLayout.setVisibility(View.VISIBLE);
                        canshuMenuShowBtn.setEnabled(false);
                        canshuMenuShowBtn.setVisibility(View.INVISIBLE);
                        animationManager.simpleAnimation(canshuMenuLayout, R.anim.view_up_show, null);
                    }
                    break;
                case R.id.canshu_btn:
                    // Shows the adjustment panel, then reuses this listener with the close button
                    // to slide the menu away. That nested call also clears isBtnDown, which
                    // changes nothing here.
                    canshuTiaojieView.setVisibility(View.VISIBLE);
                    btnClick.onClick(canshuMenuCloseBtn);
                    canshuMenuShowBtn.setImageResource(R.drawable.vector_down_white);
                    break;
                case R.id.scan_btn:
                    // Scan and share only post event codes; any action comes from whichever
                    // subscribers listen for them.
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SHOW_SCAN));
                    break;
                case R.id.share_btn:
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SHOW_SHARE));
                    break;
                case R.id.close_menu_btn:
                    animationManager.simpleAnimation(canshuMenuLayout, R.anim.view_down_hide, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // 视图隐藏和显示按钮启停用
                            canshuMenuLayout.setVisibility(View.GONE);
                            canshuMenuShowBtn.setEnabled(true);
                            canshuMenuShowBtn.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    break;
                case R.id.liangdu_sub_img:
                    if(isOpen){
                        // Set before setProgress so that onProgressChanged treats the change like
                        // a drag: it sends once and clears the flag. If the value is already at
                        // its limit, SeekBar reports no change, and the end of onClick clears it.
                        isBtnDown = true;
                        int value = liangduSeek.getProgress() - 1;
                        // Clamped to 0..100. At 0, a minus press stays at 0, so setProgress
                        // reports no change and only the end of onClick clears the flag.
                        if (value < 0) {
                            value = 0;
                        }
                        liangduSeek.setProgress(value);
                    }
                    break;
                case R.id.liangdu_add_img:
                    if(isOpen){
                        isBtnDown = true;
                        int value = liangduSeek.getProgress() + 1;
                        if (value > 100) {
                            value = 100;
                        }
                        liangduSeek.setProgress(value);
                    }
                    break;
                case R.id.sewen_sub_img:
                    // The temperature buttons move 100 progress units, exactly one device step of
                    // 100 K, and are not blocked by isOpen. The clamp at 0..7200 keeps the device
                    // value within 28..100.
                    isBtnDown = true;
                    int value2 = sewenSeek.getProgress() - 100;
                    if (value2 < 0) {
                        value2 = 0;
                    }
                    sewenSeek.setProgress(value2);
                    break;
                case R.id.sewen_add_img:
                    isBtnDown = true;
                    int value3 = sewenSeek.getProgress() + 100;
                    if (value3 > 7200) {
                        value3 = 7200;
                    }
                    sewenSeek.setProgress(value3);
                    break;
                case R.id.se_diao_sub_img:
                    // The compensation buttons move one unit at a time, clamped between -10 and 20
                    // before setProgress.
                    isBtnDown = true;
                    int value5 = sediaoSeek.getProgress() - 1;
                    if (value5 < -10) {
                        value5 = -10;
                    }
                    sediaoSeek.setProgress(value5);
                    break;
                case R.id.se_diao_add_img:
                    isBtnDown = true;
                    int value6 = sediaoSeek.getProgress() + 1;
                    if (value6 > 20) {
                        value6 = 20;
                    }
                    sediaoSeek.setProgress(value6);
                    break;
            }
            // A press at a bar's end changes nothing, so the flag is cleared here too.
            isBtnDown = false;
        }
    };

    /**
     * Posts the switch state as a message. This fragment's own onEventMessage receives it as well
     * and does the brightness lock and unlock there.
     */
    private void switchListener(){
        leftSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.SWITCH_LD_CHANGE_CCT, "CCTOn"));
                }else{
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.SWITCH_LD_CHANGE_CCT, "CCTOff"));
                }
            }
        });
    }

    /**
     * The adapter has one page. The inner vertical pager receives rootViewPager as its parent, so
     * setRootViewPager must be called before onCreateView for that link to be non-null.
     */
    private void initPager(){
        aList = new ArrayList<ColorModeView>();

        MyCCTViewBG one = new MyCCTViewBG(mContext);
        aList.add(one);

        ModeViewPagerAdapter modeViewPagerAdapter = new ModeViewPagerAdapter(aList);
        viewPager.setAdapter(modeViewPagerAdapter);

        viewPager.setParentViewPager(rootViewPager);

    }

    /**
     * Must be called before the view is created: initPager reads this field, and both lock buttons
     * call disableViewScroll on it.
     */
    public void setRootViewPager(MyViewPager rootViewPager){
        this.rootViewPager = rootViewPager;
    }

    /**
     * 初始化UI
     *
     * @param view 主视图
     */
    private void initView(View view) {

        canshuMenuLayout = view.findViewById(R.id.control_menu_layout);
        canshuMenuShowBtn = view.findViewById(R.id.control_menu_btn);
        canshuMenuShowBtn.setOnClickListener(btnClick);
        canshuMenuCloseBtn = view.findViewById(R.id.close_menu_btn);
        canshuMenuCloseBtn.setOnClickListener(btnClick);
        canshuTiaojieView = view.findViewById(R.id.canshutiaojie_layout);
        canshuBtn = view.findViewById(R.id.canshu_btn);
        canshuBtn.setOnClickListener(btnClick);
        scanBtn = view.findViewById(R.id.scan_btn);
        scanBtn.setOnClickListener(btnClick);
        shareBtn = view.findViewById(R.id.share_btn);
        shareBtn.setOnClickListener(btnClick);
        leftSwitch = view.findViewById(R.id.left_switch);
        switchListener();


        viewPager = view.findViewById(R.id.vertical_viewpager);
        initPager();

        lockBtn = view.findViewById(R.id.lock_btn);
        unlockBtn = view.findViewById(R.id.unlock_btn);
        if(unlockBtn.getVisibility()==View.VISIBLE){
            unlockBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Locking stops both the inner and outer pager from scrolling and swaps which
                    // button is visible; the lock button below reverses both steps.
                    viewPager.disableViewScroll(true);
                    rootViewPager.disableViewScroll(true);
                    unlockBtn.setVisibility(View.GONE);
                    lockBtn.setVisibility(View.VISIBLE);
                }
            });
        }

        lockBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootViewPager.disableViewScroll(false);
                viewPager.disableViewScroll(false);
                lockBtn.setVisibility(View.GONE);
                unlockBtn.setVisibility(View.VISIBLE);
            }
        });

        tip0 = view.findViewById(R.id.tip0);
        tip1 = view.findViewById(R.id.tip1);
        tip2 = view.findViewById(R.id.tip2);

        liangduSubImageView = view.findViewById(R.id.liangdu_sub_img);
        liangduSubImageView.setOnClickListener(btnClick);
        liangduAddImageView = view.findViewById(R.id.liangdu_add_img);
        liangduAddImageView.setOnClickListener(btnClick);
        liangduSeek = view.findViewById(R.id.liangdu_seek);
        liangduSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                    // Runs for drags, button steps and programmatic setProgress alike. The device
                    // value is updated every time, but sending happens only while a drag or button
                    // press is active.
                    liangduValText.setText("" + progress);
                    RootDevice device = RootDevice.getCurrentConnectDevice();
                    if (device != null) {
                        device.setColorLight(progress);
                    }

                    if (isTouchDown || isBtnDown) {
                        isBtnDown = false;
                        if (device != null && device.isDeviceConnected()) {
                            // Intermediate steps are sent with false; the release in
                            // onStopTrackingTouch sends with true.
                            device.sendColorTemp(false);
                        }
                    }
                    // Repaints from the device's stored values rather than this bar's progress, so
                    // a temperature change made elsewhere is reflected too.
                    if(device!=null){
                        try{
                            int deviceH = device.getColorTemperature();
                            int deviceI = device.getColorLight();
                            Log.e("色温查看","亮度滑动 deviceH="+deviceH+", deviceI="+deviceI);
                            // The table index is the device temperature in hundreds of Kelvin
                            // minus 28, so values 28..100 map onto the 73 entries. A value outside
                            // that range throws, and the catch leaves the background unchanged.
                            int bgColor = cctBGColors[deviceH-28];
                            // Splits the packed int into red, green and blue bytes; the alpha byte
                            // is ignored because Color.rgb makes the result opaque.
                            int bgRed = (bgColor & 0x00ff0000) >> 16;
                            int bgGreen = (bgColor & 0x0000ff00) >> 8;
                            int bgBlue = (bgColor & 0x000000ff);

                            // Each channel is scaled by brightness percent with integer division.
                            // For example, a channel of 200 at brightness 60 becomes 120, and at
                            // brightness 0 the background is black.
                            int tmpRed = bgRed * deviceI / 100;
                            int tmpGreen = bgGreen * deviceI / 100;
                            int tmpBlue = bgBlue * deviceI / 100;
                            mview.setBackgroundColor(Color.rgb(tmpRed, tmpGreen, tmpBlue));

                            // Text turns black only when brightness exceeds 30 and deviceH*100
                            // lies strictly between 5000 and 7800, which means deviceH 51 to 77.
                            // For example, 5200 K at brightness 60 gives black, while the same
                            // temperature at 30 gives white.
                            int textColor = Color.WHITE;
                            if(deviceI>30){
                                int temperature = deviceH*100;
                                if(temperature>5000 && temperature<7800){
                                    textColor = Color.BLACK;
                                    canshuMenuShowBtn.setImageResource(R.drawable.vector_down_black);
                                    canshuMenuCloseBtn.setImageResource(R.drawable.vector_down_black);
                                }else{
                                    canshuMenuShowBtn.setImageResource(R.drawable.vector_down_white);
                                    canshuMenuCloseBtn.setImageResource(R.drawable.vector_down_white);
                                }
                            }else{
                                canshuMenuShowBtn.setImageResource(R.drawable.vector_down_white);
                                canshuMenuCloseBtn.setImageResource(R.drawable.vector_down_white);
                            }
                            // Every label and text button takes the same colour so all of them
                            // contrast with the new background.
                            tip0.setTextColor(textColor);
                            sewenValText.setTextColor(textColor);
                            liangduValText.setTextColor(textColor);
                            seDiaoValText.setTextColor(textColor);
                            sewenTipText.setTextColor(textColor);
                            liangduTipText.setTextColor(textColor);
                            seDiaoTipText.setTextColor(textColor);
                            canshuBtn.setTextColor(textColor);
                            scanBtn.setTextColor(textColor);
                            shareBtn.setTextColor(textColor);
                            tip1.setTextColor(textColor);
                            tip2.setTextColor(textColor);
                        }catch (Exception e){

                        }
                    }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTouchDown = true;
            }

            // Ends the drag, stores the final value once more and sends with sendColorTemp(true),
            // only when the device is connected.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTouchDown = false;
                int progress = seekBar.getProgress();
                RootDevice device = RootDevice.getCurrentConnectDevice();
                if (device != null) {
                    device.setColorLight(progress);
                    if (device.isDeviceConnected()) {
                        device.sendColorTemp(true);
                    }
                }
            }
        });

        sediaoSubImageView = view.findViewById(R.id.se_diao_sub_img);
        sediaoSubImageView.setOnClickListener(btnClick);
        sediaoAddImageView = view.findViewById(R.id.se_diao_add_img);
        sediaoAddImageView.setOnClickListener(btnClick);
        sediaoSeek = view.findViewById(R.id.se_diao_seek);
        sediaoSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // The display is offset by 10, so progress 13 shows 3 and progress 0 shows -10.
                seDiaoValText.setText("" + (progress - 10));
                RootDevice device = RootDevice.getCurrentConnectDevice();
                if (device != null) {
                    device.setColorCompensate(progress);
                    Log.e("abc", "progress" + progress);
                }
                if (isTouchDown || isBtnDown) {
                    isBtnDown = false;
                    // Sends whenever a device object exists, without the connection check the
                    // other bars use.
                    if (device != null) {
                        device.sendColorTemp(false);
                    }
                }
            }

            // This bar never sets isTouchDown, so a drag sends only at the release below.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // The release sends with false, unlike the brightness and temperature bars, which send
            // with true.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTouchDown = false;
                int progress = seekBar.getProgress();
                RootDevice device = RootDevice.getCurrentConnectDevice();
                if (device != null) {
                    device.setColorCompensate(progress);
                    device.sendColorTemp(false);
                }
            }
        });

        sewenSubImageView = view.findViewById(R.id.sewen_sub_img);
        sewenSubImageView.setOnClickListener(btnClick);
        sewenAddImageView = view.findViewById(R.id.sewen_add_img);
        sewenAddImageView.setOnClickListener(btnClick);
        sewenSeek = view.findViewById(R.id.sewen_seek);
        sewenSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                    // The displayed value is truncated to hundreds. For example, progress 2450
                    // gives 5250 / 100 = 52, the text shows "5200K", and the device stores 52.
                    sewenValText.setText((progress + 2800) / 100 + "00K");

                    RootDevice device = RootDevice.getCurrentConnectDevice();
                    if (device != null) {
                        device.setColorTemperature((progress + 2800) / 100);
                    }
                    // Same gating as the brightness bar: only drags and button presses send, while
                    // programmatic changes just store the value.
                    if (isTouchDown || isBtnDown) {
                        isBtnDown = false;
                        if (device != null && device.isDeviceConnected()) {
                            device.sendColorTemp(false);
                        }
                    }
                    if(device!=null){
                        try{
                            int deviceH = device.getColorTemperature();
                            int deviceI = device.getColorLight();
                            Log.e("色温查看","色温滑动 deviceH="+deviceH+", deviceI="+deviceI);
                            // Same repaint as in the brightness listener, so changing either bar
                            // recolours the screen from both stored values.
                            int bgColor = cctBGColors[deviceH-28];
                            int bgRed = (bgColor & 0x00ff0000) >> 16;
                            int bgGreen = (bgColor & 0x0000ff00) >> 8;
                            int bgBlue = (bgColor & 0x000000ff);

                            int tmpRed = bgRed * deviceI / 100;
                            int tmpGreen = bgGreen * deviceI / 100;
                            int tmpBlue = bgBlue * deviceI / 100;
                            mview.setBackgroundColor(Color.rgb(tmpRed, tmpGreen, tmpBlue));

                            int textColor = Color.WHITE;
                            if(deviceI>30){
                                int temperature = deviceH*100;
                                if(temperature>5000 && temperature<7800){
                                    textColor = Color.BLACK;
                                    canshuMenuShowBtn.setImageResource(R.drawable.vector_down_black);
                                    canshuMenuCloseBtn.setImageResource(R.drawable.vector_down_black);
                                }else{
                                    canshuMenuShowBtn.setImageResource(R.drawable.vector_down_white);
                                    canshuMenuCloseBtn.setImageResource(R.drawable.vector_down_white);
                                }
                            }else{
                                canshuMenuShowBtn.setImageResource(R.drawable.vector_down_white);
                                canshuMenuCloseBtn.setImageResource(R.drawable.vector_down_white);
                            }

                            tip0.setTextColor(textColor);
                            sewenValText.setTextColor(textColor);
                            liangduValText.setTextColor(textColor);
                            seDiaoValText.setTextColor(textColor);
                            sewenTipText.setTextColor(textColor);
                            liangduTipText.setTextColor(textColor);
                            seDiaoTipText.setTextColor(textColor);
                            canshuBtn.setTextColor(textColor);
                            scanBtn.setTextColor(textColor);
                            shareBtn.setTextColor(textColor);
                            tip1.setTextColor(textColor);
                            tip2.setTextColor(textColor);
                        }catch (Exception e){

                        }
                    }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTouchDown = true;
            }

            // Ends the drag and sends the final temperature with sendColorTemp(true), only when
            // the device is connected.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTouchDown = false;
                int progress = seekBar.getProgress();
                RootDevice device = RootDevice.getCurrentConnectDevice();
                if (device != null) {
                    device.setColorTemperature((progress + 2800) / 100);
                    if (device.isDeviceConnected()) {
                        device.sendColorTemp(true);
                    }
                }
            }
        });

        // These views are looked up after the listeners that use them are attached. That works
        // because attaching a listener doesn't invoke it; a progress change before this point
        // would find them null.
        sewenValText = view.findViewById(R.id.sewen_valtext);
        liangduValText = view.findViewById(R.id.liangdu_valtext);
        seDiaoValText = view.findViewById(R.id.se_diao_valtext);

        sewenTipText = view.findViewById(R.id.sewen_tip);
        liangduTipText = view.findViewById(R.id.liangdu_tip);
        seDiaoTipText = view.findViewById(R.id.se_diao_tip);
    }

    /**
     * Delivered on the main thread, so view updates here are allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onEventMessage(EventBusMessage message) {
        switch (message.getCode()) {
            case EventBusMessage.EVENT_SHOWPAGE_CHANGE:
                // Only value 2 resyncs. setProgress fires the listeners, which write the same
                // values back and repaint but don't send, since neither flag is set. For example,
                // stored temperature 52 sets the bar to 2400.
                if (message.getValue() == 2L) {
                    RootDevice device = RootDevice.getCurrentConnectDevice();
                    if (device != null) {
                        sewenValText.setText(device.getColorTemperature() * 100 + "K");
                        liangduValText.setText("" + device.getColorLight());
                        sewenSeek.setProgress(device.getColorTemperature() * 100 - 2800);
                        liangduSeek.setProgress(device.getColorLight());
                    }
                }
                break;
            case EventBusMessage.SWITCH_LD_CHANGE_CCT:
                RootDevice device = RootDevice.getCurrentConnectDevice();
                if (message.getMessage().equals("CCTOn")) {
                    // Saves the current brightness, then zeroes it on the bar and the device and
                    // sends. The bar is disabled and isOpen cleared so the buttons can't raise it.
                    lDSeekValue = liangduSeek.getProgress();
                    liangduSeek.setProgress(0);
                    if (device != null) {
                        device.setColorLight(0);
                        device.sendColorTemp(false);
                    }
                    liangduSeek.setEnabled(false);
                    isOpen=false;
                }else if(message.getMessage().equals("CCTOff")){
                    // Restores the brightness saved at "CCTOn" (0 if none was saved), sends it and
                    // re-enables the bar and its buttons.
                    liangduSeek.setProgress(lDSeekValue);
                    if (device != null) {
                        device.setColorLight(lDSeekValue);
                        device.sendColorTemp(false);
                    }
                    liangduSeek.setEnabled(true);
                    isOpen=true;
                }
                break;
        }
    }

    /**
     * Builds four bytes, 0x02 followed by temperature, compensation and brightness, each narrowed
     * to a byte, and formats them with ByteUtils.byteToString. Without a device, the last three
     * are zero.
     */
    public String getQRCodeInfo() {
        RootDevice device = RootDevice.getCurrentConnectDevice();
        if (device != null) {
            byte[] bytes = new byte[]{0x02, (byte) device.getColorTemperature(), (byte) device.getColorCompensate(), (byte) device.getColorLight()};
            return ByteUtils.byteToString(bytes);
        } else {
            byte[] bytes = new byte[]{0x02, 0x00, 0x00, 0x00};
            return ByteUtils.byteToString(bytes);
        }
    }

    /**
     * 73 packed colour ints, one per device temperature step from 28 to 100. Only their low three
     * bytes are read by the repaint code.
     */
    private static final int[] cctBGColors = new int[] {
            -19877, -18846, -18071, -17041, -16266, -15492, -14718, -13945, -13427,
            -12654, -12137, -11364, -10847, -10330, -9813, -9297, -8780, -8264, -7748, -7488, -6972, -6712, -6196,
            -5936, -5421, -5161, -4646, -4386, -4127, -3868, -3609, -3094, -2835, -2576, -2317, -2059, -1800, -1541,
            -1539, -66817, -198401, -329729, -526849, -658177, -789505, -921089, -1052417, -1118209, -1249537, -1380865,
            -1446657, -1578241, -1709569, -1775105, -1840897, -1972225, -2038017, -2103809, -2235137, -2300929,
            -2366721, -2432257, -2498049, -2563841, -2629633, -2695169, -2760961, -2826753, -2892289, -2958081,
            -3023617, -3089409, -3155201,
    };



}

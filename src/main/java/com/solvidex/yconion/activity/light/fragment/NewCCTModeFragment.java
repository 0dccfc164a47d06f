/*
 * Drives one Bluetooth light's colour-temperature mode through three sliders (temperature in 100K
 * steps from 3200K, a compensation value shown offset by -10, and brightness 0 to 100), their plus
 * and minus buttons and a power switch. Each slider change writes the value into the current Light
 * from ThreeLiandongManager, sends it only when a finger or button caused it, and repaints the
 * page background from the colour table scaled by brightness. EventBus links the parts: the
 * switch, brightness release and other screens post messages that onEventMessage turns back into
 * slider positions, battery icons or light commands. Static views let synchronizationCCTValue push
 * values received from the light into the sliders, which only works after initView has run.
 */
package com.solvidex.yconion.activity.light.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.inuker.bluetooth.library.utils.ByteUtils;
import com.solvidex.base.BaseFragment;
import com.solvidex.manager.ToastManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.activity.light.impl.ColorModeView;
import com.solvidex.yconion.activity.light.impl.ModeViewPagerAdapter;
import com.solvidex.yconion.manager.AnimationManager;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.myModel.BleOperationUtil;
import com.solvidex.yconion.myModel.Light;
import com.solvidex.yconion.myModel.inr.ThreeLiandongManager;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.view.MyCCTViewBG;
import com.solvidex.yconion.view.MyViewPager;
import com.solvidex.yconion.view.VerticalViewPager;

import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 色温模式
 */
public class NewCCTModeFragment extends BaseFragment {
    /**
     * Static so the static synchronizationCCTValue can reach them; each new view creation
     * overwrites them, so they point at the most recently built instance's views.
     */
    private static TextView colorTemperatureValueText;//色温 值
    private static TextView brightnessValText;  //亮度 值
    private static TextView hueValText;  //色调 值
    private static SeekBar colorTemperatureSeek; //色温 进度
    private static SeekBar brightnessSeek;  //亮度 进度
    private static SeekBar hueSeek;   //色调 进度
    private TextView brightnessTipText;  //亮度 提示
    private TextView colorTemperatureTipText;//色温 提示
    private TextView hueTipText;  //色调 提示
    private Switch leftSwitch;  //开关
    private ImageView lockBtn;  //锁定按钮
    private ImageView unlockBtn;
    private TextView parameterBtn; //参数调节
    private TextView scanBtn; //扫描
    private TextView shareBtn; //分享
    private TextView tip0, tip1, tip2;
    private LinearLayout buChang;
    private Context mContext;
    private Light mLight;
    private ImageView shePin;
    private ImageView mBatteryImage;
    /**
     * Cleared while the switch is on (CCT_ON); the brightness plus and minus buttons do nothing
     * while it is false.
     */
    private boolean isopen = true;
    /**
     * Last brightness received through CHANGE_PROGRESS_SHOW, kept statically so it is readable
     * without an instance.
     */
    private static long receiveProgress;
    /**
     * Brightness saved when the switch turns on and the slider is forced to 0, restored when it
     * turns off.
     */
    private static int lDSeekValue;
    /**
     * Indexed 0 for high, 1 for middle and 2 for low charge by the EVENT_BLE_ELECTRICITY handler.
     */
    private final int[] batteryImgs = {R.mipmap.icon_battery_full, R.mipmap.icon_battery_mid, R.mipmap.icon_battery_min};

    /**
     * Light type code read once in onCreateView; "010A" and "010C" hide the compensation row in
     * initView.
     */
    private String type = "";

    /**
     * 获取接收到的progress
     */
    public static long getReceiveProgress() {
        return receiveProgress;
    }

    /**
     * 设置接收到的progress
     */
    public static void setReceiveProgress(long p) {
        receiveProgress = p;
    }

    @Override
    public void onDestroy() {
        // Pairs with the register in onCreateView so the bus stops delivering to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Pushes the current temperature and compensation sliders into the light and requests CCT mode
     * and battery level; the seek bars must exist, so initView has to have run. Example: progress
     * 15 gives 15 * 100 + 3200 = 4700K.
     */
    public void onViewShow() {
        mLight = ThreeLiandongManager.getInstance().getmLight();
        if (mLight != null) {
            mLight.setColorTemperature(colorTemperatureSeek.getProgress() * 100 + 3200);
            mLight.setColorCompensate(hueSeek.getProgress());
            // Display is progress minus 10, so progress 10 shows 0 and progress 0 shows -10.
            hueValText.setText("" + (hueSeek.getProgress() - 10));
            mLight.sendCCTModel(false);
            mLight.sendGetElectricity();
        }
    }

    /**
     * 右侧参数调节按钮
     */
    private LinearLayout parameterMenuLayout;

    /**
     * 展开 参数调节 栏
     */
    private LinearLayout parameterTiaojieView;

    /**
     * 参数调节
     */
    private ImageView parameterMenuShowBtn;

    /**
     * 关闭展开按钮
     */
    private ImageView parameterMenuCloseBtn;

    private AnimationManager animationManager;

    /**
     * Handed to the inner pager in initPager, so setRootViewPager must be called before
     * onCreateView or the inner pager gets null as its parent.
     */
    private MyViewPager rootViewPager;

    /**
     * 垂直viewpager
     */
    private VerticalViewPager viewPager;

    /**
     * Holds the single background page shown in the vertical pager.
     */
    private ArrayList<ColorModeView> aList;

    private View mView;
    /**
     * One colour per 100K from 2800K (index 0) to 10000K (index 72), as in the Wi-Fi light's
     * table, so colorId (0 for 3200K) is looked up at colorId + 4.
     */
    private static final int[] cctBGColors = {-19877, -18846, -18071, -17041, -16266, -15492, -14718, -13945, -13427,
            -12654, -12137, -11364, -10847, -10330, -9813, -9297, -8780, -8264, -7748, -7488, -6972, -6712, -6196,
            -5936, -5421, -5161, -4646, -4386, -4127, -3868, -3609, -3094, -2835, -2576, -2317, -2059, -1800, -1541,
            -1539, -66817, -198401, -329729, -526849, -658177, -789505, -921089, -1052417, -1118209, -1249537, -1380865,
            -1446657, -1578241, -1709569, -1775105, -1840897, -1972225, -2038017, -2103809, -2235137, -2300929,
            -2366721, -2432257, -2498049, -2563841, -2629633, -2695169, -2760961, -2826753, -2892289, -2958081,
            -3023617, -3089409, -3155201};

    /**
     * True between start and stop of a finger drag on any of the three sliders; slider changes
     * send to the light only while this or isBtnDown is set.
     */
    private boolean isTouchDown;
    /**
     * Set by a plus or minus button just before it calls setProgress, so the resulting
     * onProgressChanged sends to the light once; cleared by that callback and again at the end of
     * the click handler.
     */
    private boolean isBtnDown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // EventBus rejects a second registration of the same subscriber, and onCreateView can run
        // again for this fragment when its view is rebuilt.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        mLight = ThreeLiandongManager.getInstance().getmLight();
        // Without a light, the type stays empty.
        type = mLight != null ? mLight.getLightType() : "";
        // Inflated without a parent, so the layout's root layout parameters are not applied from a
        // container.
        mView = inflater.inflate(R.layout.fragment_newcct, null);
        mContext = getContext();
        animationManager = new AnimationManager(mContext);
        initView(mView);
        return mView;
    }

    /**
     * One page only; the parent pager is passed so the inner vertical pager can coordinate
     * scrolling with the outer one.
     */
    private void initPager() {
        aList = new ArrayList<>();
        MyCCTViewBG bg = new MyCCTViewBG(mContext);
        aList.add(bg);

        ModeViewPagerAdapter adapter = new ModeViewPagerAdapter(aList);
        viewPager.setAdapter(adapter);
        viewPager.setParentViewPager(rootViewPager);
    }

    /**
     * The switch does not touch the light itself; it posts SWITCH_LD_CHANGE_CCT, which
     * onEventMessage here (and any other subscriber) handles.
     */
    private void switchListener() {

        leftSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked)
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.SWITCH_LD_CHANGE_CCT, "CCT_ON"));
            else
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.SWITCH_LD_CHANGE_CCT, "CCT_OFF"));
        });
    }

    /**
     * Binds every view, wires the shared click handler and the three slider listeners, then
     * adjusts visibility by light type; the static view fields are filled here.
     */
    private void initView(View mView) {
        buChang = mView.findViewById(R.id.tip0_ly);
        parameterMenuLayout = mView.findViewById(R.id.control_menu_layout);

        parameterMenuShowBtn = mView.findViewById(R.id.control_menu_btn);
        parameterMenuShowBtn.setOnClickListener(btnClick);

        parameterMenuCloseBtn = mView.findViewById(R.id.close_menu_btn);
        parameterMenuCloseBtn.setOnClickListener(btnClick);

        parameterTiaojieView = mView.findViewById(R.id.canshutiaojie_layout);

        parameterBtn = mView.findViewById(R.id.canshu_btn);
        parameterBtn.setOnClickListener(btnClick);

        scanBtn = mView.findViewById(R.id.scan_btn);
        scanBtn.setOnClickListener(btnClick);

        shareBtn = mView.findViewById(R.id.share_btn);
        shareBtn.setOnClickListener(btnClick);

        leftSwitch = mView.findViewById(R.id.left_switch);
        switchListener();

        viewPager = mView.findViewById(R.id.vertical_viewpager);
        initPager();

        lockBtn = mView.findViewById(R.id.lock_btn); //锁定标志
        unlockBtn = mView.findViewById(R.id.unlock_btn);
        // The unlock listener is attached only if the button is visible right after inflation;
        // otherwise tapping it later does nothing.
        if (unlockBtn.getVisibility() == View.VISIBLE)
            unlockBtn.setOnClickListener(v -> {
                // Locks scrolling of both the inner and the outer pager, then swaps which of the
                // two lock icons is shown.
                viewPager.disableViewScroll(true);
                rootViewPager.disableViewScroll(true);
                unlockBtn.setVisibility(View.GONE);
                lockBtn.setVisibility(View.VISIBLE);
            });
        lockBtn.setOnClickListener(v -> {
            rootViewPager.disableViewScroll(false);
            viewPager.disableViewScroll(false);
            lockBtn.setVisibility(View.GONE);
            unlockBtn.setVisibility(View.VISIBLE);
        });

        brightnessTipText = mView.findViewById(R.id.liangdu_tip); //亮度提示
        brightnessValText = mView.findViewById(R.id.liangdu_valtext); //亮度 值

        colorTemperatureTipText = mView.findViewById(R.id.sewen_tip); //色温提示
        colorTemperatureValueText = mView.findViewById(R.id.sewen_valtext); //色温 值

        hueTipText = mView.findViewById(R.id.se_diao_tip); //色调提示
        hueValText = mView.findViewById(R.id.se_diao_valtext); //色调 值

        tip1 = mView.findViewById(R.id.tip1);
        tip0 = mView.findViewById(R.id.tip0);
        tip2 = mView.findViewById(R.id.tip2);

        //亮度 减
        ImageView liangduSubImg = mView.findViewById(R.id.liangdu_sub_img); //亮度减
        liangduSubImg.setOnClickListener(btnClick);  //为亮度减按钮 绑定事件

        ImageView liangduAddImg = mView.findViewById(R.id.liangdu_add_img); //亮度加
        liangduAddImg.setOnClickListener(btnClick);     //亮度加 绑定事件

        brightnessSeek = mView.findViewById(R.id.liangdu_seek);
        // Brightness slider: updates text and light model on every change, sends while dragging or
        // on a button press, and repaints the background.
        brightnessSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override //屏幕态
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                brightnessValText.setText(progress + "");
                mLight = ThreeLiandongManager.getInstance().getmLight();
                if (mLight != null)
                    mLight.setColorLight(progress);

                // Programmatic setProgress from events or synchronizationCCTValue leaves both
                // flags false, so those updates change the model without sending. Clearing
                // isBtnDown makes a button press send exactly once.
                if (isTouchDown || isBtnDown) {
                    isBtnDown = false;
                    if (mLight != null) {
                        mLight.sendLight(false);
                    }

                }
                try {
                    if (mLight != null) {
                        // Example: 4700K gives (4700 - 3200) / 100 = 15, which the table lookup
                        // turns into index 19.
                        int colorId = (mLight.getColorTemperature() - 3200) / 100;//背景所需的色温
                        int liangDu = mLight.getColorLight();//屏幕的 亮度
                        //亮度应该很简单，把三位的色值乘上亮度就行了

                        Log.e("蓝牙数据", "亮度滑动 色温=" + colorId + ", 亮度=" + liangDu);
                        // Only colorId -4 to 68 falls inside the 73-entry table (index = colorId
                        // + 4). For 3200K, colorId is 0 and the index is 4. Any other value
                        // makes this access throw, and the catch below leaves the background and
                        // text colours as they were.
                        int tempColor = cctBGColors[colorId + 4];
                        // Splits the packed ARGB int into its 8-bit red, green and blue channels;
                        // alpha is dropped and Color.rgb below supplies full opacity.
                        int mRed = (tempColor & 0x00ff0000) >> 16;
                        int mGreen = (tempColor & 0x0000ff00) >> 8;
                        int mBlue = (tempColor & 0x000000ff);
                        // Scales each channel linearly by brightness percent with integer
                        // division: a channel of 200 at brightness 50 becomes 100, and brightness
                        // 0 gives black.
                        mRed = mRed * liangDu / 100;
                        mGreen = mGreen * liangDu / 100;
                        mBlue = mBlue * liangDu / 100;

                        mView.setBackgroundColor(Color.rgb(mRed, mGreen, mBlue));
                        // Black text and icons are chosen only when brightness exceeds 100 and the
                        // step is above 50 (over 8200K); every other case uses white.
                        if (liangDu > 100 && colorId > 50) {
                            tempColor = 0xFF000000;
                            parameterMenuShowBtn.setImageResource(R.drawable.vector_down_black);
                            parameterMenuCloseBtn.setImageResource(R.drawable.vector_down_black);
                        } else {
                            tempColor = 0xFFFFFFFF;
                            parameterMenuShowBtn.setImageResource(R.drawable.vector_down_white);
                            parameterMenuCloseBtn.setImageResource(R.drawable.vector_down_white);
                        }

                        brightnessTipText.setTextColor(tempColor);
                        brightnessValText.setTextColor(tempColor);
                        colorTemperatureValueText.setTextColor(tempColor);
                        colorTemperatureTipText.setTextColor(tempColor);
                        hueTipText.setTextColor(tempColor);
                        hueValText.setTextColor(tempColor);

                        parameterBtn.setTextColor(tempColor);
                        scanBtn.setTextColor(tempColor);
                        shareBtn.setTextColor(tempColor);

                        tip1.setTextColor(tempColor);
                        tip0.setTextColor(tempColor);
                        tip2.setTextColor(tempColor);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override //开始 拖动控件时
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTouchDown = true;
            }

            @Override //手指释放时
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Posts the released value, which this fragment also receives and re-applies to
                // the slider, then sends the final brightness with true.
                isTouchDown = false;
                mLight = ThreeLiandongManager.getInstance().getmLight();
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.CHANGE_PROGRESS_SHOW, seekBar.getProgress()));
                if (mLight != null) {
                    mLight.setColorLight(seekBar.getProgress());
                    mLight.sendLight(true);
                }
            }
        });

        //色温 减
        ImageView sewenSubImg = mView.findViewById(R.id.sewen_sub_img); //色温减
        sewenSubImg.setOnClickListener(btnClick);  //为色温减按钮 绑定事件

        ImageView sewenAddImg = mView.findViewById(R.id.sewen_add_img); //色温加
        sewenAddImg.setOnClickListener(btnClick);     //色温加 绑定事件

        //色温 进度
        colorTemperatureSeek = mView.findViewById(R.id.sewen_seek);
        // Temperature slider: same flow as brightness, with progress mapped to kelvin as progress
        // * 100 + 3200.
        colorTemperatureSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override //屏幕态
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 0 shows 3200K, progress 20 shows 5200K.
                colorTemperatureValueText.setText(progress * 100 + 3200 + "K");
                mLight = ThreeLiandongManager.getInstance().getmLight();
                if (mLight != null)
                    mLight.setColorTemperature(progress * 100 + 3200);

                if (isTouchDown || isBtnDown) {
                    isBtnDown = false;
                    if (mLight != null) {
                        // Intermediate changes go out with false; the release handler sends the
                        // final value with true.
                        mLight.sendCCTModel(false);
                    }
                }
                try {
                    if (mLight != null) {
                        int colorId = (mLight.getColorTemperature() - 3200) / 100;//背景所需的色温
                        int liangDu = mLight.getColorLight();//屏幕的 亮度
                        //亮度应该很简单，把三位的色值乘上亮度就行了

                        Log.e("蓝牙数据", "色温滑动 色温=" + colorId + ", 亮度=" + liangDu);

                        // Same table lookup as the brightness listener. A temperature below 2800K
                        // or above 10000K throws here, so the background keeps its previous
                        // colour.
                        int tempColor = cctBGColors[colorId + 4];
                        int mRed = (tempColor & 0x00ff0000) >> 16;
                        int mGreen = (tempColor & 0x0000ff00) >> 8;
                        int mBlue = (tempColor & 0x000000ff);
                        mRed = mRed * liangDu / 100;
                        mGreen = mGreen * liangDu / 100;
                        mBlue = mBlue * liangDu / 100;

                        mView.setBackgroundColor(Color.rgb(mRed, mGreen, mBlue));
                        if (liangDu > 100 && colorId > 50) {
                            tempColor = 0xFF000000;
                            parameterMenuShowBtn.setImageResource(R.drawable.vector_down_black);
                            parameterMenuCloseBtn.setImageResource(R.drawable.vector_down_black);
                        } else {
                            tempColor = 0xFFFFFFFF;
                            parameterMenuShowBtn.setImageResource(R.drawable.vector_down_white);
                            parameterMenuCloseBtn.setImageResource(R.drawable.vector_down_white);
                        }

                        colorTemperatureTipText.setTextColor(tempColor);
                        colorTemperatureValueText.setTextColor(tempColor);
                        brightnessValText.setTextColor(tempColor);
                        brightnessTipText.setTextColor(tempColor);
                        hueTipText.setTextColor(tempColor);
                        hueValText.setTextColor(tempColor);

                        parameterBtn.setTextColor(tempColor);
                        scanBtn.setTextColor(tempColor);
                        shareBtn.setTextColor(tempColor);

                        tip1.setTextColor(tempColor);
                        tip0.setTextColor(tempColor);
                        tip2.setTextColor(tempColor);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override //开始 拖动控件时
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTouchDown = true;
            }

            @Override //手指释放时
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Recomputes kelvin from the slider rather than trusting the model, then sends
                // once with true.
                isTouchDown = false;
                mLight = ThreeLiandongManager.getInstance().getmLight();
                if (mLight != null) {
                    mLight.setColorTemperature(seekBar.getProgress() * 100 + 3200);
                    mLight.sendCCTModel(true);
                }
            }
        });

        //色调 减
        ImageView seDiaoSubImg = mView.findViewById(R.id.se_diao_sub_img); //色调减
        seDiaoSubImg.setOnClickListener(btnClick);  //为色调减按钮 绑定事件

        ImageView seDiaoAddImg = mView.findViewById(R.id.se_diao_add_img); //色调加
        seDiaoAddImg.setOnClickListener(btnClick);     //色调加 绑定事件

        //色调 进度
        hueSeek = mView.findViewById(R.id.se_diao_seek);
        // Compensation slider: stores the raw progress in the light and shows it offset by -10;
        // unlike the other two it does not repaint the background.
        hueSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override //屏幕态
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                hueValText.setText(progress - 10 + "");
                mLight = ThreeLiandongManager.getInstance().getmLight();
                if (mLight != null) {
                    mLight.setColorCompensate(progress);
                }


                if (isTouchDown || isBtnDown) {
                    isBtnDown = false;
                    if (mLight != null) {
                        mLight.sendCCTModel(false);
                    }
                }
            }

            @Override //开始 拖动控件时
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTouchDown = true;
            }

            @Override //手指释放时
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTouchDown = false;
                mLight = ThreeLiandongManager.getInstance().getmLight();
                if (mLight != null) {
                    mLight.setColorCompensate(seekBar.getProgress());
                    mLight.sendCCTModel(true);
                }
            }
        });

        // Updated only by EVENT_BLE_ELECTRICITY messages.
        mBatteryImage = mView.findViewById(R.id.BatteryImage);

        parameterTiaojieView.setVisibility(View.VISIBLE);
        // The panel starts open, so the toggle shows the white "down" arrow.
        parameterMenuShowBtn.setImageResource(R.drawable.vector_down_white);

        shePin = mView.findViewById(R.id.she_pin);
        // For these two light types the compensation row is hidden and the she_pin button is shown
        // instead.
        if (type.equals("010A") || type.equals("010C")) {
            buChang.setVisibility(View.GONE);
            tip0.setVisibility(View.GONE);
            hueTipText.setVisibility(View.GONE);
            hueValText.setVisibility(View.GONE);
            shePin.setVisibility(View.VISIBLE);
        }
        shePin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("abcd","1111111111111111");
                // Clicks less than 800 ms after the last accepted one are ignored; lastTime is
                // updated only on accepted clicks.
                long currentClickTime = new Date().getTime();
                if (currentClickTime - lastTime < 800) {
                    return;
                }
                lastTime = currentClickTime;
                mLight = ThreeLiandongManager.getInstance().getmLight();

                if (mLight != null) {
                    String sn = mLight.getSNNumber();
                    // Nothing happens without a non-empty serial number. New-BLE lights ask for
                    // the channel dialog through the bus with value 0; others request the channel
                    // from the light.
                    if (sn != null && !sn.equals("")) {
                        BleOperationUtil bleOperationUtil = new BleOperationUtil();
                        bleOperationUtil.setSN(sn);
                        if (mLight.isNewBle()) {
                            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_LIGHT_CREATE_DIALOG_CHANNEL_AISLE, (long) 0));
                        } else {
                            mLight.sendGetChannel();
                        }
                    }
                }
            }
        });
    }

    /**
     * Must be called before onCreateView, since initPager and the lock buttons use this pager.
     */
    public void setRootViewPager(MyViewPager mViewPager) {
        rootViewPager = mViewPager;
    }

    /**
     * 上次点击时间，用于防止连续点击
     */
    private long lastTime = 0;
    //所有按钮的监听
    private View.OnClickListener btnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.control_menu_btn: //调整参数
                    // Opening slides the close bar in and hides the toggle; closing animates the
                    // panel out and hides it only when the animation ends.
                    if (parameterTiaojieView.getVisibility() != View.VISIBLE) { //参数调整view打开
                        parameterMenuLayout.setVisibility(View.VISIBLE); //‘收起’ 布局是 显示状态
                        parameterMenuShowBtn.setEnabled(false); //参数调整按钮 不使能
                        parameterMenuShowBtn.setVisibility(View.INVISIBLE);//参数调整按钮 隐藏状态

                        animationManager.simpleAnimation(parameterMenuLayout, R.anim.view_up_show, null);
                    } else {  //参数调整view闭合
                        animationManager.simpleAnimation(parameterTiaojieView, R.anim.view_canshu_hide, new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Picks the dark up-arrow only between 3400K and 5038K exclusive;
                                // progress 3 gives 3500 and the dark arrow, progress 0 gives 3200
                                // and the white one.
                                int a = colorTemperatureSeek.getProgress() * 100 + 3200;
                                if (a > 3400 && a < 5038 ) {
                                    parameterMenuShowBtn.setImageResource(R.drawable.vector_up);
                                } else {
                                    parameterMenuShowBtn.setImageResource(R.drawable.vector_up_white);
                                }
                                parameterTiaojieView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                    break;
                case R.id.close_menu_btn: //关闭参数调节
                    // Visibility and the toggle's enabled state change only once the hide
                    // animation ends, so the toggle cannot be pressed while the bar is still
                    // animating.
                    animationManager.simpleAnimation(parameterMenuLayout, R.anim.view_down_hide, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            parameterMenuLayout.setVisibility(View.GONE);
                            parameterMenuShowBtn.setEnabled(true); //参数调整按钮 使能
                            parameterMenuShowBtn.setVisibility(View.VISIBLE);//参数调整按钮 显示状态
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    break;
                // Shows the panel, then reuses the close_menu_btn branch to slide the menu bar
                // away and re-enable the toggle.
                case R.id.canshu_btn:  //参数调整
                    parameterTiaojieView.setVisibility(View.VISIBLE);
                    btnClick.onClick(parameterMenuCloseBtn);
                    parameterMenuShowBtn.setImageResource(R.drawable.vector_down_white);
                    break;
                case R.id.scan_btn: //扫码
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SHOW_SCAN));
                    break;
                case R.id.share_btn:  //分享
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SHOW_SHARE));
                    break;
                case R.id.liangdu_sub_img:  //亮度-
                    // Ignored while the switch is on, which also keeps the brightness slider
                    // disabled.
                    if (isopen) {
                        isBtnDown = true;
                        // Clamped to 0..100, the brightness range used elsewhere in this file.
                        int progress = brightnessSeek.getProgress() - 1;
                        if (progress < 0) {
                            progress = 0;
                        }
                        brightnessSeek.setProgress(progress);
                    }
                    break;
                case R.id.liangdu_add_img:   //亮度+
                    if (isopen) {
                        isBtnDown = true;
                        int progress = brightnessSeek.getProgress() + 1;
                        if (progress > 100) {
                            progress = 100;
                        }
                        brightnessSeek.setProgress(progress);
                    }
                    break;
                case R.id.sewen_sub_img: //色温-
                    isBtnDown = true;
                    // Step of 1 is 100K; the lower clamp keeps 3200K as the minimum.
                    int progress = colorTemperatureSeek.getProgress() - 1;
                    if (progress < 0) {
                        progress = 0;
                    }
                    colorTemperatureSeek.setProgress(progress);
                    break;
                case R.id.sewen_add_img: //色温+
                    isBtnDown = true;
                    // Clamp value is 6200 steps; the slider's own maximum also limits setProgress.
                    int progress1 = colorTemperatureSeek.getProgress() + 1;
                    if (progress1 > 6200) {
                        progress1 = 6200;
                    }
                    colorTemperatureSeek.setProgress(progress1);
                    break;
                case R.id.se_diao_sub_img: //色调-
                    isBtnDown = true;
                    // A step of 1 changes the shown compensation by 1.
                    int progress2 = hueSeek.getProgress() - 1;
                    if (progress2 < -10) {
                        progress2 = -10;
                    }
                    hueSeek.setProgress(progress2);
                    break;
                case R.id.se_diao_add_img: //色调+
                    isBtnDown = true;
                    int progress3 = hueSeek.getProgress() + 1;
                    if (progress3 > 20) {
                        progress3 = 20;
                    }
                    hueSeek.setProgress(progress3);
                    break;
            }
            // A press at a bar's end changes nothing, so the flag is cleared here too.
            isBtnDown = false;
        }
    };

    /**
     * Delivered on the main thread, so the views can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessage message) {
        switch (message.getCode()) {
            case EventBusMessage.EVENT_SHOWPAGE_CHANGE:
                // Only value 2 refreshes the sliders. setProgress here does not send to the light.
                if (message.getValue() == 2L) {
                    mLight = ThreeLiandongManager.getInstance().getmLight();
                    if (mLight != null) {
                        colorTemperatureValueText.setText(mLight.getColorTemperature() + "K");
                        brightnessValText.setText(mLight.getColorLight() + "");

                        // Inverse of the kelvin mapping: 4700K becomes progress 15.
                        colorTemperatureSeek.setProgress((mLight.getColorTemperature() - 3200) / 100);
                        brightnessSeek.setProgress(mLight.getColorLight());
                    }
                }
                break;
            // Brightness sync, posted by this fragment on slider release and by the switch
            // handling; the long value is cast to int for the slider.
            case EventBusMessage.CHANGE_PROGRESS_SHOW: //同步亮度进度
                setReceiveProgress(message.getValue());
                brightnessSeek.setProgress((int) getReceiveProgress());
                brightnessValText.setText((int) getReceiveProgress() + "");
                break;
            // The message text decides the branch; any text other than the two known ones does
            // nothing.
            case EventBusMessage.SWITCH_LD_CHANGE_CCT:
                mLight = ThreeLiandongManager.getInstance().getmLight();
                if (message.getMessage().equals("CCT_ON")) {
                    // Saves brightness, zeroes the slider, tells other subscribers 0, sends
                    // brightness 0 to the light and disables the slider.
                    lDSeekValue = brightnessSeek.getProgress();
                    brightnessSeek.setProgress(0);
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.CHANGE_PROGRESS_SHOW, (long) 0));
                    if (mLight != null) {
                        mLight.sendLight(false, 0);
                    }
                    brightnessSeek.setEnabled(false);
                    isopen = false;
                } else if (message.getMessage().equals("CCT_OFF")) {
                    // Restores the saved brightness on the slider, subscribers and light, and
                    // re-enables the slider and buttons.
                    brightnessSeek.setProgress(lDSeekValue);
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.CHANGE_PROGRESS_SHOW, lDSeekValue));
                    if (mLight != null) {
                        mLight.sendLight(false, lDSeekValue);
                    }
                    brightnessSeek.setEnabled(true);
                    isopen = true;
                }
                break;
            // Thresholds on the reported level: 75 and up shows full, 30 to 74 shows middle, below
            // 30 shows low. Example: 50 shows the middle icon.
            case EventBusMessage.EVENT_BLE_ELECTRICITY:
                long electricity = message.getValue();
                Log.d("蓝牙数据", "电量: \n" + electricity);
                if (electricity >= 75) {        //满电量
                    mBatteryImage.setImageResource(batteryImgs[0]);
                } else if (electricity >= 30) {   //中等电量
                    mBatteryImage.setImageResource(batteryImgs[1]);
                } else {      //电量低
                    mBatteryImage.setImageResource(batteryImgs[2]);
                }
                break;


        }
    }

    /**
     * Shows the channel dialog only for non-new-BLE lights that have a serial number, channel and
     * aisle; new-BLE lights get nothing here, and a missing light shows a toast.
     */
    public void createDialog() {
        mLight = ThreeLiandongManager.getInstance().getmLight();
        if (mLight != null) {
            if (!mLight.isNewBle()) {
                String sn = mLight.getSNNumber();
                if (sn != null && !sn.equals("")) {
                    if (mLight.getChannel() != null && mLight.getAisle() != null) {
                        DialogUtil.createShepin(mContext, mLight, sn, mLight.getChannel(), mLight.getAisle(), false).show();
                    }
                }
            }
        } else {
            ToastManager.show(mContext, "The Light is not connected");
        }
    }

    /**
     * 接收蓝牙返回过来的 CCT值，并更新UI
     *
     * @param ColorTemperature 色温值
     * @param ColorCompensate  色补值
     * @param ColorLight       亮度值
     */
    public static void synchronizationCCTValue(int ColorTemperature, int ColorCompensate, int ColorLight) {
        // Each setProgress runs the slider listener, which also writes the value into the light
        // model; with no touch or button flag set it does not send back. The views are set in
        // initView, so this must not run before that.
        colorTemperatureSeek.setProgress((ColorTemperature - 3200) / 100);
        colorTemperatureValueText.setText(ColorTemperature + "");

        hueSeek.setProgress(ColorCompensate);
        hueValText.setText((ColorCompensate - 10) + "");

        brightnessSeek.setProgress(ColorLight);
        brightnessValText.setText(ColorLight + "");

    }

    /**
     * Packs the current CCT settings into four bytes: 2, temperature step, compensation,
     * brightness. Example: 4700K, compensation 10, brightness 80 gives {2, 15, 10, 80}.
     */
    public String getQRCodeInfo(){
        mLight = ThreeLiandongManager.getInstance().getmLight();
        if(mLight!=null){
            int temperature = mLight.getColorTemperature();
            int compensate = mLight.getColorCompensate();
            int color =mLight.getColorLight();
            temperature =(temperature-3200)/100;
            // A step of 0 (3200K) is written as 1.
            if(temperature==0){
                temperature=1;
            }
            Log.d("蓝牙数据", "CCTQRCodeInfo -->" + "\n" +
                    "colorTemperature: " + temperature + "\t" +
                    "colorCompensate: " + compensate + "+ \t" +
                    "colorLight: " + color);
            byte[] bytes = new byte[]{2,(byte)temperature, (byte)compensate, (byte)color};
            return ByteUtils.byteToString(bytes);
        }else{
            // Without a light, raw slider progress values are used instead, and a step of 0 is not
            // replaced.
            int[] lightInfo = setQRValue();
            int temperature = lightInfo[0];
            int compensate = lightInfo[1];
            int color =lightInfo[2];
            Log.d("蓝牙数据", "CCTQRCodeInfo -->" + "\n" +
                    "colorTemperature: " + temperature + "\t" +
                    "colorCompensate: " + compensate + "+ \t" +
                    "colorLight: " + color);
            byte[] bytes = new byte[]{2,(byte)temperature, (byte)compensate, (byte)color};
            return ByteUtils.byteToString(bytes);
        }
    }

    /**
     * Returns temperature step, compensation and brightness progress in that order, or three zeros
     * if any slider has not been created yet.
     */
    private int[] setQRValue(){
        if(brightnessSeek!=null&&hueSeek!=null&&colorTemperatureSeek!=null){
            int colorTemperature = colorTemperatureSeek.getProgress();
            int colorCompensate = hueSeek.getProgress();
            int colorLight = brightnessSeek.getProgress();
            return new int[]{colorTemperature, colorCompensate, colorLight};
        }
        return new int[]{0, 0, 0};
    }

}

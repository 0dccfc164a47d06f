/*
 * Runs the light-effect screen. It builds one page per effect item from a locale-specific JSON
 * asset and shows the pages in a vertical pager inside the root pager. Page selection, brightness
 * changes and speed changes become commands on the light returned by ThreeLiandongManager. Page
 * selection resets the chosen page and sends its effect without speed, and speed changes resend
 * the effect with speed. EventBus carries state both ways: the switch, brightness releases,
 * battery reports and page-change requests all arrive through onEventMessage, including events
 * this fragment posts itself. Two one-shot flags, isUnresetValue and isUnSendCMD, are set before a
 * programmatic page change, and the next onPageSelected consumes them so that change neither
 * resets values nor sends a command.
 */
package com.solvidex.yconion.activity.light.fragment;

import android.content.Context;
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

import androidx.viewpager.widget.ViewPager;

import com.inuker.bluetooth.library.utils.ByteUtils;
import com.solvidex.base.BaseFragment;
import com.solvidex.toastlight.view.effect.AlarmCarViewCase3;
import com.solvidex.yconion.R;
import com.solvidex.yconion.activity.light.impl.EffectModeView;
import com.solvidex.yconion.activity.light.impl.ModeViewPagerAdapter;
import com.solvidex.yconion.manager.AnimationManager;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.myModel.Light;
import com.solvidex.yconion.myModel.inr.ThreeLiandongManager;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.utils.FileUtils;
import com.solvidex.yconion.view.MyViewPager;
import com.solvidex.yconion.view.VerticalViewPager;
import com.solvidex.yconion.view.effect.AlarmCarViewCase4;
import com.solvidex.yconion.view.effect.AlarmCarViewCase5;
import com.solvidex.yconion.view.effect.AlarmCarViewCase6;
import com.solvidex.yconion.view.effect.AlarmCarViewCase_purple;
import com.solvidex.yconion.view.effect.AlarmCarViewCase_yellow;
import com.solvidex.yconion.view.effect.EffectLightView2;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewEffectModeLOLLYFragment extends BaseFragment {
    /**
     * Static, so the last brightness value received through CHANGE_PROGRESS_SHOW is shared by
     * every instance of this fragment; that handler writes it and reads it straight back.
     */
    private static long receiveProgress;

    public static long getReceiveProgress() {
        return receiveProgress;
    }

    public static void setReceiveProgress(long receiveProgress) {
        NewEffectModeLOLLYFragment.receiveProgress = receiveProgress;
    }

    private ImageView canshuMenuShowBtn,canshuMenuCloseBtn;
    private LinearLayout canshuTiaojieView,canshuMenuLayout, valueShowLayout;
    private VerticalViewPager verticalViewPager;
    private ImageView mBatteryImage, lockBtn, unlockBtn;
    private View mView;
    // 存放背景图片
    private int[] bgImages = new int[]{R.mipmap.bg_effect1, R.mipmap.bg_effect2, R.mipmap.bg_effect3, R.mipmap.bg_effect4, R.mipmap.bg_effect5, R.mipmap.bg_effect6, R.mipmap.bg_effect7, R.mipmap.bg_effect8, R.mipmap.bg_effect9};
    // 每个效果页面的视图
    private ArrayList<View> aList;
    private Context mContext;
    private ModeViewPagerAdapter mAdapter;
    private TextView effectTitle, effectSubTitle, speedValueTextView, brightnessValueTextView;
    private Switch leftSwitch;
    /**
     * Static brightness saved when the switch event drops brightness to 0, and restored from here
     * when it switches back; shared across instances, and 0 until first saved.
     */
    private static int lDSeekValue;
    private SeekBar brightnessSeek, speedSeek;
    // 进度变化是由手指按下还是按钮点击触发的
    private boolean isBtnDown = false,isTouchDown = false;
    // 当前的标识
    private static int curIndexPager = 0;
    // 当前连接的灯
    private Light mLight;
    /**
     * Parent pager whose swiping the lock buttons turn off and on; initPager hands the vertical
     * pager whatever value this holds at view creation.
     */
    private MyViewPager rootViewPager;
    // 每一类效果在aList 中的起始下标
    private ArrayList<Integer> effectIndex;
    // Animation 管理类
    private AnimationManager animationManager;
    // 亮度调节是否可用
    private boolean isopen = true;

    // 这个初始化的时候不发送命令
    private boolean isUnSendCMD = false;
    // 是否不重置值
    private boolean isUnresetValue = false;

    /**
     * 电量图片，分别与电量区间对应
     */
    private final int batteryImgs[] = new int[]{
            R.mipmap.icon_battery_full, R.mipmap.icon_battery_mid, R.mipmap.icon_battery_min
    };

    public void setRootViewPager(MyViewPager rootViewPager) {
        this.rootViewPager = rootViewPager;
    }

    @Override
    public void onDestroy() {
        // Pairs with the guarded register in onCreateView, so events keep arriving until the
        // fragment itself is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Called when this screen becomes visible. It clears isUnSendCMD and replays onPageSelected
     * for the current page, so that page is reset (unless isUnresetValue is pending) and its
     * effect is sent without speed.
     */
    public void onViewShow(){
        // 标识为发送命令
        isUnSendCMD = false;
        pageChangeListener.onPageSelected(verticalViewPager.getCurrentItem());
        if(verticalViewPager.getCurrentItem() == 0){
            mLight = ThreeLiandongManager.getInstance().getmLight();
            if (mLight != null) {
                // Only page 0 also gets the CCT effect with value 1 and a battery request, and
                // only while a light is connected.
                mLight.sendEffectCCT(false,1);
                mLight.sendGetElectricity();
                Log.e("abc", "滑动到特效界面-->发送CCT特效 -> 1 -> 成功");
            }
        }
    }
    public void startAnimation(){
        // Needs the view to exist, since aList and verticalViewPager are built in onCreateView,
        // and casts the current page to EffectModeView as the other handlers do.
        EffectModeView effectModeView = (EffectModeView) aList.get(verticalViewPager.getCurrentItem());
        effectModeView.onViewShow();
    }
    public void stopAnimation(){
        EffectModeView effectModeView = (EffectModeView) aList.get(verticalViewPager.getCurrentItem());
        effectModeView.onViewHide();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Guarded because onCreateView can run again on the same instance, and EventBus throws
        // when one subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mView = inflater.inflate(R.layout.fragment_neweffect, null);
        // mContext and animationManager must be set before initView, because initPager reads the
        // locale through mContext and builds every page view with it.
        mContext = getContext();
        animationManager = new AnimationManager(mContext);
        initView(mView);
        return mView;
    }
    // 开关事件的处理
    private void switchListener(){
        // The switch only posts an event; the brightness change itself happens when this
        // fragment's own subscriber handles SWITCH_LD_CHANGE_EFFECT.
        leftSwitch.setOnCheckedChangeListener((view, isChecked) -> {
            if(isChecked){
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.SWITCH_LD_CHANGE_EFFECT, "EFFECT_ON"));
            }else{
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.SWITCH_LD_CHANGE_EFFECT, "EFFECT_OFF"));
            }
        });
    }


    private void initView(View view) {
        verticalViewPager = view.findViewById(R.id.vertical_viewpager);
        effectTitle = view.findViewById(R.id.effect_title);
        effectSubTitle = view.findViewById(R.id.effect_subtitle);

        initPager();
        canshuMenuLayout = view.findViewById(R.id.control_menu_layout);
        valueShowLayout = view.findViewById(R.id.valueshow_layout);
        canshuMenuShowBtn = view.findViewById(R.id.control_menu_btn);
        canshuMenuShowBtn.setOnClickListener(btnClick);
        canshuMenuCloseBtn = view.findViewById(R.id.close_menu_btn);
        canshuMenuCloseBtn.setOnClickListener(btnClick);
        canshuTiaojieView = view.findViewById(R.id.canshutiaojie_layout);
        leftSwitch = view.findViewById(R.id.left_switch);
        // 左侧开关事件监听
        switchListener();
        lockBtn = view.findViewById(R.id.lock_btn);
        unlockBtn = view.findViewById(R.id.unlock_btn);
        // The unlock listener is attached only if the layout starts with the unlock button
        // visible. Unlock disables root scrolling and swaps in the lock button, and lock
        // re-enables scrolling and swaps back.
        if (unlockBtn.getVisibility() == View.VISIBLE) {
            unlockBtn.setOnClickListener(view1 -> {
                rootViewPager.disableViewScroll(true);
                unlockBtn.setVisibility(View.GONE);
                lockBtn.setVisibility(View.VISIBLE);
            });
        }
        lockBtn.setOnClickListener(view12 -> {
            rootViewPager.disableViewScroll(false);
            lockBtn.setVisibility(View.GONE);
            unlockBtn.setVisibility(View.VISIBLE);
        });

        TextView canShuBtn = view.findViewById(R.id.canshu_btn);
        canShuBtn.setOnClickListener(btnClick);

        TextView yuShoBtn = view.findViewById(R.id.yushe_btn);
        yuShoBtn.setOnClickListener(btnClick);

        ImageView liangDuSude = view.findViewById(R.id.liangdu_sub_img);
        liangDuSude.setOnClickListener(btnClick);
        ImageView liangDuJiaadd = view.findViewById(R.id.liangdu_add_img);
        liangDuJiaadd.setOnClickListener(btnClick);
        brightnessValueTextView = view.findViewById(R.id.liangdu_valtext);
        brightnessSeek = view.findViewById(R.id.liangdu_seek);

        brightnessSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // The label follows every progress change, including programmatic ones from the
                // switch and CHANGE_PROGRESS_SHOW handlers.
                brightnessValueTextView.setText(progress + "");
                // 获取当前的effectMode
                EffectModeView effectModeView = (EffectModeView) aList.get(verticalViewPager.getCurrentItem());
                if (effectModeView != null) {
                    // 只有手指按下或者点击才改亮度
                    if (isTouchDown || isBtnDown) {
                        // Clearing the button flag keeps a later programmatic setProgress from
                        // being sent as if a button were pressed; during a drag, isTouchDown keeps
                        // the sends going.
                        isBtnDown = false;
                        mLight = ThreeLiandongManager.getInstance().getmLight();
                        if (mLight != null) {
                            mLight.setColorLight(progress);
                            // Sent with false on each step of a drag; onStopTrackingTouch sends
                            // the final value again with true.
                            mLight.sendLight(false);
                        }

                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTouchDown = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The final value is posted as CHANGE_PROGRESS_SHOW, which this fragment also
                // receives; its setProgress then sends nothing, because both flags are false by
                // then.
                isTouchDown = false;
                // 发送EventBus通知
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.CHANGE_PROGRESS_SHOW, seekBar.getProgress()));

                mLight = ThreeLiandongManager.getInstance().getmLight();
                if (mLight != null) {
                    mLight.setColorLight(seekBar.getProgress());
                    mLight.sendLight(true);
                }
            }
        });

        ImageView speedSub = view.findViewById(R.id.sudu_sub_img);
        speedSub.setOnClickListener(btnClick);
        ImageView speedAdd = view.findViewById(R.id.sudu_add_img);
        speedAdd.setOnClickListener(btnClick);
        speedValueTextView = view.findViewById(R.id.sudu_valtext);
        speedSeek = view.findViewById(R.id.sudu_seek);

        speedSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                speedValueTextView.setText(progress + "");
                // 获取当前的effectMode
                EffectModeView effectModeView = (EffectModeView) aList.get(verticalViewPager.getCurrentItem());
                if (effectModeView != null) {
                    // The light's speed is updated on every change, programmatic ones included,
                    // but a command goes out only for touch or button input.
                    mLight = ThreeLiandongManager.getInstance().getmLight();
                    if (mLight != null) {
                        mLight.setSpeed(progress);
                    }
                    // 手指按下或者点击按钮时才发送命令
                    if (isTouchDown || isBtnDown) {
                        isBtnDown = false;
                        if (mLight != null) {
                            // Calls setSendEffectAll once, for the current page, when
                            // curIndexPager is within aList; e.g. with 12 pages and curIndexPager
                            // 4, only i == 4 sends.
                            for (int i = 0; i < aList.size(); i++) {
                                if (i == curIndexPager) {
                                    // 发送两种效果的命令
                                    setSendEffectAll(curIndexPager, mLight, false);
                                }
                            }

                        }

                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTouchDown = true;

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTouchDown = false;
                mLight = ThreeLiandongManager.getInstance().getmLight();
                if (mLight != null) {
                    mLight.setSpeed(seekBar.getProgress());
                    // After a drag ends, the final speed is sent again with the current page's
                    // effect, whether or not the last drag step already sent it.
                    for (int i = 0; i < aList.size(); i++) {
                        if (i == curIndexPager) {
                            // 发送两种效果的指令
                            setSendEffectAll(curIndexPager, mLight, false);
                        }
                    }
                }
            }
        });

        mBatteryImage = view.findViewById(R.id.BatteryImage);
        // 显示调参的控件
        canshuTiaojieView.setVisibility(View.VISIBLE);
        canshuMenuShowBtn.setImageResource(R.drawable.vector_down_white);

    }

    /**
     * Sends the page's cmdID with speed: page 0 uses the RGB command, and every other page uses
     * the police command. isSetValue is passed through, and the shown callers pass false.
     */
    private void setSendEffectAll(int curIndexPager, Light mLight, boolean isSetValue) {
        EffectModeView effectModeView = (EffectModeView) aList.get(curIndexPager);
        if (curIndexPager == 0) {
            mLight.sendEffectRGB(isSetValue, effectModeView.getCmdID());
            Log.d("蓝牙数据","滑动CGB的cmdID: " + effectModeView.getCmdID());
        } else {
            mLight.sendEffectPolice(isSetValue, effectModeView.getCmdID());
            Log.d("蓝牙数据","滑动police的cmdID: " + effectModeView.getCmdID());
        }
    }

    // 发送当前的命令，这个命令是没有速率的
    private void sendNoSpeedEffect(int curIndexPager, int index, Light mLight) {
        // Same page split as setSendEffectAll, but without speed and with true; onPageSelected
        // passes the page index and that page's cmdID.
        if (curIndexPager == 0) {
            mLight.sendEffectRGBNoSpeed(true, index);
        } else {
            mLight.sendEffectPoliceNoSpeed(true, index);
        }
    }

    // 初始化数据
    private void initPager() {

        // 因为这些动画的个数是在代码里面固定写好的，动画json文件里面应该也按照要求写
        String assetPath = "";
        // The language code picks the asset. Unsupported languages and a failed read both fall
        // back to the English file, and if that read also returns null the pager gets an empty
        // page list.
        Locale locale = mContext.getResources().getConfiguration().locale;
        JSONArray jsonArray = null;
        if (locale.getLanguage().equals("de") ||
                locale.getLanguage().equals("en") ||
                locale.getLanguage().equals("ja") ||
                locale.getLanguage().equals("ko") ||
                locale.getLanguage().equals("zh") ||
                locale.getLanguage().equals("zh-rHK")
        ) {
            assetPath = "lolly/light_effectJson_" + locale.getLanguage() + ".json";
            jsonArray = FileUtils.INSTANCE.readArrayFromAsset(assetPath);
        } else {
            assetPath = "lolly/light_effectJson_en.json";
            jsonArray = FileUtils.INSTANCE.readArrayFromAsset(assetPath);
        }
        if (jsonArray == null) {
            jsonArray = FileUtils.INSTANCE.readArrayFromAsset("lolly/light_effectJson_en.json");
        }
        aList = new ArrayList<>();
        effectIndex = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                // Null entries are skipped without adding to effectIndex, so effectIndex positions
                // count only the groups that were actually read.
                if (jsonObject != null) {
                    int id = jsonObject.optInt("id");
                    String subTitle = jsonObject.optString("name");
                    // Records each group's first page index before its items are added; e.g.
                    // groups with 3 and 2 items give effectIndex [0, 3] and five pages.
                    effectIndex.add(aList.size());
                    JSONArray items = jsonObject.optJSONArray("items");
                    for (int j = 0; j < items.length(); j++) {
                        JSONObject itemObj = items.optJSONObject(j);
                        // 设置每一个child item
                        switch (i) {
                            case 0:
                                // Every item of a group gets the group's id and name together with
                                // its own JSON object.
                                AlarmCarViewCase3 alarmCarViewCase3 = new AlarmCarViewCase3(mContext, id, subTitle, itemObj);
                                aList.add(alarmCarViewCase3);
                                break;
                            case 1:
                                EffectLightView2 view2 = new EffectLightView2(mContext, id, subTitle, itemObj);
                                aList.add(view2);
                                break;
                            case 2:
                                AlarmCarViewCase4 alarmCarViewCase4 = new AlarmCarViewCase4(mContext, id, subTitle, itemObj);
                                aList.add(alarmCarViewCase4);
                                break;
                            case 3:
                                AlarmCarViewCase6 alarmCarViewCase6 = new AlarmCarViewCase6(mContext, id, subTitle, itemObj);
                                aList.add(alarmCarViewCase6);
                                break;
                            case 4:
                                AlarmCarViewCase5 case5 = new AlarmCarViewCase5(mContext, id, subTitle, itemObj);
                                aList.add(case5);
                                break;
                            case 5:
                                AlarmCarViewCase_yellow case_yellow = new AlarmCarViewCase_yellow(mContext, id, subTitle, itemObj);
                                aList.add(case_yellow);
                                break;
                            case 6:
                                AlarmCarViewCase_purple case_purple = new AlarmCarViewCase_purple(mContext, id, subTitle, itemObj);
                                aList.add(case_purple);
                                break;
                        }
                    }

                }
            }
        }


        mAdapter = new ModeViewPagerAdapter(aList);
        verticalViewPager.setAdapter(mAdapter);
        // Receives whatever rootViewPager holds now, so setRootViewPager has to run before
        // onCreateView for the parent link to be set.
        verticalViewPager.setParentViewPager(rootViewPager);
        verticalViewPager.addOnPageChangeListener(pageChangeListener);

    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
            // The value panel is dimmed while a page is part-way through a scroll, and back to
            // full opacity on selection or on any scroll state change.
            if (v != 0.0f) {
                valueShowLayout.setAlpha(0.3f);
            }
        }

        @Override
        public void onPageSelected(int i) {
            mLight = ThreeLiandongManager.getInstance().getmLight();
            valueShowLayout.setAlpha(1f);
            EffectModeView effectModeView = null;
            // Every page is told whether it is shown or hidden, and only the selected one gets
            // onViewShow; curIndexPager is updated here and read by the speed handlers.
            for (int j = 0; j < aList.size(); j++) {
                EffectModeView curEffectMode = (EffectModeView) aList.get(j);
                if (j == i) {
                    curIndexPager = i;
                    effectModeView = curEffectMode;
                    curEffectMode.onViewShow();
                } else {
                    curEffectMode.onViewHide();
                }
            }
            if (effectModeView != null) {
                // 选中的时候重置值，除非已标识不重置
                if (!isUnresetValue) {
                    effectModeView.resetValue();
                } else {
                    // The flag is consumed by this one selection. Instead of resetting, the page
                    // takes the page index as its cmdID, and only while a light is connected.
                    isUnresetValue = false;
                    if (mLight != null)
                        effectModeView.setCmdID(i);
                }
                effectTitle.setText(effectModeView.getTitle());
                effectSubTitle.setText(effectModeView.getSubTitle());
                // 当前为连接状态的时候，发送命令
                if (!isUnSendCMD) {
                    if (mLight != null) {
                        // Sends the selected page's cmdID without speed. When the page-change
                        // event set isUnSendCMD, this send is skipped once and the else branch
                        // clears the flag, so the next selection sends again.
                        sendNoSpeedEffect(i, effectModeView.getCmdID(), mLight);
                    }
                } else {
                    isUnSendCMD = false;
                }

            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
            valueShowLayout.setAlpha(1f);
        }
    };

    private final View.OnClickListener btnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.canshu_btn:
                    canshuTiaojieView.setVisibility(View.VISIBLE);
                    // Re-enters this listener with the close button so the menu plays its hide
                    // animation, then shows the down arrow, since the parameter panel is now
                    // visible.
                    btnClick.onClick(canshuMenuCloseBtn);
                    canshuMenuShowBtn.setImageResource(R.drawable.vector_down_white);
                break;
                case R.id.yushe_btn:
                    showEffectDialog();
                    break;
                case R.id.close_menu_btn:
                    // The menu is hidden and the show button re-enabled only when the hide
                    // animation ends, so the button stays unusable while the animation runs.
                    animationManager.simpleAnimation(canshuMenuLayout, R.anim.view_down_hide, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            canshuMenuLayout.setVisibility(View.GONE);
                            canshuMenuShowBtn.setEnabled(true);
                            canshuMenuShowBtn.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    break;
                case R.id.sudu_add_img:
                    // The flag marks the next setProgress as user input, so the seek bar listener
                    // sends the new speed; the value is clamped to 0..100, e.g. 100 stays 100 and
                    // 99 becomes 100.
                    isBtnDown = true;
                    int curProgress = speedSeek.getProgress();
                    curProgress += 1;
                    if (curProgress > 100) {
                        curProgress = 100;
                    }
                    speedSeek.setProgress(curProgress);
                    break;
                case R.id.sudu_sub_img:
                    isBtnDown = true;
                    int cProgress = speedSeek.getProgress();
                    cProgress -= 1;
                    if (cProgress < 0) {
                        cProgress = 0;
                    }
                    speedSeek.setProgress(cProgress);

                    break;
                case R.id.liangdu_add_img:
                    // 亮度被开关关闭时不响应
                    if (isopen) {
                        // Same as the speed buttons but for brightness, and ignored while isopen
                        // is false; e.g. 37 becomes 38 and is sent as the light's colour
                        // brightness.
                        isBtnDown = true;
                        int cProgress2 = brightnessSeek.getProgress();
                        cProgress2 += 1;
                        if (cProgress2 > 100) {
                            cProgress2 = 100;
                        }
                        brightnessSeek.setProgress(cProgress2);
                    }
                    break;
                case R.id.liangdu_sub_img:
                    if (isopen) {
                        isBtnDown = true;
                        int cSutProgress = brightnessSeek.getProgress();
                        cSutProgress -= 1;
                        if (cSutProgress < 0) {
                            cSutProgress = 0;
                        }
                        brightnessSeek.setProgress(cSutProgress);
                    }
                    break;
                // 点击控制的三角跳出菜单的时候
                case R.id.control_menu_btn:
                    // 显示控制菜单
                    // 先将调参控件做个显隐判断，
                    if (canshuTiaojieView.getVisibility() == View.VISIBLE){
                        // 现在执行消失调参控件的动画
                        animationManager.simpleAnimation(canshuTiaojieView, R.anim.view_canshu_hide, new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The icon flips to the up arrow only after the panel has finished
                                // hiding.
                                canshuMenuShowBtn.setImageResource(R.drawable.vector_up_white);
                                canshuTiaojieView.setVisibility(View.GONE);

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }else {
                        canshuMenuLayout.setVisibility(View.VISIBLE);
                        // The show button is disabled and hidden while the menu is up; the end of
                        // the close_menu_btn animation brings it back.
                        canshuMenuShowBtn.setEnabled(false);
                        canshuMenuShowBtn.setVisibility(View.INVISIBLE);
                        animationManager.simpleAnimation(canshuMenuLayout, R.anim.view_up_show, null); // 显示控制菜单
                    }
                    break;
            }
            // A press at a bar's end changes nothing, so the flag is cleared here too.
            isBtnDown = false;


        }
    };

    public void showEffectDialog() {
        DialogUtil.createEffectLOLLYDialog(mContext, (parent, view, position, id) -> {
            // 跳到所选效果的第一页
            int effectInt = effectIndex.get(position);
            verticalViewPager.setCurrentItem(effectInt);

        }).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessage eventBusMessage) {
        switch (eventBusMessage.getCode()) {
            // 电量
            case EventBusMessage.EVENT_BLE_ELECTRICITY:
                // 这里可以进行电量显示变化
                long battery = eventBusMessage.getValue();
                Log.d("蓝牙数据", "电量: \n" + battery);
                // At 75 and above the full icon is shown, from 50 to 74 the middle one, and
                // anything lower the minimum one; e.g. 60 shows the middle icon.
                if(battery >= 75){
                    mBatteryImage.setImageResource(this.batteryImgs[0]);
                }else if (battery >= 50){
                    mBatteryImage.setImageResource(this.batteryImgs[1]);
                }else if (battery >= 25){
                    mBatteryImage.setImageResource(this.batteryImgs[2]);
                }else {
                    mBatteryImage.setImageResource(this.batteryImgs[2]);
                }
                break;
            case EventBusMessage.EVENT_SHOWPAGE_CHANGE:
                if (eventBusMessage.getValue() == 5) {
                    Light light = ThreeLiandongManager.getInstance().getmLight();
                    mLight = light;
                    // Both flags are set before setCurrentItem, when the page changes, so the page
                    // chosen for the light's current effect keeps its values and sends nothing back to the light.
                    // getCurrentEffect must be a valid group position in effectIndex.
                    if (mLight != null) {
                        int effects = mLight.getCurrentEffect();
                        // Maps the light's current effect group to its first page; e.g. effect 1
                        // with effectIndex [0, 3] selects page 3.
                        int target = effectIndex.get(effects);
                        if (target != verticalViewPager.getCurrentItem()) {
                            // isUnresetValue 标识不重置值
                            isUnresetValue = true;
                            // isUnSendCMD 标识初始化，不发送命令
                            isUnSendCMD = true;
                        }
                        verticalViewPager.setCurrentItem(target);
                    }


                }
                break;
            // 接收开关事件的处理
            case EventBusMessage.SWITCH_LD_CHANGE_EFFECT:
                // 获取是否连接
                mLight = ThreeLiandongManager.getInstance().getmLight();
                // 获取到的数据是开还是关
                if (eventBusMessage.getMessage().equals("EFFECT_ON")) {
                    // EFFECT_ON saves the current brightness, zeroes the bar and posts 0 for sync.
                    // It then sends 0 to the light, disables the bar, and blocks the brightness
                    // buttons through isopen.
                    lDSeekValue = brightnessSeek.getProgress();
                    brightnessSeek.setProgress(0);
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.CHANGE_PROGRESS_SHOW, 0L));
                    if(mLight != null){
                        // 关闭的时候这里发送关的命令
                        mLight.sendLight(false,0);

                    }


                    brightnessSeek.setEnabled(false);
                    isopen = false;
                } else if (eventBusMessage.getMessage().equals("EFFECT_OFF")){
                    // EFFECT_OFF restores the saved value, posts it for sync and sends it to the
                    // light before re-enabling the bar and buttons. If no EFFECT_ON came first,
                    // lDSeekValue still holds 0 or a value saved by another instance.
                    brightnessSeek.setProgress(lDSeekValue);
                    // 发送EventBus 同步亮度
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.CHANGE_PROGRESS_SHOW, lDSeekValue));

                    if(mLight != null){
                        // 开启的时候这里发送开的命令
                        mLight.sendLight(false,lDSeekValue);
                    }

                    brightnessSeek.setEnabled(true);
                    isopen = true;
                }
                break;
            //接收EventBus传递过来的值 设置亮度条
            case EventBusMessage.CHANGE_PROGRESS_SHOW:
                // The value is stored in the static field and applied to the bar. The text is also
                // set directly, because setProgress with an unchanged value does not call the
                // listener that normally updates it.
                setReceiveProgress(eventBusMessage.getValue());
                brightnessSeek.setProgress((int) getReceiveProgress());
                brightnessValueTextView.setText((int) getReceiveProgress() + "");
                break;
        }
    }

    public String getQRCodeInfo() {
        mLight = ThreeLiandongManager.getInstance().getmLight();
        if (mLight != null) {
            // A new byte array starts zero-filled, so both branches hand the same six bytes, 0x05
            // followed by five zeros, to ByteUtils.byteToString.
            byte[] bytes = new byte[6];
            bytes[0] = 0x05;
            return ByteUtils.byteToString(bytes);
        } else {
            return ByteUtils.byteToString(new byte[]{0x05,0x00,0x00,0x00,0x00,0x00});
        }

    }
}

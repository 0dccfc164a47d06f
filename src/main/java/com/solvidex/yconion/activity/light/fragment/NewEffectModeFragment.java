/*
 * Drives the light-effect screen: it builds one vertical page per effect item from a
 * language-specific JSON asset and turns page selection, brightness input and speed input into
 * commands on the Light held by ThreeLiandongManager. Selecting a page shows that page, hides the
 * others, resets or keeps its values, and sends a no-speed effect command whose kind (CCT, RGB or
 * police) depends on the page position. EventBus messages, including ones this fragment posts
 * itself from the switch and the brightness bar, update the brightness display, jump to the effect
 * the light reports, force brightness to zero and back, and set the battery icon. The gesture
 * flags, the one-shot flags and the static page index are shared by the listeners.
 * setRootViewPager must come before onCreateView, and a Light must exist when the view is built.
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
import com.solvidex.yconion.utils.SPUtils;
import com.solvidex.yconion.view.MyViewPager;
import com.solvidex.yconion.view.VerticalViewPager;
import com.solvidex.yconion.view.effect.AlarmCarViewCase10;
import com.solvidex.yconion.view.effect.AlarmCarViewCase11;
import com.solvidex.yconion.view.effect.AlarmCarViewCase12;
import com.solvidex.yconion.view.effect.AlarmCarViewCase13;
import com.solvidex.yconion.view.effect.AlarmCarViewCase4;
import com.solvidex.yconion.view.effect.AlarmCarViewCase5;
import com.solvidex.yconion.view.effect.AlarmCarViewCase6;
import com.solvidex.yconion.view.effect.AlarmCarViewCase7;
import com.solvidex.yconion.view.effect.AlarmCarViewCase8;
import com.solvidex.yconion.view.effect.AlarmCarViewCase9;
import com.solvidex.yconion.view.effect.EffectCommonView;
import com.solvidex.yconion.view.effect.EffectLightView;
import com.solvidex.yconion.view.effect.EffectLightView2;
import com.solvidex.yconion.view.effect.EffectLightView3;
import com.solvidex.yconion.view.effect.EffectLightView4;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewEffectModeFragment extends BaseFragment {

    private View mView;
    private Context mContext;

    private AnimationManager animationManager;
    private VerticalViewPager verticalViewPager;
    private LinearLayout canshuMenuLayout;
    private TextView effectTitle;
    private TextView effectSubTitle;
    private TextView brightnessValueTextView;
    private TextView speedValueTextView;
    private Switch leftSwitch;
    private ImageView mBatteryImage;
    private ImageView lockBtn;

    private ImageView canshuMenuShowBtn;
    private ImageView canshuMenuCloseBtn;
    private LinearLayout valueShowLayout;
    private LinearLayout canshuTiaojieView;

    private ImageView unlockBtn;
    private SeekBar brightnessSeek;
    private SeekBar speedSeek;

    private ModeViewPagerAdapter mAdapter;
    private ArrayList<View> aList;

    /**
     * Static, so every instance shares it; onPageSelected writes it, and the speed bar and
     * setSendEffectAll read it to decide which page's command to send.
     */
    private static int curIndexPager = 0;
    /**
     * True only while a +/- click runs setProgress, so onProgressChanged treats the change like a
     * drag and sends a command; the listeners clear it after one use.
     */
    private boolean isBtnDown;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch of either seek bar, so progress
     * changes during a drag are sent to the light.
     */
    private boolean isTouchDown;
    private Light mLight;
    /**
     * One-shot flag: when set, the next onPageSelected keeps the page's values and sets its
     * command ID from the position instead of calling resetValue.
     */
    private boolean isUnResetValue;
    /**
     * False while the switch has forced brightness to zero; it gates only the brightness +/-
     * buttons, while the speed buttons ignore it.
     */
    private boolean isOpen = true;
    // 接收进度条到的数值
    private static long mReceiveProgress;
    private MyViewPager rootViewPager;  //根viewpager

    /**
     * Static so the brightness saved on EFFECT_ON can be put back on EFFECT_OFF, even by a
     * different instance.
     */
    private static int lDSeekValue;

    /**
     * One-shot flag: when set, the next onPageSelected skips sending the effect command and clears
     * the flag.
     */
    private boolean isUnSendCMD;
    /**
     * For each JSON group, the page index of its first page in aList; the dialog position and the
     * light's current effect number are both used as indexes into it.
     */
    private ArrayList<Integer> effectIndex;

    /**
     * Backgrounds for pages of groups past 14; page j takes entries j and j+1 modulo the array
     * length, so the sequence wraps around.
     */
    private int[] bgImages = {R.mipmap.bg_effect1, R.mipmap.bg_effect2, R.mipmap.bg_effect3, R.mipmap.bg_effect4, R.mipmap.bg_effect5, R.mipmap.bg_effect6, R.mipmap.bg_effect7, R.mipmap.bg_effect8, R.mipmap.bg_effect9};
    /**
     * Ordered from full to low; the battery event picks index 0, 1 or 2 by the thresholds 75 and
     * 30.
     */
    private final int[] batteryImgs = {R.mipmap.icon_battery_full, R.mipmap.icon_battery_mid, R.mipmap.icon_battery_min};

    /**
     * Light type read once in initView; "010A" and "010C" limit the pages to groups 0 to 3 and
     * select the reduced effect dialog.
     */
    String type;

    /**
     * Last brightness value received through CHANGE_PROGRESS_SHOW; it is static, so every instance
     * shares one value.
     */
    public static long getReceiveProgress() {
        return mReceiveProgress;
    }

    public static void setReceiveProgress(long receiveProgress) {
        mReceiveProgress = receiveProgress;
    }

    @Override
    public void onDestroy() {
        // Unregistered here rather than when the view is destroyed, so events can still reach the
        // view fields after onDestroyView until the fragment itself goes away.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Read when the pager is built in initPager and by the lock buttons; a value set after
     * onCreateView does not reach the vertical pager's parent.
     */
    public void setRootViewPager(MyViewPager viewPager){
        rootViewPager = viewPager;
    }
    ///////////////////////////生命周期方法/////////////////////////////////////////////////////////
    @Override
    public void onResume() {
        super.onResume();
    }

    ////////////////////// fragment显示方法 /////////////////////////////////////////////

    public void onViewShow(){
        // Clears the skip flag and runs the page selection by hand, so returning to this screen
        // resends the current page's no-speed command even though the page did not change.
        isUnSendCMD = false;
        pageChangeListener.onPageSelected(verticalViewPager.getCurrentItem());
        // On the first page it also sends CCT effect 1 without ack and asks the light for its
        // battery level, after the command from onPageSelected.
        if(verticalViewPager.getCurrentItem() == 0){
            mLight = ThreeLiandongManager.getInstance().getmLight();
            if(mLight != null){
                mLight.sendEffectCCT(false, 1);
                mLight.sendGetElectricity();
                Log.e("abc", "滑动到特效界面-->发送CCT特效 -> 1 -> 成功");
            }
        }
    }

    public void startAnimation() {
        // Acts on the current page only; aList exists only after onCreateView, so these must not
        // be called earlier.
        EffectModeView selectedView = (EffectModeView) aList.get(verticalViewPager.getCurrentItem());
        selectedView.onViewShow();
    }

    public void stopAnimation() {
        EffectModeView selectedView = (EffectModeView) aList.get(verticalViewPager.getCurrentItem());
        selectedView.onViewHide();
    }
    ////////////////////// 界面 ViewPager 滑动  /////////////////////////////////////////////
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The check prevents a second registration when the view is recreated while the fragment
        // stays registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mContext = getContext();
        // Inflated with a null parent, so the root's layout params come from the container that
        // adds the returned view.
        mView = inflater.inflate(R.layout.fragment_neweffect, null);
        animationManager = new AnimationManager(mContext);
        initView(mView);
        return mView;
    }

    private void switchListener() {
        // The switch never changes brightness directly: it posts SWITCH_LD_CHANGE_EFFECT, which
        // onEventMessage handles, so other subscribers see the same toggle; checked means
        // EFFECT_ON, which forces brightness to zero.
        leftSwitch.setOnCheckedChangeListener((view, bol) -> {
            if (bol) {
                EventBusMessage eventBusMessage = new EventBusMessage(EventBusMessage.SWITCH_LD_CHANGE_EFFECT, "EFFECT_ON");
                EventBus.getDefault().post(eventBusMessage);
            } else {
                EventBusMessage eventBusMessage = new EventBusMessage(EventBusMessage.SWITCH_LD_CHANGE_EFFECT, "EFFECT_OFF");
                EventBus.getDefault().post(eventBusMessage);
            }
        });
    }

    private void initView(View view) {
        // getLightType is called without a null check, so a Light must already be set in
        // ThreeLiandongManager when the view is created.
        mLight = ThreeLiandongManager.getInstance().getmLight();
        type = mLight.getLightType();

        // verticalViewPager and type must be set before initPager, which fills the pager and reads
        // the type.
        verticalViewPager = view.findViewById(R.id.vertical_viewpager);
        effectTitle = view.findViewById(R.id.effect_title);
        effectSubTitle = view.findViewById(R.id.effect_subtitle);
        //---ViewPager
        initPager();

        //---canshutiaojie_layout
        canshuMenuLayout = view.findViewById(R.id.control_menu_layout);
        valueShowLayout = view.findViewById(R.id.valueshow_layout);
        canshuMenuShowBtn = view.findViewById(R.id.control_menu_btn);
        canshuMenuShowBtn.setOnClickListener(btnClick);
        canshuMenuCloseBtn = view.findViewById(R.id.close_menu_btn);
        canshuMenuCloseBtn.setOnClickListener(btnClick);
        canshuTiaojieView = view.findViewById(R.id.canshutiaojie_layout);

        //---left_view_layout
        leftSwitch = view.findViewById(R.id.left_switch); //开关
        this.switchListener();
        lockBtn = view.findViewById(R.id.lock_btn);
        unlockBtn = view.findViewById(R.id.unlock_btn);
        // The unlock listener is attached only if the button is visible in the inflated layout;
        // unlocking calls disableViewScroll(true) on the root pager and swaps which of the two
        // buttons is shown.
        if (unlockBtn.getVisibility() == View.VISIBLE) {
            unlockBtn.setOnClickListener(v -> {
                rootViewPager.disableViewScroll(true);
                unlockBtn.setVisibility(View.GONE);
                lockBtn.setVisibility(View.VISIBLE);
            });
        }
        // Locking reverses the unlock step: disableViewScroll(false), then the unlock button is
        // shown again.
        lockBtn.setOnClickListener(v -> {
            rootViewPager.disableViewScroll(false);
            lockBtn.setVisibility(View.GONE);
            unlockBtn.setVisibility(View.VISIBLE);
        });

        //---yushe_layout
        TextView yuSheBtn = view.findViewById(R.id.canshu_btn);     //参数
        // The variable is reused; both the parameter and preset buttons go to the shared btnClick
        // handler.
        yuSheBtn.setOnClickListener(btnClick);
        yuSheBtn = view.findViewById(R.id.yushe_btn);      //预设
        yuSheBtn.setOnClickListener(btnClick);

        //---亮度调节
        ImageView liangDuAddBtn = view.findViewById(R.id.liangdu_sub_img);//亮度 减
        liangDuAddBtn.setOnClickListener(btnClick);
        liangDuAddBtn = view.findViewById(R.id.liangdu_add_img);          //亮度 加
        liangDuAddBtn.setOnClickListener(btnClick);
        //--亮度显示
        brightnessValueTextView = view.findViewById(R.id.liangdu_valtext);

        brightnessSeek = view.findViewById(R.id.liangdu_seek);              //亮度调节
        brightnessSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // The label always follows the bar, including programmatic changes from events and
                // from the switch.
                brightnessValueTextView.setText("" + progress);

                EffectModeView selectedView = (EffectModeView) aList.get(verticalViewPager.getCurrentItem());

                if (selectedView == null)
                    return;
                // Programmatic changes, such as a CHANGE_PROGRESS_SHOW event, update only the
                // label; a command goes out only during a drag or a +/- click, and a click's flag
                // is used once.
                if (isTouchDown || isBtnDown) {
                    isBtnDown = false;
                    mLight = ThreeLiandongManager.getInstance().getmLight();
                    if (mLight != null) {
                        mLight.setColorLight(progress);
                        mLight.sendLight(false);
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
                // On release it posts the final value, which this fragment also receives and
                // writes back to the bar with no change, then sends the brightness once more with
                // ack (true) after the unacknowledged sends during the drag.
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.CHANGE_PROGRESS_SHOW, seekBar.getProgress()));
                mLight = ThreeLiandongManager.getInstance().getmLight();
                if (mLight != null) {
                    mLight.setColorLight(seekBar.getProgress());
                    mLight.sendLight(true);
                }
            }
        });

        //---速度调节
        ImageView speedAddBtn = view.findViewById(R.id.sudu_sub_img);  //速度 减
        speedAddBtn.setOnClickListener(btnClick);
        speedAddBtn = view.findViewById(R.id.sudu_add_img);            //速度 加
        speedAddBtn.setOnClickListener(btnClick);
        //--速度显示
        speedValueTextView = view.findViewById(R.id.sudu_valtext);

        speedSeek = view.findViewById(R.id.sudu_seek);                   //速度调节
        speedSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                speedValueTextView.setText("" + progress);
                EffectModeView selectedView_speed = (EffectModeView) aList.get(verticalViewPager.getCurrentItem());

                if (selectedView_speed != null) {
                    // The speed is stored on the Light on every change, even programmatic ones,
                    // but the effect command is sent only during a drag or a click.
                    mLight = ThreeLiandongManager.getInstance().getmLight();
                    if (mLight != null) {
                        mLight.setSpeed(progress);
                    }
                    if (isTouchDown || isBtnDown) {
                        isBtnDown = false;
                        if (mLight != null) {
                            // The loop calls setSendEffectAll once for the current page, and only
                            // when curIndexPager is a valid index into aList.
                            for (int i = 0; i < aList.size(); i++) {
                                if (i == curIndexPager) {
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
                    // On release the final speed is stored and the current page's full effect is
                    // sent again, still without ack.
                    mLight.setSpeed((seekBar.getProgress()));

                    for (int i = 0; i < aList.size(); i++) {
                        if (i == curIndexPager) {
                            setSendEffectAll(curIndexPager, mLight, false);
                        }
                    }
                }
            }
        });

        mBatteryImage = view.findViewById(R.id.BatteryImage);

        // The parameter panel starts open, with the arrow pointing down to match.
        canshuTiaojieView.setVisibility(View.VISIBLE);
        canshuMenuShowBtn.setImageResource(R.drawable.vector_down_white);
    }

    /**
     * 初始化特效区域的滑动栏
     */
    private void initPager(){
        // 1.按语言读取特效json文件
        String language = SPUtils.getString(getContext(), "language", Locale.getDefault().getLanguage());
        // With a Chinese system locale and a stored "sys", Hong Kong and Taiwan map to "zh-rHK"
        // and other regions to "zh"; a system locale of zh-TW therefore reads
        // light_effectJson_zh-rHK.json.
        if (Locale.getDefault().getLanguage().equals("zh") && language.equals("sys")) {
            language = Locale.getDefault().getLanguage();
            if (Locale.getDefault().getCountry().equals("HK") || Locale.getDefault().getCountry().equals("TW")) {
                language = "zh-rHK";
            }
        }
        // Any other stored "sys" becomes the system language code; a stored "fr" is used as it is,
        // giving light_effectJson_fr.json.
        if (language.equals("sys")) {
            language = Locale.getDefault().getLanguage();
        }
        JSONArray array = FileUtils.INSTANCE.readArrayFromAsset("light_effectJson_" + language + ".json");
        // When the language file gives null, the English file is used; if that is null too, no
        // pages are built.
        if (array == null) {
            array = FileUtils.INSTANCE.readArrayFromAsset("light_effectJson_en.json");
        }
        // 2.根据json信息生成各特效页面
        aList = new ArrayList<>();
        effectIndex = new ArrayList<>();
        if(array != null){
            for (int i = 0; i < array.length(); i++) {
                JSONObject jobj = array.optJSONObject(i);
                if(jobj != null) {
                    int id = jobj.optInt("id");
                    String name = jobj.optString("name");
                    // Records where this group's pages will start before adding them; groups of 3
                    // and 2 items give [0, 3, 5]. Skipped groups still record the current list
                    // size.
                    effectIndex.add(aList.size());
                    JSONArray items = jobj.optJSONArray("items");
                    for (int j = 0; j < items.length(); j++) {
                        JSONObject itemJson = items.optJSONObject(j);
                        // For types 010A and 010C, every item of group 4 and later is skipped.
                        if ((type.equals("010A") || type.equals("010C")) && i>=4){
                            continue;
                        }
                        // The view class is chosen by group index i, not item index, so all items
                        // of one group use the same page class; groups past 14 use the common
                        // view.
                        switch (i){
                            case 0:
                                EffectLightView effectLightView = new EffectLightView(mContext, id, name, itemJson);
                                aList.add(effectLightView);
                                break;
                            case 1:
                                EffectLightView2 effectLightView2 = new EffectLightView2(mContext, id, name, itemJson);
                                aList.add(effectLightView2);
                                break;
                            case 2:
                                EffectLightView3 effectLightView3 = new EffectLightView3(mContext, id, name, itemJson);
                                aList.add(effectLightView3);
                                break;
                            case 3:
                                EffectLightView4 effectLightView4 = new EffectLightView4(mContext, id, name, itemJson);
                                aList.add(effectLightView4);
                                break;
                            case 4:
                                AlarmCarViewCase3 alarmCarViewCase3 = new AlarmCarViewCase3(mContext, id, name, itemJson);
                                aList.add(alarmCarViewCase3);
                                break;
                            case 5:
                                AlarmCarViewCase4 alarmCarViewCase4 = new AlarmCarViewCase4(mContext, id, name, itemJson);
                                aList.add(alarmCarViewCase4);
                                break;
                            case 6:
                                AlarmCarViewCase5 alarmCarViewCase5 = new AlarmCarViewCase5(mContext, id, name, itemJson);
                                aList.add(alarmCarViewCase5);
                                break;
                            case 7:
                                AlarmCarViewCase6 alarmCarViewCase6 = new AlarmCarViewCase6(mContext, id, name, itemJson);
                                aList.add(alarmCarViewCase6);
                                break;
                            case 8:
                                AlarmCarViewCase7 alarmCarViewCase7 = new AlarmCarViewCase7(mContext, id, name, itemJson);
                                aList.add(alarmCarViewCase7);
                                break;
                            case 9:
                                AlarmCarViewCase8 alarmCarViewCase8 = new AlarmCarViewCase8(mContext, id, name, itemJson);
                                aList.add(alarmCarViewCase8);
                                break;
                            case 10:
                                AlarmCarViewCase9 alarmCarViewCase9 = new AlarmCarViewCase9(mContext, id, name, itemJson);
                                aList.add(alarmCarViewCase9);
                                break;
                            case 11:
                                AlarmCarViewCase10 alarmCarViewCase10 = new AlarmCarViewCase10(mContext, id, name, itemJson);
                                aList.add(alarmCarViewCase10);
                                break;
                            case 12:
                                AlarmCarViewCase11 alarmCarViewCase11 = new AlarmCarViewCase11(mContext, id, name, itemJson);
                                aList.add(alarmCarViewCase11);
                                break;
                            case 13:
                                AlarmCarViewCase12 alarmCarViewCase12 = new AlarmCarViewCase12(mContext, id, name, itemJson);
                                aList.add(alarmCarViewCase12);
                                break;
                            case 14:
                                AlarmCarViewCase13 alarmCarViewCase13 = new AlarmCarViewCase13(mContext, id, name, itemJson);
                                aList.add(alarmCarViewCase13);
                                break;
                            default:
                                EffectCommonView effectCommonView = new EffectCommonView(mContext, id, name, itemJson);
                                // Example: item 8 gets bgImages[8] and bgImages[0], because (8+1)
                                // % 9 wraps to 0.
                                effectCommonView.setBGImage(bgImages[j%bgImages.length], bgImages[(j+1)%bgImages.length] );
                                aList.add(effectCommonView);
                                break;
                        }
                    }
                }
            }
        }
        mAdapter = new ModeViewPagerAdapter(aList);
        verticalViewPager.setAdapter(mAdapter);
        // The parent is the root pager as set at this moment, so setRootViewPager must run before
        // onCreateView.
        verticalViewPager.setParentViewPager(rootViewPager);
        verticalViewPager.addOnPageChangeListener(pageChangeListener);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Re-reads the Light on each selection, because the manager may hold a different one
            // since the last read.
            mLight = ThreeLiandongManager.getInstance().getmLight();
            valueShowLayout.setAlpha(1.0f);
            EffectModeView selectedView = null;
            EffectModeView currentView;

            // Every page except the selected one gets onViewHide, so only one page runs at a time;
            // curIndexPager is updated only when position is within aList.
            for (int i = 0; i < aList.size(); i++) {
                currentView = (EffectModeView) aList.get(i);

                if (i == position) {
                    curIndexPager = position;
                    currentView.onViewShow();
                    selectedView = currentView;
                } else {
                    currentView.onViewHide();
                }
            }

            if (selectedView != null) {
                // Normally the page goes back to its defaults; after a jump to an effect reported
                // by the light, the flag keeps the current values and sets the command ID to the
                // position instead.
                if (!isUnResetValue) {
                    selectedView.resetValue();
                } else {
                    isUnResetValue = false;
                    if(mLight != null){
                        selectedView.setCmdID(position);
                    }
                }

                effectTitle.setText(selectedView.getTitle());
                effectSubTitle.setText(selectedView.getSubTitle());

                // Sends the no-speed variant with ack, chosen by position range; a jump driven by
                // the light skips it so the light is not sent its own effect back.
                if (!isUnSendCMD) {   //发送CMD
                   if(mLight != null){
                       sendNoSpeedEffect(position, selectedView.getCmdID(), mLight);
                   }
                } else {
                    isUnSendCMD = false;
                }
            }


        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Dims the value panel only while the page is actually offset, and
            // onPageScrollStateChanged restores full opacity on any state change.
            if (positionOffset != 0) {
                valueShowLayout.setAlpha(0.3f);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            valueShowLayout.setAlpha(1.0f);
        }
    };

    private final View.OnClickListener btnClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.yushe_btn:                //弹出预设特效选择
                    showEffectDialog();
                    break;
                case R.id.liangdu_sub_img:            //减亮度
                    if (isOpen) {
                        isBtnDown = true;
                        // Clamped at 0; at 0 the progress does not change, onProgressChanged is
                        // not called, and the flag is cleared here so it cannot carry over.
                        int brightProgress = brightnessSeek.getProgress() - 1;
                        brightProgress = brightProgress >= 0 ? brightProgress : 0;
                        brightnessSeek.setProgress(brightProgress);
                        isBtnDown = false;
                    }
                    break;
                case R.id.liangdu_add_img:            //加亮度
                    if (isOpen) {
                        isBtnDown = true;
                        int brightProgress_add = brightnessSeek.getProgress() + 1;
                        // Clamped at 100 the same way; the flag is set before setProgress because
                        // onProgressChanged runs inside that call.
                        brightProgress_add = brightProgress_add <= 100 ? brightProgress_add : 100;
                        brightnessSeek.setProgress(brightProgress_add);
                        isBtnDown = false;
                    }
                    break;
                case R.id.sudu_sub_img:                //减速度
                    // The speed buttons work even while brightness is forced off.
                    isBtnDown = true;
                    int speedProgress = speedSeek.getProgress() - 1;
                    speedProgress = speedProgress >= 0 ? speedProgress : 0;
                    speedSeek.setProgress(speedProgress);
                    isBtnDown = false;

                    break;
                case R.id.sudu_add_img:                //加速度
                    isBtnDown = true;
                    int speedProgress_add = speedSeek.getProgress() + 1;
                    speedProgress_add = speedProgress_add <= 100 ? speedProgress_add : 100;
                    speedSeek.setProgress(speedProgress_add);
                    isBtnDown = false;

                    break;
                case R.id.control_menu_btn:            //显示/隐藏控制栏
                    // Hiding animates first and sets GONE only at the animation's end, turning the
                    // arrow up.
                    if (canshuTiaojieView.getVisibility() == View.VISIBLE) {//关闭
                        animationManager.simpleAnimation(canshuTiaojieView, R.anim.view_canshu_hide, new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                canshuMenuShowBtn.setImageResource(R.drawable.vector_up_white);
                                canshuTiaojieView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                    } else {    //显示
                        // Shows the control menu and disables and hides its button until
                        // close_menu_btn's animation finishes, so the menu cannot be opened twice.
                        canshuMenuLayout.setVisibility(View.VISIBLE);
                        canshuMenuShowBtn.setEnabled(false);
                        canshuMenuShowBtn.setVisibility(View.INVISIBLE);
                        animationManager.simpleAnimation(canshuMenuLayout, R.anim.view_up_show, null);
                    }

                    break;
                case R.id.close_menu_btn:            //隐藏控制栏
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
                case R.id.canshu_btn:                //显示参数调节栏并收起控制栏
                    canshuTiaojieView.setVisibility(View.VISIBLE);
                    // Reuses the close-menu branch by calling the handler directly with that
                    // button.
                    btnClick.onClick(canshuMenuCloseBtn);

                    canshuMenuShowBtn.setImageResource(R.drawable.vector_down_white);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 显示特效选择对话框
     **/
    public void showEffectDialog() {
        // Types 010A and 010C get the reduced dialog, which matches the pages built only from
        // groups 0 to 3.
        if(type.equals("010A") || type.equals("010C")){
            DialogUtil.createEffectDialog2(mContext,
                    (parent, view, position, selectedId) -> {
                        // The dialog position is a group index; with effectIndex [0, 3, 5],
                        // choosing position 2 moves to page 5.
                        int pageIndex = effectIndex.get(position);
                        verticalViewPager.setCurrentItem(pageIndex);
                    }).show();
        }else{
            DialogUtil.createEffectDialog(mContext,
                    (parent, view, position, selectedId) -> {
                        int pageIndex = effectIndex.get(position);
                        verticalViewPager.setCurrentItem(pageIndex);
                    }).show();
        }
    }


    //////////////////////// 蓝牙接收,解析数据 /////////////////////////////////////////////

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessage eventBusMessage) {
        //事件通过event的getCode()方法来进行判断，处理不同的事件
        switch (eventBusMessage.getCode()) {
            case EventBusMessage.CHANGE_PROGRESS_SHOW:  //手机实时接收光度数值
                // The long value is stored, then cast to int for the bar; since no drag or click
                // flag is set, the change is only shown and not sent back.
                setReceiveProgress(eventBusMessage.getValue());
                brightnessSeek.setProgress((int) getReceiveProgress());
                brightnessValueTextView.setText("" + (int) getReceiveProgress());
                break;
            case EventBusMessage.EVENT_SHOWPAGE_CHANGE://效果变更的时候
                // Only the value 5 is handled; any other value of this code is ignored.
                if (eventBusMessage.getValue() == 5) {
                    Light light = ThreeLiandongManager.getInstance().getmLight();
                    mLight = light;
                    if (mLight != null) {
                        int index = mLight.getCurrentEffect();
                        // Both flags apply only to the onPageSelected fired by setCurrentItem and
                        // are cleared afterwards in case the page was already current. Keeping the
                        // values stops that page from resetting, and the skipped send keeps the
                        // command for the effect the light just reported from going back to it.
                        // They must be set before setCurrentItem so the selection callback sees
                        // them.
                        isUnResetValue = true;
                        isUnSendCMD = true;
                        // The light's current effect is a group index; with effectIndex [0, 3, 5],
                        // effect 1 selects page 3.
                        verticalViewPager.setCurrentItem(effectIndex.get(index));
                        isUnResetValue = false;
                        isUnSendCMD = false;
                    }
                }
                break;
            case EventBusMessage.SWITCH_LD_CHANGE_EFFECT:      //开关光度(强制把亮度降低为0)
                mLight = ThreeLiandongManager.getInstance().getmLight();
                if (eventBusMessage.getMessage().equals("EFFECT_ON")) {
                    // Saves the brightness before forcing it to zero so EFFECT_OFF can restore it.
                    lDSeekValue = brightnessSeek.getProgress();
                    brightnessSeek.setProgress(0);
                    // Posts the zero value for other subscribers; this fragment gets it too and
                    // sets the bar to 0 again.
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.CHANGE_PROGRESS_SHOW, 0L));
                    if (mLight != null) {
                        mLight.sendLight(false, 0);
                    }
                    brightnessSeek.setEnabled(false);
                    // With the bar disabled and isOpen false, neither dragging nor the +/- buttons
                    // can change brightness until EFFECT_OFF.
                    isOpen = false;
                } else if (eventBusMessage.getMessage().equals("EFFECT_OFF")) {
                    // Restores the saved value; if no EFFECT_ON came first, lDSeekValue is still
                    // its default 0.
                    brightnessSeek.setProgress(lDSeekValue);
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.CHANGE_PROGRESS_SHOW, lDSeekValue));
                    if (mLight != null) {
                        mLight.sendLight(false, lDSeekValue);
                    }
                    brightnessSeek.setEnabled(true);
                    isOpen = true;
                }
                break;

            case EventBusMessage.EVENT_BLE_ELECTRICITY:      //电量显示
                long power = eventBusMessage.getValue();
                Log.d("蓝牙数据", "电量: \n" + power);
                // Example: a level of 50 fails the 75 check and passes the 30 check, so the middle
                // icon is shown; any level below 30 shows the low icon.
                if (power >= 75) {
                    mBatteryImage.setImageResource(batteryImgs[0]);
                } else if (power >= 30) {
                    mBatteryImage.setImageResource(batteryImgs[1]);
                } else {
                    mBatteryImage.setImageResource(batteryImgs[2]);
                }
                break;
        }
    }


    //////////////////////// 发送特效 /////////////////////////////////////////////

    private void setSendEffectAll(int index, Light light, boolean needAck) {
        // The range checks use curIndexPager rather than index; the callers pass curIndexPager, so
        // both are the same.
        EffectModeView selectedView = (EffectModeView) aList.get(index);
        // For 010A and 010C only pages 0 to 3 send anything; pages past that are sent no command.
        if (type.equals("010A") || type.equals("010C")){
            if (curIndexPager <= 3) {//CCT
                light.sendEffectCCT(needAck, selectedView.getCmdID());
                Log.d("蓝牙数据", "滑动CCT的cmdID: " + selectedView.getCmdID());
            }
        }else{
            // Page ranges decide the command: 0 to 3 CCT, 4 to 8 RGB, 9 to 14 police; any page
            // past 14 sends nothing.
            if (curIndexPager <= 3) {//CCT
                light.sendEffectCCT(needAck, selectedView.getCmdID());
                Log.d("蓝牙数据", "滑动CCT的cmdID: " + selectedView.getCmdID());
            } else if (curIndexPager <= 8) {//RGB
                light.sendEffectRGB(needAck, selectedView.getCmdID());
                Log.d("蓝牙数据", "滑动CGB的cmdID: " + selectedView.getCmdID());
            } else if (curIndexPager <= 14) {//alarm car
                light.sendEffectPolice(needAck, selectedView.getCmdID());
                Log.d("蓝牙数据", "滑动police的cmdID: " + selectedView.getCmdID());
            }
        }
    }

    /**
     * Same page ranges as setSendEffectAll, but it uses the index argument and always sends with
     * ack and without speed.
     */
    private void sendNoSpeedEffect(int index, int cmdID, Light light){
        if (type.equals("010A") || type.equals("010C")) {
            if (index <= 3)//CCT
                light.sendEffectCCTNoSpeed(true, cmdID);
        }else{
            if (index <= 3)//CCT
                light.sendEffectCCTNoSpeed(true, cmdID);
            else if (index <= 8)//RGB
                light.sendEffectRGBNoSpeed(true, cmdID);
            else if (index <= 14)//alarm car
                light.sendEffectPoliceNoSpeed(true, cmdID);
        }

    }

    /////////////////////// 对外方法 ////////////////////////////////////////
    public String getQRCodeInfo(){
        // Builds a six-byte array with 0x05 first and zeros after, whether or not a Light is
        // present, and formats it with ByteUtils.byteToString.
        mLight = ThreeLiandongManager.getInstance().getmLight();
        if(mLight != null){
            byte[] cmdBytes = new byte[6];
            cmdBytes[0] = 0x05;
            return ByteUtils.byteToString(cmdBytes);
        }else{
            byte[] cmdBytes = {(byte)0x05, 0, 0, 0, 0, 0};
            return ByteUtils.byteToString(cmdBytes);
        }

    }


}

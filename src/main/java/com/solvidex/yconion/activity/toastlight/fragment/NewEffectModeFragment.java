package com.solvidex.yconion.activity.toastlight.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.inuker.bluetooth.library.utils.ByteUtils;
import com.solvidex.base.BaseFragment;
import com.solvidex.yconion.R;
import com.solvidex.yconion.activity.toastlight.impl.EffectModeView;
import com.solvidex.yconion.activity.toastlight.impl.ModeViewPagerAdapter;
import com.solvidex.yconion.manager.AnimationManager;
import com.solvidex.yconion.model.toastlight.EffectBean;
import com.solvidex.yconion.model.toastlight.EventBusMessage;
import com.solvidex.yconion.model.toastlight.RootDevice;
import com.solvidex.yconion.myModel.Light;
import com.solvidex.yconion.myModel.inr.ThreeLiandongManager;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.utils.FileUtils;
import com.solvidex.yconion.utils.SPUtils;
import com.solvidex.yconion.view.MyViewPager;
import com.solvidex.yconion.view.VerticalViewPager;
import com.solvidex.yconion.view.toastlightview.effect.AlarmCarView;
import com.solvidex.yconion.view.toastlightview.effect.AmbulanceView;
import com.solvidex.yconion.view.toastlightview.effect.BrokenLightView;
import com.solvidex.yconion.view.toastlightview.effect.BrokenTvView;
import com.solvidex.yconion.view.toastlightview.effect.CandleFlameView;
import com.solvidex.yconion.view.toastlightview.effect.EffectCommonView;
import com.solvidex.yconion.view.toastlightview.effect.EffectFireView;
import com.solvidex.yconion.view.toastlightview.effect.EffectLightView;
import com.solvidex.yconion.view.toastlightview.effect.FireTruckView;
import com.solvidex.yconion.view.toastlightview.effect.WhiteBoardView;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewEffectModeFragment extends BaseFragment {
    private AnimationManager animationManager;
    private VerticalViewPager verticalViewPager;
    private TextView effectTitle, effectSubTitle;
    private LinearLayout canshuMenuLayout, valueShowLayout, canshuTiaojieView;
    private ImageView canshuMenuShowBtn, canshuMenuCloseBtn;
    private MyViewPager rootViewPager;
    private Switch leftSwitch;
    private TextView canshuBtn;
    private TextView yusheBtn;              //预设按钮

    private ImageView liangduSubImageView;
    private ImageView liangduAddImageView;
    private TextView liangduValueTextView;
    private SeekBar liangduSeek;

    private EditText fpsInputView; //fps控件
    private EditText intervalInputView; //inteval控件

    private boolean isTouchDown;
    private boolean isBtnDown;
    private boolean isUnresetValue;
    private boolean isUnSendCMD;
    private boolean isPageScrolling;

    private static int lDValue; //亮度数值临时变量

    private ArrayList<View> aList;
    private ModeViewPagerAdapter mAdapter;

    private View mview;
    private Context mContext;
    private Light mLight;

    private static long receiveProgress = 0;

    public static long getReceiveProgress() {
        return receiveProgress;
    }

    public static void setReceiveProgress(long receiveProgress) {
        NewEffectModeFragment.receiveProgress = receiveProgress;
    }

    private ArrayList<Integer> effectIndex;


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void setRootViewPager(MyViewPager rootViewPager) {
        this.rootViewPager = rootViewPager;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onViewShow() {
        isUnSendCMD = false;
        pageChangeListener.onPageSelected(verticalViewPager.getCurrentItem());
        if (verticalViewPager.getCurrentItem() == 0) {    //在第一页时重新发送CCT特效
            mLight = ThreeLiandongManager.getInstance().getmLight();
            if (mLight != null) {
                mLight.sendEffectCCT(false, 1);
                Log.e("abc", "滑动到特效界面-->发送CCT特效 -> 1 -> 成功");
            }
        }
    }

    public void startAnimation() {
        EffectModeView mView = (EffectModeView) aList.get(verticalViewPager.getCurrentItem());
        mView.onViewShow();
    }

    public void stopAnimation() {
        EffectModeView mView = (EffectModeView) aList.get(verticalViewPager.getCurrentItem());
        mView.onViewHide();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mview = inflater.inflate(R.layout.fragment_toast_neweffect, null);
        mContext = getContext();
        animationManager = new AnimationManager(mContext);
        initView(mview);
        return mview;
    }

    private void switchListener() {
        leftSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.SWITCH_LD_CHANGE_EFFECT, "effectOn"));
                } else {
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.SWITCH_LD_CHANGE_EFFECT, "effectOff"));
                }
            }
        });
    }

    private void initView(View mview) {
        verticalViewPager = mview.findViewById(R.id.vertical_viewpager);

        effectTitle = mview.findViewById(R.id.effect_title);
        effectSubTitle = mview.findViewById(R.id.effect_subtitle);

        initPager();

        canshuMenuLayout = mview.findViewById(R.id.control_menu_layout);
        valueShowLayout = mview.findViewById(R.id.valueshow_layout);
        canshuMenuShowBtn = mview.findViewById(R.id.control_menu_btn);
        canshuMenuShowBtn.setOnClickListener(btnClick);
        canshuMenuCloseBtn = mview.findViewById(R.id.close_menu_btn);
        canshuMenuCloseBtn.setOnClickListener(btnClick);
        canshuTiaojieView = mview.findViewById(R.id.canshutiaojie_layout);
        canshuBtn = mview.findViewById(R.id.canshu_btn);
        canshuBtn.setOnClickListener(btnClick);
        yusheBtn = mview.findViewById(R.id.yushe_btn);
        yusheBtn.setOnClickListener(btnClick);
        leftSwitch = mview.findViewById(R.id.left_switch);
        switchListener();

        liangduSubImageView = mview.findViewById(R.id.liangdu_sub_img);
        liangduSubImageView.setOnClickListener(btnClick);
        liangduAddImageView = mview.findViewById(R.id.liangdu_add_img);
        liangduValueTextView = mview.findViewById(R.id.liangdu_valtext);
        liangduAddImageView.setOnClickListener(btnClick);
        liangduSeek = mview.findViewById(R.id.liangdu_seek);
        liangduSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                liangduValueTextView.setText("" + progress);

                EffectModeView mView = (EffectModeView) aList.get(verticalViewPager.getCurrentItem());
                if (mView != null) {
                    mView.setLight(progress);
                    if (isTouchDown || isBtnDown) {
                        isBtnDown = false;
                        RootDevice rootDevice = RootDevice.getCurrentConnectDevice();
                        if(rootDevice != null && rootDevice.isDeviceConnected())
                        {
                            rootDevice.setCurrentEffect(-1, -1, -1, progress);
                            rootDevice.sendEffect(false);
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
                RootDevice rootDevice = RootDevice.getCurrentConnectDevice();
                if(rootDevice != null && rootDevice.isDeviceConnected())
                {
                    rootDevice.setCurrentEffect(-1, -1, -1, seekBar.getProgress());
                    rootDevice.sendEffect(true);
                }
            }
        });

        fpsInputView = mview.findViewById(R.id.fps_input);
        intervalInputView = mview.findViewById(R.id.interval_input);

        fpsInputView.setOnEditorActionListener(onEditorActionListener);
        intervalInputView.setOnEditorActionListener(onEditorActionListener);

    }


    private void initPager() {
        String lang = SPUtils.getString(getContext(), "language", Locale.getDefault().getLanguage());
        if (Locale.getDefault().getLanguage().equals("zh") && lang.equals("sys")) { // 手机系统语言简体中文或界面设置语言为跟随系统时
            lang = Locale.getDefault().getLanguage();
            if(Locale.getDefault().getCountry().equals("HK")){
                lang = "zh-rHK";
            }else if(Locale.getDefault().getCountry().equals("TW")){
                lang = "zh-rHK";
            }else if(Locale.getDefault().getCountry().equals("MO")){
                lang = "zh-rHK";
            }
        }
        String countryCode = lang;
        if(lang.equals("sys")){
            countryCode = Locale.getDefault().getLanguage();
        }
        JSONArray paramEffects = FileUtils.INSTANCE.readArrayFromAsset("effectJson_" + countryCode + ".json");
        if(paramEffects == null) {
            paramEffects = FileUtils.INSTANCE.readArrayFromAsset("effectJson_" + "en" + ".json");
        }
        aList = new ArrayList<>();
        effectIndex = new ArrayList<>();
        if(paramEffects != null){
            for (int i = 0; i < paramEffects.length(); i ++){
                JSONObject catObj = paramEffects.optJSONObject(i);
                if(catObj != null){
                    int catId = catObj.optInt("id");
                    String catName = catObj.optString("name");

                    effectIndex.add(aList.size());
                    // 开始解析items
                    JSONArray items = catObj.optJSONArray("items");
                    for (int j = 0; j < items.length(); j++){
                        // 创建对应的view
                        JSONObject itemObj = items.optJSONObject(j);
                        switch (i) {
                            case 0: {     //情景
                                EffectLightView efView = new EffectLightView(mContext, catId, catName, itemObj);
                                aList.add(efView);
                                break;
                            }
                            case 1: {     //警车
                                AlarmCarView acView = new AlarmCarView(mContext, catId, catName, itemObj);
                                aList.add(acView);
                                break;
                            }
                            case 2: {     //救护车
                                AmbulanceView ambView = new AmbulanceView(mContext, catId, catName, itemObj);
                                aList.add(ambView);
                                break;
                            }
                            case 3: {     //消防车
                                FireTruckView ftView = new FireTruckView(mContext, catId, catName, itemObj);
                                aList.add(ftView);
                                break;
                            }
                            case 4: {     //烛火
                                CandleFlameView cfView = new CandleFlameView(mContext, catId, catName, itemObj);
                                aList.add(cfView);
                                break;
                            }
                            case 5: {   //闪烁白板
                                WhiteBoardView wbView = new WhiteBoardView(mContext, catId, catName, itemObj);
                                aList.add(wbView);
                                break;
                            }
                            case 6: {   //故障灯
                                BrokenLightView blView = new BrokenLightView(mContext, catId, catName, itemObj);
                                aList.add(blView);
                                break;
                            }
                            case 7: {   //故障电视
                                BrokenTvView btView = new BrokenTvView(mContext, catId, catName, itemObj);
                                aList.add(btView);
                                break;
                            }
                            case 8: {   //篝火
                                EffectFireView effectFireView = new EffectFireView(mContext, catId, catName, itemObj);
                                aList.add(effectFireView);
                                break;
                            }
                            default: {
                                EffectCommonView commonView = new EffectCommonView(mContext, catId, catName, itemObj);
                                commonView.setBGImage(bgImages[j % bgImages.length], bgImages[(j + 1) % bgImages.length]);
                                aList.add(commonView);
                                break;
                            }
                        }
                    }
                }
            }
        }

        mAdapter = new ModeViewPagerAdapter(aList);
        verticalViewPager.setAdapter(mAdapter);
        verticalViewPager.setParentViewPager(rootViewPager);
        verticalViewPager.addOnPageChangeListener(pageChangeListener);
    }

    private int[] bgImages = new int[]{
            R.mipmap.bg_effect1,
            R.mipmap.bg_effect2,
            R.mipmap.bg_effect3,
            R.mipmap.bg_effect4,
            R.mipmap.bg_effect5,
            R.mipmap.bg_effect6,
            R.mipmap.bg_effect7,
            R.mipmap.bg_effect8,
            R.mipmap.bg_effect9
    };

    public void showEffectDialog() {
        DialogUtil.createToastEffectDialog(mContext, (parent, view1, position, id) -> {
            int appearIndex = effectIndex.get(position);
            verticalViewPager.setCurrentItem(appearIndex);
        }).show();
    }

    private boolean isOpen = true;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessage msg) {
        RootDevice rootDevice;
        EffectModeView mView;
        switch (msg.getCode()) {
            case EventBusMessage.EVENT_SHOWPAGE_CHANGE:
                if(msg.getValue() == 5) {
                    rootDevice = RootDevice.getCurrentConnectDevice();
                    if(rootDevice != null) {
                        int effectOrder = rootDevice.getCurrentEffect();
                        EffectBean bean = rootDevice.getCurrentEffectInfo();
                        isUnresetValue = true;
                        isUnSendCMD = true;
                        int target = effectIndex.get(effectOrder);
                        if (verticalViewPager.getCurrentItem() == target) {
                            pageChangeListener.onPageSelected(target);
                        } else {
                            verticalViewPager.setCurrentItem(target);
                        }
                        liangduValueTextView.setText("" + bean.getLight());
                        fpsInputView.setText("" + bean.getFps() / 10.0f);
                        intervalInputView.setText("" + bean.getInterval() / 2.0f);
                        liangduSeek.setProgress(bean.getLight());
                    }
                }
                break;
            case EventBusMessage.SWITCH_LD_CHANGE_EFFECT:
                rootDevice = RootDevice.getCurrentConnectDevice();
                mView = (EffectModeView) aList.get(verticalViewPager.getCurrentItem());
                if (msg.getMessage().equals("effectOn")) {
                    lDValue = liangduSeek.getProgress();
                    liangduSeek.setProgress(0);
                    if(rootDevice != null && mView != null)
                    {
                        mView.setLight(0);
                        rootDevice.setCurrentEffect(-1, -1, -1, 0);
                        rootDevice.sendEffect(false);
                    }
                    liangduSeek.setEnabled(false);
                    isOpen = false;
                } else if (msg.getMessage().equals("effectOff")) {
                    liangduSeek.setProgress(lDValue);
                    if(rootDevice != null && mView != null)
                    {
                        mView.setLight(lDValue);
                        rootDevice.setCurrentEffect(-1, -1, -1, lDValue);
                        rootDevice.sendEffect(false);
                    }
                    liangduSeek.setEnabled(true);
                    isOpen = true;
                }
                break;
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (positionOffset != 0) {
                isPageScrolling = true;
                valueShowLayout.setAlpha(0.3f);
            }
        }

        @Override
        public void onPageSelected(int position) {
            isPageScrolling = false;
            valueShowLayout.setAlpha(1.0f);
            EffectModeView mView = null;
            //开启动画, 关闭其他动画
            for (int i = 0; i < aList.size(); i++) {
                EffectModeView effectView = ((EffectModeView) aList.get(i));
                if (i == position) {
                    effectView.onViewShow();
                    mView = effectView;
                } else {
                    effectView.onViewHide();
                }
            }
            //重置参数
            if (mView != null) {
                RootDevice rootDevice = RootDevice.getCurrentConnectDevice();

                if(!isUnresetValue) {
                    mView.resetValue();
                }else {
                    isUnresetValue = false;
                    if(rootDevice != null) {
                        EffectBean bean = rootDevice.getCurrentEffectInfo();
                        mView.setLight(bean.getLight());
                        mView.setInv(bean.getInterval());
                        mView.setFps(bean.getFps());
                    }
                }

                effectTitle.setText(mView.getTitle());
                effectSubTitle.setText(mView.getSubTitle());

                liangduValueTextView.setText("" + mView.getLight());
                fpsInputView.setText("" + mView.getFps() / 10.0f);
                intervalInputView.setText("" + mView.getInv() / 2.0f);
                liangduSeek.setProgress(mView.getLight());

                if (isUnSendCMD) {
                    isUnSendCMD = false;
                } else {
                    if(rootDevice != null && rootDevice.isDeviceConnected())
                    {
                        rootDevice.setCurrentEffect(mView.getEffectIndex() - 1, mView.getFps(), mView.getInv(), mView.getLight());
                        rootDevice.sendEffect(true);
                    }
                }
            }


        }

        @Override
        public void onPageScrollStateChanged(int state) {
            isPageScrolling = false;
            valueShowLayout.setAlpha(1.0f);
        }
    };


    private EditText.OnEditorActionListener onEditorActionListener = (v, actionId, event) -> {

        EffectModeView currentEffectView = (EffectModeView) aList.get(verticalViewPager.getCurrentItem());
        if (currentEffectView == null)
            return false;
        String fpsValue = fpsInputView.getText().toString();
        try {
            currentEffectView.setFps((int) (Float.parseFloat(fpsValue) * 10f));
        } catch (Exception e) {
        }
        String intervalValue = intervalInputView.getText().toString();
        try {
            currentEffectView.setInv(((int) (Float.parseFloat(intervalValue) * 20f)) / 10);
        } catch (Exception e) {
        }

        RootDevice rootDevice = RootDevice.getCurrentConnectDevice();
        if(rootDevice != null && rootDevice.isDeviceConnected())
        {
            rootDevice.setCurrentEffect(-1, currentEffectView.getFps(), currentEffectView.getInv(), -1);
            rootDevice.sendEffect(true);
        }

        return false;
    };


    private View.OnClickListener btnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.yushe_btn:   //显示特效选择界面
                    showEffectDialog();
                    break;
                case R.id.control_menu_btn: {
                    if (canshuTiaojieView.getVisibility() == View.VISIBLE) {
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
                    } else {
                        canshuMenuLayout.setVisibility(View.VISIBLE);
                        canshuMenuShowBtn.setEnabled(false);
                        canshuMenuShowBtn.setVisibility(View.INVISIBLE);
                        animationManager.simpleAnimation(canshuMenuLayout, R.anim.view_up_show, null);
                    }
                    break;
                }
                case R.id.close_menu_btn:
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
                case R.id.canshu_btn://点击“参数”按钮
                    canshuTiaojieView.setVisibility(View.VISIBLE);
                    btnClick.onClick(canshuMenuCloseBtn);
                    canshuMenuShowBtn.setImageResource(R.drawable.vector_down_white);
                    break;
                case R.id.liangdu_sub_img:  //亮度-1
                    if(isOpen) {
                        isBtnDown = true;
                        int lightN;
                        lightN = liangduSeek.getProgress() - 1;
                        if (lightN < 0) {
                            lightN = 0;
                        }
                        liangduSeek.setProgress(lightN);
                    }
                    break;
                case R.id.liangdu_add_img:  //亮度+1
                    if(isOpen) {
                        isBtnDown = true;
                        int lightA;
                        lightA = liangduSeek.getProgress() + 1;
                        if (lightA > 100) {
                            lightA = 100;
                        }
                        liangduSeek.setProgress(lightA);
                    }
                    break;
            }
            // A press at a bar's end changes nothing, so the flag is cleared here too.
            isBtnDown = false;
        }
    };

    public String getQRCodeInfo(){
        String infoString = null;
        RootDevice rootDevice = RootDevice.getCurrentConnectDevice();
        if(rootDevice != null) {
            EffectBean bean = rootDevice.getCurrentEffectInfo();

            // 生成二维码
            byte[] infoByte = new byte[]{(byte) '\u0005', (byte) bean.getEffectID(), (byte) (bean.getFps() >> 8 & '\uffff'), (byte) (bean.getFps() & '\uffff'), (byte) bean.getInterval(), (byte) bean.getLight()};
            infoString = ByteUtils.byteToString(infoByte);

        }else{
            infoString = ByteUtils.byteToString(new byte[]{(byte) '\u0005', 0, 0, 0, 0, 0});
        }
        return infoString;
    }
}

/*
 * Shows a vertical pager of colour pages for the connected light: page 0 is a free colour pool and
 * every later page is a preset read from LitePal. Selecting a page, dragging a colour or moving a
 * parameter slider updates the current page, writes hue, saturation and brightness into the Light
 * held by ThreeLiandongManager, sends them, and mirrors them into the two parameter views through
 * refreshHSI. EventBus, registered in onCreateView and unregistered in onDestroy, delivers fetched
 * HSI values, battery level, connection changes and preset deletions. setRootViewPager must be
 * called before onCreateView so initPager and the lock buttons can reach the outer pager.
 * getQRCodeInfo packs the current colour into a short byte string for sharing.
 */
package com.solvidex.yconion.activity.light.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.solvidex.base.BaseFragment;
import com.solvidex.manager.ToastManager;
import com.solvidex.yconion.BLEManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.activity.light.CameraActivity;
import com.solvidex.yconion.activity.light.impl.ColorChangeListener;
import com.solvidex.yconion.activity.light.impl.ColorModeView;
import com.solvidex.yconion.activity.light.impl.ModeViewPagerAdapter;
import com.solvidex.yconion.manager.AnimationManager;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.myModel.BleOperationUtil;
import com.solvidex.yconion.myModel.ColorYusheBean;
import com.solvidex.yconion.myModel.Light;
import com.solvidex.yconion.myModel.inr.ThreeLiandongManager;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.view.CanshuTiaojieView;
import com.solvidex.yconion.view.CanshuXianshiView;
import com.solvidex.yconion.view.MyViewPager;
import com.solvidex.yconion.view.NewColorPoolView;
import com.solvidex.yconion.view.VerticalViewPager;

import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

/**
 * Receives colour callbacks from every page view (ColorChangeListener) and slider callbacks from
 * the parameter-adjust view (OnCanshuChangeListener).
 */
public class NewColorModeFragment extends BaseFragment implements ColorChangeListener, CanshuTiaojieView.OnCanshuChangeListener {

    private Context mContext;
    /**
     * Re-read from ThreeLiandongManager at almost every entry point and null whenever no light is
     * connected, so each use is guarded.
     */
    private Light mLight;
    private VerticalViewPager viewPager;
    /**
     * Presets as loaded from LitePal; preset i is shown as page i + 1 because page 0 is the colour
     * pool.
     */
    private ArrayList<ColorYusheBean> defaultBeanArrayList;
    /**
     * Page views in pager order: index 0 is always the NewColorPoolView built in initPager, later
     * entries follow defaultBeanArrayList, plus presets appended by showYusheDialog.
     */
    private ArrayList<ColorModeView> aList;
    private ModeViewPagerAdapter mAdapter;
    private AnimationManager animationManager;
    private View mView;
    private MyViewPager rootViewPager;
    private ImageView controlMenuBtn, hideControlMenuBtn;
    private LinearLayout controlLayout;

    private TextView parameterBtn, shareBtn, scanBtn, defaultBtn;
    private CanshuXianshiView canshuXianshiView;
    private CanshuTiaojieView canshuTiaojieView;
    private Switch leftSwitch;// 开关
    private ImageView lockBtn, unlockBtn;
    private ImageView mBatteryImage;
    /**
     * Ordered full, mid, min; onEventMessage picks an index from the battery thresholds.
     */
    private final int[] batteryImgs = {R.mipmap.icon_battery_full, R.mipmap.icon_battery_mid, R.mipmap.icon_battery_min};

    @Override
    public void onDestroy() {
        // Unregistering first stops main-thread events from reaching views that are being torn
        // down; a BLE scan is then started whose callbacks do nothing here.
        EventBus.getDefault().unregister(this);
        canshuTiaojieView.clear_mes();
        super.onDestroy();
        BLEManager.getInstance(getContext()).scanBLE(new SearchResponse() {
            @Override
            public void onSearchStarted() {

            }

            @Override
            public void onDeviceFounded(SearchResult device) {
            }

            @Override
            public void onSearchStopped() {
            }

            @Override
            public void onSearchCanceled() {
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        /**隐藏菜单按钮*/
        if (controlLayout.getVisibility() == View.VISIBLE) {
            // Runs the close-menu branch of the shared click handler so the right menu animates
            // shut; onResume makes the menu button visible again.
            btnClick.onClick(hideControlMenuBtn);
        }
        controlMenuBtn.setVisibility(View.GONE);

    }

    public void setRootViewPager(MyViewPager rootViewPager) {
        this.rootViewPager = rootViewPager;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView can run again on the same instance while the registration lasts until
        // onDestroy, and EventBus rejects a second register of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Inflated without a parent, so the layout's root layout parameters are not applied
        // against the container.
        mView = inflater.inflate(R.layout.three_fragment_newcolor, null);
        mLight = ThreeLiandongManager.getInstance().getmLight();
        mContext = getContext();
        animationManager = new AnimationManager(mContext);
        initView(mView);
        if (mLight != null) {
            // The answer comes back as EVENT_BLE_ELECTRICITY and sets the battery icon.
            mLight.sendGetElectricity();
        }

        return mView;
    }

    private void initView(View view) {
        viewPager = view.findViewById(R.id.vertical_viewpager);
        // Needs mContext, already set in onCreateView, and the rootViewPager passed in earlier.
        initPager();
        controlMenuBtn = view.findViewById(R.id.control_menu_btn);
        controlLayout = view.findViewById(R.id.control_menu_layout);
        controlMenuBtn.setOnClickListener(btnClick);
        hideControlMenuBtn = view.findViewById(R.id.close_menu_btn);
        hideControlMenuBtn.setOnClickListener(btnClick);
        parameterBtn = view.findViewById(R.id.canshu_btn);
        parameterBtn.setOnClickListener(btnClick);
        shareBtn = view.findViewById(R.id.share_btn);
        shareBtn.setOnClickListener(btnClick);
        scanBtn = view.findViewById(R.id.scan_btn);
        scanBtn.setOnClickListener(btnClick);
        defaultBtn = view.findViewById(R.id.yushe_btn);
        defaultBtn.setOnClickListener(btnClick);
        canshuXianshiView = view.findViewById(R.id.valueshow_layout);

        shePin = view.findViewById(R.id.she_pin);
        // Ignores taps closer than 800 ms together: with lastTime 1000, a tap at 1500 (gap 500) is
        // dropped and one at 1900 (gap 900) is handled; lastTime starts at 0 so the first tap
        // always passes.
        shePin.setOnClickListener(v -> {
            long nowTimeStr = new Date().getTime();//当前时间毫秒数
            if (nowTimeStr - lastTime < 800) {
                return;
            }
            lastTime = nowTimeStr;
            mLight = ThreeLiandongManager.getInstance().getmLight();
            if (mLight == null) {
                return;
            }
            String sn = mLight.getSNNumber();
            if (sn == null || sn.equals("")) {
                return;
            }
            BleOperationUtil bleOperationUtil = new BleOperationUtil();
            bleOperationUtil.setSN(sn);
            // Newer BLE lights open the channel dialog by event straight away; otherwise the
            // channel is requested from the light.
            if (mLight.isNewBle()) {
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_LIGHT_CREATE_DIALOG_CHANNEL_AISLE, 0L));
            } else {
                mLight.sendGetChannel();
            }
        });
        canshuTiaojieView = view.findViewById(R.id.canshu_layout);
        canshuTiaojieView.setListener(this);
        canshuTiaojieView.setCanshuXianshiView(canshuXianshiView);

        leftSwitch = view.findViewById(R.id.left_switch);
        switchListener();
        //实例化静止(解锁)按钮
        lockBtn = view.findViewById(R.id.lock_btn);
        unlockBtn = view.findViewById(R.id.unlock_btn);

        //点击解锁按钮
        if (unlockBtn.getVisibility() == View.VISIBLE) {
            unlockBtn.setOnClickListener(v -> {
                // Unlock passes true to the pool's enableScrollChange and to disableViewScroll on
                // both pagers, lock passes false to each; the cast is valid because page 0 is
                // always the pool view.
                if (viewPager.getCurrentItem() == 0) {
                    ((NewColorPoolView) aList.get(0)).enableScrollChange(true);
                }
                viewPager.disableViewScroll(true);
                rootViewPager.disableViewScroll(true);
                unlockBtn.setVisibility(View.GONE);
                lockBtn.setVisibility(View.VISIBLE);
            });
        }
        //点击上锁按钮
        lockBtn.setOnClickListener(v -> {
            if (viewPager.getCurrentItem() == 0) {
                ((NewColorPoolView) aList.get(0)).enableScrollChange(false);
            }
            viewPager.disableViewScroll(false);
            rootViewPager.disableViewScroll(false);
            lockBtn.setVisibility(View.GONE);
            unlockBtn.setVisibility(View.VISIBLE);
        });

        //默认参数界面
        canshuTiaojieView.setVisibility(View.VISIBLE);
        view.findViewById(R.id.right_icon).setOnClickListener(v -> {
            canshuTiaojieView.setVisibility(View.GONE);
            startActivity(new Intent(mContext, CameraActivity.class));
        });
        mBatteryImage = view.findViewById(R.id.BatteryImage);
        controlMenuBtn.setImageResource(R.drawable.vector_down_black);
    }

    /**
     * Shows the dialog only when a light, a non-empty serial number, a channel and an aisle are
     * all present; only the missing-light case tells the user.
     */
    public void createDialog() {
        mLight = ThreeLiandongManager.getInstance().getmLight();
        if (mLight == null) {
            ToastManager.show(mContext, "The Light is not connected");
            return;
        }else {
            String mSn = mLight.getSNNumber();//首先保证序列号存在
            if (mSn == null || mSn.equals("")) {
                return;
            }
            if (mLight.getChannel() == null || mLight.getAisle() == null) {
                return;
            }
            //创建shepin对话框
            DialogUtil.createShepin(mContext, mLight, mSn, mLight.getChannel(), mLight.getAisle(), false).show();
        }
    }

    /**
     * The fragment takes no action on the toggle itself; it only broadcasts HSI_ON or HSI_OFF for
     * other subscribers.
     */
    private void switchListener() {
        leftSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.SWITCH_LD_CHANGE_HSI, "HSI_ON"));
            } else {
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.SWITCH_LD_CHANGE_HSI, "HSI_OFF"));
            }
        });
    }

    /**
     * Rebuilds the page list and adapter from the database each time, which is how
     * EVENT_SHOW_YSDelete picks up a deleted preset.
     */
    private void initPager() {
        defaultBeanArrayList = (ArrayList<ColorYusheBean>) LitePal.findAll(ColorYusheBean.class);
        aList = new ArrayList<>();
        ColorModeView view = new NewColorPoolView(mContext);
        view.setListener(this);
        aList.add(view);

        if (defaultBeanArrayList != null) {
            for (ColorYusheBean bean : defaultBeanArrayList) {
                view = new ColorModeView(mContext, bean.getSingleColor());
                // Non-system presets restore their saved brightness; system presets keep what the
                // view derives from singleColor.
                if (!bean.isSys())
                    view.setCurV(bean.getV());
                view.setListener(this);
                aList.add(view);
            }
        }
        mAdapter = new ModeViewPagerAdapter(aList);
        viewPager.setAdapter(mAdapter);
        viewPager.setParentViewPager(rootViewPager);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * With n pages (pool plus n - 1 presets), a dialog position below n - 1 jumps to preset page
     * pos + 1; e.g. 3 presets give n = 4, so positions 0 to 2 open pages 1 to 3 and any higher
     * position saves the current page as a new preset.
     */
    public void showYusheDialog() {
        DialogUtil.createYusheDialog(getContext(), pos -> {
            if (pos < aList.size() - 1) {
                //选中已有预设，跳转到对应页面
                viewPager.setCurrentItem(pos + 1, true);
            } else {
                ColorModeView view = aList.get(viewPager.getCurrentItem());
                int[] hsi = view.getHSI();
                int singleColor = view.getCurColor();
                // The new preset copies the current page's HSI and colour, is saved, appended to
                // both lists and shown after notifyDataSetChanged; the callback returns true only
                // for this save path.
                ColorYusheBean bean = new ColorYusheBean(false, 1, hsi[0], hsi[1], hsi[2]);
                bean.setSingleColor(singleColor);
                bean.save();
                defaultBeanArrayList.add(bean);
                view = new ColorModeView(mContext, bean.getSingleColor());
                view.setCurV(bean.getV());
                view.setListener(this);
                aList.add(view);
                mAdapter.notifyDataSetChanged();
                return true;
            }
            return false;
        }).show();
    }

    /**
     * ThreadMode.MAIN delivers on the UI thread, so the handlers can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessage messageEvent) {
        int type = messageEvent.getCode();
        switch (type) {
            case EventBusMessage.EVENT_SHOWPAGE_CHANGE:
                // Pushes the light's HSV into both displays and, when page 0 is the pool view,
                // into that page too.
                if (messageEvent.getValue() == 3) {//获取到HSI
                    mLight = ThreeLiandongManager.getInstance().getmLight();
                    if (mLight != null) {
                        int[] hsv = mLight.getHSV();
                        refreshHSI(hsv[0], hsv[1], hsv[2]);
                        ColorModeView view = aList.get(0);
                        if (view instanceof NewColorPoolView) {
                            view.setCurH(hsv[0]);
                            view.setCurS(hsv[1]);
                            view.setCurV(hsv[2]);
                        }

                    }

                }
                break;

            case EventBusMessage.EVENT_SHOW_YSDelete:
                // Reloads the pages after a preset deletion and moves to the position carried by
                // the event.
                int pos = (int) messageEvent.getValue();
                initPager();
                viewPager.setCurrentItem(pos);
                break;
            case EventBusMessage.EVENT_CONNECTSTATUS_CHANGE:
                mLight = ThreeLiandongManager.getInstance().getmLight();
                break;
            case EventBusMessage.EVENT_BLE_ELECTRICITY:
                long batteryLevel = messageEvent.getValue();
                Log.d("", "" + batteryLevel);
                // At or above 75 shows full, 30 to 74 mid, below 30 min; e.g. a level of 50 picks
                // batteryImgs[1].
                if (batteryLevel >= 75) {
                    mBatteryImage.setImageResource(batteryImgs[0]);
                } else if (batteryLevel >= 30) {
                    mBatteryImage.setImageResource(batteryImgs[1]);
                } else {
                    mBatteryImage.setImageResource(batteryImgs[2]);
                }
        }
    }


    //页面切换监听
    private boolean isPageScrolling;
    /**
     * While a swipe is under way (non-zero offset) the value display dims to 0.3 and
     * isPageScrolling makes onColorChange ignore colour callbacks; selection or any scroll-state
     * change restores full opacity.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int pos, float v, int v1) {
            if (v != 0) {
                isPageScrolling = true;
                canshuXianshiView.setAlpha(0.3f);
            }
        }

        @Override
        public void onPageSelected(int pos) {
            isPageScrolling = false;
            canshuXianshiView.setAlpha(1f);
            ColorModeView modeView = aList.get(pos);
            mLight = ThreeLiandongManager.getInstance().getmLight();
            //设置编辑界面颜色
            if (pos > 0) {
                // Preset pages return to their stored colour; the pool page instead takes the
                // light's current HSI so swiping back does not change the light.
                modeView.resetColor();
                changeShowColor();
            } else {//自定义页面：使用灯当前的HSI值
                if (mLight != null) {//灯存在时
                    modeView.setCurH(mLight.getColorHue());
                    modeView.setCurS(mLight.getColorSaturation());
                    modeView.setCurV(mLight.getColorLight());
                }
                changeShowColor();
            }
            //获取当前页面HSI值
            int[] hsv = modeView.getHSI();
            //同步到灯并刷新显示
            if (mLight != null) {
                mLight.setColorHue(hsv[0]);
                mLight.setColorSaturation(hsv[1]);
                mLight.setColorLight(hsv[2]);
            }
            refreshHSI(hsv[0], hsv[1], hsv[2]);
            if (mLight != null) {//灯存在时
                try {
                    //发送HSI数据给LED灯
                    int[] hsi = aList.get(viewPager.getCurrentItem()).getHSI();
                    Log.e("NewColorModeFragment", "hsv[0] = " + hsi[0]);
                    Log.e("NewColorModeFragment", "hsv[1] = " + hsi[1]);
                    Log.e("NewColorModeFragment", "hsv[2] = " + hsi[2]);
                    mLight.setColorHue(hsi[0]);
                    mLight.setColorSaturation(hsi[1]);
                    mLight.setColorLight(hsi[2]);
                    // The HSI model and brightness are sent as two writes; any exception is only
                    // logged, leaving the local values already updated.
                    mLight.sendHSIModel(false);
                    mLight.sendLight(false, hsi[2]);
                    Log.d("", "预设的: ->(HSI)发送数据成功");
                } catch (Exception e) {
                    Log.d("", "onPageSelected: HSI(预设)发送出错了");
                }
            }

        }

        @Override
        public void onPageScrollStateChanged(int pos) {
            isPageScrolling = false;
            canshuXianshiView.setAlpha(1f);
        }
    };

    private long lastTime = 0;

    public void onViewShow() {
        // Replays selection of the current page so its colour is sent again when the fragment
        // becomes visible.
        pageChangeListener.onPageSelected(viewPager.getCurrentItem());

    }

    @Override
    public void onColorChange(int h, int s, int v) {

        // Skipped mid-swipe so pages passing under the finger do not send colours to the light.
        if (!isPageScrolling) {
            changeShowColor();

            mLight = ThreeLiandongManager.getInstance().getmLight();
            if (mLight != null) {
                mLight.setColorHue(h);
                mLight.setColorSaturation(s);
                try {
                    mLight.sendHSIModel(false);
                    Log.d("", "滑动取色发送成功");
                    // Only brightness values 0 to 100 are stored on the light, but v is passed to
                    // sendLight either way.
                    if (v >= 0 && v <= 100) {
                        mLight.setColorLight(v);
                    }
                    // Pauses the calling thread 50 ms between the HSI-model send and the
                    // brightness send.
                    Thread.sleep(50);
                    mLight.sendLight(true, v);  //发送亮度数据给LED灯
                } catch (Exception e) {
                    Log.d("", "滑动取色发送出错了");
                }
            }
            // The displays are updated even when no light is connected.
            refreshHSI(h, s, v);
        }
    }

    //更改按钮和文字颜色
    private void changeShowColor() {
        mLight = ThreeLiandongManager.getInstance().getmLight();
        if (mLight != null) {
            int v = mLight.getColorLight();
            mLight.getColorSaturation();
            if (viewPager.getCurrentItem() > 0 && v < 30) {
                hideControlMenuBtn.setImageResource(R.drawable.vector_down_white);
                controlMenuBtn.setImageResource(R.drawable.vector_up_white);
                parameterBtn.setTextColor(0xFFFFFFFF);
                shareBtn.setTextColor(0xFFFFFFFF);
                scanBtn.setTextColor(0xFFFFFFFF);
                defaultBtn.setTextColor(0xFFFFFFFF);
                canshuXianshiView.setTextColor(0xFFFFFFFF);
                canshuTiaojieView.setTextColor(0xFFFFFFFF);

            } else {
                hideControlMenuBtn.setImageResource(R.drawable.vector_down_black);
                controlMenuBtn.setImageResource(R.drawable.vector_up);
                parameterBtn.setTextColor(0xFF000000);
                shareBtn.setTextColor(0xFF000000);
                scanBtn.setTextColor(0xFF000000);
                defaultBtn.setTextColor(0xFF000000);
                canshuXianshiView.setTextColor(0xFF000000);
                canshuTiaojieView.setTextColor(0xFF000000);
            }
        }
    }

    /**
     * Both parameter views always receive the same triple.
     */
    private void refreshHSI(int h, int s, int v) {
        canshuXianshiView.setHValue(h);
        canshuTiaojieView.setHValue(h);
        canshuXianshiView.setSValue(s);
        canshuTiaojieView.setSValue(s);
        canshuXianshiView.setVValue(v);
        canshuTiaojieView.setVValue(v);
    }

    @Override
    public void onResume() {
        super.onResume();
        mLight = ThreeLiandongManager.getInstance().getmLight();
        if (mLight != null) {
            // Shows the light's stored HSI again and asks for the battery level, then restores the
            // menu button hidden in onPause.
            refreshHSI(mLight.getColorHue(), mLight.getColorSaturation(), mLight.getColorLight());
            mLight.sendGetElectricity();
        }
        controlMenuBtn.setVisibility(View.VISIBLE);
    }

    /**------------参数调节监听----------*/
    @Override
    public void onHChange(int progress) {
        // Each slider changes the page currently shown; hue alone leaves the button colours as
        // they are.
        aList.get(viewPager.getCurrentItem()).setCurH(progress);
    }

    @Override
    public void onSChange(int progress) {
        aList.get(viewPager.getCurrentItem()).setCurS(progress);
        changeShowColor();

    }

    @Override
    public void onVChange(int progress) {

        aList.get(viewPager.getCurrentItem()).setCurV(progress);
        changeShowColor();

    }



    /**------------监听----------*/
    // 按钮点击监听
    private final View.OnClickListener btnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.canshu_btn:
                    //展开参数编辑菜单
                    canshuTiaojieView.setVisibility(View.VISIBLE);
                    btnClick.onClick(hideControlMenuBtn);
                    controlMenuBtn.setImageResource(R.drawable.vector_down_black);
                    break;
                case R.id.share_btn:
                {
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SHOW_SHARE));
                }
                break;
                case R.id.yushe_btn:
                    showYusheDialog();
                    break;
                case R.id.close_menu_btn:
                    //隐藏右菜单
                    animationManager.simpleAnimation(controlLayout, R.anim.view_down_hide, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            controlLayout.setVisibility(View.GONE);
                            // The menu button is re-enabled and shown only when the hide animation
                            // ends, so it cannot be tapped while the menu is moving.
                            controlMenuBtn.setEnabled(true);
                            controlMenuBtn.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    break;
                case R.id.scan_btn:
                {
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SHOW_SCAN));
                }
                break;
                case R.id.control_menu_btn:
                    // Toggles by state: an open parameter view is animated away and the icon turns
                    // to up; otherwise the right menu opens and the menu button is disabled and
                    // hidden until the close branch restores it.
                    if (canshuTiaojieView.getVisibility() == View.VISIBLE) {
                        //隐藏参数编辑菜单
                        animationManager.simpleAnimation(canshuTiaojieView, R.anim.view_canshu_hide, new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                controlMenuBtn.setImageResource(R.drawable.vector_up);
                                canshuTiaojieView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    } else {
                        //展开右菜单
                        controlLayout.setVisibility(View.VISIBLE);
                        controlMenuBtn.setEnabled(false);
                        controlMenuBtn.setVisibility(View.INVISIBLE);
                        animationManager.simpleAnimation(controlLayout, R.anim.view_up_show, null);
                    }
                    break;
            }
        }
    };
    private ImageView shePin;


    /**-------- 获取二维码数据-----*/
    public String getQRCodeInfo() {
        mLight = ThreeLiandongManager.getInstance().getmLight();
        String info = "";
        if (mLight != null) {
            int h = mLight.getColorHue();
            int s = mLight.getColorSaturation();
            mLight.getColorLight();
            int pos = CanshuTiaojieView.getLianDuProgress();
            Log.d("", "HSI -- getQRCodeInfo: "+"\n"+"色相: "+h+""+s+""+pos);
            // Model 3, then hue (2 bytes), saturation and brightness, as LightNewMainActivity and initColorHue read them.
            info = ByteUtils.byteToString(new byte[]{3, (byte) (h >> 8), (byte) h, (byte) s, (byte) pos});
        } else {
            int h = CanshuXianshiView.getHValue();
            int s = CanshuXianshiView.getSValue();
            int v = CanshuXianshiView.getVValue();
            if (v == 0) {
                v = CanshuTiaojieView.getLianDuProgress();
            }
            Log.d("", "HSI -- getQRCodeInfo: "+"\n"+"色相: "+h+""+s+""+v);
            // Hue is split high byte then low byte, e.g. 300 gives 0x01, 0x2C; the other values
            // keep only their low 8 bits.
            info = ByteUtils.byteToString(new byte[]{3, (byte) (h >> 8), (byte) h, (byte) s, (byte) v});
        }
        return info;
    }

}

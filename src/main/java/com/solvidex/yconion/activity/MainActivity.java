/*
 * Runs the main screen: a two-page pager holding the device list and the category list, switched
 * by a radio group, plus a title bar whose buttons toggle edit and select modes. In select mode a
 * link bar lists the devices chosen for a linked run. Those choices arrive as an EventBus message
 * carrying a DeviceBean array, and eventReceive turns them into per-slot labels, flags and an
 * enabled or disabled link bar. Tapping the enabled bar runs startLink, which builds device models
 * into the LiandongManager singleton and opens the matching control screen. BLE scanning repeats
 * in rounds from onResume until onPause, and attachBaseContext picks the UI language before any
 * view exists.
 */
package com.solvidex.yconion.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.solvidex.base.BaseActivity;
import com.solvidex.view.MyRadioGroup;
import com.solvidex.view.NoScrollViewPager;
import com.solvidex.yconion.BLEManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.activity.Hdse.NewLiandongABV2Activity;
import com.solvidex.yconion.activity.liandong.LiandongPointSetActivity;
import com.solvidex.yconion.activity.liandong.LiandongPointSetDouYingActivity;
import com.solvidex.yconion.activity.liandong.LiandongPointSetJieActivity;
import com.solvidex.yconion.activity.liandong.Three2HConfirmXYActivity;
import com.solvidex.yconion.activity.setting.SettingActivity;
import com.solvidex.yconion.adapter.MyFragmentPagerAdapter;
import com.solvidex.yconion.fragment.CategoryFragment;
import com.solvidex.yconion.fragment.MyDeviceFragment;
import com.solvidex.yconion.manager.LiandongManager;
import com.solvidex.yconion.model.DJRonin;
import com.solvidex.yconion.model.DeviceBean;
import com.solvidex.yconion.model.DouYinBill;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.FeiyuWeeBill;
import com.solvidex.yconion.model.HDSE;
import com.solvidex.yconion.model.HaoHanBill;
import com.solvidex.yconion.model.HolderV2;
import com.solvidex.yconion.model.HolderV2_Y;
import com.solvidex.yconion.model.HotDogSlideway;
import com.solvidex.yconion.model.Slideway;
import com.solvidex.yconion.model.WDPWeebill;
import com.solvidex.yconion.myModel.Light;
import com.solvidex.yconion.utils.ByteUtils1;
import com.solvidex.yconion.utils.LanguageUtil;
import com.solvidex.yconion.utils.MyUsbManager;
import com.solvidex.yconion.utils.SPUtils;
import com.solvidex.yconion.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {


    private static String TAG = "MainActivity";
    private Context mContext;
    private NoScrollViewPager mViewpager;
    private MyRadioGroup mRadioGroup;
    /**
     * Pager page index: 0 is the device page and 1 is the category page, matching the order the
     * fragments are added in initData.
     */
    private int mCurrentPosition = 0;

    //fragment
    private MyDeviceFragment deviceFragment;
    private CategoryFragment categoryFragment;
    //fragment end
    private TextView mTitleText;//标题
    private ImageButton mEditButton;//编辑按钮
    private ImageView help;
    /**
     * Read from the "deviceTitle" preference in initData, with a string-resource default when
     * empty, and shown again each time the device tab is checked.
     */
    private String mDeviceTitle;//设备标题，要保存下来，数据加载的时候需要加载
    private BLEManager bleManager;
    private BluetoothClient client;
    private BluetoothStateListener mBluetoothStateListener;
    /**
     * Holds the delayed rescans posted when a scan round stops; onPause clears every callback on
     * it so no new round starts while the screen is paused.
     */
    private final Handler mScanHandler = new Handler();
    /**
     * Both mode flags guard their enter and exit methods so each transition, and the event it
     * posts, happens once per change.
     */
    private boolean isEditMode = false;
    private boolean isSelectMode = false;


    private TextView mCompleteText;//编辑界面完成按钮

    private Intent liandongIntent;

    private ConstraintLayout layoutEnterLink; // 进入扫码连接的按钮
    private ConstraintLayout layoutTitle; //标题栏
    private TextView txtStartLink; //扫码界面的标题

    private TextView txtSelectSlide; // 滑轨
    private TextView txtSelectWeebill; //稳定器
    private TextView txtSelectLight; //补光灯
    private TextView txtSelectHolder; //双云台
    private TextView txtSelectTripod; //独立三角架
    private TextView txtSelectTele; //提词器

    /**
     * The flags below are derived from liandongDevice slots in the EVENT_CHOOSE_DEVICE branch;
     * falseDevice resets the first six.
     */
    private boolean isChooseSlide = false;
    private boolean isChooseWeebill = false;
    private boolean isChooseLight = false;
    private boolean isChooseHolder = false;
    private boolean isChooseTripod = false;
    private boolean isChooseTele = false;
    /**
     * Gates the title-bar click: startLink runs only while this is true.
     */
    private boolean isEnableStart = false;
    /**
     * True only when both slot 3 and slot 6 hold devices; it and isChooseHolder are never true
     * together.
     */
    private boolean isChooseHolderDouble;
    /**
     * True when the slot 0 device's name passes isJie, so the slider-plus-single-holder
     * combination can be enabled.
     */
    private boolean isChooseSlideChocolateSE = false;

    private LinearLayout ll_link;


    /**
     * Slots: 0 slider, 1 stabilizer, 2 light, 3 holder, 4 tripod, 5 teleprompter, 6 second holder.
     * The array is replaced by the one each EVENT_CHOOSE_DEVICE message carries.
     */
    private DeviceBean[] liandongDevice = new DeviceBean[7];

    private MyRadioGroup.OnCheckedChangeListener onCheckedChangeListener = new MyRadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(MyRadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_tab_device:
                    mCurrentPosition = 0;
                    mTitleText.setText(mDeviceTitle);
                    mEditButton.setVisibility(View.VISIBLE);
                    help.setVisibility(View.VISIBLE);
                    layoutEnterLink.setVisibility(View.VISIBLE);
                    break;
                case R.id.rb_tab_category:
                    // Leaving the device tab first drops select and edit mode so the device
                    // fragment and title buttons are reset before the page is hidden.
                    exitSelectMode();
                    exitEditMode();

                    mCurrentPosition = 1;
                    mTitleText.setText(R.string.main_category_title);
                    mEditButton.setVisibility(View.GONE);
                    help.setVisibility(View.GONE);
                    ll_link.setVisibility(View.GONE);
                    layoutEnterLink.setVisibility(View.GONE);
                    break;
            }
            // false switches pages without the smooth-scroll animation.
            mViewpager.setCurrentItem(mCurrentPosition, false);

        }
    };


    /**
     * On Android 11 and later, opens the all-files-access settings page when that access is
     * missing. On 6.0 to 10, requests runtime read and write storage permission if either is
     * denied. Below 6.0 nothing is asked. Both paths use request code 11.
     */
    private void requestPermission(Context context) {
        //版本判断
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                startActivityForResult(intent, 11);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //检查该权限是否已经获取
                int readPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                //权限是否已经 授权 GRANTED---授权 DINIED---拒绝
                if (readPermission != PackageManager.PERMISSION_GRANTED || writePermission != PackageManager.PERMISSION_GRANTED) {//如果没有授予该权限，就去提示用户请求
                    //发起请求
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
                }
            }
        }
    }


    /**
     * Chooses the locale before the base context is attached. The stored "language" value defaults
     * to the system language code. Examples: system zh-TW with stored "sys" gives "zh-rHK"; a
     * stored "fr" gives "fr"; system en-US with stored "sys" gives "en" through the check below.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        Locale language = Locale.getDefault();
        String lang = language.getLanguage();

        Log.e("abc", lang);
        Log.e("abc", language.getCountry());
        String lan = SPUtils.getString(this, "language", lang);
        // The Hong Kong, Taiwan or Macau mapping only applies when the system language is Chinese
        // and the preference is "sys". A Chinese system with "sys" and any other country keeps
        // "zh".
        if (lang.equals("zh") && lan.equals("sys")) {
            if (language.getCountry().equals("HK") || language.getCountry().equals("TW") || language.getCountry().equals("MO")) {
                lang = "zh-rHK";
            }
        } else {
            lang = lan;
        }

        // "sys" reaches this point only when the system language is not Chinese, and it is
        // replaced by the system language code.
        if (lang.equals("sys")) {
            lang = Locale.getDefault().getLanguage();
        }

        Log.e("Main", lang);
        super.attachBaseContext(LanguageUtil.attachBaseContext(newBase, lang));


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the views and fragments exist, so handlers depend on onCreate
        // finishing before the first event is delivered.
        EventBus.getDefault().register(this);
        requestPermission(this);
        bleManager = BLEManager.getInstance(this);
        mContext = MainActivity.this;
        // initView must run before initData, which sets text and listeners on the bound views.
        // registerEvent comes last because the tab listener calls methods on deviceFragment, which
        // initData creates.
        initView();
        //填充、初始化数据
        initData();
        registerEvent();

        byte[] as = new byte[3];
        as[0] = (byte) 0x00;
        as[1] = (byte) 0xc6;
        as[2] = (byte) 0xc0;

        byte[] asb = MyUsbManager.intToBytes2(3000000);
        Log.e("abc", MyUsbManager.byte2hex(as));
        Log.e("abc", MyUsbManager.byte2hex(asb));


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // client is created in initData, so this relies on onCreate having completed.
        client.unregisterBluetoothStateListener(mBluetoothStateListener);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventReceive(Integer msg) {

    }


    /**
     * Runs on the main thread, so it can touch views directly. EVENT_SHOW_MAIN checks the device
     * tab, which fires the tab listener and switches the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventReceive(EventBusMessage msg) {
        switch (msg.getCode()) {
            case EventBusMessage.EVENT_SHOW_MAIN:
                mRadioGroup.check(R.id.rb_tab_device);
                break;

            case EventBusMessage.EVENT_LONG_CLICK:
                // Same steps as onSelectClick: show the link bar, then enter select mode.
                ll_link.setVisibility(View.VISIBLE);
                enterSelectMode();
                break;

            case EventBusMessage.EVENT_CHOOSE_DEVICE:
                String strSlide, strWeebill, strLight;
                String strHolder, strTripod, strTele;

                // The cast expects the message object to be a DeviceBean array of at least seven
                // entries, because indices 0 to 6 are read below.
                liandongDevice = (DeviceBean[]) msg.getObj();


                if (liandongDevice[0] == null) {
                    strSlide = getResources().getString(R.string.device_unselect);
                    isChooseSlide = false;
                    isChooseSlideChocolateSE = false;
                } else {
                    strSlide = liandongDevice[0].getShowName();
                    isChooseSlide = true;
                    // The slider's name decides isChooseSlideChocolateSE, which the enable rule
                    // and startLink use.
                    isChooseSlideChocolateSE = isJie(liandongDevice[0].getName());
                }
                txtSelectSlide.setText(strSlide);
                if (liandongDevice[1] == null) {
                    strWeebill = getResources().getString(R.string.device_unselect);
                    isChooseWeebill = false;
                } else {
                    strWeebill = liandongDevice[1].getShowName();
                    isChooseWeebill = true;
                }
                txtSelectWeebill.setText(strWeebill);
                if (liandongDevice[2] == null) {
                    strLight = getResources().getString(R.string.device_unselect);
                    isChooseLight = false;
                } else {
                    strLight = liandongDevice[2].getShowName();
                    isChooseLight = true;
                }
                txtSelectLight.setText(strLight);
                if (liandongDevice[3] == null) {
                    strHolder = getResources().getString(R.string.device_unselect);
                    isChooseHolder = false;
                    isChooseHolderDouble = false;
                } else {
                    // A second holder counts only when slot 3 is filled. Its name goes on a new
                    // line under the first, and single-holder mode is switched off.
                    if (liandongDevice[6] == null) {
                        strHolder = liandongDevice[3].getShowName();
                        isChooseHolder = true;
                        isChooseHolderDouble = false;
                    } else {
                        strHolder = liandongDevice[3].getShowName() + "\n" + liandongDevice[6].getShowName();
                        isChooseHolder = false;
                        isChooseHolderDouble = true;
                    }
                }
                txtSelectHolder.setText(strHolder);
                if (liandongDevice[4] == null) {
                    strTripod = getResources().getString(R.string.device_unselect);
                    isChooseTripod = false;
                } else {
                    strTripod = liandongDevice[4].getShowName();
                    isChooseTripod = true;
                }
                txtSelectTripod.setText(strTripod);
                if (liandongDevice[5] == null) {
                    strTele = getResources().getString(R.string.device_unselect);
                    isChooseTele = false;
                } else {
                    strTele = liandongDevice[5].getShowName();
                    isChooseTele = true;
                }
                txtSelectTele.setText(strTele);

                // The same array is handed to the device fragment so its list reflects the
                // selection.
                deviceFragment.setDevice(liandongDevice);


                // Any tripod or teleprompter disables linking with the "not supported" text,
                // whatever else is chosen. Otherwise linking is enabled for slider with stabilizer
                // (light optional), for a slider whose name passes isJie with a single holder, or
                // for any double holder. For example, slider and single holder with a non-matching
                // slider name shows "choose device" and stays disabled.
                if (isChooseTripod || isChooseTele) {
                    layoutTitle.setBackgroundColor(getResources().getColor(R.color.disable));
                    txtStartLink.setText(getResources().getString(R.string.noSupportLink));
                    isEnableStart = false;

                } else if ((isChooseSlide && isChooseWeebill) ||
                        (isChooseSlide && isChooseWeebill && isChooseLight)
                        || (isChooseSlide && isChooseHolder && isChooseSlideChocolateSE) ||
                        isChooseHolderDouble || (isChooseSlide && isChooseHolderDouble)) {
                    layoutTitle.setBackgroundColor(getResources().getColor(R.color.YCBlue));
                    txtStartLink.setText(getResources().getString(R.string.into_link));
                    isEnableStart = true;
                } else {
                    layoutTitle.setBackgroundColor(getResources().getColor(R.color.disable));
                    txtStartLink.setText(getResources().getString(R.string.choose_device));
                    isEnableStart = false;
                }


                break;
        }

    }

    /**
     * Binds every view field; all handlers and mode methods dereference these, so nothing may call
     * them before this runs.
     */
    private void initView() {
        mViewpager =  findViewById(R.id.main_pagerview);
        mRadioGroup =  findViewById(R.id.rg_main_tab);
        mTitleText =  findViewById(R.id.title_txt);//标题
        mEditButton =  findViewById(R.id.edit_btn);//编辑按钮
        help = findViewById(R.id.help);
        ll_link = findViewById(R.id.ll_link);

        mCompleteText =  findViewById(R.id.complete_btn);//编辑界面完成按钮

        layoutEnterLink = findViewById(R.id.layout_enter_link);

        layoutTitle = findViewById(R.id.layout_title);

        txtStartLink = findViewById(R.id.txt_link_title);

        txtSelectSlide = findViewById(R.id.txt_select_slider);
        txtSelectWeebill = findViewById(R.id.txt_select_stabilizer);
        txtSelectLight = findViewById(R.id.txt_select_light);
        txtSelectHolder = findViewById(R.id.txt_select_holder);
        txtSelectTripod = findViewById(R.id.txt_select_tripod);
        txtSelectTele = findViewById(R.id.txt_select_teleprompter);


    }

    private void initData() {
        deviceFragment = new MyDeviceFragment();
        categoryFragment = new CategoryFragment();
        List<Fragment> mFragmentList = new ArrayList<>();
        mFragmentList.add(deviceFragment);
        mFragmentList.add(categoryFragment);
        // List order fixes the page indices: deviceFragment is 0 and categoryFragment is 1.
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList);
        mViewpager.setAdapter(adapter);
        // A limit of 2 keeps both pages retained, so deviceFragment methods still reach a live
        // fragment while the category page shows.
        mViewpager.setOffscreenPageLimit(2); //设置缓存的页数
        mViewpager.setCurrentItem(0, false); //设置初始显示的页面
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mViewpager.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int i, int i1, int i2, int i3) {

                }
            });
        }
        //从sp中获取标题并显示
        mDeviceTitle = SharedPreferencesUtils.getInstance(this).getStringValueFromSP("deviceTitle");
        // An empty stored title falls back to the default device-title string.
        if (mDeviceTitle.isEmpty()) {
            mDeviceTitle = getResources().getString(R.string.main_device_title);
        }
        mTitleText.setText(mDeviceTitle);
        // The title bar is also the link-start button; clicks while isEnableStart is false only
        // log.
        layoutTitle.setOnClickListener(view -> {
            Log.e(TAG, "initData: layoutTitle onClick() , isEnable = " + isEnableStart);
            if (isEnableStart) {
                startLink();

            }
        });

        // This client serves only the adapter on/off listener; scanning itself goes through
        // BLEManager.
        client = new BluetoothClient(this);
        mBluetoothStateListener = new BluetoothStateListener() {
            @Override
            public void onBluetoothStateChanged(boolean openOrClosed) {

                // Bluetooth off posts EVENT_BLE_FOUNDED, the same code a found device posts. Turning it on starts
                // a new scan round.
                if (!openOrClosed) {
                    EventBus.getDefault().post(EventBusMessage.EVENT_BLE_FOUNDED);
                } else {
                    scanBLE();

                }

            }
        };
        client.registerBluetoothStateListener(mBluetoothStateListener);

    }


    private void registerEvent() {
        mRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts a fresh scan round, which then repeats through onSearchStopped.
        scanBLE();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending rescans are dropped before the running scan is cancelled; the canceled callback
        // schedules nothing, so the loop ends here.
        mScanHandler.removeCallbacksAndMessages(null);
        bleManager.cancelScan();

    }

    /**
     * One scan round through BLEManager. Every found device posts EVENT_BLE_FOUNDED, and every
     * stop schedules the next round 5000 ms later.
     */
    private void scanBLE() {
        bleManager.scanBLE(new SearchResponse() {
            @Override
            public void onSearchStarted() {

            }

            @Override
            public void onDeviceFounded(SearchResult device) {
                EventBus.getDefault().post(EventBusMessage.EVENT_BLE_FOUNDED);
                // Overwrites the "scanresult" preference with the latest record in hex, so only
                // the most recently found device's record is kept.
                SPUtils.setString(MainActivity.this, "scanresult", ByteUtils1.toHexString(device.scanRecord));
            }

            @Override
            public void onSearchStopped() {
                mScanHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scanBLE();
                    }
                }, 5000);
            }

            @Override
            public void onSearchCanceled() {

            }
        });
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_main;
    }


    /**
     * EVENT_EDITMODE is posted on every tap, even when edit mode is already on and enterEditMode
     * does nothing.
     */
    public void onEditClick(View view) {
        EventBus.getDefault().post(EventBusMessage.EVENT_EDITMODE);
        enterEditMode();
    }


    /**
     * 进入编辑模式
     */
    private void enterEditMode() {
        if (!isEditMode) {
            isEditMode = true;
            deviceFragment.setEditMode(true);
            mEditButton.setVisibility(View.GONE);
            layoutEnterLink.setVisibility(View.GONE);
            help.setVisibility(View.GONE);
            mCompleteText.setVisibility(View.VISIBLE);

        }
    }


    /**
     * 退出编辑模式
     */
    private void exitEditMode() {
        if (isEditMode) {
            isEditMode = false;
            deviceFragment.setEditMode(false);
            help.setVisibility(View.VISIBLE);
            mEditButton.setVisibility(View.VISIBLE);
            layoutEnterLink.setVisibility(View.VISIBLE);
            mCompleteText.setVisibility(View.GONE);
            // Posted only on a real exit, so onCompleteClick outside edit mode sends nothing.
            EventBus.getDefault().post(EventBusMessage.EVENT_EXIT_EDITMODE);

        }
    }

    /**
     * Does not show the link bar itself; both callers make ll_link visible before calling this.
     */
    private void enterSelectMode() {
        if (!isSelectMode) {
            isSelectMode = true;
            deviceFragment.setSelectMode(true);
            mEditButton.setVisibility(View.GONE);
            layoutEnterLink.setVisibility(View.GONE);
            help.setVisibility(View.GONE);
            EventBus.getDefault().post(EventBusMessage.EVENT_SELECTMODE);

        }
    }

    /**
     * Resets the link bar to the disabled "choose device" state and clears labels and choice
     * flags. liandongDevice keeps its entries until the next EVENT_CHOOSE_DEVICE replaces them.
     */
    private void exitSelectMode() {


        if (isSelectMode) {

            clearDeviceName();
            layoutTitle.setBackgroundColor(getResources().getColor(R.color.disable));
            txtStartLink.setText(R.string.choose_device);
            isEnableStart = false;
            isSelectMode = false;
            deviceFragment.setSelectMode(false);
            mEditButton.setVisibility(View.VISIBLE);
            help.setVisibility(View.VISIBLE);
            layoutEnterLink.setVisibility(View.VISIBLE);
            ll_link.setVisibility(View.GONE);
            falseDevice();
            EventBus.getDefault().post(EventBusMessage.EVENT_EXIT_SELECTMODE);

        }
    }

    public void onSelectClick(View view) {
        ll_link.setVisibility(View.VISIBLE);
        enterSelectMode();
    }


    public void onExitSelectClick(View view) {
        exitSelectMode();
    }

    private void falseDevice() {
        isChooseSlide = false;
        isChooseWeebill = false;
        isChooseLight = false;
        isChooseHolder = false;
        isChooseTripod = false;
        isChooseTele = false;
    }

    /**
     * Each exit method is a no-op when its mode is off, so either or both modes may be active.
     */
    public void onCompleteClick(View view) {
        exitSelectMode();
        exitEditMode();
    }

    /**
     * The help button opens SettingActivity.
     */
    public void onHlepClick(View view) {
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
    }


    private void clearDeviceName() {
        txtSelectSlide.setText(getResources().getString(R.string.device_unselect));
        txtSelectWeebill.setText(getResources().getString(R.string.device_unselect));
        txtSelectLight.setText(getResources().getString(R.string.device_unselect));
        txtSelectHolder.setText(getResources().getString(R.string.device_unselect));
        txtSelectTripod.setText(getResources().getString(R.string.device_unselect));
        txtSelectTele.setText(getResources().getString(R.string.device_unselect));
    }

    /**
     * Builds the linked run. The loop handles slider, stabilizer and light by type (1, 2, 3) and
     * skips other types. Holders are handled after the loop, and the DouYin check runs last; each
     * setClass replaces the target, so the last one wins. For example, a slider with subtype 2
     * plus a stabilizer with subtype 9 sets HotDogSlideway and DouYinBill, then opens
     * LiandongPointSetActivity.
     */
    private void startLink() {
        liandongIntent = new Intent();
        int douyinJiao = 0;
        for (int i = 0; i < liandongDevice.length; i++) {
            if (liandongDevice[i] == null)
                continue;
            switch (liandongDevice[i].getType()) {
                case 1: // 滑轨
                    boolean isJie = false;
                    if (isJie(liandongDevice[i].getName())) {
                        // With a double holder, the HDSE model is built in the double-holder
                        // branch after the loop, so it is skipped here.
                        if (!isChooseHolderDouble) {

                            LiandongManager.getInstance().setHdse(new HDSE(liandongDevice[i].getName(), liandongDevice[i].getMac(), this));
                            Log.e(TAG, "startLink: HDSE");
                        }
                        isJie = true;

                    } else {
                        // Non-isJie sliders: subtype 2 becomes a HotDogSlideway, any other subtype
                        // a plain Slideway.
                        if (liandongDevice[i].getSubType() == 2) {
                            LiandongManager.getInstance().setSlideway(new HotDogSlideway(liandongDevice[i].getName(), liandongDevice[i].getMac()));
                            Log.e(TAG, "startLink: hotdog");
                        } else {
                            LiandongManager.getInstance().setSlideway(new Slideway(liandongDevice[i].getName(), liandongDevice[i].getMac()));
                            Log.e(TAG, "startLink: Slideway");
                        }

                    }

                    // The slider MAC is sent under "slideway"; the double-holder branch below may
                    // overwrite it.
                    liandongIntent.putExtra("slideway", liandongDevice[i].getMac());
                    if (isJie)
                        //是否是提杆
                    {
                        Log.e(TAG, "111111111111");

                        liandongIntent.setClass(MainActivity.this, LiandongPointSetJieActivity.class);
                    } else {
                        Log.e(TAG, "22222222222");

                        liandongIntent.setClass(MainActivity.this, LiandongPointSetActivity.class);
                    }

                    break;

                case 2: // 稳定器

                    // Stabilizer subtype picks the model: 2 DJRonin, 9 DouYinBill, 10 HaoHanBill,
                    // 11 FeiyuWeeBill, and anything else WDPWeebill. Each receives the stored scan
                    // record. Subtype 9 also sets douyinJiao for the screen choice below.
                    if (liandongDevice[i].getSubType() == 2) {
                        LiandongManager.getInstance().setWendingqi(new DJRonin(liandongDevice[i].getName(), liandongDevice[i].getMac(), liandongDevice[i].getScanresult()));

                    } else if (liandongDevice[i].getSubType() == 9) {
                        LiandongManager.getInstance().setWendingqi(new DouYinBill(liandongDevice[i].getName(), liandongDevice[i].getMac(), liandongDevice[i].getScanresult()));
                        douyinJiao = 9;
                    } else if (liandongDevice[i].getSubType() == 10) {
                        LiandongManager.getInstance().setWendingqi(new HaoHanBill(liandongDevice[i].getName(), liandongDevice[i].getMac(), liandongDevice[i].getScanresult()));
                    } else if (liandongDevice[i].getSubType() == 11) {
                        LiandongManager.getInstance().setWendingqi(new FeiyuWeeBill(liandongDevice[i].getName(), liandongDevice[i].getMac(), liandongDevice[i].getScanresult()));
                    } else {
                        Log.e("abc", "scanresult==" + liandongDevice[i].getScanresult());
                        LiandongManager.getInstance().setWendingqi(new WDPWeebill(liandongDevice[i].getName(), liandongDevice[i].getMac(), liandongDevice[i].getScanresult()));
                    }
                    liandongIntent.putExtra("wendingqi", liandongDevice[i].getMac());
                    break;

                case 3: // 补光灯

                    LiandongManager.getInstance().setLight(new Light(liandongDevice[i].getName(), liandongDevice[i].getMac(), this));
                    liandongIntent.putExtra("light", liandongDevice[i].getMac());

                    break;

                default:
                    break;
            }

        }

        // A single holder always opens NewLiandongABV2Activity with a HolderV2 from slot 3,
        // replacing the slider's screen.
        if (isChooseHolder) {
            LiandongManager.getInstance().setHolderV2(new HolderV2(liandongDevice[3].getName(), liandongDevice[3].getMac(), this));
            liandongIntent.putExtra("holder", liandongDevice[3].getMac());
            liandongIntent.setClass(MainActivity.this, NewLiandongABV2Activity.class);
        } else if (isChooseHolderDouble && isChooseSlideChocolateSE) {

            LiandongManager.getInstance().setHolderV2(new HolderV2(liandongDevice[3].getName(), liandongDevice[3].getMac(), this));
            LiandongManager.getInstance().setHolderV2_Y(new HolderV2_Y(liandongDevice[6].getName(), liandongDevice[6].getMac(), this));
            LiandongManager.getInstance().setHdse(new HDSE(liandongDevice[0].getName(), liandongDevice[0].getMac(), this));
            liandongIntent.setClass(MainActivity.this, Three2HConfirmXYActivity.class);
            Log.e(TAG, "双云台和滑轨");
        } else if (isChooseHolderDouble && !isChooseSlideChocolateSE) {

            LiandongManager.getInstance().setHolderV2(new HolderV2(liandongDevice[6].getName(), liandongDevice[6].getMac(), this));
            LiandongManager.getInstance().setHdse(new HDSE(liandongDevice[3].getName(), liandongDevice[3].getMac(), this));
            liandongIntent.putExtra("holder", liandongDevice[6].getMac());
            liandongIntent.putExtra("slideway", liandongDevice[3].getMac());

            liandongIntent.setClass(MainActivity.this, NewLiandongABV2Activity.class);
            Log.e(TAG, "startLink双云台");

        }

        if (liandongDevice[2] != null) {

        }
        // The DouYin screen drives an HDSE-type slider; other sliders keep the screen chosen above.
        if (douyinJiao == 9 && liandongDevice[0] != null && isJie(liandongDevice[0].getName())) {

            liandongIntent.setClass(MainActivity.this, LiandongPointSetDouYingActivity.class);

        }
        startActivity(liandongIntent);

    }

    /**
     * Case-insensitive prefix test on a device name, so "hdse-01" becomes "HDSE-01" and matches. A
     * null name throws at toUpperCase. It decides the slider model, the slider screen, and
     * eligibility for the holder combinations.
     */
    public boolean isJie(String name) {
        String name1 = name.toUpperCase();
        Log.e(TAG, "name==" + name1);
        if (name1.startsWith("YC-HD") ||
                name1.startsWith("HDSE") ||
                name1.startsWith("QKL-PRO") ||
                name1.startsWith("QKL-2D") ||
                name1.startsWith("RG_SE") ||
                name1.startsWith("HDII") || name1.startsWith("CHEESE") ||
                name1.startsWith("YDC_B") ||
                name1.startsWith("HG-ZYB")){
            return true;
        }


        return false;
    }


}

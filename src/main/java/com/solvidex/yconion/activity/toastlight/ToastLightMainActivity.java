/*
 * Hosts four light-control fragments in a pager, in index order NewColorModeFragment,
 * NewCCTModeFragment, NewFenliangFragment, NewEffectModeFragment. It keeps the header icons, the
 * effect animation and a slide-in LeftMenuView in step with the selected page. Other screens steer
 * it through EventBus messages handled on the main thread: page jumps, preset and effect dialogs,
 * share, QR scan, menu removal and device connection. Sharing wraps the current fragment's
 * getQRCodeInfo() in a fixed prefix and shows it as a QR dialog. Scanning reverses this: it
 * applies the decoded bytes to the connected Light, sends them if connected and posts a
 * page-change event.
 */
package com.solvidex.yconion.activity.toastlight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.solvidex.base.BaseActivity;
import com.solvidex.manager.ToastManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.activity.ScanQRCodeActivity;
import com.solvidex.yconion.activity.toastlight.fragment.NewCCTModeFragment;
import com.solvidex.yconion.activity.toastlight.fragment.NewColorModeFragment;
import com.solvidex.yconion.activity.toastlight.fragment.NewEffectModeFragment;
import com.solvidex.yconion.activity.toastlight.fragment.NewFenliangFragment;
import com.solvidex.yconion.activity.toastlight.fragment.cons.SharedPreferencesUtils;
import com.solvidex.yconion.adapter.MyFragmentPagerAdapter;
import com.solvidex.yconion.manager.AnimationManager;
import com.solvidex.yconion.model.toastlight.EventBusMessage;
import com.solvidex.yconion.model.toastlight.Light;
import com.solvidex.yconion.model.toastlight.RootDevice;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.view.MyViewPager;
import com.solvidex.yconion.view.toastlightview.LeftMenuView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ToastLightMainActivity extends BaseActivity {

    /**
     * Static field that each onCreate overwrites with the instance being created, so it refers to
     * the most recent one.
     */
    public static Activity mActivity;

    private MyViewPager mViewpager;
    private LinearLayout llContainer;
    private RelativeLayout redPoint;
    private ImageView ivRedPoint;
    private int mPointDis; // 灰色圆点间的距离
    private int mCurrentPosition = -1;
    /**
     * all view
     */
    private LeftMenuView menuView;
    private ImageView leftImageView;
    private ImageView rightImageView;

    private NewColorModeFragment mColorFragment;
    private NewEffectModeFragment mEffectFragment;
    private NewFenliangFragment mFenliangFragment;
    private NewCCTModeFragment mCCTFragment;

    private RootDevice rootDevice2;

    private AnimationManager animationManager;

    /**
     * Set just before an event-driven page jump so that the resulting onPageSelected skips that
     * fragment's onViewShow once; every branch of onPageSelected clears it again.
     */
    private boolean isUnSend;
    /**
     * Menu animation state written by menuBtnAction: 1 while the hide animation runs, 2 once the
     * menu is gone, 3 right after it is shown.
     */
    private int menuHide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // The EventBus registration made here is undone in onDestroy, so events stop reaching this
        // instance once it is destroyed.
        EventBus.getDefault().register(this);
        // initView must run before initData, because the pager listener and the fragments set up
        // there use mViewpager and the header image views found in initView.
        initView();
        initData();
        // A stored value of 0 marks the first launch. The menu is hidden, the guide screen is
        // opened and 1 is written, so later launches skip this block.
        int first = SharedPreferencesUtils.getInstance(this).getIntValueFromSP("first");
        if (first == 0) {
            menuView.setVisibility(View.GONE);
            startActivity(new Intent(this, GuideActivity.class));
            SharedPreferencesUtils.getInstance(this).setIntValueToSP("first", 1);
        }

    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_main_toastlight;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Only a Light is disconnected on destroy; a connected device of any other RootDevice type
        // is left as it is.
        RootDevice device = RootDevice.getCurrentConnectDevice();
        if (device != null) {
            if (device instanceof Light) {
                ((Light) device).disconnectDevice();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        mViewpager = findViewById(R.id.main_pagerview);
        menuView = findViewById(R.id.menuview);
        leftImageView = findViewById(R.id.left_icon);
        // The left header icon calls onBackPressed and then finish, so the screen closes even if
        // onBackPressed alone would not close it.
        leftImageView.setOnClickListener((v) -> {
            this.onBackPressed();
            finish();
        });
        rightImageView = findViewById(R.id.right_icon);
    }

    private void initData() {
        redPoint = findViewById(R.id.redPoint);
        llContainer = findViewById(R.id.ll_container);
        ivRedPoint = findViewById(R.id.iv_point_red);
        mColorFragment = new NewColorModeFragment();
        mColorFragment.setRootViewPager(mViewpager);
        mEffectFragment = new NewEffectModeFragment();
        mEffectFragment.setRootViewPager(mViewpager);
        mCCTFragment = new NewCCTModeFragment();
        mCCTFragment.setRootViewPager(mViewpager);
        mFenliangFragment = new NewFenliangFragment();
        // List order fixes the pager indexes that every switch below relies on: 0 color, 1 CCT, 2
        // NewFenliangFragment, 3 effect. NewFenliangFragment is the only one not handed the root
        // pager.
        List<Fragment> alllist = new ArrayList<>();
        alllist.add(mColorFragment);
        alllist.add(mCCTFragment);
        alllist.add(mFenliangFragment);
        alllist.add(mEffectFragment);
        MyFragmentPagerAdapter pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), alllist);
        mViewpager.setAdapter(pagerAdapter);
        // A limit of 3 keeps the other three pages alive next to the current one, so all four
        // fragments stay attached while pages change.
        mViewpager.setOffscreenPageLimit(3);
        mViewpager.setCurrentItem(0, false);

        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                RootDevice.getCurrentConnectDevice();
                switch (position) {
                    case 0:
                        rightImageView.setImageResource(R.mipmap.colortool);
                        rightImageView.setVisibility(View.VISIBLE);
                        leftImageView.setVisibility(View.VISIBLE);
                        mEffectFragment.stopAnimation();
                        if (!isUnSend)
                            mColorFragment.onViewShow();
                        isUnSend = false;
                        break;
                    case 1:
                        rightImageView.setImageResource(R.mipmap.colortool_white);
                        leftImageView.setVisibility(View.GONE);
                        rightImageView.setVisibility(View.GONE);
                        mEffectFragment.stopAnimation();
                        if (!isUnSend)
                            mCCTFragment.onViewShow();
                        isUnSend = false;
                        break;
                    case 2:
                        rightImageView.setImageResource(R.mipmap.colortool_white);
                        leftImageView.setVisibility(View.GONE);
                        rightImageView.setVisibility(View.GONE);
                        mEffectFragment.stopAnimation();
                        if (!isUnSend)
                            mFenliangFragment.onViewShow();
                        isUnSend = false;
                        break;
                    case 3:
                        rightImageView.setImageResource(R.mipmap.colortool_white);
                        leftImageView.setVisibility(View.GONE);
                        rightImageView.setVisibility(View.GONE);
                        mEffectFragment.startAnimation();
                        if (!isUnSend)
                            mEffectFragment.onViewShow();
                        isUnSend = false;
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


        if (Build.VERSION.SDK_INT >= 23){
            mViewpager.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int i, int i1, int i2, int i3) {

                }
            });
        }

        animationManager = new AnimationManager(this);
    }

    /**
     * The View argument is unused, so onEventMessage calls this with null. A visible menu is
     * animated out and set GONE only when the animation ends. Otherwise it is made visible first
     * so the show animation can be seen. showBuchang is called only on page 1 and hideBuchang on
     * the others.
     */
    public void menuBtnAction(View v) {
        if (menuView.getVisibility() == View.VISIBLE) {
            menuHide = 1;
            animationManager.simpleAnimation(menuView, R.anim.window_hide, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    menuView.setVisibility(View.GONE);
                    menuHide = 2;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            menuView.setVisibility(View.VISIBLE);
            animationManager.simpleAnimation(menuView, R.anim.window_show, null);
            if (mViewpager.getCurrentItem() == 1) {
                menuView.showBuchang();
            } else {
                menuView.hideBuchang();
            }
            menuHide = 3;
        }
    }

    public void getPhotoColor(View v) {
        startActivity(new Intent(this, CameraActivity.class));
    }

    /**
     * Picks the QR text from the fragment at the current pager index; an index outside 0–3 leaves
     * it empty. It is then prefixed with the same string that onActivityResult checks, so a shared
     * code can be scanned back in.
     */
    public void onShareClick(View v) {
        String string = "";
        int currentItem = mViewpager.getCurrentItem();
        if (currentItem == 0) {
            string = mColorFragment.getQRCodeInfo();
        } else if (currentItem == 3) {
            string = mEffectFragment.getQRCodeInfo();
        } else if (currentItem == 1) {
            string = mCCTFragment.getQRCodeInfo();
        } else if (currentItem == 2) {
            string = mFenliangFragment.getQRCodeInfo();
        }
        Drawable logoDrawab = getResources().getDrawable(R.mipmap.icon_qrlogo);
        // The cast needs icon_qrlogo to resolve to a BitmapDrawable; any other drawable type would
        // throw ClassCastException here.
        Bitmap logo = ((BitmapDrawable) logoDrawab).getBitmap();
        string = "www.lgt.example?data=" + string;
        Dialog dialog = DialogUtil.qrcodeDialog(this, string, logo);
        dialog.show();
    }

    /**
     * EventBus handle method
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessage msg) {
        int what = msg.getCode();
        switch (what) {
            case EventBusMessage.EVENT_SHOWPAGE_CHANGE:
                // Values map to pages: 2 to index 1, 3 to 0, 4 to 2, 5 to 3, and 7 opens the menu
                // on its channel page. isUnSend is set only when the page really changes, because
                // staying on the same page fires no onPageSelected that would clear it.
                int value = (int) msg.getValue();
                if (value == 2) {
                    if (mViewpager.getCurrentItem() != 1) {
                        isUnSend = true;
                        mViewpager.setCurrentItem(1);
                    }
                    rootDevice2 = RootDevice.getCurrentConnectDevice();
                } else if (value == 3) {
                    if (mViewpager.getCurrentItem() != 0) {
                        isUnSend = true;
                        mViewpager.setCurrentItem(0);
                    }
                } else if (value == 4) {
                    if (mViewpager.getCurrentItem() != 2) {
                        isUnSend = true;
                        mViewpager.setCurrentItem(2);
                    }
                } else if (value == 5) {
                    if (mViewpager.getCurrentItem() != 3) {
                        isUnSend = true;
                        mViewpager.setCurrentItem(3);
                    }
                } else if (value == 7) {
                    // channel
                    if (menuView.getVisibility() == View.GONE) {
                        // Opening through menuBtnAction runs the show animation, picks the Buchang
                        // section and sets menuHide, just as a tap would.
                        menuBtnAction(null);
                    }
                    RootDevice device = RootDevice.getCurrentConnectDevice();
                    if (device != null) {
                        // With no connected device, the channel page opens with whatever channel
                        // and group values the menu already holds.
                        menuView.setTongFen(device.getChannel(), device.getGroup());
                    }
                    menuView.showPage(2);
                }
                break;
            case EventBusMessage.EVENT_SHOW_YSDialog: //show dialog
                // Only pages 0 and 3 have a dialog, so the event is ignored on pages 1 and 2.
                if (mViewpager.getCurrentItem() == 0) { //color
                    mColorFragment.showYusheDialog();
                } else if (mViewpager.getCurrentItem() == 3) { //effect
                    mEffectFragment.showEffectDialog();
                }
                break;
            case EventBusMessage.EVENT_DEVICE_CONNECT: //show wifi
                // getObj() must carry a RootDevice. connectDevice is called first, and then the
                // system Wi-Fi settings screen is launched, with the class name chosen by SDK
                // level 11.
                RootDevice device = (RootDevice) msg.getObj();
                device.connectDevice();
                Intent intent = new Intent();
                if (Build.VERSION.SDK_INT >= 11) {
                    intent.setClassName("com.android.settings", "com.android.settings.Settings$WifiSettingsActivity");
                } else {
                    intent.setClassName("com.android.settings", "com.android.settings.wifi.WifiSettings");
                }
                startActivity(intent);
                break;
            case EventBusMessage.EVENT_SHOW_SHARE: //share
                onShareClick(null);
                break;
            case EventBusMessage.EVENT_SHOW_SCAN: //scan QR code
                // The scan result comes back through onActivityResult, where
                // IntentIntegrator.parseActivityResult recognises its own request code.
                IntentIntegrator integrator = new IntentIntegrator(ToastLightMainActivity.this);
                integrator.setCaptureActivity(ScanQRCodeActivity.class);
                integrator.initiateScan();
                break;
            case EventBusMessage.EVENT_DISABLE_LEFTMENU: //remove menu
                if (menuView.getVisibility() == View.VISIBLE) {
                    menuView.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // parseActivityResult returns null for results of other requests, so only scan results
        // reach the parsing below. A cancelled scan has null contents and ends in the error toast.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            // handle scan result
            Log.d(getClass().getName(), "Scanned: " + scanResult.getContents());
            String result = scanResult.getContents();

            // qr check
            // The prefix is 21 characters: two page digits follow it, then the data.
            if (result != null && result.startsWith("www.lgt.example?data=") && result.length() > 23) {
                // Example: the prefix, then 05, then hex data gives page text 05, parsed to 5,
                // with data taken from index 23 onward. The length check guarantees at least one
                // data character.
                String page = result.substring(21, 23);
                String data = result.substring(23);
                int qrPage;
                try {
                    qrPage = Integer.parseInt(page);
                } catch (NumberFormatException e) {
                    ToastManager.show(this, getResources().getString(R.string.toast_qrerror));
                    return;
                }
                // Null or empty bytes from the data part get the same error toast as a page number
                // that fails to parse.
                byte[] qrData = ByteUtils.stringToBytes(data);
                if (qrData == null || qrData.length <= 0) {
                    ToastManager.show(this, getResources().getString(R.string.toast_qrerror));
                    return;
                }

                // get current device
                RootDevice device = RootDevice.getCurrentConnectDevice();
                // Without a connected Light the scan is dropped silently, with no toast and no
                // page change.
                if (device == null || !(device instanceof Light)) {
                    return;
                }
                Light light = (Light) device;
                // Each code loads its bytes into the Light and sends them only while the device is
                // connected. Code 7 loads channel data without sending anything. Unknown codes
                // load nothing but still reach setShowPage and the event below.
                switch (qrPage) {
                    case 7:
                        light.initChannel(qrData);
                        break;
                    case 5:
                        light.initEffect(qrData);
                        if (device.isDeviceConnected()) {
                            device.sendEffect(true);
                        }
                        break;
                    case 4:
                        light.initColorRGB(qrData);
                        if (device.isDeviceConnected()) {
                            device.sendRGBCW(true);
                        }
                        break;
                    case 3:
                        light.initColorHue(qrData);
                        if (device.isDeviceConnected()) {
                            device.sendColorHue(true);
                        }
                        break;
                    case 2:
                        light.initColorTemp(qrData);
                        if (device.isDeviceConnected()) {
                            device.sendColorTemp(true);
                        }
                        break;
                    default:
                        break;
                }

                light.setShowPage(qrPage);
                // Posted from the main thread, this event is handled at once by onEventMessage. It
                // carries light.getShowPage() after setShowPage(qrPage), so when that returns the
                // code just set, 5 moves the pager to index 3 and isUnSend suppresses onViewShow
                // there.
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SHOWPAGE_CHANGE, light.getShowPage(), qrData));
            } else {
                ToastManager.show(this, getResources().getString(R.string.toast_qrerror));
            }
        }
    }
}

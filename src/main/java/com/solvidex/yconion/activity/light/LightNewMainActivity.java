/*
 * Hosts the control screen for the light held by ThreeLiandongManager, showing its mode fragments
 * in a swipeable pager with a row of dots and a moving red marker. onCreate takes the light from
 * the manager, builds the page list from its light type and isOnlyBle flag, and registers for
 * EventBus messages that switch pages, open dialogs, share or scan settings and restart the
 * connection. Selecting a page tells the shown fragment to resend its state, unless an event
 * caused the change, and then asks the light for its electricity after a short delay. Scanned
 * share codes are parsed in onActivityResult and sent to the light before the matching page is
 * selected.
 */
package com.solvidex.yconion.activity.light;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import com.solvidex.yconion.activity.light.fragment.NewCCTModeFragment;
import com.solvidex.yconion.activity.light.fragment.NewColorModeFragment;
import com.solvidex.yconion.activity.light.fragment.NewEffectModeFragment;
import com.solvidex.yconion.activity.light.fragment.NewEffectModeLOLLYFragment;
import com.solvidex.yconion.adapter.MyFragmentPagerAdapter;
import com.solvidex.yconion.manager.AnimationManager;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.myModel.BleOperationUtil;
import com.solvidex.yconion.myModel.Light;
import com.solvidex.yconion.myModel.inr.ThreeLiandongManager;
import com.solvidex.yconion.myModel.interfase.BleConnectCallBack;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.utils.NetDialogRespose;
import com.solvidex.yconion.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LightNewMainActivity extends BaseActivity {

    /**
     * The light being controlled; several handlers re-read it from ThreeLiandongManager, so it
     * follows whatever light the manager holds at that moment.
     */
    private Light mLight;
    private MyViewPager mViewpager;
    private LinearLayout llContainer;
    private ImageView ivRedPoint;
    /**
     * Pixel distance between the left edges of the first two dots, measured once after layout and
     * used to move the red marker while swiping.
     */
    private int mPointDis;
    private NewColorModeFragment mColorFragment;
    private NewEffectModeFragment mEffectFragment;
    private NewCCTModeFragment mCCTFragment;
    private NewEffectModeLOLLYFragment mEffectLOLLYFragment;
    /**
     * Light type code read from mLight in onCreate; it decides which pages exist and which
     * fragment each page index means.
     */
    private String type = "";
    /**
     * Main-thread handler that runs the delayed electricity request after a page change.
     */
    private Handler handler = new Handler();
    private AnimationManager animationManager;

    /**
     * Posted 200 ms after each page selection; earlier posts are removed first, so a quick run of
     * swipes sends one request.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mLight != null) {
                mLight.sendGetElectricity();
            }
        }
    };
    /**
     * Set just before a page change made from an EventBus message, so onPageSelected skips the
     * fragment's onViewShow for that change; onPageSelected clears it again.
     */
    private boolean isUnSend;
    private ImageView leftView;
    private RelativeLayout redPoint;
    /**
     * Static reference set to each new instance in onCreate, reachable from other classes.
     */
    public static Activity mActivity;
    Dialog netDialog;
    /**
     * Counts successful reconnects after a restart event; reconnect reads it to decide whether to
     * connect once more or close the dialog.
     */
    private int reconnectCount = 0;
    Dialog netSettingDialog;
    private Dialog reLoadDialog;

    @Override
    public int getLayoutID() {
        return R.layout.three_activity_newmain;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        Intent intent = getIntent();
        // The name and mac extras are read but their values are not kept; the light comes from
        // ThreeLiandongManager instead.
        intent.getStringExtra("name");
        intent.getStringExtra("mac");
        // The manager must already hold a light: getLightType below and the click handler call it
        // without a null check.
        mLight = ThreeLiandongManager.getInstance().getmLight();
        leftView = findViewById(R.id.left_icon);
        // Leaving through the left icon drops the connection and clears the manager's light before
        // closing; onDestroy then calls disconnect again on the same object.
        leftView.setOnClickListener(v -> {
            mLight.disconnect();
            ThreeLiandongManager.getInstance().setmLight(null);
            LightNewMainActivity.this.onBackPressed();
            LightNewMainActivity.this.finish();
        });

        type = mLight.getLightType();

        // Registered here and unregistered in onDestroy; the Subscribe annotation makes handlers
        // run on the main thread.
        EventBus.getDefault().register(this);

        initView();
        initData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLight.disconnect();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initView() {
        mViewpager = findViewById(R.id.main_pagerview);
    }

    private void initData() {
        redPoint = findViewById(R.id.redPoint);
        llContainer = findViewById(R.id.ll_container);
        ivRedPoint = findViewById(R.id.iv_point_red);

        // All four fragments are created and given the pager, but only those added to the list
        // below appear; the others still receive calls from the page and event handlers.
        mColorFragment = new NewColorModeFragment();
        mColorFragment.setRootViewPager(mViewpager);
        mEffectFragment = new NewEffectModeFragment();
        mEffectFragment.setRootViewPager(mViewpager);

        mEffectLOLLYFragment = new NewEffectModeLOLLYFragment();
        mEffectLOLLYFragment.setRootViewPager(mViewpager);
        mCCTFragment = new NewCCTModeFragment();
        mCCTFragment.setRootViewPager(mViewpager);
        // Page lists by type: "010A" gives [CCT, effect], "0109" gives [color, LOLLY effect], and
        // any other type gives [color, CCT, effect]. When isOnlyBle is true the effect page is
        // dropped from the first and last lists, so "010A" then has only [CCT].
        List<Fragment> list = new ArrayList<Fragment>();
        if (!type.equals("010A")) list.add(mColorFragment);
        if (type.equals("0109")) {
            list.add(mEffectLOLLYFragment);
        } else {
            list.add(mCCTFragment);
            if (!mLight.isOnlyBle()) {
                list.add(mEffectFragment);
            }
        }

        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), list);
        mViewpager.setAdapter(adapter);
        // Only the full three-page list gets three offscreen pages; every other list uses two.
        if (!type.equals("010A") && !type.equals("0109") && !mLight.isOnlyBle()) {
            mViewpager.setOffscreenPageLimit(3);
        } else {
            mViewpager.setOffscreenPageLimit(2);
        }
        mViewpager.setCurrentItem(0, false);
        //绑定小圆点
        for (int i = 0; i < list.size(); i++) {
            // Each page gets one dot, and every dot after the first has a 12 px left margin, so
            // the count of dots always matches the count of pages.
            ImageView view = new ImageView(this);
            view.setImageResource(R.drawable.point_normal);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i > 0) {
                //设置两点之间的间距
                lp.leftMargin = 12;
            }
            view.setLayoutParams(lp);
            llContainer.addView(view);
        }
        //获取第1个和第2个小圆点之间的距离
        //measure-->layout-->draw <---view渲染工作
        //当view的树状结构发生改变之后，或者view状态发生改变之后
        //对应游览者树状结构有一个监听
        ivRedPoint.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // This runs once, after the first layout, when the dot positions are known. Until
                // then mPointDis is 0 and the red dot stays at the left. With a single dot in
                // llContainer it stays 0.
                if (llContainer.getChildCount() > 1) {
                    mPointDis = llContainer.getChildAt(1).getLeft() - llContainer.getChildAt(0).getLeft();
                }
                //为了防止多次执行,移除对应的监听
                ivRedPoint.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The marker's margin is mPointDis times the fractional position, rounded by
                // adding 0.5 before the cast; with mPointDis 30, position 1 and offset 0.5 this
                // gives (int)(15 + 30 + 0.5) = 45, halfway between the second and third dots.
                int leftMargin = (int) (mPointDis * positionOffset + position * mPointDis + 0.5f);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivRedPoint.getLayoutParams();
                layoutParams.leftMargin = leftMargin;
                ivRedPoint.setLayoutParams(layoutParams);

            }

            @Override
            public void onPageSelected(int position) {
                // Re-read so the isOnlyBle check below uses the light the manager holds now.
                mLight = ThreeLiandongManager.getInstance().getmLight();
                // 010C has the full [color, CCT, effect] list, so only 010A takes this branch.
                if (type.equals("010A")) {
                    // Each branch follows the page lists built in initData. The back icon shows
                    // only on page 0, and the effect animation starts only on an effect page and
                    // stops on the other pages that call it.
                    switch (position) {
                        case 0:
                            leftView.setVisibility(View.VISIBLE);
                            mEffectFragment.stopAnimation();
                            if (!isUnSend) {
                                mCCTFragment.onViewShow();
                            }
                            isUnSend = false;
                            break;
                        case 1:
                            leftView.setVisibility(View.GONE);
                            mEffectFragment.startAnimation();
                            if (!isUnSend) {
                                mEffectFragment.onViewShow();
                            }
                            isUnSend = false;
                            break;
                    }
                } else {
                    if (type.equals("0109")) {
                        switch (position) {
                            case 0:
                                leftView.setVisibility(View.VISIBLE);
                                mEffectLOLLYFragment.stopAnimation();
                                if (!isUnSend) {
                                    mColorFragment.onViewShow();
                                }
                                isUnSend = false;
                                break;
                            case 1:
                                leftView.setVisibility(View.GONE);
                                mEffectLOLLYFragment.startAnimation();
                                if (!isUnSend) {
                                    mEffectLOLLYFragment.onViewShow();
                                }
                                isUnSend = false;
                                break;
                        }
                    } else {
                        // In the two-page [color, CCT] list no effect fragment is shown, so no
                        // animation calls are made.
                        if (mLight.isOnlyBle()) {
                            switch (position) {
                                case 0:
                                    leftView.setVisibility(View.VISIBLE);
                                    if (!isUnSend) {
                                        mColorFragment.onViewShow();
                                    }
                                    isUnSend = false;
                                    break;
                                case 1:
                                    leftView.setVisibility(View.GONE);
                                    if (!isUnSend) {
                                        mCCTFragment.onViewShow();
                                    }
                                    isUnSend = false;
                                    break;
                            }
                        } else {
                            switch (position) {
                                case 0:
                                    leftView.setVisibility(View.VISIBLE);
                                    mEffectFragment.stopAnimation();
                                    if (!isUnSend) {
                                        mColorFragment.onViewShow();
                                    }
                                    isUnSend = false;
                                    break;
                                case 1:
                                    leftView.setVisibility(View.GONE);
                                    mEffectFragment.stopAnimation();
                                    if (!isUnSend) {
                                        mCCTFragment.onViewShow();
                                    }
                                    isUnSend = false;
                                    break;
                                case 2:
                                    leftView.setVisibility(View.GONE);
                                    mEffectFragment.startAnimation();
                                    if (!isUnSend) {
                                        mEffectFragment.onViewShow();
                                    }
                                    isUnSend = false;
                                    break;
                            }
                        }
                    }
                }
                // Removing before posting restarts the 200 ms wait, so only the last of several
                // quick selections sends the electricity request.
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 200);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // On API 23 and up an empty scroll listener is attached; it does nothing with the scroll
        // values.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mViewpager.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                }
            });
        }
        animationManager = new AnimationManager(this);

    }



    /**
     * Builds a share QR code from the current page's getQRCodeInfo, prefixed with the same text
     * that onActivityResult checks for when a code is scanned. The view argument is not used, so
     * the EVENT_SHOW_SHARE handler passes null.
     */
    public void onShareClick(View view) {
        Resources res = getResources();
        Drawable drawable = res.getDrawable(R.mipmap.icon_qrlogo);
        BitmapDrawable bd = (BitmapDrawable) drawable;
        Bitmap logoBitmap = bd.getBitmap();
        String qrInfo = "";

        // 010A and 0109 have two pages, so their effect page is page 1.
        if (type.equals("010A")) {
            if (mViewpager.getCurrentItem() == 0) {
                qrInfo = mCCTFragment.getQRCodeInfo();
            } else if (mViewpager.getCurrentItem() == 1) {
                qrInfo = mEffectFragment.getQRCodeInfo();
            }
        } else if (type.equals("0109")) {
            if (mViewpager.getCurrentItem() == 0) {
                qrInfo = mColorFragment.getQRCodeInfo();
            } else if (mViewpager.getCurrentItem() == 1) {
                qrInfo = mEffectLOLLYFragment.getQRCodeInfo();
            }
        } else {
            // The full list runs color, CCT, effect, so index 2 is the effect page; if the current
            // index matches no branch, qrInfo stays empty and the code holds only the prefix.
            if (mViewpager.getCurrentItem() == 0) {
                qrInfo = mColorFragment.getQRCodeInfo();
            } else if (mViewpager.getCurrentItem() == 2) {
                qrInfo = mEffectFragment.getQRCodeInfo();
            } else if (mViewpager.getCurrentItem() == 1) {
                qrInfo = mCCTFragment.getQRCodeInfo();
            }

        }
        Dialog dialog = DialogUtil.qrcodeDialog(this, "qr.lightshare.example?id=" + qrInfo, logoBitmap);
        dialog.show();
    }

    /**
     * Dispatches on the message code; each page-dependent case maps the current pager index to a
     * fragment by the same type rules as initData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessage busMessage) {
        switch (busMessage.getCode()) {
            case EventBusMessage.EVENT_SHOW_YSDialog:
                // The preset dialog opens only from a color page at index 0. The effect dialog
                // opens from index 1 for "010A" and from index 2 otherwise, which a two-page list
                // never reaches.
                if (mViewpager.getCurrentItem() == 0 && !type.equals("010A")) {
                    mColorFragment.showYusheDialog();
                } else if (mViewpager.getCurrentItem() == (type.equals("010A") ? 1 : 2)) {
                    mEffectFragment.showEffectDialog();
                }
                break;
            case EventBusMessage.EVENT_SHOW_SCAN:
                new IntentIntegrator(LightNewMainActivity.this).setCaptureActivity(ScanQRCodeActivity.class).initiateScan();
                break;
            case EventBusMessage.EVENT_SHOW_SHARE:
                onShareClick(null);
                break;
            case EventBusMessage.EVENT_LIGHT_CREATE_DIALOG_CHANNEL_AISLE:
                // Lights whose isNewBle is true get the network dialog. For the rest, page 0 opens
                // the color or the CCT fragment's dialog, chosen by type, and any later page opens
                // the CCT dialog unless the type is "0109".
                if (mLight.isNewBle()) {
                    newBlCreateDialog();
                } else {
                    if (mViewpager.getCurrentItem() == 0) {
                        if (!type.equals("010A")) {
                            mColorFragment.createDialog();
                        } else {
                            mCCTFragment.createDialog();
                        }
                    } else if (!type.equals("0109")) {
                        mCCTFragment.createDialog();
                    }
                }
                break;
            case EventBusMessage.EVENT_LIGHT_CHANNEL_SUCCESS:
                // The message object must be an Integer channel; mLight is refreshed from the
                // manager, and nothing is sent if the manager holds none.
                Integer aisle = (Integer) busMessage.getObj();
                mLight = ThreeLiandongManager.getInstance().getmLight();
                if (mLight != null) {
                    mLight.setChannel(aisle);
                    mLight.sendGetAisle();
                }
                break;
            case EventBusMessage.EVENT_SHOWPAGE_CHANGE:
                // Maps the requested value to a page index: 2 to page 1, 3 to page 0, 4 to page 2
                // and 5 to page 3. isUnSend is set before setCurrentItem so onPageSelected does
                // not resend the fragment's state.
                int i = (int) busMessage.getValue();
                switch (i) {
                    case 2:
                        if (mViewpager.getCurrentItem() != 1) {
                            isUnSend = true;
                            mViewpager.setCurrentItem(1);
                        }
                        break;
                    case 3:
                        if (mViewpager.getCurrentItem() != 0) {
                            isUnSend = true;
                            mViewpager.setCurrentItem(0);
                        }
                        break;
                    case 4:
                        // Comparing against the last valid index stops a request for a page past
                        // the end from firing while the last page is shown. On a two-page list
                        // with page 0 shown, value 4 compares with 1, and ViewPager clamps
                        // setCurrentItem(2) to page 1.
                        if (mViewpager.getCurrentItem() != Math.min(2, mViewpager.getAdapter().getCount() - 1)) {
                            isUnSend = true;
                            mViewpager.setCurrentItem(2);
                        }
                        break;
                    case 5:
                        // Lists hold at most three pages, so this always compares with the last
                        // index, and the request lands on the last page.
                        if (mViewpager.getCurrentItem() != Math.min(3, mViewpager.getAdapter().getCount() - 1)) {
                            isUnSend = true;
                            mViewpager.setCurrentItem(3);
                        }
                        break;
                }
                break;
            case EventBusMessage.EVENT_RESTART_DEVICE:
                // The new thread only posts back to the UI thread, where the progress dialog is
                // shown and reconnect starts.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LightNewMainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                reLoadDialog = DialogUtil.progressDialogCanBack(LightNewMainActivity.this, "更新完成，请重启设备，自动重连");
                                reLoadDialog.show();
                                reconnect();
                            }
                        });
                    }
                }).start();
                break;
        }

    }

    /**
     * Opens the network dialog with the light's istrue flag. Choosing open marks the light as main
     * device, shows a progress dialog, stores an SN through BleOperationUtil at once and starts
     * reconnect2 after 2 seconds; choosing close turns the net off and restores the default SN.
     */
    public void newBlCreateDialog() {

        //打开弹窗
        netDialog = DialogUtil.OpenNetDialog(mContext, mLight.istrue, new NetDialogRespose() {
            @Override
            public void isopen() {
                //打开协议
                mLight.setmainDevice();
                netSettingDialog = DialogUtil.progressDialogCanBack(mContext, getResources().getString(R.string.setting_net_now) + "\n" + getResources().getString(R.string.open_main_device_tips));
                netSettingDialog.show();
                // This local Handler shadows the activity's handler field, which is left
                // untouched.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // reconnect2 starts only after this pause following setmainDevice.
                        // Reconnecting here lets reconnect2's success callback write the net SN
                        // and open the net over the new connection.
                        reconnect2();
                    }
                }, 2000);
                new BleOperationUtil().setSN(String.format("%016x", 0));
            }

            @Override
            public void close() {
                //关闭协议
                mLight.closeNet();
                mLight.setDefSn();
            }
        });
        netDialog.show();

    }

    /**
     * Connects the light and, on error, calls itself again at once with no delay or attempt limit,
     * so it keeps trying until a connect succeeds.
     */
    private void reconnect() {
        mLight.connect(new BleConnectCallBack() {
            @Override
            public void success() {
                Log.e("abc", "success");
                // The first success after an update reconnects once more, and only the second
                // success closes reLoadDialog. reconnectCount is never reset, so later updates in this
                // activity close the dialog on the first success.
                if (reconnectCount == 0) {
                    reconnectCount++;
                    reconnect();
                    Log.e("abc", "success1");
                } else {
                    // reLoadDialog is set only by the restart event handler, just before that
                    // handler calls reconnect.
                    reLoadDialog.dismiss();
                    Log.e("abc", "success2");
                    ToastManager.show(getApplicationContext(), "连接成功");
                }


            }

            @Override
            public void error() {
                reconnect();
            }
        });
    }

    /**
     * Connects after the main-device switch. On success it writes the net SN and opens the net
     * before closing netSettingDialog; on error it waits 500 ms on the callback's thread and tries
     * again, with no limit on attempts.
     */
    private void reconnect2() {
        mLight.connect(new BleConnectCallBack() {
            @Override
            public void success() {

                mLight.setNetSn();
                mLight.openNet();
                netSettingDialog.dismiss();
            }

            @Override
            public void error() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                reconnect2();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // parseActivityResult returns null for results that don't belong to the IntentIntegrator
        // scan, and then no toast is shown.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            Log.d(getClass().getName(), "Scanned: " + result.getContents());
            String resultData = result.getContents();
            // The prefix is 25 characters long, so characters 25 and 26 hold a two-digit model and
            // the rest is data: "qr.lightshare.example?id=02A1B2" gives model 2 and data "A1B2".
            // The two model characters must be digits, because Integer.parseInt is called on them
            // directly.
            if (resultData != null && resultData.startsWith("qr.lightshare.example?id=") && resultData.length() > 27) {
                int model = Integer.parseInt(resultData.substring(25, 27));
                String data = resultData.substring(27);
                byte[] bd = ByteUtils.stringToBytes(data);
                // Empty byte data falls through to the error toast, as do wrong prefixes and
                // strings of 27 characters or fewer.
                if (bd.length > 0) {
                    mLight = ThreeLiandongManager.getInstance().getmLight();
                    if (mLight != null) {
                        // Models 2 and 3 load CCT or hue data into the light and send that mode;
                        // the finally block sends brightness even if loading or sending throws.
                        // Thread.sleep(60) pauses the thread delivering the result between the
                        // mode and brightness sends. Any other model sends nothing but still
                        // changes the page.
                        switch (model) {
                            case 2:
                                try {
                                    mLight.initColorTemp(bd);
                                    mLight.sendCCTModel(true);
                                    Log.d("蓝牙数据", "NewMainActivity-->Case2");
                                    Thread.sleep(60);
                                } catch (Exception e) {
                                    Log.d("蓝牙数据", "sendCCTModel  出错了");
                                } finally {
                                    mLight.sendLight(true);
                                }
                                break;
                            case 3:
                                try {
                                    mLight.initColorHue(bd);
                                    mLight.sendHSIModel(true);
                                    Log.d("蓝牙数据", "NewMainActivity-->Case3");
                                    Thread.sleep(60);
                                } catch (Exception e) {
                                    Log.d("蓝牙数据", "sendHSIModel  出错了");
                                } finally {
                                    mLight.sendLight(true);
                                }
                                break;
                        }
                        // The page change goes through EventBus to onEventMessage, which maps the
                        // show-page value to an index and sets isUnSend, so the page's fragment
                        // does not resend over the state just sent.
                        mLight.setShowPage(model);
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SHOWPAGE_CHANGE, mLight.getShowPage(), bd));
                    }
                    // The return skips the error toast, even when mLight was null and nothing was
                    // sent.
                    return;
                }
            }
            ToastManager.show(this, getResources().getString(R.string.toast_qrerror));
        }
    }
}

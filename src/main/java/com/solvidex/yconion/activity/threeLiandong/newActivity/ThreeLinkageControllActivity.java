/*
 * Drives a connected Slideway device, looked up by the MAC address passed in the intent, through
 * two pages: a video page and a delayed-shooting page. The pages sit in a NoScrollViewPager and
 * are switched by a radio group. On create, ButterKnife binds the views, a presenter is attached
 * and init reads the intent extras. The activity then calls into the presenter, and the
 * presenter's results come back through the ThreeLinkageControllView callbacks implemented here.
 * Those callbacks share mCurrentPosition, the device mode and the visibility of the preset
 * buttons.
 */
package com.solvidex.yconion.activity.threeLiandong.newActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvidex.base.BaseActivityReset;
import com.solvidex.manager.ToastManager;
import com.solvidex.view.MyRadioGroup;
import com.solvidex.view.NoScrollViewPager;
import com.solvidex.yconion.BLEManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.activity.slideway.ConfirmABActivity;
import com.solvidex.yconion.activity.slideway.DelayListActivity;
import com.solvidex.yconion.activity.slideway.HotdogUpgradeActivity;
import com.solvidex.yconion.adapter.MyFragmentPagerAdapter;
import com.solvidex.yconion.fragment.DelayTakeFragment;
import com.solvidex.yconion.fragment.VideoFragment;
import com.solvidex.yconion.model.Slideway;
import com.solvidex.yconion.mvp_view.ThreeLinkageControllView;
import com.solvidex.yconion.presenter.ThreeLinkageControllPresenter;
import com.solvidex.yconion.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 三联动控制
 */
public class ThreeLinkageControllActivity extends BaseActivityReset implements ThreeLinkageControllView {
    /**
     * Kept so that the back-dialog listener can build an Intent, since inside that anonymous
     * listener `this` is the listener, not the activity.
     */
    private Context mContext;

    /**
     * These fields are filled by the generated _ViewBinding during ButterKnife.bind in onCreate,
     * so they are null before that call.
     */
    @BindView(R.id.main_pagerview) NoScrollViewPager mViewpager;
    @BindView(R.id.rg_main_tab) MyRadioGroup mRadioGroup;
    @BindView(R.id.more_menu_layout) ConstraintLayout menuLayout;
    @BindView(R.id.yusheadd) LinearLayout addItemLayout; //添加预设按钮
    @BindView(R.id.yushelist) LinearLayout listItemLayout; //预设列表按钮

    /**
     * Resolved from the "mac" extra in init; if it is null the activity finishes before any page
     * is built.
     */
    private Slideway device;
    private ArrayList<String> foundDevice;

    private String curVersion;

    /**
     * Pager index, where 0 is videoFragment and 1 is delayTakeFragment, matching the order in
     * initFragmentData; it starts from the "showpage" extra and is changed by the tab callbacks.
     */
    private int mCurrentPosition = 0;

    private VideoFragment videoFragment;
    private DelayTakeFragment delayTakeFragment;
    private ThreeLinkageControllPresenter presenter;

    /**
     * Set from whether the extra is present, not from its value, so an intent carrying "startMode"
     * with 0 still yields 1.
     */
    private int startMode = 0; //0 正常拍摄 1 ab拍摄；
    private boolean isLiandong = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before init, because the presenter callbacks reached from init touch
        // the bound views.
        ButterKnife.bind(this);
        initTitle();
        setTitle(getResources().getString(R.string.control_video_title));

        // The presenter is attached before init, because init ends by calling presenter.initView.
        presenter = new ThreeLinkageControllPresenter();
        presenter.attachView(this);
        init();
    }


    private void init(){
        mContext = this;

        if (getIntent().hasExtra("startMode"))
            startMode = 1;
        if (getIntent().hasExtra("isLiandong"))
            isLiandong = true;
        // A missing "mac" extra gives null, and the device lookup is then made with null.
        String mac = getIntent().getStringExtra("mac");
        device = (Slideway) BLEManager.getInstance(this).getConnectedDevice(mac);

        foundDevice = new ArrayList<>();

        // Returning here skips presenter.initView, so no fragments, adapter or tab listener are
        // ever set up.
        if(device == null){
            finish();
            ToastManager.show(this, getResources().getString(R.string.toast_getfail));
            return;
        }

        // With no "showpage" extra this defaults to 0, the video page.
        mCurrentPosition = getIntent().getIntExtra("showpage", 0);
        presenter.initView();
    }

    /**
     * 点击menu就关闭
     * @param v
     */
    public void menuBgClick(View v){
        menuLayout.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_three_linkage_controll;
    }

    @Override
    public void startRequest(String tip) {

    }

    @Override
    public void stopRequest() {

    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any BLE scan once the screen leaves the foreground.
        BLEManager.getInstance(this).cancelScan();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        presenter.detachView();
    }

    /**
     * The title-bar back button finishes at once, without the confirmation dialog that
     * onBackPressed shows.
     */
    @Override
    public void onPressBackButton() {
        finish();
    }

    @Override
    public void onPressRightButton() {

    }

    @Override
    public void delayCheck() {
        mRadioGroup.check(R.id.rb_tab_delay);
    }

    @Override
    public void videoCheck() {
        mRadioGroup.check(R.id.rb_tab_video);
    }

    @Override
    public void initFragmentData() {
        videoFragment = new VideoFragment(); //视频
        videoFragment.setLiandong(isLiandong);
        delayTakeFragment = new DelayTakeFragment(); //预设
        videoFragment.setDevice(device);
        delayTakeFragment.setDevice(device);

        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(videoFragment);
        fragmentList.add(delayTakeFragment);
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        mViewpager.setAdapter(adapter);
        // A limit of 2 covers both pages, so neither fragment is destroyed when the user switches
        // tabs.
        mViewpager.setOffscreenPageLimit(2);
        // Passing false jumps to the page without the scroll animation.
        mViewpager.setCurrentItem(mCurrentPosition, false);
    }

    /**
     * 联动视频模式
     */
    @Override
    public void refreshActionButton() {
        // Passes mode 3 to the device and shows the preset add and list buttons;
        // refreshActionButtonmode2 passes 2 and hides them.
        device.changeMode(3);
        listItemLayout.setVisibility(View.VISIBLE);
        addItemLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void initView() {
        // The listener is registered last, so any radio check made by the earlier steps does not
        // reach onCheckedChangeListener.
        presenter.checkType(mCurrentPosition);
        presenter.initFragmentData();
        presenter.refreshActionButton(mCurrentPosition);
        mRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
    }


    @Override
    public void radioButtomTabVideo() {
        mCurrentPosition = 0;
        setTitle(getResources().getString(R.string.control_video_title));
    }

    @Override
    public void radioButtonTabDelay() {
        mCurrentPosition = 1;
        setTitle(getResources().getString(R.string.control_time_title));
    }

    @Override
    public void getcurrentVersion() {
        // Caches the firmware version read from the device.
        curVersion = device.getFwVersion();
    }

    @Override
    public void deviceConnected() {
        hideProgressDialog();
    }

    @Override
    public void deviceDisConnect() {
        // The progress dialog stays up until deviceConnected hides it.
        showProgressDialog(getString(R.string.slideway_connectback));
    }

    /**
     * 拍摄视频模式
     */
    @Override
    public void refreshActionButtonmode2() {
        device.changeMode(2);
        videoFragment.fragmentShow();
        setTitle(R.string.control_video_title);
        listItemLayout.setVisibility(View.GONE);
        addItemLayout.setVisibility(View.GONE);
    }

    /**
     * mCurrentPosition is read only after RadioButtonCheckType runs, so the buttons and the pager
     * both use whatever position that call left behind.
     */
    private MyRadioGroup.OnCheckedChangeListener onCheckedChangeListener = new MyRadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(MyRadioGroup group, int checkedId) {
            presenter.RadioButtonCheckType(group, checkedId);
            presenter.refreshActionButton(mCurrentPosition);
            mViewpager.setCurrentItem(mCurrentPosition, false);
        }
    };

    /**
     * 加载动画并设置监听（动画不会启动）
     * @param v
     */
    public void onPopBgClick(View v) {
        AnimationUtils.loadAnimation(this, R.anim.view_top_bottom).setAnimationListener(new Animation.AnimationListener() {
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

    /**
     * 添加预设
     * @param v
     */
    public void onAddClick(View v){
        menuLayout.setVisibility(View.GONE);
        delayTakeFragment.saveSetting();
    }

    /**
     *预设列表跳转
     * @param v
     */
    public void onYusheList(View v){
        menuLayout.setVisibility(View.GONE);
        startActivity(new Intent(this, DelayListActivity.class));
    }

    /**
     * ota
     * @param v
     */
    public void otaClick(View v) {
        menuLayout.setVisibility(View.GONE);
        Intent intent = new Intent(this, HotdogUpgradeActivity.class);
        // HotdogUpgradeActivity receives the device's subtype, firmware version, MAC and name
        // under these keys.
        intent.putExtra("otaType", device.getSubType());
        intent.putExtra("version", device.getFwVersion());
        intent.putExtra("MACAddress", device.getMac());
        intent.putExtra("name", device.getName());
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The system back key asks for confirmation first; cancelling the dialog leaves the screen
        // open.
        DialogUtil.commonDialog(ThreeLinkageControllActivity.this, "退出提示", "确定返回AB设置界面吗？", false, new DialogUtil.CommonDialogListener() {
            @Override
            public void onOk() {
                // Only a session started with the "startMode" extra reopens ConfirmABActivity for
                // the same MAC; in both cases this screen finishes.
                if(startMode == 1){
                    Intent intent = new Intent(mContext, ConfirmABActivity.class);
                    intent.putExtra("mac", device.getMac());
                    startActivity(intent);
                }
                finish();
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }
}

/*
 * Two-page controller screen, with video at page 0 and delay-take at page 1, for the Holder found
 * by the "mac" extra. The "showpage" extra picks the first page. Each page change, from the start
 * or through the tab group, sends changMode(page + 2) and updates the title and list button. While
 * resumed, it keeps scanning for BLE devices, restarting 5 s after each scan stops. Devices whose
 * names match either prefix are collected into a pop-up list that slides in the first time one is
 * found. onPause stops both the scan and any pending restart.
 */
package com.solvidex.yconion.activity.Holder;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.solvidex.base.BaseActivity;
import com.solvidex.manager.ToastManager;
import com.solvidex.view.MyRadioGroup;
import com.solvidex.view.NoScrollViewPager;
import com.solvidex.yconion.BLEManager;
import com.solvidex.yconion.R;
import com.solvidex.yconion.adapter.MyFragmentPagerAdapter;
import com.solvidex.yconion.fragment.DelayTakeFragmentHolder;
import com.solvidex.yconion.fragment.VideoFragmentHolder;
import com.solvidex.yconion.model.Holder;

import java.util.ArrayList;
import java.util.List;

public class ControllerActivity extends BaseActivity {

    private ConstraintLayout popLayout;
    private ListView popListView;
    private ImageButton mAddBtn, mListBtn;
    private ArrayAdapter<String> listAdapter;

    // 保存当前状态
    private int mCurrentPosition = 0;

    private NoScrollViewPager mViewpager;

    private TextView mTitleText;
    private VideoFragmentHolder videoFragment;
    private DelayTakeFragmentHolder delayTakeFragment;
    private MyRadioGroup myRadioGroup;

    private Holder holder;

    /**
     * MAC addresses already added to the pop-up list, used to add each device only once.
     * listAdapter holds the names in the same order.
     */
    private ArrayList<String> foundDevice;

    /**
     * Holds only the scan-restart runnable, so onPause can cancel it with
     * removeCallbacksAndMessages(null).
     */
    private final Handler mScanHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        String mac = getIntent().getStringExtra("mac");
        holder = (Holder) BLEManager.getInstance(this).getConnectedDevice(mac);
        foundDevice = new ArrayList<String>();
        // Without a connected device the fragments and mode commands have nothing to drive, so the
        // activity closes.
        if(holder == null) {
            this.finish();
            ToastManager.show(this,getResources().getString(R.string.toast_getfail));
            return;
        }

        // 1 selects the delay-take page, and any other value falls back to page 0, as in
        // initView's tab check.
        mCurrentPosition = getIntent().getIntExtra("showpage",0);

        initView();
        initData();
        registerEvent();

    }

    private void initView() {
        mViewpager = findViewById(R.id.main_pagerview);
        myRadioGroup = findViewById(R.id.rg_main_tab);
        // The tab is checked before registerEvent adds the listener, so this does not run
        // onCheckedChanged. initData calls refreshActionButton directly instead.
        if(mCurrentPosition == 1) {
            myRadioGroup.check(R.id.rb_tab_delay);
        }else {
            myRadioGroup.check(R.id.rb_tab_video);
        }
        mTitleText = findViewById(R.id.title_txt);
        mListBtn = findViewById(R.id.list_btn);
        popLayout = findViewById(R.id.pop_layout);
        popListView = findViewById(R.id.pop_listview);
        popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    private void initData() {

        videoFragment = new VideoFragmentHolder();
        delayTakeFragment = new DelayTakeFragmentHolder();

        videoFragment.setDevice(holder);
        delayTakeFragment.setDevice(holder);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(videoFragment);
        fragments.add(delayTakeFragment);
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);

        mViewpager.setAdapter(adapter);
        // A limit of 2 keeps both fragments alive, so switching tabs does not rebuild them.
        mViewpager.setOffscreenPageLimit(2);
        mViewpager.setCurrentItem(mCurrentPosition, false);

        listAdapter = new ArrayAdapter<>(this, R.layout.item_popwindow);
        popListView.setAdapter(listAdapter);
        refreshActionButton();
    }

    /**
     * Each completed scan schedules the next one 5 s later through mScanHandler, so scanning
     * repeats until onPause removes the pending restart.
     */
    private void scanBLE() {
        BLEManager.getInstance(this).scanBLE(new SearchResponse() {
            @Override
            public void onSearchStarted() {

            }

            @Override
            public void onDeviceFounded(SearchResult device) {
                // Only devices whose names start with one of two fixed prefixes are listed.
                if(device.getName().startsWith("WEEBILL") || device.getName().startsWith("CRANE")) {
                    if(foundDevice.contains(device.getAddress()))
                        return;
                    foundDevice.add(device.getAddress());
                    listAdapter.add(device.getName());
                    listAdapter.notifyDataSetChanged();
                    // The pop-up opens automatically only when it is hidden, so later finds just
                    // extend the visible list.
                    if(popLayout.getVisibility() == View.GONE) {
                        showWindow();
                    }
                }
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
    protected void onResume() {
        super.onResume();
        scanBLE();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // 停止扫描
        mScanHandler.removeCallbacksAndMessages(null);
        // Pending restarts are removed before the scan is cancelled, so no new scan starts while
        // the screen is paused. onResume starts it again.
        BLEManager.getInstance(this).cancelScan();
    }

    private void refreshActionButton() {
        // Page 0 sends mode 2 and page 1 sends mode 3. The list button is shown only on the
        // delay-take page.
        holder.changMode(mCurrentPosition+2);
        if(mCurrentPosition == 1) {
            mTitleText.setText(R.string.control_time_title);
            mListBtn.setVisibility(View.VISIBLE);
        }else {
            mTitleText.setText(R.string.control_video_title);
            mListBtn.setVisibility(View.GONE);
        }
    }

    private void registerEvent() {
        myRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    private MyRadioGroup.OnCheckedChangeListener onCheckedChangeListener = new MyRadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(MyRadioGroup group, int checkedId) {

            // Tab ids other than these two leave mCurrentPosition as it was, but the mode is still
            // re-sent below.
            switch (checkedId) {
                case R.id.rb_tab_video:
                    mCurrentPosition = 0;
                    mTitleText.setText(R.string.control_video_title);
                    break;
                case R.id.rb_tab_delay:
                    mCurrentPosition = 1;
                    mTitleText.setText(R.string.control_time_title);
                    break;
            }

            refreshActionButton();

            // Passing false switches pages without the smooth-scroll animation.
            mViewpager.setCurrentItem(mCurrentPosition, false);
        }
    };

    /**
     * 单机返回按钮跳转到上一个活动
     * @param view
     */
    public void onBackClick(View view) {
        // Puts the device back into mode 1, the mode ConfirmHolderActivity sets up, before
        // returning to it.
        holder.changMode(1);
        onBackPressed();
    }

    public void onListClick(View view) {
    }

    public void onAddClick(View view) {
    }

    public void onPopBgClick(View view) {
        hideWindow();
    }


    /**
     * Makes the layout visible first so the slide-up animation on the list can be seen.
     */
    private synchronized void showWindow() {
        popLayout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.view_bottom_top);
        popListView.startAnimation(animation);
    }

    private void hideWindow() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.view_top_bottom);
        popListView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The layout is hidden only after the slide-down animation ends, so the list stays
                // visible while it animates out.
                popLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }



    @Override
    public int getLayoutID() {
        return R.layout.activity_controler;
    }
}

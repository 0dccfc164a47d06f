/*
 * Shows a pre-search tip screen for a Bluetooth device type and, once Bluetooth is on, starts
 * SearchingActivity with the same device details it was given. onCreate binds the views, copies
 * optional Intent extras into fields, and builds a three-page ViewPager with one inflated tip
 * layout per page; onStartSearchClick then forwards every field as extras and finishes. If
 * Bluetooth is off, the click only asks the adapter to turn on, so a later click is needed to move
 * on.
 */
package com.solvidex.yconion.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvidex.base.BaseActivity;
import com.solvidex.yconion.R;

import java.util.ArrayList;

public class StartSearchActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Each field below keeps its initial value unless the matching extra is present, and is passed
     * on unchanged to the search screen.
     */
    private String mPairName = "";
    private int deviceIcon = R.mipmap.img_category1;
    private String icon = "";
    private String name = "";
    private String showName = "";
    /**
     * When "type" or "subType" is absent the field stays 0, not 1, because hasExtra skips the
     * getIntExtra call and its default.
     */
    private int categoryID;
    private int subType;
    private TextView mTitleTextView;
    private ViewPager mViewPager;
    private MyPagerAdapter mAdapter;
    private Button mSearchBtn;
    private BluetoothAdapter bluetoothAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the extras are read because the showName branch writes to mTitleTextView,
        // which initView assigns; it also relies on the layout being in place once super.onCreate
        // returns.
        initView();
        if (getIntent().hasExtra("bleName")) {
            mPairName = getIntent().getStringExtra("bleName");
        }

        if (getIntent().hasExtra("image"))
            deviceIcon = getIntent().getIntExtra("image", R.mipmap.img_category1);
        if (getIntent().hasExtra("icon")) {
            icon = getIntent().getStringExtra("icon");
        }
        if (getIntent().hasExtra("name"))
            name = getIntent().getStringExtra("name");
        if (getIntent().hasExtra("type")) {
            categoryID = getIntent().getIntExtra("type", 1);
        }
        if (getIntent().hasExtra("subType")) {
            subType = getIntent().getIntExtra("subType", 1);
        }
        if (getIntent().hasExtra("showName")) {
            showName = getIntent().getStringExtra("showName");
            mTitleTextView.setText(showName);
        }
        // Null on hardware without Bluetooth; onStartSearchClick then does nothing.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        initPager();
    }


    //view列表
    private void initPager() {
        LayoutInflater inflater = getLayoutInflater();
        // Three separate inflations of the same layout, since a page view can sit in only one
        // parent at a time.
        View view1 = inflater.inflate(R.layout.view_startsearch_tip, null, false);
        View view2 = inflater.inflate(R.layout.view_startsearch_tip, null, false);
        View view3 = inflater.inflate(R.layout.view_startsearch_tip, null, false);
        TextView txt1 = view1.findViewById(R.id.tip_txt);
        TextView txt2 = view2.findViewById(R.id.tip_txt);
        TextView txt3 = view3.findViewById(R.id.tip_txt);
        ArrayList<View> viewList = new ArrayList<View>();
        viewList.add(view1);
        viewList.add(view2);
        viewList.add(view3);
        mAdapter = new MyPagerAdapter(viewList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(this);
    }

    /*
    view加载到adapter里面
    */
    public class MyPagerAdapter extends PagerAdapter {
        private ArrayList<View> viewLists;

        public MyPagerAdapter() {
            super();
        }

        /**
         * Keeps the given list as is; the pages are created once and reused, not rebuilt per
         * position.
         */
        public MyPagerAdapter(ArrayList<View> lists) {
            viewLists = lists;
        }

        //获取要滑动的view的个数
        @Override
        public int getCount() {
            return viewLists.size();
        }

        //此方法用来判断显示的是否是同一张图片，这里将两个参数相比较返回即可
        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == o;
        }

        //销毁要划出屏幕的图片
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in viewLists and is added back when the page
            // returns.
            container.removeView(viewLists.get(position));
        }

        //初始化将要显示的图片
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewLists.get(position));
            return viewLists.get(position);
        }
    }

    private void initView() {
        mTitleTextView = findViewById(R.id.title_txt);
        mViewPager = findViewById(R.id.tip_viewpager);
        mSearchBtn = findViewById(R.id.search_btn);
        mSearchBtn.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fadein);
        mSearchBtn.startAnimation(animation);
    }


    public void onBackClick(View view) {
        onBackPressed();
    }

    public void onStartSearchClick(View view) {
        if (bluetoothAdapter == null) {
            return;
        }
        if (bluetoothAdapter.isEnabled()) {
            Intent intent = new Intent(StartSearchActivity.this, SearchingActivity.class);
            intent.putExtra("bleName", mPairName);
            intent.putExtra("image", deviceIcon);
            intent.putExtra("name", name);
            intent.putExtra("type", categoryID);
            intent.putExtra("subType", subType);
            intent.putExtra("icon", icon);
            intent.putExtra("showName", showName);
            startActivity(intent);
            // Finishing removes this screen from the back stack, so backing out of the search
            // skips it.
            finish();
            Log.e("Searching", "startSearch-1" + mPairName);
        } else {
            // enable() only requests the switch; this click returns without navigating, so the
            // user must tap again once Bluetooth is on.
            bluetoothAdapter.enable();
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_startseach;

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }



}

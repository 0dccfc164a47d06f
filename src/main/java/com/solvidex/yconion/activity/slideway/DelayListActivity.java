/*
 * Shows delay configurations as pages in a ViewPager with a position indicator. The pages are
 * rebuilt on each resume from three sources in fixed order: presets read from the delaylist.json
 * asset (type 1), every DelayBean stored through LitePal (type 2), and a final page labelled with
 * the create string (type 3). The adapter holds the same fragment list that initData clears and
 * refills, so notifyDataSetChanged is what publishes each rebuild. Page changes update the
 * indicator and show the edit button only on stored entries. Editing opens DelayItemEditActivity
 * with the bean and finishes this screen.
 */
package com.solvidex.yconion.activity.slideway;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.solvidex.base.BaseActivity;
import com.solvidex.commonview.IndicatorProgress;
import com.solvidex.yconion.R;
import com.solvidex.yconion.adapter.MyFragmentPagerAdapter;
import com.solvidex.yconion.fragment.DelayListItemFragment;
import com.solvidex.yconion.model.DelayBean;
import com.solvidex.yconion.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

public class DelayListActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private IndicatorProgress indicatorProgress;

    private MyFragmentPagerAdapter mAdapter;
    /**
     * Shared with the pager adapter. It is created once and only cleared and refilled, never
     * replaced.
     */
    private ArrayList<Fragment> fragmentList;
    private ImageButton editBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views, list and adapter must exist before onResume calls initData, which
        // dereferences all of them.
        initView();
        fragmentList = new ArrayList<>();
        initPager();
    }

    private void initView() {
        mViewPager = findViewById(R.id.content_viewpager);
        indicatorProgress = findViewById(R.id.indicator_progress);


        editBtn = findViewById(R.id.edit_btn);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Runs on every resume, so entries saved or deleted in the edit screen appear when the list
     * reopens.
     */
    private void initData() {
        fragmentList.clear();
        try {
            JSONObject jsonObject = FileUtils.INSTANCE.readJsonFromAsset("delaylist.json");
            JSONArray jsonArray = jsonObject.getJSONArray("delaylist");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                DelayListItemFragment fragment = new DelayListItemFragment();
                fragment.setData(new DelayBean(jsonObj), 1);
                fragmentList.add(fragment);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<DelayBean> userList = LitePal.findAll(DelayBean.class);
        for (DelayBean delayBean:userList) {
            DelayListItemFragment fragment = new DelayListItemFragment();
            fragment.setData(delayBean, 2);
            fragmentList.add(fragment);
        }
        // The create page is always added last, so the pager is never empty.
        DelayListItemFragment fragment = new DelayListItemFragment();

        fragment.setData(new DelayBean(getString( R.string.dialog_create)), 3);
        fragmentList.add(fragment);



        mAdapter.notifyDataSetChanged();

        // Resets indicator and pager to the first page after each rebuild; for example, 3 presets
        // and 2 saved entries give a total of 6.
        int total = fragmentList.size();
        indicatorProgress.setTotal(total);
        indicatorProgress.setCurrent(0);
        mViewPager.setCurrentItem(0);
    }

    private void initPager() {

        mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(mAdapter);

        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_delaylist;
    }

    @Override
    public void onPageSelected(int i) {
        DelayListItemFragment    delayListItemFragment = (DelayListItemFragment) fragmentList.get(i);
        indicatorProgress.setCurrent(i);
        int type = delayListItemFragment.getType();
        delayListItemFragment.refreshView();
        if (type == 2)
        {
            editBtn.setVisibility(View.VISIBLE);
        } else {

            editBtn.setVisibility(View.GONE);
        }
    }
    public void onBackClick(View view)
    {
        onBackPressed();
    }

    public void onEditClick(View view)
    {
        DelayListItemFragment    delayListItemFragment = (DelayListItemFragment) fragmentList.get(mViewPager.getCurrentItem());
        DelayBean delayBean = delayListItemFragment.getDelayBean();
        int type = delayListItemFragment.getType();
        if (type == 2)
        {
            Intent intent = new Intent(this, DelayItemEditActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("DelayBean", delayBean);
            startActivity(intent);
            finish();
        }
    }
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}

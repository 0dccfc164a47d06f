/*
 * Builds a swipeable set of category tabs from a language-specific JSON asset, each page a
 * CategoryCommentFragment showing that category's devices. onCreateView works out the language,
 * loads the file, turns each category into a Label and hands the list to renderChannelTabs.
 * renderChannelTabs refreshes the pager adapter and binds the tab strip. The adapter creates pages
 * on demand, looking up each page's device array in the same parsed JSON.
 */
package com.solvidex.yconion.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvidex.base.BaseFragment;
import com.solvidex.yconion.R;
import com.solvidex.yconion.model.Label;
import com.solvidex.yconion.utils.FileUtils;
import com.solvidex.yconion.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private List<Label> labelList = new ArrayList<>();
    private ViewPager viewPager;
    private int lastLabelId;
    private LessonPagerAdapter adapter;
    private SparseArrayCompat<Fragment> cachedFragments = new SparseArrayCompat<>();
    private SlidingTabView slidingTabView;
    JSONObject categoryJson;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 设置页卡的布局
        View view = inflater.inflate(R.layout.fragment_category, null);

        adapter = new LessonPagerAdapter(getChildFragmentManager());

        slidingTabView = view.findViewById(R.id.sliding_tab);
        viewPager = view.findViewById(R.id.view_pager);
        viewPager.setAdapter(adapter);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(this);

        lastLabelId = 0;

        //加载分类信息
        String fileName;

        // The saved language wins, defaulting to the system language, and the value "sys" means
        // follow the system. On a Chinese system, country HK, TW or MO maps to zh-rHK. So with
        // "sys" on zh-TW the file is category-zh-rHK.json, on zh-CN it is category-zh.json, and a
        // saved "fr" gives category-fr.json.
        String initLan = SPUtils.getString(getContext(), "language", Locale.getDefault().getLanguage());
        if( Locale.getDefault().getLanguage().equals("zh")){
            if(initLan.equals("sys")){
                initLan = Locale.getDefault().getLanguage();
                if (Locale.getDefault().getCountry().equals("HK") || Locale.getDefault().getCountry().equals("TW") || Locale.getDefault().getCountry().equals("MO"))
                    initLan = "zh-rHK";
            }

        }
        // Handles "sys" on non-Chinese systems; on Chinese ones it was already replaced above.
        if(initLan.equals("sys")){
            initLan = Locale.getDefault().getLanguage();
        }
        fileName = "category-"+initLan+".json";
        categoryJson = FileUtils.INSTANCE.readJsonFromAsset(fileName);

        // A missing asset yields null here, so any language without its own file shows the English
        // categories.
        if (categoryJson == null) {//本地语言文件不存在则读取英文版
            fileName = "category-en.json";
            categoryJson = FileUtils.INSTANCE.readJsonFromAsset(fileName);
        }


        //设置 label 数据
        labelList.clear();
        try {
            JSONArray categoryList = categoryJson.getJSONArray("category");
            // With fewer than six categories the tab view is switched to its EXPANDED mode.
            if (categoryList.length() < 6) {
                slidingTabView.setExpandMode(SlidingTabView.ExpandMode.EXPANDED);
            }
            for (int i = 0; i < categoryList.length(); i++) {
                JSONObject jobj = categoryList.getJSONObject(i);
                labelList.add(new Label(jobj.getInt("id"), jobj.getString("name")));
                Log.e("CategoryF", "onCreateView: name = "+jobj.getString("name") );
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        renderChannelTabs(labelList);

        return view;
    }

    public void hideLoading() {

    }

    private class LessonPagerAdapter extends FragmentStatePagerAdapter {

        public LessonPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            final Label label = labelList.get(position);

            CategoryCommentFragment fragment = (CategoryCommentFragment) Fragment.instantiate(getActivity(), CategoryCommentFragment.class.getName(), null);

            try {
                // The category is found by the label's id, not by page position, so each
                // category's id must equal its index in the category array.
                JSONArray deviceArray = categoryJson.getJSONArray("category").getJSONObject(label.getId()).getJSONArray("devices");
                fragment.setData(deviceArray);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Records the created page by its position in cachedFragments.
            cachedFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            CategoryCommentFragment fragment = (CategoryCommentFragment) super.instantiateItem(container, position);
            // Each page the pager attaches gets a callback to hideLoading.
            fragment.setOnDataLoadListener(() -> hideLoading());
            return fragment;
        }

        @Override
        public int getCount() {
            return labelList == null ? 0 : labelList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // 分类的pageTitle
            return labelList.get(position).getName();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager drop and rebuild every page on
            // notifyDataSetChanged, so a new label list is fully reflected.
            return POSITION_NONE;
        }
    }

    /**
     * 设置分类标签
     */
    public void renderChannelTabs(List<Label> labels) {
        // Replaces the label list, refreshes the pages, attaches the tab strip to the pager and
        // jumps to the first page without animation.
        labelList = labels;
        adapter.notifyDataSetChanged();
        slidingTabView.setViewPager(viewPager);

        viewPager.setCurrentItem(0, false);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        if (labelList != null) {
            Label label = labelList.get(i);
            // Remembers the id of the selected category.
            lastLabelId = label.getId();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


}

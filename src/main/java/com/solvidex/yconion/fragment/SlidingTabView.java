package com.solvidex.yconion.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solvidex.commonview.utils.DensityUtil;

/**
 * A scrollable row of tabs, one per page title of a ViewPager. A tap opens that page, and the tab
 * of the current page is shown selected and bold.
 */
public class SlidingTabView extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * WRAP: each tab as wide as its title. EXPANDED: the tabs share the view's width.
     */
    public enum ExpandMode {
        WRAP, EXPANDED
    }

    private final LinearLayout mTabLayout;
    private ViewPager mViewPager;
    private ExpandMode mExpandMode = ExpandMode.WRAP;

    public SlidingTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabLayout = new LinearLayout(context);
        addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Takes effect for the tabs built by the next setViewPager.
     */
    public void setExpandMode(ExpandMode expandMode) {
        mExpandMode = expandMode;
        setFillViewport(expandMode == ExpandMode.EXPANDED);
    }

    /**
     * Builds the tabs from the pager's adapter as it is now.
     */
    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        mTabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int padding = DensityUtil.dip2px(getContext(), 12);
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            LinearLayout.LayoutParams params = mExpandMode == ExpandMode.EXPANDED
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            mTabLayout.addView(tab, params);
        }
        onPageSelected(viewPager.getCurrentItem());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            TextView tab = (TextView) mTabLayout.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
        }
        View selected = mTabLayout.getChildAt(position);
        if (selected != null) {
            // Brings the selected tab toward the middle.
            smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

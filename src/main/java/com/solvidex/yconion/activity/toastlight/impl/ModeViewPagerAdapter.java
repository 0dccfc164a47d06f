/*
 * ViewPager adapter whose pages are the elements of a supplied list, each of which must be a View
 * and serves as its own page key.
 */
package com.solvidex.yconion.activity.toastlight.impl;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class ModeViewPagerAdapter extends PagerAdapter {

    private ArrayList<?> viewLists;

    /**
     * With this constructor viewLists stays null, so getCount would throw.
     */
    public ModeViewPagerAdapter() {

    }

    public ModeViewPagerAdapter(ArrayList<?> viewList) {
        viewLists = viewList;
    }

    @Override
    public int getCount() {
        return viewLists.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView((View) viewLists.get(position));
        // Returning the view itself lets isViewFromObject match pages by identity.
        return viewLists.get(position);//返回该View
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the list's view at this position, the same object instantiateItem added.
        container.removeView((View) viewLists.get(position));
    }


}

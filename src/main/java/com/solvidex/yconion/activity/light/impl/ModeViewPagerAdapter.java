/*
 * Pager adapter over a prebuilt list of views, in which each page's view is also its key object.
 * instantiateItem attaches the view at a position and returns it, isViewFromObject matches by
 * identity, and destroyItem detaches the view again.
 */
package com.solvidex.yconion.activity.light.impl;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class ModeViewPagerAdapter extends PagerAdapter
{
    /**
     * Every element must be a View; this is set only by the list constructor, and getCount needs
     * it to be non-null.
     */
    private ArrayList<?> viewLists;

    public ModeViewPagerAdapter()
    {
    }

    public ModeViewPagerAdapter(ArrayList<?> viewLists)
    {
        this.viewLists = viewLists;
    }

    @Override
    public int getCount()
    {
        return viewLists.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o)
    {
        return (view == o);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position)
    {
        container.addView((View) viewLists.get(position));
        return viewLists.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object)
    {
        container.removeView((View) viewLists.get(position));
    }
}

package com.solvidex.yconion.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages are the fragments of the given list, which the caller may refill before
 * notifyDataSetChanged.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments;

    public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    /**
     * Keyed by the fragment object, so a refilled list shows its new fragments instead of the
     * ones cached for the same position.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(mFragments.get(position));
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        int index = mFragments.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }
}

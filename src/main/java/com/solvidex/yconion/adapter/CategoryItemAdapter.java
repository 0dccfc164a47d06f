/*
 * Binds a list of string-keyed maps to item views through SimpleAdapter's from/to mapping and
 * keeps its own reference to that list; getView returns the base binding unchanged.
 */
package com.solvidex.yconion.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

public class CategoryItemAdapter extends SimpleAdapter {
List<? extends Map<String, ?>> mDatas;
    public CategoryItemAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        mDatas = data;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        return super.getView(position, convertView, parent);
    }
}

/*
 * Binds map rows through SimpleAdapter, then tints each row's NumberTextView circle with the
 * integer stored under the row's "color" key.
 */
package com.solvidex.yconion.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.solvidex.yconion.R;
import com.solvidex.yconion.view.NumberTextView;

import java.util.List;
import java.util.Map;

public class HorizontalItemAdapter extends SimpleAdapter {
    private Context context;
    private List<? extends Map<String, ?>> list;

    public HorizontalItemAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.context = context;
        this.list = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);

        NumberTextView numberTextView = view.findViewById(R.id.info);

        // Each row map must hold an Integer under "color"; a missing key fails when unboxed into
        // int.
        Map<String,Integer> map = (Map<String, Integer>) list.get(position);
        int color = map.get("color");
        // Set on every bind, since a reused view still carries the colour of the row it showed
        // before.
        numberTextView.setCircleColor(color);
        Log.e("hzAdapter","现在颜色是" + map.get("color"));

        return view;
    }

}

/*
 * Styles a SimpleAdapter-bound row of tags so one stands out: getView compares each position with
 * currentSelect and restyles the item_text view, and setCurrentSelect stores a new index and
 * redraws so the old and new tags swap styles.
 */
package com.solvidex.yconion.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.solvidex.yconion.R;

import java.util.List;
import java.util.Map;

public class ChannelTagAdapter extends SimpleAdapter {
    /**
     * Starts at 0, so the first tag shows selected until setCurrentSelect runs; an index outside
     * the list selects none.
     */
    private int currentSelect;

    public ChannelTagAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }

    @Override
    public View getView(final int position,View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView title = view.findViewById(R.id.item_text);
        if (currentSelect == position) {
            title.setBackgroundResource(R.drawable.bg_rect_btnselect);
            title.setTextColor(0xFF515151);
        }else {
            title.setBackgroundResource(R.drawable.bg_rect_bord2);
            title.setTextColor(0xFFBFBFBF);
        }
        return view;
    }
    public int getCurrentSelect(){
        return currentSelect;
    }
    public void setCurrentSelect(int position){
        this.currentSelect = position;
        notifyDataSetChanged();
    }
}

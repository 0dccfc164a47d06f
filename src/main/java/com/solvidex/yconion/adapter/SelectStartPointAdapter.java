/*
 * Lists candidate start points from a JSON array whose objects hold a name and a check flag, and
 * keeps at most one of them checked. The row at the position given to setindex is greyed out and
 * cannot be tapped. Each check or uncheck updates the flags in the array held by the adapter,
 * which getData returns. It then calls the empty setCheck or cancelCheck hook with that row's
 * position.
 */
package com.solvidex.yconion.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solvidex.yconion.R;
import com.solvidex.yconion.utils.ViewHolder;

public class SelectStartPointAdapter extends BaseAdapter {
    private JSONArray mdata = null;
    private Context mContext;
    JSONObject product;
    /**
     * This is the position to disable; the default -1 equals no row.
     */
    private int index=-1;

    public SelectStartPointAdapter(Context mContext) {

        this.mContext = mContext;
        mdata = new JSONArray();

    }

    public JSONArray getData() {
        return mdata;
    }

    public void setData(JSONArray mdata) {

        this.mdata = mdata;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mdata.size();
    }

    @Override
    public Object getItem(int position) {
        return mdata.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row keeps its old state, so checked, enabled and background are reset for each
        // position below.
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_start_point, null);

        CheckBox cb_check = ViewHolder.get(convertView, R.id.cb_check);
        cb_check.setText(mdata.getJSONObject(position).getString("name"));
        cb_check.setTag(position);

        // A missing check flag reads as false.
        if (mdata.getJSONObject(position).getBooleanValue("check")){
            cb_check.setChecked(true);
        }else {
            cb_check.setChecked(false);
        }

        // Only the row equal to index is disabled and given the grey background; every other row
        // is re-enabled.
        if (position==index){
            Log.e("abc","lailestart1"+position);
            cb_check.setClickable(false);
            cb_check.setEnabled(false);
            cb_check.setBackgroundResource(R.drawable.bg_gray_circle2);
        }else {
            Log.e("abc","lailestart2"+position);
            cb_check.setBackgroundResource(R.drawable.cb_bg_black_blue);
            cb_check.setClickable(true);
            cb_check.setEnabled(true);
        }

        cb_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox toggles itself before onClick, so a true here means the user just
                // checked this row.
                if(((CheckBox)view).isChecked()){ //选中

                    for(int i=0;i<mdata.size();i++){
                        mdata.getJSONObject(i).put("check",false);

                    }
                    mdata.getJSONObject((Integer) view.getTag()).put("check",true);
                    notifyDataSetChanged();

                    // Called after the flags and redraw are updated, so an override sees exactly
                    // this row checked.
                    setCheck((Integer)view.getTag());
                }else{  //取消选中
                    mdata.getJSONObject((Integer) view.getTag()).put("check",false);
                    // When a row is unchecked, no other row becomes checked, so afterwards no
                    // start point may be selected.
                    cancelCheck((Integer)view.getTag());
                }
            }
        });
        return convertView;
    }

    public void cancelCheck(int position){

    }
    public void setCheck(int position){

    }

    /**
     * Takes effect only on the next redraw, for example the one a later setData triggers.
     */
    public void setindex(int position){
        index=position;

    }
}

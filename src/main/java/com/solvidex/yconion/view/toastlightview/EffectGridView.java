/*
 * Fills a grid with effect tiles read from a locale-specific JSON array in the app's assets. There
 * is one tile per array element, showing the element's "name" text on a background image picked by
 * position. The array is loaded once at construction, and the inner adapter reads it directly for
 * the count and for each cell.
 */
package com.solvidex.yconion.view.toastlightview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.solvidex.yconion.R;
import com.solvidex.yconion.utils.FileUtils;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class EffectGridView extends GridView {

    private Context mContext;
    private EffectAdapter adapter;
    private JSONArray mEffectArray;

    public EffectGridView(Context context) {
        super(context);
        initView(context);
    }

    public EffectGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EffectGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public EffectGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;

        Locale locale = context.getResources().getConfiguration().locale;

        // The file name follows the device language code, so an English locale reads
        // effectJson_en.json. The resulting array drives getCount and getView.
        mEffectArray = FileUtils.INSTANCE.readArrayFromAsset("effectJson_"+locale.getLanguage()+".json");

        adapter = new EffectAdapter();
        setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    class EffectAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        /**
         * Background per grid position, in this order: cell 0 uses the first entry, cell 1 the
         * second, and so on through the nine entries.
         */
        private int[] effectBGs = {R.mipmap.itembg_effect9, R.mipmap.itembg_effect1, R.mipmap.itembg_effect2,
                R.mipmap.itembg_effect3, R.mipmap.itembg_effect7, R.mipmap.itembg_effect5, R.mipmap.itembg_effect6,
                R.mipmap.itembg_effect4, R.mipmap.itembg_effect8};

        public EffectAdapter() {
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount() {
            return mEffectArray.length();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the JSON element; the cell data is read from
            // mEffectArray instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled cells reuse their ViewHolder from the view tag, so the TextView lookup
            // happens once per inflated cell.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_effect,null);
                holder.rectView = convertView.findViewById(R.id.item_text);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            JSONObject object = mEffectArray.optJSONObject(position);
            holder.rectView.setText(object.optString("name"));
            // The first tile's background is paired with black text; every other tile uses white.
            if(position == 0){
                holder.rectView.setTextColor(Color.BLACK);
            }else{
                holder.rectView.setTextColor(Color.WHITE);
            }
            holder.rectView.setBackgroundResource(effectBGs[position]);

            return convertView;
        }

        private class ViewHolder{
            private TextView rectView;
        }
    }
}

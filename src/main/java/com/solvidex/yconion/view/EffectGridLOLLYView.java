/*
 * Shows lighting effect names in a grid, each cell a text label over a background image chosen by
 * position. At construction the view reads a JSON array from an asset and hands it to an inner
 * adapter. It uses the English file when the locale's language is "en" and the Chinese file
 * otherwise. The adapter's item count is the array length, and each cell shows the "name" field of
 * the object at its position.
 */
package com.solvidex.yconion.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.solvidex.yconion.R;
import com.solvidex.yconion.utils.FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class EffectGridLOLLYView extends GridView {
    private Context mContext;
    private EffectAdapter adapter;
    private JSONArray mEffectArray;

    public EffectGridLOLLYView(Context context) {
        super(context);
        initView(context);
    }

    public EffectGridLOLLYView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EffectGridLOLLYView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public EffectGridLOLLYView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        Configuration configuration = context.getResources().getConfiguration();
        String localLanguage = configuration.locale.getLanguage();
        Log.i("myLanguage","EffectModeView: language::::"+localLanguage);
        if (localLanguage.equals("en")){ //判断如果是英文，则读取英文json文件
            mEffectArray = FileUtils.INSTANCE.readArrayFromAsset("lolly/light_effectJson_en.json");
        }else {  //其他语言读取中文json文件
            mEffectArray = FileUtils.INSTANCE.readArrayFromAsset("lolly/light_effectJson_zh.json");
        }
        adapter = new EffectAdapter();
        setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    class EffectAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        /**
         * Indexed by cell position, so it must hold at least as many images as the JSON array has
         * objects.
         */
        private int[] effectBGs = {R.mipmap.itembg_effect_n1,R.mipmap.itembg_effect_n2,R.mipmap.itembg_effect_n3,
                R.mipmap.itembg_effect_n4,R.mipmap.itembg_effect_n5,R.mipmap.itembg_effect_n6,R.mipmap.itembg_effect_n7};
        public EffectAdapter() {
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mEffectArray.length();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position rather than the JSON object, so callers look up effect data by
            // position.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;

            // Inflates only when the grid has no cell to recycle and caches the TextView in the
            // tag, so recycled cells skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_effect, null);
                holder.rectView = convertView.findViewById(R.id.item_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // optJSONObject yields null for a non-object element, so every array element must be a
            // JSON object.
            JSONObject effectObj = mEffectArray.optJSONObject(i);
            holder.rectView.setText(effectObj.optString("name"));

            // Set on every bind, not just at inflation, because a recycled cell may last have
            // shown position 0.
            if (i==0){
                holder.rectView.setTextColor(Color.BLACK);
            }else {
                holder.rectView.setTextColor(Color.WHITE);
            }

            holder.rectView.setBackgroundResource(effectBGs[i]);


            return convertView;
        }

        private class ViewHolder {
            private TextView rectView;
        }
    }
}

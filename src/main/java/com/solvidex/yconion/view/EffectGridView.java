/*
 * Shows lighting effect names in a grid over per-position background images, in either a full mode
 * or a CCT mode. The effect list always comes from the English JSON asset; the locale is read only
 * for logging. The adapter's count is the length of one of its two image arrays: 15 normally and 4
 * after setIsCCT. Each cell takes its label from the first entry of the "items" array in the JSON
 * object at its position.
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

    /**
     * Nothing here clears it, so CCT mode lasts for the view's lifetime once set.
     */
    private boolean isCCT;
    public void setIsCCT(){
        isCCT = true;
        // The count depends on isCCT, so the grid must be told to query it again.
        adapter.notifyDataSetChanged();
    }

    private void initView(Context context) {
        mContext = context;
        Configuration configuration = context.getResources().getConfiguration();
        String localLanguage = configuration.locale.getLanguage();
        Log.i("myLanguage","EffectModeView: language::::"+localLanguage);
        mEffectArray = FileUtils.INSTANCE.readArrayFromAsset("light_effectJson_en.json");

        adapter = new EffectAdapter();
        setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    class EffectAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private int[] effectBGs = {R.mipmap.itembg_effect16,R.mipmap.itembg_effect1,R.mipmap.itembg_effect2,
                R.mipmap.itembg_effect3,R.mipmap.itembg_effect4,R.mipmap.itembg_effect5
                ,R.mipmap.itembg_effect6,R.mipmap.itembg_effect7,R.mipmap.itembg_effect8
                ,R.mipmap.itembg_effect10,R.mipmap.itembg_effect11,R.mipmap.itembg_effect12
                ,R.mipmap.itembg_effect13,R.mipmap.itembg_effect14,R.mipmap.itembg_effect15};

        /**
         * Its four entries equal the first four of effectBGs, which getView uses in both modes, so
         * CCT cells show the same images.
         */
        private int[] effectBGs2 = {R.mipmap.itembg_effect16,R.mipmap.itembg_effect1,R.mipmap.itembg_effect2,
                R.mipmap.itembg_effect3};
        public EffectAdapter() {
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The count does not depend on the JSON array, which must hold at least 15 objects, or
            // 4 in CCT mode.
            if (isCCT){
                return effectBGs2.length;
            }else {
                return effectBGs.length;
            }
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;

            // Inflates only when nothing is recycled and caches the TextView in the tag for later
            // binds.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_effect, null);
                holder.rectView = convertView.findViewById(R.id.item_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            JSONObject effectObj = mEffectArray.optJSONObject(i);
            // Each effect object needs a non-empty "items" array of objects; otherwise
            // optJSONArray or optJSONObject returns null and the next call fails.
            JSONObject effectInsideObj = effectObj.optJSONArray("items").optJSONObject(0);
            holder.rectView.setText(effectInsideObj.optString("name"));

            // Set on every bind because a recycled cell may last have shown position 0.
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

/*
 * Shows stored ColorYusheBean presets from LitePal as colour cells followed by one extra add cell,
 * and lets the user delete non-system presets. A long press on any cell toggles delete mode, which
 * puts a delete mark on each non-system cell. While delete mode is on, a tap removes that preset
 * from the database and the shared list, posts an EventBus message with its index, and ends delete
 * mode once no non-system preset remains. Outside delete mode, taps go to whatever listener was
 * passed to setOnItemClickListener, which an internal listener wraps. The adapter reads the same
 * list that reloadData and deletions change in place.
 */
package com.solvidex.yconion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.solvidex.yconion.R;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.myModel.ColorYusheBean;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

public class YusheGridView extends GridView {


    /**
     * Shared with the adapter as its mData, so changes here show after notifyDataSetChanged; it is
     * changed in place rather than reassigned.
     */
    private ArrayList<ColorYusheBean> mYushes;
    private Context mContext;
    /**
     * Delete mode flag, read by getView to show marks and by the click wrapper to choose deleting
     * over forwarding.
     */
    private boolean isDelete;
    private YusheAdapter adapter;
    private MyItemClickListener itemListener;

    public YusheGridView(Context context) {
        super(context);
        // Must exist before any setOnItemClickListener call, which hands the caller's listener to
        // it.
        itemListener = new MyItemClickListener();
        initView(context);
    }

    public YusheGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemListener = new MyItemClickListener();
        initView(context);
    }

    public YusheGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        itemListener = new MyItemClickListener();
        initView(context);
    }

    public YusheGridView(Context context, AttributeSet attrs, int defStyleAttr,
                         int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        itemListener = new MyItemClickListener();
        initView(context);
    }

    private void initView(final Context context){
        mContext = context;
        mYushes = (ArrayList<ColorYusheBean>) LitePal.findAll(ColorYusheBean.class);
        adapter = new YusheAdapter(mYushes);
        setAdapter(adapter);
        adapter.notifyDataSetChanged();
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A second long press leaves delete mode, and returning true consumes the press so
                // no item click follows it.
                isDelete = !isDelete;
                adapter.notifyDataSetChanged();
                return true;
            }
        });
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        // The grid always installs the wrapper and only stores the caller's listener, so taps in
        // delete mode never reach it.
        super.setOnItemClickListener(itemListener);
        itemListener.setUserListener(listener);
    }

    public void reloadData(){
        // Re-queries all presets and copies them into the existing list so the adapter keeps the
        // same reference.
        ArrayList<ColorYusheBean> yusheBeans = (ArrayList<ColorYusheBean>) LitePal.findAll(ColorYusheBean.class);
        mYushes.clear();
        mYushes.addAll(yusheBeans);
        adapter.notifyDataSetChanged();
    }

    class YusheAdapter extends BaseAdapter{

        private ArrayList<ColorYusheBean> mData ;
        private LayoutInflater mInflater;

        public YusheAdapter(ArrayList<ColorYusheBean> mData) {
            this.mData = mData;
            mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // One more than the preset count for the trailing add cell; 3 presets give 4 cells,
            // with the add cell at position 3.
            return mData.size()+1;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself instead of the preset bean.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A recycled cell reuses its holder, and every branch below resets visibility and
            // colour because the cell may have shown another item.
            if (view==null){
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.item_yushe, null);
                holder.rectView = view.findViewById(R.id.rectview);
                holder.deleteFlage = view.findViewById(R.id.delete_flage);
                view.setTag(holder);
            }else {
                holder = (ViewHolder) view.getTag();
            }
            // The last cell is the "add" button
            if (position == mData.size()){
                holder.rectView.drawAdd(true);
                holder.rectView.setColor(0xFFFFFFFF, 0xFF515151);
                // The add cell never shows a delete mark, even in delete mode.
                holder.deleteFlage.setVisibility(GONE);
            }else {
                ColorYusheBean yusheBean = mData.get(position);
                // System presets stay unmarked in delete mode, matching the click handler, which
                // refuses to delete them.
                if (isDelete&&!yusheBean.isSys()){
                    holder.deleteFlage.setVisibility(VISIBLE);
                }else {
                    holder.deleteFlage.setVisibility(GONE);
                }
                holder.rectView.drawAdd(false);
                int color = yusheBean.getSingleColor();
                // A single colour of -1 gets 0xFF515151 as its second colour; any other colour
                // gets 0.
                if (color!=-1)
                    holder.rectView.setColor(color, 0);
                else
                    holder.rectView.setColor(color, 0xFF515151);
            }

            return view;
        }

        private class ViewHolder{
            private RectView rectView;
            private ImageView deleteFlage;
        }
    }

    private class MyItemClickListener implements AdapterView.OnItemClickListener{

        private AdapterView.OnItemClickListener userListener;

        public void setUserListener(OnItemClickListener userListener) {
            this.userListener = userListener;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            if (isDelete){

                // Positions at or past the list size are the add cell, which does nothing in
                // delete mode.
                if (position<mYushes.size()) {
                    ColorYusheBean bean = mYushes.get(position);
                    if (!bean.isSys()) {
                        // The preset is removed from the database first, then from the shared list
                        // at the same index so grid positions line up again.
                        bean.delete();
                        mYushes.remove(position);
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_SHOW_YSDelete, position));
                        // Leave delete mode once no user-defined entries remain
                        for (ColorYusheBean colorYusheBean:mYushes){
                            // The loop refreshes and returns as soon as it finds one non-system
                            // preset, staying in delete mode; only when it finds none does it fall
                            // through and clear the flag.
                            if (!colorYusheBean.isSys()){
                                adapter.notifyDataSetChanged();
                                return;
                            }
                        }
                        isDelete = false;
                        adapter.notifyDataSetChanged();
                    }
                }
            }else {
                if (userListener!=null)
                    userListener.onItemClick(adapterView, view, position, l);
            }
        }
    }


}

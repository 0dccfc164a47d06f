/*
 * Shows up to six point slots, A to F, each a CheckBox checked from the isChecked flag of its
 * entry in pointList, which setData replaces wholesale. In mode 0 a trailing ＋ slot follows the
 * points until six exist, and taps check one point exclusively or request an add; other modes only
 * report taps. Long presses confirm, then post a delete request through EventBus without touching
 * the data, and setStartEndIndex narrows taps to two slots until setCancelLoop.
 */
package com.solvidex.yconion.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solvidex.yconion.R;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.utils.ViewHolder;
import com.solvidex.yconion.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PointList2Adapter extends BaseAdapter {
    private String TAG = "PointListAdapter";
    private Context mContext;
    private List<Integer> foucsList = new ArrayList<>();
    private List<Boolean> booleanList = new ArrayList<>();
    private JSONArray pointList = new JSONArray();
    private JSONObject mPoint;
    private Boolean isSingle;
    private int width = 0;
    private int height = 0;
    private final String add = "＋";
    private final String[] strings = new String[]{"A","B","C","D","E","F"};
    /**
     * Overwritten on each getView call, so these only hold the views of the row bound last.
     */
    CheckBox cb_image;
    TextView textView;
    private int lastPosition = 0;
    /**
     * 0 shows the trailing add slot and checks points on tap; any other value shows only the
     * points.
     */
    private int mode = 0;
    private boolean isLoop;
    private int startIndex = -1;
    private int endIndex = -1;
    private boolean isdelay;

    public PointList2Adapter(Context mContext) {
        this.mContext = mContext;

        Log.e(TAG,"" +  pointList.size());
    }

    /**
     * Six points fill the row, so no add slot is counted; otherwise mode 0 adds one: 3 points give
     * 4 items, 6 give 6.
     */
    @Override
    public int getCount() {
        int size = 0;
        if (pointList.size() == 6) {
            size = pointList.size();
        }else if (mode == 0) {
            size = pointList.size() + 1;
        }else {
            size = pointList.size();
        }
        return size;
    }
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is discarded, so enabled state
        // and background start from the layout each time.
        convertView = View.inflate(mContext, R.layout.view_horizontal_point2, null);
        // Width is a quarter of the screen width less 70 dp; height is half of 104 dp, both
        // converted by ViewUtils.
        int itemWidth = (ViewUtils.getScreenWidth(mContext) - ViewUtils.dip2px(mContext,70))/4;
        int itemHeight = (ViewUtils.dip2px(mContext, 104))/2;
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemWidth,itemHeight);

        convertView.setLayoutParams(params);
        cb_image = ViewHolder.get(convertView, R.id.image);
        textView = ViewHolder.get(convertView, R.id.txt);

        // In mode 0 the index equal to pointList.size() is the add slot; other modes index
        // pointList directly, matching getCount.
        if (mode == 0) {
            if (position < pointList.size()) {
                JSONObject jsonObject = pointList.getJSONObject(position);
                cb_image.setChecked(jsonObject.getBoolean("isChecked"));
                textView.setText(strings[position]);
            }else if (position == pointList.size()){
                cb_image.setChecked(false);
                textView.setText(add);
            }
        }else {
            JSONObject jsonObject = pointList.getJSONObject(position);
            cb_image.setChecked(jsonObject.getBoolean("isChecked"));
            textView.setText(strings[position]);
        }

        // During loop selection only startIndex and endIndex stay enabled and clickable; all
        // others turn gray.
        if (isLoop) {
            if (position == startIndex || position == endIndex) {
                cb_image.setEnabled(true);
                cb_image.setClickable(true);
                cb_image.setBackgroundResource(R.drawable.cb_bg_black_blue);
            }else {
                cb_image.setEnabled(false);
                cb_image.setClickable(false);
                cb_image.setBackgroundResource(R.drawable.bg_gray_circle2);
            }
        }
        cb_image.setTag(position);
        cb_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(TAG, "onClick " + view.getTag());
                setOnClickListener((Integer) view.getTag());
            }
        });
        cb_image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                onLongClickListener(position);
                // Returning true consumes the long press so it is not also delivered as a tap.
                return true;
            }
        });
        return convertView;
    }

    public void setData (JSONArray jsonArray) {
        this.pointList = jsonArray;
        notifyDataSetChanged();
    }
    /**
     * In mode 0 the add slot posts EVENT_POINT_CHECK_ADD; a point tap toggles it and posts
     * EVENT_POINT_CHECK. With B checked, tapping B leaves none checked and tapping D leaves only
     * D. Other modes post EVENT_POINT_CHECK without changing flags.
     */
    public void setOnClickListener(final int position) {
        if (mode == 0) {
            if (position == pointList.size()) {
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_POINT_CHECK_ADD,position));
            }else {
                setLastPosition(position);
                if (pointList.getJSONObject(position).getBoolean("isChecked")) {
                    for (int i = 0; i < pointList.size(); i++) {

                        pointList.getJSONObject(i).put("isChecked", false);
                    }
                }else {
                    for (int i = 0; i < pointList.size(); i++) {
                        if (i == position) {
                            pointList.getJSONObject(i).put("isChecked", true);
                        } else {
                            pointList.getJSONObject(i).put("isChecked", false);
                        }
                    }
                }
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_POINT_CHECK,position));
            }

        }else {
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_POINT_CHECK,position));
        }

        notifyDataSetChanged();
    }
    /**
     * Every slot except the add slot asks for confirmation; OK only posts EVENT_POINT_DELETE, and
     * pointList is not changed here.
     */
    public void onLongClickListener(final int position) {

        if (position != pointList.size()) {

            //display common dialog
            DialogUtil.commonDialog3(mContext, mContext.getResources().getString(R.string.alertTitle),
                    mContext.getResources().getString(R.string.delete_point), mContext.getResources().getString(R.string.dialog_ok), false, true, new DialogUtil.CommonDialogListener() {
                        @Override
                        public void onOk() {
                            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_POINT_DELETE,position));

                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
        }
        notifyDataSetChanged();
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    /**
     * No redraw here; the mode shows on the next notifyDataSetChanged, such as from setData.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
    public void setStartEndIndex(int startIndex, int endIndex) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        isLoop = true;
        isdelay = true;
        notifyDataSetChanged();
    }
    /**
     * Clears both indices to -1 and leaves loop selection; fresh inflation on the redraw restores
     * every slot's default look.
     */
    public void setCancelLoop() {
        this.startIndex = -1;
        this.endIndex = -1;
        isLoop = false;
        notifyDataSetChanged();
    }

}

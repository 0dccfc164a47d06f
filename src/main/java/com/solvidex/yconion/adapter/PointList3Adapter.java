/*
 * Shows up to six point cells, labelled A to F, from a JSON array of point objects. Each cell is a
 * checkbox checked from the point's isChecked flag. In mode 1, with fewer than six points, a "+"
 * cell follows the points. Taps go to the overridable pointClick hook, and long presses ask to
 * confirm a delete, then post a delete event on the EventBus. setStartEndIndex narrows tapping to
 * two cells, and setCancelDelay undoes it.
 */
package com.solvidex.yconion.adapter;

import android.annotation.SuppressLint;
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

public class PointList3Adapter extends BaseAdapter {

    private String TAG="PointListAdapter";

    private List<Integer> foucsList=new ArrayList<>();

    private List<Boolean> booleanList=new ArrayList<>();
    private JSONArray pointList=new JSONArray();

    private int width = 0;
    private int height = 0;

    /**
     * These are reassigned on every getView call, so they only refer to the last cell built. The
     * listeners use their view argument and the captured position instead.
     */
    CheckBox cb_image;
    TextView textView;
    /**
     * This checkbox comes from the constructor; while it is checked, long presses never open the
     * delete dialog.
     */
    CheckBox cb_delay;
    private JSONObject mPoint;
    private Boolean isSingle;
    private final String add="＋";

    private final String[] strings=new String[]{"A", "B", "C", "D","E","F"};


    private Context mContext;
    private int lastPosition=0;
    /**
     * Only the value 1 adds the trailing "+" cell in getCount.
     */
    private int mode = 0;
    /**
     * These are the only cells left tappable while isdelay is true; -1 matches no position.
     */
    private int startIndex = -1;
    private int endIndex = -1;
    private boolean isdelay;
    /**
     * Does nothing here; an anonymous subclass can override it to act on the tapped cell's
     * position and checkbox.
     */
    public void pointClick(int position, CheckBox checkBox) {};//点击位点

    public PointList3Adapter(Context mContext,CheckBox checkBox) {
        this.mContext = mContext;
        cb_delay=checkBox;
        Log.e(TAG,""+pointList.size());
    }


    /**
     * The count is the point count, plus one for the "+" cell only in mode 1 with fewer than six
     * points. For example, 3 points in mode 1 give 4 cells, and 6 points give 6.
     */
    @Override
    public int getCount() {
        if (pointList.size()==6) {
            return pointList.size();
        }else {
            if (mode == 1) {
                return pointList.size() + 1;
            }else{
            return pointList.size();
            }
        }
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is ignored. So a cell disabled
        // during delay mode comes back with its layout defaults once delay mode is off.
        convertView = View.inflate(mContext, R.layout.view_horizontal_point2, null);

        // Four cells fit across the screen after 70dp is taken off. On a 1080px screen at 3x
        // density that is (1080 - 210) / 4 = 217px wide and 312 / 2 = 156px tall.
        int itemWidth = (ViewUtils.getScreenWidth(mContext) - ViewUtils.dip2px(mContext, 70)) / 4;
        int itemHeight = ViewUtils.dip2px(mContext, 104) / 2;
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(itemWidth, itemHeight);
        convertView.setLayoutParams(layoutParams);
        cb_image = ViewHolder.get(convertView, R.id.image);
        textView = ViewHolder.get(convertView, R.id.txt);
        if (position < pointList.size()) {
            JSONObject jsonObject = pointList.getJSONObject(position);
            cb_image.setChecked(jsonObject.getBoolean("isChecked"));
            textView.setText(strings[position]);
        } else {
            if (position == pointList.size()) {
                cb_image.setChecked(false);
                textView.setText(add);
            }
        }

        // In delay mode every cell other than startIndex and endIndex is disabled and greyed out,
        // including the "+" cell.
        if (isdelay){
            if (position==startIndex||position==endIndex){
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
                pointClick((Integer) view.getTag(), (CheckBox) view);
            }
        });

        cb_image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!cb_delay.isChecked()){
                    onLongClickListener(position);
                    // A point cell consumes the long press so releasing it does not also tap it.
                    return position != pointList.size();
                }
                // Otherwise returning false leaves the long press unconsumed, so the tap handler
                // also runs when the finger lifts.
                return false;
            }
        });

        return convertView;
    }

    public void setData(JSONArray pointList){
        this.pointList=pointList;
        notifyDataSetChanged();
    }

    /**
     * Only point cells get the dialog. The adapter itself removes nothing; on OK it posts the
     * position, and the receiver is expected to update the array and call setData.
     */
    public void onLongClickListener(final int position){
        if (position != pointList.size()) {
            DialogUtil.commonDialog3(mContext,
                    mContext.getResources().getString(R.string.alertTitle),
                    mContext.getResources().getString(R.string.delete_point),
                    mContext.getResources().getString(R.string.dialog_ok),
                    false, true, new DialogUtil.CommonDialogListener() {
                        @Override
                        public void onOk() {
                            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_POINT_DELETE, position));
                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
        }
        // This redraws the grid whether or not a dialog was shown.
        notifyDataSetChanged();
    }


    public int getLastPosition() {
        return lastPosition;
    }
    public void setLastPosition(int lastPosition){
        this.lastPosition = lastPosition;
    }


    public void setMode(int mode){
        this.mode = mode;
    }

    /**
     * Takes effect at once through the redraw. The indices are only compared with positions, so
     * min and max need no ordering.
     */
    public void setStartEndIndex(int min,int max,boolean isdelay){
        startIndex = min;
        endIndex = max;
        this.isdelay = isdelay;
        notifyDataSetChanged();
    }
    /**
     * Clearing the flag alone would already stop the restriction; the -1 indices also keep an old
     * pair from reappearing if isdelay is set again without new indices.
     */
    public void setCancelDelay(){
        startIndex = -1;
        endIndex = -1;
        isdelay = false;
        notifyDataSetChanged();
    }

}

/*
 * Backs a RecyclerView row of up to four point cells, labelled A to D, from a JSON array of point
 * objects. In mode 0, with fewer than four points, a "+" cell follows the points. Taps go through
 * setOnClickListener: in mode 0 it keeps exactly one point checked, records it as lastPosition and
 * posts a check event, and the "+" cell posts an add event. In other modes taps only post the
 * check event. Long presses always ask to confirm a delete before posting a delete event.
 */
package com.solvidex.yconion.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solvidex.yconion.R;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.utils.DialogUtil;
import com.solvidex.yconion.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PointListAdapter extends RecyclerView.Adapter<PointListAdapter.ViewHolder>{

    private String TAG="PointListAdapter";

    private List<Integer> foucsList=new ArrayList<>();

    private List<Boolean> booleanList=new ArrayList<>();
    private JSONArray pointList=new JSONArray();

    private int width = 0;

    private final int[] black_img={R.drawable.point_a_key_black,R.drawable.point_b_key_black,R.drawable.point_c_key_black,R.drawable.point_d_key_black};

    private final int[] blue_img={R.drawable.point_a_key_blue,R.drawable.point_b_key_blue,R.drawable.point_c_key_blue,R.drawable.point_d_key_blue};

    private JSONObject mPoint;
    private Boolean isSingle;
    private final String add="＋";

    /**
     * Holds four labels, matching the four-point cap that getItemCount applies.
     */
    private final String[] strings=new String[]{"A", "B", "C", "D"};




    private Context mContext;
    private boolean isLoop;
    private int lastPosition=0;
    /**
     * Mode 0 is the editing mode with the "+" cell and single selection; any other value only
     * reports taps.
     */
    private int mode = 0;

    /**
     * The array reference is kept as passed and its checked flags are edited in place by taps. It
     * must not be null, since its size is logged immediately.
     */
    public PointListAdapter(Context mContext, JSONArray pointList ) {
        this.mContext = mContext;
        this.pointList = pointList;
        Log.e(TAG,""+pointList.size());

    }



    /**
     * The cell width is computed once and cached in width. It is a quarter of the screen after
     * 40dp is removed, for example (1080 - 120) / 4 = 240px on a 1080px screen at 3x density.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View holder = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_horizontal_point, parent, false);
        ViewHolder viewHolder=new ViewHolder(holder);
        if (width == 0) {
            width = (ViewUtils.getScreenWidth(mContext) - ViewUtils.dip2px(mContext, 40)) / 4;
        }
        holder.getLayoutParams().width = width;



        Log.e(TAG,"WIDTH == "+holder.getLayoutParams().width);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // In mode 0 the last position may be the "+" cell, which has no point object.
        if(mode==0) {
            if (position < pointList.size()) {
                JSONObject jsonObject = pointList.getJSONObject(position);
                holder.image.setChecked(jsonObject.getBoolean("isChecked"));


                holder.textView.setText(strings[position]);
            } else {
                if (position == pointList.size()) {
                    holder.image.setChecked(false);
                    holder.textView.setText(add);
                }
            }
        }else{
                // Outside mode 0 the count equals the point count, so every position has a point.
                JSONObject jsonObject = pointList.getJSONObject(position);
                holder.image.setChecked(jsonObject.getBoolean("isChecked"));


                holder.textView.setText(strings[position]);

        }
        // The tag gives the click listener the position, and the long-click listener uses the
        // position captured at bind time.
        holder.image.setTag(position);
        holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setOnClickListener((Integer) view.getTag());
                }
            });

            holder.image.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    onLongClickListener(position);
                    // Returning true consumes the long press, so the tap handler does not run
                    // when the finger lifts.
                    return true;
                }
            });


    }

    /**
     * Runs on each tap of a cell's checkbox. The closing redraw makes every checkbox match the
     * isChecked flags again, undoing the toggle the checkbox applied to itself.
     */
    public void setOnClickListener(int position) {
        if(mode==0) {
            // The position equal to the point count is the "+" cell, so it asks for a new point
            // instead of selecting one.
            if (position == pointList.size()) {
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_POINT_CHECK_ADD, position));
            } else {
                // Single selection: with 3 points and a tap on position 1, the flags become false,
                // true, false.
                for (int i = 0; i < pointList.size(); i++) {
                    if (i == position) {
                        pointList.getJSONObject(i).put("isChecked",true);
                    } else {
                        pointList.getJSONObject(i).put("isChecked",false);
                    }
                }

                setLastPosition(position);
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_POINT_CHECK, position));
            }
        }
        else{
            // Outside mode 0 the flags are left unchanged, so the redraw restores each checkbox to
            // its stored state.
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_POINT_CHECK, position));
        }

        notifyDataSetChanged();

    }

    /**
     * For every position except the "+" cell, shows a confirmation dialog whose OK posts the
     * position as a delete event. The adapter does not remove the point itself.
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
        notifyDataSetChanged();
    }

    /**
     * 4 points always give 4 cells. Fewer points give one extra "+" cell in mode 0, so 2 points
     * give 3 cells.
     */
    @Override
    public int getItemCount() {
        if (pointList.size()==4) {
            return pointList.size();
        }else {
            if (mode == 0) {
                return pointList.size() + 1;
            }else{
            return pointList.size();
            }

        }
    }

    public int getLastPosition() {
        return lastPosition;
    }
    public void setLastPosition(int lastPosition){
        this.lastPosition = lastPosition;
    }
    /**
     * Looks up the checkbox and label once per inflated row, so binding does not search the view
     * tree again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{

        CheckBox image;
        TextView textView;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image=itemView.findViewById(R.id.image);
            textView=itemView.findViewById(R.id.txt);

        }
    }
    public void setMode(int mode){
        this.mode = mode;
    }

}

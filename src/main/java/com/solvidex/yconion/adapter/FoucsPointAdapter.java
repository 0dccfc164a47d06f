/*
 * Drives a row of focus-point slots whose look comes from flag objects in pointList (isRed,
 * isBlue, isWhite, isAdd, isDeleteShow), while the size of foucsList, the recorded points, decides
 * which slot acts as the ＋ add button. Taps, long presses and confirmed deletes rewrite those
 * flags in place, redraw every slot and post EventBus messages. Both lists are the caller's own
 * objects, so removals made here show through to the caller. lastPosition links successive taps so
 * the previous slot turns blue when a new one turns red.
 */
package com.solvidex.yconion.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solvidex.yconion.R;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FoucsPointAdapter extends RecyclerView.Adapter<FoucsPointAdapter.ViewHolder> {
    private Context mContext;
    private List<Integer> foucsList = new ArrayList<>();
    private List<Boolean> booleanList = new ArrayList<>();
    private JSONArray pointList = new JSONArray();
    private JSONObject mPoint;
    private Boolean isSingle;
    /**
     * Indexed by colour state: 0 white (also add and blank slots), 1 blue, 2 red.
     */
    private final int[] drawable = new int[]{R.drawable.bg_white_circle,R.drawable.bg_blue_circle,R.drawable.bg_red_circle};
    private final String[] strings = new String[]{"A","B","C","D","E","F","＋"};
    /**
     * Slot tapped last; starting at 0 means the first tap on another slot turns slot 0 blue.
     */
    private int lastPosition = 0;
    private int width = 0;

    public FoucsPointAdapter(Context context, List<Integer> foucsList, JSONArray pointList, List<Boolean> booleanList) {
        mContext = context;
        this.pointList = pointList;
        this.foucsList = foucsList;
        this.booleanList = booleanList;

        Log.e("FoucsPointAdapter","" + foucsList.toString());
    }

    @Override
    public FoucsPointAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_horizontal_foucs_point, parent,false);
        ViewHolder holder = new ViewHolder(view);
        // Six square slots share the screen width less 50 dp: at 1080 px and density 3, (1080 -
        // 150) / 6 gives 155 px per side.
        width = (getScreenWidth(mContext) - dip2px(mContext,50))/6;
        view.getLayoutParams().width = width;
        view.getLayoutParams().height = width;
        return holder;
    }
    @Override
    public void onBindViewHolder(FoucsPointAdapter.ViewHolder holder, final int position) {
        // Only six labelled slots (A to F) are drawn; positions from 6 on return without binding.
        if (position >= 6) {
            return;
        }

        JSONObject jsonObject = pointList.getJSONObject(holder.getAdapterPosition());
        holder.main_image.setEnabled(true);
        // Integer division runs first: with a 155 px slot the circle is 155/5*4 = 124 px and the
        // delete badge 155/5*2 = 62 px.
        holder.main_image.getLayoutParams().width = width /5 *4;
        holder.main_image.getLayoutParams().height = width /5 *4;
        holder.delete_image.getLayoutParams().width = width /5 *2;
        holder.delete_image.getLayoutParams().height = width /5 *2;

        // isAdd is recomputed on each bind, before jsonObject is read, so only slot
        // foucsList.size() (the one after the last point) can become the add button; with three
        // points that is slot 3, shown as ＋ instead of D unless a colour flag is set.
        if (position == foucsList.size()) {
            pointList.getJSONObject(position).put("isAdd",true);
        }else {
            pointList.getJSONObject(position).put("isAdd",false);
        }

        holder.textView.setText("" + strings[position]);

        // Flags are checked in priority order red, blue, white, add; a slot with none of them is a
        // disabled blank circle.
        if (jsonObject.getBoolean("isRed")) {
            holder.main_image.setImageResource(drawable[2]);
            holder.textView.setTextColor(mContext.getResources().getColor(R.color.white));

        }else if (jsonObject.getBoolean("isBlue")){
            holder.main_image.setImageResource(drawable[1]);
            holder.textView.setTextColor(mContext.getResources().getColor(R.color.white));
        }else if (jsonObject.getBoolean("isWhite")){
            holder.main_image.setImageResource(drawable[0]);
            holder.textView.setTextColor(mContext.getResources().getColor(R.color.black));
        }else if (jsonObject.getBoolean("isAdd")){
            holder.main_image.setImageResource(drawable[0]);
            holder.textView.setText(strings[6]);
            holder.textView.setTextColor(mContext.getResources().getColor(R.color.black));
        }else {
            holder.main_image.setImageResource(drawable[0]);
            holder.main_image.setEnabled(false);
            holder.textView.setText("");
        }



        if (jsonObject.getBoolean("isDeleteShow")) {
            holder.delete_image.setVisibility(View.VISIBLE);
        }else {
            holder.delete_image.setVisibility(View.INVISIBLE);
        }
        // Listeners capture the bind-time position; each state change ends in
        // notifyDataSetChanged, which rebinds every slot and refreshes them.
        holder.main_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onClickListener(position);
            }
        });
        holder.main_image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                onLongClickListener(position);
                return false;
            }
        });
        holder.delete_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteOnClickListener(position);
            }
        });
    }
    /**
     * Every other slot loses blue, red and its delete badge, while the tapped slot's badge stays
     * as it was. On the add slot the tap posts EVENT_FOUCS_ONCLICK_ADD; otherwise a new slot turns
     * red and the previous one blue, and a repeat tap turns the slot blue. E.g. lastPosition 0,
     * tap 2: slot 2 red, slot 0 blue, changed list [0, 2]; tap 2 again: slot 2 blue, list [2].
     */
    public void onClickListener(final int position) {
        //当前点击的position
        //上次光标的position

        for (int i = 0; i < pointList.size(); i++) {

            if (i == position) {
                pointList.getJSONObject(i).put("isBlue",true);
                pointList.getJSONObject(i).put("isWhite",true);
            }else {
                pointList.getJSONObject(i).put("isDeleteShow",false);
                pointList.getJSONObject(i).put("isBlue",false);
                pointList.getJSONObject(i).put("isRed",false);
            }
        }
        // Positions whose colour changed, posted as EVENT_FOUCS_STATE for every tap, add slot
        // included.
        List changedPositions = new ArrayList();

        if (pointList.getJSONObject(position).getBoolean("isAdd")) {
            changedPositions.add(0,position);
            pointList.getJSONObject(position).put("isBlue", true);
            pointList.getJSONObject(position).put("isRed",false);
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_FOUCS_ONCLICK_ADD, position));

            Log.e("FoucsPointAdapter","foucsList == " + foucsList.toString());

        } else {
            //当前点击的position
            if (position != lastPosition) {
                pointList.getJSONObject(position).put("isRed",true);
                pointList.getJSONObject(position).put("isBlue",false);
                pointList.getJSONObject(lastPosition).put("isBlue",true);
                changedPositions.add(0,lastPosition);
                changedPositions.add(1,position);
            } else {
                pointList.getJSONObject(position).put("isBlue", true);
                pointList.getJSONObject(position).put("isRed",false);
                changedPositions.add(0,position);
            }
        }
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_FOUCS_STATE, changedPositions));
        lastPosition = position;

        notifyDataSetChanged();
    }
    /**
     * Long press on a real point shows its delete badge and marks it blue, hiding badges and blue
     * everywhere else; red flags stay, so a red slot still draws red. The add slot ignores the
     * long press apart from the redraw.
     */
    public void onLongClickListener(final int position) {

        if (!pointList.getJSONObject(position).getBoolean("isAdd")) {
            for (int i = 0; i < pointList.size(); i++) {
                if (i == position) {
                    pointList.getJSONObject(i).put("isBlue",true);
                    pointList.getJSONObject(i).put("isDeleteShow",true);
                }else {
                    pointList.getJSONObject(i).put("isBlue",false);
                    pointList.getJSONObject(i).put("isDeleteShow",false);
                }

            }
        }


        notifyDataSetChanged();
    }
    /**
     * Asks for confirmation first; only onOk changes anything.
     */
    public void deleteOnClickListener(final int position) {

        //display common dialog
        DialogUtil.commonDialog3(mContext, mContext.getResources().getString(R.string.alertTitle),
                mContext.getResources().getString(R.string.foucs_delete_point_tip), mContext.getResources().getString(R.string.dialog_ok), false, true, new DialogUtil.CommonDialogListener() {
                    @Override
                    public void onOk() {
                        pointList.getJSONObject(position).put("isDeleteShow",false);
                        // foucsList is a List<Integer>, so remove(int) drops by index, not by
                        // value; pointList loses the same slot.
                        foucsList.remove(position);
                        pointList.remove(position);

                        mPoint = new JSONObject();
                        mPoint.put("isWhite",false);
                        mPoint.put("isBlue",false);
                        mPoint.put("isRed",false);
                        mPoint.put("isDeleteShow",false);
                        mPoint.put("isAdd",false);
                        // A blank slot is appended so the row keeps its length.
                        pointList.add(pointList.size(), mPoint);

                        // Marks a neighbour blue: the slot before the deleted index when the last
                        // point was removed (none if that was index 0), otherwise the slot that
                        // moved into the deleted index.
                        if (position == foucsList.size()) {
                            if (position > 0) {
                                pointList.getJSONObject(position -1).put("isBlue",true);
                            }
                            pointList.getJSONObject(position).put("isADD",true);
                        }else if (position == 0) {
                            if (foucsList.size() > 2) {
                                pointList.getJSONObject(position).put("isBlue",true);
                            }else {
                                pointList.getJSONObject(position).put("isBlue",true);
                            }
                        }else {
                            pointList.getJSONObject(position).put("isBlue",true);
                        }
                        // E.g. foucsList [10, 20, 30] and delete at 1: foucsList becomes [10, 30],
                        // the old add slot shifts from 3 to 2 and is flagged isAdd again, and slot
                        // 1 turns blue.
                        for (int i = 0; i < pointList.size(); i++) {
                            if (i == foucsList.size()) {
                                pointList.getJSONObject(i).put("isAdd",true);
                                Log.e("FoucsPointAdapter"," i == " + i);
                            }
                        }
                        Log.e("FoucsPointAdapter","foucsList == " + foucsList.toString());
                        Log.e("FoucsPointAdapter","foucsList == " + pointList.toString());
                        notifyDataSetChanged();
                        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_FOUCS_ONCLICK_DELETE, position));
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
    }

    @Override
    public int getItemCount() {
        return pointList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView main_image;
        ImageView delete_image;
        TextView textView;

        public ViewHolder(View view){
            super(view);
            main_image = view.findViewById(R.id.main_image);
            delete_image = view.findViewById(R.id.delete_image);
            textView = view.findViewById(R.id.text_view);
        }
    }
    /**
     * Ends a red/blue pair: each red slot becomes blue and every other slot loses blue, without
     * posting an event.
     */
    public void clearRed() {

        for (int i = 0; i < pointList.size(); i++) {
            if (pointList.getJSONObject(i).getBoolean("isRed")) {
                pointList.getJSONObject(i).put("isRed",false);
                pointList.getJSONObject(i).put("isBlue",true);
            }else {
                pointList.getJSONObject(i).put("isBlue",false);
            }
        }
        notifyDataSetChanged();
    }

    public int getScreenWidth(Context context) {

        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     *  根据手机分辨率从 dp转成px
     */
    public int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds to nearest: 50 dp at density 2.75 is 137.5, giving
        // 138.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}

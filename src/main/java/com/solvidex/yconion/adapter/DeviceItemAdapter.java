/*
 * Renders device rows from maps carrying an isOnline flag and an optional isSelect flag, in one of
 * three looks chosen by adapter state: normal with an online or offline badge, edit with a delete
 * icon and gray name background, or select with a check icon on selected rows. setEditMode and
 * setSelectMode change that state and redraw the list. Taps on the delete icon, and on the name in
 * edit mode, reach the one listener given to setListener together with the row position.
 */
package com.solvidex.yconion.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.solvidex.yconion.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceItemAdapter extends SimpleAdapter {
    List<? extends Map<String, ?>> mDatas;
    private Context mcontext;
    private OnDeleteClickListener listener;
    private boolean isEditMode;
    private boolean isSelectMode;

    public boolean isSelectMode() {
        return isSelectMode;
    }

    public DeviceItemAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        mDatas = data;
        mcontext = context;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Each row map must be a HashMap holding isOnline as a Boolean, or the cast or unboxing
        // below throws.
        HashMap mMap = (HashMap) mDatas.get(position);

        TextView btn_online = view.findViewById(R.id.online_btn);
        TextView btn_offline = view.findViewById(R.id.offline_btn);
        ImageView img_delete = view.findViewById(R.id.delete_img);
        ImageView img_select = view.findViewById(R.id.select_img);
        TextView btn_name = view.findViewById(R.id.dev_name);
        boolean isOnline = (boolean) mMap.get("isOnline");

        // isSelect is optional; a row without it counts as not selected.
        boolean isSelect = mMap.containsKey("isSelect")? (boolean) mMap.get("isSelect"): false;


        if (isOnline) {
            btn_offline.setVisibility(View.GONE);
            btn_online.setVisibility(View.VISIBLE);
        }else {
            btn_offline.setVisibility(View.VISIBLE);
            btn_online.setVisibility(View.GONE);
        }

        // Both modes can be on at once: edit hides the badges and shows the delete icon, then
        // select hides the delete icon and clears the gray background, so the badges stay hidden
        // while select decides the rest.
        if (isEditMode || isSelectMode) {

            if (isEditMode) {
                btn_online.setVisibility(View.GONE);
                btn_offline.setVisibility(View.GONE);
                img_delete.setVisibility(View.VISIBLE);
                img_select.setVisibility(View.GONE);
                btn_name.setBackgroundResource(R.drawable.bg_rect_gray);
            }
            if (isSelectMode) {
                img_delete.setVisibility(View.GONE);
                // fully transparent white
                btn_name.setBackgroundColor(0x00FFFFFF);
                if (isSelect) {
                    img_select.setVisibility(View.VISIBLE);
                }else {
                    img_select.setVisibility(View.GONE);
                }
            }
        } else {
            img_delete.setVisibility(View.GONE);
            img_select.setVisibility(View.GONE);
            btn_name.setBackgroundColor(0x00FFFFFF);
        }

        // Listeners are reattached on each bind so a reused view reports its current position.
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteClick(position);
                }
            }
        });
        btn_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name taps only count in edit mode, where they ask for a rename.
                if (isEditMode && listener != null) {
                    listener.onRenameClick(position);
                }
            }
        });

        return view;
    }

    public void setListener(OnDeleteClickListener listener) {
        this.listener = listener;
    }
    public void setEditMode(boolean mode){
        this.isEditMode = mode;
        notifyDataSetChanged();
    }
    public void setSelectMode(boolean mode){
        this.isSelectMode = mode;
        notifyDataSetChanged();
    }
    public interface OnDeleteClickListener{
        void onDeleteClick(int position);
        void onRenameClick(int position);
    }
}

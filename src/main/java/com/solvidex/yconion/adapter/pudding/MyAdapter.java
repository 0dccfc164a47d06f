/*
 * Shows a single-choice list in which each row binds a label and one of two icons, picked by that
 * row's flag in a boolean list. Clicking a row reports it to an optional listener, moves the true
 * flag from the last chosen row to the clicked one, and redraws every row so the icons follow. The
 * four lists are kept by reference, so a click also changes the caller's flag list.
 */
package com.solvidex.yconion.adapter.pudding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvidex.yconion.R;

import java.util.List;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.BodyViewHolder> {

    private static final int ITEM_VIEW_TYPE_HEADER = 0;

    private static final int ITEM_VIEW_TYPE_ITEM = 1;

    private List<String> dataList;

    private List<Integer> imglist;

    private List<Boolean> ischecked;

    private List<Integer> imgischeckedlist;



    private OnItemClickLitener mOnItemClickLitener;

    /**
     * Index of the row whose flag the next click clears.
     */
    private int last;

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }

    public MyAdapter(List<String> dataList,List<Integer> imglist,List<Integer> imgischeckedlist,List<Boolean> ischecked) {
        this.dataList = dataList;
        this.imglist = imglist;
        this.ischecked = ischecked;
        this.imgischeckedlist = imgischeckedlist;
        // indexOf gives -1 when no flag is true, so max lifts it to 0; flags [false, true, false]
        // give 1, and all false give 0.
        this.last = Math.max(0, ischecked.indexOf(true));
    }

    @Override
    public BodyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyleview_item_layout, null);
        return new BodyViewHolder(view);

    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_VIEW_TYPE_ITEM;
    }



    @Override
    public void onBindViewHolder(BodyViewHolder holder, int position) {
        // Label, icon and flag are all read at the same position, so every list needs an entry for
        // each index below getItemCount.
        holder.textView.setText(dataList.get(position));
        for(int i = 0;i<ischecked.size();i++) {
            if(ischecked.get(position)) {
                holder.imageview.setImageResource(imgischeckedlist.get(position));
            }else {
                holder.imageview.setImageResource(imglist.get(position));
            }
        }
        // The handler is attached only if a listener is set when the row binds, so rows bound
        // before setOnItemClickLitener stay unclickable until they are bound again.
        if (mOnItemClickLitener != null) {
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the previously checked row, marks this one, then rebinds everything.
                    // The rebind also refreshes the position captured by each row's handler.
                    // last starts at the preselected row, or at 0 if none is preselected.
                    mOnItemClickLitener.onItemClick(v, position);
                    // The listener has already run with the old flags in place, so it sees the
                    // previous choice.
                    ischecked.set(last,false);
                    ischecked.set(position,true);
                    last = position;
                    notifyDataSetChanged();
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    /**
     * Finds the label, icon and clickable container once for each inflated row, so binding reuses
     * them.
     */
    class BodyViewHolder extends RecyclerView.ViewHolder {

        TextView textView;
        ImageView imageview;
        RelativeLayout itemLayout;

        public BodyViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.item_tv);
            imageview = itemView.findViewById(R.id.item_img);
            itemLayout = itemView.findViewById(R.id.item_layout);
        }
    }
    //设置点击监听回调接口
    public interface OnItemClickLitener{
        /**
         * Receives the clicked row view and its adapter position before the choice changes.
         */
        void onItemClick(View view, int position);
    }

    /**
     * Swaps the flag list without resetting last or redrawing, so the next click clears whatever
     * index last still holds.
     */
    public void setIschecked(List<Boolean> ischecked) {
        this.ischecked = ischecked;
    }
}

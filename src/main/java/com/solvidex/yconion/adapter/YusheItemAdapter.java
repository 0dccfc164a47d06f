/*
 * Backs a list of preset entries, each row showing a name and, in edit mode, an inline editor and
 * a delete control. getView binds each row from the shared list and attaches listeners that write
 * back to it: confirming the name edit saves the bean, and deleting removes it from storage and
 * from the list. setEdit toggles edit mode, and deleteShowPos marks the one row whose delete
 * confirmation is showing. Each change ends with notifyDataSetChanged so every visible row is
 * rebound.
 */
package com.solvidex.yconion.adapter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvidex.yconion.R;
import com.solvidex.yconion.model.LiandongListBean;

import java.util.ArrayList;

/**
 * 文件描述：预设列表
 * 作用：1、展示预设、编辑状态
 * 2、编辑预设
 * 3、删除预设
 */
public class YusheItemAdapter extends BaseAdapter {

    /**
     * The caller's list is kept by reference, so rename and removal change the caller's data too.
     */
    private ArrayList<LiandongListBean> liandongListBeans;
    private LayoutInflater mInflater;
    private Context context;
    private boolean isEdit;//是否编辑状态
    /**
     * Index of the row showing delete text instead of the delete icon; -1 means no row.
     */
    private int deleteShowPos;
    public YusheItemAdapter(Context context, ArrayList<LiandongListBean> liandongListBeans){
        this.liandongListBeans=liandongListBeans;
        this.context=context;
        mInflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        // A null list counts as empty instead of failing.
        return liandongListBeans!=null?liandongListBeans.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null rather than throwing.
        if(position<liandongListBeans.size()&&position>=0)
            return liandongListBeans.get(position);
        else return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled, so findViewById runs only when a row is first inflated; later binds
        // reuse the holder stored in the tag.
        if(convertView==null){
            holder=new ViewHolder();
            convertView=mInflater.inflate(R.layout.item_yushelist,null);
            holder.mTitle_tv=convertView.findViewById(R.id.yushetitle);
            holder.mTitle_ed=convertView.findViewById(R.id.title_edit);
            holder.mEditLayout=convertView.findViewById(R.id.edit_layout);
            holder.mDeleteImg=convertView.findViewById(R.id.delete_img);
            holder.mDeleteTxt=convertView.findViewById(R.id.delete_txt);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        LiandongListBean bean=liandongListBeans.get(position);
        holder.mTitle_tv.setText(bean.getName());
        // Both views get the name, so switching modes shows the same text without rebinding.
        holder.mTitle_ed.setText(bean.getName());

        if(isEdit){
            holder.mEditLayout.setVisibility(View.VISIBLE);
            holder.mTitle_tv.setVisibility(View.GONE);
            // Only the row matching deleteShowPos swaps the icon for the text, which gives a
            // two-tap delete: the icon arms it and the text performs it.
            if(position==deleteShowPos) {
                holder.mDeleteTxt.setVisibility(View.VISIBLE);
                holder.mDeleteImg.setVisibility(View.GONE);
            }else {
                holder.mDeleteTxt.setVisibility(View.GONE);
                holder.mDeleteImg.setVisibility(View.VISIBLE);
            }
        }else {
            holder.mEditLayout.setVisibility(View.GONE);
            holder.mTitle_tv.setVisibility(View.VISIBLE);
        }
        //编辑预设名字后保存数据库
        holder.mTitle_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the Done action saves; other editor actions leave the bean unchanged.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    liandongListBeans.get(position).setName(textView.getText().toString());
                    liandongListBeans.get(position).save();
                    notifyDataSetChanged();
                }
                // Returning false lets the platform's default handling of the action continue.
                return false;
            }
        });
        holder.mDeleteImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Arming a row replaces any earlier choice, so at most one row shows the delete
                // text.
                deleteShowPos=position;
                notifyDataSetChanged();
            }

        });
        holder.mDeleteTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset before removal, because the indices after this position shift down by one.
                deleteShowPos=-1;
                //数据库删除
                liandongListBeans.get(position).delete();
                liandongListBeans.remove(position);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }
    private static class ViewHolder{
        private TextView mTitle_tv;
        private EditText mTitle_ed;
        private LinearLayout mEditLayout;
        private ImageView mDeleteImg;
        private TextView mDeleteTxt;

    }
    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean isEdit) {
        // Leaving or entering edit mode clears any armed delete, so no row starts with its delete
        // text showing.
        deleteShowPos=-1;
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }
}

/*
 * Inflates a panel that holds a paged list of LiandongListBean records read from LitePal, a view
 * toolbar and an edit toolbar. Records load in growing pages: each load-more raises limit by 20,
 * re-reads that many rows into the same list the YusheItemAdapter holds, then refreshes the
 * adapter. The edit button puts the adapter in edit mode and swaps in the edit toolbar, and the
 * finish text reverses both. Tapping a row posts an EventBus message carrying the adapter's item
 * at that position.
 */
package com.solvidex.yconion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvidex.yconion.R;
import com.solvidex.yconion.adapter.YusheItemAdapter;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.LiandongListBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

public class YusheListView extends LinearLayout {

    /**
     * Created by the first loadMoreBean call and afterwards only cleared and refilled, so the
     * adapter built on it keeps seeing current rows.
     */
    private ArrayList<LiandongListBean> liandongListBeans;
    private SmartRefreshLayout refreshLayout;
    private ListView yusheListView;
    private YusheItemAdapter yusheItemAdapter;
    private LinearLayout chakanyusheLayout,bianjiyusheLayout;
    private ImageView shareImage;
    private ImageView editImage;
    private TextView finishText;
    /**
     * Number of rows to read; it starts at 20 and grows by 20 per load-more, so successive reads
     * fetch 20, 40, then 60 rows from the start.
     */
    private int limit;

    private Context context;

    public YusheListView(Context context) {
        super(context);
        initView(context);
    }

    public YusheListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public YusheListView(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
        initView(context);
    }

    public YusheListView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(final Context context){
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_yushelist, this);
        limit = 20;
        refreshLayout = findViewById(R.id.refreshlayout);
        yusheListView = findViewById(R.id.listview);
        chakanyusheLayout = findViewById(R.id.chakangyushe_layout);
        bianjiyusheLayout = findViewById(R.id.bianjiyushe_layout);
        shareImage = findViewById(R.id.share_img);
        editImage = findViewById(R.id.edit_btn);
        finishText = findViewById(R.id.finsh_btn);
        // Must run before the adapter is built, since the first call creates the list the adapter
        // is given.
        loadMoreBean();
        yusheItemAdapter = new YusheItemAdapter(context, liandongListBeans);
        yusheListView.setAdapter(yusheItemAdapter);
        editImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit mode and the two toolbars change together, and the finish handler below
                // undoes exactly these three steps.
                yusheItemAdapter.setEdit(true);
                bianjiyusheLayout.setVisibility(VISIBLE);
                chakanyusheLayout.setVisibility(GONE);
            }
        });

        finishText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                yusheItemAdapter.setEdit(false);
                bianjiyusheLayout.setVisibility(GONE);
                chakanyusheLayout.setVisibility(VISIBLE);
            }
        });
        // Only pulling up to load more is enabled; pull-down refresh is turned off.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The whole query is repeated with the larger limit rather than fetching just the
                // next 20 rows.
                limit+=20;
                loadMoreBean();
                yusheItemAdapter.notifyDataSetChanged();
                // Closes the load-more footer after a 1000 ms delay, whether or not new rows
                // arrived.
                refreshLayout.finishLoadMore(1000);
            }
        });

        yusheListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Carries whatever the adapter's getItem returns for the tapped row.
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_LIANDONG_YUSHE,
                        yusheItemAdapter.getItem(position)));
            }
        });
    }

    // Reloads the first "limit" entries into the shared list
    private void loadMoreBean(){
        // The first call creates the list, and later calls clear and refill it in place, so the
        // reference given to the adapter stays valid; with 45 stored rows and limit 60, the list
        // holds all 45.
        if (liandongListBeans==null){
            liandongListBeans = (ArrayList<LiandongListBean>) LitePal.limit(limit).find(LiandongListBean.class);
        }else {
            liandongListBeans.clear();
            liandongListBeans.addAll((ArrayList<LiandongListBean>) LitePal.limit(limit).find(LiandongListBean.class));
        }
    }






}

/*
 * Shows one DelayBean as a card: its name, total time, the frame rate, interval, total and delay
 * pickers, and the shot count. setData has to run before onCreateView, which reads the bean's name
 * straight away; once the views exist, setData redraws the card at once. Type 3 is an add card
 * that shows "+", hides the use button and opens DelayItemEditActivity when the time is tapped.
 * Other types let the use button pass the bean on through EventBus.
 */
package com.solvidex.yconion.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvidex.base.BaseFragment;
import com.solvidex.commonview.CircleProgress;
import com.solvidex.yconion.R;
import com.solvidex.yconion.activity.slideway.DelayItemEditActivity;
import com.solvidex.yconion.model.DelayBean;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.view.IntPicker;

import org.greenrobot.eventbus.EventBus;

public class DelayListItemFragment extends BaseFragment {

    private DelayBean mDelayBean;
    private int mType;
    private CircleProgress circleProgress;
    private TextView mResetBtn;

    private TextView itemTitleText;
    private TextView mAllTime;
    private IntPicker fpsPicker;
    private IntPicker intPicker;
    private IntPicker totalPicker;
    private IntPicker delayPicker;
    private TextView mTakeCount;
    private TextView useBtn;

    public DelayBean getDelayBean() {
        return mDelayBean;
    }

    public int getType() {
        return mType;
    }

    public void setData(DelayBean delayBean, int type) {
        mDelayBean = delayBean;
        mType = type;
        // mAllTime is set in onCreateView, so before the view exists only the fields are stored
        // and onCreateView draws them later.
        if (mAllTime != null) {
            refreshView();
        }
    }

    public void refreshView() {

        if (mAllTime == null) return;

        itemTitleText.setText(mDelayBean.getName());

        if (mType == 3) {
            useBtn.setVisibility(View.GONE);
            mAllTime.setText("+");
        }else {
            // Total seconds become minutes:seconds without zero padding, so 125 shows as 2:5.
            mAllTime.setText(mDelayBean.getTotal() / 60 + ":" + mDelayBean.getTotal() % 60);
        }

        fpsPicker.setCurrentShow(mDelayBean.getFps());
        intPicker.setCurrentShow(mDelayBean.getInterval());
        mTakeCount.setText(mDelayBean.getTakeCount() + "");
        totalPicker.setCurrentShow(mDelayBean.getTotal());
        delayPicker.setCurrentShow(mDelayBean.getDelay());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_delaylist_item, null);

        itemTitleText = view.findViewById(R.id.item_title);
        itemTitleText.setText(mDelayBean.getName());


        mAllTime = view.findViewById(R.id.time_txt);
        useBtn = view.findViewById(R.id.use_txt);
        mAllTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the editor in add mode with this bean and closes the current screen.
                if (getType() == 3) {
                    Intent intent = new Intent(getActivity(), DelayItemEditActivity.class);
                    intent.putExtra("type", 3);
                    intent.putExtra("DelayBean", getDelayBean() );

                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });

        useBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the bean to whatever EventBus subscriber handles EVENT_USE_DELAYBEAN, then
                // closes the screen.
                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_USE_DELAYBEAN, mDelayBean));
                getActivity().finish();
            }
        });

        fpsPicker = view.findViewById(R.id.fre_picker);
        intPicker = view.findViewById(R.id.int_time_picker);
        totalPicker = view.findViewById(R.id.total_sec_picker);
        delayPicker = view.findViewById(R.id.delay_time_picker);
        circleProgress = view.findViewById(R.id.circle_progress);
        mTakeCount = view.findViewById(R.id.take_count_label);
        mResetBtn = view.findViewById(R.id.reset_txt);
        // Runs after every view above is found, because refreshView writes to the pickers and the
        // count label.
        refreshView();

        return view;
    }

}

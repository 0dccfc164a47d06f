/*
 * Read-only display that shows hue, saturation and brightness values as text. CanshuTiaojieView
 * pushes values through the setters, and brightness can also arrive as an EventBus
 * SWITCH_LD_CHANGE_SEND_value message. EventBus registration starts at construction and afterwards
 * follows attach and detach.
 */
package com.solvidex.yconion.view.toastlightview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvidex.yconion.R;
import com.solvidex.yconion.model.toastlight.EventBusMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CanshuXianshiView extends LinearLayout {

    private TextView tip1View;
    private TextView tip2View;
    private TextView tip3View;
    private TextView sexiangValueTextView;
    private TextView baoheduValueTextView;
    private TextView liangduValueTextView;
    private Context mContext;

    /**
     * Cached values shown in the text views; the event path updates only the brightness text, not
     * VValue.
     */
    private int HValue;
    private int SValue;
    private int VValue;

    public CanshuXianshiView(Context context) {
        super(context);
        initView(context);
    }

    public CanshuXianshiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CanshuXianshiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CanshuXianshiView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context mContext) {
        this.mContext = mContext;
        LayoutInflater.from(mContext).inflate(R.layout.view_canshuxianshi, this);
        // The view is already registered here, so a later attach must check before registering
        // again.
        EventBus.getDefault().register(this);
        sexiangValueTextView = findViewById(R.id.sexiang_valtext);
        baoheduValueTextView = findViewById(R.id.baohedu_valtext);
        liangduValueTextView = findViewById(R.id.liangdu_valtext);
        tip1View = findViewById(R.id.tip1);
        tip2View = findViewById(R.id.tip2);
        tip3View = findViewById(R.id.tip3);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus throws if the same subscriber is registered twice; this check also re-registers
        // the view after a detach and a reattach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops messages from reaching a view that has left the window.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessage busMessage){
        // Shows the posted value as is, including 0, which setVValue would ignore; the sender
        // posts 0 when HSI mode starts and the saved level when it ends.
        if (busMessage.getCode() == EventBusMessage.SWITCH_LD_CHANGE_SEND_value){
            liangduValueTextView.setText(busMessage.getValue()+"");
        }
    }

    public void setTextColor(int color){
        sexiangValueTextView.setTextColor(color);
        baoheduValueTextView.setTextColor(color);
        liangduValueTextView.setTextColor(color);
        tip1View.setTextColor(color);
        tip2View.setTextColor(color);
        tip3View.setTextColor(color);
    }

    public int getHValue() {
        return HValue;
    }

    public void setHValue(int HValue) {
        this.HValue = HValue;
        sexiangValueTextView.setText("" + HValue);
    }

    public int getSValue() {
        return SValue;
    }

    public void setSValue(int SValue) {
        this.SValue = SValue;
        baoheduValueTextView.setText("" + SValue);
    }

    public int getVValue() {
        return VValue;
    }

    /**
     * Values of 0 or less leave both the field and the text unchanged.
     */
    public void setVValue(int VValue) {
        if(VValue > 0) {
            this.VValue = VValue;
            liangduValueTextView.setText("" + VValue);
        }
    }

}

/*
 * Drives a timed-shooting key fragment. Click, switch and touch callbacks are routed by view id to
 * TakeKeyFragmentView, and EventBus messages reach it on the main thread only while the JieDevice
 * reports mode 1. The mode check lets this presenter share messages such as EVENT_POINT_CHECK with
 * sibling presenters that gate on other modes. attachView subscribes and calls initView right
 * away. initBrushless has to be called before any message is posted, since onGetMessage
 * dereferences the device first. detachView unsubscribes but keeps both references.
 */
package com.solvidex.yconion.presenter.brushless;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.solvidex.yconion.R;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.JieDevice;
import com.solvidex.yconion.mvp_view.brushless.TakeKeyFragmentView;
import com.solvidex.yconion.presenter.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TakeKeyFragmentPresenter implements BasePresenter<TakeKeyFragmentView> {

    private TakeKeyFragmentView mview;
    /**
     * Device whose mode filters incoming messages; it is set only through initBrushless.
     */
    private JieDevice brushless;
    @Override
    public void attachView(TakeKeyFragmentView view) {
        mview = view;
        EventBus.getDefault().register(this);
        mview.initView();
    }

    @Override
    public void detachView() {
        EventBus.getDefault().unregister(this);
    }

    public void initBrushless(JieDevice brush){
        brushless = brush;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage msg){
        // Only handle events while the device is in mode 1
        if(brushless.getMode() != 1) return;
        // Each message that passes the mode check writes an error-level log line with its code
        // before dispatch.
        Log.e("TakeKeyFragment","EventBusMessage message code = " + msg.getCode());
        int code = msg.getCode();
        switch (code){
            case EventBusMessage.BUTTON_LEFT_CLICK:
                mview.BUTTON_LEFT_CLICK();
                break;
            case EventBusMessage.BUTTON_RIGHT_CLICK:
                mview.BUTTON_RIGHT_CLICK();
                break;
            case EventBusMessage.BUTTON_PLAY_CLICK:
                mview.BUTTON_PLAY_CLICK();
                break;
            case EventBusMessage.EVENT_POINT_CHECK:
                mview.POINT_CLICK((int) msg.getValue());
                break;
            case EventBusMessage.EVENT_HDSE_QUICK:
                mview.HDSE_QUICK();
                break;
            case EventBusMessage.EVENT_HDSE_QUICK_STEP:
                mview.HDSE_QUICK_STEP();
                break;
            case EventBusMessage.CLOSE_PHONE_MODE:
                mview.CLOSE_PHONE_MODE();
                break;
            case EventBusMessage.EVENT_HDSE_GETCURRENT_RUNNABLE:
            // Holder and HDSE runnable messages both call GETCURRENT_RUNNABLE with the value
            // narrowed to int.
            case EventBusMessage.EVENT_HOLDER_GETCURRENT_RUNNABLE:
                mview.GETCURRENT_RUNNABLE((int) msg.getValue());
                break;
            default: break;
        }
    }
    /**
     * phone_switch also reaches phoneChanged through clickView; here the new state comes from the
     * callback argument.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.phone_switch:
                mview.phoneChanged(isChecked);
                break;
            default: break;
        }
    }

    /**
     * Tapping a counter text such as take_count_txt or delay_txt calls its own handler, separate
     * from the add and decrease buttons.
     */
    public void clickView(View v){
        switch (v.getId()){
            case R.id.txt_parameter_setting:
                mview.parameterSettingClick();
                break;
            case R.id.take_count_add:
                mview.takeCountAddClick();
                break;
            case R.id.take_count_decrease:
                mview.takeCountDecreaseClick();
                break;
            case R.id.take_count_txt:
                mview.takeCountClick();
                break;
            case R.id.ting_wen_add:
                mview.tingWenAddClick();
                break;
            case R.id.ting_wen_decrease:
                mview.tingWenDecreaseClick();
                break;
            case R.id.delay_add:
                mview.delayAddClick();
                break;
            case R.id.delay_decrease:
                mview.delayDecreaseClick();
                break;
            case R.id.ting_wen_txt:
                mview.tingWenClick();
                break;
            case R.id.run_state:
                mview.runStateClick();
                break;
            // The clicked view is cast to CheckBox to read its state, so phone_switch must be a
            // CheckBox or the cast throws ClassCastException.
            case R.id.phone_switch:
                CheckBox checkBox = (CheckBox) v;
                mview.phoneChanged(checkBox.isChecked());
                break;
            case R.id.delay_txt:
                mview.delayClick();
                break;
            default: break;
        }
    }

    /**
     * Touches on the counter buttons go to one longClick handler with a code for each button: 0
     * for take_count_decrease, 1 for take_count_add, 2 for ting_wen_decrease, 3 for ting_wen_add,
     * 4 for delay_decrease and 5 for delay_add. So a press on delay_add calls longClick(5, event),
     * while a tap on the same view also reaches delayAddClick through clickView.
     */
    public void onTouch(View view, MotionEvent event) {
        switch (view.getId()) {
            case R.id.left_image:
                mview.leftClick(event);
                break;
            case R.id.right_image:
                mview.rightClick(event);
                break;
            case R.id.take_count_add:
                mview.longClick(1,event);
                break;
            case R.id.take_count_decrease:
                mview.longClick(0,event);
                break;
            case R.id.ting_wen_decrease:
                mview.longClick(2,event);
                break;
            case R.id.ting_wen_add:
                mview.longClick(3,event);
                break;
            case R.id.delay_decrease:
                mview.longClick(4,event);
                break;
            case R.id.delay_add:
                mview.longClick(5,event);
                break;
            default: break;
        }
    }

}

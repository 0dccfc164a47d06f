/*
 * Drives a keyframe fragment for a device held as a JieDevice. Switch, click and touch callbacks
 * are routed by view id to AnimationKeyFragmentView. EventBus messages are forwarded on the main
 * thread only while the device reports mode 2. Several such presenters can be subscribed at once,
 * and the mode check decides which of them acts on a shared message. attachView subscribes and
 * immediately calls initView, and initBrushless must run before the first message is posted,
 * because onGetMessage reads the device without a null check.
 */
package com.solvidex.yconion.presenter.brushless;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.solvidex.yconion.R;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.JieDevice;
import com.solvidex.yconion.mvp_view.brushless.AnimationKeyFragmentView;
import com.solvidex.yconion.presenter.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnimationKeyFragmentPresenter implements BasePresenter<AnimationKeyFragmentView> {

    private AnimationKeyFragmentView mview;
    /**
     * Device whose mode gates event handling; it is supplied by initBrushless, not by attachView.
     */
    private JieDevice brushless;

    @Override
    public void attachView(AnimationKeyFragmentView view) {
        mview = view;
        EventBus.getDefault().register(this);
        mview.initView();
    }

    @Override
    public void detachView() {
        // Unsubscribes but keeps mview and brushless, so a direct call after this still reaches
        // the old view.
        EventBus.getDefault().unregister(this);
    }

    public void initBrushless(JieDevice brush){
        brushless = brush;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage msg){
        // Only handle events while the device is in mode 2
        if(brushless.getMode() != 2) return;
        Log.e("AnimationKeyFragment","EventBusMessage message code = " + msg.getCode());
        int code = msg.getCode();
        switch (code){
            // The AB click event drives CONFIRM_B and the BA click event drives CONFIRM_A.
            case EventBusMessage.EVENT_CLICK_AB:
                mview.CONFIRM_B();
                break;
            case EventBusMessage.EVENT_CLICK_BA:
                mview.CONFIRM_A();
                break;
            case EventBusMessage.BUTTON_LEFT_CLICK:
                mview.BUTTON_LEFT_CLICK();
                break;
            case EventBusMessage.BUTTON_RIGHT_CLICK:
                mview.BUTTON_RIGHT_CLICK();
                break;
            case EventBusMessage.CLOSE_PHONE_MODE:
                mview.CLOSE_PHONE_MODE();
                break;
            case EventBusMessage.EVENT_POINT_CHECK:
                // The long value is narrowed to int, which keeps its low 32 bits; point indices
                // within int range pass unchanged.
                mview.POINT_CLICK((int)msg.getValue());
                break;
            case EventBusMessage.EVENT_HDSE_QUICK:
                mview.HDSE_QUICK();
                break;
            case EventBusMessage.EVENT_HDSE_QUICK_STEP:
                mview.HDSE_QUICK_STEP();
                break;
            default: break;
        }
    }

    /**
     * Switches other than loop_switch and phone_switch are ignored; the new state comes from the
     * callback argument, not from the view.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.loop_switch:
                mview.loopChanged(isChecked);
                break;
            case R.id.phone_switch:
                mview.phoneChanged(isChecked);
                break;
            default: break;
        }
    }


    public void clickView(View v){
        switch (v.getId()){
            case R.id.take_count_add:
                mview.takeCountAddClick();
                break;
            case R.id.take_count_decrease:
                mview.takeCountDecreaseClick();
                break;
            case R.id.ting_wen_add:
                mview.tingWenAddClick();
                break;
            case R.id.ting_wen_decrease:
                mview.tingWenDecreaseClick();
                break;
            case R.id.ting_wen_txt:
                mview.tingWenClick();
                break;
            case R.id.txt_parameter_setting:
                mview.parameterSettingClick();
                break;
            case R.id.take_count_txt:
                mview.takeCountClick();
                break;
            default: break;
        }
    }

    /**
     * Raw touch events go straight to the view so it can track press and release. The counter
     * buttons share one longClick handler and are told apart by a code: 0 for take_count_decrease,
     * 1 for take_count_add, 2 for ting_wen_decrease and 3 for ting_wen_add. For example, a touch
     * on ting_wen_add calls longClick(3, event), while a tap on it also reaches tingWenAddClick
     * through clickView.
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
            default: break;
        }
    }

}

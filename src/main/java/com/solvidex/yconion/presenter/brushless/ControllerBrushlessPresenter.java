/*
 * Presents the top-level controller screen for a brushless device. It subscribes to EventBus,
 * initializes the view, and then turns connection, point, progress-dialog and A/B setup messages
 * into ControllerBrushlessView calls on the main thread. Holder and HDSE variants of the same
 * action share one case, so the view handles both through a single method. Tab changes from a
 * MyRadioGroup select one of four modes, and the back button is the only click it routes.
 */
package com.solvidex.yconion.presenter.brushless;

import android.view.View;

import com.solvidex.view.MyRadioGroup;
import com.solvidex.yconion.R;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.mvp_view.brushless.ControllerBrushlessView;
import com.solvidex.yconion.presenter.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ControllerBrushlessPresenter implements BasePresenter<ControllerBrushlessView> {
    private ControllerBrushlessView mview;

    @Override
    public void attachView(ControllerBrushlessView view) {
        // Subscribes before the view is stored and initialized; detachView removes this
        // subscription but keeps mview.
        EventBus.getDefault().register(this);
        mview = view;
        // Views are set up before data: initView and then initDate, once per attachView.
        mview.initView();
        mview.initDate();
    }

    @Override
    public void detachView() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage msg){
        int code = msg.getCode();

        switch (code){
            case EventBusMessage.EVENT_CONNECT_STATE_CHANGE:
                // Connection state: 7 = failed, 8 = connected
                int status = (int) msg.getValue();

                // Any other status, such as 1, is ignored and produces no view call.
                if (status == 7) {
                    mview.connectFail();
                } else if (status == 8) {
                    mview.connectSuccess();
                }
                break;
            case EventBusMessage.EVENT_LIANDONG_UI:
                mview.EVENT_LIANDONG_UI();
                break;
            case EventBusMessage.EVENT_HOLDER_SET_A:
            // Setting A through either the holder event or the HDSE event ends in
            // EVENT_HDSE_SET_A; the same holds for B below.
            case EventBusMessage.EVENT_HDSE_SET_A:
                mview.EVENT_HDSE_SET_A();
                break;
            case EventBusMessage.EVENT_HOLDER_SET_B:
            case EventBusMessage.EVENT_HDSE_SET_B:
                mview.EVENT_HDSE_SET_B();
                break;
            case EventBusMessage.EVENT_BRUSHLESS_DELETE_A:
                mview.EVENT_HDSE_DELETE_A();
                break;
            case EventBusMessage.EVENT_BRUSHLESS_DELETE_B:
                mview.EVENT_HDSE_DELETE_B();
                break;
            case EventBusMessage.EVENT_POINT_CHECK_ADD:
                // The point index is narrowed from long to int before it reaches the view.
                mview.POINT_ADD((int)msg.getValue());
                break;
            case EventBusMessage.EVENT_POINT_DELETE:
                mview.POINT_DELETE((int)msg.getValue());
                break;
            case EventBusMessage.EVENT_SHOW_PROGRESS_DIALOG:
                mview.SHOW_PROGRESS_DIALOG();
                break;
            case EventBusMessage.EVENT_HIDE_PROGRESS_DIALOG:
                mview.HIDE_PROGRESS_DIALOG();
                break;
            // Holder and HDSE acknowledgements of a step setting or a start both lead to the same
            // view method.
            case EventBusMessage.EVENT_HOLDER_RECEIVED_SETSTEP:
            case EventBusMessage.EVENT_HDSE_RECEIVED_SETSTEP:
                mview.RECEIVED_SETSTEP();
                break;
            case EventBusMessage.EVENT_HOLDER_RECEIVED_START:
            case EventBusMessage.EVENT_HDSE_RECEIVED_START:
                mview.RECEIVED_START();
                break;
            default: break;
        }
    }

    /**
     * Only back_btn is handled; with no default branch, other ids simply leave the switch.
     */
    public void clickView(View v){
        switch (v.getId()){
            case R.id.back_btn:
                mview.backClick();
                break;
        }
    }



    public void onCheckedChanged(MyRadioGroup group, int checkedId) {
        switch (checkedId){
            case R.id.rb_tab_step:
                mview.stepClickC();
                break;
            case R.id.rb_tab_delay:
                mview.takeClick();
                break;
            case R.id.rb_tab_animation:
                mview.stopMotionClick();
                break;
            case R.id.rb_tab_video:
                mview.videoClick();
                break;
            default:break;
        }
    }
}

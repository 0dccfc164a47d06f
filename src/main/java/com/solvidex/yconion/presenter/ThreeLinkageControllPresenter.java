/*
 * Mediates between a tabbed control screen and its ThreeLinkageControllView. UI calls pick between
 * two modes by an integer type, radio tab changes switch tabs, and connection events from the
 * default EventBus become view calls on the main thread. attachView both stores the view and
 * subscribes, and detachView reverses both, so each must be called once and in that order.
 */
package com.solvidex.yconion.presenter;

import com.solvidex.view.MyRadioGroup;
import com.solvidex.yconion.R;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.mvp_view.ThreeLinkageControllView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThreeLinkageControllPresenter implements BasePresenter<ThreeLinkageControllView> {

    private ThreeLinkageControllView mview;

    @Override
    public void attachView(ThreeLinkageControllView view) {
        mview = view;
        // EventBus throws if the same instance is registered twice, so attachView must not run
        // again before detachView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        // Unsubscribing before clearing mview stops new events from reaching a null view; any
        // other method called after this throws NullPointerException.
        EventBus.getDefault().unregister(this);
        mview = null;
    }

    /**
     * Type 1 selects the delay path; every other value, including 0 or a negative number, selects
     * the video path.
     */
    public void checkType(int type){
        if(type == 1){
            mview.delayCheck();
        }else{
            mview.videoCheck();
        }
    }

    public void initFragmentData(){
        mview.initFragmentData();
    }

    /**
     * Uses the same type rule as checkType: 1 picks refreshActionButton and anything else picks
     * the mode2 variant.
     */
    public void refreshActionButton(int type){
        if(type == 1){
            mview.refreshActionButton();
        }else{
            mview.refreshActionButtonmode2();
        }
    }

    public void initView(){
        mview.initView();
    }

    public void RadioButtonCheckType(MyRadioGroup group, int checkId){
        switch (checkId){
            case R.id.rb_tab_video:
                mview.radioButtomTabVideo();
                break;
            case R.id.rb_tab_delay:
                mview.radioButtonTabDelay();
                break;
            default: break;
        }
    }

    // Code 2: current version received; code 10: connection state (value 1 = connected)
    @Subscribe(threadMode =  ThreadMode.MAIN)
    public void messageReceive(EventBusMessage message){
        if(message.getCode() == EventBusMessage.EVENT_CONNECT_CHECKED){
            mview.getcurrentVersion();
        }else if(message.getCode() == EventBusMessage.EVENT_CONNECT_STATE_CHANGE){
            if(message.getValue() == 1L){
                mview.deviceConnected();
            }else{
                mview.deviceDisConnect();
            }
        }
    }

}

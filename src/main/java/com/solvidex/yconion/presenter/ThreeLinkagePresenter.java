/*
 * Connects a two-button linkage screen to its ThreeLinkageView. Press-and-hold on the left and
 * right controls becomes down and up calls, and EventBus messages about the current position,
 * confirming A and connection changes are forwarded on the main thread. The subscription made in
 * attachView is released only by unRegisterEvenbus, because detachView does nothing, so callers
 * must invoke it when the screen goes away.
 */
package com.solvidex.yconion.presenter;

import android.view.MotionEvent;
import android.view.View;

import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.mvp_view.ThreeLinkageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThreeLinkagePresenter implements BasePresenter<ThreeLinkageView> {

    /**
     * Package-private, set by attachView and never cleared here.
     */
    ThreeLinkageView mview;

    @Override
    public void attachView(ThreeLinkageView view) {
        mview = view;
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {

    }

    /**
     * Only ACTION_DOWN and ACTION_UP (or ACTION_CANCEL) are forwarded; MOVE produces no callback.
     */
    public void setLeftOntouchClick(View v, MotionEvent event){
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mview.leftDown();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mview.leftUp();
        }
    }
    /**
     * Uses the same down/up mapping as the left control; a cancelled gesture also ends in rightUp,
     * so a press interrupted by the system still gets its release call.
     */
    public void setRightOntouchClick(View v, MotionEvent event){
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mview.rightDown();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mview.rightUp();
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage msg){
        int code = msg.getCode();
        switch (code){
            case EventBusMessage.EVENT_GETCUR:
                // The long value from the message is handed to the view without narrowing.
                long value = msg.getValue();
                mview.enentGetslidewayPoint(value);
                break;
            case EventBusMessage.EVENT_CONFIRM_A:
                mview.envent_confirm_a();
                break;
            case EventBusMessage.EVENT_CONNECT_STATE_CHANGE:
                // Connection state change; 1 (slideway, light) and 4 (stabilizer) mean connected
                String macEvent = msg.getMac();
                // The MAC is handed to the view on both outcomes; any other value counts as a
                // disconnect.
                if(msg.getValue() == 1L || msg.getValue() == 4L){
                    mview.deviceConnect(macEvent);
                }else{
                    mview.deviceDisConnect(macEvent);
                }
                break;
            default: break;
        }
    }

    /**
     * Passes the flag straight to disableButton; the view decides what true and false mean.
     */
    public void diableButton(boolean enable){
        mview.disableButton(enable);
    }

    public void unRegisterEvenbus(){
        // Pairs with the registration in attachView; a second attachView without this call in
        // between makes EventBus throw.
        EventBus.getDefault().unregister(this);
    }

}

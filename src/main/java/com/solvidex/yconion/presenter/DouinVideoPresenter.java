/*
 * Listens on the default EventBus for step-set confirmations and turns the first one into a
 * return-to-A request and every later one into a success notice. attachView both stores the view
 * and registers; destroyEvenBus removes the registration.
 */
package com.solvidex.yconion.presenter;

import android.util.Log;

import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.mvp_view.DouyinVideoView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DouinVideoPresenter implements BasePresenter<DouyinVideoView> {
    private DouyinVideoView mView;
    /**
     * False until the first EVENT_HDSE_RECEIVED_SETSTEP; nothing here resets it, so each presenter
     * instance takes the hdseToA branch only once.
     */
    private boolean isfirst;
    @Override
    public void attachView(DouyinVideoView view) {
        mView=view;
        // EventBus throws if the same instance registers twice, so attachView should run once per
        // registration.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {

    }

    /**
     * Runs on the Android main thread, so the view calls below happen on the UI thread; other
     * event codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageReceive(EventBusMessage message) {

        Log.e("ControllerHolder", "messageCode = " + message.getCode());
        switch (message.getCode()) {


            case EventBusMessage.EVENT_HDSE_RECEIVED_SETSTEP:
                //第一次成功时先回到A点，之后才算步骤设置成功
                Log.e("abc", "isfirst==" + isfirst);
                if (isfirst) {
                    mView.setStepSuccess();
                } else {
                    mView.hdseToA();
                    isfirst = true;
                }
                break;

        }
    }

    public void destroyEvenBus() {
        EventBus.getDefault().unregister(this);
    }

}

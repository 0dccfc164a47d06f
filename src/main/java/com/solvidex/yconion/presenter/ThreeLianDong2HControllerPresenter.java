/*
 * Turns the linked controller page's bus traffic, tab changes and back clicks into view calls.
 * attachView runs five view setup steps in a fixed order and registers on the default EventBus
 * last, so onGetMessage never runs before that setup has finished; detachView unregisters.
 * onGetMessage runs on the main thread and mostly unpacks a boolean, an int or a DelayBean from
 * the message before calling the matching view method.
 */
package com.solvidex.yconion.presenter;

import android.util.Log;
import android.view.View;

import com.solvidex.view.MyRadioGroup;
import com.solvidex.yconion.R;
import com.solvidex.yconion.model.DelayBean;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.mvp_view.ThreeLianDong2HControllerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ThreeHolder页的业务处理,逻辑控制
 */

public class ThreeLianDong2HControllerPresenter implements BasePresenter<ThreeLianDong2HControllerView> {
    private ThreeLianDong2HControllerView mview;



    @Override
    public void attachView(ThreeLianDong2HControllerView view) {
        // Stored before the init calls so that any presenter method they trigger finds the view
        // already set.
        mview = view;
        mview.initView();
        mview.initHDSE();
        mview.initHDSEData();
        mview.initData();
        mview.initHolderSpeedTime();
        EventBus.getDefault().register(this);

    }

    @Override
    public void detachView() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage message) {
        // Every code is logged, handled or not; codes without a case are dropped.
        Log.e("TLD2HConPresenter", " message == " + message.getCode());
        switch (message.getCode()) {
            case EventBusMessage.EVENT_CLICK_AB:
                // getObj must be a Boolean: null throws NullPointerException on unboxing, and any
                // other type throws ClassCastException. The same holds for every boolean case
                // below.
                boolean is = (boolean) message.getObj();
                mview.eventClickAB(is);
                break;
            case EventBusMessage.EVENT_CLICK_BA:
                mview.eventClickBA((boolean) message.getObj());
                break;
            case EventBusMessage.EVENT_HOLDER_RECEIVED_SETSTEP:
                mview.eventHolderSetStepSuccess();
                break;
            case EventBusMessage.EVENT_HOLDER_PAUSE:
                boolean isPause = (boolean) message.getObj();
                mview.eventHolderPause(isPause);
                break;
            case EventBusMessage.EVENT_HOLDER_QUICK2:
                mview.eventQuick2();
                break;
            case EventBusMessage.EVENT_HOLDER_QUICK2_STEP2:
                mview.eventQuick2Step2();
                break;
            case EventBusMessage.EVENT_HOLDERSLIDERWAY_STOP_CLICK:
                boolean tempStop= (boolean) message.getObj();
                mview.eventHDSEStopClick(tempStop);
                break;
            case EventBusMessage.EVENT_SET_LOOP:
                mview.eventSetLoop((boolean) message.getObj());
                break;
            case EventBusMessage.EVENT_HOLDER_STOP_STEP:
                mview.eventHolderStopStep();
                break;
            // The holder, its Y axis and HDSE each have their own step-set confirmation and view
            // callback.
            case EventBusMessage.EVENT_HOLDER_RECEIVED_SETSTEP_Y:
                mview.eventHolderYSetStepSuccess();
                break;
            case EventBusMessage.EVENT_HOLDER_START_ERROR:
                mview.eventHolderStartError();
                break;
            case EventBusMessage.EVENT_HDSE_RECEIVED_SETSTEP:
                mview.eventHDSESetStepSuccess();
                break;

            case EventBusMessage.EVENT_VIDEO_SPEED:
                // The numeric value is narrowed to int; EVENT_HDSE_GETCURRENT is narrowed the same
                // way.
                int videoframe = (int) message.getValue();
                mview.eventVideoSpeedChange(videoframe);
                break;
            case EventBusMessage.EVENT_HDSE_GETCURRENT:
                /**
                 * 视频正在播放帧数
                 * */
                int currentFrame = (int) message.getValue();
                mview.eventHDSEGetCurrent(currentFrame);
                break;
            case EventBusMessage.EVENT_HDSE_VIDEO_QUICK:
                /**
                 * 打开全屏播放
                 * */
                mview.eventHDSEVideoQuick();
                break;
            // The object must be a DelayBean or null, otherwise the cast throws
            // ClassCastException.
            case EventBusMessage.EVENT_DELAYBEAN_CHANGE:
                /**
                 * 延时参数改变
                 * */
                DelayBean mbean = (DelayBean) message.getObj();
                mview.eventDelayBeanChange(mbean);
                break;
            case EventBusMessage.EVENT_LIANDONG_JUMP:
                /**
                 * 联动跳转改变
                 * */
                boolean isJump = (boolean) message.getObj();
                mview.eventLianDongJump(isJump);
                break;
            case EventBusMessage.EVENT_HDSE_RECEIVED_START:
                /**
                 * HDSE 开始成功
                 */
                mview.eventHDSEStartSuccess();
                break;
            case EventBusMessage.EVENT_HDSE_START_ERROR:
                /**
                 * HDSE 开始失败
                 */
                mview.eventHDSEStartError();
                break;
        }
    }

    /**
     * rb_tab_delay maps to takeClick and rb_tab_video to videoClick; other checked ids are
     * ignored.
     */
    public void onCheckedChanged(MyRadioGroup group, int checkId) {
        switch (checkId) {
            case R.id.rb_tab_delay:
                mview.takeClick();
                break;
            case R.id.rb_tab_video:
                mview.videoClick();
                break;
        }
    }




    /**
     * Only the back button is handled here.
     */
    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                mview.onBackClick();
                break;
        }
    }
}

/*
 * Connects the linked A/B screen to its view. Widget touches and clicks are forwarded by id, and
 * EventBus messages on the main thread become connection, unlock, dialog and HDSE A/B updates.
 * attachView initializes the view, starts the connection and only then registers on the bus;
 * detachView unregisters.
 */
package com.solvidex.yconion.presenter;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.solvidex.yconion.R;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.mvp_view.ThreeLianDong2HABActivityView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThreeLianDong2HABActivityPresenter implements BasePresenter<ThreeLianDong2HABActivityView> {


    private ThreeLianDong2HABActivityView mview;

    @Override
    public void attachView( ThreeLianDong2HABActivityView view) {
        mview = view;
        mview.initView();
        mview.startConnectDevice();
        // Registering after startConnectDevice means events posted synchronously during that call
        // are not received here; only later posts reach onGetMessage.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage message) {
        // Logs every code before dispatch, including codes no case handles.
        Log.e("TLD2HABPresenter", " message == " + message.getCode());
        switch (message.getCode()) {

            // Each value from 5 through 10 is tested by its own if. The values are distinct, so at
            // most one branch runs per message, and other values change nothing.
            case EventBusMessage.EVENT_CONNECT_STATE_CHANGE:

                //设备连接状态
                if (message.getValue() == 5L)

                    mview.holderConnectFailed();

                if (message.getValue() == 6L) {
                    mview.holderConnectSuccess();
                }
                if (message.getValue() == 7L) {
                     //HDSE
                    mview.hdseConnectFailed();
                }
                if (message.getValue() == 8L) {
                    //HDSE
                    mview.hdseConnectSuccess();
                }
                if (message.getValue() == 9L) {
                    //Y轴
                    mview.holderYConnectFailed();
                }
                if (message.getValue() == 10L) {
                    //Y轴
                    mview.holderYConnectSuccess();
                }
                break;
            case EventBusMessage.EVENT_LIANDONG_UI:
                mview.unlockUI();
                break;
            case EventBusMessage.EVENT_HIDE_PROGRESS_DIALOG:
                mview.hideDialog();
                break;
            case EventBusMessage.EVENT_HDSE_SET_A:
                mview.hdseSetASuccess();
                break;
            case EventBusMessage.EVENT_HDSE_SET_B:
                mview.hdseSetBSuccess();
                break;

        }
    }


    /**
     * Six widget ids map to six view handlers, each given the MotionEvent unchanged; other ids are
     * ignored.
     */
    public void onTouchClick(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.a_left_img:
                mview.toLeftClick(event);
                break;
            case R.id.a_right_img:
                mview.toRightClick(event);
                break;

            case R.id.holder_left:
                mview.holderLeftClick(event);
                break;
            case R.id.holder_right:
                mview.holderRightClick(event);
                break;
            case R.id.holder_left_y:
                mview.holderLeftYClick(event);
                break;
            case R.id.holder_right_y:
                mview.holderRightYClick(event);
                break;

            default:
                break;
        }
    }

    /**
     * left_btn and right_btn map to the A and B point actions; unlisted ids do nothing.
     */
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                mview.onBackClick();
                break;
            case R.id.left_btn:
                mview.pointAClick();
                break;
            case R.id.right_btn:
                mview.pointBClick();
                break;
            case R.id.take_btn:
                mview.takeClick();
                break;
            case R.id.video_btn:
                mview.videoClick();
                break;
            case R.id.reset:
                mview.resetClick();
                break;
            default:
                break;
        }
    }

}

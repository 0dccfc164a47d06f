/*
 * Translates EventBus messages from the linked point-setting and delay flow into calls on its
 * view, running each one on the main thread. attachView registers first, then stores the view and
 * tells it to start connecting; destroyEvenBus is what unregisters. Take-progress events for
 * A-to-B and B-to-A record the last progress value and the direction in two fields. A later
 * move-next event reads those fields to refocus along the same direction. onConfirmClick selects
 * the A or B confirmation by index.
 */
package com.solvidex.yconion.presenter;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.WeebillPoint;
import com.solvidex.yconion.mvp_view.LiandongPointSetJieView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LianDongPointSetJiePresenter implements BasePresenter<LiandongPointSetJieView> {
    private LiandongPointSetJieView mview;
    /**
     * Last progress value from EVENT_DELAY_TAKE_A_B or EVENT_DELAY_TAKE_B_A; it stays 0 until one
     * of them arrives.
     */
    private int takeTime;
    /**
     * Direction of the most recent take-progress event, true for A to B. It is false by default,
     * so a move-next event before any progress refocuses with focusB_A(0, true).
     */
    private boolean isAtoB;

    @Override
    public void attachView(LiandongPointSetJieView view) {
        // Registered before startConnectDevice so any event posted synchronously during that call
        // still reaches onGetMessage.
        EventBus.getDefault().register(this);
        mview = view;
        mview.startConnectDevice();
    }

    @Override
    public void detachView() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage message) {
        switch (message.getCode()) {
            /**
             * HDSE设置的a点
             */
            case EventBusMessage.EVENT_HDSE_SET_A:
                mview.setASuccess();
                break;
            /**
             * HDSE设置的b点
             */
            case EventBusMessage.EVENT_HDSE_SET_B:
                mview.setBSuccess();
                break;
            case EventBusMessage.EVENT_WILL_CHANGE_MODE:
                //稳定器模式切换
                mview.wendingqiChangeMode();
                break;
            case EventBusMessage.EVENT_CONNECT_STATE_CHANGE:
                //设备连接状态
                switch ((int) message.getValue()) {
                    case 4:
                        //稳定器
                        mview.wendingqiConnectSuccess();
                        break;
                    case 3:
                        //稳定器连接失败
                        mview.wendingqiConnectErorr();
                        break;
                    case 7:
                        mview.hdseConnectError();
                        break;
                    case 8:
                        mview.hdseConnectSuccess();
                        break;
                }
                break;
            /**
             * 重置
             */
            case EventBusMessage.EVENT_BACKTOSETAB:
                mview.resetAll();
                break;
            case EventBusMessage.EVENT_VIDEO_RUNING_CURTIME:
                /**
                 * 视频帧数
                 * */
                mview.videoRunningCurTime(message.getValue());
                // focusA_B gets the same value narrowed to int with false, whereas the move-next
                // path passes true.
                mview.focusA_B(((int) message.getValue()), false);

                break;
            case EventBusMessage.ENVENT_CHANGE_TIME:
                /**
                 * 延时剩余时间ab
                 * */
                mview.changeTotalTime(((int) message.getValue()));
                break;
            case EventBusMessage.EVENT_VIDEO_RUNING_CURTIME_B_A:
                /**
                 * 延时剩余时间ba
                 * */
                mview.changeTotalTimeB_A(((int) message.getValue()));
                // The same value both updates the B-to-A time and moves the B-to-A focus, with
                // false as in the A-to-B video case.
                mview.focusB_A(((int) message.getValue()), false);

                break;
            case EventBusMessage.EVENT_VIDEO_RUN_FINISH:
                /**
                 * 视频播完
                 * */
                mview.videoRunFinish();
                // Both the video end and the delay end (EVENT_DELAY_FINISH) close the focus track
                // the same way, through focusRunFinish.
                mview.focusRunFinish();
                break;
            case EventBusMessage.EVENT_DELAY_TAKE_A_B:
                /**
                 * 拍旳进度
                 * */
                mview.delayTakeAB(((int) message.getValue()));
                // Remember the progress and the direction so EVENT_WILL_MOVE_NEXT_DELAY can
                // refocus. For example, a value of 12 here followed by move-next calls
                // focusA_B(12, true).
                takeTime = ((int) message.getValue());
                isAtoB = true;
                break;
            case EventBusMessage.EVENT_DELAY_TAKE_B_A:
                /**
                 * 拍旳进度
                 * */
                mview.delayTakeBA(((int) message.getValue()));
                // The same bookkeeping for the B-to-A direction, clearing isAtoB so move-next uses
                // focusB_A.
                takeTime = ((int) message.getValue());
                isAtoB = false;
                break;
            case EventBusMessage.EVENT_WILL_MOVE_NEXT_DELAY:
                /**
                 * 延时拍照中
                 * */
                mview.delayWillMoveNext(((int) message.getValue()));
                // Uses the stored progress rather than this message's value, which goes only to
                // delayWillMoveNext.
                if (isAtoB) {
                    mview.focusA_B(takeTime, true);
                } else {
                    mview.focusB_A(takeTime, true);
                }
                break;
            case EventBusMessage.EVENT_DELAY_FINISH:
                /**
                 * 延时结束
                 * */
                mview.delayFinish();
                mview.focusRunFinish();
                break;
            case EventBusMessage.DELAY_TAKE_CHANGE_TIME:
                /**
                 * 延时总时间改变
                 */
                Log.e("abc", "laodaole");
                // getObj must hold a fastjson JSONObject or null, as in the LIGHT_COLOR_PARAMETER
                // case; any other type throws ClassCastException here on the main thread.
                mview.delayTakeChangeTime((JSONObject) message.getObj());
                break;
            case EventBusMessage.LIGHT_COLOR_PARAMETER:
                /**
                 * 添加颜色点
                 * */
                mview.addColorPoint((JSONObject) message.getObj());
                break;
            case EventBusMessage.EVEN_FOCUS_POINT:
                /**
                 * 视频播放帧数，进度条
                 * */
                mview.setFocus(((int) message.getValue()));
                break;
            case EventBusMessage.EVENT_DJ_INFOCHANGE:
                WeebillPoint mPoint = ((WeebillPoint) message.getObj());
                break;
            case EventBusMessage.EVENT_FEIYU_PLAY:
                /**
                 * 飞宇开始播放
                 * */
                mview.feiyuDelayPlay();
                break;
        }
    }

    /**
     * 取消广播
     */
    public void destroyEvenBus() {
        EventBus.getDefault().unregister(this);
    }


    /**
     * An index of 0 confirms A and 1 confirms B; other indices are ignored.
     */
    public void onConfirmClick(int point) {
        switch (point) {
            case 0:
                mview.confirmAPoint();
                break;
            case 1:
                mview.confirmBPoint();
                break;
        }
    }

}

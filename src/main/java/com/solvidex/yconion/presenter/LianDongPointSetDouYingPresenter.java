/*
 * Drives the linked point-setting screen from EventBus messages and from confirm clicks.
 * attachView registers on the default bus, stores the view and asks it to start connecting.
 * onGetMessage then runs on the main thread and translates dialog, reset, B-point and
 * connection-state codes into view calls. Both detachView and destroyEvenBus unregister,
 * onConfirmClick picks the A or B confirmation by index, and getRandomColor supplies an opaque
 * light color.
 */
package com.solvidex.yconion.presenter;

import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.mvp_view.LiandongPointSetDouYingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LianDongPointSetDouYingPresenter implements BasePresenter<LiandongPointSetDouYingView> {

    private LiandongPointSetDouYingView view;

    @Override
    public void attachView(LiandongPointSetDouYingView v) {
        // Registration precedes startConnectDevice, so events posted synchronously during that
        // call are already delivered here.
        EventBus.getDefault().register(this);
        view = v;
        view.startConnectDevice();
    }

    @Override
    public void detachView() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage message) {
        switch (message.getCode()) {
            case EventBusMessage.EVENT_HIDE_PROGRESS_DIALOG:
                view.hideDialog();
                break;
            case EventBusMessage.EVENT_BACKTOSETAB:
                view.resetAll();
                break;
            case EventBusMessage.EVENT_HDSE_SET_B:
                view.setBSuccess();
                break;
            case EventBusMessage.EVENT_CONNECT_STATE_CHANGE:
                //设备连接状态
                switch ((int) message.getValue()) {
                    case 4:
                        //稳定器
                        view.wendingqiConnectSuccess();
                        break;
                    case 3:
                        //稳定器连接失败
                        view.wendingqiConnectErorr();
                        break;
                    case 7:
                        view.hdseConnectError();
                        break;
                    case 8:
                        view.hdseConnectSuccess();

                        break;
                }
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
     * An index of 0 confirms A and 1 confirms B; any other index is ignored.
     */
    public void onConfirmClick(int point) {
        switch (point) {
            case 0:
                view.confirmAPoint();
                break;
            case 1:
                view.confirmBPoint();
                break;
        }
    }

    public int getRandomColor() {
        int red, green, blue;
        //127~254
        red = (int) (Math.random() * 128) + 127;
        green = (int) (Math.random() * 128) + 127;
        blue = (int) (Math.random() * 128) + 127;
        // Each channel is at most 254, so the shifted bytes never carry into each other and the
        // sum equals a bitwise OR. For example, red 127, green 200 and blue 254 give 0xFF7FC8FE,
        // an opaque ARGB color.
        return 0xff000000 + (red << 16) + (green << 8) + blue;
    }
}

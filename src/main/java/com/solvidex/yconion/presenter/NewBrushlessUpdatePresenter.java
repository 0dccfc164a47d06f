/*
 * Manages an update for two targets, a controller and a screen, that share one device object. The
 * view first checks whether a reported version tag contains the built-in target string. initDevice
 * must then supply the device before either start method sets the update mode and requests the
 * file data. Completion arrives as EventBus events on the main thread. The bootloader status set
 * through setBLoaderStatus decides whether the view is told at once or only after the device
 * answers a bootloader request.
 */
package com.solvidex.yconion.presenter;

import android.util.Log;

import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.JieDevice;
import com.solvidex.yconion.mvp_view.brushless.NewBrushlessUpdateView;
import com.solvidex.yconion.myModel.interfase.ChildDeviceBleBootLoaderCallBack;
import com.solvidex.yconion.myModel.interfase.Holder.BleBootLoaderCallBack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 业务处理
 */

public class NewBrushlessUpdatePresenter  implements BasePresenter<NewBrushlessUpdateView>{



    private NewBrushlessUpdateView mview;


    //控制器软件版本
    public String tagControlVersion = "1.0.3";
    //屏幕软件版本
    public String tagScreenVersion = "1.0.4";
    //引导器状态
    private int bStatus;
    //设备
    private JieDevice mDevice;


    @Override
    public void attachView(NewBrushlessUpdateView view) {
        mview = view;
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {

    }

    /**
     * 分析展示需要更新控制器
     * */
    public void executeControlViewShow(String tag){
        // This is a substring test only. A tag such as "V1.0.3" counts as current, while one
        // lacking "1.0.3", such as "1.0.2", leads to controlNeedUpdate("1.0.3"). A null tag throws
        // NullPointerException.
        if (!tag.contains(tagControlVersion)) {
            //控制器需要升级
            mview.controlNeedUpdate(tagControlVersion);

        } else {
            //已经是最新版本
            mview.controlIsVersion();
        }
    }
    /**
     * 分析展示需要更新屏幕
     * */
    public void executeScreenViewShow(String tag){

        // The same substring rule applies against tagScreenVersion, "1.0.4" by default.
        if (!tag.contains(tagScreenVersion)) {
            //屏幕需要升级
            mview.screenNeedUpdate(tagScreenVersion);
        } else {
            //已经是最新版本
            mview.screenIsVersion();
        }

    }

    /**
     * 开始升级控制器
     * */
    public void startcontrolUpdate() {
        // setUpdateMode(1) here and 0 in startScreenUpdate are the only difference between the two
        // start paths. mDevice comes only from initDevice, so calling either one first throws
        // NullPointerException.
        mDevice.setUpdateMode(1);
        mDevice.getFileDataList();
    }
    /**
     * 初始化设备
     * */
    public void initDevice(JieDevice device){
        mDevice = device;
    }

    /**
     * 开始升级屏幕
     * */
    public void startScreenUpdate(){
        mDevice.setUpdateMode(0);
        mDevice.getFileDataList();
    }

    /**
     * 接收事件总线的事件
     * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage message) {
        switch (message.getCode()) {
            case EventBusMessage.EVENT_EDITMODE:
                // Declared final so the anonymous callback can capture it; it is only logged.
                final int msg= (int) message.getValue();
                Log.e("abcd3", "size" +msg);
                // Status 1 finishes at once. Any other value, including the default 0, first sends
                // the bootloader request and finishes only when its callback fires.
                if (bStatus == 1){
                    mview.finishExecuteFileData();
                    Log.e("abcd3", "size1" +msg);
                }else {
                    mDevice.sendBootLoader(new BleBootLoaderCallBack() {
                        @Override
                        public void callback() {
                            Log.e("abcd3", "size2" +msg);
                            mview.finishExecuteFileData();
                        }
                    });
                }
                break;
            case EventBusMessage.EVENT_EXECUTE_FILE_DATA_SUCCESS:
                final int msg1= (int) message.getValue();
                if (bStatus == 1){
                    mview.finishExecuteFileData();
                    Log.e("abcd3", "size1" +msg1);
                }else {
                    // The same gate as EVENT_EDITMODE, but the request goes through
                    // sendChileDeviceToBL.
                    mDevice.sendChileDeviceToBL(new ChildDeviceBleBootLoaderCallBack() {
                        @Override
                        public void callback() {
                            Log.e("abcd3", "size2" +msg1);
                            mview.finishExecuteFileData();
                        }
                    });
                }
                break;
            // The file could not be read in full, so nothing is sent to the device.
            case EventBusMessage.EVENT_OTA_FAIL:
                mview.failExecuteFileData();
                break;
            // Other codes are ignored.
            default:
        }

    }
    /**
     * 设置引导器状态
     * */
    public void setBLoaderStatus(int status){
        // Read on every later EVENT_EDITMODE or EVENT_EXECUTE_FILE_DATA_SUCCESS, so set it before
        // those events arrive.
        bStatus = status;
    }


    /**
     * Removes the registration made in attachView; detachView leaves it in place.
     */
    public void unregister(){
        EventBus.getDefault().unregister(this);
    }
}

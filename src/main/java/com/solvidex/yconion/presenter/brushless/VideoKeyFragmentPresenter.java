/*
 * Drives a video key fragment. The speed seek bar, the key and loop checkboxes, the run-state
 * button and the left and right touch controls are routed by view id to VideoKeyFragmentView.
 * EventBus messages are forwarded on the main thread only while the JieDevice reports mode 0.
 * Holder and HDSE variants of each message share a case, so one view method serves both.
 * attachView subscribes and calls initView, and initBrushless must come before the first posted
 * message because the mode check reads the device directly.
 */
package com.solvidex.yconion.presenter.brushless;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.solvidex.yconion.R;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.JieDevice;
import com.solvidex.yconion.mvp_view.brushless.VideoKeyFragmentView;
import com.solvidex.yconion.presenter.BasePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoKeyFragmentPresenter implements BasePresenter<VideoKeyFragmentView> {
    private VideoKeyFragmentView mview;
    /**
     * Its mode decides whether messages are handled; it is assigned by initBrushless.
     */
    private JieDevice brushless;


    @Override
    public void attachView(VideoKeyFragmentView view) {
        mview = view;
        EventBus.getDefault().register(this);
        mview.initView();
    }

    @Override
    public void detachView() {
        EventBus.getDefault().unregister(this);
    }

    public void initBrushless(JieDevice brush){
        brushless = brush;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage msg){
        // Only handle events while the device is in mode 0
        if(brushless.getMode() != 0) return;
        int code = msg.getCode();
        Log.e("VideoKeyFragment","EventBusMessage message code = " + msg.getCode());
        switch (code){
            case EventBusMessage.EVENT_HOLDER_RECEIVED_SETSPEED:
            case EventBusMessage.EVENT_HDSE_RECEIVED_SETSPEED:
                mview.RECEIVED_SETSPEED();
                break;
            case EventBusMessage.EVENT_POINT_CHECK:
                mview.POINT_CLICK((int) msg.getValue());
                break;
            case EventBusMessage.LOOP_START_SUCCESS:
                mview.setLoopSuccess();
                break;
            case EventBusMessage.EVENT_BRUSHLESS_UPDATE_VIEW:
                mview.UPDATE_VIEW();
                break;
            // The direction message and the plain runnable message pass their value, narrowed to
            // int, to separate view methods.
            case EventBusMessage.EVENT_HDSE_GETCURRENT_RUNNABLE_DIR:
            case EventBusMessage.EVENT_HOLDER_GETCURRENT_RUNNABLE_DIR:
                mview.GETCURRENT_RUNNABLE_DIR((int) msg.getValue());
                break;
            case EventBusMessage.EVENT_HDSE_GETCURRENT_RUNNABLE:
            case EventBusMessage.EVENT_HOLDER_GETCURRENT_RUNNABLE:
                mview.GETCURRENT_RUNNABLE((int) msg.getValue());
                break;

            default: break;
        }
    }
    /**
     * Only key_cb is forwarded from this callback; the loop checkbox is handled through clickView
     * instead.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.key_cb:
                mview.keyChanged(isChecked);
                break;
            default: break;
        }
    }

    /**
     * Every progress change on speed_seek reaches speedChange, whether from a drag or from
     * setProgress; fromUser is not consulted.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
        if(seekBar.getId() == R.id.speed_seek){
            mview.speedChange(progress);
        }
    }
    public void onStopTrackingTouch(SeekBar seekBar){
        if(seekBar.getId() == R.id.speed_seek){
            mview.speedChangeStop();
        }
    }

    public void clickView(View v){
        switch (v.getId()){
            case R.id.run_state:
                mview.runStateClick();
                break;
            case R.id.loop_switch:
                // The cast requires loop_switch to be a CheckBox; its state is read after the
                // click has already toggled it.
                CheckBox checkBox = (CheckBox)v;
                mview.loopChanged(checkBox.isChecked());
                break;
            default: break;
        }
    }

    /**
     * Only the left and right images pass their raw event through; any other view id is ignored.
     */
    public void onTouchClick(View view, MotionEvent event) {
        switch (view.getId()){
            case R.id.left_image:
                mview.leftClick(event);
                break;
            case R.id.right_image:
                mview.rightClick(event);
                break;
            default: break;
        }
    }

}

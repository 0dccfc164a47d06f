/*
 * Forwards the controls of a video-mode screen to VideoFragmentHolderView by view id: the speed
 * seek bar, a loop switch and a set of image buttons. No EventBus subscription is made, so
 * attachView only stores the view and detachView has nothing to release.
 */
package com.solvidex.yconion.presenter;

import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.solvidex.yconion.R;
import com.solvidex.yconion.mvp_view.VideoFragmentHolderView;

public class VideoFragmentHolderPresenter implements BasePresenter<VideoFragmentHolderView> {

    private VideoFragmentHolderView mview;

    @Override
    public void attachView(VideoFragmentHolderView view) {
        mview = view;
    }

    @Override
    public void detachView() {
    }

    /**
     * Progress from any bar other than speed_seek is dropped. The speed value reaches the view on
     * every change, whether from the user or from code, and each change also writes an error-level
     * log line.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
        if(seekBar.getId() == R.id.speed_seek){
            Log.e("TEST","onProgressChanged");
            mview.speedChange(progress);
        }
    }
    public void onStopTrackingTouch(SeekBar seekBar){
        if(seekBar.getId() == R.id.speed_seek){
            mview.speedChangeStop();
        }
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(buttonView.getId() == R.id.loop_switch){
            mview.loopChanged(isChecked);
        }
    }

    /**
     * The left image maps to baClick and the right image to abClick; ids not listed fall through
     * the switch with no action.
     */
    public void clickView(View v){
        switch (v.getId()){
            case R.id.img_increase_speed:
                mview.speedIncrease();
                break;
            case R.id.img_decrease_speed:
                mview.speedDecrease();
                break;
            case R.id.play_img:
                mview.playClick();
                break;
            case R.id.alert_img:
                mview.alertClick();
                break;
            case R.id.quick_img:
                mview.quick2AorB();
                break;
            case R.id.left_img:
                mview.baClick();
                break;
            case R.id.right_img:
                mview.abClick();
                break;
        }
    }
}

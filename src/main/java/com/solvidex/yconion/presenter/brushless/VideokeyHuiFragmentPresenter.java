/*
 * Routes raw touch events from the left and right images to VideoKeyHuiFragmentView so the view
 * can act on press and release. It subscribes to nothing, so attachView only stores the view and
 * detachView leaves it in place.
 */
package com.solvidex.yconion.presenter.brushless;

import android.view.MotionEvent;
import android.view.View;

import com.solvidex.yconion.R;
import com.solvidex.yconion.mvp_view.brushless.VideoKeyHuiFragmentView;
import com.solvidex.yconion.presenter.BasePresenter;

public class VideokeyHuiFragmentPresenter implements BasePresenter<VideoKeyHuiFragmentView> {
    private VideoKeyHuiFragmentView mview;
    
    @Override
    public void attachView(VideoKeyHuiFragmentView view) {
        mview = view;
    }

    @Override
    public void detachView() {

    }

    public void onTouchClick(View view,MotionEvent event){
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

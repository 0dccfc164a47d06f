/*
 * Forwards touch and click events from the A/B point screen to its view, choosing the view
 * callback by the id of the widget that fired. Both dispatch methods call through the view stored
 * by attachView, so binding must come first.
 */
package com.solvidex.yconion.presenter;

import android.view.MotionEvent;
import android.view.View;

import com.solvidex.yconion.R;
import com.solvidex.yconion.mvp_view.ConfirmABHolderView;

/**
 * 定AB点的Presenter
 */

public class ConfirmABHolderPresenter implements BasePresenter<ConfirmABHolderView> {
    /**
     * Set only by attachView and null until then, so dispatching a matching id before attaching
     * throws NullPointerException.
     */
    private ConfirmABHolderView mview;

    @Override
    public void attachView(ConfirmABHolderView view) {
        mview = view;
    }

    @Override
    public void detachView() {

    }


    /**
     * Passes the MotionEvent through unchanged so the view reads the action and coordinates
     * itself; ids other than the two arrow images are ignored.
     */
    public void onTouchClick(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.a_left_img:
                mview.leftClick(event);
                break;
            case R.id.a_right_img:
                mview.rightClick(event);
                break;
            default:
                break;
        }
    }

    /**
     * Ids with no matching case fall through and leave the view untouched.
     */
    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                mview.backClick();
                break;
            case R.id.pointA_btn:
                mview.pointAClick();
                break;
            case R.id.pointB_btn:
                mview.pointBClick();
                break;
            case R.id.take_btn:
                mview.takeClick();
                break;
            case R.id.video_btn:
                mview.videoClick();
                break;
        }
    }
}

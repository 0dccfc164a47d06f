/*
 * Maps touches and clicks on the linked A/B confirmation screen to its view. attachView stores the
 * view and immediately asks it to initialize, so the view's setup runs as part of binding.
 * onTouchClick forwards the raw MotionEvent for the two arrow images and the two holder buttons.
 * onclick covers back, the A and B point buttons, the take and video buttons, and reset.
 */
package com.solvidex.yconion.presenter;

import android.view.MotionEvent;
import android.view.View;

import com.solvidex.yconion.R;
import com.solvidex.yconion.mvp_view.LianDongConfirmABActivityView;

public class LianDongConfirmABActivityPresenter implements BasePresenter<LianDongConfirmABActivityView> {
    private LianDongConfirmABActivityView view;

    @Override
    public void attachView(LianDongConfirmABActivityView v) {
        view = v;
        // The field is assigned first, so if initView triggers onclick or onTouchClick, view is
        // already non-null.
        view.initView();
    }

    @Override
    public void detachView() {

    }

    /**
     * Ids outside the four handled widgets hit default and are ignored.
     */
    public void onTouchClick(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.a_left_img:
                view.toLeftClick(event);
                break;
            case R.id.a_right_img:
                view.toRightClick(event);
                break;
            case R.id.holder_left:
                view.holderLeftClick(event);
                break;
            case R.id.holder_right:
                view.holderRightClick(event);
                break;
            default:
                break;
        }
    }

    /**
     * left_btn maps to pointAClick and right_btn to pointBClick; any other id does nothing.
     */
    public void onclick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                view.onBackClick();
                break;
            case R.id.left_btn:
                view.pointAClick();
                break;
            case R.id.right_btn:
                view.pointBClick();
                break;
            case R.id.take_btn:
                view.takeClick();
                break;
            case R.id.video_btn:
                view.videoClick();
                break;
            case R.id.reset:
                view.resetClick();
                break;
            default:
                break;
        }
    }
}

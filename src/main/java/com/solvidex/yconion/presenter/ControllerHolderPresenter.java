/*
 * Routes the controller screen's tab switches and back button to its view: the radio group's
 * checked id picks takeClick or videoClick, and a back-button click maps to backClick.
 */
package com.solvidex.yconion.presenter;

import android.view.View;

import com.solvidex.view.MyRadioGroup;
import com.solvidex.yconion.R;
import com.solvidex.yconion.mvp_view.ControllerHolderView;

public class ControllerHolderPresenter implements BasePresenter<ControllerHolderView> {
    /**
     * Null until attachView runs; both handlers dereference it whenever an id matches.
     */
    private ControllerHolderView mview;

    @Override
    public void attachView(ControllerHolderView view) {
        mview = view;
    }

    @Override
    public void detachView() {

    }

    /**
     * checkId is the id of the newly checked button; any other id is ignored.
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

    public void clickView(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                mview.backClick();
                break;
        }
    }
}

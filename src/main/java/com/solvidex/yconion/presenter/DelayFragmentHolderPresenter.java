/*
 * Turns clicks and the phone switch on the delay fragment into calls on its view. clickView maps
 * six widget ids to view actions, and onCheckedChanged forwards only the phone switch's new state.
 * Both rely on attachView having stored the view first.
 */
package com.solvidex.yconion.presenter;

import android.view.View;
import android.widget.CompoundButton;

import com.solvidex.yconion.R;
import com.solvidex.yconion.mvp_view.DelayFragmentHolderView;

public class DelayFragmentHolderPresenter implements BasePresenter<DelayFragmentHolderView> {
    private DelayFragmentHolderView mview;

    @Override
    public void attachView(DelayFragmentHolderView view) {
        mview = view;
    }

    @Override
    public void detachView() {

    }

    /**
     * Each id maps to exactly one view action; unlisted ids are ignored without touching the view.
     */
    public void clickView(View view) {
        switch (view.getId()) {
            case R.id.lock_btn:
                mview.lock();
                break;
            case R.id.stop_mission_btn:
                mview.stop();
                break;
            case R.id.right_img:
                mview.abClick();
                break;
            case R.id.left_img:
                mview.baClick();
                break;
            case R.id.alert_img:
                mview.alertClick();
                break;
            case R.id.play_img:
                mview.playClick();
                break;
        }
    }

    /**
     * Only the phone switch is handled, and its state is passed as is, true when checked; changes
     * on other compound buttons are dropped.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.phone_switch) {
            mview.phoneSwitch(isChecked);
        }
    }
}

package com.solvidex.yconion.presenter.focus;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.solvidex.yconion.R;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.mvp_view.focus.FoucsMainActivityView;
import com.solvidex.yconion.presenter.BasePresenter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Routes the focus screen's switches, clicks, seek bars and the point/dialog events
 * (30072-30076) to the view.
 */
public class FoucsMainPresenter implements BasePresenter<FoucsMainActivityView> {
    private FoucsMainActivityView mview;

    @Override
    public void attachView(FoucsMainActivityView view) {
        mview = view;
        EventBus.getDefault().register(this);
        mview.initView();
    }

    @Override
    public void detachView() {
        destroyEvenBus();
    }

    public void destroyEvenBus() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(EventBusMessage msg) {
        switch (msg.getCode()) {
            case EventBusMessage.EVENT_FOUCS_ONCLICK_ADD:
                mview.pointClick((int) msg.getValue());
                break;
            case EventBusMessage.EVENT_FOUCS_ONLONGCLICK:
                mview.pointLongClick((int) msg.getValue());
                break;
            case EventBusMessage.EVENT_FOUCS_ONCLICK_DELETE:
                mview.pointDeleteClick((int) msg.getValue());
                break;
            case EventBusMessage.EVENT_FOUCS_STATE:
                mview.stateChange((List<Integer>) msg.getObj());
                break;
            case EventBusMessage.EVENT_DIALOG_OK:
                mview.dialogOk((int) msg.getValue());
                break;
            default: break;
        }
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.mode_switch:
                mview.modeSwitchChange(isChecked);
                break;
            case R.id.manual_switch:
                mview.manualSwitchChange(isChecked);
                break;
            default: break;
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn: mview.onBackClick(); break;
            case R.id.delay_picker: mview.delayPickerClick(); break;
            case R.id.img_decrease_slow_speed: mview.decreaseSlowSpeedClick(); break;
            case R.id.img_increase_slow_speed: mview.increaseSlowSpeedClick(); break;
            case R.id.img_decrease_speed: mview.decreaseSpeedClick(); break;
            case R.id.img_increase_speed: mview.increaseSpeedClick(); break;
            case R.id.img_decrease_speed_ab: mview.decreaseSpeedABClick(); break;
            case R.id.img_increase_speed_ab: mview.increaseSpeedABClick(); break;
            case R.id.img_decrease_speed_bc: mview.decreaseSpeedBCClick(); break;
            case R.id.img_increase_speed_bc: mview.increaseSpeedBCClick(); break;
            case R.id.img_decrease_speed_cd: mview.decreaseSpeedCDClick(); break;
            case R.id.img_increase_speed_cd: mview.increaseSpeedCDClick(); break;
            case R.id.img_decrease_speed_de: mview.decreaseSpeedDEClick(); break;
            case R.id.img_increase_speed_de: mview.increaseSpeedDEClick(); break;
            case R.id.img_decrease_speed_ef: mview.decreaseSpeedEFClick(); break;
            case R.id.img_increase_speed_ef: mview.increaseSpeedEFClick(); break;
            default: break;
        }
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.slow_speed_seek: mview.slowSpeedSeekChange(progress); break;
            case R.id.speed_seek: mview.speedSeekChange(progress); break;
            case R.id.speed_seek_ab: mview.speedSeekABChange(progress); break;
            case R.id.speed_seek_bc: mview.speedSeekBCChange(progress); break;
            case R.id.speed_seek_cd: mview.speedSeekCDChange(progress); break;
            case R.id.speed_seek_de: mview.speedSeekDEChange(progress); break;
            case R.id.speed_seek_ef: mview.speedSeekEFChange(progress); break;
            default: break;
        }
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.slow_speed_seek: mview.slowSpeedSeekChangeStop(); break;
            case R.id.speed_seek: mview.speedSeekChangeStop(); break;
            case R.id.speed_seek_ab: mview.speedSeekABChangeStop(); break;
            case R.id.speed_seek_bc: mview.speedSeekBCChangeStop(); break;
            case R.id.speed_seek_cd: mview.speedSeekCDChangeStop(); break;
            case R.id.speed_seek_de: mview.speedSeekDEChangeStop(); break;
            case R.id.speed_seek_ef: mview.speedSeekEFChangeStop(); break;
            default: break;
        }
    }
}

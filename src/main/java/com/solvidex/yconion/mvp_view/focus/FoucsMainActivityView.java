/*
 * Declares the callbacks a focus-control screen implements as an MvpView: back and setup, two
 * on/off switches, a speed control for a slow speed and for five named segments, edits to a list
 * of points by position, a delay dialog result and a state update.
 */
package com.solvidex.yconion.mvp_view.focus;

import com.solvidex.yconion.mvp_view.MvpView;

import java.util.List;

public interface FoucsMainActivityView  extends MvpView {
    void onBackClick();
    void initView();
    void modeSwitchChange(boolean ischecked);
    void manualSwitchChange(boolean ischecked);
    /**
     * Each speed control has four callbacks: a progress change while dragging, a stop when
     * dragging ends, and one-step decrease and increase clicks. The same set repeats for AB
     * through EF.
     */
    void slowSpeedSeekChangeStop();
    void slowSpeedSeekChange(int progress);
    void decreaseSlowSpeedClick();
    void increaseSlowSpeedClick();
    void speedSeekChangeStop();
    void speedSeekChange(int progress);
    void decreaseSpeedClick();
    void increaseSpeedClick();
    void speedSeekABChangeStop();
    void speedSeekABChange(int progress);
    void decreaseSpeedABClick();
    void increaseSpeedABClick();
    void speedSeekBCChangeStop();
    void speedSeekBCChange(int progress);
    void decreaseSpeedBCClick();
    void increaseSpeedBCClick();
    void speedSeekCDChangeStop();
    void speedSeekCDChange(int progress);
    void decreaseSpeedCDClick();
    void increaseSpeedCDClick();
    void speedSeekDEChangeStop();
    void speedSeekDEChange(int progress);
    void decreaseSpeedDEClick();
    void increaseSpeedDEClick();
    void speedSeekEFChangeStop();
    void speedSeekEFChange(int progress);
    void decreaseSpeedEFClick();
    void increaseSpeedEFClick();
    void  pointLongClick(int position);
    void pointDeleteClick(int position);
    void pointClick(int position);
    void dialogOk(int delay);
    void stateChange(List<Integer> state);
    void delayPickerClick();
}

/*
 * Declares video controls: play, AB and BA, setting the speed and raising or lowering it, alert,
 * the loop toggle, and quick2AorB.
 */
package com.solvidex.yconion.mvp_view;

public interface VideoFragmentHolderView extends MvpView {

    void playClick();
    void abClick();
    void baClick();
    void speedChangeStop();
    void speedChange(int videoSpeed);
    void speedIncrease();
    void speedDecrease();
    void alertClick();
    void loopChanged(boolean isCheck);

    void quick2AorB();

}

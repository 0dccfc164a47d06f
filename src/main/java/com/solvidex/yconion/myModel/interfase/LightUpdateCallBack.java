/*
 * Update listener: start with page count and page size, then progress, two finish variants taking
 * a type, and timeout and restart signals.
 */
package com.solvidex.yconion.myModel.interfase;

public interface LightUpdateCallBack {
    public void startUpdate(int pages, int pagesizes);

    public void updateProgress(int progress);

    public void updateFinish(int currentType);

    public void updateFinishRestart(int currentType);

    public void longTimesNoResponse();

    public void reStartDevice();

}

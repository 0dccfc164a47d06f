/*
 * Update listener like LightUpdateCallBack but without its two restart methods, adding
 * buddingV2().
 */
package com.solvidex.yconion.myModel.interfase;

public interface UpdateCallBack {
    public void startUpdate(int pages, int pagesizes);

    public void updateProgress(int progress);

    public void updateFinish(int currentType);

    public void longTimesNoResponse();

    public void buddingV2();

}

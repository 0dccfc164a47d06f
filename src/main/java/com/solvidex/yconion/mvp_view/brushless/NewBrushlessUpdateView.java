/*
 * Declares update-check results for control and screen: already up to date, update needed with a
 * download URL, version fetched with a URL, and whether file data execution finished or failed.
 */
package com.solvidex.yconion.mvp_view.brushless;

import com.solvidex.yconion.mvp_view.MvpView;

public interface NewBrushlessUpdateView extends MvpView {
    void controlIsVersion();

    void screenIsVersion();

    void controlNeedUpdate(String dowloadUrl);

    void screenNeedUpdate(String dowloadUrl);

    void getControlVersionSuccess(String dowloadUrl);

    void finishExecuteFileData();

    void failExecuteFileData();
}

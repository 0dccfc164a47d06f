/*
 * Declares the view side of an A/B point setup and run: confirming points, wendingqi and hdse
 * connection results, focus and video progress, delayed shooting updates and reset. Progress,
 * distances and totals arrive as ints or a long.
 */
package com.solvidex.yconion.mvp_view;

import com.alibaba.fastjson.JSONObject;

public interface LiandongPointSetJieView extends MvpView {
    void confirmAPoint();

    void confirmBPoint();

    void setFocus(int focus);
    /**
     * focusA_B and focusB_A share the same signature, a distance plus the isLiangTwo flag, and
     * differ only in direction.
     */
    void focusA_B(int distance,boolean isLiangTwo);
    void focusB_A(int distance,boolean isLiangTwo);
    void videoRunningCurTime(long time);
    void startConnectDevice();
    void wendingqiChangeMode();
    void hdseConnectSuccess();

    void setASuccess();

    void setBSuccess();

    void wendingqiConnectSuccess();

    void wendingqiConnectErorr();

    void hdseConnectError();

    void focusRunFinish();
    void videoRunFinish();
    void delayFinish();
    /**
     * The keys of this JSONObject are not fixed by the interface, so the caller and the
     * implementer must agree on them, as they must for addColorPoint.
     */
    void delayTakeChangeTime(JSONObject jsonObject);
    void feiyuDelayPlay();

    void delayTakeAB(int total);
    void delayTakeBA(int total);
    void changeTotalTime(int time);
    void changeTotalTimeB_A(int time);

    void delayWillMoveNext(int distance);

    void addColorPoint(JSONObject jsonObject);
    void resetAll();
}

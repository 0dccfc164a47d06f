/*
 * Declares the view side of a B-point screen: up and down moves, B confirmation, button disabling,
 * and event callbacks that take EventBusMessage objects or a long time. The eventSlcur methods
 * come in two sets, with and without a Del suffix, each covering an A click, a B click and a
 * change.
 */
package com.solvidex.yconion.mvp_view;

import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.WeebillPoint;

public interface ThreeLinkageBView extends MvpView {
    void rightUp();

    void rightDown();

    void confirmB();

    void downFromLeft();

    void upFromLeft();

    void disableButton(boolean disable);

    void enentGetslidewayPoint(long time);

    /**
     * Receives a whole WeebillPoint object instead of separate coordinates.
     */
    void setCurrentWeebillPoint(WeebillPoint weebillPoint);

    //delayshootview 页面评论赞赏AB时间
    void delayeshootview();
    //视频存储AB时间
    void enentgetSlidewaypointByVideo(long time);

    //传递过来slcurAclick
    void eventslcurAclickDel(EventBusMessage messageEvent);

    void eventSlcurBclikDel(EventBusMessage messageEvent);

    void eventSlcurChangeDel(EventBusMessage messageEvent);

    //视频评论传递过来时间 并清空
    void eventSlcurAclick(EventBusMessage messageEvent);

    void eventSlcurBclick(EventBusMessage messageEvent);

    void eventSlcurChange(EventBusMessage messageEvent);
    //延迟拍摄时间
    void enventWeebillCurrent(EventBusMessage messageEvent);

    /**
     * Each direction has its own method, and each takes a single long time value.
     */
    void videoAbPoint(long time);
    void videoBAPoint(long time);

    /**
     * 视频AB 时间段时间小于2
     */
    void viceoLessTwoPointMes();
    void eventLianDongYuSHe(EventBusMessage messageEvent);

    void VideoShootStartTo();
    /**
     * These two methods form a pair, one for each outcome of the same check, so an implementer
     * handles each case in its own method.
     */
    void videoCurrentThanPointB();
    void videoCurrentThanPointBFalse();
}

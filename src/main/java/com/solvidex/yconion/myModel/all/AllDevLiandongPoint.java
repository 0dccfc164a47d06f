/*
 * Describes one linked keyframe: a slideway position, x, y and z angles held in a WeebillPoint, a
 * colour for the point, and a three-light setting. cloneNewInstance makes a copy for a new point.
 * getLiandongBean turns a point into a ThreeLiandongPointBean whose angles are relative to a
 * reference.
 */
package com.solvidex.yconion.myModel.all;

import com.solvidex.yconion.model.HolderPoint;
import com.solvidex.yconion.model.WeebillPoint;
import com.solvidex.yconion.myModel.inr.ThreeLiandongPointBean;
import com.solvidex.yconion.myModel.inr.ThreeLightPoint;

public class AllDevLiandongPoint {
    /*角度*/
    private WeebillPoint weebillPoint;

    /*滑道的点*/
    private long slideWayPoint;
    /*点的颜色*/
    private int pointColor;
    private HorsePoint horsePoint;

    private int slideWay;
    private int slideWayA2BLength;
    private int weeBill;
    private int horse;
    private int holder;
    private int light;
    private ThreeLightPoint threeLightPoint;
    private HolderPoint holderPoint;

    public AllDevLiandongPoint() {
    }

    /**
     * 通过clone出来一个新的
     */
    public AllDevLiandongPoint cloneNewInstance() {
        // Copies slideWayPoint and builds a new angle object. The light values come from the
        // shared ThreeLightPoint instance rather than this point's threeLightPoint, and pointColor
        // is left at 0. weebillPoint must be non-null or this throws NullPointerException.
        AllDevLiandongPoint point = new AllDevLiandongPoint();
        point.slideWayPoint = slideWayPoint;
        point.weebillPoint = new WeebillPoint(this.weebillPoint.getxAngle(), this.weebillPoint.getyAngle(), this.weebillPoint.getzAngle());
        //三色灯
        point.threeLightPoint = new ThreeLightPoint(ThreeLightPoint.getInstance().getModel(), ThreeLightPoint.getInstance().getA(), ThreeLightPoint.getInstance().getB(), ThreeLightPoint.getInstance().getLight());
        return point;
    }

    public AllDevLiandongPoint(long slideWayPoint, WeebillPoint weebillPoint, ThreeLightPoint threeLightPoint) {
        this.slideWayPoint = slideWayPoint;
        this.weebillPoint = weebillPoint;
        this.threeLightPoint = threeLightPoint;
    }

    /*获取联动点*/
    public ThreeLiandongPointBean getLiandongBean(WeebillPoint weebillPoint) {
        // Each angle is this point's value minus the reference's; for example, x of 30 here and 10
        // in the argument gives 20. Both weebillPoint fields and threeLightPoint must be non-null.
        // The slideway position, colour and light values pass through unchanged.
        return new ThreeLiandongPointBean(slideWayPoint, pointColor, this.weebillPoint.getxAngle() - weebillPoint.getxAngle(), this.weebillPoint.getyAngle() - weebillPoint.getyAngle(), this.weebillPoint.getzAngle() - weebillPoint.getzAngle(), threeLightPoint.getModel(), threeLightPoint.getA(), threeLightPoint.getB(), threeLightPoint.getLight());
    }

    public ThreeLightPoint getThreeLightPoint() {
        return threeLightPoint;
    }

    public void setThreeLightPoint(ThreeLightPoint threeLightPoint) {
        this.threeLightPoint = threeLightPoint;
    }

    public int getPointColor() {
        return pointColor;
    }

    public void setPointColor(int pointColor) {
        this.pointColor = pointColor;
    }

    public WeebillPoint getWeebillPoint() {
        return weebillPoint;
    }

    public void setWeebillPoint(WeebillPoint weebillPoint) {
        this.weebillPoint = weebillPoint;
    }

    public long getSlideWayPoint() {
        return slideWayPoint;
    }

    public void setSlideWayPoint(long slideWayPoint) {
        this.slideWayPoint = slideWayPoint;
    }

    @Override
    public String toString() {
        // Labels the class as Liandong3Point and the light field as mLightManager, so log output
        // uses those names.
        return "Liandong3Point{" +
                "weebillPoint=" + weebillPoint +
                ", slidewayPoint=" + slideWayPoint +
                ", pointColor=" + pointColor +
                ", mLightManager=" + threeLightPoint +
                '}';
    }
}

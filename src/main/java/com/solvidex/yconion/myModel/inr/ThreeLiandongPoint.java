/*
 * Describes one linked point: a slideway position, a WeebillPoint of three angles, a
 * ThreeLightPoint of light settings and a colour int. getLiandongBean turns it into a
 * ThreeLiandongPointBean whose angles are offsets from a reference point, and that bean's
 * getLiandongPoint reverses the conversion.
 */
package com.solvidex.yconion.myModel.inr;

import com.solvidex.yconion.model.WeebillPoint;

public class ThreeLiandongPoint {
    private ThreeLightPoint threeLightPoint;
    private WeebillPoint weebillPoint;
    private long slidewayPoint;
    private int pointColor;


    /**
     * Copies the slideway position, and copies this point's angles into a new WeebillPoint. The
     * light values come from the shared ThreeLightPoint instance, not from this point's own
     * threeLightPoint. pointColor is not copied and stays 0, and a null weebillPoint throws
     * NullPointerException.
     */
    public ThreeLiandongPoint cloneNewInstance() {
        ThreeLiandongPoint point = new ThreeLiandongPoint();
        point.setSlidewayPoint(slidewayPoint);
        point.setWeebillPoint(new WeebillPoint(weebillPoint.getxAngle(), weebillPoint.getyAngle(), weebillPoint.getzAngle()));
        point.setThreeLightPoint(new ThreeLightPoint(ThreeLightPoint.getInstance().getModel(),
                ThreeLightPoint.getInstance().getA(),
                ThreeLightPoint.getInstance().getB(),
                ThreeLightPoint.getInstance().getLight()));
        return point;
    }

    public ThreeLiandongPoint() {
    }

    public ThreeLiandongPoint(long slidewayPoint, WeebillPoint weebillPoint, ThreeLightPoint threeLightPoint) {
        this.slidewayPoint = slidewayPoint;
        this.weebillPoint = weebillPoint;
        this.threeLightPoint = threeLightPoint;
    }

    /**
     * Stores each angle relative to zoorPoint. For example, an x angle of 30 with a zoorPoint x of
     * 10 saves 20, and passing the same zoorPoint to the bean's getLiandongPoint adds it back to
     * 30. The light's getLight value goes into lightC.
     */
    public ThreeLiandongPointBean getLiandongBean(WeebillPoint zoorPoint) {
        ThreeLiandongPointBean bean = new ThreeLiandongPointBean();
        bean.setSlidewayPoint(slidewayPoint);
        bean.setPointColor(pointColor);
        bean.setWeebillX(weebillPoint.getxAngle() - zoorPoint.getxAngle());
        bean.setWeebillY(weebillPoint.getyAngle() - zoorPoint.getyAngle());
        bean.setWeebillZ(weebillPoint.getzAngle() - zoorPoint.getzAngle());
        bean.setModel(threeLightPoint.getModel());
        bean.setLightA(threeLightPoint.getA());
        bean.setLightB(threeLightPoint.getB());
        bean.setLightC(threeLightPoint.getLight());
        return bean;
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

    public long getSlidewayPoint() {
        return slidewayPoint;
    }

    public void setSlidewayPoint(long slidewayPoint) {
        this.slidewayPoint = slidewayPoint;
    }

    @Override
    public String toString() {
        return "Liandong3Point{" +
                "weebillPoint=" + weebillPoint +
                ", slidewayPoint=" + slidewayPoint +
                ", pointColor=" + pointColor +
                ", mLightManager=" + threeLightPoint +
                '}';
    }
}

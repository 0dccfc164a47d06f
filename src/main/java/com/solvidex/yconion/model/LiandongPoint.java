/*
 * Pairs a slideway position with either a three-angle WeebillPoint or a single int holder value,
 * plus a display colour. getLiandongBean converts it for storage by subtracting a reference
 * point's angles, and LiandongPointBean.getLiandongPoint adds a reference back, so a saved path
 * can be rebuilt from a different starting pose. toString chooses its format by whether
 * weebillPoint is set.
 */
package com.solvidex.yconion.model;

public class LiandongPoint {
    private long slidewayPoint;
    private WeebillPoint weebillPoint;
    private int pointColor;




    public int getPointColor() {
        return pointColor;
    }

    public void setPointColor(int pointColor) {
        this.pointColor = pointColor;
    }

    public LiandongPoint(){}

    /**
     * weebillPoint must be non-null here; the copy gets a new WeebillPoint with equal angles, so
     * changing the copy's angles leaves this point untouched.
     */
    public LiandongPoint cloneNewInstance(){
        LiandongPoint ins = new LiandongPoint();
        ins.slidewayPoint = this.slidewayPoint;
        ins.weebillPoint = new WeebillPoint(this.weebillPoint.getxAngle(),this.weebillPoint.getyAngle(),this.weebillPoint.getzAngle());
        return ins;
    }

    /**
     * Copies only the slideway position and the int holder value; the copy's weebillPoint stays
     * null, so its toString uses the two-value form.
     */
    public LiandongPoint cloneHolderNewIns(){
        LiandongPoint ins = new LiandongPoint();
        ins.slidewayPoint = this.slidewayPoint;
        ins.holderPoint = this.holderPoint;
        return ins;
    }

    public LiandongPoint(long slidewayPoint, WeebillPoint weebillPoint) {
        this.slidewayPoint = slidewayPoint;
        this.weebillPoint = weebillPoint;

    }

    public LiandongPoint(long slidewayPoint, int holderPoint) {
        this.slidewayPoint = slidewayPoint;
        this.holderPoint = holderPoint;
    }

    /**
     * Set by the (long, int) constructor; it stays 0 when the WeebillPoint constructor is used.
     */
    private int holderPoint;

    public int getHolderPoint() {
        return holderPoint;
    }

    public void setHolderPoint(int holderPoint) {
        this.holderPoint = holderPoint;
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
        String str = "";
        // A null weebillPoint marks a holder-only point and selects the two-value format.
        if(weebillPoint!=null){
            str = "LiandongPoint:【"+slidewayPoint+", "+weebillPoint.getxAngle()+", "+weebillPoint.getyAngle()+", "+weebillPoint.getzAngle()+"】";
        }else{
            str = "LiandongPoint:【"+slidewayPoint+", "+holderPoint+"】";
        }
        return str;

    }

    /**
     * 存入数据库，以A点为基准（0，0，0），记录移动的角度
     * @param first
     * @return
     */
    public LiandongPointBean getLiandongBean(WeebillPoint first){
        // Each axis is stored as a difference from first, for example angles (30, 10, 5) with
        // first (20, 10, 0) store (10, 0, 5); both weebillPoint and first must be non-null, and
        // holderPoint is not carried into the bean.
        int x = weebillPoint.getxAngle() - first.getxAngle();
        int y = weebillPoint.getyAngle() - first.getyAngle();
        int z = weebillPoint.getzAngle() - first.getzAngle();
        return new LiandongPointBean(slidewayPoint, pointColor,
                x,y,z);
    }
}

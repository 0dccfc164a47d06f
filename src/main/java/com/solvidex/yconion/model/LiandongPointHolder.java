/*
 * Two-axis form of a linked point: a slideway position paired with a HolderPoint holding x and y
 * angles, plus a display colour. Instances are rebuilt from storage by
 * LiandongPointHolderBean.getLiandongPointHolder, which adds a reference HolderPoint to stored
 * offsets.
 */
package com.solvidex.yconion.model;

public class LiandongPointHolder {
    private long slidewayPoint;
    private HolderPoint holderPoint;
    private int pointColor;
    public int getPointColor() {
        return pointColor;
    }

    public void setPointColor(int pointColor) {
        this.pointColor = pointColor;
    }

    public LiandongPointHolder(){}

    /**
     * holderPoint must be non-null; the copy gets a new HolderPoint with equal angles, so it is
     * independent of this object's.
     */
    public LiandongPointHolder cloneNewInstance(){
        LiandongPointHolder ins = new LiandongPointHolder();
        ins.slidewayPoint = this.slidewayPoint;
        ins.holderPoint = new HolderPoint(this.holderPoint.getxAngle(),this.holderPoint.getyAngle());
        return ins;
    }



    public LiandongPointHolder(long slidewayPoint, HolderPoint holderPoint) {
        this.slidewayPoint = slidewayPoint;
        this.holderPoint = holderPoint;

    }

    public HolderPoint getHolderPoint() {
        return holderPoint;
    }

    public void setHolderPoint(HolderPoint holderPoint) {
        this.holderPoint = holderPoint;
    }

    public long getSlidewayPoint() {
        return slidewayPoint;
    }

    public void setSlidewayPoint(long slidewayPoint) {
        this.slidewayPoint = slidewayPoint;
    }

    @Override
    public String toString() {
        // holderPoint must be non-null here; the label text is the same one LiandongPoint uses.
        return "LiandongPoint:【"+slidewayPoint+", "+holderPoint.getxAngle()+", "+holderPoint.getyAngle()+"】 ";

    }

    /**
     * 返回一个空的LiandongPointHolderBean
     * @param first
     * @return
     */
    public LiandongPointHolderBean getLiandongHolderBean(LiandongPointHolder first){
        return new LiandongPointHolderBean();
    }
}

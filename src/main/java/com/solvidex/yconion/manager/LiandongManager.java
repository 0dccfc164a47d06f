/*
 * Keeps one process-wide LiandongManager holding the point list and the device objects in use.
 * Points are kept sorted by slideway position. With cycling, the first pair of neighbours whose X
 * angles differ by more than 18000 gets two extra points between them, with X at the ±17700 ends.
 * getLDPoint converts the list to LDPoint form. connectDevice and disconnect act on each device
 * that has been set.
 */
package com.solvidex.yconion.manager;

import android.util.Log;

import com.solvidex.yconion.model.HDSE;
import com.solvidex.yconion.model.Holder;
import com.solvidex.yconion.model.HolderV2;
import com.solvidex.yconion.model.HolderV2_Y;
import com.solvidex.yconion.model.LiandongPoint;
import com.solvidex.yconion.model.Slideway;
import com.solvidex.yconion.model.WeebillPoint;
import com.solvidex.yconion.model.Wendingqi;
import com.solvidex.yconion.myModel.Light;
import com.solvidex.yconion.utils.liandong.LDPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LiandongManager {

    public ArrayList<LiandongPoint> getLiandongPoints() {
        return liandongPoints;
    }

    /**
     * Builds a new list on each call, with one LDPoint per stored point in sorted order, taken
     * from its slideway position and three angles, and logs each one. setLiandongPoints must have
     * run first, because the list starts out null.
     */
    public ArrayList<LDPoint> getLDPoint() {
        ArrayList<LDPoint> ldPoints = new ArrayList<>();
        for (LiandongPoint point : liandongPoints) {
            LDPoint ldPoint = new LDPoint(point.getSlidewayPoint(), point.getWeebillPoint().getxAngle(), point.getWeebillPoint().getyAngle(), point.getWeebillPoint().getzAngle());
            ldPoints.add(ldPoint);
        }
        for (LDPoint ldPoint : ldPoints) {
            Log.e("LIANDONG", "liandongPoints point " + ldPoint.getSliderPoint() + ", xAng=" + ldPoint.getWendingqiPoint().getxAngle());
        }
        return ldPoints;
    }

    /**
     * Stores the caller's list itself and sorts it in place, so the caller sees the new order and
     * any inserted points. The long position difference is cast to int, so positions must differ
     * by less than the int range.
     */
    public void setLiandongPoints(ArrayList<LiandongPoint> liandongPoints, boolean cycling) {
        this.liandongPoints = liandongPoints;
        Comparator<LiandongPoint> comparator = new Comparator<LiandongPoint>() {
            @Override
            public int compare(LiandongPoint p1, LiandongPoint p2) {
                return (int) (p1.getSlidewayPoint() - p2.getSlidewayPoint());
            }
        };
        Collections.sort(this.liandongPoints, comparator);
        if (cycling){
            if (this.liandongPoints.size() >= 2) {
                for (int i = 0; i < this.liandongPoints.size() - 1; i++) {
                    LiandongPoint point1 = this.liandongPoints.get(i);
                    LiandongPoint point2 = this.liandongPoints.get(i + 1);
                    int xAngle1 = point1.getWeebillPoint().getxAngle();
                    int xAngle2 = point2.getWeebillPoint().getxAngle();
                    // Only neighbours more than 18000 apart in X are split. The break below stops
                    // after the first such pair, so one call handles one crossing.
                    if (Math.abs(xAngle2 - xAngle1) > 18000) {
                        // For xAngle1 = -17000 and xAngle2 = 17000, the gap is 34000. a = (-17000
                        // + 17700) / (36000 - 17000 - 17000) = 700 / 2000 = 0.35. point3 therefore
                        // sits 35% of the way from point1 to point2 in slideway position, with X =
                        // -17700 and Y and Z interpolated by the same fraction. It is inserted
                        // right after point1.
                        if (xAngle1 < 0) {
                            LiandongPoint point3 = new LiandongPoint();
                            float a = (xAngle1 + 17700) / (float) (36000 + xAngle1 - xAngle2);
                            long tPoint3 = (long) (point1.getSlidewayPoint() + (point2.getSlidewayPoint() - point1.getSlidewayPoint()) * a);
                            int yAngle3 = (int) (point1.getWeebillPoint().getyAngle() + (point2.getWeebillPoint().getyAngle() - point1.getWeebillPoint().getyAngle()) * a);
                            int zAngle3 = (int) (point1.getWeebillPoint().getzAngle() + (point2.getWeebillPoint().getzAngle() - point1.getWeebillPoint().getzAngle()) * a);
                            point3.setSlidewayPoint(tPoint3);
                            point3.setWeebillPoint(new WeebillPoint(-17700, yAngle3, zAngle3));
                            this.liandongPoints.add(i + 1, point3);

                            LiandongPoint point4 = new LiandongPoint();
                            // point4 sits 230 past point3 with X = 17700. Its Y and Z are taken
                            // back from point2 by a2, which here is also 700 / 2000 = 0.35. The
                            // list is not sorted again after these insertions.
                            float a2 = (17700 - xAngle2) / (float) (36000 + xAngle1 - xAngle2);
                            point4.setSlidewayPoint(point3.getSlidewayPoint() + 230);
                            int yAngle4 = (int) (point2.getWeebillPoint().getyAngle() - (point2.getWeebillPoint().getyAngle() - point1.getWeebillPoint().getyAngle()) * a2);
                            int zAngle4 = (int) (point2.getWeebillPoint().getzAngle() - (point2.getWeebillPoint().getzAngle() - point1.getWeebillPoint().getzAngle()) * a2);
                            point4.setWeebillPoint(new WeebillPoint(17700, yAngle4, zAngle4));
                            this.liandongPoints.add(i + 2, point4);
                        } else if (xAngle1 > 0) {
                            LiandongPoint point3 = new LiandongPoint();
                            float a = (17700 - xAngle1) / (float) (36000 - xAngle1 + xAngle2);
                            long tPoint3 = (long) (point1.getSlidewayPoint() + (point2.getSlidewayPoint() - point1.getSlidewayPoint()) * a);
                            int yAngle3 = (int) (point1.getWeebillPoint().getyAngle() + (point2.getWeebillPoint().getyAngle() - point1.getWeebillPoint().getyAngle()) * a);
                            int zAngle3 = (int) (point1.getWeebillPoint().getzAngle() + (point2.getWeebillPoint().getzAngle() - point1.getWeebillPoint().getzAngle()) * a);
                            point3.setSlidewayPoint(tPoint3);
                            point3.setWeebillPoint(new WeebillPoint(17700, yAngle3, zAngle3));
                            this.liandongPoints.add(i + 1, point3);

                            LiandongPoint point4 = new LiandongPoint();
                            float a2 = (17700 + xAngle2) / (float) (36000 - xAngle1 + xAngle2);
                            point4.setSlidewayPoint(point3.getSlidewayPoint() + 230);
                            int yAngle4 = (int) (point2.getWeebillPoint().getyAngle() - (point2.getWeebillPoint().getyAngle() - point1.getWeebillPoint().getyAngle()) * a2);
                            int zAngle4 = (int) (point2.getWeebillPoint().getzAngle() - (point2.getWeebillPoint().getzAngle() - point1.getWeebillPoint().getzAngle()) * a2);
                            point4.setWeebillPoint(new WeebillPoint(-17700, yAngle4, zAngle4));
                            this.liandongPoints.add(i + 2, point4);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Same storing and in-place sort, with no points inserted.
     */
    public void setLiandongPoints(ArrayList<LiandongPoint> liandongPoints) {
        this.liandongPoints = liandongPoints;
        Comparator<LiandongPoint> comparator = new Comparator<LiandongPoint>() {
            @Override
            public int compare(LiandongPoint p1, LiandongPoint p2) {
                return (int) (p1.getSlidewayPoint() - p2.getSlidewayPoint());
            }
        };

        Collections.sort(this.liandongPoints, comparator);
    }

    // 连动拍摄的点位信息
    private ArrayList<LiandongPoint> liandongPoints;

    private static LiandongManager instance;

    private Slideway mSlideway;
    private Wendingqi mWendingqi;
    private Light light;
    private Holder holder;
    private HolderV2 holderV2;
    private HDSE hdse;
    private HolderV2_Y holderV2_Y;

    /**
     * The instance is created on the first call. The second null check inside the class lock means
     * threads racing that first call create only one instance.
     */
    public static LiandongManager getInstance() {
        if (instance == null) {
            synchronized (LiandongManager.class) {
                if (instance == null) {
                    instance = new LiandongManager();
                }
            }
        }
        return instance;
    }

    public Wendingqi getWendingqi() {
        return mWendingqi;
    }

    public void setWendingqi(Wendingqi mWendingqi) {
        this.mWendingqi = mWendingqi;
    }

    public Slideway getSlideway() {
        return mSlideway;
    }

    public void setSlideway(Slideway mSlideway) {
        this.mSlideway = mSlideway;
    }


    public void setLight(Light light) {
        this.light = light;
    }

    public Light getLight() {
        return light;
    }

    public Holder getHolder() {
        return holder;
    }

    public void setHolder(Holder holder) {
        this.holder = holder;
    }

    public HolderV2 getHolderV2() {
        return holderV2;
    }

    public void setHolderV2(HolderV2 holderV2) {
        this.holderV2 = holderV2;
    }

    public HDSE getHdse() {
        return hdse;
    }

    public void setHdse(HDSE hdse) {
        this.hdse = hdse;
    }

    public HolderV2_Y getHolderV2_Y() {
        return holderV2_Y;
    }

    public void setHolderV2_Y(HolderV2_Y holderV2_Y) {
        this.holderV2_Y = holderV2_Y;
    }

    /**
     * Connects each device that is set, in a fixed order, and skips null ones.
     */
    public void connectDevice() {
        if (mSlideway != null) {
            mSlideway.connect();
        }
        if (mWendingqi != null) {
            mWendingqi.connect();
        }
        if (holder != null) {
            holder.connect();
        }
        if (light != null) {
            light.connect();
        }
        if (hdse != null) {
            hdse.connect();
        }
        if (holderV2 != null) {
            holderV2.connect();
        }
        if (holderV2_Y != null) {
            holderV2_Y.connect();
        }
    }

    /**
     * Same fan-out. The Wendingqi gets stopAll, and the holder gets pause(1), before each is
     * disconnected. The fields are not cleared, so the same objects stay set afterwards.
     */
    public void disconnect() {
        if (mSlideway != null) {
            mSlideway.disconnect();
        }
        if (mWendingqi != null) {
            mWendingqi.stopAll();
            mWendingqi.disconnect();
        }
        if (holder != null) {
            holder.pause(1);
            holder.disconnect();
        }
        if (light != null) {
            light.disconnect();
        }
        if (hdse != null) {
            hdse.disconnect();
        }
        if (holderV2 != null) {
            holderV2.disconnect();
        }
        if (holderV2_Y != null) {
            holderV2_Y.disconnect();
        }
    }
}

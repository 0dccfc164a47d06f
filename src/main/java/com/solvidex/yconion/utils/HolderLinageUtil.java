/*
 * Turns a list of track points into timed steps for a holder, then replays those steps as the
 * position along the slideway arrives. Each point carries a "curPoint" position and a target "x".
 * A linkageWillExecute builder fills each point's "time" from a total travel time that
 * setTotalTimeAndScale derives from the track length pointB - pointA. executeWillAB and
 * excuteWillBA are then called with each new position. When a point is near they call
 * holder.moveLoc with the next x and set speedA from that step's x change over its time. The two
 * directions keep separate lists and cursors, but share totalLong, totalTime, scaleStart and curP,
 * which every builder overwrites.
 */
package com.solvidex.yconion.utils;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solvidex.yconion.model.Holder;
import com.solvidex.yconion.model.Slideway;

public class HolderLinageUtil {
    /**
     * Cursor into newAbList for the A-to-B pass; newAbList[index] is the point being approached
     * and it advances by one per step. No builder resets it, so setIndex must rewind it before a
     * new pass.
     */
    private int index = 0;
    /**
     * Cursor into baList for the B-to-A pass: baList[index_ba - 1] is the point being approached,
     * so it starts at the list size and stepping stops once it reaches 1.
     */
    private int index_ba;
    private Holder holder;
    private Slideway slideway;
    private JSONArray ablist;
    private JSONArray newAbList;
    private JSONArray baList;
    private JSONObject mpoint;
    /**
     * Track length; the builders recompute it from slideway as pointB - pointA, replacing the
     * constructor's value.
     */
    private long totalLong;
    private int totalTime;
    /**
     * Share of totalTime given to the stretch between the track end and curP; the remaining 1 -
     * scaleStart is split over the other segments by length.
     */
    private double scaleStart;
    private double childScal;
    private int speedA;
    /**
     * Bound of that end stretch: 10% of totalLong for A to B, 90% for B to A.
     */
    private float curP;
    int xAngle;

    public int getIndex_ba() {
        return index_ba;
    }

    public void setIndex_ba(int index_ba) {
        this.index_ba = index_ba;
    }

    /**
     * Rewinds the B-to-A cursor to the end of baList, as needed before repeating a pass or after
     * linkageWillExecuteB_A2, which does not set it; baList must already be built.
     */
    public void resetBToASize(){
        this.index_ba = baList.size();
    }

    /**
     * Sets totalTime and scaleStart from the given total; each builder later recomputes both from
     * the slideway's points.
     */
    public HolderLinageUtil(Slideway mslideway, long total, Holder holder) {
        totalLong = total;
        slideway = mslideway;
        this.holder = holder;
        setTotalTimeAndScale(totalLong);
    }


    //计算点a到点b速度，方案一
    public void linkageWillExecuteA_B(JSONArray aJsonArray) {
        // Builds newAbList from aJsonArray. The input needs at least one point ordered by rising
        // curPoint from A, and at least two when the first point lies in the first 10% of the
        // track. Each point's time is the time of the segment that ends at it, read by
        // executeWillAB when moving to that point.
        newAbList = new JSONArray();
        ablist = new JSONArray();
        totalLong = slideway.getPointB() - slideway.getPointA();
        setTotalTimeAndScale(totalLong);
        ablist.addAll(aJsonArray);
        curP = totalLong * 0.1f;
        Log.e("abc", "totalLong==" + totalLong);
        Log.e("abc", "totaltime==" + totalTime);
        Log.e("abc", "scalstart==" + scaleStart);
        // When the first point sits inside the first 10%, a point is added at exactly 10%.
        // Example: totalLong 50000 gives totalTime 25247, scaleStart 0.22 and curP 5000. A first
        // point at 2000 then gives childScal 1 - 2000/5000 = 0.6 and an added time of 25247 * 0.6
        // * 0.22 ≈ 3332.
        if ((totalLong * 0.1) > aJsonArray.getJSONObject(0).getIntValue("curPoint")) {
            childScal = 1 - (double) aJsonArray.getJSONObject(0).getIntValue("curPoint") / (totalLong * 0.1);
            JSONObject newPoint = new JSONObject();
            newPoint.put("curPoint", totalLong * 0.1);
            // Fraction of the way from point 0 to point 1 at which the 10% mark falls, e.g. (5000
            // - 2000) / (10000 - 2000) = 0.375; with x going from 0 to 90 the added point gets x
            // 33.
            float scal = ((curP - aJsonArray.getJSONObject(0).getIntValue("curPoint")) * 1f) / (aJsonArray.getJSONObject(1).getIntValue("curPoint") - aJsonArray.getJSONObject(0).getIntValue("curPoint"));
            newPoint.put("time", totalTime * childScal * scaleStart);
            xAngle = executeX(aJsonArray.getJSONObject(0).getIntValue("x"), aJsonArray.getJSONObject(1).getIntValue("x"), scal);
            newPoint.put("x", xAngle);
            // Inserted at index 1 so the list stays ordered by curPoint; point 0 keeps whatever
            // time it came with.
            ablist.add(1, newPoint);
//            开始计算时间
            for (int i = 0; i < ablist.size(); i++) {
                // Starts at 2 because points 0 and 1 already have times once the 10% point is in
                // place.
                if (i >= 2) {
                    double pointlong = ablist.getJSONObject(i).getIntValue("curPoint") - ablist.getJSONObject(i - 1).getIntValue("curPoint");
                    Log.e("abc", "pointlong==" + pointlong);
                    // Each segment gets a share of (1 - scaleStart) * totalTime in proportion to
                    // its length over the track beyond curP; e.g. 5000 / 45000 * 25247 * 0.78 ≈
                    // 2188.
                    double pointtime = (pointlong / (totalLong - curP)) * (totalTime - totalTime * scaleStart);
                    ablist.getJSONObject(i).put("time", pointtime);
                    Log.e("abc", "pointtime a--b==" + pointtime);
                }
            }
        } else {
            //开始计算时间
            for (int i = 0; i < ablist.size(); i++) {
                // With no added point only point 0 is skipped, and segments still share (1 -
                // scaleStart) * totalTime over totalLong - curP.
                if (i >= 1) {
                    double pointlong = ablist.getJSONObject(i).getIntValue("curPoint") - ablist.getJSONObject(i - 1).getIntValue("curPoint");
                    Log.e("abc", "pointlong==" + pointlong);
                    double pointtime = (pointlong / (totalLong - curP)) * (totalTime - totalTime * scaleStart);
                    ablist.getJSONObject(i).put("time", pointtime);
                    Log.e("abc", "pointtime a--b==" + pointtime);
                }
            }
        }

        // Values are copied through getIntValue, so double times and the added point's double
        // curPoint land in newAbList as ints.
        for (int i = 0; i < ablist.size(); i++) {
            JSONObject entity = new JSONObject();
            entity.put("x", ablist.getJSONObject(i).getIntValue("x"));
            entity.put("time", ablist.getJSONObject(i).getIntValue("time"));
            entity.put("curPoint", ablist.getJSONObject(i).getIntValue("curPoint"));
            newAbList.add(entity);
            Log.e("abc", "a)))))b==" + ablist.getJSONObject(i).getIntValue("time"));
        }
    }

    //计算点a到点b速度，直接取给定时间
    public void linkageWillExecuteA_B2(JSONArray aJsonArray) {
        // Gives every point the full totalTime instead of a share by length; index is left as it
        // was.
        newAbList = new JSONArray();
        totalLong = slideway.getPointB() - slideway.getPointA();
        setTotalTimeAndScale(totalLong);
        for (int i = 0; i < aJsonArray.size(); i++) {
            JSONObject entity = new JSONObject();
            entity.put("curPoint", aJsonArray.getJSONObject(i).getIntValue("curPoint"));
            entity.put("x", aJsonArray.getJSONObject(i).getIntValue("x"));
            entity.put("time", totalTime);
            newAbList.add(entity);
        }
    }

    /**
     * Mirrors linkageWillExecuteA_B for travel from B back to A. bJsonArray is still ordered by
     * rising curPoint and needs at least two points, because its last two are read at the B end.
     */
    public void linkageWillExecuteB_A(JSONArray bJsonArray) {
        baList = new JSONArray();
        totalLong = slideway.getPointB() - slideway.getPointA();
        setTotalTimeAndScale(totalLong);
        baList.addAll(bJsonArray);
        Log.e("abc", "balistsize==" + baList.size());
        curP = totalLong - (totalLong * 0.1f);
        Log.e("abc", "totalLong==" + totalLong);
        Log.e("abc", "totaltime==" + totalTime);
        Log.e("abc", "scalstart==" + scaleStart);
        Log.e("abc", "0x==" + bJsonArray.getJSONObject(bJsonArray.size() - 1).getIntValue("x") + "    " + bJsonArray.getJSONObject(bJsonArray.size() - 2).getIntValue("x"));
        // True when the last point lies within the last 10% of the track; e.g. totalLong 50000 and
        // a last point at 48000 give 2000 < 5000, childScal 0.6 and an added point at 45000.
        if ((totalLong * 0.1) > totalLong - bJsonArray.getJSONObject(bJsonArray.size() - 1).getIntValue("curPoint")) {
            childScal = 1 - (double) (totalLong - bJsonArray.getJSONObject(bJsonArray.size() - 1).getIntValue("curPoint")) / (totalLong * 0.1);
            JSONObject newPoint = new JSONObject();
            newPoint.put("curPoint", totalLong - totalLong * 0.1);
            // Fraction from the last point back toward the second-to-last, e.g. (48000 - 45000) /
            // |48000 - 40000| = 0.375, passed to executeX with the last point's x as the start.
            float scal = ((bJsonArray.getJSONObject(bJsonArray.size() - 1).getIntValue("curPoint") - curP) * 1f) / Math.abs(bJsonArray.getJSONObject(bJsonArray.size() - 1).getIntValue("curPoint") - bJsonArray.getJSONObject(bJsonArray.size() - 2).getIntValue("curPoint"));
            Log.e("abc", "4点：point==" + bJsonArray.getJSONObject(bJsonArray.size() - 1).getIntValue("curPoint") + "3点：point==" + bJsonArray.getJSONObject(bJsonArray.size() - 2).getIntValue("curPoint"));
            Log.e("abc", "scal==" + scal);
            Log.e("abc", "child==" + childScal);
            newPoint.put("time", totalTime * childScal * scaleStart);
            xAngle = executeX(bJsonArray.getJSONObject(bJsonArray.size() - 1).getIntValue("x"), bJsonArray.getJSONObject(bJsonArray.size() - 2).getIntValue("x"), scal);
            newPoint.put("x", xAngle);
            // Index size - 1 of the input puts the added point just before the last one, keeping
            // order by curPoint.
            baList.add(bJsonArray.size() - 1, newPoint);
            Log.e("abc", "basize==" + baList.size());
//            开始计算时间
            for (int i = baList.size() - 1; i >= 0; i--) {
                // Skips the last two entries, the end point and the added point. Each earlier
                // point gets the time of the segment toward its higher neighbour, which is the
                // segment excuteWillBA travels when moving to it.
                if (i <= baList.size() - 3) {
                    Log.e("abc", "i==" + i);
                    double pointlong = Math.abs((baList.getJSONObject(i).getIntValue("curPoint") - baList.getJSONObject(i + 1).getIntValue("curPoint")));
                    Log.e("abc", "pointlong==" + pointlong);
                    // The divisor reduces to curP, 90% of totalLong, the same span used from A to
                    // B.
                    double pointtime = (pointlong / (totalLong - (totalLong - curP))) * (totalTime - totalTime * scaleStart);
                    baList.getJSONObject(i).put("time", pointtime);
                    Log.e("abc", "b--a=pointtime==" + pointtime);
                }
            }
        } else {
            //开始计算时间
            for (int i = baList.size() - 1; i >= 0; i--) {
                if (i <= baList.size() - 2) {
                    Log.e("abc", "i==" + i);
                    double pointlong = Math.abs((baList.getJSONObject(i).getIntValue("curPoint") - baList.getJSONObject(i + 1).getIntValue("curPoint")));
                    Log.e("abc", "pointlong==" + pointlong);
                    double pointtime = (pointlong / (totalLong - (totalLong - curP))) * (totalTime - totalTime * scaleStart);
                    baList.getJSONObject(i).put("time", pointtime);
                    Log.e("abc", "b--a=pointtime==" + pointtime);
                }
            }
        }
        // Starts the cursor at the list size so excuteWillBA first approaches the last point.
        setIndex_ba(baList.size());
        for (int i = 0; i < baList.size(); i++) {
            Log.e("abc", "ba_time=" + baList.getJSONObject(i).getIntValue("time"));
        }
    }

    //计算点b到点a速度，直接取给定时间
    public void linkageWillExecuteB_A2(JSONArray bJsonArray) {
        // Gives every point the full totalTime; unlike linkageWillExecuteB_A it leaves index_ba
        // alone, so resetBToASize must follow.
        baList = new JSONArray();
        totalLong = slideway.getPointB() - slideway.getPointA();
        setTotalTimeAndScale(totalLong);
        for (int i = 0; i < bJsonArray.size(); i++) {
            JSONObject entity = new JSONObject();
            entity.put("curPoint", bJsonArray.getJSONObject(i).getIntValue("curPoint"));
            entity.put("time", totalTime);
            entity.put("x", bJsonArray.getJSONObject(i).getIntValue("x"));
            baList.add(entity);
        }
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getSpeedA() {
        return speedA;
    }

    /**
     * Clamps into 3000..40000, so 9 becomes 3000 and 50000 becomes 40000.
     */
    public void setSpeedA(int speedA) {
        this.speedA = speedA;
        if (speedA <= 3000) {
            this.speedA = 3000;
        } else if (speedA >= 40000) {
            this.speedA = 40000;
        }
    }


    //    a到b的过程中角度变化判断
    public void executeWillAB(long point) {
        // Takes at most one step per call. A step needs a next point to exist and the position to
        // lie strictly between 0 and the track length.
        Log.e("abc", "point a---b========" + point);
        if ((index < newAbList.size() - 1) && point > 0 && point < (slideway.getPointB() - slideway.getPointA())) {
            mpoint = newAbList.getJSONObject(index);
            // Fires from 300 units before the current point onward, then heads the holder for the
            // next point's x.
            if (point + 300 >= mpoint.getIntValue("curPoint")) {
                JSONObject nextPoint = newAbList.getJSONObject(index + 1);
                holder.moveLoc(nextPoint.getIntValue("x"));
                Log.e("abc", "移动点x===" + Math.abs(nextPoint.getIntValue("x") - mpoint.getIntValue("x")));
                Log.e("abc", "实际time==" + (Math.abs((double) (nextPoint.getIntValue("x") - mpoint.getIntValue("x")) / nextPoint.getIntValue("time"))) * 1000.0);
                // Speed is |x change| over the next point's time, times 1000, then clamped; e.g. x
                // 0 to 33 over 3332 gives 9, raised to 3000.
                setSpeedA((int) (Math.abs((double) (nextPoint.getIntValue("x") - mpoint.getIntValue("x")) / nextPoint.getIntValue("time")) * 1000));
                index++;
            }
        }
    }

    //    b到a的过程中角度变化判断
    public void excuteWillBA(long point) {
        // Same stepping downward through baList; stops once index_ba is 1, since index 0 is the
        // final target.
        Log.e("abc", "pointb---a========" + point);
        if (index_ba > 1 && point > 0 && point < (slideway.getPointB() - slideway.getPointA())) {
            mpoint = baList.getJSONObject(index_ba - 1);
            // Mirror trigger: fires from 300 units above the current point downward.
            if ((point - 300) <= mpoint.getIntValue("curPoint")) {
                JSONObject nextPoint = baList.getJSONObject(index_ba - 2);
                holder.moveLoc(nextPoint.getIntValue("x"));
                Log.e("abc", "移动点x===" + Math.abs(nextPoint.getIntValue("x") - mpoint.getIntValue("x")));
                Log.e("abc", "实际time==" + (Math.abs((double) (nextPoint.getIntValue("x") - mpoint.getIntValue("x")) / nextPoint.getIntValue("time"))) * 1000.0);
                setSpeedA((int) (Math.abs((double) (nextPoint.getIntValue("x") - mpoint.getIntValue("x")) / nextPoint.getIntValue("time")) * 1000));
                index_ba--;
            }
        }
    }

    //    两点间角度变化插值
    private int executeX(int prePointX, int nextPointX, float scal) {
        // Moves from prePointX toward nextPointX by the fraction scal, truncating the offset
        // toward zero; 0 to 90 at 0.375 gives 33, and 90 to 0 gives 57.
        int returnAngle;
        if (nextPointX > prePointX) {
            returnAngle = prePointX + (int) (Math.abs(nextPointX - prePointX) * scal);
        } else {
            returnAngle = prePointX - (int) (Math.abs(nextPointX - prePointX) * scal);
        }
        return returnAngle;
    }

    //    根据轨道长度设计时间
    private JSONObject setTotalTimeAndScale(long totalLong) {
        // Maps track length to totalTime piecewise-linearly. Each band interpolates between the
        // times at its bounds, and neighbouring bands meet. The time therefore rises continuously
        // from 4446 at 8024 to 43000 at 85000 and stays there beyond.
        scaleStart = 0.22;
        if (totalLong >= 85000) {
            totalTime = 43000;
        } else if (totalLong >= 83000) {
            totalTime = (int) (41800 + ((totalLong - 83000) / 2000.0) * 1200);
        } else if (totalLong >= 79000) {
            totalTime = (int) (39800 + ((totalLong - 79000) / 4000.0) * 2000);
        } else if (totalLong >= 75000) {
            totalTime = (int) (37700 + ((totalLong - 75000) / 4000.0) * 2100);
        } else if (totalLong >= 71000) {
            totalTime = (int) (35800 + ((totalLong - 71000) / 4000.0) * 1900);
        } else if (totalLong >= 67000) {
            totalTime = (int) (33800 + ((totalLong - 67000) / 4000.0) * 2000);
        } else if (totalLong >= 65000) {
            totalTime = (int) (32800 + ((totalLong - 65000) / 2000.0) * 1000);
        } else if (totalLong >= 62000) {
            totalTime = (int) (31500 + ((totalLong - 62000) / 3000.0) * 1300);
        } else if (totalLong >= 60000) {
            totalTime = (int) (30600 + ((totalLong - 60000) / 2000.0) * 900);
        } else if (totalLong >= 58000) {
            totalTime = (int) (29300 + ((totalLong - 58000) / 2000.0) * 1300);
        } else if (totalLong >= 54000) {
            totalTime = (int) (27350 + ((totalLong - 54000) / 4000.0) * 1950);
        } else if (totalLong >= 52000) {
            totalTime = (int) (26200 + ((totalLong - 52000) / 2000.0) * 1150);
        } else if (totalLong >= 49900) {
            totalTime = (int) (25200 + ((totalLong - 49900) / 2100.0) * 1000);
        } else if (totalLong >= 46000) {
            totalTime = (int) (23300 + ((totalLong - 46000) / 3900.0) * 1900);
        } else if (totalLong >= 41000) {
            totalTime = (int) (20900 + ((totalLong - 41000) / 5000.0) * 2400);
        } else if (totalLong >= 37000) {
            totalTime = (int) (19238 + ((totalLong - 37000) / 4000.0) * 1662);
        } else if (totalLong >= 33000) {
            totalTime = (int) (17000 + ((totalLong - 33000) / 4000.0) * 2238);
        } else if (totalLong >= 29500) {
            // Shorter tracks give the end stretch a larger share, rising from 0.22 to 0.3 as the
            // length drops below 33000.
            totalTime = (int) (15100 + ((totalLong - 29500) / 3500.0) * 1900);
            scaleStart = 0.23f;
        } else if (totalLong >= 25000) {
            totalTime = (int) (13000 + ((totalLong - 25000) / 4500.0) * 2100);
            scaleStart = 0.23f;
        } else if (totalLong >= 20000) {
            totalTime = (int) (10400 + ((totalLong - 20000) / 5000.0) * 2600);
            scaleStart = 0.24f;
        } else if (totalLong >= 16800) {
            totalTime = (int) (8800 + ((totalLong - 16800) / 3200.0) * 1600);
            scaleStart = 0.25f;
        } else if (totalLong >= 12800) {
            totalTime = (int) (6800 + ((totalLong - 12800) / 4000.0) * 2000);
            scaleStart = 0.28f;
        } else if (totalLong >= 8024) {
            // Example: length 10000 gives 4446 + (1976 / 4776) * 2354 ≈ 5419.
            totalTime = (int) (4446 + ((totalLong - 8024) / 4776.0) * 2354);
            scaleStart = 0.3f;
        } else {
            // Below 8024 the slideway's own total time is used and scaleStart stays 0.22.
            totalTime = slideway.getTotalTime();
        }
        JSONObject result = new JSONObject();
        result.put("totalTime", totalTime);
        result.put("scaleStart", scaleStart);
        return result;
    }
}

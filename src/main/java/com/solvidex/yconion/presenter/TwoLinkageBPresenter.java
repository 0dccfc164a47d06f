/*
 * Plans and drives a two-point rail-and-gimbal move: keyframes along the rail get per-segment
 * durations and are then replayed as the rail position advances. linkageWillExecuteA_B and
 * linkageWillExecuteB_A each take a keyframe array whose curPoint values run from A to B. They
 * derive totalTime and scaleStart from the rail span through setTotalTimeAndScale, may insert an
 * interpolated keyframe at the 10% or 90% mark, and store the timed list. executeWillAB and
 * excuteWillBA are then called repeatedly with the current rail position; they walk the stored
 * list with index or index_ba and send each segment to the gimbal through wendingqiMove.
 * initSlideWay must run before any of these, and each planning call must come before its matching
 * execute calls.
 */
package com.solvidex.yconion.presenter;

import android.os.SystemClock;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solvidex.yconion.manager.WeeBillMoveManager;
import com.solvidex.yconion.model.Slideway;
import com.solvidex.yconion.model.WeebillPoint;
import com.solvidex.yconion.model.Wendingqi;
import com.solvidex.yconion.mvp_view.TwoLinkageView;

/**
 * One instance holds one A→B plan and one B→A plan at a time; calling a planning method again
 * replaces its list, and the walk counters are shared fields, so they must be reset between runs.
 */
public class TwoLinkageBPresenter implements BasePresenter<TwoLinkageView> {

    private String TAG = "TwoLinkageB";

    private Wendingqi wendingqi; //稳定器
    private Slideway slideway; //导轨
    /**
     * Working copy of the A→B keyframes whose "time" values are still fractional doubles;
     * executeWillAB reads newAbList instead.
     */
    private JSONArray ablist;
    private JSONArray baList;
    /**
     * Whole-run duration picked for the current span; scaleStart of it goes to the lead-in segment
     * up to the 10% mark and the rest is spread over the remaining 90% by distance.
     */
    private int totalTime;

    private double scaleStart;
    /**
     * Share of the lead-in distance still ahead of the first (or last) keyframe, e.g. first
     * curPoint 2000 with a 5000 lead-in gives 1 - 2000/5000 = 0.6.
     */
    private double childScal;
    private int x;
    /**
     * Direction flag left by executeX: true takes the branch logged as clockwise, false the
     * counter-clockwise one.
     */
    private boolean istrue;
    /**
     * Position in newAbList of the segment's start keyframe; starts at 0, only executeWillAB
     * advances it, and setIndex is the way to rewind it for a new run.
     */
    private int index = 0;
    private JSONObject mpoint;

    /**
     * Must be called before planning or executing, since every method below except the index
     * accessors dereferences slideway or wendingqi.
     */
    public void initSlideWay(Slideway slideway, Wendingqi wendingqi){
        this.wendingqi = wendingqi;
        this.slideway = slideway;
    }

    /**
     * The view is not kept; this presenter works only through the slideway and gimbal passed to
     * initSlideWay.
     */
    @Override
    public void attachView(TwoLinkageView front) {

    }

    @Override
    public void detachView() {}

    /**
     * Rail span pointB - pointA, recomputed by each planning call and used as the denominator for
     * all distance ratios.
     */
    private long totalLong;
    /**
     * The 10% mark of the span for A→B and the 90% mark for B→A; in both directions the distance
     * left for the timed part is 0.9 * totalLong.
     */
    float curP;

    /**
     * Maps the rail span to totalTime by piecewise-linear interpolation and sets scaleStart, which
     * is 0.22 except for spans below 33000, where it rises as the span shrinks. For example, 61000
     * falls in the 60000-62000 band: 30600 + (1000/2000) * 900 = 31050. Each band ends where the
     * next begins, so at 62000 both give 31500. The planning methods read the results from the
     * fields; the returned JSON only repeats them.
     */
    private JSONObject setTotalTimeAndScale(long timedec) {
        scaleStart = 0.22;
        // Spans of 85000 or more are capped at 43000.
        if (timedec >= 85000) {
            totalTime = 43 * 1000;
        } else if (timedec >= 83000) {
            //83000-85000
            totalTime = (int) (41.8 * 1000 + (timedec - 83000) / 2000.0 * 1200.0);
        } else if (timedec >= 79000) {
            //79000-83000
            totalTime = (int) (39.8 * 1000 + (timedec - 79000) / 4000.0 * 2000.0);
        } else if (timedec >= 75000) {
            //75000-79000
            totalTime = (int) (37.7 * 1000 + (timedec - 75000) / 4000.0 * 2100.0);
        } else if (timedec >= 71000) {
            //71000-75000
            totalTime = (int) (35.8 * 1000 + (timedec - 71000) / 4000.0 * 1900.0);
        } else if (timedec >= 67000) {
            //67000-71000
            totalTime = (int) (33.8 * 1000 + (timedec - 67000) / 4000.0 * 2000.0);
        } else if (timedec >= 65000) {
            //65000-67000
            totalTime = (int) (32.8 * 1000 + (timedec - 65000) / 2000.0 * 1000.0);
        } else if (timedec >= 62000) {
            //62000-65000
            totalTime = (int) (31.5 * 1000 + (timedec - 62000) / 3000.0 * 1300.0);
        } else if (timedec >= 60000) {
            //60000-62000
            totalTime = (int) (30.6 * 1000 + (timedec - 60000) / 2000.0 * 900.0);
        } else if (timedec >= 58000) {
            //58000-60000
            totalTime = (int) (29.3 * 1000 + (timedec - 58000) / 2000.0 * 1300.0);
        } else if (timedec >= 54000) {
            //54000-58000
            totalTime = (int) (27.35 * 1000 + (timedec - 54000) / 4000.0 * 1950.0);
        } else if (timedec >= 52000) {
            //52000-54000
            totalTime = (int) (26.2 * 1000 + (timedec - 52000) / 2000.0 * 1150.0);
        } else if (timedec >= 49900) {
            //49900-52000
            totalTime = (int) (25.2 * 1000 + (timedec - 49900) / 2100.0 * 1000.0);
        } else if (timedec >= 46000) {
            //46000-49900
            totalTime = (int) (23.3 * 1000 + (timedec - 46000) / 3900.0 * 1900.0);
        } else if (timedec >= 41000) {
            //41000-46000
            totalTime = (int) (20.9 * 1000 + (timedec - 41000) / 5000.0 * 2400.0);
        } else if (timedec >= 37000) {
            //37000-41000
            totalTime = (int) (19.238 * 1000 + (timedec - 37000) / 4000.0 * 1662.0);
        } else if (timedec >= 33000) {
            //33000-37000
            totalTime = (int) (17 * 1000 + (timedec - 33000) / 4000.0 * 2238.0);
        } else if (timedec >= 29500) {
            //29500-33000
            totalTime = (int) (15.1 * 1000 + (timedec - 29500) / 3500.0 * 1900.0);
            scaleStart = 0.23000000417232513;
        } else if (timedec >= 25000) {
            //25000-29500
            totalTime = (int) (13 * 1000 + (timedec - 25000) / 4500.0 * 2100.0);
            scaleStart = 0.23000000417232513;
        } else if (timedec >= 20000) {
            //20000-25000
            totalTime = (int) (10.4 * 1000 + (timedec - 20000) / 5000.0 * 2600.0);
            scaleStart = 0.23999999463558197;
        } else if (timedec >= 16800) {
            //16800-20000
            totalTime = (int) (8.8 * 1000 + (timedec - 16800) / 3200.0 * 1600.0);
            scaleStart = 0.25;
        } else if (timedec >= 12800) {
            //12800-16800
            totalTime = (int) (6.8 * 1000 + (timedec - 12800) / 4000.0 * 2000.0);
            scaleStart = 0.2800000011920929;
        } else if (timedec >= 8024) {
            //8024-12800
            totalTime = (int) (4.446 * 1000 + (timedec - 8024) / 4776.0 * 2354.0);
            scaleStart = 0.30000001192092896;
        } else {
            // Below 8024 the slideway's own total time is used and scaleStart stays at its 0.22
            // default.
            totalTime = slideway.getTotalTime();
        }
        JSONObject json = new JSONObject();
        json.put("totalTime", totalTime);
        json.put("scaleStart", scaleStart);
        return json;
    }

    int xAngle;


    //x 轴 计算
    private int executeX(long start, long end, double scal) {

        // Both values are mirrored around 18000, so gap equals start - end; only its sign and size
        // matter below.
        long x0 = 180 * 100 - end;
        long x1 = 180 * 100 - start;
        long gap = x0 - x1;
        // A negative gap (end above start) goes clockwise unless it spans more than half a turn; a
        // positive gap goes clockwise only when it spans more than half a turn. For example start
        // 17000, end -17000 gives gap 34000, so clockwise through the ±18000 seam.
        if (gap < 0) {
            if (Math.abs(gap) > 180 * 100) {
                istrue = false;
                Log.e("abc", "逆时针1");
            } else {
                Log.e("abc", "顺时针1");
                istrue = true;
            }
        } else {
            if (gap > 180 * 100) {
                istrue = true;
                Log.e("abc", "顺时针走2");
            } else {
                istrue = false;
                Log.e("abc", "逆时针走2");
            }
        }

        if (istrue) {
            //顺时针
            if (start > 0) {
                if (end > 0) {
                    x = (int) (start + (end - start) * scal);
                } else {
                    // Crossing the seam: x1 is the distance from start up to 18000 and |end +
                    // 18000| the distance from -18000 on to end. With start 17000, end -17000 and
                    // scal 0.75 this gives 17000 + 2000 * 0.75 = 18500, which the wrap below turns
                    // into -17500.
                    x = (int) (start + (x1 + Math.abs(end + 180 * 100)) * scal);
                }
                if (x > 180 * 100) {
                    x = x - 360 * 100;
                }
            } else {
                // Here start is not positive, so a clockwise path to any end just adds the
                // absolute difference.
                x = (int) (start + Math.abs(end - start) * scal);
            }
        } else {
            //逆时针（负角度）
            if (start > 0) {
                x = (int) (start - Math.abs(end - start) * scal);
            } else {
                if (end > 0) {
                    // Counter-clockwise across the seam from a non-positive start to a positive
                    // end: start + 18000 reaches -18000, and x0 adds the stretch from 18000 down
                    // to end.
                    x = (int) (start - (start + 180 * 100 + x0) * scal);
                } else {
                    x = (int) (start - Math.abs(end - start) * scal);
                }
                // Bring values that overshot past -18000 back into range by adding a full turn.
                if (x < -180 * 100) {
                    x = x + 360 * 100;
                }
            }
        }

        Log.e("abc", "xxxxxxxx==" + x);
        return x;
    }

    /**
     * Builds the A→B plan. The lead-in from the rail start to the 10% mark gets totalTime *
     * scaleStart, shared by childScal when a keyframe is inserted. Each later segment gets
     * totalTime * (1 - scaleStart) * its length / (0.9 * span), stored as "time" on the keyframe
     * where that segment ends. The first keyframe's time is kept from the input. The array needs
     * at least two keyframes when the insertion happens.
     */
    public void linkageWillExecuteA_B(JSONArray array) {
        newAbList = new JSONArray();
        //贯穿全程耗时
        ablist = new JSONArray();
        // Called only for its side effect on totalTime and scaleStart.
        setTotalTimeAndScale(slideway.getPointB() - slideway.getPointA());
        totalLong = slideway.getPointB() - slideway.getPointA(); //a-b
        ablist.addAll(array);
        curP = totalLong * 0.1F;
        // A keyframe is inserted at the 10% mark only when the first keyframe lies before it. With
        // span 50000, curP is 5000, so a first curPoint of 2000 triggers insertion and one of 6000
        // does not.
        if (0.1 * totalLong > array.getJSONObject(0).getIntValue("curPoint")) {  //时间需要新增
            childScal = 1 - array.getJSONObject(0).getIntValue("curPoint") / (0.1 * totalLong);
            JSONObject childjson = new JSONObject();
            childjson.put("curPoint", 0.1 * totalLong);
            // Fraction of the way from keyframe 0 to keyframe 1 where the 10% mark sits, e.g.
            // (5000 - 2000) / (12000 - 2000) = 0.3.
            float scal = (curP - array.getJSONObject(0).getIntValue("curPoint")) * 1.0F / (array.getJSONObject(1).getIntValue("curPoint") - array.getJSONObject(0).getIntValue("curPoint"));
            // Inserted point's time is the uncovered lead-in share, e.g. span 50000 gives
            // totalTime 25247, so 25247 * 0.6 * 0.22 ≈ 3332.6.
            childjson.put("time", totalTime * childScal * scaleStart);
            xAngle = executeX(array.getJSONObject(0).getIntValue("x"), array.getJSONObject(1).getIntValue("x"), scal);
            // y and z offsets come from WeeBillMoveManager.getAngleWithDir between the same two
            // keyframes, scaled by the same fraction; unlike x, no seam wrapping is done here.
            int y = (int) (array.getJSONObject(0).getIntValue("y") + WeeBillMoveManager.getAngleWithDir(array.getJSONObject(0).getIntValue("y"), array.getJSONObject(1).getIntValue("y")) * scal);
            int z = (int) (array.getJSONObject(0).getIntValue("z") + WeeBillMoveManager.getAngleWithDir(array.getJSONObject(0).getIntValue("z"), array.getJSONObject(1).getIntValue("z")) * scal);
            childjson.put("x", xAngle);
            childjson.put("y", y);
            childjson.put("z", z);
            // Index 1 keeps the list ordered by curPoint, between the original first and second
            // keyframes.
            ablist.add(1, childjson);

            // Indices 0 and 1 are skipped: 0 keeps its input time and 1 is the inserted point
            // whose time was just set.
            for (int i = 0; i < ablist.size(); i++) {
                if (i >= 2) {
                    double pointlong = ablist.getJSONObject(i).getIntValue("curPoint") - ablist.getJSONObject(i - 1).getIntValue("curPoint");
                    Log.e("abc", "pointlong==" + pointlong);
                    // Continuing the example, a 10000-long segment gets 10000 / 45000 * (25247 *
                    // 0.78) ≈ 4376 as its time.
                    double pertime = pointlong / (totalLong - curP);
                    double pointtime = pertime * (totalTime - totalTime * scaleStart);
                    ablist.getJSONObject(i).put("time", pointtime);
                    Log.e("abc", "pointtime a--b==" + pointtime);
                }
            }
        } else {
            // No insertion: every keyframe after the first gets a distance-proportional time.
            for (int i = 0; i < ablist.size(); i++) {
                if (i >= 1) {
                    double pointlong = ablist.getJSONObject(i).getIntValue("curPoint") - ablist.getJSONObject(i - 1).getIntValue("curPoint");
                    Log.e("abc", "pointlong==" + pointlong);
                    double pertime = pointlong / (totalLong - curP);
                    double pointtime = pertime * (totalTime - totalTime * scaleStart);
                    ablist.getJSONObject(i).put("time", pointtime);
                    Log.e("abc", "pointtime a--b==" + pointtime);
                }

            }
        }

        // newAbList is the copy executeWillAB reads; each field, including the fractional time, is
        // read back with getIntValue, and a missing focus comes out as 0.
        for (int i = 0; i < ablist.size(); i++) {
            JSONObject json = new JSONObject();
            json.put("x", ablist.getJSONObject(i).getIntValue("x"));
            json.put("time", ablist.getJSONObject(i).getIntValue("time"));
            json.put("y", ablist.getJSONObject(i).getIntValue("y"));
            json.put("z", ablist.getJSONObject(i).getIntValue("z"));
            json.put("focus", ablist.getJSONObject(i).getIntValue("focus"));
            json.put("curPoint", ablist.getJSONObject(i).getIntValue("curPoint"));
            newAbList.add(json);
            Log.e("abc", "a)))))b==" + ablist.getJSONObject(i).getIntValue("time"));
        }

    }

    /**
     * Mirror of linkageWillExecuteA_B for the return trip: the lead-in is the last 10% of the
     * span, and each segment's time is stored on the keyframe at its lower-curPoint end, so the
     * walk runs from the end of the list down to index 0. The last keyframe keeps its input time.
     */
    public void linkageWillExecuteB_A(JSONArray array) {
        baList = new JSONArray();
        setTotalTimeAndScale(slideway.getPointB() - slideway.getPointA());
        totalLong = slideway.getPointB() - slideway.getPointA(); //b-a
        baList.addAll(array);
        Log.e("abc", "balistsize==" + baList.size());
        // curP is the 90% mark here; the expression totalLong - (totalLong - curP) below therefore
        // equals 0.9 * totalLong, the same denominator as A→B.
        curP = totalLong - totalLong * 0.1F;
        Log.e("abc","totalLong=="+totalLong);
        Log.e("abc","totaltime=="+totalTime);
        Log.e("abc","scalstart=="+scaleStart);
        Log.e("abc", "0x==" + array.getJSONObject(array.size() - 1).getIntValue("x")+ "    " + array.getJSONObject(array.size() - 2).getIntValue("x"));
        // Insertion happens only when the last keyframe lies inside the final 10%, e.g. span 50000
        // and last curPoint 48000: 2000 < 5000, giving childScal 1 - 2000/5000 = 0.6.
        if (0.1 * totalLong >  (totalLong - array.getJSONObject(array.size() - 1).getIntValue("curPoint"))) {
            childScal = 1 - ((double)totalLong - array.getJSONObject(array.size() - 1).getIntValue("curPoint")) / (0.1 * totalLong);
            JSONObject childjson = new JSONObject();
            childjson.put("curPoint", (totalLong - 0.1 * totalLong));
            // Fraction of the way from the last keyframe back toward the one before it where the
            // 90% mark sits, e.g. (48000 - 45000) / |48000 - 40000| = 0.375.
            float scal = (array.getJSONObject(array.size() - 1).getIntValue("curPoint") - curP) * 1.0F / Math.abs(array.getJSONObject(array.size() - 1).getIntValue("curPoint") - array.getJSONObject(array.size() - 2).getIntValue("curPoint"));
            Log.e("abc","4点：point=="+array.getJSONObject(array.size() - 1).getIntValue("curPoint")+"3点：point=="+array.getJSONObject(array.size() - 2).getIntValue("curPoint"));
            Log.e("abc","scal=="+scal);
            Log.e("abc","child=="+childScal);
            childjson.put("time", totalTime * childScal * scaleStart);
            // Interpolation runs from the last keyframe toward the second-to-last, matching the
            // travel direction.
            xAngle = executeX(array.getJSONObject(array.size() - 1 ).getIntValue("x"), array.getJSONObject(array.size() - 2).getIntValue("x"), scal);
            int y = (int) (array.getJSONObject(array.size() - 1).getIntValue("y") + WeeBillMoveManager.getAngleWithDir(array.getJSONObject(array.size() - 1 ).getIntValue("y"), array.getJSONObject(array.size() - 2).getIntValue("y")) * scal);
            int z = (int) (array.getJSONObject(array.size() - 1).getIntValue("z") + WeeBillMoveManager.getAngleWithDir(array.getJSONObject(array.size() - 1 ).getIntValue("z"), array.getJSONObject(array.size() - 2).getIntValue("z")) * scal);
            childjson.put("x", xAngle);
            childjson.put("y", y);
            childjson.put("z", z);


            // baList still has the array's size, so this puts the new point just before the
            // original last keyframe.
            baList.add(array.size() - 1, childjson);  //后插入
            Log.e("abc", "elapsedRealtime==" + SystemClock.elapsedRealtime());
            Log.e("abc","basize=="+baList.size());

            // The last two entries are skipped: the original last keeps its input time and the
            // inserted point already has its lead-in time.
            for (int i = baList.size() - 1; i >= 0; i--) {
                if (i <= baList.size() - 3) {
                    Log.e("abc", "i==" + i);
                    double pointlong = Math.abs(baList.getJSONObject(i).getIntValue("curPoint") - baList.getJSONObject(i + 1).getIntValue("curPoint"));
                    Log.e("abc", "pointlong==" + pointlong);
                    double pertime = pointlong / (totalLong - (totalLong - curP));
                    double pointtime = pertime * (totalTime - totalTime * scaleStart);
                    baList.getJSONObject(i).put("time", pointtime);
                    Log.e("abc", "b--a=pointtime==" + pointtime);
                }
            }
        } else {
            //没有插值
            for (int i = baList.size() - 1; i >= 0; i--) {
                // Without insertion only the last entry is skipped.
                if (i <= baList.size() - 2) {
                    Log.e("abc", "i==" + i);
                    double pointlong = Math.abs(baList.getJSONObject(i).getIntValue("curPoint") - baList.getJSONObject(i + 1).getIntValue("curPoint"));
                    Log.e("abc", "pointlong==" + pointlong);

                    double pertime = pointlong / (totalLong - (totalLong - curP));
                    double pointtime = pertime * (totalTime - totalTime * scaleStart);
                    baList.getJSONObject(i).put("time", pointtime);
                    Log.e("abc", "b--a=pointtime==" + pointtime);
                }
            }
        }

        // Arms excuteWillBA to start from the end of the new list.
        setIndex_ba(baList.size());
        for (int i1 = 0; i1 < ablist.size(); i1++) {
            Log.e("abc", "a>>>b_time=" + ablist.getJSONObject(i1).getIntValue("time"));
        }
    }

    public JSONArray getBaList() {
        return baList;
    }

    private JSONArray newAbList;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Called with the current rail position; issues at most one gimbal move per call. When the
     * rail is within 300 of keyframe index, it moves from that keyframe to the next using the next
     * keyframe's time scaled by a model-specific factor, then advances index. Requires
     * linkageWillExecuteA_B to have built newAbList.
     */
    public void executeWillAB(long point) {
        Log.e("abc", "pointa---b========" + point);
        Log.e("abc", "index:" + index);
        //从起点开始,尾点除外
        if (index >= newAbList.size() - 1) {
            return;
        } else {

            // Positions at or beyond either rail end are ignored.
            if (point > 0 && point < slideway.getPointB() - slideway.getPointA()) {

                mpoint = newAbList.getJSONObject(index);

                // Fires up to 300 ahead of the keyframe; a position already past it also fires, so
                // missed keyframes are caught up one per call.
                if (point + 300 >= mpoint.getIntValue("curPoint")) {

                    wendingqi.getCurrentPoint().getxAngle();

                    // Despite the names, mfirstPoint is the target (index + 1) and msecondPoint
                    // the current keyframe.
                    JSONObject mfirstPoint = newAbList.getJSONObject(index + 1);
                    JSONObject msecondPoint = newAbList.getJSONObject(index);
                    WeebillPoint first = new WeebillPoint(msecondPoint.getIntValue("x"), msecondPoint.getIntValue("y"), msecondPoint.getIntValue("z"));
                    WeebillPoint second = new WeebillPoint(mfirstPoint.getIntValue("x"), mfirstPoint.getIntValue("y"), mfirstPoint.getIntValue("z"));

                    int time;

                    // The opening segment uses 0.95 of its time for every gimbal model.
                    if (index == 0) {
                        time = (int) (mfirstPoint.getIntValue("time") * 0.95);
                        wendingqiMove( first, second, time );
                        Log.e("zzz", "executeWillAB: [x,y,z] = [" + mfirstPoint.getIntValue("x") + "," + mfirstPoint.getIntValue("y") + "," + mfirstPoint.getIntValue("z") + "]; 0.95time = " + mfirstPoint.getIntValue("time"));
                    } else {
                        // Later segments are shortened by a factor chosen by exact gimbal name;
                        // unknown names use the full time. Integer truncation applies, e.g. 4376 *
                        // 0.895 gives 3916.
                        if (wendingqi.getName().equals("ZHIYUN CRANE 2S")) {
                            //智云二s
                            time = (int) (mfirstPoint.getIntValue("time") * 0.91);
                        } else if (wendingqi.getName().equals("ZHIYUN CRANE 3S")) {
                            //智云3s
                            time = (int) (mfirstPoint.getIntValue("time") * 0.895);
                        } else if(wendingqi.getName().equals("ZHIYUN CRANE3 LAB")){
                            time = (int) (mfirstPoint.getIntValue("time") * 0.895);
                        } else if (wendingqi.getName().equals("ZHIYUN WEEBILL LAB")) {
                            //智云比波lab
                            time = (int) (mfirstPoint.getIntValue("time") * 0.95);
                        } else if (wendingqi.getName().equals("ZHIYUN WEEBILL-S")) {
                            //智云比波 s 版本
                            time = (int) (mfirstPoint.getIntValue("time") * 0.95);
                        } else if (wendingqi.getName().equals("DJI RONIN-S")) {
                            //大疆
                            time = (int) (mfirstPoint.getIntValue("time") * 0.92);
                            Log.e("abc", "dajiang");
                        } else if (wendingqi.getName().equals("ZHIYUN CRANE 2")) {
                            //智云2
                            time = (int) (mfirstPoint.getIntValue("time") * 0.91);
                            Log.e("abc", "智云二ab");
                        } else if (wendingqi.getName().equals("DJI RS 2")) {
                            //大疆2s
                            time = (int) (mfirstPoint.getIntValue("time") * 0.92);
                            Log.e("abc", "dajiang2s");
                        } else if (wendingqi.getName().equals("ZHIYUN SMOOTH-Q3")) {
                            //智云手持3
                            time = (int) (mfirstPoint.getIntValue("time") * 0.895);
                        } else if (wendingqi.getName().equals("ZHIYUN WEEBILL 2")) {
                            //智云比波2
                            time = (int) (mfirstPoint.getIntValue("time") * 0.895);
                        }else {
                            //其他
                            time = mfirstPoint.getIntValue("time");
                        }
                        wendingqiMove( first, second, time );
                        Log.e("BLEManager", "executeWillAB: [x,y,z] = [" + mfirstPoint.getIntValue("x") + "," + mfirstPoint.getIntValue("y") + "," + mfirstPoint.getIntValue("z") + "]; time = " + time);
                    }
                    // One step per trigger, so the next call compares against the next keyframe.
                    index++;
                }
            }
        }
    }

    private int index_ba;

    public int getIndex_ba() {
        return index_ba;
    }

    public void setIndex_ba(int index_ba) {
        this.index_ba = index_ba;
    }

    /**
     * Reverse walk over baList: when the rail is within 300 of keyframe index_ba - 1, moves from
     * it to keyframe index_ba - 2 using that keyframe's time, then decrements index_ba. Requires
     * linkageWillExecuteB_A or resetBToASize to have set index_ba.
     */
    public void excuteWillBA(long point) {
        Log.e("abc", "pointb---a========" + point);
        Log.e("abc", "index_ba:" + index_ba);
        // Zero means the walk has already finished.
        if(index_ba<=0){
            return;
        }else{
            if(point > 0 && point < slideway.getPointB() - slideway.getPointA()){
                mpoint = baList.getJSONObject( index_ba - 1 );
                // Fires when the position is at most 300 past the keyframe's curPoint, which also
                // covers positions already below it.
                if(point - 300 <= mpoint.getIntValue("curPoint")){
                    // With index_ba at 1 there is no lower keyframe to move to, so every later
                    // call returns here without changing the counter.
                    if(index_ba -2 < 0){
                        return;
                    }else{

                        wendingqi.getCurrentPoint().getxAngle();
                        JSONObject mfirstPoint = baList.getJSONObject( index_ba -1 );
                        JSONObject msecondPoint = baList.getJSONObject( index_ba -2 );
                        WeebillPoint first = new WeebillPoint( mfirstPoint.getIntValue("x"), mfirstPoint.getIntValue("y"), mfirstPoint.getIntValue("z"));
                        WeebillPoint second = new WeebillPoint(msecondPoint.getIntValue("x"), msecondPoint.getIntValue("y"), msecondPoint.getIntValue("z") );

                        int time;
                        // The 0.95 factor applies only when index_ba is the list size, i.e. the
                        // move from element size - 1 to size - 2. All other steps use the
                        // per-model factors.
                        if(baList.size() == index_ba){
                           //是最后一点表示起始点

                            time = (int) (msecondPoint.getIntValue("time") * 0.95);
                            wendingqiMove( first, second, time );
                            Log.e("zzz", "executeWillBA: [x,y,z] = [" + msecondPoint.getIntValue("x") + "," + msecondPoint.getIntValue("y") + "," + msecondPoint.getIntValue("z") + "]; 0.95time = " + msecondPoint.getIntValue("time"));
                        }else {

                            // Factors here differ from the A→B ones for several models, e.g.
                            // ZHIYUN CRANE 2S uses 0.92 instead of 0.91.
                            if (wendingqi.getName().equals("ZHIYUN CRANE 2S")) {
                                //智云二s
                                time = (int) (msecondPoint.getIntValue("time") * 0.92);
                            } else if (wendingqi.getName().equals("ZHIYUN CRANE 3S")) {
                                //智云3s
                                Log.e("abc", "3s====" + 0);
                                time = (int) (msecondPoint.getIntValue("time") * 0.89);
                            } else if(wendingqi.getName().equals("ZHIYUN CRANE3 LAB")){
                                Log.e("abc", "3LAB====" + 0);
                                time = (int) (msecondPoint.getIntValue("time") * 0.89);
                            } else if (wendingqi.getName().equals("ZHIYUN WEEBILL LAB")) {
                                //智云比波lab
                                time = (int) (msecondPoint.getIntValue("time") * 0.92);
                            } else if (wendingqi.getName().equals("ZHIYUN WEEBILL-S")) {
                                //智云比波 s 版本
                                time = (int) (msecondPoint.getIntValue("time") * 0.92);
                            } else if (wendingqi.getName().equals("DJI RONIN-S")) {
                                //大疆
                                Log.e("abc", "dajiang");
                                time = (int) (msecondPoint.getIntValue("time") * 0.92);
                            } else if (wendingqi.getName().equals("ZHIYUN CRANE 2")) {
                                //智云2
                                Log.e("abc", "智云二ba");
                                time = (int) (msecondPoint.getIntValue("time") * 0.89);
                            } else if (wendingqi.getName().equals("DJI RS 2")) {
                                //大疆2s
                                Log.e("abc", "dajiang2s");
                                time = (int) (msecondPoint.getIntValue("time") * 0.92);
                            } else if (wendingqi.getName().equals("ZHIYUN SMOOTH-Q3")) {
                                //智云手持3
                                time = (int) (msecondPoint.getIntValue("time") * 0.89);
                            } else if (wendingqi.getName().equals("ZHIYUN WEEBILL 2")) {
                                //智云比波2
                                time = (int) (msecondPoint.getIntValue("time") * 0.89);
                            } else {
                                //其他
                                time = msecondPoint.getIntValue("time");
                            }
                            wendingqiMove(first, second, time);
                            Log.e("BLEManager", "executeWillBA: [x,y,z] = [" + msecondPoint.getIntValue("x") + "," + msecondPoint.getIntValue("y") + "," + msecondPoint.getIntValue("z") + "]; time = " + time);
                        }
                        // One step down per trigger; reaching 1 ends the walk through the check
                        // above.
                        index_ba --;
                    }
                }

            }
        }
    }


    /**
     * Sends one segment to the gimbal, picking the moveToPoint form by name prefix: SV2, SX2 and
     * ISX get (target, start, time); DJI gets (start, target, time); all other names get only
     * (target, time).
     */
    public void wendingqiMove( WeebillPoint first, WeebillPoint second, int time){

        Log.e("TwoLinkageBPresenter","视频----------------------");
        Log.e("TwoLinkageBPresenter","起点 :"+ first.toString());
        Log.e("TwoLinkageBPresenter","目标点 :"+ second.toString());
        Log.e("TwoLinkageBPresenter","时间 :"+ time);

        // Prefix checks are case-insensitive; the first match wins, so each name maps to exactly
        // one command form.
        if(wendingqi.getName().toUpperCase().startsWith("SV2") || wendingqi.getName().toUpperCase().startsWith("SX2") || wendingqi.getName().toUpperCase().startsWith("ISX")){
            wendingqi.moveToPoint( second, first, time);
            Log.e("TwoLinkageBPresenter","HAOHAN");
        }else if(wendingqi.getName().toUpperCase().startsWith("DJI")){
            wendingqi.moveToPoint(first, second, time);
            Log.e("TwoLinkageBPresenter","DJI");
        }else{
            wendingqi.moveToPoint( second, time);
            Log.e("TwoLinkageBPresenter","ZHIYUN");
        }
    }

    /**
     * Rewinds the B→A walk so the current plan can be replayed without replanning.
     */
    public void resetBToASize(){
        index_ba = baList.size();
    }

    /**
     * Halts all three axes, but only for names starting with DJI or HAOHAN; for any other gimbal
     * this does nothing.
     */
    public void stopMove(){
        if(wendingqi.getName().toUpperCase().startsWith("DJI") || wendingqi.getName().toUpperCase().startsWith("HAOHAN")) {
            Log.e("TwoLinkageBPresenter","stopMove test ");
            //大疆云台
            wendingqi.stopMoveX();
            wendingqi.stopMoveY();
            wendingqi.stopMoveZ();
        }
    }





}

/*
 * Runs a linked move of a slideway and wendingqi. It passes bus events and touch input to the
 * view, and turns a list of keyframes into timed moves. Each keyframe holds a slideway position
 * curPoint and x, y, z angles. linkageWillExecuteA_B or linkageWillExecuteB_A runs first: it
 * derives a total time and a start share from the A-B distance, may insert a keyframe at the 10%
 * mark, and gives each keyframe a time. executeWillAB or excuteWillBA is then fed the current
 * slideway position and sends wendingqi to the next keyframe as each one is reached, stepping
 * index or index_ba.
 */
package com.solvidex.yconion.presenter;

import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solvidex.yconion.manager.WeeBillMoveManager;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.Slideway;
import com.solvidex.yconion.model.WeebillPoint;
import com.solvidex.yconion.model.Wendingqi;
import com.solvidex.yconion.mvp_view.ThreeLinkageBView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThreeLinageBPresenter implements  BasePresenter<ThreeLinkageBView>{
    private ThreeLinkageBView mview;
    private Wendingqi wendingqi;
    /**
     * Copy of ablist with every field read back as an int; executeWillAB walks this list by index.
     */
    private JSONArray newAbList;
    /**
     * Working A-to-B keyframe list: the input entries plus any inserted 10% point, with times
     * still stored as doubles.
     */
    private JSONArray ablist;
    private JSONArray newbaList;
    /**
     * b到a的时间和坐标*/
    private JSONArray baList;
    /**
     * Position in newAbList of the keyframe whose curPoint is awaited next; only executeWillAB and
     * setIndex change it, and neither linkage method rewinds it.
     */
    private int index = 0;
    /**
     * Slideway distance B minus A, recomputed by each linkage method.
     */
    private long totalLong;
    /**
     * One past the position in baList of the keyframe awaited next on a B-to-A run; counts down
     * from baList.size().
     */
    private int index_ba;
    /**
     * Share of totalTime given to the inserted point's segment, set by setTotalTimeAndScale: 0.22
     * for long distances and larger for short ones.
     */
    private double scaleStart;
    /**
     * Part of the 10% end stretch left between the end keyframe and the mark; 1 when the keyframe
     * sits exactly at the slideway end.
     */
    private double childScal;
    /**
     * Slideway position of the mark: 10% of totalLong for A to B, 90% for B to A.
     */
    float curP;
    private Slideway slideway;
    /**
     * Run duration for the current distance, in the same unit as the keyframe times handed to
     * moveToPoint.
     */
    private int totalTime;
    /**
     * Last keyframe tested by executeWillAB or excuteWillBA.
     */
    private JSONObject mpoint;
    /**
     * Direction chosen by executeX: true when the shorter way from start to end angle runs toward
     * larger values, possibly wrapping past 18000.
     */
    private boolean istrue;
    @Override
    public void attachView(ThreeLinkageBView view) {
        mview = view;
        // Undone by unRegisterEvenbus.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {

    }
    /**
     * Must run before the event, touch and linkage methods that read slideway and wendingqi.
     */
    public void initSlideWay(Slideway slideWay, Wendingqi wendingQi){
        wendingqi = wendingQi;
        slideway = slideWay;
    }
    public void setButtonAble(boolean b){
        mview.disableButton(b);
    }

    /**
     * Runs on the main thread, so the view calls made here happen on the UI thread; event codes
     * not listed fall through and are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage( EventBusMessage message){
        switch (message.getCode()){
            case EventBusMessage.EVENT_GETCUR:
                long point = message.getValue();
                // Position updates reach the view only in run mode 1.
                if (slideway.getRunMode() == 1) {
                    mview.enentGetslidewayPoint(point);
                }
                slideway.getRunMode();
                break;
            case EventBusMessage.EVENT_WILL_CHANGE_MODE:
                wendingqi.reset();
                wendingqi.resetchangeMode();
                break;
            case EventBusMessage.Event_GET_VIDEO_POINT:
                /**
                 * 联动
                 * */
                if (slideway.getRunMode() == 2) {
                    Log.e("abc","mesPoint==" + message.getValue());
                    // In A-to-B mode the value is passed as is; otherwise it is mirrored against
                    // the slideway length, e.g. B minus A of 20000 and a value of 5000 gives
                    // 15000.
                    if (slideway.getModeAB() == 1){
                    mview.videoAbPoint(message.getValue());
                    }
                    else {
                        mview.videoBAPoint(slideway.getPointB()-slideway.getPointA() - message.getValue());
                    }
                }
                break;
            case EventBusMessage.EVENT_WEEBILL_GETCURRENT:
                WeebillPoint weebillPoint = (WeebillPoint) message.getObj();
                mview.enventWeebillCurrent(message);
                break;
            case EventBusMessage.EVENT_LIANDONG_YUSHE:
                mview.eventLianDongYuSHe(message);
                break;
            case EventBusMessage.EVENT_CONFIRM_B:
                mview.confirmB();
                break;
            case EventBusMessage.EVENT_SLCUR_CHANGE:
                mview.eventSlcurChange(message);
                break;
            case EventBusMessage.EVENT_SLCUR_CHANGE_DEL:
                mview.eventSlcurChangeDel(message);
                break;
            case EventBusMessage.EVENT_SLCUR_AClick_DEL:
                mview.eventslcurAclickDel(message);
                break;
            case EventBusMessage.EVENT_SLCUR_BClick_DEL:
                mview.eventSlcurBclikDel(message);
                break;
            case EventBusMessage.EVENT_SLCUR_AClick:
                mview.eventSlcurAclick(message);
                break;
            case EventBusMessage.EVENT_SLCUR_BClick:
                mview.eventSlcurBclick(message);
                break;
        }


    }
    public void unRegisterEvenbus(){
        EventBus.getDefault().unregister(this);
    }
    public void videoShootclick(){
        mview.VideoShootStartTo();
    }
    public void setCurrentWeebillPoint(WeebillPoint weebillPoint){
        mview.setCurrentWeebillPoint(weebillPoint);
    }
    /**
     * Only ACTION_DOWN and ACTION_UP (or ACTION_CANCEL) reach the view, and other actions are ignored.
     */
    public void setLeftOntouchClick( View view ,MotionEvent motionEvent){
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            mview.downFromLeft();
        }
        else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            mview.upFromLeft();
        }
    }
    /**
     * Same action filter as the left handler; a press also logs the current and B positions.
     */
    public void setRightOntouchClick(View view,MotionEvent event){
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Log.e("abc","B Click "+ slideway.getPointCurrent() +", "+ slideway.getPointB());
            mview.rightDown();
        }
        else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mview.rightUp();
        }
    }
    public void delayeShootclick(){
        mview.delayeshootview();
    }
    /**
     * Unlike the bus path, the B-to-A case passes point without mirroring it.
     */
    public void getpointByVideoAtoB( final long point){
        if (slideway.getModeAB() == 1){
            mview.videoAbPoint(point);
        }
        else {
            mview.videoBAPoint(point);
        }
    }
    /**
     * 根据滑轨a到b的距离计算总时间和起始段比例*/
    private JSONObject setTotalTimeAndScale(long distance){
        // Default start share; only the bands below 33000 replace it.
        scaleStart = 0.22;
        // Piecewise linear table: each band starts from a base time at its lower bound and adds a
        // fixed span across its width. For 81000 the 79000 band gives 39800 + 2000/4000 * 2000 =
        // 40800. From 85000 up the time stays at 43000.
        if (distance >= 85000) {
            totalTime = 43000;
        }
        else if (distance >= 83000) {
            double time = 41800 + ((distance-83000)/(double)2000*1200);
            totalTime = (int) time;
        }
        else if (distance >= 79000) {
            double time = 39800 + ((distance-79000)/(double)4000*2000);
            totalTime = (int) time;
        }
        else if (distance >= 75000) {
            double time = 37700 + ((distance-75000)/(double)4000*2100);
            totalTime = (int) time;
        }
        else if (distance >= 71000) {
            double time = 35800 + ((distance-71000)/(double)4000*1900);
            totalTime = (int) time;
        }
        else if (distance >= 67000) {
            double time = 33800 + ((distance-67000)/(double)4000*2000);
            totalTime = (int) time;
        }
        else if (distance >= 65000) {
            double time = 32800 + ((distance-65000)/(double)2000*1000);
            totalTime = (int) time;
        }
        else if (distance >= 62000) {
            double time = 31500 + ((distance-62000)/(double)3000*1300);
            totalTime = (int) time;
        }
        else if (distance >= 60000) {
            double time = 30600 + ((distance-60000)/(double)2000*900);
            totalTime = (int) time;
        }
        else if (distance >= 58000) {
            double time = 29300 + ((distance-58000)/(double)2000*1300);
            totalTime = (int) time;
        }
        else if (distance >= 54000) {
            double time = 27350 + ((distance-54000)/(double)4000*1950);
            totalTime = (int) time;
        }
        else if (distance >= 52000) {
            double time = 26200 + ((distance-52000)/(double)2000*1150);
            totalTime = (int) time;
        }
        else if (distance >= 49900) {
            double time = 25200 + ((distance-49900)/(double)2100*1000);
            totalTime = (int) time;
        }
        else if (distance >= 46000) {
            double time = 23300 + ((distance-46000)/(double)3900*1900);
            totalTime = (int) time;
        }
        else if (distance >= 41000) {
            double time = 20900 + ((distance-41000)/(double)5000*2400);
            totalTime = (int) time;
        }
        else if (distance >= 37000) {
            double time = 19238 + ((distance-37000)/(double)4000*1662);
            totalTime = (int) time;
        }
        else if (distance >= 33000) {
            double time = 17000 + ((distance-33000)/(double)4000*2238);
            totalTime = (int) time;
        }
        else if (distance >= 29500) {
            double time = 15100 + ((distance-29500)/(double)3500*1900);
            totalTime = (int) time;
            scaleStart = 0.23000000417232513;
        }
        else if (distance >= 25000) {
            double time = 13000 + ((distance-25000)/(double)4500*2100);
            totalTime = (int) time;
            scaleStart = 0.23000000417232513;
        }
        else if (distance >= 20000) {
            double time = 10400 + ((distance-20000)/(double)5000*2600);
            totalTime = (int) time;
            scaleStart = 0.23999999463558197;
        }
        else if (distance >= 16800) {
            double time = 8800 + ((distance-16800)/(double)3200*1600);
            totalTime = (int) time;
            scaleStart = 0.25;
        }
        else if (distance >= 12800) {
            double time = 6800 + ((distance-12800)/(double)4000*2000);
            totalTime = (int) time;
            scaleStart = 0.2800000011920929;
        }
        else if (distance >= 8024) {
            double time = 4446 + ((distance-8024)/(double)4776*2354);
            totalTime = (int) time;
            scaleStart = 0.30000001192092896;
        }
        else {
            // Below 8024 the slideway's own total time is used, and scaleStart keeps 0.22.
            totalTime = slideway.getTotalTime();
        }
        // Returns the same two values it stores in the fields; the linkage methods read the
        // fields.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("totalTime", totalTime);
        jsonObject.put("scaleStart", scaleStart);
        return jsonObject;
    }
    /**
     * Result of the last executeX call.
     */
    private int x;
    /**
     * x angle of the most recently inserted keyframe.
     */
    int xAngle;
    /**
     * Interpolates an angle on a circle where +18000 and -18000 meet and 36000 is a full turn. The
     * result lies a fraction scal of the shorter way from sPointXAngle toward ePointXAngle, and
     * the call sets istrue and x as side effects.
     */
    private int executeX(long sPointXAngle ,long ePointXAngle, double scal){
        long v = 18000 - ePointXAngle;
        long v1 = 18000 - sPointXAngle;
        // v2 reduces to start minus end; a gap over 18000 of either sign means the shorter way
        // wraps round.
        long v2 = v - v1;
        /***  最短路径走那个方向*/
        if (v2 < 0 ) {
            if (Math.abs(v2) > 18000) {
                istrue = false;
                Log.e("abc","逆时针1");
            }
            else {
                Log.e("abc","顺时针1");
                istrue = true;
            }
        }
        else {
            if (v2 > 18000) {
                istrue = true;
                Log.e("abc", "顺时针走2");
            }
            else {
                istrue = false;
                Log.e("abc", "逆时针走2");
            }
        }
        if (istrue == true){
            if (sPointXAngle > 0) {
                /**
                 * 起点在第一组180.*/
                if (ePointXAngle > 0){
                    /**
                     * 终点在第一组180内*/
                    x = (int) (sPointXAngle + (ePointXAngle - sPointXAngle) * scal);
                }
                /*终点在第二组180内*/
                  else {
                    // v1 is the distance from start up to 18000, and |end + 18000| is the distance
                    // from -18000 on to end, so their sum is the forward wrapped gap. E.g. start
                    // 17000 and end -17000 give a gap of 2000; scal 0.75 gives 18500, which the
                    // wrap below turns into -17500.
                    x = (int) (sPointXAngle + (v1 + Math.abs(ePointXAngle + 18000)) * scal);
                }
                if (x > 18000){
                    x = x - 36000;
                }
                /**
                 * 起点xAngle为负数*/
            }
            else {
                // From a start at or below 0 the forward short way cannot pass 18000, so no wrap
                // is needed.
                x = (int) (sPointXAngle + Math.abs(ePointXAngle - sPointXAngle) * scal);
            }
        }
        else{
            // A positive start moving backward by at most 18000 stays above -18000, so no wrap is
            // checked.
            if ( sPointXAngle > 0  ) {
                /**
                 * 起点在180内*/
                x = (int) (sPointXAngle - Math.abs(ePointXAngle - sPointXAngle) * scal);
            }
            /**
             * 起点在负180内*/
            else {
                if (ePointXAngle >0) {
                    // start + 18000 is the distance from start down to -18000, and v is the
                    // distance from 18000 down to end, so their sum is the backward wrapped gap.
                    x = (int) (sPointXAngle - ((sPointXAngle + 18000 + v) * scal));
                }
                else {
                    x = (int) (sPointXAngle - (Math.abs(ePointXAngle - sPointXAngle) * scal));
                }
                if (x < -18000) {
                    x = x + 36000;
                }
            }
        }
        Log.e("abc","xxxxxxxx=="+ x);
        return x;
    }
    /**
     * 第一个点在滑轨前10%以内时插入一个补偿点*/
    public void linkageWillExecuteA_B(JSONArray aPoint_array){
        JSONObject jsonObject;
        // Needs at least two keyframes, with curPoint measured from A and increasing; segment
        // times come out negative otherwise.
        newAbList = new JSONArray();
        ablist = new JSONArray();
        totalLong = slideway.getPointB() - slideway.getPointA();
        setTotalTimeAndScale(totalLong);
        ablist.addAll(aPoint_array);
        long   l = totalLong;
        curP = l * 0.1f;
        // When the first keyframe lies before the 10% mark, a point is inserted at the mark. E.g.
        // totalLong 20000 gives totalTime 10400 and curP 2000; a first keyframe at 500 gives
        // childScal 0.75, and the inserted point gets 10400 * 0.75 * about 0.24 ≈ 1872.
        if (l*0.1  > aPoint_array.getJSONObject(0).getIntValue("curPoint")) {
            childScal = 1 - (aPoint_array.getJSONObject(0).getIntValue("curPoint")/(l*0.1));
            jsonObject = new JSONObject();
            jsonObject.put("curPoint", l * 0.1);
            // Fraction of the first gap covered at the mark. All three angles are interpolated
            // with it: x through executeX for wraparound, y and z through getAngleWithDir.
            float scal = (curP - aPoint_array.getJSONObject(0).getIntValue("curPoint")) * 1.0f
                    / (aPoint_array.getJSONObject(1).getIntValue("curPoint") - aPoint_array.getJSONObject(0).getIntValue("curPoint"));
            double time = (double) totalTime * childScal * scaleStart;
            jsonObject.put("time", time);
            xAngle = executeX(aPoint_array.getJSONObject(0).getIntValue("x") , aPoint_array.getJSONObject(1).getIntValue("x"),scal);
            int yAngle = (int) (aPoint_array.getJSONObject(0).getIntValue("y") + WeeBillMoveManager.getAngleWithDir(aPoint_array.getJSONObject(0).getIntValue("y"),
                    aPoint_array.getJSONObject(1).getIntValue("y")) * scal);
            int zAngle = (int) (aPoint_array.getJSONObject(0).getIntValue("z") + WeeBillMoveManager.getAngleWithDir(aPoint_array.getJSONObject(0).getIntValue("z"),
                    aPoint_array.getJSONObject(1).getIntValue("z")) * scal);
            jsonObject.put("x",xAngle);
            jsonObject.put("y",yAngle);
            jsonObject.put("z",zAngle);
            // Inserted after the first keyframe, so the first move targets it.
            ablist.add(1,jsonObject);
            for (int i = 0; i < ablist.size(); i++) {
                if (i >= 2) {
                    double pointlong = ablist.getJSONObject(i).getIntValue("curPoint") - ablist.getJSONObject(i-1).getIntValue("curPoint");
                    Log.e("abc","pointlong==" + pointlong);
                    // Later segments share the remaining (1 - scaleStart) of totalTime in
                    // proportion to their length over the 90% past the mark. Continuing the
                    // example, a gap of 9000 gives 9000/18000 * 10400 * 0.76 ≈ 3952.
                    double factor_time = pointlong / (totalLong - curP);
                    double pointtime = factor_time * (totalTime - (totalTime * scaleStart));
                    ablist.getJSONObject(i).put("time",pointtime);
                    Log.e("abc","pointtime a--b==" + pointtime);
                }
            }
        }
        else {
            // Without an insert, every segment from the first keyframe on uses the same formula,
            // and the first keyframe keeps whatever time it came with.
            for (int i = 0; i < ablist.size(); i++) {
                if (i >= 1) {
                    double pointlong = ablist.getJSONObject(i).getIntValue("curPoint") - ablist.getJSONObject(i-1).getIntValue("curPoint");
                    Log.e("abc","pointlong==" + pointlong);
                    double factor_time = pointlong / (totalLong - curP);
                    double pointtime = factor_time * (totalTime - (totalTime * scaleStart));
                    ablist.getJSONObject(i).put("time",pointtime);
                    Log.e("abc","pointtime a--b==" + pointtime);
                }
            }
        }
        // Rebuilds each entry with int fields, so double times and the inserted curPoint are
        // truncated, e.g. 3952.00003 becomes 3952.
        for (int i = 0; i < ablist.size(); i++) {
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("x",ablist.getJSONObject(i).getIntValue("x"));
            jsonObject1.put("time",ablist.getJSONObject(i).getIntValue("time"));
            jsonObject1.put("y",ablist.getJSONObject(i).getIntValue("y"));
            jsonObject1.put("z",ablist.getJSONObject(i).getIntValue("z"));
            jsonObject1.put("curPoint",ablist.getJSONObject(i).getIntValue("curPoint"));
            newAbList.add(jsonObject1);
            Log.e("abc","a)))))b==" + ablist.getJSONObject(i).getIntValue("time"));
        }
    }
    /**
     * Mirror of linkageWillExecuteA_B for a run from B back to A. The compensation point sits at
     * the 90% mark just before the last keyframe, and each time is stored on the earlier entry of
     * its pair. Needs at least two keyframes ordered by curPoint. Ends by setting index_ba to the
     * list size, so excuteWillBA starts from the end.
     */
    public void linkageWillExecuteB_A(JSONArray bCurPoint){
        JSONObject jsonObject;
        baList = new JSONArray();
        totalLong = slideway.getPointB() - slideway.getPointA();
        newbaList = new JSONArray();
        setTotalTimeAndScale(totalLong);
        baList.addAll(bCurPoint);
        Log.e("abc","balistsize==" + baList.size());
        long  l = totalLong;
        // The 90% mark, measured from A.
        curP = l - l * 0.1f;
        Log.e("abc","totalLong==" + totalLong );
        Log.e("abc","totaltime==" + totalTime );
        Log.e("abc","scalstart==" + scaleStart );
        Log.e("abc","0x==" + bCurPoint.getJSONObject(bCurPoint.size()-1).getIntValue("x") + "    "+
                bCurPoint.getJSONObject(bCurPoint.size()-2).getIntValue("x"));
        // Inserts when the last keyframe lies within 10% of B. E.g. totalLong 20000 and a last
        // keyframe at 19500 give childScal 1 - 500/2000 = 0.75 and an inserted point at 18000.
        if (l*0.1 > (totalLong - bCurPoint.getJSONObject(bCurPoint.size()-1).getIntValue("curPoint"))) {
            childScal = 1 - ((totalLong - bCurPoint.getJSONObject(bCurPoint.size()-1).getIntValue("curPoint"))/(l*0.1));
            jsonObject = new JSONObject();
            jsonObject.put("curPoint",totalLong - l*0.1);
            // Here scal is the distance from the last entry to the insert divided by the last gap. It is applied from the last
            // entry toward the one before it.
            float scal= (bCurPoint.getJSONObject(bCurPoint.size()-1).getIntValue("curPoint") - curP) * 1.0f / Math.abs(bCurPoint.getJSONObject(bCurPoint.size()-1).getIntValue("curPoint") - bCurPoint.getJSONObject(bCurPoint.size() - 2).getIntValue("curPoint"));
            Log.e("abc","4点：point=="+ bCurPoint.getJSONObject(bCurPoint.size()-1).getIntValue("curPoint")
             + "3点：point=="+ bCurPoint.getJSONObject(bCurPoint.size()-2).getIntValue("curPoint"));
            Log.e("abc","scal==" + scal);
            Log.e("abc","child==" + childScal);
            // The first B-to-A move gets the start share, as in the A-to-B run.
            jsonObject.put("time", totalTime * childScal * scaleStart);
            xAngle = executeX(bCurPoint.getJSONObject(bCurPoint.size()-1).getIntValue("x")
                    , bCurPoint.getJSONObject(bCurPoint.size()-2).getIntValue("x"),scal);
            int yAngle = (int) (bCurPoint.getJSONObject(bCurPoint.size()-1).getIntValue("y") + WeeBillMoveManager.getAngleWithDir(bCurPoint.getJSONObject(bCurPoint.size()-1).getIntValue("y"),
                    bCurPoint.getJSONObject(bCurPoint.size()-2).getIntValue("y")) * scal);
            int zAngle = (int) (bCurPoint.getJSONObject(bCurPoint.size()-1).getIntValue("z") + WeeBillMoveManager.getAngleWithDir(bCurPoint.getJSONObject(bCurPoint.size()-1).getIntValue("z"),
                    bCurPoint.getJSONObject(bCurPoint.size()-2).getIntValue("z")) * scal);
            jsonObject.put("x",xAngle);
            jsonObject.put("y",yAngle);
            jsonObject.put("z",zAngle);
            // Placed just before the last keyframe, so it is the first target when walking
            // backward.
            baList.add(bCurPoint.size()-1,jsonObject);

            Log.e("abc","elapsedRealtime==" + SystemClock.elapsedRealtime());
            Log.e("abc","basize==" + baList.size());
            // Entries before the inserted one get the time to reach them from the next entry; the
            // denominator reduces to curP, which is 90% of totalLong.
            for (int i = baList.size()-1; i >=0; i--) {
                    if (i <= baList.size()-3) {
                        Log.e("abc","i==" + i);
                        double pointlong = Math.abs(baList.getJSONObject(i).getIntValue("curPoint") - baList.getJSONObject(i+1).getIntValue("curPoint"));
                        Log.e("abc","pointlong==" + pointlong);
                        double factor_time = pointlong / (totalLong - (totalLong - curP));
                        double pointtime = factor_time * (totalTime - (totalTime * scaleStart));
                        baList.getJSONObject(i).put("time",pointtime);
                        Log.e("abc","b--a=pointtime==" +pointtime);
                    }
            }
        }else {
            // Without an insert, every entry but the last gets such a time; the last keeps its
            // input time.
            for (int i = baList.size()-1; i >=0; i--) {
                if (i <= baList.size()-2) {
                    Log.e("abc","i==" + i);
                    double pointlong = Math.abs(baList.getJSONObject(i).getIntValue("curPoint") - baList.getJSONObject(i+1).getIntValue("curPoint"));
                    Log.e("abc","pointlong==" + pointlong);
                    double factor_time = pointlong / (totalLong - (totalLong - curP));
                    double pointtime = factor_time * (totalTime - (totalTime * scaleStart));
                    baList.getJSONObject(i).put("time",pointtime);
                    Log.e("abc","b--a=pointtime==" +pointtime);
                }
            }
        }
        setIndex_ba(baList.size());
        for (int i = 0; i < ablist.size(); i++) {
            Log.e("abc","a>>>b_time="+ablist.getJSONObject(i).getIntValue("time"));
        }
    }

    public int getIndex() {
        return index;
    }
    /**
     * Besides executeWillAB's own increments, the only way to change index, including rewinding it
     * for a new run.
     */
    public void setIndex(int index) {
        this.index = index;
    }
    /**
     * Called with each new slideway position and fires at most one move per call. When the
     * position comes within 300 of the keyframe at index, it sends wendingqi to the keyframe at
     * index + 1 with that entry's time and advances index. Does nothing once index reaches the
     * last entry, or when the position is outside the open range 0 to B minus A.
     */
    public void executeWillAB(final long point){
        Log.e("abc","pointa---b========"+point);
        if (index < newAbList.size()-1 && point >0 && point < slideway.getPointB()-slideway.getPointA()) {
            if (point + 300  >= (mpoint = newAbList.getJSONObject(index)).getIntValue("curPoint")) {
                int abCurPoint = wendingqi.getCurrentPoint().getxAngle();
                JSONObject pointObj = newAbList.getJSONObject(index+1);
                Log.e("liandongabc","abCurPoint=="+ abCurPoint +"abtime=="+ pointObj.getIntValue("time")
                        +"ab_pointX=="+pointObj.getIntValue("x")+"ab_time=="+ pointObj.getIntValue("time"));
                // The first move, to the inserted or second keyframe, is shortened to 95% of its
                // time.
                if (index == 0) {
                    wendingqi.moveToPoint(new WeebillPoint(pointObj.getIntValue("x")
                            ,pointObj.getIntValue("y"),pointObj.getIntValue("z")), (int) (pointObj.getIntValue("time")*(0.95)));
                }
                else {
                    // Later moves scale the time by a factor chosen from wendingqi's name, e.g. a
                    // segment time of 3952 with factor 0.91 becomes 3596; names not listed use the
                    // full time.
                    if(wendingqi.getName().equals("ZHIYUN CRANE 2S")) {
                        wendingqi.moveToPoint(new WeebillPoint(pointObj.getIntValue("x"),
                                pointObj.getIntValue("y"), pointObj.getIntValue("z")),
                                (int) (pointObj.getIntValue("time") * (0.91)));
                    }
                    else if (wendingqi.getName().equals("ZHIYUN CRANE 3S")||
                            wendingqi.getName().equals("ZHIYUN CRANE3 LAB")) {
                        wendingqi.moveToPoint(new WeebillPoint(pointObj.getIntValue("x"),
                                pointObj.getIntValue("y"), pointObj.getIntValue("z")),
                                (int) (pointObj.getIntValue("time") * (0.895)));
                    }
                    else if (wendingqi.getName().equals("ZHIYUN WEEBILL LAB")) {
                        wendingqi.moveToPoint(new WeebillPoint(pointObj.getIntValue("x"),
                                pointObj.getIntValue("y"), pointObj.getIntValue("z")),
                                (int) (pointObj.getIntValue("time") * (0.95)));
                    }
                    else if (wendingqi.getName().equals("ZHIYUN WEEBILL-S")) {
                        wendingqi.moveToPoint(new WeebillPoint(pointObj.getIntValue("x"),
                                pointObj.getIntValue("y"), pointObj.getIntValue("z")),
                                (int) (pointObj.getIntValue("time") * (0.95)));
                    }
                    else if (wendingqi.getName().equals("DJI RONIN-S")) {
                        Log.e("abc","dajiang");
                        wendingqi.moveToPoint(new WeebillPoint(pointObj.getIntValue("x"),
                                pointObj.getIntValue("y"), pointObj.getIntValue("z")),
                                (int) (pointObj.getIntValue("time") * (0.92)));
                    }
                    else if (wendingqi.getName().equals("ZHIYUN CRANE 2")) {
                        Log.e("abc","智云二ab");
                        wendingqi.moveToPoint(new WeebillPoint(pointObj.getIntValue("x"),
                                pointObj.getIntValue("y"), pointObj.getIntValue("z")),
                                (int) (pointObj.getIntValue("time") * (0.91)));
                    }
                    else if (wendingqi.getName().equals("DJI RS 2")) {
                        Log.e("abc","dajiang2s");
                        wendingqi.moveToPoint(new WeebillPoint(pointObj.getIntValue("x"),
                                pointObj.getIntValue("y"), pointObj.getIntValue("z")),
                                (int) (pointObj.getIntValue("time") * (0.92)));
                    }
                    else {
                        wendingqi.moveToPoint(new WeebillPoint(pointObj.getIntValue("x"),
                                pointObj.getIntValue("y"), pointObj.getIntValue("z")),
                                pointObj.getIntValue("time"));
                    }
                }
                // Advancing here keeps the same keyframe from firing twice.
                index ++;
            }
        }
    }

    public int getIndex_ba() {
        return index_ba;
    }

    public void setIndex_ba(int index_ba) {
        this.index_ba = index_ba;
    }

    /**
     * Backward twin of executeWillAB. It fires when the position drops to within 300 above the
     * keyframe at index_ba - 1, sends wendingqi to the keyframe at index_ba - 2 with that entry's
     * time, and counts index_ba down. Its name-based factors differ from the A-to-B set.
     */
    public void excuteWillBA(final long point) {
        Log.e("abc","pointb---a========"+ point);
        // index_ba - 2 is read below, so at least two entries must remain
        if (index_ba > 1 && point > 0 && point < slideway.getPointB()-slideway.getPointA()){
            if (point-300 <= (mpoint = baList.getJSONObject(index_ba-1)).getIntValue("curPoint")) {
                int baCurPoint = wendingqi.getCurrentPoint().getxAngle();
                JSONObject pointB = baList.getJSONObject(index_ba-2);
                Log.e("liandongabc","baCurPoint=="+ baCurPoint+"ba——y=="+
                        pointB.getIntValue("y")+"ba_pointX=="+pointB.getIntValue("x") + "batime==" + pointB.getIntValue("time"));
                // index_ba starts at the list size, so this branch is taken on the first move of
                // the run, as in the A to B run.
                if (baList.size() == index_ba) {
                    wendingqi.moveToPoint(new WeebillPoint(pointB.getIntValue("x")
                            ,pointB.getIntValue("y"),pointB.getIntValue("z"))
                            ,(int) (pointB.getIntValue("time")*(0.95)));
                }
                else {
                    // Same name-based scaling as the A-to-B run, with its own factors; unlisted
                    // names use the full time.
                    if (wendingqi.getName().equals("ZHIYUN CRANE 2S")) {
                        wendingqi.moveToPoint(new WeebillPoint(pointB.getIntValue("x")
                                ,pointB.getIntValue("y"),pointB.getIntValue("z"))
                                ,(int) (pointB.getIntValue("time")*(0.92)));
                    }
                    else if (wendingqi.getName().equals("ZHIYUN CRANE3 LAB")) {
                        Log.e("abc","3LAB====" + 0);
                        wendingqi.moveToPoint(new WeebillPoint(pointB.getIntValue("x")
                                ,pointB.getIntValue("y"),pointB.getIntValue("z"))
                                ,(int) (pointB.getIntValue("time")*(0.89)));
                    }
                    else if (wendingqi.getName().equals("ZHIYUN CRANE 3S")) {
                        Log.e("abc","3s====" + 0);
                        wendingqi.moveToPoint(new WeebillPoint(pointB.getIntValue("x")
                                ,pointB.getIntValue("y"),pointB.getIntValue("z"))
                                ,(int) (pointB.getIntValue("time")*(0.89)));
                    }

                    else if (wendingqi.getName().equals("ZHIYUN WEEBILL LAB")) {
                        wendingqi.moveToPoint(new WeebillPoint(pointB.getIntValue("x")
                                ,pointB.getIntValue("y"),pointB.getIntValue("z"))
                                ,(int) (pointB.getIntValue("time")*(0.92)));
                    }
                    else if (wendingqi.getName().equals("ZHIYUN WEEBILL-S")) {
                        wendingqi.moveToPoint(new WeebillPoint(pointB.getIntValue("x")
                                ,pointB.getIntValue("y"),pointB.getIntValue("z"))
                                ,(int) (pointB.getIntValue("time")*(0.92)));
                    }
                    else if (wendingqi.getName().equals("DJI RONIN-S")) {
                        Log.e("abc","dajiang");
                        wendingqi.moveToPoint(new WeebillPoint(pointB.getIntValue("x")
                                ,pointB.getIntValue("y"),pointB.getIntValue("z"))
                                ,(int) (pointB.getIntValue("time")*(0.92)));
                    }
                    else if (wendingqi.getName().equals("ZHIYUN CRANE 2")) {
                        Log.e("abc","智云二ba");
                        wendingqi.moveToPoint(new WeebillPoint(pointB.getIntValue("x")
                                ,pointB.getIntValue("y"),pointB.getIntValue("z"))
                                ,(int) (pointB.getIntValue("time")*(0.89)));
                    }
                    else if (wendingqi.getName().equals("DJI RS 2")){
                        Log.e("abc","dajiang");
                        wendingqi.moveToPoint(new WeebillPoint(pointB.getIntValue("x")
                                ,pointB.getIntValue("y"),pointB.getIntValue("z"))
                                ,(int) (pointB.getIntValue("time")*(0.92)));
                    }
                    else {
                        wendingqi.moveToPoint(new WeebillPoint(pointB.getIntValue("x")
                                ,pointB.getIntValue("y"),pointB.getIntValue("z"))
                                ,pointB.getIntValue("time")*(1));
                    }
                }
                // Counting down here keeps the same keyframe from firing twice.
                index_ba --;
            }
        }
    }

    /**
     * Restarts the B-to-A walk from the end; baList must already have been built by
     * linkageWillExecuteB_A.
     */
    public void resetBToASize() {
        index_ba = baList.size();
    }
}

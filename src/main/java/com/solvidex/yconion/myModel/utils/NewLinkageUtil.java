/*
 * Singleton that takes slider positions one at a time and pushes each linkage point's light
 * settings once the slider reaches that point. Callers must set linkagePoints and light; will and
 * slideway are also needed from the second A-to-B call on. abIndex and baIndex are shared cursors.
 * An A-to-B call may advance abIndex and resets baIndex to the last point. A B-to-A call may lower
 * baIndex and resets abIndex to 0. Each call applies at most one point.
 */
package com.solvidex.yconion.myModel.utils;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solvidex.yconion.manager.LiandongManager;
import com.solvidex.yconion.model.Slideway;
import com.solvidex.yconion.model.WeebillPoint;
import com.solvidex.yconion.model.Wendingqi;
import com.solvidex.yconion.myModel.Light;

public class NewLinkageUtil {
    private static NewLinkageUtil instance;
    /**
     * Each JSONObject supplies curPoint (slider position), mode, firstprepoty, secondprepoty and
     * light, and is walked by index: upward for A-to-B and downward for B-to-A.
     */
    private JSONArray linkagePoints;
    private Wendingqi will;
    private Slideway slideway;
    private Light light;

    private double ratio;
    int temptime=0;
    private long time,pointTotal,runpoint;

    private boolean isAb=false;
    private JSONArray ablist;
    private JSONArray balist;

    /**
     * Next point for A-to-B; it runs from 0 to size, and size means every point has fired.
     */
    private int abIndex=0;
    /**
     * Next point for B-to-A, counting down; -1 means every point has fired.
     */
    private int baIndex=0;
    private JSONObject mpoint;
    private long mPointIndex;

    /**
     * Creates the single shared instance lazily, rechecking under a lock on LiandongManager.class.
     */
    public static NewLinkageUtil getInstance() {
        if (instance == null) {
            synchronized (LiandongManager.class) {
                if (instance == null) {
                    instance = new NewLinkageUtil();
                }
            }
        }
        return instance;
    }

    public JSONArray getLinkagePoints() {
        return linkagePoints;
    }

    public void setLinkagePoints(JSONArray linkagePoints) {
        this.linkagePoints = linkagePoints;
    }

    public Wendingqi getWill() {
        return will;
    }

    public void setWill(Wendingqi will) {
        this.will = will;
    }

    public Slideway getSlideway() {
        return slideway;
    }

    public void setSlideway(Slideway slideway) {
        this.slideway = slideway;
    }

    public Light getLight() {
        return light;
    }

    public void setLight(Light light) {
        this.light = light;
    }

    /**
     * 执行 点A-->点B 联动
     * @param curslidePoint 轨道在A-->B 时的当前点
     */
    public void executeVideoLinkageAB(long curslidePoint){
        mPointIndex =curslidePoint;
        executeVideoLightAB(mPointIndex);
    }

    /**
     * 执行 点B-->点A 联动
     * @param curslidePoint 轨道在B-->A 时的当前点
     */
    public void executeVideoLinkageBA(long curslidePoint){
        mPointIndex = curslidePoint;
        executeVideoLightBA(mPointIndex);
    }

    /**
     * 视频灯具响应B-->A时，执行灯光效果
     */
    private void executeVideoLightBA(long mPointIndex) {
        runChangeBA(mPointIndex );
        // Resetting abIndex readies the next A-to-B pass from the first point.
        abIndex = 0;
    }

    /**
     * 视频灯具响应A-->B时，执行灯光效果
     */
    private void executeVideoLightAB(long mPointIndex) {
        // Resetting baIndex to the last point makes a later B-to-A run start from the far end.
        runChangeAb(mPointIndex );
        baIndex = linkagePoints.size() - 1;
    }
    /**
     * 执行移动的点到的位置 、含功能性的逻辑
     * @param pointB 移动到的点
     * @param time 移动所用时间
     */
    private void executeVideoWillAB(JSONObject pointB,int time) {
        Log.e("abc","移动到点：【"+pointB.getIntValue("x")+"】当前点：【"+will.getCurrentPoint().getxAngle()
                +"】, Time = "+ time);
        will.moveToPoint(new WeebillPoint(pointB.getIntValue("x"),pointB.getIntValue("y"),pointB.getIntValue("z")), time);
    }
    //A-->B 位置 索引
    public JSONArray getAblist() {
        return ablist;
    }

    public void setAblist(JSONArray ablist) {
        this.ablist = ablist;
    }


    //B-->A 位置 索引
    public JSONArray getBalist() {
        return balist;
    }

    public void setBalist(JSONArray balist) {
        this.balist = balist;
    }

    public int getI() {
        return abIndex;
    }

    public void setI(int abIndex) {
        this.abIndex = abIndex;
    }

    public int getY() {
        return baIndex;
    }

    public void setY(int baIndex) {
        this.baIndex = baIndex;
    }

    /**
     * Moves will in proportion to the slider's share of the A-to-B span: position 500 on a span of
     * 1000 gives ratio 0.5 and target (5000, 2500, 0) over 200. time is 0 on the first call, so
     * that call moves nothing; afterwards time is replaced by the current time minus its old
     * value.
     */
    private void runWill(long curslidePoint) {
        runpoint= curslidePoint;
        if(time!=0){
            ratio=(double) runpoint/(slideway.getPointB()-slideway.getPointA());
            Log.e("abc","times=="+time);
            Log.e("abc","double=="+ratio);
            will.moveToPoint(new WeebillPoint((int)(10000*ratio),(int)(5000*ratio),0), 200);
        }
        time=System.currentTimeMillis()-time;

    }
         private void runChangeAb(long curslidePoint) {
             runWill(curslidePoint);
             isAb=true;
             Log.e("abc","curslidePoint=="+ curslidePoint);
             if (abIndex < linkagePoints.size()) {
                 mpoint = linkagePoints.getJSONObject(abIndex);
                 // Fires 300 units early, so a point at curPoint 1000 is applied once the slider
                 // reaches 700.
                 if ((curslidePoint+300) >= mpoint.getIntValue("curPoint")) {
                     Log.e("abc","发送一次数值");
                     if(abIndex + 1 < linkagePoints.size()){
                         Log.e("abc","发送一次处理器");
                     }
                     // Mode 0 sends compensation, colour temperature and brightness as CCT; any
                     // other mode sends hue, saturation and brightness as HSI.
                     if (linkagePoints.getJSONObject(abIndex).getIntValue("mode") == 0) {
                         light.setColorCompensate(mpoint.getIntValue("firstprepoty"));
                         light.setColorTemperature(mpoint.getIntValue("secondprepoty"));
                         light.setColorLight(mpoint.getIntValue("light"));
                         light.sendCCTModel(false);
                     } else {
                         light.setColorHue(mpoint.getIntValue("firstprepoty"));
                         light.setColorSaturation(mpoint.getIntValue("secondprepoty"));
                         light.setColorLight(mpoint.getIntValue("light"));
                         light.sendHSIModel(false);
                     }
                     // Advancing only after sending fires each point once per pass and at most one
                     // per call, even if the slider has skipped past several points.
                     abIndex++;
                 }
             }
         }
         private void runChangeBA(long curslidePoint) {
             isAb=false;
             Log.e("abc","curslidePoint==>>" + curslidePoint);
             // Mirrors A-to-B with the 300 margin on the other side, so a point at 1000 fires at
             // 1300 or below. Position 0 never triggers. mpoint is fetched only after the index
             // and position checks pass.
             if (baIndex >= 0 && curslidePoint != 0
                     && (curslidePoint-300) <= (mpoint = linkagePoints.getJSONObject(baIndex)).getIntValue("curPoint")) {
                 if(baIndex - 1 >= 0){
                     Log.e("abc","发送一次处理器B--a");
                 }
                 if (linkagePoints.getJSONObject(baIndex).getIntValue("mode") == 0) {
                     light.setColorCompensate(mpoint.getIntValue("firstprepoty"));
                     light.setColorTemperature(mpoint.getIntValue("secondprepoty"));
                     light.setColorLight(mpoint.getIntValue("light"));
                     light.sendCCTModel(false);
                 } else {
                     light.setColorHue(mpoint.getIntValue("firstprepoty"));
                     light.setColorSaturation(mpoint.getIntValue("secondprepoty"));
                     light.setColorLight(mpoint.getIntValue("light"));
                     light.sendHSIModel(false);
                 }
                 // Counts down to -1, after which the bound check stops further sends.
                 baIndex--;
             }
         }



}

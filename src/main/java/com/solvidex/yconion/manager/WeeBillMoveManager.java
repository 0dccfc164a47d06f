/*
 * Steers a three-axis WeeBill device toward target angles by pairing a background send loop with a
 * read-and-react cycle. startMove hands per-axis speeds to an AxleMoveRunnable on the shared
 * thread pool, which sends them to the device every 150 ms until its run flag is cleared. The
 * moveToPoint overloads and getCurrentPoint set bits in moveStepFlag and ask the device for
 * angles. Each reply must be passed to onAngleReceive, which updates currentPoint, adjusts or
 * zeroes that axis's speed and asks again until the axis is close enough. When the last active
 * axis finishes, the loop stops and an EventBus message reports the end of the step.
 */
package com.solvidex.yconion.manager;

import android.util.Log;

import com.solvidex.manager.ThreadPoolManager;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.WeeBill;
import com.solvidex.yconion.model.WeebillPoint;
import com.solvidex.yconion.utils.HEXUtils;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class WeeBillMoveManager {

    /**
     * Null until the first startMove; the stop methods dereference it, so startMove must have run
     * before any of them.
     */
    private AxleMoveRunnable moveRunnable;
    private WeeBill device;
    /**
     * Bits 0, 1 and 2 mark x, y and z as still active; bit 2+n marks step n, so 0x08 is fast move,
     * 0x10 smooth and 0x20 read-current. Example: 0x0f means fast move on all three axes.
     */
    private int moveStepFlag;
    //用来存储当前的
    private WeebillPoint currentPoint;
    /**
     * Set only by the moveToPoint overloads and never cleared, so after the first positioning call
     * every angle reply runs the range logic in onAngleReceive.
     */
    private WeebillPoint targetPoint;
    /**
     * -1 means not yet computed for the current move; computed values lie in -50..-10 or 10..50,
     * so they can never be mistaken for -1.
     */
    private int xRange = -1,yRange = -1,zRange = -1;
    /**
     * A step n lives at bit 2+n of moveStepFlag, so these give bits 3, 4 and 5.
     */
    private static final int STEP_FASTMOVE = 0x01;
    private static final int STEP_SMOOTH = 0x02;
    private static final int STEP_READCURRENT =  0x03;

    public WeeBillMoveManager(WeeBill device){
        this.device = device;
        // Starts at (0,0,0) and changes only through onAngleReceive, so moveToPoint(target, dt)
        // needs fresh replies, for example from getCurrentPoint, before it is called.
        currentPoint = new WeebillPoint(0,0,0);
    }
    public void startMove(int xSpeed,int ySpeed,int zSpeed){
        // A runnable whose flag is off is replaced rather than restarted; an old pool thread still
        // sleeping sees its own flag off and exits on its next check.
        if(moveRunnable == null || !moveRunnable.isRun()){
            moveRunnable = new AxleMoveRunnable();
        }
        // Zeroing the step bits here means any caller that sets a step, as both moveToPoint
        // overloads do, must set it after this call.
        moveStepFlag = 0x00;
        Log.e("moveStepFlag","start move " +moveStepFlag);
        moveRunnable.setxSpeed(xSpeed);
        moveRunnable.setySpeed(ySpeed);
        moveRunnable.setzSpeed(zSpeed);
        // A loop that is already running just picks up the new speeds on its next 150 ms pass, so
        // it is submitted only once.
        if(!moveRunnable.isRun()){
            moveRunnable.setRun(true);
            ThreadPoolManager.getNormalThreadPoolProxy().execute(moveRunnable);
        }
    }
    /**
     * Zeroes only x; the loop ends, and true is returned, only when no axis bit is left in
     * moveStepFlag and all three speeds are zero. During a positioning move, only the last axis to
     * finish stops it. Example: after startMove(500,0,0) with flag 0, this returns true.
     */
    public boolean stopMoveX(){
        moveRunnable.setxSpeed(0);
        Log.e("moveManager","stopMoveX(); "+moveStepFlag+", "+moveRunnable.getxSpeed()+", "+moveRunnable.getySpeed()+", "+moveRunnable.getzSpeed());
        if((moveStepFlag & 0x07) == 0 && moveRunnable.getxSpeed() == 0 && moveRunnable.getySpeed() == 0 && moveRunnable.getzSpeed() == 0){
            moveRunnable.setRun(false);
            return true;
        }
        return  false;
    }
    /**
     * Same rule as stopMoveX, applied to y.
     */
    public boolean stopMoveY(){
        moveRunnable.setySpeed(0);
        Log.e("moveManager","stopMoveY(); "+moveStepFlag+", "+moveRunnable.getxSpeed()+", "+moveRunnable.getySpeed()+", "+moveRunnable.getzSpeed());
        if((moveStepFlag & 0x07) == 0 && moveRunnable.getxSpeed() == 0 && moveRunnable.getySpeed() == 0 && moveRunnable.getzSpeed() == 0){
            moveRunnable.setRun(false);
            return true;
        }
        return  false;
    }
    /**
     * Same rule as stopMoveX, applied to z.
     */
    public boolean stopMoveZ(){
        moveRunnable.setzSpeed(0);
        Log.e("moveManager","stopMoveZ(); "+moveStepFlag+", "+moveRunnable.getxSpeed()+", "+moveRunnable.getySpeed()+", "+moveRunnable.getzSpeed());
        if((moveStepFlag & 0x07) == 0 && moveRunnable.getxSpeed() == 0 && moveRunnable.getySpeed() == 0 && moveRunnable.getzSpeed() == 0){
            moveRunnable.setRun(false);
            return true;
        }
        return false;
    }
    public void stopMoveAll(){
        // Ends the loop regardless of moveStepFlag; the flag, the speeds and targetPoint are left
        // as they are.
        moveRunnable.setRun(false);
    }


    /****************************************************************************************************************
    //点定位部分
    ****************************************************************************************************************/
    public void getCurrentPoint(){
        // 0x27 sets all three axis bits plus bit 5 (read-current). It overwrites any step in
        // progress, and the point is posted once the last of the three replies clears its bit.
        moveStepFlag = 0x27;
        Log.e("moveStepFlag","getCurrentPoint " +moveStepFlag);
        device.readAngleX();
        device.readAngleY();
        device.readAngleZ();
    }
    public void moveToPoint(WeebillPoint targetPoint){
        xRange = -1;
        yRange = -1;
        zRange = -1;
        // Starts the loop with zero speeds and zeroes moveStepFlag, so 0x0f has to be written
        // after it; the first replies supply real speeds.
        startMove(0,0,0);
        moveStepFlag = 0x0f;
        Log.e("moveStepFlag","move to point " +moveStepFlag);
        device.readAngleX();
        device.readAngleY();
        device.readAngleZ();
        this.targetPoint = targetPoint;
    }
    /**
     * dt scales the constant smooth speed: a larger dt gives slower axes. It divides in integer
     * arithmetic, so it must be nonzero whenever any axis is more than 100 away.
     */
    public void moveToPoint(WeebillPoint targetPoint,int dt){
        //开始运动，读取所有角度 并 判断是否到达
        int xSpeed,ySpeed,zSpeed;
        int dA = getAngleWithDir(targetPoint.getxAngle(),currentPoint.getxAngle());
        // A gap within ±100 counts as already reached, and the axis gets speed 0 and no read.
        if(dA <= 100 && dA >= - 100){
            xSpeed = 0;
        }else{
            // Example: dA=1000, dt=1000 gives v=10 and xSpeed=40960/85=481. If truncation yields
            // 0, ±1 keeps the sign of the gap so the axis still moves.
            int v = dA * 10 / dt;
            xSpeed = v * 4096 / 85;
            if(xSpeed == 0){
                if(dA < 0){
                    xSpeed = -1;
                }else{
                    xSpeed = 1;
                }
            }
            Log.e("moveManagerSpeed","xSpeed="+xSpeed+", dA ="+dA);
        }
        int dB = getAngleWithDir(targetPoint.getyAngle(),currentPoint.getyAngle());
        if(dB <= 100 && dB >= - 100){
            ySpeed = 0;
        }else{
            int v = dB * 10 / dt;
            // Same scaling as x with divisor 40: dB=1000, dt=1000 gives 10*4096/40=1024.
            ySpeed = v * 4096 / 40;
            if(ySpeed == 0){
                if(dB < 0){
                    ySpeed = -1;
                }else{
                    ySpeed = 1;
                }
            }
            Log.e("moveManagerSpeed","ySpeed="+ySpeed+", dB ="+dB);
        }
        // z is negated here, matching the sign flip on z speed in the fast-move branch of
        // onAngleReceive.
        int dC = -getAngleWithDir(targetPoint.getzAngle(),currentPoint.getzAngle());
        if(dC <= 100 && dC >= - 100){
            zSpeed = 0;
        }else{
            int v = dC * 10 / dt;
            zSpeed = v * 4096 / 35;
            if(zSpeed == 0){
                if(dC < 0){
                    zSpeed = -1;
                }else{
                    zSpeed = 1;
                }
            }
            Log.e("moveManagerSpeed","zSpeed="+zSpeed+", dC ="+dC);
        }
        // startMove zeroes moveStepFlag, so the smooth bits below must follow this call.
        startMove(xSpeed,ySpeed,zSpeed);
        // 0x10 is the smooth step, and axis bits are added only for axes that move. If none moves,
        // no read is issued; the send loop is stopped and event 25 is posted at once.
        moveStepFlag = 0x10;
        if(xSpeed != 0){
            moveStepFlag = moveStepFlag | 0x01;
            device.readAngleX();
        }
        if(ySpeed != 0){
            moveStepFlag = moveStepFlag | 0x02;
            device.readAngleY();
        }
        if(zSpeed != 0){
            moveStepFlag = moveStepFlag | 0x04;
            device.readAngleZ();
        }
        Log.e("moveManagerSpeed","x="+xSpeed+", y="+ySpeed+", z="+zSpeed+", moveStepFlag="+moveStepFlag);
        if(moveStepFlag == 0x10){
            moveStepFlag = 0x00;
            moveRunnable.setRun(false);
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_WEEBILL_SMOOTH_STOP, null));
        }
        // Reset so that each axis's first smooth reply recomputes its stopping range from the new
        // gap.
        xRange = -1;
        yRange = -1;
        zRange = -1;
        this.targetPoint = targetPoint;
    }

    /**
     * 做角度的判定
     * @param angle 获得的角度
     * @param axis 所在轴，1为x，2为y，3为z
     */
    public void onAngleReceive(int angle,int axis){
        // Each reply first updates currentPoint, then settles a pending read-current step, and
        // finally, if a target exists, advances this axis's fast or smooth step.
        if(axis == 1){
            currentPoint.setxAngle(angle);
            // Clearing the last of the three axis bits also drops bit 5, so only the final reply
            // sees neither other axis pending and posts the point.
            if(isX(STEP_READCURRENT)){
                clearX(STEP_READCURRENT);
                if(!isY(STEP_READCURRENT) && !isZ(STEP_READCURRENT)){
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_WEEBILL_GETCURRENT,new WeebillPoint(currentPoint.getxAngle(),currentPoint.getyAngle(),currentPoint.getzAngle())));
                }
            }
        }else if(axis == 2){
            currentPoint.setyAngle(angle);
            if(isY(STEP_READCURRENT)){
                clearY(STEP_READCURRENT);
                if(!isX(STEP_READCURRENT) && !isZ(STEP_READCURRENT)) {
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_WEEBILL_GETCURRENT, new WeebillPoint(currentPoint.getxAngle(), currentPoint.getyAngle(), currentPoint.getzAngle())));
                }
            }
        }else if(axis == 3){
            currentPoint.setzAngle(angle);
            if(isZ(STEP_READCURRENT)){
                clearZ(STEP_READCURRENT);
                if(!isY(STEP_READCURRENT) && !isX(STEP_READCURRENT)) {
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_WEEBILL_GETCURRENT, new WeebillPoint(currentPoint.getxAngle(), currentPoint.getyAngle(), currentPoint.getzAngle())));
                }
            }
        }
        // Axes without their step bits set only compute a range and log; only active axes send
        // speeds or reads.
        if(targetPoint != null){
            //如果有目标点， 获取目标点与当前角度的差值
            int range;
            //普通方式移动部分
            switch (axis){
                case 1:
                    int dA = getAngleWithDir(targetPoint.getxAngle(),angle);
                    // The stop range is fixed on the first reply of a move: gaps beyond ±500 give
                    // ±50, otherwise a tenth of the gap with magnitude at least 10. Example:
                    // dA=300 gives 30, dA=40 gives 10, dA=-320 gives -32. A gap of -5 gives 0 and
                    // then 10, so it counts as reached at once.
                    if(xRange == -1){//判断范围，设渐次定值
                        if(dA > 500){
                            xRange = 50;
                        }else if(dA < -500){
                            xRange = -50;
                        }else{
                            range = dA/10;
                            xRange = range;
                            if(range < 10 && range >= 0){
                                xRange = 10;
                            }else if(xRange> -10 && xRange<= 0){
                                xRange = -10;
                            }
                        }
                    }
                    Log.e("moveManager","curAngleX="+angle+", TarageX="+targetPoint.getxAngle()+", dA = "+dA+", xRange="+xRange+", xspeed = "+moveRunnable.getxSpeed());
                    if(isX(STEP_FASTMOVE)){
                        // Keeps going while the gap is still beyond the range on the same side.
                        // Reaching the range or overshooting past it ends the step. Example:
                        // xRange=30 continues at dA=31 and stops at 30.
                        if((xRange > 0 && dA > xRange) || (xRange < 0 && dA < xRange)){//如果还没到达范围
                            // Speed is recomputed on each reply, so it shrinks with the gap. The
                            // new read keeps the read-and-react cycle running until the range is
                            // reached.
                            int speed = getSpeedByDt(dA,1);
                            Log.e("moveManager","speed:"+speed);
                            moveRunnable.setxSpeed(speed);
                            device.readAngleX();
                        }else{
                            // The axis bit is cleared before stopMoveX because stopMoveX ends the
                            // loop only when no axis bit remains.
                            clearX(STEP_FASTMOVE);
                            if(stopMoveX()){
                                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_WEEBILL_FASTMOVE_STOP,null));
                            }
                        }
                    }else if(isX(STEP_SMOOTH)){
                        // Smooth mode keeps the constant speed set by moveToPoint(target, dt) and
                        // only re-reads until the range is reached.
                        if((xRange > 0 && dA > xRange) || (xRange < 0 && dA < xRange)){//如果还没到达范围
                            Date d = new Date();
                            long t = d.getTime();
                            device.readAngleX();
                        }else{
                            clearX(STEP_SMOOTH);
                            if(stopMoveX()) {
                                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_WEEBILL_SMOOTH_STOP, null));
                            }
                        }
                    }
                    break;
                case 2:
                    // Same range and stop logic as x, applied to y.
                    int dB = getAngleWithDir(targetPoint.getyAngle(),angle);
                    if(yRange == -1){//判断范围，设渐次定值
                        if(dB > 500){
                            yRange = 50;
                        }else if(dB < -500){
                            yRange = -50;
                        }else{
                            range = dB/10;
                            yRange = range;
                            if(range < 10 && range >= 0){
                                yRange = 10;
                            }else if(yRange> -10 && yRange <= 0){
                                yRange = -10;
                            }
                        }
                    }
                    Log.e("moveManager","curAngleY="+angle+", TarageY="+targetPoint.getyAngle()+", dB = "+dB+", yRange="+yRange+", yspeed = "+moveRunnable.getySpeed());
                    if(isY(STEP_FASTMOVE)){
                        if((yRange > 0 && dB > yRange) || (yRange < 0 && dB < yRange)){//如果还没到达范围
                            int speed = getSpeedByDt(dB,2);
                            Log.e("moveManager","speed:"+speed+"， moveRunnable = "+moveRunnable.isRun());
                            moveRunnable.setySpeed(speed);
                            device.readAngleY();
                        }else{
                            clearY(STEP_FASTMOVE);
                            if(stopMoveY()) {
                                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_WEEBILL_FASTMOVE_STOP, null));
                            }
                        }
                    }else if(isY(STEP_SMOOTH)){
                        if((yRange > 0 && dB > yRange) || (yRange < 0 && dB < yRange)){//如果还没到达范围
                            device.readAngleY();
                        }
                        else{
                            clearY(STEP_SMOOTH);
                            if(stopMoveY()) {
                                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_WEEBILL_SMOOTH_STOP, null));
                            }
                        }
                    }
                    break;
                case 3:
                    // Same range and stop logic as x, applied to z, except that the commanded
                    // speed is negated.
                    int dC = getAngleWithDir(targetPoint.getzAngle(),angle);
                    if(zRange == -1){//判断范围，设渐次定值
                        if(dC > 500){
                            zRange = 50;
                        }else if(dC < -500){
                            zRange = -50;
                        }else{
                            range = dC/10;
                            zRange = range;
                            if(range < 10 && range >= 0){
                                zRange = 10;
                            }else if(zRange> -10 && zRange <= 0){
                                zRange = -10;
                            }
                        }
                    }
                    Log.e("moveManager","curAngleZ="+angle+", TarageZ="+targetPoint.getzAngle()+", dC = "+dC+", zRange="+zRange+", zspeed = "+moveRunnable.getzSpeed());
                    if(isZ(STEP_FASTMOVE)){
                        if((zRange > 0 && dC > zRange) || (zRange < 0 && dC < zRange)){//如果还没到达范围
                            int speed = getSpeedByDt(dC,3);
                            Log.e("moveManager","speed:"+speed+"， moveRunnable = "+moveRunnable.isRun());
                            moveRunnable.setzSpeed(-speed);
                            device.readAngleZ();
                        }else{
                            clearZ(STEP_FASTMOVE);
                            if(stopMoveZ()) {
                                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_WEEBILL_FASTMOVE_STOP, null));
                            }
                        }
                    }else if(isZ(STEP_SMOOTH)){
                        if((zRange > 0 && dC > zRange) || (zRange < 0 && dC < zRange)){//如果还没到达范围
                            device.readAngleZ();
                        }
                        else{
                            clearZ(STEP_SMOOTH);
                            if(stopMoveZ()) {
                                EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_WEEBILL_SMOOTH_STOP, null));
                            }
                        }
                    }
                    break;
                default:

            }
        }
    }

    /**
     * Returns the shortest signed gap cur minus tar on a circle of 36000 units, with magnitude at
     * most 18000. Example: tar=35000, cur=1000 gives +2000, and tar=1000, cur=0 gives -1000.
     */
    public static int getAngleWithDir(int tar,int cur){
        int curNorm = cur < 0 ? (cur + 36000) % 36000 : cur;
        int tarNorm;
        if(tar < 0){//tar为负数
            tarNorm = (tar + 36000) % 36000;
        }else{
            tarNorm = tar;
        }
        // Forward distance from cur to tar, folded to the shorter way round. Example: 34000
        // becomes 2000.
        int json = (tarNorm - curNorm +36000)%36000;
        if(json > 36000 - json){
            json = 36000 - json;
        }
        boolean negative;
        // The result is made negative when stepping forward by json from cur lands on tar. When
        // both angles are negative, it is negative when tar > cur. Example: tar=-1000, cur=-3000
        // gives -2000.
        if(tar < 0 && cur < 0){
            negative = tar > cur;
        }else{
            negative = (cur+json+36000)%36000 == (tarNorm+36000)%36000;
        }
        if(negative){
            json = -json;
        }
        Log.d("mlwu","get dir and angle:"+json);
        return json;
    }


    //逻辑位操作

    /**
     * moveStepFlag: 第0~2位分别为x,y,z轴，第(n+2)位为步骤：1快速移动，2平滑移动，3读取当前角度
     * @param n 步骤
     * @return x轴位与该步骤位是否都已置位
     */
    private boolean isX(int n){
        // True only when both the x axis bit and the bit of step n are set.
        boolean one,two;
        one = HEXUtils.checkSetBit(moveStepFlag,0);
        two = HEXUtils.checkSetBit(moveStepFlag,2+n);
        return one&&two;
    }
    private void clearX(int n){
        // Clears x, and clears the step bit only if y and z are also clear. Example: 0x0f becomes
        // 0x0e, keeping bit 3 for y and z; once z is cleared last, the flag reaches 0x00.
        moveStepFlag = HEXUtils.resetBit(moveStepFlag,0);
        boolean one,two;
        if(n == STEP_FASTMOVE){
            one = HEXUtils.checkSetBit(moveStepFlag,1);
            two = HEXUtils.checkSetBit(moveStepFlag,2);
        }else{
            one = HEXUtils.checkSetBit(moveStepFlag,1);
            two = HEXUtils.checkSetBit(moveStepFlag,2);
        }
        Log.e("moveStepFlag","clear x " +moveStepFlag);
        if(!one && !two){
            moveStepFlag = HEXUtils.resetBit(moveStepFlag,1);
            moveStepFlag = HEXUtils.resetBit(moveStepFlag,2);
            moveStepFlag = HEXUtils.resetBit(moveStepFlag,2+n);
            Log.e("moveStepFlag","clear x All " +moveStepFlag);
        }
    }
    /**
     * Same check as isX, using the y bit.
     */
    private boolean isY(int n){
        boolean one,two;
        one = HEXUtils.checkSetBit(moveStepFlag,1);
        two = HEXUtils.checkSetBit(moveStepFlag,2+n);
        return one&&two;
    }
    private void clearY(int n){
        // Clears y, and clears the step bit only if x and z are also clear.
        moveStepFlag = HEXUtils.resetBit(moveStepFlag,1);
        Log.e("moveStepFlag","clear Y " +moveStepFlag);
        boolean one,two;
        if(n == STEP_FASTMOVE){
            one = HEXUtils.checkSetBit(moveStepFlag,0);
            two = HEXUtils.checkSetBit(moveStepFlag,2);
        }else{
            one = HEXUtils.checkSetBit(moveStepFlag,0);
            two = HEXUtils.checkSetBit(moveStepFlag,2);
        }
        if(!one && !two){
            moveStepFlag = HEXUtils.resetBit(moveStepFlag,0);
            moveStepFlag = HEXUtils.resetBit(moveStepFlag,2);
            moveStepFlag = HEXUtils.resetBit(moveStepFlag,2+n);
            Log.e("moveStepFlag","clear Y All" +moveStepFlag);
        }
    }
    /**
     * Same check as isX, using the z bit.
     */
    private boolean isZ(int n){
        boolean one,two;
        one = HEXUtils.checkSetBit(moveStepFlag,2);
        two = HEXUtils.checkSetBit(moveStepFlag,2+n);
        return one&&two;
    }
    private void clearZ(int n){
        // Clears z, and clears the step bit only if x and y are also clear.
        moveStepFlag = HEXUtils.resetBit(moveStepFlag,2);
        boolean one,two;
        if(n == STEP_FASTMOVE){
            one = HEXUtils.checkSetBit(moveStepFlag,0);
            two = HEXUtils.checkSetBit(moveStepFlag,1);
        }else{
            one = HEXUtils.checkSetBit(moveStepFlag,0);
            two = HEXUtils.checkSetBit(moveStepFlag,1);
        }
        Log.e("moveStepFlag","clear Z " +moveStepFlag);
        if(!one && !two){
            moveStepFlag = HEXUtils.resetBit(moveStepFlag,1);
            moveStepFlag = HEXUtils.resetBit(moveStepFlag,2);
            moveStepFlag = HEXUtils.resetBit(moveStepFlag,2+n);
            Log.e("moveStepFlag","clear Z All " +moveStepFlag);
        }
    }

    /**
     *  获取实际速度
     * @param dt 角度差
     * @param axis 所在轴，1为x，2为y，3为z
     * @return 速度
     */
    private int getSpeedByDt(int dt, int axis){
        // Beyond ±2000 the speed caps at ±2048. Near the target it holds a floor of ±50 for x (gap
        // ≤100) or ±70 for y and z (gap ≤105). In between it is the gap divided by 1.5. A gap of
        // exactly 0 returns the positive floor.
        switch (axis){
            case 1:
                if(dt > 2000 || dt < -2000){
                    if(dt > 0){
                        return 2048;
                    }else{
                        return -2048;
                    }
                }else if(dt <=  100 && dt >= -100){
                    if(dt <0)
                        return -50;
                    else
                        return 50;
                }
                break;
            case 2:
            case 3:
                if(dt > 2000 || dt < -2000){
                    if(dt > 0){
                        return 2048;
                    }else{
                        return -2048;
                    }
                }else if(dt <=  105 && dt >= -105){
                    if(dt <0)
                        return -70;
                    else
                        return 70;
                }
                break;
            default:
                return 200;
        }
        // Example: a gap of 900 gives 600, and -1500 gives -1000. Just below the cap, 2000 gives
        // 1333.
        return (int) (dt/1.5);
    }
    /**
     * The pool-thread side of the manager: it keeps resending the latest per-axis speeds while its
     * flag is on.
     */
    private class AxleMoveRunnable implements Runnable{
        private boolean isRun;
        private int xSpeed;
        private int ySpeed;
        private int zSpeed;


        /**
         * Synchronized so that a flag change made by a caller thread is seen by the pool thread's
         * loop.
         */
        public synchronized boolean isRun() {
            return isRun;
        }

        public synchronized void setRun(boolean run) {
            Log.e("moveManager","isRun = "+isRun);
            isRun = run;
        }

        public int getxSpeed() {
            return xSpeed;
        }

        public void setxSpeed(int xSpeed) {
            this.xSpeed = xSpeed;
        }

        public int getySpeed() {
            return ySpeed;
        }

        public void setySpeed(int ySpeed) {
            this.ySpeed = ySpeed;
        }

        public int getzSpeed() {
            return zSpeed;
        }

        public void setzSpeed(int zSpeed) {
            this.zSpeed = zSpeed;
        }

        @Override
        public void run() {
            // isRun is set by startMove at submit time, so a stop issued before the pool thread
            // starts is kept.
            while (isRun()){
                Log.e("moveManager","move");
                // Every pass sends all three axes, including zero speeds, so an axis stopped by
                // setting its speed to 0 is held still while the others move.
                device.move(xSpeed,1);
                device.move(ySpeed,2);
                device.move(zSpeed,3);
                try {
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}

/*
 * Computes move times, phase lengths and target speeds for a profile that ramps up, cruises and
 * brakes down to 70, from a top speed, a distance in pulses and an acceleration level.
 * getSliderwayTimeB, getSliderwayTimeBLoop, getSliderwayTimeBNOlog and getTimeBurger sort a move
 * into mode 0, 1 or 2. They leave distanceUp, distanceConstant, distanceDown, mode and finishTime
 * on the instance. getTimeMidway reads that state, so it expects one of those planners to have run
 * first on the same object, and it rewrites distanceDown for the next call. The other methods are
 * single time formulas or quadratic solvers that return a truncated root.
 */
package com.solvidex.yconion.utils;

import android.util.Log;

import com.solvidex.yconion.model.HDSE;

import java.text.DecimalFormat;

public class HolderUtil {

    /**
     * Seconds returned by the last timing call. getSliderwayTimeB, Burger and the simple formulas
     * store it here; getSliderwaySpeedB and the brushless formulas do not touch it.
     */
    private double finishTime;

    /**
     * distance receives the ramp-up length from every method that computes one, overwriting the
     * previous value on each call.
     */
    private double  time,distance;

    /**
     * Split of the last planned move into ramp-up, brake and cruise lengths in pulses, read back
     * by getTimeMidway; x1 and x2 hold the roots kept by get2speedNew and get2speedNew2.
     */
    private  double distanceUp = 0,distanceDown=0,distanceConstant = 0,x1,x2;

    /**
     * 获取最终速度
     * @return
     */
    public int getSpeedChange() {
        // Holds whatever getSliderwayBestSpeed last stored, and 0 if it has never run on this
        // instance.
        return speedChange;
    }

    private int speedChange = 0;
    /**
     * Written by the planners: 0 when the ramp-up alone is longer than the move, 1 when ramp-up
     * and braking overlap, 2 when a cruise section fits. getTimeMidway picks its formula from this
     * value.
     */
    private int mode = 0;// 0  1  2

    private String TAG = "HolderUtil";
    /**
     * Once set through setHdse, a non-null value whose isCheese() is true makes getSliderwayTimeB
     * hand the whole computation to getTimeBurger.
     */
    private HDSE hdse;


    /**
     * 滑轨运行时间：匀加速到最大速度后定速运行
     *
     * @param speedLocation  最大速度
     * @param highSpeed  运行位置
     * @return 实际耗费的时间(秒)
     */
    public double getSliderwayTime(int speedLocation, int highSpeed) {
        // The ramp time grows linearly with top speed: 1000 gives 31.25·1000/100000 = 0.3125 s,
        // over 500·0.3125 = 156.25 pulses.
        double tempTime = 31.25 * speedLocation / 100000.0;
        Log.e("HolderUtil", "---time/s---" + tempTime);
        double tempDistance = speedLocation / 2.0 * tempTime;
        this.distance = tempDistance;
        // If the ramp is longer than the move, the move is timed at half the top speed; otherwise
        // the ramp time is added to the time spent crossing the rest at full speed. For highSpeed
        // 1000 and speed 1000 this gives (1000−156.25)/1000 + 0.3125 ≈ 1.156 s.
        if (tempDistance > highSpeed) {
            this.finishTime = highSpeed / (speedLocation / 2.0);
        } else {
            this.finishTime = (highSpeed - tempDistance) / speedLocation + tempTime;
        }
        Log.e("HolderUtil", "---getSliderwayTime/s---" + this.finishTime);
        return finishTime;
    }

    /**
     * 获取滑轨运行时间
     * @param speedLocation  最大速度（脉冲）
     * @param highSpeed	 运行位置（脉冲）
     * @param accLevel 加速度档
     */
    public double getSliderwayTimeA(int speedLocation, int highSpeed, int accLevel) {
        // accLevel·1000 is an int product, and the double division turns a level of 0 into
        // Infinity instead of throwing. Speed 3200 at level 100 gives a ramp of 1.0 s over 1600
        // pulses.
        double tempTime = 31.25 * speedLocation / (accLevel*1000);
        Log.e("HolderUtil", "---time/s---" + tempTime);     //加速时间
        double tempDistance = (speedLocation) / 2.0* tempTime;
        this.distance = tempDistance;
        // At speed 3200 and level 100, a 5000-pulse move takes (5000−1600)/3200 + 1.0 = 2.0625 s.
        // A 1000-pulse move takes 1000/1600 = 0.625 s.
        if (tempDistance > highSpeed) {
            finishTime = highSpeed / (speedLocation / 2.0);
        }else {
            this.finishTime = (highSpeed-tempDistance)/speedLocation + tempTime;
        }
        Log.e("HolderUtil", "---getSliderwayTime/s---" + this.finishTime);
        return finishTime;
    }

    /**
     * 滑轨单向模式二：加速、定速，并预留一段距离减速到 70
     * @param speednum(最高速度)   单位：脉冲
     * @param longnum(滑轨)   单位：脉冲
     * @param accLevel  加速度档
     * @return  返回总的运行时间
     */
    public double getSliderwayTimeB(int speednum, int longnum, int accLevel) {
        // The check runs before anything is computed, so in that case none of the logging or state
        // updates below happen and getTimeBurger's own formulas apply.
        if (hdse!=null&&hdse.isCheese()){
            return getTimeBurger(speednum,longnum,accLevel);
        }

        Log.e("HolderUtil", "---a0---"+accLevel);
        Log.e("HolderUtil", "---speed---"+speednum);
        Log.e("HolderUtil", "---speedAngle---"+longnum);
        double tempTime, tempTime2 ,tempDistance, tempDistance2;

        // Speed 3200 at level 100: ramp-up 1.0 s, and braking from 3200 to 70 takes
        // 3130·31.25/100000 = 0.978125 s.
        tempTime = speednum * 31.25 / (accLevel*1000);// 加速时间
        tempTime2 = (speednum - 70.0) * 31.25 / (accLevel*1000);// 以减速到 70 做为起始定速速度

        //完整时间 = 加速时间 + 减速时间 + 定速时间
        //S = 1/2(at) *(at)/a = 1/2 *(at)*t;
        Log.e("HolderUtil", "---time/s---"+tempTime);
        Log.e("HolderUtil", "---time2/s---"+tempTime2);
        // Continuing the example, the ramp covers 1600 pulses and the brake 1565·0.978125 ≈
        // 1530.77, so the full profile needs about 3130.77 pulses.
        tempDistance = distance = speednum / 2.0 * tempTime;
        distanceUp = tempDistance;
        tempDistance2 = (speednum - 70.0) / 2 * tempTime2;
        distanceDown = tempDistance2;
        Log.e("HolderUtil", "---distance---"+tempDistance);
        Log.e("HolderUtil", "---distance2---"+tempDistance2);
        Log.e("HolderUtil", "---distance+distance2---"+(tempDistance+tempDistance2));


        // The three branches compare longnum with 1600 and 3130.77. In mode 0 a 1000-pulse move at
        // level 100 gives finishTime = sqrt(32·100·1000)/100/32·2 ≈ 1.118 s.
        if (tempDistance > longnum) {
            //加速期,计算,避免距离冲突。
            this.finishTime = Math.sqrt(32 * accLevel * longnum) / accLevel /32 * 2;
            distanceUp = longnum;
            distanceConstant = 0;
            mode = 0;
            Log.e("HolderUtil", "---speedChange---"+ speedChange);

        }else if (tempDistance + tempDistance2 > longnum) {
            //定速期+加速,制动时计算。
            double overlap = tempDistance + tempDistance2 - longnum;
            // For longnum 2000 the overlap is 3130.77 − 2000 = 1130.77 pulses.
            Log.e("HolderUtil", "---distance3---"+overlap);
            // The overlap is turned into the speed at which braking stops early, and that
            // speed replaces 70 in the braking time. This uses accLevel here, as
            // getSliderwayTimeBLoop uses a0.
            double tempspeed2 = Math.sqrt(overlap * 2 * accLevel*1000 / 31.25);
            Log.e("HolderUtil", "---speedStop---" + (int) tempspeed2);
            // The stop speed is truncated to int before use. From the overlap above,
            // sqrt(1130.77·6400) ≈ 2690.15, kept as 2690, so braking lasts
            // (3200−2690)·31.25/100000 ≈ 0.159 s.
            tempTime2 = (speednum - (int) tempspeed2) * 31.25 /(accLevel*1000);
            Log.e("HolderUtil", "---time2---"+tempTime2);
            // No cruise time is added in mode 1, so the example move takes 1.0 + 0.159 ≈ 1.159 s.
            // distanceDown becomes 2000 − 1600 = 400, and no ramp-to-brake split is solved.
            this.finishTime = tempTime + tempTime2;
            distanceUp = tempDistance;
            distanceDown = longnum - distanceUp;
            distanceConstant = 0;
            mode = 1;

        }else {
            //完整计算
            this.finishTime = (longnum - tempDistance - tempDistance2) / speednum + tempTime + tempTime2;
            // For longnum 5000 the cruise is 5000 − 3130.77 = 1869.23 pulses at 3200, so
            // finishTime ≈ 0.584 + 1.0 + 0.978 ≈ 2.562 s.
            distanceUp = tempDistance;
            distanceDown = tempDistance2;
            // distanceConstant holds the cruise length in mode 2 and is set to 0 in modes 0
            // and 1.
            distanceConstant = longnum - tempDistance2 - tempDistance;
            mode = 2;
        }
        Log.e("HolderUtil", "---distanceUp---"+distanceUp+"---distanceConstant---"+distanceConstant+"---distanceDown---"+distanceDown+"---getSliderwayTime/s---"+this.finishTime);
        return finishTime;
    }

    /**
     * 单向扫描跳转方式
     * 滑轨单向模式二：加速、定速，并预留一段距离减速到 70
     * @param highSpeed(最高速度)
     * @param longnum(滑轨)
     * @param a0  加速度档
     * @param begin_loc  起始位置
     * @param end_loc  结束位置
     */
    public double getSliderwayTimeBLoop(int highSpeed, int longnum, int a0 ,int begin_loc,int end_loc) {

        Log.e("HolderUtil", "---a0---"+a0);
        Log.e("HolderUtil", "---speed---"+highSpeed);
        Log.e("HolderUtil", "---speedAngle---"+longnum);

        double tempTime, tempTime2 ,tempDistance, tempDistance2;

        // When start and end match, the ramp starts from zero, exactly as in getSliderwayTimeB.
        if (begin_loc == end_loc) {
            tempTime = highSpeed * 31.25 / (a0*1000);// 加速时间
            tempDistance = distance = highSpeed / 2.0 * tempTime;

        }else {
            // Otherwise the ramp is shortened by sqrt(offset·6400) = 80·sqrt(offset). For offset
            // 100 that is 800, so at top speed 3200 and a0 100 the ramp is 2400·31.25/100000 =
            // 0.75 s over 900 pulses.
            int speednum = Math.abs(end_loc - begin_loc);
            tempTime = (highSpeed - Math.sqrt(speednum * 200*32)) * 31.25 /(a0*1000);// 加速时间
            tempDistance = distance = (highSpeed - Math.sqrt(speednum * 200* 32)) / 2.0* tempTime;
        }

        // Braking always starts from the full highSpeed, even when the ramp was shortened above.
        tempTime2 = (highSpeed - 70.0) * 31.25 / (a0*1000);// 以减速到 70 做为起始定速速度

        //完整时间 = 加速时间 + 减速时间 + 定速时间
        //S = 1/2(at) *(at)/a = 1/2 *(at)*t;
        Log.e("HolderUtil", "---time/s---"+tempTime);
        Log.e("HolderUtil", "---time2/s---"+tempTime2);

        distanceUp = tempDistance;
        tempDistance2 = (highSpeed - 70.0) / 2 * tempTime2;
        distanceDown = tempDistance2;
        Log.e("HolderUtil", "---distance---"+tempDistance);
        Log.e("HolderUtil", "---distance2---"+tempDistance2);

        Log.e("HolderUtil", "---distance+distance2---"+(tempDistance+tempDistance2));


        // 2.0 * longnum / a0 is double division before the division by 31.25. longnum 1000 at a0 100
        // gives sqrt(0.64) = 0.8 s.
        if (tempDistance > longnum) {
            //加速期,计算,避免距离冲突。
            this.finishTime = Math.sqrt(2.0 * longnum / a0 / 31.25);
            distanceUp = longnum;
            distanceConstant = 0;
            mode = 0;
            Log.e("HolderUtil", "---speedChange---"+ speedChange);

        }else if (tempDistance + tempDistance2 > longnum) {
            //定速期+制动,计算.
            double overlap = tempDistance + tempDistance2 - longnum;
            Log.e("HolderUtil", "---distance3---"+overlap);
            // This is the same stop-speed construction as in getSliderwayTimeB, using a0 as the
            // level.
            double tempspeed2 = Math.sqrt(overlap * 2 * a0*1000 / 31.25);
            Log.e("HolderUtil", "---speedStop---" + (int) tempspeed2);
            tempTime2 = (highSpeed - (int) tempspeed2) * 31.25 /(a0*1000);
            Log.e("HolderUtil", "---time2---"+tempTime2);
            // With the shortened ramp of 900 pulses and a brake of about 1530.77, any longnum
            // between 900 and about 2430.77 falls into this branch.
            this.finishTime = tempTime + tempTime2;
            distanceUp = tempDistance;
            distanceDown = longnum - distanceUp;
            distanceConstant = 0;
            mode = 1;

        }else {
            //完整计算
            this.finishTime = (longnum - tempDistance - tempDistance2) / highSpeed + tempTime + tempTime2;
            distanceUp = tempDistance;
            distanceDown = tempDistance2;
            // The cruise length is what is left after both ramps, and it is positive in this
            // branch because the ramps together fit within longnum.
            distanceConstant = longnum - tempDistance2 - tempDistance;
            mode = 2;
        }
        Log.e("HolderUtil", "---distanceUp---"+distanceUp+"---distanceConstant---"+distanceConstant+"---distanceDown---"+distanceDown+"---getSliderwayTime/s---"+this.finishTime);
        return finishTime;
    }

    /**
     * 滑轨单向模式二（不输出日志）：加速、定速，并预留一段距离减速到 70
     * @param speednum(最高速度)   单位：脉冲
     * @param longnum(滑轨)   单位：脉冲
     * @param accelerationLevel  加速度档
     * @return  返回总的运行时间
     */
    public double getSliderwayTimeBNOlog(int speednum, int longnum, int accelerationLevel) {
        // Repeats getSliderwayTimeB's computation without the logging and without the hdse
        // dispatch, for callers that only need the number and the phase split.
        double tempTime, tempTime2 ,tempDistance, tempDistance2;

        tempTime = speednum * 31.25 / (accelerationLevel * 1000);// 加速时间
        tempTime2 = (speednum - 70.0) * 31.25 / (accelerationLevel * 1000);// 以减速到 70 做为起始定速速

        //完整时间 = 加速时间 + 减速时间 + 定速时间
        //S = 1/2(at) *(at)/a = 1/2 *(at)*t;
        tempDistance = speednum / 2.0 * tempTime;
        this.distance = tempDistance;
        distanceUp = tempDistance;
        tempDistance2 = (speednum - 70.0) / 2.0 * tempTime2;
        distanceDown = tempDistance2;

        if (tempDistance > longnum) {
            //加速期,计算,避免距离冲突。
            this.finishTime = Math.sqrt(2.0 * longnum / accelerationLevel / 31.25);
            // The mode-0 time here is sqrt(2·longnum/level/31.25), not getSliderwayTimeB's
            // formula. A 500-pulse move at level 100 gives sqrt(0.32) ≈ 0.566 s here against
            // 2·sqrt(500/3200) ≈ 0.79 s there.
            distanceUp = longnum;
            // Modes 0 and 1 here leave distanceConstant at whatever an earlier call stored.
            mode = 0;
        }else if (tempDistance + tempDistance2 > longnum) {
            //定速期+加速,制动时计算。
            double overlap = tempDistance + tempDistance2 - longnum;
            double tempspeed2 = Math.sqrt(overlap * 2 * accelerationLevel * 1000 / 31.25);
            tempTime2 = (speednum - (int) tempspeed2) * 31.25 / (accelerationLevel * 1000);
            this.finishTime = tempTime + tempTime2;
            distanceUp = tempDistance;
            distanceDown = longnum - distanceUp;
            mode = 1;
        }else {
            //完整计算
            this.finishTime = (longnum - tempDistance - tempDistance2) / speednum + tempTime + tempTime2;
            distanceUp = tempDistance;
            distanceDown = tempDistance2;
            // Only mode 2 writes distanceConstant in this method.
            distanceConstant = longnum - tempDistance2 - tempDistance;
            mode = 2;
        }
        return finishTime;
    }

    /**
     * 通过当前位置计算中途停止所需时间
     * @param speed  最大速度
     * @param speedAngle  最大角度
     * @param a0  加速度档
     * @param loc   当前角度
     * @param loc_speed  当前角度的速度
     * @return
     */
    public double getTimeMidway(int speed,int speedAngle,int a0,int loc,int loc_speed) {
        // loc is compared with the stored phase lengths as a distance still to travel. Results
        // therefore depend on the mode and lengths left by the last planner and by earlier
        // getTimeMidway calls.
        Log.e("HolderUtil", "---distanceDown+distanceConstant---"+(distanceDown+distanceConstant));

        // Past the ramp and cruise lengths, the caller's loc_speed is replaced by a speed derived
        // from what is left of speedAngle. speedAngle 5000 and loc 4900 give (int) sqrt(100·6400)
        // = 800.
        if (loc>distanceConstant+distanceUp) {
            loc_speed = (int) Math.sqrt((speedAngle-loc)*200*32);
        }

        Log.e("HolderUtil", "---a0---"+a0+"---speed---"+speed
        +"---speedAngle---"+speedAngle+"---loc---"+loc
        +"---loc_speed---"+loc_speed);

        // Speed 3200, loc_speed 800 and a0 100 give tempTime 0.75 s and tempDistance 900, then
        // tempTime2 = 3130/3200 ≈ 0.978 s and tempDistance2 ≈ 1530.77.
        double tempTime = Math.abs(speed - loc_speed) * 1.0 / 32.0 / a0;// 当前速度与最大速度之间变速的时间
        double tempTime2 = (speed - 70) * 1.0 / 32.0 / a0;// 从最大速度减到70的时间
        double tempDistance =Math.abs(speed - loc_speed) * tempTime / 2.0;// 当前速度与最大速度之间变速的距离
        double tempDistance2 = (speed - 70) * tempTime2 / 2.0;// 从最大速度减到70的距离

        Log.e("HolderUtil", "---mode---"+mode);
        if (mode==2) {//每次都为当前剩余距离(loc)的一个判断，不需要累加计算
            // If the remainder fits inside the stored brake length, only the square-root brake
            // time is used and none of the speed terms above matter.
            if (loc<=distanceDown) {
                // 2.0*loc/a0 is evaluated in double before the division by 31.25, so the remainder is
                // kept. loc 1000 at level 100 gives sqrt(20/31.25) = 0.8 s.
                finishTime = Math.sqrt(2.0*loc/a0/31.25);

            }else if (loc>distanceDown+distanceConstant) {
                // distanceConstant is overwritten here, so the next call on this instance compares
                // against this new cruise length rather than the planner's value.
                if (loc>distanceDown+tempDistance) {
                    distanceConstant = loc-tempDistance-tempDistance2;
                    Log.e("HolderUtil", "---------------------------");
                    finishTime = tempTime+tempTime2+distanceConstant/speed;
                }else {
                    // Zeroing the cruise means later calls treat everything beyond distanceDown as
                    // this branch.
                    distanceConstant = 0;
                    Log.e("HolderUtil", "+++++++++++++++++++++++++++");
                    finishTime = tempTime+tempTime2;
                }

            }else if (loc>distanceDown) {
                Log.e("HolderUtil", "---------------------------+++++++++++++++++++++++++++");
                // Enough room for a full change to top speed plus braking: both ramp times plus
                // the rest at top speed.
                if (loc>tempDistance+tempDistance2) {
                    Log.e("HolderUtil", "1111111111111");
                    finishTime = tempTime+tempTime2+(loc-tempDistance-tempDistance2)/speed;
                }else {//解方程求出当前位置对应的速度
                    Log.e("HolderUtil", "22222222222222222");
                    // The peak speed solves 2v² + 2·loc_speed·v − loc_speed² − 64·a0·loc = 0. For
                    // loc_speed 0, loc 1000 and a0 100 the roots are ±1788.85, and jieFangChen
                    // returns the absolute value of the smaller, 1788.85.
                    double peakSpeed =jieFangChen(2.0, loc_speed * 2,  -loc_speed * loc_speed-loc*2*32*a0 );
                    Log.e("HolderUtil", "speed2=="+peakSpeed);
                    // Acceleration from loc_speed to peakSpeed plus braking from peakSpeed to 70. From the example
                    // above, (1788.85 + 1718.85)/3200 ≈ 1.096 s.
                    finishTime = (peakSpeed-loc_speed+(peakSpeed-70))/32.0/a0;
                }
            }
        }else if (mode==1) {
            // Mode 1 mirrors mode 2 except in the branch beyond distanceDown + distanceConstant.
            if (loc<=distanceDown) {
                finishTime = Math.sqrt(2.0*loc/a0/31.25);
            }else if (loc>distanceDown+distanceConstant) {
                // Here the test is >=, where mode 2 uses >. When the tail is too short, the time
                // is the speed-change time plus a square-root term for the rest.
                if (loc>=tempDistance+distanceDown) {
                    distanceConstant = loc-tempDistance-tempDistance2;
                    Log.e("HolderUtil", "---------------------------");
                    finishTime = tempTime+tempTime2+distanceConstant/speed;
                }else {
                    distanceConstant = 0;
                    Log.e("HolderUtil", "+++++++++++++++++++++++++++");
                    // Math.abs keeps the square-root argument non-negative when loc is below
                    // tempDistance.
                    finishTime = tempTime+Math.sqrt(Math.abs((loc-tempDistance)*2.0/a0/31.25));
                }

            }else if (loc>distanceDown) {
                Log.e("HolderUtil", "---------------------------+++++++++++++++++++++++++++");
                if (loc>tempDistance+tempDistance2) {
                    Log.e("HolderUtil", "1111111111111");
                    finishTime = tempTime+tempTime2+(loc-tempDistance-tempDistance2)/speed;
                }else {//解方程求出当前位置对应的速度
                    Log.e("HolderUtil", "22222222222222222");
                    double peakSpeed =jieFangChen(2.0, loc_speed * 2,  -loc_speed * loc_speed-loc*2*32*a0 );
                    Log.e("HolderUtil", "speed2=="+peakSpeed);
                    finishTime = (peakSpeed-loc_speed+(peakSpeed-70))/32.0/a0;
                }
            }
        }else if (mode==0) {
            // In mode 0 the split point is the freshly computed tempDistance, not distanceUp.
            if (loc<tempDistance) {
                finishTime = Math.sqrt(2.0*loc/a0/31.25);
            }else {
                // A loc exactly equal to tempDistance + distanceDown matches neither branch, so
                // finishTime keeps its previous value. The same holds for any mode other than 0, 1
                // or 2.
                if (loc<tempDistance+distanceDown) {
                    Log.e("HolderUtil", "+++++++++++++++++++++++++++");
                    finishTime = tempTime+Math.sqrt((loc-tempDistance)*2.0/a0/31.25);
                }else if (loc>distanceDown+tempDistance) {
                    distanceConstant = loc-tempDistance-tempDistance2;
                    Log.e("HolderUtil", "---------------------------");
                    finishTime = tempTime+tempTime2+distanceConstant/speed;
                }
            }

        }

        // Resetting distanceDown to the full brake length means a second getTimeMidway call no
        // longer sees the planner's mode-1 value.
        distanceDown = tempDistance2;
        Log.e("HolderUtil", "---time---"+tempTime+"---distance1---"+tempDistance
                +"---time2---"+tempTime2
                +"---distanceUp---"+distanceUp
                +"---distanceDown---"+distanceDown
                +"---finishTime---"+finishTime);
        return finishTime;
    }

    /***
     * 滑道速度选择
     *
     * 滑轨单向模式二：加速、定速，并预留一段距离减速到 70
     * @param speednum  最高速度
     * @param longnum    滑轨路径
     * @param acceleration_num  加速度档
     * @return  返回可用的最终速度
     */
    public double getSliderwayBestSpeed(int speednum, int longnum, int acceleration_num) {
        Log.e("HolderUtil", "---a0---"+acceleration_num);
        Log.e("HolderUtil", "---speed---"+speednum);
        Log.e("HolderUtil", "---speedAngle---"+longnum);
        double tempTime, tempTime2 ,tempDistance, tempDistance2;
        //加速度档
        tempTime = speednum * 31.25 / (acceleration_num * 1000);// 加速时间
        tempTime2 = (speednum - 70.0) * 31.25 / (acceleration_num * 1000);// 以减速到 70 做为起始定速速度

        //完整时间 = 加速时间 + 减速时间 + 定速时间
        //S = 1/2(at) *(at)/a = 1/2 *(at)*t;
        Log.e("HolderUtil", "---time/s---"+tempTime);
        Log.e("HolderUtil", "---time2/s---"+tempTime2);
        tempDistance = distance = speednum / 2.0 * tempTime;
        tempDistance2 = (speednum - 70.0) / 2 * tempTime2;
        Log.e("HolderUtil", "---distance---"+tempDistance);
        Log.e("HolderUtil", "---distance2---"+tempDistance2);
        Log.e("HolderUtil", "---distance+distance2---"+(tempDistance+tempDistance2));

        // Modes 0 and 1 both solve v² − 70v − 3200·longnum = 0 and keep the absolute value of the
        // smaller root. For longnum 1000 the roots are about 1824.2 and −1754.2, so speedChange
        // becomes 1754.
        if (tempDistance > longnum) {
            //加速期,计算,避免距离冲突。
            speedChange = get2speedALL(1, -70, longnum * -3200);

        }else if (tempDistance + tempDistance2 > longnum) {
            //定速期+加速,制动时计算。
            speedChange = get2speedALL(1, -70, longnum * -3200);

        }else {
            //完整计算
            speedChange = speednum;
        }

        //(位置 -加速的距离 -减速的距离)/最大速度 + 加速时间+减速时间
        this.finishTime = (longnum - tempDistance - tempDistance2) / speednum + tempTime + tempTime2;

        // finishTime uses the full cruise formula in every branch, even when no cruise fits. The
        // method returns speedChange, also readable later through getSpeedChange.
        Log.e("HolderUtil", "---speedChange---"+ speedChange);
        Log.e("HolderUtil", "---getSliderwayTime/s---"+this.finishTime);
        return speedChange;
    }

    /**
     * 根据输入值换算速度后计算运行时间
     * @param speedlocation  用于换算速度的输入值
     * @param highspeed		 转化后的角度
     * @param a0  加速度档
     * @return 实际耗费的时间
     */
    public double getSliderwaySpeedB(double speedlocation, int highspeed, int a0) {
        // The input is first turned into a top speed: a0 100 and input 2.0 give (200000 +
        // 2187.5)/62.5 = 3235.
        int speed = (int) ((a0*speedlocation*1000 + 2187.5)/62.5);
        Log.e("HolderUtil", "---a0---"+a0);
        Log.e("HolderUtil", "---speed---"+speed);
        Log.e("HolderUtil", "---speedAngle---"+highspeed);

        double tempTime, tempTime2 ,tempDistance, tempDistance2, runTime;

        tempTime = speed * 31.25 / (a0*1000);
        tempTime2 = 31.25 * (speed - 70.0) / (a0*1000);
        Log.e("HolderUtil", "---time/s---"+tempTime);
        Log.e("HolderUtil", "---time2/s---"+tempTime2);

        tempDistance = distance = speed / 2.0 * tempTime;
        tempDistance2 = (speed - 70.0) / 2.0 * tempTime2;
        Log.e("HolderUtil", "---distance---"+tempDistance);
        Log.e("HolderUtil", "---distance2---"+tempDistance2);

        // The branches match getSliderwayTimeA for mode 0 and getSliderwayTimeB for the others,
        // but use the converted speed.
        if (tempDistance > highspeed) {
            runTime = highspeed / (speed / 2.0);
        }else if (tempDistance + tempDistance2 > highspeed) {
            // As in getSliderwayTimeB, the overlap is turned into the speed at which braking stops
            // early, and braking from top speed to it follows the ramp-up.
            double overlap = tempDistance + tempDistance2 - highspeed;
            runTime = tempTime + (speed - (int) Math.sqrt(overlap * 2 * a0*1000 / 31.25)) * 31.25 / (a0*1000);
        }else {
            runTime = tempTime + (highspeed - tempDistance - tempDistance2) / speed +tempTime2;
        }
        Log.e("HolderUtil", "---getSliderwayTime/s---"+runTime);
        // runTime is only returned; finishTime keeps its previous value, and only distance is
        // updated.
        return runTime;
    }

    /**
     * 滑轨运行时间
     * @param speedlocation  最大速度
     * @param highspeed  运行位置
     * @param a0  加速度档
     * @return 实际耗费的时间
     */
    public double getSliderwayTimeSpeed(int speedlocation, int highspeed, int a0) {
        // Same formula and state updates as getSliderwayTimeA, with a0 as the level.
        double tempTime = 31.25 * speedlocation / (a0*1000);
        Log.e("HolderUtil", "---time/s---"+tempTime);
        double tempDistance = speedlocation / 2.0 * tempTime;
        this.distance = tempDistance;
        if (tempDistance > highspeed) {
            this.finishTime = highspeed / (speedlocation / 2.0);
        }else {
            this.finishTime = (highspeed-tempDistance)/speedlocation + tempTime;
        }
        Log.e("HolderUtil", "---getSliderwayTime/s---"+this.finishTime);
        return finishTime;
    }

    /**
     * 滑轨运行时间
     * @param speedlocation  最大速度
     * @param highspeed  运行位置
     * @return 实际耗费的时间
     */
    public double getSliderwayTime3(int speedlocation, int highspeed) {
        // The divisor is fixed at 1E06, so speed 3200 ramps for 0.1 s over 160 pulses.
        double tempTime = 31.25 * speedlocation / 1E06;
        Log.e("HolderUtil", "---time/s---"+tempTime);
        double tempDistance = speedlocation / 2.0 * tempTime;
        this.distance = tempDistance;
        if (tempDistance > highspeed) {
            this.finishTime = highspeed / (speedlocation / 2.0);
        }else {
            this.finishTime = (highspeed-tempDistance)/speedlocation + tempTime;
        }
        Log.e("HolderUtil", "---getSliderwayTime/s---"+this.finishTime);
        return finishTime;
    }


    /**
     * 滑轨运行时间
     * @param speed  最大速度
     * @param speedAngle  运行角度（取绝对值）
     * @return 实际耗费的时间
     */
    public double getSliderwayTime2(int speed, int speedAngle) {
        Log.e("HolderUtil", "speedAngle===="+speedAngle);
        // 角度取绝对值
        int angle = Math.abs(speedAngle);
        // The sign of the angle is dropped first. Speed 4700 with angle −10000 ramps for 3.125 s
        // over 7343.75, then cruises the rest: about 3.69 s in total.
        double tempTime = 31.25 * speed / 47000.0;
        Log.e("HolderUtil", "---time/s---"+tempTime);
        double tempDistance = speed / 2.0 * tempTime;
        this.distance = tempDistance;
        if (tempDistance > angle) {
            this.finishTime = angle / (speed / 2.0);
        }else {
            this.finishTime = (angle-tempDistance)/speed + tempTime;
        }
        Log.e("HolderUtil", "---getSliderwayTime/s---"+this.finishTime);
        return finishTime;
    }

    /**
     * 解一元二次方程，取较小根
     * @param x  x前面的系数
     * @param y  常数项
     * @return
     */
    public int get2speed(double x,int y) {
        double x1,x2;
        DecimalFormat df=new DecimalFormat("0.000000");//格式化小数
        // The expression parses as x² − (−0.000625)·(−y), that is x² − 0.000625·y.
        double disc = x*x - (-0.000625* - y);//判别式
        if (disc == 0) {
            x1 = x / -2.0 / -0.00015625;
            x2 = x1;
            Log.e("HolderUtil", "方程有两个相同实根, x1 =  "+df.format(x1)+",  x2 = "+df.format(x2));
            return (int)x1;
        }else if (disc > 0) {
            // Both roots are divided by 2 and then by −0.00015625, and the absolute value of the
            // smaller one is returned.
            x1 = (-x + Math.sqrt(disc)) / 2.0 / -0.00015625;
            x2 = (-x - Math.sqrt(disc)) / 2.0 / -0.00015625;
            Log.e("HolderUtil", "方程有两个不同实根, x1 =  "+df.format(x1)+",  x2 = "+df.format(x2));
            if (x1 < x2) {
                Log.e("HolderUtil", "方程有两个不同实根, x1 =  "+df.format(x1));
                return (int) Math.abs(x1);
            }else {
                Log.e("HolderUtil", "方程有两个不同实根, x2 =  "+df.format(x2));
                return (int) Math.abs(x2);
            }
        }else if (disc < 0){
            // For a negative discriminant the sign is flipped and the returned value is the gap
            // between the two values, sqrt(−disc)/0.00015625, not a root.
            disc = -disc;
            x1 = (-x + Math.sqrt(disc)) / 2.0 / -0.00015625;
            x2 = (-x - Math.sqrt(disc)) / 2.0 / -0.00015625;
            Log.e("HolderUtil", "方程有两个不同实根2222, x1 =  "+df.format(x1)+",  x2 = "+df.format(x2));
            if (x1 < x2) {
                Log.e("HolderUtil", "方程有两个不同实根222, x1 =  "+df.format(x1));
                return (int) Math.abs(x2-x1);
            }else {
                Log.e("HolderUtil", "方程有两个不同实根222, x2 =  "+df.format(x2));
                return (int) Math.abs(x1-x2);
            }
        }else {
            Log.e("HolderUtil", "方程有两个不同实根, x2 = ERROR ");
            return 0;
        }
    }

    public double getX1() {
        return x1;
    }

    public void setX1(double x1) {
        this.x1 = x1;
    }

    public double getX2() {
        return x2;
    }

    public void setX2(double x2) {
        this.x2 = x2;
    }

    /**
     * 解 2x² + bx + c = 0，b = -6400 * cup_turn_angle，c = 6400 * cup_turn_speed - 4900，
     * 两根保存在 x1、x2
     */
    public int get2speedNew(double cup_turn_angle, int cup_turn_speed) {
        // After this line the variable holds the linear coefficient b = −6400·angle; speed is the
        // int product 6400·cup_turn_speed.
        cup_turn_angle = -cup_turn_angle*6400.0;
        int speed = cup_turn_speed*6400;
        DecimalFormat df=new DecimalFormat("0.000000");//格式化小数

        // With a = 2 the discriminant is b² − 8·(speed − 4900), and the roots are divided by 4.
        double disc = cup_turn_angle * cup_turn_angle - 8.0*(speed - 4900);//判别式
        if (disc == 0) {
            x1 = cup_turn_angle / -2.0 / 2;
            x2 = x1;
            Log.e("HolderUtil", "方程有两个相同实根, x1 =  "+df.format(x1)+",  x2 = "+df.format(x2));
            return (int)x1;
        }else if (disc > 0) {
            x1 = (-cup_turn_angle + Math.sqrt(disc)) / 2.0 / 2;
            x2 = (-cup_turn_angle - Math.sqrt(disc)) / 2.0 / 2;
            Log.e("HolderUtil", "方程有两个不同实根, x1 =  "+df.format(x1)+",  x2 = "+df.format(x2));
            // The larger root is returned. For angle 1 and turn speed 0, b = −6400 and c = −4900,
            // giving roots 3200.77 and −0.77. The method returns 3200 and stores 3200.77 and 0.77.
            if (x1 > x2) {
                Log.e("HolderUtil", "方程有两个不同实根, x1 =  "+df.format(x1));
                // The stored roots are made non-negative before return, so getX1 and getX2 never
                // see a negative value from this branch.
                x1 = Math.abs(x1);x2 = Math.abs(x2);
                return (int) x1;
            }else {
                Log.e("HolderUtil", "方程有两个不同实根, x2 =  "+df.format(x2));
                x1 = Math.abs(x1);x2 = Math.abs(x2);
                return (int) x2;
            }
        }else if (disc < 0){
            disc = -disc;
            x1 = (-cup_turn_angle + Math.sqrt(disc)) / 2.0 / 2;
            x2 = (-cup_turn_angle - Math.sqrt(disc)) / 2.0 / 2;
            Log.e("HolderUtil", "方程有两个不同实根2222, x1 =  "+df.format(x1)+",  x2 = "+df.format(x2));
            if (x1 < x2) {
                Log.e("HolderUtil", "方程有两个不同实根222, x1 =  "+df.format(x1));
                return (int) Math.abs(x2-x1);
            }else {
                Log.e("HolderUtil", "方程有两个不同实根222, x2 =  "+df.format(x2));
                return (int) Math.abs(x1-x2);
            }
        }else {
            Log.e("HolderUtil", "方程有两个不同实根, x2 = ERROR ");
            return 0;
        }
    }

    /**
     * 解 2x² + bx + c = 0，b = -64 * accelerationLevel * cup_turn_angle，
     * c = 64 * accelerationLevel * cup_turn_speed - 4900，两根保存在 x1、x2
     */
    public int get2speedNew2(double cup_turn_angle, int cup_turn_speed,int accelerationLevel) {
        // b = −64·level·angle, computed in double from the start.
        double speed = -cup_turn_angle*2.0*32.0*accelerationLevel;
        DecimalFormat df=new DecimalFormat("0.000000");//格式化小数

        double disc = speed * speed - 8.0*(accelerationLevel*64*cup_turn_speed - 4900);//判别式
        if (disc == 0) {
            x1 = speed / -2.0 / 2;
            x2 = x1;
            Log.e("HolderUtil", "方程有两个相同实根, x1 =  "+df.format(x1)+",  x2 = "+df.format(x2));
            return (int)x1;
        }else if (disc > 0) {
            x1 = (-speed + Math.sqrt(disc)) / 2.0 / 2;
            x2 = (-speed - Math.sqrt(disc)) / 2.0 / 2;
            Log.e("HolderUtil", "方程有两个不同实根, x1 =  "+df.format(x1)+",  x2 = "+df.format(x2));
            // Since a = 2 is positive, x1 is always the larger root here, so the else branch runs
            // and the smaller root's absolute value is returned. Angle 100, turn speed 1000 and
            // level 1 give roots 3190.74 and 9.26, so the result is 9.
            if (x1 < x2) {
                Log.e("HolderUtil", "方程有两个不同实根, x1 =  "+df.format(x1));
                x1 = Math.abs(x1);x2 = Math.abs(x2);
                return (int) x1;
            }else {
                Log.e("HolderUtil", "方程有两个不同实根, x2 =  "+df.format(x2));
                x2 = Math.abs(x2);x1 = Math.abs(x1);
                return (int) x2;
            }
        }else if (disc < 0){
            disc = -disc;
            x1 = (-speed + Math.sqrt(disc)) / 2.0 / 2;
            x2 = (-speed - Math.sqrt(disc)) / 2.0 / 2;
            Log.e("HolderUtil", "方程有两个不同实根2222, x1 =  "+df.format(x1)+",  x2 = "+df.format(x2));
            if (x1 < x2) {
                Log.e("HolderUtil", "方程有两个不同实根222, x1 =  "+df.format(x1));
                return (int) Math.abs(x2-x1);
            }else {
                Log.e("HolderUtil", "方程有两个不同实根222, x2 =  "+df.format(x2));
                return (int) Math.abs(x1-x2);
            }
        }else {
            Log.e("HolderUtil", "方程有两个不同实根, x2 = ERROR ");
            return 0;
        }
    }

    /**
     * Solves 2v² − 140v + (4900 − y·6400) = 0 and returns the absolute value of the smaller root.
     */
    public int get2speed22(double x,int y) {
        double a=2.0;
        double b=-140.0;
        // y·200000 is an int product before the double division. For y = 1, c = −1500 and the
        // roots are 79.44 and −9.44, so 9 is returned.
        double c=4900.0-y*200000/31.25;
        double x1,x2;
        DecimalFormat df=new DecimalFormat("0.000000");//格式化小数
        double b2 = 4*a*c;
        double disc = b*b - b2;//判别式
        Log.e("HolderUtil","a== "+a);
        Log.e("HolderUtil","c== "+c);
        Log.e("HolderUtil","b== "+b);
        Log.e("HolderUtil","b== "+b*b);
        Log.e("HolderUtil","b2== "+b2);
        Log.e("HolderUtil","delta== "+disc);
        if (disc == 0) {
            x1 = b / -2.0 / a;
            x2 = x1;
            Log.e("HolderUtil", "方程有两个相同实根, x1 =  "+df.format(x1)+",  x2 = "+df.format(x2));
            return (int)x1;
        }else if (disc > 0) {
            x1 = (-b + Math.sqrt(disc)) / 2.0 / a;
            x2 = (-b - Math.sqrt(disc)) / 2.0 / a;
            Log.e("HolderUtil", "方程有两个不同实根, x1 =  "+df.format(x1)+",  x2 = "+df.format(x2));
            if (x1 < x2) {
                Log.e("HolderUtil", "方程有两个不同实根, x1 =  "+df.format(x1));
                return (int) Math.abs(x1);
            }else {
                Log.e("HolderUtil", "方程有两个不同实根, x2 =  "+df.format(x2));
                return (int) Math.abs(x2);
            }
        }else if (disc < 0){
            disc = -disc;
            x1 = (-b + Math.sqrt(disc)) / 2.0 / a;
            x2 = (-b - Math.sqrt(disc)) / 2.0 / a;
            Log.e("HolderUtil", "方程有两个不同实根2222, x1 =  "+df.format(x1)+",  x2 = "+df.format(x2));
            if (x1 < x2) {
                Log.e("HolderUtil", "方程有两个不同实根222, x1 =  "+df.format(x1));
                return (int) Math.abs(x2-x1);
            }else {
                Log.e("HolderUtil", "方程有两个不同实根222, x2 =  "+df.format(x2));
                return (int) Math.abs(x1-x2);
            }
        }else {
            Log.e("HolderUtil", "方程有两个不同实根, x2 = ERROR ");
            return 0;
        }
    }

    /**
     * 解一元二次方程，取较大根，用于滑轨单向板加速度计算
     * @param x  时间秒
     * @param y  滑轨距离
     * @param accLevel  加速度档
     * @return
     */
    public int get2speedB(double x,int y,int accLevel) {
        // Level 100, x = 2 and y = 5000 give a = 0.00015625 and b ≈ 1.9997. The roots are about
        // 2141.9 and a negative one, so 2141 is returned.
        double a = 31.25/(accLevel*2*1000);
        double b = (x - 31.25/(accLevel*1000));
        int c = -y;
        double x1,x2;
        DecimalFormat df=new DecimalFormat("0.000000");//格式化小数
        double disc = b*b - 4*a*c;//判别式
        if (disc == 0) {
            x1 = b / -2.0 / a;
            x2 = x1;
            Log.e("HolderUtil", "方程有两个相同实根, x1 =  "+df.format(x1)+",  x2 = "+df.format(x2));
            return (int)x1;
        }else if (disc > 0) {
            x1 = (-b + Math.sqrt(disc)) / 2.0 / a;
            x2 = (-b - Math.sqrt(disc)) / 2.0 / a;
            Log.e("HolderUtil", "方程有两个不同实根, x1 =  "+df.format(x1)+",  x2 = "+df.format(x2));
            // Unlike the other solvers, the larger root is kept here.
            if (x1 > x2) {
                Log.e("HolderUtil", "方程有两个不同实根, x1 =  "+df.format(x1));
                return (int) Math.abs(x1);
            }else {
                Log.e("HolderUtil", "方程有两个不同实根, x2 =  "+df.format(x2));
                return (int) Math.abs(x2);
            }
        }else if (disc < 0){
            disc = -disc;
            x1 = (-b + Math.sqrt(disc)) / 2.0 / a;
            x2 = (-b - Math.sqrt(disc)) / 2.0 / a;
            Log.e("HolderUtil", "方程有两个不同实根2222, x1 =  "+df.format(x1)+",  x2 = "+df.format(x2));
            if (x1 < x2) {
                Log.e("HolderUtil", "方程有两个不同实根222, x1 =  "+df.format(x1));
                return (int) Math.abs(x2-x1);
            }else {
                Log.e("HolderUtil", "方程有两个不同实根222, x2 =  "+df.format(x2));
                return (int) Math.abs(x1-x2);
            }
        }else {
            Log.e("HolderUtil", "方程有两个不同实根, x2 = ERROR ");
            return 0;
        }
    }


    public int get2speed2(double x,int y) {
        Log.e("HolderUtil", "finishTime==="+x+",angle==="+y);
        // a is negative, so the roots are divided by a negative number. x = 2 and y = 1000 give a
        // discriminant of about 2.670 and roots about 550.35 and 5465.6; the smaller, 550, is
        // returned.
        double a = -0.0003324468085106383;
        int c=-y;
        double x1,x2;
        DecimalFormat df=new DecimalFormat("0.000000");//格式化小数
        double disc = x*x - 4*a*c;//判别式
        if (disc == 0) {
            x1 = x / -2.0 / a;
            x2 = x1;
            Log.e("HolderUtil", "方程有两个相同实根, x1 =  "+df.format(x1)+",  x2 = "+df.format(x2));
            return (int)x1;
        }else if (disc > 0) {
            x1 = (-x + Math.sqrt(disc)) / 2.0 / a;
            x2 = (-x - Math.sqrt(disc)) / 2.0 / a;
            Log.e("HolderUtil", "方程有两个不同实根, x1 =  "+df.format(x1)+",  x2 = "+df.format(x2));
            if (x1 < x2) {
                Log.e("HolderUtil", "方程有两个不同实根, x1 =  "+df.format(x1));
                return (int) Math.abs(x1);
            }else {
                Log.e("HolderUtil", "方程有两个不同实根, x2 =  "+df.format(x2));
                return (int) Math.abs(x2);
            }
        }else if (disc < 0){
            disc = -disc;
            x1 = (-x + Math.sqrt(disc)) / 2.0 / a;
            x2 = (-x - Math.sqrt(disc)) / 2.0 / a;
            Log.e("HolderUtil", "方程有两个不同实根2222, x1 =  "+df.format(x1)+",  x2 = "+df.format(x2));
            if (x1 < x2) {
                Log.e("HolderUtil", "方程有两个不同实根222, x1 =  "+df.format(x1));
                return (int) Math.abs(x2-x1);
            }else {
                Log.e("HolderUtil", "方程有两个不同实根222, x2 =  "+df.format(x2));
                return (int) Math.abs(x1-x2);
            }
        }else {
            Log.e("HolderUtil", "方程有两个不同实根, x2 = ERROR ");
            return 0;
        }
    }

    /**
     * 通用解一元二次方程，取较小根的绝对值
     * @param a  a
     * @param b  b
     * @param c  c
     * @return
     */
    public double jieFangChen(double a, double b, double c) {
        double x1,x2;
        DecimalFormat df=new DecimalFormat("0.00");//格式化小数
        // The result is a double, but a double root is still cast to int before return, so its
        // fraction is lost.
        double disc = b*b - 4*a*c;//判别式
        if (disc == 0) {
            x1 = b / -2.0 / a;
            x2 = x1;
            Log.e("HolderUtil", "方程有两个相同实根, x1 =  "+df.format(x1)+",  x2 = "+df.format(x2));
            return (int)x1;
        }else if (disc > 0) {
            x1 = (-b + Math.sqrt(disc)) / 2.0 / a;
            x2 = (-b - Math.sqrt(disc)) / 2.0 / a;
            Log.e("HolderUtil", "方程有两个不同实根, x1 =  "+df.format(x1)+",  x2 = "+df.format(x2));
            if (x1 < x2) {
                Log.e("HolderUtil", "方程有两个不同实根, x1 =  "+df.format(x1));
                // With a positive a, x1 is the larger root, so this returns |x2|. In getTimeMidway
                // that is the magnitude of the negative root.
                return Math.abs(x1);
            }else {
                Log.e("HolderUtil", "方程有两个不同实根, x2 =  "+df.format(x2));
                return Math.abs(x2);
            }
        }else {
            // Any negative or NaN discriminant returns 0, unlike the int solvers, which return the
            // root gap for a negative one.
            Log.e("HolderUtil", "方程有两个不同实根, x2 = ERROR ");
            return 0;
        }
    }




    /**
     * 通用解一元二次方程，取较小根的绝对值（取整）
     * @param a  a
     * @param b  b
     * @param c  c
     * @return
     */
    public int get2speedALL(double a, double b, double c) {
        double x1,x2;
        DecimalFormat df=new DecimalFormat("0.000000");//格式化小数
        // Same as jieFangChen except that the result is truncated to int and a negative
        // discriminant returns the root gap instead of 0.
        double disc = b*b - 4*a*c;//判别式
        if (disc == 0) {
            x1 = b / -2.0 / a;
            x2 = x1;
            Log.e("HolderUtil", "方程有两个相同实根, x1 =  "+df.format(x1)+",  x2 = "+df.format(x2));
            return (int)x1;
        }else if (disc > 0) {
            x1 = (-b + Math.sqrt(disc)) / 2.0 / a;
            x2 = (-b - Math.sqrt(disc)) / 2.0 / a;
            Log.e("HolderUtil", "方程有两个不同实根, x1 =  "+df.format(x1)+",  x2 = "+df.format(x2));
            if (x1 < x2) {
                Log.e("HolderUtil", "方程有两个不同实根, x1 =  "+df.format(x1));
                return (int) Math.abs(x1);
            }else {
                Log.e("HolderUtil", "方程有两个不同实根, x2 =  "+df.format(x2));
                return (int) Math.abs(x2);
            }
        }else if (disc < 0){
            // The returned gap equals sqrt(−disc)/|a|.
            disc = -disc;
            x1 = (-b + Math.sqrt(disc)) / 2.0 / a;
            x2 = (-b - Math.sqrt(disc)) / 2.0 / a;
            Log.e("HolderUtil", "方程有两个不同实根2222, x1 =  "+df.format(x1)+",  x2 = "+df.format(x2));
            if (x1 < x2) {
                Log.e("HolderUtil", "方程有两个不同实根222, x1 =  "+df.format(x1));
                return (int) Math.abs(x2-x1);
            }else {
                Log.e("HolderUtil", "方程有两个不同实根222, x2 =  "+df.format(x2));
                return (int) Math.abs(x1-x2);
            }
        }else {
            Log.e("HolderUtil", "方程有两个不同实根, x2 = ERROR ");
            return 0;
        }
    }

    /**
     * @param speed  最大速度
     * @param speedAngle  设备运转角度
     * @return  要运行的时间
     */
    public double getTimeBrushless(int speed,int speedAngle) {
        // Time is linear in angle: speed 100 and angle 256000 give 256000/256/1000 = 1.0 s.
        double time = (speedAngle * 1.0 / (speed*2.56) / 1000.0);
        Log.e("abc","getTimeBrushless"+" "+"speed"+" == "+speed+","+"speedAngle"+" == "+speedAngle
                +"  time == "+time);
        return time;
    }
    /**
     * Same as getTimeBrushless with 5.12 in place of 2.56, so the same inputs take half the time;
     * nothing is stored.
     */
    public double getTimeBrushless512(int speed,int speedAngle) {
        double time = (speedAngle * 1.0 / (speed*5.12) / 1000.0);
        Log.e("abc","getTimeBrushless"+" "+"speed"+" == "+speed+","+"speedAngle"+" == "+speedAngle
                +"  time == "+time);
        return time;
    }

    /**
     * @param speed  最大速度
     * @param speedAngle  设备运转角度
     * @return  要运行的时间
     */
    public double getSliderwayTimeBBTake(int speed,int speedAngle) {
        Log.e("abc","playLoad"+"=="+"speed"+speed+","+"speedAngle"+"=="+speedAngle);
        // Same form with 1.28, so speed 100 and angle 128000 give 1.0 s; nothing is logged beyond
        // the inputs and nothing is stored.
        return (speedAngle * 1.0 / (speed*1.28) / 1000.0);
    }

    /**
     * 计算并输出运行时间，返回值恒为 0
     * @param speed  最大速度
     * @param speedAngle  设备运转角度
     * @param a0  加速度档
     * @return  0
     */
    public double getTimeHui(int speed, int speedAngle, int a0) {
        // Both divisions are between ints, so t1 and t2 are whole numbers. Speed 3200 at a0 1
        // gives 3, and any speed below a0·1000 gives 0.
        double t1 = speed / (a0*1000);
        double t2 = speed / (a0*1000);
        double s1 = t1 * speed / 2.0;
        double s2 = t2 * speed / 2.0;
        // The totals are only logged; callers always receive 0.0.
        double t3 = (speedAngle - (s1+s2)) / speed;//匀速运行时间
        Log.e("HolderUtil1","speed=="+speed+"  speedAngle=="+speedAngle+"  t1=="+t1+"  t2=="+t2
                +"  s1=="+s1+"  s2=="+s2
                +"  t3=="+t3
                +"  time=="+(t1+t2+t3)
                +"  spe=="+Math.sqrt(a0*1000*speedAngle));
        return 0.0;
    }



    /****
     * 奶酪模式的运行时间：加速、定速，并预留一段距离减速到 70
     * @param speed  最大速度
     * @param speedAngle  运行角度
     * @param a0  加速度档
     * @return  返回总的运行时间
     */
    public double getTimeBurger(int speed, int speedAngle, int a0) {
        Log.e(TAG, "---a0---"+a0+" ---speed---"+speed+" ---speedAngle---"+speedAngle);

        double tempTime, tempTime2 ,tempDistance, tempDistance2;

        // There is no 31.25 factor here. Speed 3200 at a0 1 ramps for 3.2 s over 5120 and brakes
        // for 3.13 s over about 4898.45.
        tempTime = speed *1.0/ (a0*1000);// 加速时间
        tempTime2 = (speed - 70)*1.0 / (a0*1000) ;// 以减速到 70 做为起始定速速度

        //完整时间 = 加速时间 + 减速时间 + 定速时间
        //S = 1/2(at) *(at)/a = 1/2 *(at)*t;
        Log.e(TAG, "---time/s---"+tempTime+" ---time2/s---"+tempTime2);
        tempDistance = distance = speed/2.0 * tempTime;
        distanceUp = distance;
        tempDistance2 = distanceDown = (speed - 70) /2.0 * tempTime2;
        Log.e(TAG, "---distance---"+tempDistance+"---distance2---"+tempDistance2+"---distance+distance2---"+(tempDistance+tempDistance2));


        // A 4000-angle move in that example is mode 0: 2·sqrt(1000·4000)/1000 = 4.0 s.
        if (tempDistance > speedAngle) {
            //加速期,计算,避免距离冲突。
            this.finishTime = Math.sqrt(a0*1000*speedAngle) / a0/1000 *2;
            distanceUp = speedAngle;
            distanceConstant = 0;
            mode = 0;
            Log.e(TAG, "---speedChange---"+ speedChange);

        }else if (tempDistance + tempDistance2 > speedAngle) {
            //定速期+加速,制动时计算。
            double overlap = tempDistance + tempDistance2 - speedAngle;
            // For speedAngle 8000 the overlap is about 2018.45. The stop speed is sqrt(4036900) ≈
            // 2009, so braking takes 1.191 s and the total is 4.391 s.
            Log.e(TAG, "---distance3---"+overlap);
            // The stop speed for the overlap uses a0·1000.
            double tempspeed2 = Math.sqrt(overlap * 2 * a0 * 1000);
            Log.e(TAG, "---speedStop---" + (int) tempspeed2);
            tempTime2 = (speed - (int) tempspeed2) * 1.0  / (a0*1000) ;
            Log.e(TAG, "---time2---"+tempTime2);
            this.finishTime = tempTime + tempTime2;
            distanceUp = distance;
            // distanceDown becomes 8000 − 5120 = 2880 in that example, with no cruise.
            distanceDown = speedAngle - distanceUp;
            distanceConstant = 0;
            mode = 1;

        }else {//完整计算
            // For speedAngle 20000 the cruise is about 9981.55 at 3200, giving about 3.119 + 3.2 +
            // 3.13 ≈ 9.449 s.
            this.finishTime = (speedAngle - tempDistance - tempDistance2) / speed + tempTime + tempTime2;
            distanceUp = tempDistance;
            distanceDown = tempDistance2;
            distanceConstant = speedAngle-distanceDown-distanceUp;
            mode = 2;
        }
        Log.e(TAG, "---distanceUp---"+distanceUp+"---distanceConstant---"+distanceConstant+"---distanceDown---"+distanceDown+"---getSliderwayTime/s---"+this.finishTime);
        return finishTime;
    }

    /**
     * Storing null turns the getSliderwayTimeB dispatch off again.
     */
    public void setHdse(HDSE hdse){
        this.hdse=hdse;
    }
}

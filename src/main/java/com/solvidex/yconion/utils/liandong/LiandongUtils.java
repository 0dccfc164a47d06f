/*
 * Turns a list of keypoints, each pairing a slider position with x, y and z angles, into angle
 * commands with move times, delivered through the listener while the slider travels between
 * positions A and B in either direction. In mode 1, startMove or setA2B copies the keypoints into
 * liandongPointsDJI and pads in points near each end when keypoints reach past the 10% and 95%
 * marks. Each later setCurPoint call then finds the next keypoint ahead and derives a move time
 * from a total time that setTotalTimeAndScale reads off totalLen. In mode 2, startDelay
 * precomputes one angle set per step, and setCurPoint sends the entry for the step reached. The
 * keypoints, A, B, the length and the listener must be set before either start call; nextIndex,
 * curLDPoint and totalTime carry state between calls.
 */
package com.solvidex.yconion.utils.liandong;

import android.util.Log;

import com.solvidex.yconion.manager.WeeBillMoveManager;

import java.util.ArrayList;

public class LiandongUtils {

    /**
     * Derived only in startMove and setA2B as totalTime * scaleStart; videoCurPointChange4
     * recomputes totalTime and scaleStart but leaves this value as it was.
     */
    private int startTimeDelay;  //增加缓启动时间 ms
    private int endTimeDelay;   //增加缓停止时间 ms

    /**
     * The 1f start value is never used for a delay, because startMove and setA2B call
     * setTotalTimeAndScale, which sets a share between 0.22 and 0.3, before multiplying.
     */
    private float scaleStart = 1f; //缓启动时间占总时间的比例
    /**
     * Fixed share: with totalTime 5419 ms, endTimeDelay becomes (int)(5419 * 0.07) = 379 ms.
     */
    private float scaleEnd = 0.07f; //缓停止时间占总时间的比例

    /**
     * setCurPoint stores the raw value first. The mode-1 handlers then overwrite it with the
     * absolute slider position, pointA + offset for A to B or pointB - offset for B to A; in mode
     * 2 it stays the step number.
     */
    private long curPoint;   //当前位置
    /**
     * Last step number accepted by delayLiandong.
     */
    private long lastTake;

    /**
     * A-to-B length fed to setTotalTimeAndScale; set it with setABTotal before starting mode 1,
     * since values under 8024 leave totalTime unchanged.
     */
    private long totalLen;
    /**
     * Stored as passed to setLiandongPoints, without copying. The padding, scans and interpolation
     * read it as ordered by rising slider position, with index 0 as the starting pose for A to B.
     */
    private ArrayList<LDPoint> liandongPoints;//关键点
    private boolean isA2B = false;
    /**
     * Total move time in ms; written by every setTotalTimeAndScale call and by setTotalTime.
     */
    private int totalTime;  //总时间 ms
    /**
     * Slider offsets passed to setCurPoint are measured forward from pointA when moving A to B,
     * and backward from pointB when moving B to A.
     */
    private long pointA;
    private long pointB;

    /**
     * Last target handled by videoCurPointChange4, compared by reference so a target triggers at
     * most one command. setA2B clears it, and setNextPointToPre moves it to a neighbour so the
     * current target is sent again.
     */
    private LDPoint curLDPoint;

    /**
     * Only stored and returned here.
     */
    private int wdqType;

    /**
     * Built by ansyAllPoint with one entry per step; delayLiandong indexes it directly by step
     * number.
     */
    private ArrayList<WendingqiPoint> delayPointArray;   //延时模式下每一步的角度数据

    private boolean isChangeMode = false;

    private int liandongMode;//联动模式  1：快慢速  2：延时

    private int videoSpeed;

    /**
     * Index of the target keypoint: into liandongPointsDJI for videoCurPointChange3 and 4, and
     * into liandongPoints for videoCurPointChange and videoCurPointChange2. startMove and setA2B
     * set it to 0 for A to B and to the last index for B to A.
     */
    private int nextIndex;
    /**
     * Rebuilt from liandongPoints by startMove and setA2B; holds at most two extra points, one
     * near each end.
     */
    private ArrayList<LDPoint> liandongPointsDJI;//补点后的关键点

    /**
     * Receives every command; while it is null, positions and times are still computed but nothing
     * is sent.
     */
    private LiandongListener listener;

    public int getWdqType() {
        return wdqType;
    }

    public void setWdqType(int wdqType) {
        this.wdqType = wdqType;
    }

    /**
     * liandongMode  1、快慢速  2、延时
     */
    public int getLiandongMode() {
        return liandongMode;
    }

    public boolean isA2B() {
        return isA2B;
    }

    /**
     * Changes only the flag, unlike setA2B, which also rebuilds the padded keypoints.
     */
    public void setIsA2B(boolean a2B) {
        isA2B = a2B;
    }

    /**
     * 开始快慢速联动
     */
    public void startMove(boolean isA2B) {
        liandongMode = 1; //快慢速模式
        this.isA2B = isA2B;

        // Needs at least two keypoints, and liandongPoints must already be set. With fewer than
        // two, only the mode and direction change, no command is sent, and liandongPointsDJI keeps
        // its old contents.
        if (liandongPoints.size() >= 2) {

            //先写一下总时间，计算缓启动和缓停止，时间 ms
            totalTime = setTotalTimeAndScale();
            // Example: totalLen 50000 gives totalTime 25247 with scaleStart 0.22, so
            // startTimeDelay is 5554 ms and endTimeDelay 1767 ms.
            startTimeDelay = (int) (totalTime * scaleStart);
            endTimeDelay = (int) (totalTime * scaleEnd);

            // Each run starts from a fresh copy of the keypoints, so padding made for the other
            // direction is not carried over.
            if (liandongPointsDJI != null) {
                liandongPointsDJI.clear();
            } else {
                liandongPointsDJI = new ArrayList<>();
            }
            liandongPointsDJI.addAll(liandongPoints);

            //补点操作
            if (this.isA2B) {
                // Moving A to B starts at index 0, the first keypoint.
                nextIndex = 0;

                // Padding marks sit at 10% and 95% of the way from A to B; with A 0 and B 10000
                // they are 1000 and 9500.
                float pointStart = pointA + (pointB - pointA) * 0.1f;
                float pointEnd = pointA + (pointB - pointA) * 0.95f;

                // When the first keypoint sits before the 10% mark, an interpolated point is added
                // there. progressPoint is the share of the first segment covered: keypoints at 0
                // and 4000 give 1000 / 4000 = 0.25, so each angle is the first keypoint's angle
                // plus a quarter of getAngleWithDir for that axis.
                if (liandongPoints.get(0).getSliderPoint() < pointStart) {
                    float oldPointLen = pointStart - liandongPoints.get(0).getSliderPoint();
                    float newPointLen = liandongPoints.get(1).getSliderPoint() - liandongPoints.get(0).getSliderPoint();
                    float progressPoint = oldPointLen * 1.0f / newPointLen;
                    int xAngle = (int) (liandongPoints.get(0).getWendingqiPoint().getxAngle() +
                            WeeBillMoveManager.getAngleWithDir(liandongPoints.get(0).getWendingqiPoint().getxAngle(), liandongPoints.get(1).getWendingqiPoint().getxAngle()) * progressPoint);
                    int yAngle = (int) (liandongPoints.get(0).getWendingqiPoint().getyAngle() +
                            WeeBillMoveManager.getAngleWithDir(liandongPoints.get(0).getWendingqiPoint().getyAngle(), liandongPoints.get(1).getWendingqiPoint().getyAngle()) * progressPoint);
                    int zAngle = (int) (liandongPoints.get(0).getWendingqiPoint().getzAngle() +
                            WeeBillMoveManager.getAngleWithDir(liandongPoints.get(0).getWendingqiPoint().getzAngle(), liandongPoints.get(1).getWendingqiPoint().getzAngle()) * progressPoint);
                    // Only x is folded back into -18000..18000, by adding or subtracting 36000
                    // once; y and z are kept as computed.
                    if (xAngle < -18000) {
                        xAngle += 36000;
                    } else if (xAngle > 18000) {
                        xAngle -= 36000;
                    }
                    WendingqiPoint pointAdd = new WendingqiPoint(xAngle, yAngle, zAngle);
                    // Goes at index 1, right after the first keypoint, with its slider position
                    // truncated to long.
                    liandongPointsDJI.add(1, new LDPoint((long) pointStart, xAngle, yAngle, zAngle));
                }

                // When the last keypoint lies past the 95% mark, a point is interpolated along the
                // final segment, measured from the second-last keypoint, and inserted before the
                // last entry. Using liandongPointsDJI.size() keeps it in that spot even after the
                // insertion above.
                if (liandongPoints.get(liandongPoints.size() - 1).getSliderPoint() > pointEnd) {

                    float oldPointLen = (pointEnd - liandongPoints.get(liandongPoints.size() - 2).getSliderPoint());
                    float newPointLen = liandongPoints.get(liandongPoints.size() - 1).getSliderPoint() - liandongPoints.get(liandongPoints.size() - 2).getSliderPoint();
                    float progressPoint = oldPointLen * 1.0f / newPointLen;
                    int xAngle = (int) (liandongPoints.get(liandongPoints.size() - 2).getWendingqiPoint().getxAngle() +
                            WeeBillMoveManager.getAngleWithDir(liandongPoints.get(liandongPoints.size() - 2).getWendingqiPoint().getxAngle(), liandongPoints.get(liandongPoints.size() - 1).getWendingqiPoint().getxAngle()) * progressPoint);
                    int yAngle = (int) (liandongPoints.get(liandongPoints.size() - 2).getWendingqiPoint().getyAngle() +
                            WeeBillMoveManager.getAngleWithDir(liandongPoints.get(liandongPoints.size() - 2).getWendingqiPoint().getyAngle(), liandongPoints.get(liandongPoints.size() - 1).getWendingqiPoint().getyAngle()) * progressPoint);
                    int zAngle = (int) (liandongPoints.get(liandongPoints.size() - 2).getWendingqiPoint().getzAngle() +
                            WeeBillMoveManager.getAngleWithDir(liandongPoints.get(liandongPoints.size() - 2).getWendingqiPoint().getzAngle(), liandongPoints.get(liandongPoints.size() - 1).getWendingqiPoint().getzAngle()) * progressPoint);
                    if (xAngle < -18000) {
                        xAngle += 36000;
                    } else if (xAngle > 18000) {
                        xAngle -= 36000;
                    }
                    WendingqiPoint pointAdd = new WendingqiPoint(xAngle, yAngle, zAngle);
                    liandongPointsDJI.add(liandongPointsDJI.size() - 1, new LDPoint((long) pointEnd, xAngle, yAngle, zAngle));
                }
                for (int i = 0; i < liandongPointsDJI.size(); i++) {
                    Log.e("LIANDONG", "关键点" + liandongPointsDJI.get(i).getSliderPoint() + " 【" +
                            liandongPointsDJI.get(i).getWendingqiPoint().getxAngle() + ", " +
                            liandongPointsDJI.get(i).getWendingqiPoint().getyAngle() + ", " +
                            liandongPointsDJI.get(i).getWendingqiPoint().getzAngle() + "】");
                }

                // Sends the first keypoint with time 0 as the starting pose.
                if (listener != null) {
                    listener.wendingShouldMove(liandongPoints.get(0).getWendingqiPoint(), 0);
                }
            }

            //补点操作
            else {
                // These marks are measured back from B. With A 0 and B 10000, pointStart is 9000
                // and pointEnd is 500, so padding sits 10% and 95% of the way into the B-to-A
                // travel.
                float pointStart = pointB - (pointB - pointA) * 0.1f;
                float pointEnd = pointB - (pointB - pointA) * 0.95f;

                // Interpolates from the last keypoint toward the second-last; progressPoint is the
                // share of that segment lying between the last keypoint and pointStart.
                if (liandongPoints.get(liandongPoints.size() - 1).getSliderPoint() >
                        pointStart) {
                    float pointAdd = pointStart;
                    float oldPointLen = (liandongPoints.get(liandongPoints.size() - 1).getSliderPoint() - pointAdd);
                    float newPointLen = liandongPoints.get(liandongPoints.size() - 1).getSliderPoint() - liandongPoints.get(liandongPoints.size() - 2).getSliderPoint();
                    float progressPoint = oldPointLen * 1.0f / newPointLen;
                    int xAngle = (int) (liandongPoints.get(liandongPoints.size() - 1).getWendingqiPoint().getxAngle() +
                            WeeBillMoveManager.getAngleWithDir(liandongPoints.get(liandongPoints.size() - 1).getWendingqiPoint().getxAngle(), liandongPoints.get(liandongPoints.size() - 2).getWendingqiPoint().getxAngle()) * progressPoint);
                    int yAngle = (int) (liandongPoints.get(liandongPoints.size() - 1).getWendingqiPoint().getyAngle() +
                            WeeBillMoveManager.getAngleWithDir(liandongPoints.get(liandongPoints.size() - 1).getWendingqiPoint().getyAngle(), liandongPoints.get(liandongPoints.size() - 2).getWendingqiPoint().getyAngle()) * progressPoint);
                    int zAngle = (int) (liandongPoints.get(liandongPoints.size() - 1).getWendingqiPoint().getzAngle() +
                            WeeBillMoveManager.getAngleWithDir(liandongPoints.get(liandongPoints.size() - 1).getWendingqiPoint().getzAngle(), liandongPoints.get(liandongPoints.size() - 2).getWendingqiPoint().getzAngle()) * progressPoint);
                    if (xAngle < -18000) {
                        xAngle += 36000;
                    } else if (xAngle > 18000) {
                        xAngle -= 36000;
                    }
                    LDPoint point = new LDPoint((long) pointAdd, xAngle, yAngle, zAngle);
                    // liandongPoints.size() - 1 is the last index of the still unpadded copy, so
                    // the point lands just before the last entry.
                    liandongPointsDJI.add(liandongPoints.size() - 1, point);
                }
                // Pads near A, working from keypoint 1 back toward keypoint 0. It runs after the
                // insertion near B, so inserting at index 1 does not shift the position used
                // there.
                if (liandongPoints.get(0).getSliderPoint() < pointEnd) {
                    float pointAdd = pointEnd;
                    float oldPointLen = (liandongPoints.get(1).getSliderPoint() - pointAdd);
                    float newPointLen = liandongPoints.get(1).getSliderPoint() - liandongPoints.get(0).getSliderPoint();
                    float progressPoint = oldPointLen * 1.0f / newPointLen;
                    int xAngle = (int) (liandongPoints.get(1).getWendingqiPoint().getxAngle() +
                            WeeBillMoveManager.getAngleWithDir(liandongPoints.get(1).getWendingqiPoint().getxAngle(), liandongPoints.get(0).getWendingqiPoint().getxAngle()) * progressPoint);
                    int yAngle = (int) (liandongPoints.get(1).getWendingqiPoint().getyAngle() +
                            WeeBillMoveManager.getAngleWithDir(liandongPoints.get(1).getWendingqiPoint().getyAngle(), liandongPoints.get(0).getWendingqiPoint().getyAngle()) * progressPoint);
                    int zAngle = (int) (liandongPoints.get(1).getWendingqiPoint().getzAngle() +
                            WeeBillMoveManager.getAngleWithDir(liandongPoints.get(1).getWendingqiPoint().getzAngle(), liandongPoints.get(0).getWendingqiPoint().getzAngle()) * progressPoint);
                    if (xAngle < -18000) {
                        xAngle += 36000;
                    } else if (xAngle > 18000) {
                        xAngle -= 36000;
                    }

                    LDPoint point = new LDPoint((long) pointAdd, xAngle, yAngle, zAngle);
                    liandongPointsDJI.add(1, point);
                }

                // Logs the entries in B-to-A order.
                for (int i = liandongPointsDJI.size() - 1; i >= 0; i--) {
                    Log.e("LIANDONG", "关键点" + liandongPointsDJI.get(i).getSliderPoint() + " 【" +
                            liandongPointsDJI.get(i).getWendingqiPoint().getxAngle() + ", " +
                            liandongPointsDJI.get(i).getWendingqiPoint().getyAngle() + ", " +
                            liandongPointsDJI.get(i).getWendingqiPoint().getzAngle() + "】");
                }
                // B to A starts at the last entry, which is sent with time 0 as the starting pose.
                nextIndex = liandongPointsDJI.size() - 1;

                Log.e("LIANDONG", "this.isB2A " + liandongPointsDJI.get(nextIndex).getSliderPoint());
                if (listener != null) {
                    listener.wendingShouldMove(liandongPointsDJI.get(nextIndex).getWendingqiPoint(), 0);
                }
            }
        }
    }

    /**
     * 计算时间，计算缓启动和缓停止，时间 ms 统一
     */
    private int setTotalTimeAndScale() {
        // Maps totalLen to a total time in ms through a piecewise-linear table. The pieces meet at
        // every breakpoint (12800 gives 6800 from both neighbours), and the result is capped at
        // 43000 from 85000 up. It writes totalTime and scaleStart as side effects and returns
        // totalTime. Below 8024 no branch matches, so the earlier totalTime comes back unchanged
        // and scaleStart stays 0.22.
        scaleStart = 0.22f;

        if (totalLen >= 85000L) {
            totalTime = 43000;  //有上下限度
        } else if (totalLen >= 83000L) {
            totalTime = (int) ((totalLen - 83000) / 2000.0 * 1200 + 41800);
        } else if (totalLen >= 79000L) {
            totalTime = (int) ((totalLen - 79000) / 4000.0 * 2000 + 39800);
        } else if (totalLen >= 75000L) {
            totalTime = (int) ((totalLen - 75000) / 4000.0 * 2100 + 37700);
        } else if (totalLen >= 71000L) {
            totalTime = (int) ((totalLen - 71000) / 4000.0 * 1900 + 35800);
        } else if (totalLen >= 67000L) {
            totalTime = (int) ((totalLen - 67000) / 4000.0 * 2000 + 33800);
        } else if (totalLen >= 65000L) {
            totalTime = (int) ((totalLen - 65000) / 2000.0 * 1000 + 32800);
        } else if (totalLen >= 62000L) {
            totalTime = (int) ((totalLen - 62000) / 3000.0 * 1300 + 31500);
        } else if (totalLen >= 60000L) {
            totalTime = (int) ((totalLen - 60000) / 2000.0 * 900 + 30600);
        } else if (totalLen >= 58000L) {
            totalTime = (int) ((totalLen - 58000) / 2000.0 * 1300 + 29300);
        } else if (totalLen >= 54000L) {
            totalTime = (int) ((totalLen - 54000) / 4000.0 * 1950 + 27350);
        } else if (totalLen >= 52000L) {
            totalTime = (int) ((totalLen - 52000) / 2000.0 * 1150 + 26200);
        } else if (totalLen >= 49900L) {
            // Example: totalLen 50000 lands here: (50000 - 49900) / 2100 * 1000 + 25200 = 25247
            // ms.
            totalTime = (int) ((totalLen - 49900) / 2100.0 * 1000 + 25200);
        } else if (totalLen >= 46000L) {
            totalTime = (int) ((totalLen - 46000) / 3900.0 * 1900 + 23300);
        } else if (totalLen >= 41000L) {
            totalTime = (int) ((totalLen - 41000) / 5000.0 * 2400 + 20900);
        } else if (totalLen >= 37000L) {
            totalTime = (int) ((totalLen - 37000) / 4000.0 * 1662 + 19238);
        } else if (totalLen >= 33000L) {
            totalTime = (int) ((totalLen - 33000) / 4000.0 * 2238 + 17000);
        } else if (totalLen >= 29500L) {
            totalTime = (int) ((totalLen - 29500) / 3500.0 * 1900 + 15100);
            // From here down, shorter travels get a larger slow-start share: 0.23, then 0.24,
            // 0.25, 0.28, and 0.3 for the lowest piece.
            scaleStart = 0.23f;
        } else if (totalLen >= 25000L) {
            totalTime = (int) ((totalLen - 25000) / 4500.0 * 2100 + 13000);
            scaleStart = 0.23f;
        } else if (totalLen >= 20000L) {
            totalTime = (int) ((totalLen - 20000) / 5000.0 * 2600 + 10400);
            scaleStart = 0.24f;
        } else if (totalLen >= 16800L) {
            totalTime = (int) ((totalLen - 16800) / 3200.0 * 1600 + 8800);
            scaleStart = 0.25f;
        } else if (totalLen >= 12800L) {
            totalTime = (int) ((totalLen - 12800) / 4000.0 * 2000 + 6800);
            scaleStart = 0.28f;
        } else if (totalLen >= 8024L) {
            // Example: totalLen 10000 gives 1976 / 4776 * 2354 + 4446 = 5419 ms, with scaleStart
            // 0.3.
            totalTime = (int) ((totalLen - 8024) / 4776.0 * 2354 + 4446);
            scaleStart = 0.3f;
        }
        return totalTime;
    }

    /**
     * 滑块移动到某个位置，curPoint毫秒
     */
    private void videoCurPointChange2(long curPoint) {
        // Works on the unpadded liandongPoints. Once the slider reaches the current keypoint, it
        // advances nextIndex and sends the next keypoint. The move takes totalTime scaled by that
        // keypoint's distance ahead as a share of the distance still left to B.
        if (isA2B) {
            this.curPoint = pointA + curPoint;
            Log.e("LIANDONG", "A2B ：" + this.curPoint);

            // A-to-B targets need one keypoint after nextIndex, so reaching the last index ends
            // the run.
            if (nextIndex < 0 || nextIndex >= liandongPoints.size() - 1) {
                return;
            }

            LDPoint liandongPoint = liandongPoints.get(nextIndex);
            if (this.curPoint >= liandongPoint.getSliderPoint()) {

                nextIndex = nextIndex + 1;
                LDPoint liandongPointNext = liandongPoints.get(nextIndex);
                // Example: A 0, B 10000, totalTime 5000, slider at 2000 and next keypoint at 6000
                // give 4000 * 5000 / 8000 = 2500 ms, computed in long arithmetic and truncated.
                int time = (int) ((liandongPointNext.getSliderPoint() - this.curPoint)
                        * totalTime / (pointB - this.curPoint));
                Log.e("LIANDONG", "A2B ：计算时间" + time);

                // Keypoints within 100 of A or B add the whole slow-start or slow-stop time.
                if (liandongPoint.getSliderPoint() < pointA + 100) {
                    time = time + startTimeDelay;
                    Log.e("LIANDONG", "A2B ：增加缓启动时间" + time);
                }

                if (liandongPointNext.getSliderPoint() > pointB - 100) {
                    time = time + endTimeDelay;
                    Log.e("LIANDONG", "A2B ：增加缓停止时间" + time);
                }
                if (listener != null) {
                    listener.wendingShouldMove(liandongPointNext.getWendingqiPoint(), time);
                }
            }
        } else {
            // B to A mirrors the above: nextIndex walks down, and the remaining distance is
            // measured to A.
            this.curPoint = pointB - curPoint;
            Log.e("LIANDONG", "B2A ：" + this.curPoint);

            // Index 0 is the last B-to-A target, so nextIndex must stay above it.
            if (nextIndex <= 0 || nextIndex >= liandongPoints.size()) {
                return;
            }

            LDPoint liandongPoint = liandongPoints.get(nextIndex);
            if (this.curPoint <= liandongPoint.getSliderPoint()) {

                nextIndex = nextIndex - 1;
                LDPoint liandongPointPre = liandongPoints.get(nextIndex);
                int time = (int) ((this.curPoint - liandongPointPre.getSliderPoint())
                        * totalTime / (this.curPoint - pointA));
                Log.e("LIANDONG", "B2A ：计算时间" + time);

                // A target reached within 100 of A adds slow-stop time; a keypoint left behind
                // within 100 of B adds slow-start time.
                if (liandongPointPre.getSliderPoint() < pointA + 100) {
                    time = time + endTimeDelay;
                    Log.e("LIANDONG", "B2A ：增加缓停止时间" + time);
                }

                if (liandongPoint.getSliderPoint() > pointB - 100) {
                    time = time + startTimeDelay;
                    Log.e("LIANDONG", "B2A ：增加缓启动时间" + time);
                }
                if (listener != null) {
                    listener.wendingShouldMove(liandongPointPre.getWendingqiPoint(), time);
                }
            }
        }
    }

    /**
     * 滑块移动到某个位置，curPoint毫秒，按补点后的关键点计算时间
     */
    private void videoCurPointChange3(long curPoint) {
        // Padded-list variant: it scans forward from nextIndex for the first entry at or beyond
        // the slider. The move is timed by that entry's distance as a share of the distance left
        // to B.
        LDPoint liandongPoint = null;
        if (isA2B) {
            this.curPoint = pointA + curPoint;

            // Stops once the last entry is the target.
            if (nextIndex >= liandongPointsDJI.size() - 1) {
                return;
            }

            // Holds back while the slider has not passed entry 1; when padding was added, that
            // entry is the 10% point.
            if (nextIndex == 1 && this.curPoint <= liandongPointsDJI.get(1).getSliderPoint()) {
                Log.e("LIANDONG", "Point1：" + liandongPointsDJI.get(1).getSliderPoint() + ", cur=" + this.curPoint);
                return;
            }

            // If no entry lies ahead, the loop leaves nextIndex and liandongPoint on the last
            // entry.
            for (int i = nextIndex + 1; i < liandongPointsDJI.size(); i++) {
                liandongPoint = liandongPointsDJI.get(i);
                nextIndex = i;
                if (this.curPoint <= liandongPoint.getSliderPoint()) {
                    break;
                }
            }

            Log.e("LIANDONG", "当前位置点在：【" + this.curPoint + ", 缓启动点=" + (pointA + (pointB - pointA) * 0.1) +
                    "下一点：" + liandongPoint.getSliderPoint() + "【" + liandongPoint.getWendingqiPoint().getxAngle() + "】");
            int time = this.totalTime;
            if (liandongPoint != null) {
                time = (int) ((liandongPoint.getSliderPoint() - this.curPoint) * totalTime / (pointB - this.curPoint));
            }
            Log.e("LIANDONG", "A2B ：计算时间" + time);

            // Within 100 of A, the time is replaced, not increased, by the full slow-start plus
            // half the slow-stop time; with 5554 and 1767 that is 6437 ms.
            if (this.curPoint < pointA + 100) {
                time = (int) (startTimeDelay + endTimeDelay * 0.5);
                Log.e("LIANDONG", "A2B ：增加缓启动时间" + time);
            }

            // A target within 100 of B adds the other half of the slow-stop time.
            if (liandongPoint != null && liandongPoint.getSliderPoint() > pointB - 100) {
                time = (int) (time + endTimeDelay * 0.5);
                Log.e("LIANDONG", "A2B ：增加缓停止时间" + time);
            }
            if (listener != null) {
                listener.wendingShouldMove(liandongPoint.getWendingqiPoint(), time);
            }
        } else {
            this.curPoint = pointB - curPoint;

            // Index 0 is the final B-to-A target, so the run ends there.
            if (nextIndex <= 0) {
                return;
            }

            // While the target is the second-last entry and the slider is still between it and B,
            // that target is kept instead of scanning.
            if (nextIndex == liandongPointsDJI.size() - 2 && this.curPoint >= liandongPointsDJI.get(liandongPointsDJI.size() - 2).getSliderPoint()) {
                liandongPoint = liandongPointsDJI.get(nextIndex);
            } else {
                // Otherwise the scan runs down from nextIndex to the first entry at or below the
                // slider; if there is none, the loop ends on entry 0.
                for (int i = nextIndex; i >= 0; i--) {
                    liandongPoint = liandongPointsDJI.get(i);
                    nextIndex = i;
                    if (this.curPoint >= liandongPoint.getSliderPoint()) {
                        break;
                    }
                }
            }

            Log.e("LIANDONG", "B2A【当前位置：" + this.curPoint + ", 下一点" + nextIndex + ":" + liandongPoint.getSliderPoint() + "】【目标角度：" + liandongPoint.getWendingqiPoint().getxAngle() + "】" + liandongPointsDJI.size());

            // The divisor is 90% of the A-to-B length: a 900 gap with A 0, B 10000 and totalTime
            // 5000 gives 900 * 5000 / 9000 = 500 ms.
            int time = (int) ((this.curPoint - liandongPoint.getSliderPoint()) * totalTime / ((pointB - pointA) * 0.9));
            Log.e("LIANDONG", "B2A ：计算时间" + time + ", 剩余时间：" + totalTime);

            if (nextIndex == liandongPointsDJI.size() - 2 && this.curPoint >= liandongPointsDJI.get(liandongPointsDJI.size() - 2).getSliderPoint()) {
                Log.e("LIANDONG", "Point1：" + liandongPointsDJI.get(1).getSliderPoint() + ", cur=" + this.curPoint);
                // Near B, the time instead ramps with the slider's share of the way from the
                // second-last entry to B, scaled by slow-start plus half slow-stop; halfway gives
                // half of that sum.
                time = (int) ((startTimeDelay + endTimeDelay * 0.5) * (this.curPoint -
                        liandongPointsDJI.get(liandongPointsDJI.size() - 2).getSliderPoint()) /
                        (pointB - liandongPointsDJI.get(liandongPointsDJI.size() - 2).getSliderPoint()));
                // A time below 1 ms is skipped unless the slider is within 100 of B.
                if (time < 1 && this.curPoint < pointB - 100) {
                    return;
                }
                Log.e("LIANDONG", "B2A ：增加缓启动时间" + time);
            }
            if (listener != null) {
                listener.wendingShouldMove(liandongPoint.getWendingqiPoint(), time);
            }
        }
    }

    //将当前关键点设为下一点之前的那个关键点
    public void setNextPointToPre() {
        // Any exception, such as an index past either end or no padded list yet, is swallowed and
        // leaves curLDPoint as it was.
        try {
            if (isA2B) {
                curLDPoint = liandongPointsDJI.get(nextIndex - 1);
            } else {
                curLDPoint = liandongPointsDJI.get(nextIndex + 1);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 找到下一个关键点，重新计算时间
     */
    private void videoCurPointChange4(long curPoint) {
        // This is the handler setCurPoint uses in mode 1. It searches the whole padded list on
        // each call, so it copes with the slider jumping in either direction, and it acts only
        // when the target changes.
        LDPoint liandongPoint = null;
        // Refreshes totalTime and scaleStart from totalLen; startTimeDelay and endTimeDelay are
        // not recomputed here.
        totalTime = setTotalTimeAndScale();
        if (isA2B) {
            this.curPoint = pointA + curPoint;
            // The target is the first entry strictly ahead of the slider; when the slider is at or
            // past the last entry there is none, and nothing is sent.
            for (int i = 0; i < liandongPointsDJI.size(); i++) {
                LDPoint liandongPointNext = liandongPointsDJI.get(i);
                if (this.curPoint < liandongPointNext.getSliderPoint()) {
                    liandongPoint = liandongPointNext;
                    nextIndex = i;
                    break;
                }
            }
            if (liandongPoint == null) {
                return;
            }

            Log.e("LIANDONG", "A2B：【" + this.curPoint + ", 下一点" + nextIndex + "：" + liandongPoint.getSliderPoint() +
                    "】【下X角：" + liandongPoint.getWendingqiPoint().getxAngle() + "】");
            // Compares by reference with the last target. curLDPoint is updated before the time
            // check below, so a target dropped for a short time is not retried until the target
            // changes or curLDPoint is reset.
            if (liandongPoint != curLDPoint) {
                curLDPoint = liandongPoint;
                Log.e("LIANDONG", "这是一个新点");
                // Defaults to the whole totalTime; it stays so when the target is entry 0 or the
                // last entry and the slider lies between the 10% and 95% marks.
                int time = setTotalTimeAndScale();
                // In the first 10%, the move takes slow-start time minus 200 ms, and past 95%
                // slow-stop time minus 300 ms. Between them, an inner target gets distance ahead *
                // totalTime * 0.67 / (0.85 * A-to-B length) - 100: with A 0, B 10000, totalTime
                // 5419 and 3000 to go, that is 1181 ms.
                if (this.curPoint < pointA + (pointB - pointA) * 0.1) {
                    time = startTimeDelay - 200;
                } else if (this.curPoint > pointA + (pointB - pointA) * 0.95) {
                    time = endTimeDelay - 300;
                } else if (nextIndex >= 1 && nextIndex <= liandongPointsDJI.size() - 2) {
                    //本次时间 = 总时间 * 0.67 * 剩余距离 / (AB距离 * 0.85) - 100
                    time = (int) ((liandongPointsDJI.get(nextIndex).getSliderPoint() - this.curPoint) * totalTime * 0.670f / ((pointB - pointA) * 0.85f) - 100);
                }
                Log.e("LIANDONG", "计算出得时间是" + time);
                // Times under 100 ms send nothing; with totalTime 5419, endTimeDelay is 379, so
                // the past-95% case gives 79 and is dropped.
                if (time < 100) {
                    return;
                }

                if (listener != null) {
                    Log.e("LIANDONG", "A2B当前位置点在：【" + this.curPoint + ", Timer:" + time +
                            ", 下一点：" + liandongPoint.getSliderPoint() + "【X角：" + liandongPoint.getWendingqiPoint().getxAngle() + "】");
                    listener.wendingShouldMove(liandongPoint.getWendingqiPoint(), time);
                }
            }
        } else {
            this.curPoint = pointB - curPoint;


            // Mirrored for B to A: the target is the last entry strictly below the slider, found
            // by scanning down from the top.
            for (int i = (liandongPointsDJI.size() - 1); i >= 0; i--) {
                LDPoint liandongPointNext = liandongPointsDJI.get(i);
                if (this.curPoint > liandongPointNext.getSliderPoint()) {
                    liandongPoint = liandongPointNext;
                    nextIndex = i;
                    break;
                }
            }
            if (liandongPoint == null) {
                return;
            }

            Log.e("LIANDONG", "B2A：【" + this.curPoint + ", 下一点" + nextIndex + "：" + liandongPoint.getSliderPoint()
                    + "】【下X角：" + liandongPoint.getWendingqiPoint().getxAngle() + "】");

            if (liandongPoint != curLDPoint) {
                curLDPoint = liandongPoint;
                Log.e("LIANDONG", "这是一个新点");
                int time = setTotalTimeAndScale();
                // The marks mirror the A-to-B ones: the first 10% of travel lies above B minus 10%
                // of the length, and the last 5% lies below A plus 5% of it.
                if (this.curPoint > pointB - (pointB - pointA) * 0.1) {
                    time = startTimeDelay - 200;
                } else if (this.curPoint < pointB - (pointB - pointA) * 0.95) {
                    time = endTimeDelay - 300;
                } else if (nextIndex <= liandongPointsDJI.size() - 2 && nextIndex >= 1) {
                    // Uses the same 0.67 / 0.85 formula, with the distance measured down to the
                    // target.
                    time = (int) ((this.curPoint - liandongPointsDJI.get(nextIndex).getSliderPoint()) * totalTime * 0.670f / ((pointB - pointA) * 0.85f) - 100);
                }
                Log.e("LIANDONG", "计算出得时间是" + time);
                if (time < 100) {
                    return;
                }

                if (listener != null) {
                    Log.e("LIANDONG", "A2B当前位置点在：【" + this.curPoint + ", Timer:" + time +
                            ", 下一点：" + liandongPoint.getSliderPoint() + "【X角：" + liandongPoint.getWendingqiPoint().getxAngle() + "】");
                    listener.wendingShouldMove(liandongPoint.getWendingqiPoint(), time);
                }
            }
        }
    }

    /**
     * 滑块移动到某个位置，curPoint毫秒
     */
    private void videoCurPointChange(long curPoint) {
        // Walks the unpadded liandongPoints like videoCurPointChange2, but times each move as the
        // segment's share of the whole A-to-B length.
        LDPoint liandongPoint;
        if (isA2B) {
            this.curPoint = pointA + curPoint;
            Log.e("LIANDONG", "A2B ：" + this.curPoint);

            if (nextIndex < 0 || nextIndex >= liandongPoints.size() - 1) {
                return;
            }

            liandongPoint = liandongPoints.get(nextIndex);
            if (this.curPoint >= liandongPoint.getSliderPoint()) {
                nextIndex = nextIndex + 1;
                // Example: a segment from 2000 to 4500 with A 0, B 10000 and totalTime 5000 gives
                // 2500 * 5000 / 10000 = 1250 ms before any slow-start or slow-stop time is added.
                LDPoint liandongPointNext = liandongPoints.get(nextIndex);
                //本次时间 = 总时间 * 本段距离 / 总距离
                int time = (int) ((liandongPointNext.getSliderPoint() - liandongPoint.getSliderPoint())
                        * totalTime / (pointB - pointA));

                // A segment starting within 100 of A gains the slow-start time, and one ending
                // within 100 of B gains the slow-stop time.
                if (liandongPoint.getSliderPoint() < pointA + 100) {
                    time = time + startTimeDelay;
                    Log.e("LIANDONG", "A2B ：增加缓启动时间" + time);
                }

                if (liandongPointNext.getSliderPoint() > pointB - 100) {
                    time = time + endTimeDelay;
                    Log.e("LIANDONG", "A2B ：增加缓停止时间" + time);
                }
                if (listener != null) {
                    listener.wendingShouldMove(liandongPointNext.getWendingqiPoint(), time);
                }
            }
        } else {
            this.curPoint = pointB - curPoint;
            Log.e("LIANDONG", "B2A ：" + this.curPoint);

            if (nextIndex <= 0 || nextIndex >= liandongPoints.size()) {
                return;
            }

            liandongPoint = liandongPoints.get(nextIndex);
            if (this.curPoint <= liandongPoint.getSliderPoint()) {
                nextIndex = nextIndex - 1;
                LDPoint liandongPointNext = liandongPoints.get(nextIndex);
                //本次时间 = 总时间 * 本段距离 / 总距离
                int time = (int) ((liandongPoint.getSliderPoint() - liandongPointNext.getSliderPoint())
                        * totalTime / (pointB - pointA));

                // Here a target within 100 of A adds startTimeDelay, and a keypoint left behind
                // within 100 of B adds endTimeDelay.
                if (liandongPointNext.getSliderPoint() < pointA + 100) {
                    time = time + startTimeDelay;
                    Log.e("LIANDONG", "B2A ：增加缓停止时间" + time);
                }

                if (liandongPoint.getSliderPoint() > pointB - 100) {
                    time = time + endTimeDelay;
                    Log.e("LIANDONG", "B2A ：增加缓启动时间" + time);
                }
                if (listener != null) {
                    listener.wendingShouldMove(liandongPointNext.getWendingqiPoint(), time);
                }
            }
        }
    }

    /**
     * 开始延时联动
     */
    public void startDelay(boolean isA2B, int total) {
        // Mode 2 relies on pointA, pointB and liandongPoints already being set. total is the
        // number of steps and must not be 0, since ansyAllPoint divides by it.
        this.isA2B = isA2B;
        liandongMode = 2; //为延迟模式
        // With lastTake at 0, the first step accepted must differ from 0 by 1 or 2; step 0 itself
        // matches lastTake and sends nothing.
        lastTake = 0;
        ansyAllPoint(total);
    }

    /**
     * 设置监听器
     */
    public void setListener(LiandongListener listener) {
        this.listener = listener;
    }

    /**
     * 设置关键点
     */
    public void setLiandongPoints(ArrayList<LDPoint> liandongPoints) {
        // Kept by reference, not copied; the padded list only reflects it after startMove or
        // setA2B.
        this.liandongPoints = liandongPoints;
    }

    /**
     * 设置联动模式
     */
    public void setLiandongMode(int liandongMode) {
        this.liandongMode = liandongMode;
    }

    /**
     * 设置A点位置
     */
    public void setPointA(long pointA) {
        this.pointA = pointA;
    }

    /**
     * 设置B点位置
     */
    public void setPointB(long pointB) {
        this.pointB = pointB;
    }

    /**
     * 设置总计时间
     */
    public void setTotalTime(int totalTime) {
        // Mode-1 calls recompute totalTime from totalLen, so a value set here is overwritten by
        // startMove, setA2B or the next mode-1 setCurPoint.
        this.totalTime = totalTime;
    }

    /**
     * 滑块移动到某个位置，curPoint毫秒 同步延迟时间和同步的延迟角度。
     */
    public void setCurPoint(long curPoint) {
        this.curPoint = curPoint;
        // In mode 2 the value is a step number; otherwise it is the slider offset from the
        // starting end.
        if (liandongMode == 2) {
            delayLiandong(curPoint);
        } else {
            videoCurPointChange4(curPoint);
        }
    }

    /**
     * 切换AB方向，重新补点并设置下一点
     */
    public void setA2B(boolean isA2B) {
        // Does nothing when the direction is unchanged, so the existing padding is kept.
        if (this.isA2B == isA2B) {
            return;
        }
        // Cleared so the next setCurPoint sends its target even if it is the same object as
        // before.
        curLDPoint = null;
        this.isA2B = isA2B;

        // Rebuilds liandongPointsDJI like startMove, but logs nothing and sends no starting pose;
        // with fewer than two keypoints, only the direction changes.
        if (this.liandongPoints.size() >= 2) {

            //先写一下总时间，计算缓启动和缓停止，时间 ms
            totalTime = setTotalTimeAndScale();
            startTimeDelay = (int) (totalTime * scaleStart);
            endTimeDelay = (int) (totalTime * scaleEnd);

            if (liandongPointsDJI != null) {
                liandongPointsDJI.clear();
            } else {
                liandongPointsDJI = new ArrayList<>();
            }
            liandongPointsDJI.addAll(liandongPoints);

            //补点操作
            if (this.isA2B) {
                nextIndex = 0;

                float pointStart = pointA + (pointB - pointA) * 0.1f;
                float pointEnd = pointA + (pointB - pointA) * 0.95f;
                if (liandongPoints.get(0).getSliderPoint() < pointStart) {
                    float oldPointLen = pointStart - liandongPoints.get(0).getSliderPoint();
                    float newPointLen = liandongPoints.get(1).getSliderPoint() - liandongPoints.get(0).getSliderPoint();
                    float progressPoint = oldPointLen * 1.0f / newPointLen;
                    int xAngle = (int) (liandongPoints.get(0).getWendingqiPoint().getxAngle() +
                            WeeBillMoveManager.getAngleWithDir(liandongPoints.get(0).getWendingqiPoint().getxAngle(), liandongPoints.get(1).getWendingqiPoint().getxAngle()) * progressPoint);
                    int yAngle = (int) (liandongPoints.get(0).getWendingqiPoint().getyAngle() +
                            WeeBillMoveManager.getAngleWithDir(liandongPoints.get(0).getWendingqiPoint().getyAngle(), liandongPoints.get(1).getWendingqiPoint().getyAngle()) * progressPoint);
                    int zAngle = (int) (liandongPoints.get(0).getWendingqiPoint().getzAngle() +
                            WeeBillMoveManager.getAngleWithDir(liandongPoints.get(0).getWendingqiPoint().getzAngle(), liandongPoints.get(1).getWendingqiPoint().getzAngle()) * progressPoint);
                    if (xAngle < -18000) {
                        xAngle += 36000;
                    } else if (xAngle > 18000) {
                        xAngle -= 36000;
                    }
                    WendingqiPoint pointAdd = new WendingqiPoint(xAngle, yAngle, zAngle);
                    liandongPointsDJI.add(1, new LDPoint((long) pointStart, xAngle, yAngle, zAngle));
                }

                if (liandongPoints.get(liandongPoints.size() - 1).getSliderPoint() > pointEnd) {

                    float oldPointLen = (pointEnd - liandongPoints.get(liandongPoints.size() - 2).getSliderPoint());
                    float newPointLen = liandongPoints.get(liandongPoints.size() - 1).getSliderPoint() - liandongPoints.get(liandongPoints.size() - 2).getSliderPoint();
                    float progressPoint = oldPointLen * 1.0f / newPointLen;
                    int xAngle = (int) (liandongPoints.get(liandongPoints.size() - 2).getWendingqiPoint().getxAngle() +
                            WeeBillMoveManager.getAngleWithDir(liandongPoints.get(liandongPoints.size() - 2).getWendingqiPoint().getxAngle(), liandongPoints.get(liandongPoints.size() - 1).getWendingqiPoint().getxAngle()) * progressPoint);
                    int yAngle = (int) (liandongPoints.get(liandongPoints.size() - 2).getWendingqiPoint().getyAngle() +
                            WeeBillMoveManager.getAngleWithDir(liandongPoints.get(liandongPoints.size() - 2).getWendingqiPoint().getyAngle(), liandongPoints.get(liandongPoints.size() - 1).getWendingqiPoint().getyAngle()) * progressPoint);
                    int zAngle = (int) (liandongPoints.get(liandongPoints.size() - 2).getWendingqiPoint().getzAngle() +
                            WeeBillMoveManager.getAngleWithDir(liandongPoints.get(liandongPoints.size() - 2).getWendingqiPoint().getzAngle(), liandongPoints.get(liandongPoints.size() - 1).getWendingqiPoint().getzAngle()) * progressPoint);
                    if (xAngle < -18000) {
                        xAngle += 36000;
                    } else if (xAngle > 18000) {
                        xAngle -= 36000;
                    }
                    WendingqiPoint pointAdd = new WendingqiPoint(xAngle, yAngle, zAngle);
                    liandongPointsDJI.add(liandongPointsDJI.size() - 1, new LDPoint((long) pointEnd, xAngle, yAngle, zAngle));
                }
            }

            //补点操作
            else {
                float pointStart = pointB - (pointB - pointA) * 0.1f;
                float pointEnd = pointB - (pointB - pointA) * 0.95f;

                if (liandongPoints.get(liandongPoints.size() - 1).getSliderPoint() >
                        pointStart) {
                    float pointAdd = pointStart;
                    float oldPointLen = (liandongPoints.get(liandongPoints.size() - 1).getSliderPoint() - pointAdd);
                    float newPointLen = liandongPoints.get(liandongPoints.size() - 1).getSliderPoint() - liandongPoints.get(liandongPoints.size() - 2).getSliderPoint();
                    float progressPoint = oldPointLen * 1.0f / newPointLen;
                    int xAngle = (int) (liandongPoints.get(liandongPoints.size() - 1).getWendingqiPoint().getxAngle() +
                            WeeBillMoveManager.getAngleWithDir(liandongPoints.get(liandongPoints.size() - 1).getWendingqiPoint().getxAngle(), liandongPoints.get(liandongPoints.size() - 2).getWendingqiPoint().getxAngle()) * progressPoint);
                    int yAngle = (int) (liandongPoints.get(liandongPoints.size() - 1).getWendingqiPoint().getyAngle() +
                            WeeBillMoveManager.getAngleWithDir(liandongPoints.get(liandongPoints.size() - 1).getWendingqiPoint().getyAngle(), liandongPoints.get(liandongPoints.size() - 2).getWendingqiPoint().getyAngle()) * progressPoint);
                    int zAngle = (int) (liandongPoints.get(liandongPoints.size() - 1).getWendingqiPoint().getzAngle() +
                            WeeBillMoveManager.getAngleWithDir(liandongPoints.get(liandongPoints.size() - 1).getWendingqiPoint().getzAngle(), liandongPoints.get(liandongPoints.size() - 2).getWendingqiPoint().getzAngle()) * progressPoint);
                    if (xAngle < -18000) {
                        xAngle += 36000;
                    } else if (xAngle > 18000) {
                        xAngle -= 36000;
                    }
                    LDPoint point = new LDPoint((long) pointAdd, xAngle, yAngle, zAngle);

                    liandongPointsDJI.add(liandongPoints.size() - 1, point);
                }

                if (liandongPoints.get(0).getSliderPoint() < pointEnd) {
                    float pointAdd = pointEnd;
                    float oldPointLen = (liandongPoints.get(1).getSliderPoint() - pointAdd);
                    float newPointLen = liandongPoints.get(1).getSliderPoint() - liandongPoints.get(0).getSliderPoint();
                    float progressPoint = oldPointLen * 1.0f / newPointLen;
                    int xAngle = (int) (liandongPoints.get(1).getWendingqiPoint().getxAngle() +
                            WeeBillMoveManager.getAngleWithDir(liandongPoints.get(1).getWendingqiPoint().getxAngle(), liandongPoints.get(0).getWendingqiPoint().getxAngle()) * progressPoint);
                    int yAngle = (int) (liandongPoints.get(1).getWendingqiPoint().getyAngle() +
                            WeeBillMoveManager.getAngleWithDir(liandongPoints.get(1).getWendingqiPoint().getyAngle(), liandongPoints.get(0).getWendingqiPoint().getyAngle()) * progressPoint);
                    int zAngle = (int) (liandongPoints.get(1).getWendingqiPoint().getzAngle() +
                            WeeBillMoveManager.getAngleWithDir(liandongPoints.get(1).getWendingqiPoint().getzAngle(), liandongPoints.get(0).getWendingqiPoint().getzAngle()) * progressPoint);
                    if (xAngle < -18000) {
                        xAngle += 36000;
                    } else if (xAngle > 18000) {
                        xAngle -= 36000;
                    }

                    LDPoint point = new LDPoint((long) pointAdd, xAngle, yAngle, zAngle);
                    liandongPointsDJI.add(1, point);
                }

                // B to A begins at the last entry.
                nextIndex = (liandongPointsDJI.size() - 1);
            }
        }

        this.isA2B = isA2B;

    }

    /**
     * 延时模式：按步数发送对应的角度
     */
    private void delayLiandong(long currentPointLen) {
        Log.e("LIANDONG", "delayLiandong: curPoint = " + currentPointLen + ",laseTake = " + lastTake + ",isA2B = " + isA2B);
        Log.e("TestLoop", "curPoint = " + currentPointLen + ",lastTake = " + lastTake + ",isA2B = " + isA2B);
        //当前步不等于上一步，且相差小于3时才发送
        if (lastTake != currentPointLen && Math.abs(currentPointLen - lastTake) < 3) {
            // A step is taken only if it differs from lastTake by 1 or 2. A larger jump is ignored
            // without moving lastTake: from lastTake 5, step 6 is sent, but step 9 is dropped, and
            // later steps must then come within 2 of 6.
            lastTake = currentPointLen;
            // Steps past the end of the array move lastTake but send nothing.
            if (lastTake <= delayPointArray.size() - 1) {
                if (isA2B) {
                    if (listener != null) {
                        listener.wendingShouldMove(delayPointArray.get((int) lastTake), 0);
                    }
                } else {
                    if (listener != null) {
                        // B to A reads the array from the end: with 101 entries, step 1 sends
                        // entry 99.
                        listener.wendingShouldMove(delayPointArray.get((int) (delayPointArray.size() - lastTake - 1)), 0);
                    }
                }
            }
        }
    }


    /**
     * 滑块移动到某个位置，curPoint毫秒，只记录当前位置
     */
    private void videoCurrentPointSpeed(long curPoint) {
        // Only records the absolute slider position, with the same mapping as the other handlers;
        // nothing is sent.
        if (isA2B) {
            this.curPoint = pointA + curPoint;
        } else {
            this.curPoint = pointB - curPoint;
        }
    }


    private class PointSpeed {
        int startPoint;
        int endPoint;
        int speed;
    }

    public int getVideoSpeed() {
        return videoSpeed;
    }


    public void setVideoSpeed(int videoSpeed) {
        this.videoSpeed = videoSpeed;
    }

    /**
     * 设置AB总长度
     */
    public void setABTotal(long totalLen) {
        // Feeds setTotalTimeAndScale; call it before startMove or setA2B so the move times match
        // the travel.
        this.totalLen = totalLen;
    }


    /**
     * 同步延迟时间和同步的延迟角度
     */
    private void ansyAllPoint(int sendTimes) {
        //每一步的滑块距离
        int timeCalLen = (int) Math.max(1, (pointB - pointA) / sendTimes);

        //算出每一步对应的角度
        if (delayPointArray != null) {
            // The step spacing above is the A-to-B length divided by the step count, in whole
            // units and at least 1; the list is cleared and refilled on every call.
            delayPointArray.clear();
        } else {
            delayPointArray = new ArrayList<>();
        }

        // With fewer than two keypoints, the array stays empty and delayLiandong sends nothing.
        if (liandongPoints.size() >= 2) {
            long timeRecord = 0;    //记录最后一步的位置
            long startTime = liandongPoints.get(0).getSliderPoint();
            long endTime = 0;
            int curXangle;
            int curYangle;
            int curZangle;

            float lenRatio;
            // Each segment is sampled every timeCalLen slider units. The ratio is taken before the
            // position advances, so a segment's first sample has ratio 0 and gives that segment's
            // start angles. Example: A 0, B 1000 and 10 steps give a step of 100; keypoints at 0,
            // 450 and 1000 yield samples at 0 to 400, then from 500 to 1000, 11 entries in all.
            for (int j = 0; j < liandongPoints.size() - 1; j++) {
                endTime = liandongPoints.get(j + 1).getSliderPoint();
                long timecal = startTime;
                // When the previous overshoot already lies past this segment's end, the loop adds
                // nothing, and the next segment starts from that overshoot.
                while (timecal <= endTime) {
                    lenRatio = (timecal - startTime) * 1.0f / (endTime - startTime);
                    timecal = timecal + timeCalLen;
                    curXangle = (int) (liandongPoints.get(j).getWendingqiPoint().getxAngle() +
                            WeeBillMoveManager.getAngleWithDir(liandongPoints.get(j).getWendingqiPoint().getxAngle(), liandongPoints.get(j + 1).getWendingqiPoint().getxAngle()) * lenRatio);
                    curYangle = (int) (liandongPoints.get(j).getWendingqiPoint().getyAngle() +
                            WeeBillMoveManager.getAngleWithDir(liandongPoints.get(j).getWendingqiPoint().getyAngle(), liandongPoints.get(j + 1).getWendingqiPoint().getyAngle()) * lenRatio);
                    curZangle = (int) (liandongPoints.get(j).getWendingqiPoint().getzAngle() +
                            WeeBillMoveManager.getAngleWithDir(liandongPoints.get(j).getWendingqiPoint().getzAngle(), liandongPoints.get(j + 1).getWendingqiPoint().getzAngle()) * lenRatio);
                    // Only x is wrapped into -18000..18000, as in the padding code.
                    if (curXangle < -18000) {
                        curXangle += 36000;
                    } else if (curXangle > 18000) {
                        curXangle -= 36000;
                    }

                    WendingqiPoint liandongAngle = new WendingqiPoint(curXangle, curYangle, curZangle);
                    delayPointArray.add(liandongAngle);
                }
                //下一段从本段最后越过的位置开始
                startTime = timecal;
                // timeRecord keeps the position after the last sample, used below to check whether
                // the final keypoint was hit.
                timeRecord = startTime;
            }
            // If the last sample fell short of the final keypoint, timeRecord is below endTime +
            // timeCalLen, and that sample is replaced with the final keypoint's exact angles.
            // Example: A 0, B 1000 and 3 steps give a step of 333 and samples at 0, 333, 666 and
            // 999; the loop stops at 1332, which is below 1333, so the 999 entry is swapped for
            // the final angles.
            if (timeRecord < endTime + timeCalLen) {  //最后一点数据直接补上
                WendingqiPoint liandongAngle = new WendingqiPoint(liandongPoints.get(liandongPoints.size() - 1).getWendingqiPoint().getxAngle(),
                        liandongPoints.get(liandongPoints.size() - 1).getWendingqiPoint().getyAngle(),
                        liandongPoints.get(liandongPoints.size() - 1).getWendingqiPoint().getzAngle());
                delayPointArray.remove(delayPointArray.size() - 1);
                delayPointArray.add(liandongAngle);
            }
        }
    }
}

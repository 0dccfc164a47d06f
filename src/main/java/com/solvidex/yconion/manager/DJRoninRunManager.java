/*
 * Drives a DJRonin device from pool threads. Each kind of motion is a Runnable that loops and
 * resends its current command until its run flag is cleared. Axis motion and focus following keep
 * one task running and let callers overwrite its speeds or angle, which take effect on the next
 * tick. Run flags are guarded by each task's own monitor. Speeds and angle are plain fields,
 * written by the caller and read by the loop thread.
 */
package com.solvidex.yconion.manager;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solvidex.manager.ThreadPoolManager;
import com.solvidex.yconion.model.DJRonin;
import com.solvidex.yconion.model.WeebillPoint;

import java.lang.ref.WeakReference;
import java.util.Date;

public class DJRoninRunManager {

    private DJRonin device;
    private AxleMoveRunnable moveRunnable;
    private focusMoveRunnable focusMoveRunnable;
    private boolean isMove;
    private PointMoveRunnable pointMoveRunnable;

    public DJRoninRunManager(DJRonin device) {
        this.device = device;
    }

    private void setMoveState(boolean state) {
        synchronized (this) {
            isMove = state;
        }
    }

    private void getSpeed() {
    }

    public void moveToPoint(WeebillPoint point, int runTime) {
    }

    /**
     *
     * @param xSpeed x轴运动速度
     * @param ySpeed y轴运动速度
     * @param zSpeed z轴运动速度
     */
    public void startMove(int xSpeed, int ySpeed, int zSpeed) {
        // One runnable is reused while it runs. New speeds are written into it and sent on the next 200 ms tick.
        if (moveRunnable == null || !moveRunnable.isRun()) {
            moveRunnable = new AxleMoveRunnable();
        }
        moveRunnable.setxSpeed(xSpeed);
        moveRunnable.setySpeed(ySpeed);
        moveRunnable.setzSpeed(zSpeed);

        // Submitted only when idle, so repeat calls just update speeds. The flag is set before
        // submitting, so it is already true while the task waits for a pool thread.
        if (!moveRunnable.isRun()) {
            moveRunnable.setRun(true);
            ThreadPoolManager.getNormalThreadPoolProxy().execute(moveRunnable);
        }


    }

    /**
     * Zeroes only the X speed. The flag is cleared, and true returned, only if all three speeds
     * are then zero. Speeds (5, 0, 3) become (0, 0, 3), the loop keeps sending and false is
     * returned. startMove must have run first, since moveRunnable is used without a null check.
     */
    public boolean stopMoveX() {
        moveRunnable.setxSpeed(0);
        if (moveRunnable.getxSpeed() == 0 && moveRunnable.getySpeed() == 0 && moveRunnable.getzSpeed() == 0) {
            moveRunnable.setRun(false);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Same rule for Y: false means another axis still has a non-zero speed.
     */
    public boolean stopMoveY() {
        moveRunnable.setySpeed(0);
        if (moveRunnable.getxSpeed() == 0 && moveRunnable.getySpeed() == 0 && moveRunnable.getzSpeed() == 0) {
            moveRunnable.setRun(false);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Same rule for Z: speeds (0, 0, 4) become all zero, the flag is cleared and true is returned.
     */
    public boolean stopMoveZ() {
        moveRunnable.setzSpeed(0);
        if (moveRunnable.getxSpeed() == 0 && moveRunnable.getySpeed() == 0 && moveRunnable.getzSpeed() == 0) {
            moveRunnable.setRun(false);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Clearing the point task's flag also sends move(0, 0, 0) to the device at once. The axis task
     * only leaves its loop after its current sleep. The focus task is not touched here.
     */
    public void stopMoveAll() {
        if (moveRunnable != null) {

            moveRunnable.setRun(false);
            moveRunnable.setzSpeed(0);
            moveRunnable.setxSpeed(0);
            moveRunnable.setySpeed(0);
        }
        if (pointMoveRunnable != null) {
            pointMoveRunnable.setRun(false);
        }
    }

    /**
     * Same reuse pattern as startMove. A running focus task only gets the new angle, which is sent
     * on its next 100 ms tick.
     */
    public void moveToFocus(int angle) {
        if (focusMoveRunnable == null || !focusMoveRunnable.isRun()) {
            focusMoveRunnable = new focusMoveRunnable();
        }
        focusMoveRunnable.setAngle(angle);

        if (!focusMoveRunnable.isRun()) {
            focusMoveRunnable.setRun(true);
            ThreadPoolManager.getNormalThreadPoolProxy().execute(focusMoveRunnable);
        }
    }

    public void stopFocus() {
        if (focusMoveRunnable != null) {
            focusMoveRunnable.setRun(false);
        }
    }

    /**
     * setTaragePoint turns angle gaps into constant per-axis speeds and a deadline, and run
     * resends those speeds every 100 ms until the deadline passes. The speed fields also shrink
     * the gaps on the next setTaragePoint call.
     */
    private class PointMoveRunnable implements Runnable {

        private int xSpeed;
        private int ySpeed;
        private int zSpeed;
        private WeebillPoint target;
        private boolean isRun;
        private int runTime;
        private long endTime;
        private int oldDx;
        private int oldDy;
        private int oldDz;
        private int oldxSpeed;
        private int oldySpeed;
        private int oldzSpeed;

        public synchronized boolean isRun() {
            return this.isRun;
        }

        /**
         * Clearing the flag sends a zero move to the device at once, while this task's monitor is
         * held.
         */
        public synchronized void setRun(boolean isRun) {
            this.isRun = isRun;
            if (!isRun) {
                device.move(0,0,0);
            }
        }

        /**
         * Wraps the difference onto a 3600-unit circle, so a gap over 1800 is taken the other way
         * round. From 100 to 3500 gives 3400, which becomes -(3600 - 3400) = -200. The reverse
         * gives -3400, which becomes 200. A gap of exactly ±1800 or ±3600 returns 1800. Other gaps
         * are reduced with % 1800, so 4000 gives 400.
         */
        private int getDAngle(int oldAngle, int newAngle) {
            int dAngle = newAngle - oldAngle;
            if (Math.abs(dAngle) > 1800 && Math.abs(dAngle) < 3600) {
                if (dAngle > 0) {
                    dAngle = -(3600 - dAngle);
                } else {
                    dAngle = 3600 + dAngle;
                }
            } else {
                if (Math.abs(dAngle) == 3600 || Math.abs(dAngle) == 1800) {
                    dAngle = 1800;
                } else {
                    dAngle = dAngle % 1800;
                }
            }
            return dAngle;
        }

        /**
         * runTime is in milliseconds, since it is added to the clock. endTime lands 200 ms before
         * runTime has elapsed. Call this before run, because run only sends the speeds computed
         * here.
         */
        public void setTaragePoint(WeebillPoint target, int runTime) {
            this.target = target;
            this.runTime = runTime;
            endTime = new Date().getTime() + runTime - 200;

            // 1、当前位置
            WeebillPoint curPoint = device.getCurrentPointNoRequest();
            // 2、转动时的角度差
            int dIntAngleX = getDAngle(curPoint.getxAngle(0.1f), target.getxAngle(0.1f));
            int dIntAngleY = getDAngle(curPoint.getyAngle(0.1f), target.getyAngle(0.1f));
            int dIntAngleZ = getDAngle(curPoint.getzAngle(0.1f), target.getzAngle(0.1f));
            Log.e("moveManager", "角度差[" + dIntAngleX + ", " + dIntAngleY + ", " + dIntAngleZ + "]【" + runTime + "】");

            // The Z and Y gaps are cut in magnitude by 0.4 times the speed from the previous call
            // (zero on the first call), keeping their sign. dAngle / Math.abs(dAngle) is integer
            // division and gives exactly 1 or -1, so a gap of -500 with a previous zSpeed of 250
            // becomes -1 * (500 - 100) = -400. X is then reduced by a tenth of the new Z gap and
            // cut by 0.6 times its previous speed.
            if (dIntAngleZ != 0) {
                dIntAngleZ = (int) ((dIntAngleZ / Math.abs(dIntAngleZ)) * (Math.abs(dIntAngleZ) - Math.abs(0.4 * zSpeed)));
            }
            if (dIntAngleY != 0) {
                dIntAngleY = (int) ((dIntAngleY / Math.abs(dIntAngleY)) * (Math.abs(dIntAngleY) - Math.abs(0.4 * ySpeed)));
            }
            int tx = dIntAngleX - dIntAngleZ / 10;
            if (tx != 0) {
                tx = (int) ((tx / Math.abs(tx)) * (Math.abs(tx) - Math.abs(0.6 * xSpeed)));
            }
            Log.e("moveManager", "角度差[" + tx + ", " + dIntAngleY + ", " + dIntAngleZ + "]【" + runTime + "】");
            dIntAngleX = tx;
            // Multiplying the gap by 1000 and dividing by runTime spreads it evenly as units per
            // second. A gap of 600 over 3000 ms gives a speed of 200.
            xSpeed = (int) (dIntAngleX * 1000.0f / runTime);
            ySpeed = (int) (dIntAngleY * 1000.0f / runTime);
            zSpeed = (int) (dIntAngleZ * 1000.0f / runTime);

            oldxSpeed = xSpeed;
            oldySpeed = ySpeed;
            oldzSpeed = zSpeed;

            oldDx = dIntAngleX;
            oldDy = dIntAngleY;
            oldDz = dIntAngleZ;

            Log.e("moveManager", "速度[" + xSpeed + ", " + ySpeed + ", " + zSpeed + "]");
        }

        /**
         * Returns {flag, value}, starting as {0, dAngle}. When |speed| is above 20, nothing
         * changes until under 1000 ms remain before endTime. If |dAngle| then exceeds 60 and tt
         * has not passed speed in dAngle's direction, it returns {1, dAngle / 2}. Otherwise, if tt
         * lies beyond 10 on dAngle's side, the value becomes dAngle / 1.1 rounded (55 gives 50).
         * Otherwise it returns {1, 0}.
         */
        private int[] changeSpeed(int dAngle, int speed, int tt) {
            int[] arrs = {0, dAngle};
            int time = (int) (endTime - new Date().getTime());
            if (Math.abs(speed) > 20) {
                if (time < 1000) {
                    if (Math.abs(dAngle) > 60 && ((dAngle < 0 && tt >= speed) || (dAngle > 0 && tt <= speed))) {
                        dAngle = dAngle / 2;
                        arrs[0] = 1;
                        arrs[1] = dAngle;
                    } else {
                        if (dAngle != 0 && ((dAngle < 0 && tt < -10) || (dAngle > 0 && tt > 10))) {
                            float sudu = Math.round(dAngle / 1.1);
                            if (sudu > 0 && sudu < 1) {
                                arrs[1] = 1;
                            } else if (sudu < 0 && sudu > -1) {
                                arrs[1] = -1;
                            } else {
                                arrs[1] = (int) sudu;
                            }

                        } else {
                            arrs[0] = 1;
                            arrs[1] = 0;
                        }
                    }
                }
            } else {
                // For slow speeds, once less than half of runTime remains, the value becomes speed
                // grown by one unit in its own direction (7 becomes 8, -7 becomes -8). Speed must
                // be non-zero here, because its sign is computed as speed / |speed|. A zero
                // dAngle, or tt no further than dAngle on its side, overrides this with {1, 0}.
                if (dAngle != 0) {
                    if (time < runTime / 2) {
                        arrs[1] = speed + speed / Math.abs(speed);
                    }
                }
                if (dAngle == 0 || (dAngle < 0 && tt >= dAngle) || (dAngle > 0 && tt <= dAngle)) {
                    arrs[0] = 1;
                    arrs[1] = 0;
                }
            }
            return arrs;
        }

        private int changeSpeed(int speed, int dAngle) {
            if (Math.abs(dAngle) < 200) {
                speed = speed * (1 - Math.abs(dAngle)/200);
            }
            return speed;
        }

        @Override
        public void run() {
            // Sets its own flag, so it can be submitted without a prior setRun. Each pass
            // refreshes the current point without a request, sends the fixed speeds and sleeps 100
            // ms. An interrupt is only printed and the loop goes on. The deadline is checked after
            // each sleep. Once it has passed, the flag is cleared, which sends move(0, 0, 0), and
            // then stopAll is called.
            setRun(true);
            while (this.isRun) {
                device.getCurrentPointNoRequest();

                device.move(xSpeed, ySpeed, zSpeed);

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                long curTime = new Date().getTime();
                if (curTime > endTime) {
                    Log.e("DJRonionRunManager", "curTime:" + curTime + ",endTime:" + endTime);
                    setRun(false);
                    device.stopAll();
                    break;
                }
            }
        }
    }

    /**
     * Resends the same focus angle every 100 ms while its flag is set. run does not set the flag
     * itself, so the flag must be true before submission, as moveToFocus ensures. Otherwise the
     * loop exits at once.
     */
    private class focusMoveRunnable implements Runnable {

        private int angle;
        private boolean isRun;

        public synchronized boolean isRun() {
            return isRun;
        }

        public synchronized void setRun(boolean run) {
            isRun = run;
        }

        public int getAngle() {
            return angle;
        }

        public void setAngle(int angle) {
            this.angle = angle;
        }

        @Override
        public void run() {
            while (isRun()) {
                device.followFocus(angle);
                Log.e("moveManager", "followFocus");
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }


            }
        }
    }

    /**
     * Resends the current three speeds every 200 ms while its flag is set, so changes made through
     * the setters are sent on the next pass. As with the focus task, the flag must be true before
     * submission.
     */
    private class AxleMoveRunnable implements Runnable {

        private int xSpeed;
        private int ySpeed;
        private int zSpeed;
        private boolean isRun;

        public synchronized boolean isRun() {
            return isRun;
        }

        public synchronized void setRun(boolean run) {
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
            while (isRun()) {
                device.move(this.xSpeed, this.ySpeed, this.zSpeed);

                Log.e("moveManager", "move");
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Holds the manager through a WeakReference, so a queued message does not keep the manager
     * from being garbage collected.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<DJRoninRunManager> managerWeakReference;

        public MyHandler(DJRoninRunManager manager) {
            managerWeakReference = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DJRoninRunManager manager = managerWeakReference.get();

        }
    }
}

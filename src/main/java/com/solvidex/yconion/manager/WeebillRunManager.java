/*
 * Drives a three-axis device in two ways: a continuous speed loop and a timed move to a target
 * angle point. startMove hands speeds to a background runnable that resends them every 50 ms until
 * the stop methods zero all axes or stopMoveAll ends it. moveToPoint sends a command sequence on a
 * pool thread, marks isMove and then reads the angles. Each reply enters onAngleReceive, which
 * records it in currentPoint, posts the full point when a getCurrentPoint request completes and,
 * while moving, keeps reading until the target is reached and stopMove runs.
 */
package com.solvidex.yconion.manager;

import android.util.Log;

import com.solvidex.manager.ThreadPoolManager;
import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.model.WeeBill;
import com.solvidex.yconion.model.WeebillPoint;
import com.solvidex.yconion.utils.HEXUtils;

import org.greenrobot.eventbus.EventBus;

public class WeebillRunManager {

    /**
     * Receives every command and angle read; set once in the constructor.
     */
    private WeeBill device;

    /**
     * Reused across startMove calls while its loop runs; null until the first startMove.
     */
    private AxleMoveRunnable moveRunnable;

    /**
     * Written by the moveToPoint task and compared against x replies in onAngleReceive; null until
     * the first move.
     */
    private WeebillPoint targetPoint;

    // 设备型号：m2=2，3s=3，其他=1
    private int type = 2;

    public boolean isMove() {
        return isMove;
    }

    private void setMoveState(boolean isMove) {
        synchronized (this) {
            this.isMove = isMove;
        }
    }

    /**
     * True from the end of a moveToPoint command sequence until stopMove runs; while true, each
     * angle reply sends code 50, and an x reply may trigger further reads or the stop.
     */
    private boolean isMove;

    /**
     * Reuses the running runnable, so new speeds reach an already running loop on its next tick. A
     * fresh one is submitted only when not running.
     */
    public void startMove(final int xSpeed, final int ySpeed, final int zSpeed) {
        if (moveRunnable == null || !moveRunnable.isRun()) {
            moveRunnable = new AxleMoveRunnable();
        }
        moveRunnable.setxSpeed(xSpeed);
        moveRunnable.setySpeed(ySpeed);
        moveRunnable.setzSpeed(zSpeed);
        // A running runnable that was reused already picks up the speeds set above, so only a
        // stopped one is submitted again.
        if (!moveRunnable.isRun()) {
            moveRunnable.setRun(true);
            ThreadPoolManager.getNormalThreadPoolProxy().execute(moveRunnable);
        }

    }

    /**
     * Zeroes x and ends the loop only once y and z are zero too, returning true just then;
     * startMove must have created moveRunnable first.
     */
    public boolean stopMoveX() {
        moveRunnable.setxSpeed(0);
        if (moveRunnable.getxSpeed() == 0 && moveRunnable.getySpeed() == 0 && moveRunnable.getzSpeed() == 0) {
            moveRunnable.setRun(false);
            return true;
        }
        return false;
    }

    /**
     * Same rule as stopMoveX, for the y axis.
     */
    public boolean stopMoveY() {
        moveRunnable.setySpeed(0);
        if (moveRunnable.getxSpeed() == 0 && moveRunnable.getySpeed() == 0 && moveRunnable.getzSpeed() == 0) {
            moveRunnable.setRun(false);
            return true;
        }
        return false;
    }

    /**
     * Same rule as stopMoveX, for the z axis.
     */
    public boolean stopMoveZ() {
        moveRunnable.setzSpeed(0);
        if (moveRunnable.getxSpeed() == 0 && moveRunnable.getySpeed() == 0 && moveRunnable.getzSpeed() == 0) {
            moveRunnable.setRun(false);
            return true;
        }
        return false;
    }

    /**
     * Ends the loop whatever the speeds are; because the runnable is then no longer running, the
     * next startMove creates a fresh one.
     */
    public void stopMoveAll() {
        if (moveRunnable != null) {
            moveRunnable.setRun(false);
        }
    }


    private class AxleMoveRunnable implements Runnable {

        public synchronized boolean isRun() {
            return isRun;
        }

        public synchronized void setRun(boolean run) {
            // Logs the old value before it is overwritten.
            Log.e("moveManager", "isRun = " + isRun);
            isRun = run;
        }

        private boolean isRun;

        public void setxSpeed(int xSpeed) {
            this.xSpeed = xSpeed;
        }

        public void setySpeed(int ySpeed) {
            this.ySpeed = ySpeed;
        }

        public void setzSpeed(int zSpeed) {
            this.zSpeed = zSpeed;
        }

        private int xSpeed;
        private int ySpeed;
        private int zSpeed;

        public int getxSpeed() {
            return xSpeed;
        }

        public int getySpeed() {
            return ySpeed;
        }

        public int getzSpeed() {
            return zSpeed;
        }

        @Override
        public void run() {
            // Each tick sends the x, y and z speeds to axes 1, 2 and 3 and then waits 50 ms; an
            // interrupt is only printed, so the loop ends solely when isRun turns false.
            while (isRun()) {
                Log.e("moveManager", "move");
                device.move(xSpeed, 1);
                device.move(ySpeed, 2);
                device.move(zSpeed, 3);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public WeebillRunManager(final WeeBill device) {
        this.device = device;
        currentPoint = new WeebillPoint(0, 0, 0);
        // The name match ignores case, and m2 is tested before 3s, so a name containing both gives
        // type 2.
        if (device.getName().toLowerCase().contains("m2")) {
            type = 2;
        } else if (device.getName().toLowerCase().contains("3s")) {
            type = 3;
        } else {
            type = 1;
        }
    }

    public void moveToPoint(final WeebillPoint target, final int time) {
        // Submits a stop of any current move to the pool ahead of the new command sequence.
        stopMove();
        ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    targetPoint = target;
                    // Each command is followed by a 10 ms pause before the next one is sent.
                    device.sendCommonData(48, 1);
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    device.sendCommonData(49, 0);
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The move time goes out in two 16-bit halves, the low half under code 54 and
                    // the high half under 55; for example, 70000 sends 4464 and then 1.
                    device.sendCommonData(54, time & 0xFFFF);
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    device.sendCommonData(55, (time & 0xFFFF0000) >> 16);
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The target angles are sent in y, z, x order, each under its own code.
                    device.sendCommonData(51, target.getyAngle());
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    device.sendCommonData(52, target.getzAngle());
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    device.sendCommonData(53, target.getxAngle());
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    device.sendCommonData(49, 1);
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Log.e("SLCUR", "设置运行状态，正在运行");
                    isMove = true;
                    // These reads start the arrival polling in onAngleReceive, so isMove is set first.
                    device.readAngleX();
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    device.readAngleY();
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    device.readAngleZ();
                }
            }
        });

    }

    private void stopMove() {
        ThreadPoolManager.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    // Only an active move is stopped, so a call with nothing running sends no
                    // command.
                    if (isMove) {
                        Log.e("Liandong", "stopMove");
                        device.sendCommonData(48, 0);
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        device.sendCommonData(48, 3);
                        // Clearing the flag ends the arrival checks in onAngleReceive, so later
                        // angle replies only update currentPoint.
                        isMove = false;
                        Log.e("SLCUR", "设置运行状态，停止运行");
                    }
                }
            }
        });

    }

    /**
     * Returns nothing; the point arrives later as an EVENT_WEEBILL_GETCURRENT EventBus message.
     */
    public void getCurrentPoint() {
        // 7 sets bits 0 to 2, so the point is posted once, when the last of the three replies
        // clears its bit, in whatever order they arrive.
        readPointFlag = 7;
        device.readAngleX();
        device.readAngleY();
        device.readAngleZ();
    }

    private WeebillPoint currentPoint;

    // bit0/bit1/bit2：等待 x/y/z 轴角度返回
    private int readPointFlag;

    /**
     * The type parameter hides the field and selects the axis of the reply: 1 for x, 2 for y, 3
     * for z. The value is stored even when no request is pending.
     */
    public void onAngleReceive(int value, int type) {

        if (type == 1) {
            this.currentPoint.setxAngle(value);
            if (HEXUtils.checkSetBit(readPointFlag, 0)) {
                readPointFlag = HEXUtils.resetBit(readPointFlag, 0);
                if (!HEXUtils.checkSetBit(readPointFlag, 1) && !HEXUtils.checkSetBit(readPointFlag, 2)) {
                    // A new point is posted, so later replies that change currentPoint leave the
                    // sent values as they were.
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_WEEBILL_GETCURRENT, new WeebillPoint(this.currentPoint.getxAngle(), this.currentPoint.getyAngle(), this.currentPoint.getzAngle())));
                }
            }
        } else if (type == 2) {
            this.currentPoint.setyAngle(value);
            if (HEXUtils.checkSetBit(readPointFlag, 1)) {
                readPointFlag = HEXUtils.resetBit(readPointFlag, 1);
                if (!HEXUtils.checkSetBit(readPointFlag, 0) && !HEXUtils.checkSetBit(readPointFlag, 2)) {
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_WEEBILL_GETCURRENT, new WeebillPoint(this.currentPoint.getxAngle(), this.currentPoint.getyAngle(), this.currentPoint.getzAngle())));
                }
            }
        } else if (type == 3) {
            this.currentPoint.setzAngle(value);
            if (HEXUtils.checkSetBit(readPointFlag, 2)) {
                readPointFlag = HEXUtils.resetBit(readPointFlag, 2);
                if (!HEXUtils.checkSetBit(readPointFlag, 0) && !HEXUtils.checkSetBit(readPointFlag, 1)) {
                    EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_WEEBILL_GETCURRENT, new WeebillPoint(this.currentPoint.getxAngle(), this.currentPoint.getyAngle(), this.currentPoint.getzAngle())));
                }
            }
        }

        // Runs for every reply while moving, after the request bookkeeping above.
        if (isMove) {
            Log.e("SLCUR", "isMove=true");
            //检查是否到达目标点
            device.sendCommonData(50, 0);
            // Only x replies drive arrival. If x is more than 50 from the target, it is read
            // again, which keeps the loop going. Otherwise the move stops when y and z are under
            // 50 away, else all three are read again. For example, a target x of 1000 with a
            // reply of 1050 counts as reached.
            if (type == 1) {
                // Without a target, nothing further is read.
                if (targetPoint != null) {
                    if (Math.abs(targetPoint.getxAngle() - value) > 50) {
                        device.readAngleX();
                    } else {
                        if (Math.abs(targetPoint.getyAngle() - this.currentPoint.getyAngle()) < 50 && Math.abs(targetPoint.getzAngle() - this.currentPoint.getzAngle()) < 50) {
                            stopMove();
                        } else {
                            device.readAngleY();
                            device.readAngleZ();
                            device.readAngleX();
                        }
                    }
                }
            }
        }
    }
}

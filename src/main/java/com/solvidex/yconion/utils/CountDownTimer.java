package com.solvidex.yconion.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

/**
 * Counts time upward toward mMillisInFuture, and callbacks get the milliseconds already finished,
 * not those left. Ticks run on the thread whose looper created the Handler.
 */
public abstract class CountDownTimer {
    private long mMillisInFuture;//计时长度

    private long mMillisFinished=0;

    private long shenYuTime =0 ;

    /**
     * The interval in millis that the user receives callbacks
     */
    private long mCountdownInterval;//计时间隔

    private long mElapsedRealtime;

    private boolean mCancelled = false;

    /**
     * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
     *                          until the countdown is done and {@link #onFinish(long)} is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public CountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture   = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public synchronized final void setTimer(long newTime){
        // Keeps the finished fraction while making the time left equal newTime. Example: 2000 of
        // 10000 done (scale 0.2), newTime 4000 gives length 5000, finished 1000, left 4000.
        double scale = (double) mMillisFinished/mMillisInFuture;
        double newLength =(double) newTime/(1-scale);
        mMillisFinished = (long) (newLength*scale);
        mMillisInFuture = (long) newLength;
        onTick(mMillisFinished);
    }

    /**
     * Resets progress only; a pending tick and the clock base are left as they are.
     */
    public synchronized final void setNewTimer(long millisInFuture){
        mMillisFinished = 0;
        mMillisInFuture = millisInFuture;
        Log.e("CountDownTimer", "newTime == " + millisInFuture +" ms");
    }

    public long getmMillisInFuture() {
        return mMillisInFuture;
    }

    public long getmMillisFinished() {
        return mMillisFinished;
    }

    /**
     * Callback fired on regular interval.
     *
     * @param millisFinished The amount of time already elapsed.
     */
    public abstract void onTick(long millisFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish(long millisFinished);

    /**
     * Cancel the countdown.
     */
    public final synchronized void cancel() {
        mCancelled = true;
        mHandler.removeMessages(MSG);
    }

    /**
     * Drops the pending tick and adds the time since the last tick to mMillisFinished, so a later
     * start() resumes from there. shenYuTime then holds the time left.
     */
    public final synchronized CountDownTimer stop(){
        mHandler.removeMessages(MSG);
        long previousElapsed = mElapsedRealtime;
        mElapsedRealtime = SystemClock.elapsedRealtime();
         shenYuTime = mMillisInFuture- ( mMillisFinished+=(mElapsedRealtime - previousElapsed));
        onTick(mMillisFinished);
        return this;
    }

    /**
     * Start the countdown.
     */
    public synchronized final CountDownTimer start() {
        mCancelled = false;
        // Already complete: report finish at once and schedule nothing.
        if (mMillisInFuture <=mMillisFinished) {
            onFinish(mMillisFinished);
            return this;
        }

        // Resetting the clock base here keeps the pause between stop() and start() out of the
        // elapsed total.
        mElapsedRealtime = SystemClock.elapsedRealtime();
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }


    private static final int MSG = 1;


    // handles counting down
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Locking the timer serializes ticks with start, stop and cancel called from other
            // threads.
            synchronized (CountDownTimer.this) {
                // A message dequeued before cancel() still arrives, and this check drops it.
                if (mCancelled) {
                    return;
                }

                long millisLeft;
                final long lastTickStart= mElapsedRealtime;
                mElapsedRealtime = SystemClock.elapsedRealtime();
                long elapsedMillis = (mElapsedRealtime - lastTickStart);
                mMillisFinished+=elapsedMillis;
                millisLeft = mMillisInFuture-mMillisFinished;
                if (mMillisInFuture <=mMillisFinished) {
                    onFinish(mMillisFinished);
                } else {
                    onTick(mMillisFinished);

                    // less than one interval left: wait for the rest
                    long delay = millisLeft;

                    // otherwise wait until the next interval boundary,
                    // taking into account user's onTick taking time to execute
                    if (delay > mCountdownInterval) {
                        // Aligns the next tick to a multiple of the interval. Example: interval
                        // 1000, finished 2300, onTick took 50 ms gives 1000 - 50 - 300 = 650.
                        delay = mElapsedRealtime + mCountdownInterval - SystemClock.elapsedRealtime()-mMillisFinished%mCountdownInterval;
                    }
                    // user's onTick took more than interval to complete, skip to next interval
                while (delay<0){
                    delay+=mCountdownInterval;
                }

                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };

    public  long getshenYuTime() {
        return shenYuTime;
    }

    public void setshenYuTime(long moTime){
        shenYuTime=moTime;
    }

    /**
     * Includes time since the last tick without waiting for the handler.
     */
    public final synchronized long getNowTime() {
        long nowTime = mCancelled || mHandler.hasMessages(MSG)
                ? mMillisFinished + SystemClock.elapsedRealtime() - mElapsedRealtime
                : mMillisFinished;
        Log.e("111111111", "getNowTime----" + nowTime);
        return nowTime;
    }
}

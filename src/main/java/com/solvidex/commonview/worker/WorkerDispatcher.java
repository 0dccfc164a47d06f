/*
 * Runs queued BaseWorker items one at a time and passes itself to each one as the listener. Adding
 * a worker starts it at once if no worker is current. When the current worker reports cancel or
 * completion, the head of the list becomes current, and a Handler message calls its process method
 * 50 ms later. The queue only moves on after the current worker calls back.
 */
package com.solvidex.commonview.worker;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

/**
 *          添加一个任务 addWorkerToLast()        addWorkerToNext()
 */
public class WorkerDispatcher implements IWorkerListener, Handler.Callback  {

    private static final int MSG_SCHEDULE_NEXT = 18;

    public static WorkerDispatcher getInstance (){
        return new WorkerDispatcher();
    }

    private Handler mHandler;

    /**
     * 获取当前任务
     */
    private BaseWorker mCurrentWorkRequest;

    /**
     * 缓存任务
     */
    private List<BaseWorker> mWorkRequestList = new LinkedList<>();

    private WorkerDispatcher() {
        // Delayed starts run on the looper of the thread that created the dispatcher.
        mHandler = new Handler(Looper.myLooper(),this);
    }

    public synchronized void addWorkerToLast(BaseWorker worker) {
        Log.e("synchroized","addWorkerToLast");

        mWorkRequestList.add(worker);
        scheduleNextRequest();
    }

    public synchronized void addWorkerToNext(BaseWorker worker) {
        Log.e("synchroized","addWorkerToNext");

        // Index 0 puts the worker ahead of every queued one, so it runs next.
        mWorkRequestList.add(0, worker);
        scheduleNextRequest();
    }

    public synchronized void removeWorker(BaseWorker worker){
        mWorkRequestList.remove(worker);
    }

    @Override
    public void onCancel(BaseWorker request) {
        // Reports from a worker that is not current are ignored.
        if (request == mCurrentWorkRequest) {
            mCurrentWorkRequest = null;
            scheduleNextRequest(50);
        }
    }

    @Override
    public synchronized void onComplete(BaseWorker request) {
        if (request == mCurrentWorkRequest) {
            mCurrentWorkRequest = null;
            scheduleNextRequest(50);
        }
    }

    /**
     * Starts the head of the list at once, but only when no worker is current; otherwise the
     * worker waits for the current one's callback.
     */
    private synchronized void scheduleNextRequest() {

        if (mCurrentWorkRequest != null) {
            return;
        }

        if (mWorkRequestList == null || mWorkRequestList.isEmpty()) {
            return;
        }

        BaseWorker request = mWorkRequestList.remove(0);
        mCurrentWorkRequest = request;
        request.process(this);
    }

    // 取出下一个任务，延时后再处理
    private synchronized void scheduleNextRequest(int time) {
        // The head is claimed as current straight away, so workers added during the 50 ms wait are
        // only queued.
        if(mWorkRequestList != null && mWorkRequestList.size() > 0){
            BaseWorker request = mWorkRequestList.remove(0);
            mCurrentWorkRequest = request;
            Log.e("WorkerDispatcher","scheduleNextRequest delay");
            mHandler.sendEmptyMessageDelayed(MSG_SCHEDULE_NEXT,time);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if(msg.what == MSG_SCHEDULE_NEXT){
            mCurrentWorkRequest.process(this);
        }
        return false;
    }
}

/*
 * Base class for queued work: process keeps the listener it is given, and cancel or onComplete
 * later report this worker to that listener, doing nothing if process never ran.
 */
package com.solvidex.commonview.worker;

import android.util.Log;

public abstract class BaseWorker implements IWorkRequest {

    private IWorkerListener listener;

    @Override
    public void cancel() {
        if(listener != null){
            listener.onCancel(this);
        }
    }

    @Override
    public void process(IWorkerListener listener) {
        this.listener = listener;
        Log.e("synchroized","process");
    }

    /**
     * 完成任务，子类需要显示地调用
     */
    public void onComplete(){
        if(listener != null){
            listener.onComplete(this);
        }

    }
}

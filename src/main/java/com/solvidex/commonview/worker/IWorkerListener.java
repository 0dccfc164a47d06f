/*
 * Receives the cancel and completion reports sent by a BaseWorker.
 */
package com.solvidex.commonview.worker;

public interface IWorkerListener {

    void onCancel(BaseWorker request);

    void onComplete(BaseWorker request);

}

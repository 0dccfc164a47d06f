/*
 * A unit of work that is started with a listener, or cancelled.
 */
package com.solvidex.commonview.worker;

public interface IWorkRequest {

    void cancel();

    void process(IWorkerListener listener);

}

package com.solvidex.manager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One shared pool for the device loops and delayed command sequences.
 */
public class ThreadPoolManager {

    private static ThreadPoolProxy mNormalThreadPoolProxy;

    public static synchronized ThreadPoolProxy getNormalThreadPoolProxy() {
        if (mNormalThreadPoolProxy == null) {
            mNormalThreadPoolProxy = new ThreadPoolProxy(10, 3000);
        }
        return mNormalThreadPoolProxy;
    }

    public static class ThreadPoolProxy {
        private final ThreadPoolExecutor mExecutor;

        ThreadPoolProxy(int poolSize, long keepAliveMillis) {
            mExecutor = new ThreadPoolExecutor(poolSize, poolSize, keepAliveMillis,
                    TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
            // Idle threads end after keepAliveMillis.
            mExecutor.allowCoreThreadTimeOut(true);
        }

        public void execute(Runnable runnable) {
            mExecutor.execute(runnable);
        }

        /**
         * Takes the runnable out of the queue if it has not started; a running one is not stopped.
         */
        public void remove(Runnable runnable) {
            mExecutor.remove(runnable);
        }
    }
}

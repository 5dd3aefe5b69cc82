/*
 * Holds back runnables offered through take while collection is on, then runs them all in one pass
 * when flush is called. The constructor installs this helper as the executor's interceptor. From
 * then on, take keeps each non-null runnable in a synchronized list and returns true. flush stops
 * collection and submits a task that runs and removes every queued runnable under
 * QASDKEngine.M_FLUSH_LOCK. That task then marks the engine flushed and notifies waiters, and
 * flush finally detaches the helper from the executor.
 */
package com.huawei.quickapp.framework.utils.batch;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.ThreadPools2;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.utils.Trace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class BatchOperationHelper implements Interceptor {
    private static final String TAG = "BatchOperationHelper";
    /**
     * Keeps insertion order, so queued runnables run in the order take accepted them.
     */
    private final List<Runnable> mPendingTasks = Collections.synchronizedList(new ArrayList<>());
    private final BatchExecutor mExecutor;
    /**
     * Starts true in the constructor and only flush sets it false; it never returns to true.
     */
    private boolean isCollecting;

    public BatchOperationHelper(BatchExecutor executor) {
        this.mExecutor = executor;
        this.mExecutor.setInterceptor(this);
        this.isCollecting = true;
    }

    public void flush() {
            // Cleared first, so take returns false for every runnable offered after flush begins.
            this.isCollecting = false;
            Runnable flushTask;
            flushTask = new Runnable() {
                public void run() {
                    // The whole drain happens inside this lock, so a thread waiting on it is
                    // notified only after every runnable ran and setIsFlushed(true) was set.
                    synchronized (QASDKEngine.M_FLUSH_LOCK) {
                        Trace.beginSection("batch flush task");
                        Iterator locRunnable;
                        long start=System.currentTimeMillis();
                        FastLogUtils.iF("batch flush all UI&APIs begin");

                        // run every collected task in order, removing each one after it ran
                        for (locRunnable = mPendingTasks.iterator(); locRunnable.hasNext(); locRunnable.remove()) {
                            Runnable runnable = (Runnable) locRunnable.next();
                            if (runnable != null) {
                                try {
                                    runnable.run();
                                } catch (Exception e) {
                                    FastLogUtils.eF("BatchOperationHelper", "execute mPendingTasks with exception");
                                }
                            }
                        }

                        FastLogUtils.iF("batch flush all UI&APIs finish cost "+(System.currentTimeMillis()-start));
                        QASDKEngine.setIsFlushed(true);
                        // Wakes all threads waiting on the lock once the flushed flag is set.
                        QASDKEngine.M_FLUSH_LOCK.notifyAll();
                        Trace.endSection();
                    }
                }
            };
                ThreadPools2.e().execute(flushTask);

            // Detaches this helper from the executor once the task has been handed to
            // ThreadPools2.e().
            this.mExecutor.setInterceptor((Interceptor) null);
    }

    @Override
    public boolean take(Runnable runnable) {
        // A null runnable is refused even while collecting, so the list never holds null from this
        // path.
        if (this.isCollecting && runnable != null) {
            this.mPendingTasks.add(runnable);
            return true;
        } else {
            return false;
        }
    }
}

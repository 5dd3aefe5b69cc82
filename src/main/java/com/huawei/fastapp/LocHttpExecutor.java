/*
 * Wraps one process-wide thread pool for HTTP work. Tasks go through execute, which reports any
 * submission failure to the log instead of throwing. Threads are named after the pool, with a
 * rising counter.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class LocHttpExecutor {

    public final ThreadPoolExecutor executor;

    public static final String POOL_NAME = "Loc-Http-Pool";

    public static final int CORE_POOL_SIZE = 10;

    public static final int MAX_POOL_SIZE = 100;

    public static final long KEEP_ALIVE_SECONDS = 60L;

    public LocHttpExecutor() {
        // Because the LinkedBlockingQueue is unbounded, tasks beyond the ten core threads wait in
        // the queue rather than starting extra threads.
        executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory(POOL_NAME));
        // Idle core threads also end after 60 seconds, so the pool can shrink to zero threads.
        executor.allowCoreThreadTimeOut(true);
    }

    public static class SingletonHolder {
        /**
         * Built on first access of SingletonHolder; JVM class initialization creates it exactly
         * once.
         */
        public static final LocHttpExecutor INSTANCE = new LocHttpExecutor();

        public static LocHttpExecutor getInstance() {
            return INSTANCE;
        }
    }

    public static LocHttpExecutor getInstance() {
        return LocHttpExecutor.SingletonHolder.getInstance();
    }

    public void execute(Runnable runnable) {
        // Any Throwable from submission, such as a rejection after shutdown, is logged and the
        // task does not run.
        try {
            ExecutorService executorService = getExecutor();
            executorService.execute(runnable);
        } catch (Throwable error) {
            Logger.e("ExecutorUtil", "ExecutorUtil fatal error");
        }
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public static class NamedThreadFactory implements ThreadFactory {
        public final String poolName;

        public final AtomicInteger counter = new AtomicInteger(1);

        public NamedThreadFactory(String poolName) {
            this.poolName = poolName;
        }

        @Override
        public Thread newThread(@NonNull Runnable runnable) {
            // Names threads Loc-Http-Pool-1, Loc-Http-Pool-2 and so on; the atomic counter keeps
            // names distinct across threads.
            return new Thread(runnable, poolName + "-" + counter.getAndIncrement());
        }
    }
}

/*
 * Runs JSON tasks on one shared static pool of 8 threads, named JsonThreadPool-0, JsonThreadPool-1
 * and so on. execute reports success as a boolean. After shutDownThread every later execute
 * returns false, since the static pool is never rebuilt.
 */
package com.huawei.appgallery.jsonkit.impl.util;

import android.text.TextUtils;

import com.huawei.appgallery.jsonkit.JsonKitLog;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class JsonThreadPoolUtil {
    private static final String TAG = "JsonThreadPool";

    /** 最大线程数 */
    private static final int MAX_THREAD_COUNT = 8;

    /**
     * Core and maximum size are both 8 and the queue is unbounded, so extra tasks wait in the
     * queue rather than starting more threads.
     */
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(MAX_THREAD_COUNT,
            MAX_THREAD_COUNT, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
            new NameThreadFactory("JsonThreadPool"));

    public static class NameThreadFactory implements ThreadFactory {
        private String namePrefix = "pool";

        private final AtomicInteger threadNumber = new AtomicInteger();

        public NameThreadFactory(String namePrefix) {
            // A null or empty prefix keeps the default "pool".
            if (!TextUtils.isEmpty(namePrefix)) {
                this.namePrefix = namePrefix;
            }
        }

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, namePrefix + "-" + threadNumber.getAndIncrement());
        }
    }

    public static boolean execute(Runnable runnable) {
        if (executor.isShutdown()) {
            JsonKitLog.LOG.e(TAG, "json task isShutdown");
            return false;
        }
        try {
            // Lets idle core threads exit after the 10-second keep-alive, so the pool drops to
            // zero threads when unused.
            executor.allowCoreThreadTimeOut(true);
            executor.execute(runnable);
            return true;
        } catch (NullPointerException | RejectedExecutionException | IllegalArgumentException e) {
            JsonKitLog.LOG.e(TAG, "json task execute exception: " + e.getMessage());
            return false;
        }
    }

    public static void shutDownThread() {
        try {
            executor.shutdown();
        } catch (Exception Ex) {
            JsonKitLog.LOG.e(TAG, "shutDownThread exception");
        }
    }
}

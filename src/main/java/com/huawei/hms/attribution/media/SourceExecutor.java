/*
 * Runs registration tasks off the caller's thread through one shared ThreadPoolExecutor. The core
 * size is 0 and the shared instance's maximum is 1, so a single worker starts when work arrives,
 * tasks run one after another in queue order, and the worker ends after 10 seconds idle.
 */
package com.huawei.hms.attribution.media;

import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SourceExecutor {

    /**
     * 线程池对象
     */
    public ThreadPoolExecutor executor;

    /**
     * 基于构造的初始化
     *
     * @param threadNum 线程池最大线程数，跟注册任务的并发度有关
     */
    public SourceExecutor(final int threadNum) {
        // Holds up to 5000 waiting tasks. Once the queue is full, execute throws
        // RejectedExecutionException, which addToQueue catches and logs, dropping the task.
        LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(5000);
        this.executor = new ThreadPoolExecutor(0, threadNum, 10000L, TimeUnit.MILLISECONDS, workQueue,
                new RegisterThreadFactory());
    }

    /**
     * 把任务加入任务队列
     *
     * @param task 任务对象
     */
    public void addToQueue(final Runnable task) {
        try {
            executor.execute(task);
        } catch (Throwable e) {
            Log.w("AttributionKit-Sour", "addToQueue() Exception has happened!");
        }
    }

    /**
     * 单例模式方法
     *
     * @return 单例对象
     */
    public static SourceExecutor getInstance() {
        return sharedInstance;
    }

    public static SourceExecutor sharedInstance = new SourceExecutor(1);

    public static class RegisterThreadFactory implements ThreadFactory {
        public static final AtomicInteger poolNumber = new AtomicInteger(1);

        public final ThreadGroup group;

        public final AtomicInteger threadNumber = new AtomicInteger(1);

        public final String namePrefix;

        /**
         * 构造方法
         */
        public RegisterThreadFactory() {
            SecurityManager securityManager = System.getSecurityManager();
            group = (securityManager != null) ? securityManager.getThreadGroup()
                    : Thread.currentThread().getThreadGroup();
            // The static counter numbers each factory, so the first pool's threads are named, for
            // example, "RegisterSourceSDK-1-thread-1", then "-thread-2".
            namePrefix = "RegisterSourceSDK-" + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(final Runnable r) {
            Thread thread = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
            // Exceptions that escape a task are passed to UncaughtExceptionLogger, which only logs
            // them.
            thread.setUncaughtExceptionHandler(new UncaughtExceptionLogger());
            thread.setDaemon(false);
            return thread;
        }
    }
}

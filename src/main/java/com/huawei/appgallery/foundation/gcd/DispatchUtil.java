/*
 * Posts Runnables to TaskExecutor2 executors. Each method silently drops a null runnable,
 * otherwise wraps it in a RunnableTask whose run() just calls it. The methods post to GLOBAL's
 * default queue, GLOBAL's CONCURRENT queue, or MAIN.
 */
package com.huawei.appgallery.foundation.gcd;

import com.huawei.fastapp.QueueType;
import com.huawei.fastapp.RunnableTask;
import com.huawei.fastapp.TaskExecutor2;

public class DispatchUtil {
    public static void dispatchGlobal(final Runnable runnable) {
        if (runnable != null) {
            TaskExecutor2.GLOBAL.post(new RunnableTask() {@Override public void run() {runnable.run();}});
        }
    }

    public static void dispatchGlobalConcurrent(final Runnable runnable) {
        if (runnable != null) {
            TaskExecutor2.GLOBAL.postTo(QueueType.CONCURRENT, new RunnableTask() {@Override public void run() {runnable.run();}});
        }
    }

    public static void dispatchMain(final Runnable runnable) {
        if (runnable != null) {
            TaskExecutor2.MAIN.post(new RunnableTask() {@Override public void run() {runnable.run();}});
        }
    }
}

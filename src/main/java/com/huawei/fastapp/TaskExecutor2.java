package com.huawei.fastapp;

import android.os.Handler;
import android.os.Looper;

/**
 * The app's task dispatcher: MAIN runs tasks on the main thread; the others hand them to one
 * shared DispatchQueue2, on its serial queue (post) or its concurrent queue (execute, and
 * CONCURRENT).
 */
public enum TaskExecutor2 {
    INSTANCE,
    BACKGROUND,
    GLOBAL,
    MAIN;

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static final DispatchQueue2 QUEUE = new DispatchQueue2("TaskExecutor");

    public void execute(RunnableTask task) {
        postTo(QueueType.CONCURRENT, task);
    }

    public void post(RunnableTask task) {
        postTo(QueueType.SERIAL, task);
    }

    public void submit(QueueType type, RunnableTask task) {
        postTo(type, task);
    }

    public void postTo(QueueType type, RunnableTask task) {
        if (this == MAIN) {
            MAIN_HANDLER.post(task);
        } else {
            QUEUE.asyncOn(type, task);
        }
    }
}

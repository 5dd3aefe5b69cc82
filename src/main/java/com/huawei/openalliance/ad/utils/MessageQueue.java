package com.huawei.openalliance.ad.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

/**
 * A named worker thread that runs posted tasks in order. A task may carry a tag, and remove(tag) drops the tasks
 * with that tag that have not run yet. Tasks posted before start() are dropped.
 */
public class MessageQueue {
    private final HandlerThread thread;

    private final Object lock = new Object();

    private Handler handler;

    public MessageQueue(String name) {
        thread = new HandlerThread(name);
    }

    public void start() {
        synchronized (lock) {
            if (handler == null) {
                thread.start();
                handler = new Handler(thread.getLooper());
            }
        }
    }

    public void post(Runnable runnable) {
        post(runnable, null, 0);
    }

    public void post(Runnable runnable, String tag, long delay) {
        if (runnable == null) {
            return;
        }
        Handler target;
        synchronized (lock) {
            target = handler;
        }
        if (target != null) {
            target.postAtTime(runnable, tag, SystemClock.uptimeMillis() + Math.max(delay, 0));
        }
    }

    public void remove(String tag) {
        Handler target;
        synchronized (lock) {
            target = handler;
        }
        if (target != null && tag != null) {
            target.removeCallbacksAndMessages(tag);
        }
    }
}

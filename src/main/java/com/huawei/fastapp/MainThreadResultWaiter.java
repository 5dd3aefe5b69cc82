/*
 * Runs computeResult on the Android main thread and blocks the calling thread until the result
 * arrives or about one second passes. The waiter clears its result and done flag after each call,
 * so the same instance can be reused.
 */
package com.huawei.fastapp;

import android.os.Handler;
import android.os.Looper;

/**
 * Post a Runnable to main thread and wait for result.
 */
public class MainThreadResultWaiter implements Runnable {
    public static Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    public static final long TIMEOUT_MS = 1000;

    public Object input;
    public Object result = null;
    public final Object lock = new Object();
    public boolean done = false;

    public MainThreadResultWaiter(Object input) {
        this.input = input;
    }

    public Object computeResult(Object input) {
        return result;
    }

    /**
     * Returns null if the main thread has not produced a result within TIMEOUT_MS, or if the
     * waiting thread is interrupted.
     */
    public Object awaitResult() {
        synchronized (lock) {
            MAIN_HANDLER.post(this);
            long start = System.currentTimeMillis();
            // wait releases lock so run can take it; the loop rechecks done and the elapsed time,
            // so an early wakeup just waits again.
            while (System.currentTimeMillis() - start <= TIMEOUT_MS && !this.done) {
                try {
                    lock.wait(TIMEOUT_MS);
                } catch (InterruptedException e) {
                    break;
                }
            }
            Object response = this.result;
            this.result = null;
            this.done = false;
            // Drops the posted runnable if it has not run yet, so a late run cannot set the result
            // after this call returned.
            MAIN_HANDLER.removeCallbacks(this);
            return response;
        }
    }

    @Override
    public void run() {
        synchronized (lock) {
            result = computeResult(input);
            done = true;
            lock.notifyAll();
        }
    }
}

/*
 * HandlerThread that starts itself in its constructor and owns a SafeHandler bound to its looper.
 * Quitting goes through requestQuit, which clears pending work, queues the quit callback, marks
 * the thread finished and lets the looper drain; from then on SafeHandler rejects new messages.
 * waitForExit combines a quit request with a bounded join.
 */
package com.huawei.ascf.framework.runtime.engine;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.huawei.ascf.common.trace.AscfTrace;

import java.util.concurrent.atomic.AtomicBoolean;

public class JSThread extends HandlerThread {

    private static final String TAG = "JSThread";

    private final Looper looper;

    private final SafeHandler safeHandler;

    private final AtomicBoolean finished = new AtomicBoolean(false);

    private final Runnable quitCallback;

    public JSThread(String name, Runnable quitCallback) {
        super(name);
        // start() must come before getLooper(), which blocks until the new thread has prepared its
        // looper.
        start();
        looper = getLooper();
        safeHandler = new SafeHandler(looper);
        this.quitCallback = quitCallback;
    }

    @Override
    public synchronized boolean quitSafely() {
        return safeHandler.requestQuit();
    }

    @Override
    public void run() {
        super.run();
        // Also set when the loop ends, so finished is true even if the looper stopped without
        // requestQuit.
        finished.set(true);
    }

    public SafeHandler getSafeHandler() {
        return safeHandler;
    }

    public boolean isStopped() {
        return !isAlive();
    }

    /**
     * wait js thread exit
     *
     * @param timeoutMills wait param
     * @return is success
     */
    public boolean waitForExit(long timeoutMills) {
        quitSafely();
        if (isStopped()) {
            return true;
        }
        try {
            // Waits at most timeoutMills; an interrupt restores the thread's flag and reports
            // failure.
            JSThread.this.join(timeoutMills);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
        return isStopped();
    }

    /**
     * Handler that drops messages once the thread has quit
     */
    public class SafeHandler extends Handler {

        public SafeHandler(Looper looper) {
            super(looper);
        }

        public boolean hasQuit() {
            return finished.get();
        }

        public synchronized boolean requestQuit() {
            // A second request, or one made after the loop has ended, changes nothing and returns
            // false.
            if (finished.get()) {
                AscfTrace.i(TAG, "quitSafely but has already quit");
                return false;
            }
            // Drops every pending message and callback, so after this point only quitCallback is
            // left to run.
            safeHandler.removeCallbacksAndMessages(null);
            if (quitCallback != null) {
                // Posted before finished is set, because sendMessageAtTime rejects messages once
                // finished is true; quitSafely still delivers messages that are already due, so
                // the callback runs before the loop ends.
                safeHandler.post(quitCallback);
            }
            finished.set(true);
            looper.quitSafely();
            return true;
        }

        @Override
        public boolean sendMessageAtTime(@NonNull Message msg, long uptimeMillis) {
            if (!JSThread.this.isAlive()) {
                return false;
            }
            if (finished.get()) {
                return false;
            }
            return super.sendMessageAtTime(msg, uptimeMillis);
        }
    }
}

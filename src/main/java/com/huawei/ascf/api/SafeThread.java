/*
 * A HandlerThread whose quit first clears its handler's queue, plus two wrappers that run a
 * Runnable or a Handler.Callback and log, rather than rethrow, anything it throws.
 */
package com.huawei.ascf.api;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.huawei.ascf.common.trace.AscfTrace;

public class SafeThread extends HandlerThread {

    private Handler handler;

    @Override
    public boolean quit() {
        // Reads the field once, so the null check and the call use the same handler. Passing null
        // removes all queued callbacks and messages before the looper stops.
        Handler curHandler = handler;
        if (curHandler != null) {
            curHandler.removeCallbacksAndMessages(null);
        }
        return super.quit();
    }

    protected SafeThread() {
        super((String) null);
    }

    /**
     * Runs the wrapped task and logs any throwable instead of propagating it.
     */
    static class SafeRunnable implements Runnable {

        Runnable task;

        @Override
        public void run() {
            Runnable curTask = task;
            if (curTask == null) {
                return;
            }

            try {
                curTask.run();
            } catch (Throwable e) {
                // Only the message is logged, not the stack trace, and Errors are caught as well
                // because the catch is on Throwable.
                AscfTrace.e("SafeRunnable", "SafeRunnable run throw exception:" + e.getMessage());
            }
        }
    }

    /**
     * Delegates to the wrapped callback and logs any throwable instead of propagating it.
     */
    static class SafeCallback implements Handler.Callback {

        Handler.Callback task;

        @Override
        public boolean handleMessage(Message msg) {
            Handler.Callback curTask = task;
            if (curTask == null) {
                // Returning false, here and after a throw, tells Handler the message was not
                // handled, so it goes on to its own handleMessage.
                return false;
            }

            try {
                return curTask.handleMessage(msg);
            } catch (Throwable e) {
                AscfTrace.e("SafeCallback", "SafeCallback handleMessage throw exception:" + e.getMessage());
            }
            return false;
        }
    }
}

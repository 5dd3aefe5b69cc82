/*
 * Adapts an Android Handler to the Executor interface. Each Runnable passed to execute is posted
 * to the handler, so it runs later on the thread of that handler's Looper rather than on the
 * caller's thread.
 */
package com.huawei.fastapp;

import android.os.Handler;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class HandlerExecutors {

    /**
     * Creates an {@code Executor} that is able to schedule commands that are sent to the {@code
     * handler}.
     */
    @NonNull
    public static Executor createExecutor(@NonNull Handler handler) {
        return new HandlerExecutor(handler);
    }

    //内部类，execute传入的runnable由handler的looper来处理
    public static class HandlerExecutor implements Executor {
        public final Handler handler;

        public HandlerExecutor(@NonNull Handler handler) {
            this.handler = Preconditions3.checkNotNull(handler);
        }

        @Override
        public void execute(@NonNull Runnable runnable) {
            // Handler.post returns false when the message was not queued, and that refusal is
            // reported as a RejectedExecutionException.
            if (!handler.post(Preconditions3.checkNotNull(runnable))) {
                throw new RejectedExecutionException(handler + " is shutting down");
            }
        }
    }
}

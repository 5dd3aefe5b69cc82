/*
 * Gives two shared executors: one runs each command inline on the calling thread, the other runs
 * it on the main looper.
 */
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** The executors listeners run on: the calling thread or the main thread. */
public final class TaskExecutors {
    private static final Executor IMMEDIATE = Runnable::run;

    private static final Executor UI_THREAD = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // On the main thread the command runs at once, inline; from any other thread it is
            // posted and runs later.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                command.run();
            } else {
                handler.post(command);
            }
        }
    };

    private TaskExecutors() {
    }

    public static Executor immediate() {
        return IMMEDIATE;
    }

    public static Executor uiThread() {
        return UI_THREAD;
    }
}

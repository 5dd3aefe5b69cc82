// Stand-in for SenseTime's liveness SDK main-thread executor: runs each task on the main looper.
package com.sensetime.senseid.sdk.liveness.silent.common.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class MainThreadExecutor implements Executor {
    private static final MainThreadExecutor INSTANCE = new MainThreadExecutor();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private MainThreadExecutor() {
    }

    public static MainThreadExecutor getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable task) {
        handler.post(task);
    }
}

package com.huawei.fastapp;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A JS runtime of its own thread, for pages that do not share the main bridge: runs tasks in order on
 * that thread and hands out the script context of its page.
 */
public class JsBridgeTask {
    private static final AtomicInteger IDS = new AtomicInteger();

    private final int runtimeId = IDS.incrementAndGet();
    private final HandlerThread thread;
    private final Handler handler;
    protected JsContext jsContext;

    public JsBridgeTask() {
        thread = new HandlerThread("JsBridgeTask-" + runtimeId);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public int getRuntimeId() {
        return runtimeId;
    }

    public JsContext getJsContext() {
        return jsContext;
    }

    public void setJsContext(JsContext context) {
        jsContext = context;
    }

    public void post(Runnable task) {
        handler.post(task);
    }

    /**
     * Runs the task at once on the runtime's thread, else posts it there.
     */
    public void runOnJsThread(Runnable task) {
        if (Looper.myLooper() == thread.getLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    public void release() {
        if (jsContext != null) {
            jsContext.destroy();
            jsContext = null;
        }
        thread.quitSafely();
    }
}

package com.huawei.fastapp;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.common.IQABridge;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A JS runtime with its own JS thread. Its contexts are made by the bridge's engine; a spare context
 * left in JsRuntimeManager is handed out first.
 */
public class JsRuntime {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int runtimeId = NEXT_ID.getAndIncrement();

    private HandlerThread jsThread;

    private Handler handler;

    /**
     * Starts the JS thread and registers the runtime with JsRuntimeManager.
     */
    public synchronized void init() {
        if (jsThread != null) {
            return;
        }
        jsThread = new HandlerThread("JsRuntime-" + runtimeId);
        jsThread.start();
        handler = new Handler(jsThread.getLooper());
        JsRuntimeManager.getInstance().addRuntime(this);
    }

    public int getRuntimeId() {
        return runtimeId;
    }

    /**
     * Queues the task on the JS thread; before init, or after release, on the shared bridge queue.
     */
    public void post(Runnable task) {
        Handler h = handler;
        if (h == null || !h.post(task)) {
            QABridgeManager.getInstance().post(task);
        }
    }

    /**
     * Runs the task at once when called on the JS thread, else queues it there.
     */
    public void runOnJsThread(Runnable task) {
        Handler h = handler;
        if (h != null && Looper.myLooper() == h.getLooper()) {
            task.run();
        } else {
            post(task);
        }
    }

    /**
     * A script context for one page: a spare one if JsRuntimeManager holds one, else a new one from the
     * engine (-1 when there is no engine).
     */
    public JsContext getJsContext() {
        JsContext spare = JsRuntimeManager.getInstance().pollContext();
        if (spare != null && !spare.isDestroyed()) {
            return spare;
        }
        IQABridge bridge = QABridgeManager.getInstance().getBridge();
        return new JsContext(bridge != null ? bridge.createContext() : -1L);
    }

    /**
     * Stops the JS thread; tasks still queued are dropped.
     */
    public synchronized void release() {
        if (jsThread != null) {
            jsThread.quit();
            jsThread = null;
            handler = null;
        }
    }
}

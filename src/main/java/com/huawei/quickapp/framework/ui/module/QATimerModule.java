/*
 * Script timers are keyed by their function id in timers, and each one fires through a Runnable
 * posted on the main looper. schedule replaces any timer already under that id. When the runnable
 * fires, it checks that it is still the registered one, then re-posts itself (interval) or removes
 * itself (timeout), and then calls the bridge. Map access is synchronized on timers because the JS
 * methods are marked to run off the UI thread while the tasks run on the main thread. Activity
 * destroy removes every pending task.
 */
package com.huawei.quickapp.framework.ui.module;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.bridge.QABridgeManager;
import com.huawei.quickapp.framework.common.QAModule;

/**
 * The "timer" module: setTimeout and setInterval of a hosted app's script. A due timer calls the script's
 * timer function back through the bridge ("setTimeoutCallback" with its id); clear cancels it.
 */
public class QATimerModule extends QAModule {
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Maps a function id to its live task. A task that is no longer in the map is stale.
     */
    private final SparseArray<Runnable> timers = new SparseArray<>();

    @JSMethod(uiThread = false)
    public void setTimeout(int funcId, int delay) {
        schedule(funcId, delay, false);
    }

    @JSMethod(uiThread = false)
    public void setInterval(int funcId, int delay) {
        schedule(funcId, delay, true);
    }

    @JSMethod(uiThread = false)
    public void clearTimeout(int funcId) {
        cancel(funcId);
    }

    @JSMethod(uiThread = false)
    public void clearInterval(int funcId) {
        cancel(funcId);
    }

    private void schedule(final int funcId, final int delay, final boolean repeat) {
        // Cancelling first lets a reused id drop its old task: setTimeout(7, 100) followed by
        // setTimeout(7, 500) fires once, at 500 ms.
        cancel(funcId);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                synchronized (timers) {
                    // A task that was cleared or replaced after it was posted stops here and never
                    // reaches the bridge.
                    if (timers.get(funcId) != this) {
                        return;
                    }
                    if (repeat) {
                        // An interval re-posts itself before the bridge call, so a 1000 ms
                        // interval keeps firing every 1000 ms until it is cleared. A negative
                        // delay becomes 0.
                        handler.postDelayed(this, Math.max(delay, 0));
                    } else {
                        timers.remove(funcId);
                    }
                }
                // The bridge call runs outside the lock, so timers is not held while the script's
                // callback is dispatched.
                QABridgeManager.getInstance().setTimeout(getInstanceId(), String.valueOf(funcId), "0");
            }
        };
        synchronized (timers) {
            timers.put(funcId, task);
            handler.postDelayed(task, Math.max(delay, 0));
        }
    }

    private void cancel(int funcId) {
        synchronized (timers) {
            Runnable task = timers.get(funcId);
            if (task != null) {
                handler.removeCallbacks(task);
                timers.remove(funcId);
            }
        }
    }

    @Override
    public void onActivityDestroy() {
        synchronized (timers) {
            for (int i = 0; i < timers.size(); i++) {
                handler.removeCallbacks(timers.valueAt(i));
            }
            timers.clear();
        }
        super.onActivityDestroy();
    }
}

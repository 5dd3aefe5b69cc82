package com.huawei.fastapp;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Runs a job on the main thread after a delay, one pending job per key: scheduling again for the same
 * key drops the job still waiting, so a burst of requests runs the job once.
 */
public final class DelayedJobHelper {
    /**
     * The work to run.
     */
    public interface Job {
        void onDo();
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static final Map<Object, Runnable> PENDING = new WeakHashMap<>();

    private DelayedJobHelper() {
    }

    public static void scheduleJob(final Object key, long delayMillis, final Job job) {
        if (key == null || job == null) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                synchronized (PENDING) {
                    if (PENDING.get(key) != this) {
                        return;
                    }
                    PENDING.remove(key);
                }
                job.onDo();
            }
        };
        synchronized (PENDING) {
            Runnable previous = PENDING.put(key, runnable);
            if (previous != null) {
                MAIN.removeCallbacks(previous);
            }
        }
        MAIN.postDelayed(runnable, Math.max(0L, delayMillis));
    }
}

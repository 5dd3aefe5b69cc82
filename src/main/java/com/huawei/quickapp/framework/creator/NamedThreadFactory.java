/*
 * Creates the non-daemon threads behind creator workers, naming them creator-worker-<name>-1, -2
 * and so on, and logs any uncaught exception with the thread id.
 */
package com.huawei.quickapp.framework.creator;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    private static final String TAG = NamedThreadFactory.class.getSimpleName();

    private final ThreadGroup group;
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final String namePrefix;

    public NamedThreadFactory(@NonNull String name, @Nullable String tag) {
        // A null or empty tag reuses the security manager's thread group or the caller's;
        // otherwise threads go into a new group named after the tag.
        if (TextUtils.isEmpty(tag)) {
            SecurityManager s = System.getSecurityManager();
            this.group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
        } else {
            this.group = new ThreadGroup(tag);
        }
        namePrefix = "creator-worker-" + name + "-";
    }

    @NonNull
    @Override
    public Thread newThread(@NonNull Runnable r) {
        // A stack size of 0 keeps the platform default.
        Thread thread = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
        // New threads inherit daemon status from the creating thread, so this forces them to be
        // non-daemon.
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }
        thread.setUncaughtExceptionHandler((t, e) -> {
            Log.e(TAG, new StringBuilder().append("UncaughtException, thread: ").append(thread.getId()).append(" exception: ").
                    append(e.getMessage()).toString(), e);

        });
        return thread;
    }
}

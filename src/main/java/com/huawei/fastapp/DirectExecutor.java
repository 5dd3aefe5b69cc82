package com.huawei.fastapp;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.concurrent.Executor;

/**
 * An executor that runs each task immediately on the calling thread.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public final class DirectExecutor implements Executor {
    public static volatile DirectExecutor sInstance = null;

    /**
     * Returns the shared instance, creating it on first use.
     * @return Executor
     */
    public static Executor getInstance() {
        // Fast path without locking once the instance exists; volatile makes it visible to other
        // threads fully constructed.
        if (sInstance != null) {
            return sInstance;
        }
        synchronized (DirectExecutor.class) {
            // Checked again under the lock so callers racing on first use create only one
            // instance.
            if (sInstance == null) {
                sInstance = new DirectExecutor();
            }
        }
        return sInstance;
    }

    @Override
    public void execute(Runnable runnable) {
        runnable.run();
    }
}

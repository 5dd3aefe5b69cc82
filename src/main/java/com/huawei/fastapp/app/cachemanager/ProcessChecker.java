package com.huawei.fastapp.app.cachemanager;

import android.content.Context;

import com.huawei.fastapp.CacheTaskState;
import com.huawei.fastapp.FastActivityManager;

/**
 * Whether this process still works for the user or for the cache task, so that a receiver that ends an idle process
 * (PowerConnectedReceiver) leaves it alone: a screen that is not finishing, or the installed-app cache task running or
 * held for a restart.
 */
final class ProcessChecker {
    private ProcessChecker() {
    }

    static boolean isBusy(Context context) {
        return FastActivityManager.getInstance().getActiveActivityCount() > 0
            || CacheTaskState.getInstance().isRunning() || CacheTaskState.getInstance().isPending();
    }
}

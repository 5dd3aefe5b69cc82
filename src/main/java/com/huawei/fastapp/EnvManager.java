package com.huawei.fastapp;

import android.os.SystemClock;

import com.huawei.fastapp.utils.FastLogUtils;

/**
 * Waits, before the loader initialises the JS engine, for the process environment: the application
 * context that AppContextHolder2 hands to the engine. The wait is bounded, so a launch never hangs on it.
 */
public final class EnvManager {
    private static final long MAX_WAIT_MS = 3000L;

    private static final long STEP_MS = 10L;

    private static final EnvManager INSTANCE = new EnvManager();

    private EnvManager() {
    }

    public static EnvManager getInstance() {
        return INSTANCE;
    }

    public boolean isReady() {
        return AppContextHolder2.getInstance().getApplication() != null;
    }

    public void waitReady() {
        long deadline = SystemClock.elapsedRealtime() + MAX_WAIT_MS;
        while (!isReady() && SystemClock.elapsedRealtime() < deadline) {
            SystemClock.sleep(STEP_MS);
        }
        if (!isReady()) {
            FastLogUtils.eF("EnvManager", "environment not ready after " + MAX_WAIT_MS + " ms");
        }
    }
}

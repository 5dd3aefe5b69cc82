package com.huawei.fastapp;

import android.content.Context;

/**
 * The run-mode switch (full service or trial) at process start: init reads the stored mode once, off
 * the caller's thread, into the cached mode that the screens ask (ActivityStackChecker).
 */
public final class FoundationModeSwitch {
    private static final FoundationModeSwitch INSTANCE = new FoundationModeSwitch();

    private FoundationModeSwitch() {
    }

    public static FoundationModeSwitch getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ExecutorManager.getCommonExecutor().execute(() -> ActivityStackChecker.getInstance().isEnabled(appContext));
    }
}

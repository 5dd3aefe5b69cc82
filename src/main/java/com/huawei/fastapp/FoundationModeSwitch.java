package com.huawei.fastapp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The run-mode switch (full service or trial) at process start: init reads the stored mode once, off
 * the caller's thread, into the cached mode that the screens ask (ActivityStackChecker). Called from
 * attachBaseContext, before the Application is the application context, so the read is queued on the
 * main looper, which runs it after the Application is made.
 */
public final class FoundationModeSwitch {
    private static final FoundationModeSwitch INSTANCE = new FoundationModeSwitch();

    private FoundationModeSwitch() {
    }

    public static FoundationModeSwitch getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        new Handler(Looper.getMainLooper()).post(() -> ExecutorManager.getCommonExecutor()
                .execute(() -> ActivityStackChecker.getInstance().isEnabled(context.getApplicationContext())));
    }
}

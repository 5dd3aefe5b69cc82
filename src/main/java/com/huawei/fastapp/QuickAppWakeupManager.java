package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.fastapp.shellquickapp.aidlmgr.ShellQuickAppWakeUpActivity;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Wakes a shell quick app whose service could not be bound: starts {@link ShellQuickAppWakeUpActivity} for the
 * shell's package, which opens the shell's wake-up screen and reports back through {@link #onWakeUpResult}. Each
 * start reports once, so the waiting callbacks are answered in the order the wake-ups were asked for.
 */
public final class QuickAppWakeupManager {
    public static final String TAG = "QuickAppWakeupManager";

    private static final QuickAppWakeupManager INSTANCE = new QuickAppWakeupManager();

    private final List<ResultCallback3> pendingCallbacks = new ArrayList<>();

    private QuickAppWakeupManager() {
    }

    public static QuickAppWakeupManager getInstance() {
        return INSTANCE;
    }

    public void wakeup(Context context, String packageName, ResultCallback3 callback) {
        Intent intent = new Intent(context, ShellQuickAppWakeUpActivity.class);
        intent.putExtra(ShellQuickAppWakeUpActivity.PACKAGE_NAME_EXTRA, packageName);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        synchronized (pendingCallbacks) {
            pendingCallbacks.add(callback);
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            FastLogUtils.eF(TAG, "start wake-up activity failed");
            synchronized (pendingCallbacks) {
                pendingCallbacks.remove(callback);
            }
            callback.onResult(false);
        }
    }

    public void onWakeUpResult(boolean result) {
        ResultCallback3 callback;
        synchronized (pendingCallbacks) {
            callback = pendingCallbacks.isEmpty() ? null : pendingCallbacks.remove(0);
        }
        if (callback != null) {
            callback.onResult(result);
        }
    }
}

// Stand-in for the ads consent SDK's main-thread runner: runs a task on the main thread (at once when already there).
package com.huawei.hms.ads.consent;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadRunner {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private MainThreadRunner() {
    }

    public static void runOnMainThread(Runnable task) {
        if (task == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN_HANDLER.post(task);
        }
    }
}

package com.huawei.fastapp;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The reopen of a running quick app from its menu: BaseLoaderActivity implements the callback (relaunch in place),
 * MenuFuncs.reopenApp calls it with the menu's activity.
 */
public final class ReopenHelper {
    private ReopenHelper() {
    }

    public interface ReopenCallback {
        void onReopen(WeakReference<Activity> activityWeakReference);
    }
}

/*
 * Host hook that reports whether the app runs in trial mode or full mode.
 */
package com.huawei.quickapp.ipcapi.hooks;

import android.content.Context;

/**
 * IRunModeHook
 */
public interface IRunModeHook {

    boolean isTrialMode(Context appContext);

    boolean isFullMode(Context context);
}

/*
 * Lets the host answer, per Context, whether trial or full mode applies.
 */
package com.huawei.quickapp.hooks;

import android.content.Context;

public interface IRunModeHook {
    boolean isTrialMode(Context context);
    boolean isFullMode(Context context);
}

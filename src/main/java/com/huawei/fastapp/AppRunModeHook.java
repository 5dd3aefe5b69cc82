/*
 * Implements the run-mode hook by passing each trial-mode and full-mode query, with its context,
 * to the RunModeManager2 singleton.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.quickapp.hooks.IRunModeHook;

public class AppRunModeHook implements IRunModeHook {
    @Override
    public boolean isTrialMode(Context context) {
        return RunModeManager2.getInstance().isTrialMode(context);
    }

    @Override
    public boolean isFullMode(Context context) {
        return RunModeManager2.getInstance().isFullMode(context);
    }
}

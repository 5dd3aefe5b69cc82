package com.huawei.fastapp;

import android.content.Context;

/**
 * Trial mode checker
 */
public interface TrialModeChecker {

    /**
     * Check whether in trial mode
     *
     * @param context The context
     * @return true for trial mode
     */
    boolean isTrialMode(Context context);
}

package com.huawei.fastapp;

import android.content.Context;

/**
 * Whether the app runs in trial mode (the basic service before the full agreement): the run mode that
 * RunModeManager2 stores.
 */
public final class TrialModeChecker2 {
    private TrialModeChecker2() {
    }

    public static boolean isTrialMode(Context context) {
        return RunModeManager2.getInstance().isTrialMode(context);
    }

    /**
     * The same question as isTrialMode, under the name the server requests use for their runMode value.
     */
    public static boolean isTrialModeEnabled(Context context) {
        return isTrialMode(context);
    }
}

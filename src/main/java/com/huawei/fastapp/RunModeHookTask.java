package com.huawei.fastapp;

import com.huawei.quickapp.hooks.IRunModeHook;

/**
 * Applies the host's run-mode hook (AppContext.runModeHook) to the SDK: trial mode is then asked
 * of that hook; with no hook set, the SDK has no trial-mode checker.
 */
public class RunModeHookTask implements Runnable {
    @Override
    public void run() {
        IRunModeHook hook = AppContext.runModeHook;
        FastSdkHolder.getInstance().setTrialModeChecker(hook == null ? null : hook::isTrialMode);
    }
}

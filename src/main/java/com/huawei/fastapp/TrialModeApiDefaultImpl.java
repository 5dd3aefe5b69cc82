package com.huawei.fastapp;

/**
 * The implementation TrialModeApi falls back to when no other is bound: it offers no trial mode,
 * so nothing passes the trial through the default.
 */
public class TrialModeApiDefaultImpl implements TrialModeApi {
    @Override
    public boolean isAvailable() {
        return false;
    }
}

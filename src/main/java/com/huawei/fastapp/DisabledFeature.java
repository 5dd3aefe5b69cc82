/*
 * Feature flag that reports itself off and request blocking as not disabled.
 */
package com.huawei.fastapp;

public class DisabledFeature implements FeatureFlags2 {
    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isRequestBlockDisabled() {
        return false;
    }
}

package com.huawei.fastapp;

public class FeatureFlags2 {

    /**
     * Compile-time constant: callers inline it, so changing it requires recompiling them.
     */
    public static final boolean FEATURE_ENABLED = false;
}

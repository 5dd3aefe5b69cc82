package com.huawei.fastapp;

import android.content.Context;

/**
 * Tells whether a feature is supported in the given context (DisabledFeatureChecker answers no).
 */
public interface FeatureChecker {
    boolean isSupported(Context context);
}

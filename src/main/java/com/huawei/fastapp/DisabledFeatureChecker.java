package com.huawei.fastapp;

import android.content.Context;

/**
 * 不支持的FeatureChecker
 *
 */
public class DisabledFeatureChecker implements FeatureChecker {
    /**
     * 特性始终不支持
     *
     * @param context 上下文
     * @return false
     */
    @Override
    public boolean isSupported(Context context) {
        // The context is ignored, so null is accepted.
        return false;
    }
}

package com.huawei.fastapp.app.helper;

/**
 * FeatureFlags
 */
public class FeatureFlags {
    /**
     * 功能开关
     */
    public static final boolean ENABLED = true;
}

/*
 * Gives VersionConfig a fixed platform version number and a fixed SDK version name.
 */
package com.huawei.quickcard;

import com.huawei.quickcard.cardmanager.config.VersionConfig;

/**
 * DefaultVersionConfig
 *
 */
public class DefaultVersionConfig implements VersionConfig {
    @Override
    public int getPlatformVersion() {
        return 1012;
    }

    @Override
    public String getSdkVersionName() {
        return "13.0.1.300";
    }
}

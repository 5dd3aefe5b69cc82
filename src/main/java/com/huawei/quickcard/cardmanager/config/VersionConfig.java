package com.huawei.quickcard.cardmanager.config;

/**
 * The quick-card platform version and SDK version name that a card manager reports
 * (DefaultVersionConfig gives the built-in pair).
 */
public interface VersionConfig {
    int getPlatformVersion();

    String getSdkVersionName();
}

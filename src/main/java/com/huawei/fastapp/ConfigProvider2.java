/*
 * Declares lookups for a config value by key with a default, and without a key.
 */
package com.huawei.fastapp;

public interface ConfigProvider2 {

    String getConfigValue(String key, String defaultValue);

    String getConfigValue();

    String getDefaultConfigValue();
}

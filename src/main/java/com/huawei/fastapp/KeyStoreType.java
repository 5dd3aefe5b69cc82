/*
 * Pairs each key store type name with the security provider name used to reach it; for the
 * platform keystore the two strings are the same.
 */
package com.huawei.fastapp;

public enum KeyStoreType {

    ANDROID_KEYSTORE("AndroidKeyStore", "AndroidKeyStore"),

    HUAWEI_KEYSTORE("HwKeystore", "HwUniversalKeyStoreProvider");

    public final String name;

    public final String providerName;

    KeyStoreType(String name, String providerName) {
        this.name = name;
        this.providerName = providerName;
    }

    public String getName() {
        return name;
    }

    public String getProviderName() {
        return providerName;
    }
}

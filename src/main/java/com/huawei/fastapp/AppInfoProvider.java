package com.huawei.fastapp;

/**
 * The app that CredentialManager applies a credential for: its package and its service country.
 */
public interface AppInfoProvider {
    String getCountry();

    String getPackageName();
}

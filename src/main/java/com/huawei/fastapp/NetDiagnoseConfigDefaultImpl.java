package com.huawei.fastapp;

/**
 * The program ships no network diagnosis tool, so the loading page shows no diagnosis button
 * unless a module registers a config that has one.
 */
public class NetDiagnoseConfigDefaultImpl implements NetDiagnoseConfig {
    @Override
    public boolean isEnabled() {
        return false;
    }
}

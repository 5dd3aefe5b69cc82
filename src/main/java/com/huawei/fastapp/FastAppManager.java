package com.huawei.fastapp;

/**
 * FastAppManager is AppContext under the name most of its callers use (getInstance, getConfig, getApplication,
 * launchActivity, exitAllApp, getPackageName, getServiceType, instance): one app context, one config.
 */
public final class FastAppManager extends AppContext {
    private FastAppManager() {
    }
}

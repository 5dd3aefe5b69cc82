package com.huawei.fastapp;

import android.content.Context;

import com.huawei.quickapp.framework.QASDKManager;

/**
 * Usage statistics of the health and map features: each call is reported as a usage of its module
 * and method through the engine's BI adapter, when the host has set one.
 */
public final class HealthStatistics {
    private HealthStatistics() {
    }

    public static void recordApiInvoke(Context context, String moduleName, String methodName) {
        report(context, moduleName, methodName);
    }

    public static void report(Context context, String usageName, String type) {
        BiNormAdapter adapter = QASDKManager.getInstance().getmBiNormAdapter();
        if (context == null || adapter == null) {
            return;
        }
        adapter.reportUsageStat(context, usageName, type);
    }
}

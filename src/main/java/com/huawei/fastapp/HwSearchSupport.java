package com.huawei.fastapp;

import android.content.Context;

/**
 * Whether the device has the system search service that quick-app usage data is written to
 * (FusionSearchDataManager): its package is installed.
 */
public final class HwSearchSupport {
    private HwSearchSupport() {
    }

    public static boolean isSupported(Context context) {
        return context != null && PackageUtils4.isPackageInstalled(context, SearchServiceConfig.SEARCH_SERVICE_PACKAGE);
    }
}

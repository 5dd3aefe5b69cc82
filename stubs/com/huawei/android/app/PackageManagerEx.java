// Stand-in for the ROM's vendor system-feature query (a device API): this device declares no vendor features.
package com.huawei.android.app;

import android.content.pm.FeatureInfo;

public final class PackageManagerEx {
    private PackageManagerEx() {
    }

    public static boolean hasHwSystemFeature(String feature) {
        return false;
    }

    public static FeatureInfo[] getHwSystemAvailableFeatures() {
        return new FeatureInfo[0];
    }
}

// Stand-in for the HMS core SDK's package lookup (outside code): names the mobile-services package,
// which the caller then looks up on the device.
package com.huawei.hms.utils;

import android.content.Context;

public class HMSPackageManager {
    private static final String HMS_PACKAGE_NAME = "com.huawei.hwid";

    private static volatile HMSPackageManager instance;

    private HMSPackageManager() {
    }

    public static HMSPackageManager getInstance(Context context) {
        if (instance == null) {
            synchronized (HMSPackageManager.class) {
                if (instance == null) {
                    instance = new HMSPackageManager();
                }
            }
        }
        return instance;
    }

    public String getHMSPackageName() {
        return HMS_PACKAGE_NAME;
    }
}

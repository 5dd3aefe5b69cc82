// Stand-in for the HMS core SDK's package lookup (outside code): names the mobile-services package,
// which the caller then looks up on the device, and its state there.
package com.huawei.hms.utils;

import android.content.Context;

public class HMSPackageManager {
    private static final String HMS_PACKAGE_NAME = "com.huawei.hwid";

    private static volatile HMSPackageManager instance;

    private final Context context;

    private HMSPackageManager(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static HMSPackageManager getInstance(Context context) {
        if (instance == null) {
            synchronized (HMSPackageManager.class) {
                if (instance == null) {
                    instance = new HMSPackageManager(context);
                }
            }
        }
        return instance;
    }

    public String getHMSPackageName() {
        return HMS_PACKAGE_NAME;
    }

    /** State of the mobile-services package on this device. */
    public PackageManagerHelper.PackageStates getHMSPackageStates() {
        if (context == null) {
            return PackageManagerHelper.PackageStates.NOT_INSTALLED;
        }
        return new PackageManagerHelper(context).getPackageStates(HMS_PACKAGE_NAME);
    }
}

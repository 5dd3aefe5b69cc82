package com.huawei.fastapp;

import android.content.Context;
import android.content.pm.PackageManager;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.utils.HMSPackageManager;

/**
 * Checks, when a game session starts (QuickGameLoader.checkCommonSdk), whether the mobile services that the
 * game kits run on are installed on the device; the answer is logged and kept for the process.
 */
public final class CommonSdkChecker {
    private static final String TAG = "CommonSdkChecker";

    private static final CommonSdkChecker INSTANCE = new CommonSdkChecker();

    private volatile Boolean available;

    private CommonSdkChecker() {
    }

    public static CommonSdkChecker getInstance() {
        return INSTANCE;
    }

    public void check(Context context) {
        if (context == null || available != null) {
            return;
        }
        String servicePackage = HMSPackageManager.getInstance(context).getHMSPackageName();
        boolean installed;
        try {
            context.getPackageManager().getPackageInfo(servicePackage, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        available = installed;
        if (!installed) {
            FastLogUtils.wF(TAG, "mobile services not available: " + servicePackage);
        }
    }
}

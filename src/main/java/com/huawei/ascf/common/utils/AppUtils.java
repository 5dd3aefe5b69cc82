/*
 * Looks up the installed version code of the package that HMSPackageManager names, returning -1
 * whenever it cannot be read.
 */
package com.huawei.ascf.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.hms.utils.HMSPackageManager;

public class AppUtils {

    /**
     * The method returns -1 for a null context, a null PackageManager, a null PackageInfo or a
     * package that is not installed, so callers cannot tell these cases apart from the result.
     */
    public static int getHmsVersionCode(Context context) {
        if (context == null) {
            AscfTrace.e("AppUtils", "getVersion err, context is null");
            return -1;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return -1;
        }
        try {
            String packageName = HMSPackageManager.getInstance(context.getApplicationContext()).getHMSPackageName();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
            if (packageInfo == null) {
                return -1;
            }
            return packageInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            AscfTrace.e("AppUtils", "hms package not found.");
            return -1;
        }

    }
}

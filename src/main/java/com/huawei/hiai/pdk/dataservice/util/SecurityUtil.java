/*
 * Checks on the serving side that a content URI's authority resolves to a content provider
 * installed on the device and that the provider's application has one fixed package name.
 */
package com.huawei.hiai.pdk.dataservice.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import com.huawei.hiai.pdk.utils.HiAILog;

/**
 * 服务端校验类
 */
public class SecurityUtil {
    private static final String TAG = "SecurityUtil";

    /**
     * 服务端校验uri有效性
     *
     * @param uri 请求的uri
     * @param context 调用的上下文
     * @return uri的有效性
     */
    public static boolean isUriValid(Uri uri, Context context) {
        if (context == null || uri == null) {
            return false;
        }
        PackageManager pmPm = context.getPackageManager();
        // resolveContentProvider with flags 0 returns null when no provider is registered for the
        // authority, which ends in false.
        ProviderInfo info = pmPm.resolveContentProvider(uri.getAuthority(), 0);
        if (info == null) {
            HiAILog.e(TAG, "no provider");
            return false;
        }
        ApplicationInfo appInfo = info.applicationInfo;
        if (appInfo == null) {
            HiAILog.e(TAG, "no application info");
            return false;
        }
        // Only an exact package-name match returns true; a missing provider or application info,
        // or any other package, returns false with an error log.
        if ("com.huawei.hiai".equals(appInfo.packageName)) {
            return true;
        }
        HiAILog.e(TAG, "package name error");
        return false;
    }
}

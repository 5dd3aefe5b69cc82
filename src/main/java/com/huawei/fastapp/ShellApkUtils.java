package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.List;

/**
 * A shell APK is an installed APK that carries one quick app; it serves the shell's AIDL service (the one
 * ShellNotificationManager and PushManager bind to send it notifications).
 */
public final class ShellApkUtils {
    public static final String ACTION_AIDL_SERVICE = "com.huawei.shellquickapp.action.AIDL_SERVICE";

    private ShellApkUtils() {
    }

    public static boolean isShellApk(String packageName) {
        Context context = ContextUtils.getContext();
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        Intent intent = new Intent(ACTION_AIDL_SERVICE);
        intent.setPackage(packageName);
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        return services != null && !services.isEmpty();
    }
}

package com.huawei.fastapp;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Permissions of a quick app's shell APK (the installed APK under the quick app's own package name):
 * whether that APK may post notifications, asked before a subscribed message goes out through it.
 */
public final class ShellPermissionHelper {
    /**
     * The shell APK may post notifications.
     */
    public static final int RESULT_GRANTED = 0;

    /**
     * It may not, or it is not installed.
     */
    public static final int RESULT_DENIED = 1;

    private static final ShellPermissionHelper INSTANCE = new ShellPermissionHelper();

    private ShellPermissionHelper() {
    }

    public static ShellPermissionHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Answers RESULT_GRANTED or RESULT_DENIED: before Android 13 every installed app may post
     * notifications; from 13 on the shell APK needs the POST_NOTIFICATIONS grant.
     */
    public void checkNotifyPermission(Context context, String packageName, Callback callback) {
        if (callback == null) {
            return;
        }
        int result = RESULT_DENIED;
        if (context != null && PackageUtils4.isPackageInstalled(context, packageName)) {
            if (Build.VERSION.SDK_INT < BooleanParser.SDK_TIRAMISU
                    || context.getPackageManager().checkPermission(BooleanParser.PERMISSION_POST_NOTIFICATIONS,
                    packageName) == PackageManager.PERMISSION_GRANTED) {
                result = RESULT_GRANTED;
            }
        }
        callback.onResult(result);
    }

    public interface Callback {
        void onResult(int result);
    }
}

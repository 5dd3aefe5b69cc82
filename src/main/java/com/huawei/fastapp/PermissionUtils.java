package com.huawei.fastapp;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

/**
 * 权限工具类
 */
@TargetApi(23)
public final class PermissionUtils {

    /**
     * 验证是否支持运行时权限申请
     *
     * @return boolean
     */
    public static boolean isRuntimePermissionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 验证是否已经获取到某个权限
     *
     * @param permissionStr String
     * @return boolean
     */
    public static boolean checkPermission(String permissionStr) {
        // Below Android M, permissions are granted at install time, so every permission counts as
        // held.
        if (!isRuntimePermissionSupported()) {
            return true;
        }
        // An empty or null name is treated as not granted.
        if (TextUtils.isEmpty(permissionStr)) {
            return false;
        }
        return AppContext2.INSTANCE.getAppContext().checkSelfPermission(permissionStr) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The colour of a colour resource, in the context's theme.
     *
     * @param context Context
     * @param colorId the colour resource
     * @return int
     */
    public static int getColor(Context context, int colorId) {
        return context.getResources().getColor(colorId, context.getTheme());
    }
}

package com.huawei.appmarket.support.emui.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * The store's phone-state permission request (PermissionChecker.requestPhoneStatePermission): the user is asked only
 * while the permission is not granted yet.
 */
public final class EmuiPermissionHelper {
    private EmuiPermissionHelper() {
    }

    public static boolean shouldRequestPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED;
    }
}

/*
 * Static helpers for Android runtime permissions: finding which permissions the app lacks, asking
 * for them through an Activity, or opening a separate permissions screen through a protocol-based
 * Offer intent. Both check methods treat every permission as granted on API 22 (LOLLIPOP_MR1) and
 * below, because runtime permission checks start at API 23.
 */
package com.huawei.appmarket.service.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.huawei.appgallery.foundation.ui.framework.uikit.Offer;

import java.util.ArrayList;
import java.util.List;

public final class PermissionUtils {
    private PermissionUtils() {
    }

    public static List<String> getDeniedPermissions(Context context, String... permissions) {
        List<String> deniedPermissions = new ArrayList<String>();
        // Context.checkSelfPermission exists only from API 23, so older devices get an empty list
        // instead.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return deniedPermissions;
        }
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions;
    }

    public static void requestPermissionsFromActivity(Activity activity, int requestCode, String[] permissionStrings) {
        // The result comes back to the activity's onRequestPermissionsResult under the same
        // requestCode.
        activity.requestPermissions(permissionStrings, requestCode);
    }

    public static void launchPermissionsActivity(Context context, int tipResId, int requestCode, boolean optional, String[] permissionStrings) {
        PermissionsProtocol protocol = new PermissionsProtocol();
        protocol.setRequest(new PermissionsProtocol.Request(requestCode, tipResId, permissionStrings));
        // The optional flag has no constructor argument, so it is set on the request after it is
        // built.
        protocol.getRequest().setOptional(optional);
        Offer offer = new Offer("permissions.activity", protocol);
        // The application context has no task of its own, so FLAG_ACTIVITY_NEW_TASK is needed to
        // start an activity from it. Excluding the activity from recents keeps it out of the
        // recent-apps list.
        Intent intent = offer.getIntent(context.getApplicationContext());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.getApplicationContext().startActivity(intent);
    }

    /**
     * Returns true for an empty array, which the system delivers when a permission request is
     * interrupted.
     */
    public static boolean isAllGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stops at the first missing permission. It returns true when no permissions are passed.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return true;
        }
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}

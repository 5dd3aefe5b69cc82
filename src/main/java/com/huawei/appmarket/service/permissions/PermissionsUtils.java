/*
 * Static helpers for Android runtime permissions: filtering which permissions are not yet granted,
 * checking grant results, and starting the app's own permissions activity through the Launcher
 * with a PermissionsProtocol request. PermissionsManager uses the denied list to decide whether to
 * start that activity and isAllGranted to read its result.
 */
package com.huawei.appmarket.service.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.huawei.appgallery.foundation.ui.framework.uikit.Launcher;
import com.huawei.appgallery.foundation.ui.framework.uikit.Offer;

import java.util.ArrayList;
import java.util.List;

public final class PermissionsUtils {

    private PermissionsUtils() {}

    public static List<String> getDeniedPermissions(Context context, String... permissions) {
        List<String> deniedPermissions = new ArrayList<String>();

        // Keeps input order and duplicates; an empty argument list yields an empty list.
        for (String per : permissions) {
            if (context.checkSelfPermission(per) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(per);
            }
        }

        return deniedPermissions;
    }

    public static void requestPermissions(Activity activity, int requestCode, String[] permissions) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static void startPermissionsActivity(Context context, int tipResId, int requestCode,
            boolean isOptional, String[] permissions) {
        PermissionsProtocol protocol = new PermissionsProtocol();
        // The request carries the code PermissionsManager later uses to find the stored callback,
        // along with the tips resource and the permissions.
        protocol.setRequest(new PermissionsProtocol.Request(requestCode, tipResId, permissions));
        protocol.getRequest().setOptional(isOptional);
        Offer offer = new Offer("permissions.activity", protocol);
        Intent intent = offer.getIntent(context.getApplicationContext());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        Launcher.getLauncher().startActivity(context.getApplicationContext(), offer);
    }

    /**
     * Empty input returns true; the first non-granted entry returns false without scanning the
     * rest.
     */
    public static boolean isAllGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // On API 22 or lower, runtime permissions are granted at install time, so no check is
        // made.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return true;
        }
        for (String per : permissions) {
            if (context.checkSelfPermission(per) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}

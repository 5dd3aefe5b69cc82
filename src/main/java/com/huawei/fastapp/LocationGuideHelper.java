package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

import androidx.annotation.Nullable;

import java.util.List;

public class LocationGuideHelper {
    public static final String TAG = "LocationGuideHelper";
    private static final int ANDROID_L_API = 22;

    /**
     * True only if every check passes: for an Activity it is alive, the preference is unset,
     * location service is off and the process is in the foreground.
     */
    public boolean shouldShowGuide(Context context) {
        if (context == null) {
            return false;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return false;
            }
        }

        boolean isChecked = PermissionsGuideHelper.getBooleanPref(context, "guide_check_location_enabled");
        if (isChecked) {
            return false;
        }

        boolean isServiceEnabled = isLocationServiceEnabled(context);
        if (isServiceEnabled) {
            return false;
        }

        boolean isForeground = ProcessUtils.isCurrentProcessForeground(context);
        if (!isForeground) {
            return false;
        }
        return true;
    }

    public boolean shouldShowPermissionGuide(Context context, List<String> requestedPermissions) {
        if (context == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            return false;
        }
        if (requestedPermissions == null || requestedPermissions.isEmpty()) {
            return false;
        }
        Activity activity = (Activity) context;

        boolean isChecked = PermissionsGuideHelper.getBooleanPref(activity, "guide_check_location_permission");
        if (isChecked) {
            return false;
        }

        // Stops at the first permission not yet granted, so true means at least one is missing.
        boolean shouldRequestPermission = false;
        for (String permission : requestedPermissions) {
            shouldRequestPermission = !PermissionHelper2.hasPermission(activity, permission);
            new StringBuilder().append("permission: ").append(permission).append("   result: ").append(shouldRequestPermission);
            if (shouldRequestPermission) {
                break;
            }
        }

        if (!shouldRequestPermission) {
            return false;
        }

        boolean isForeground = ProcessUtils.isCurrentProcessForeground(activity);
        if (!isForeground) {
            return false;
        }

        // When isExcluded returns true for location_permission, no guide is shown.
        boolean isLocationServiceSupport = PermissionUtils2.isExcluded(context, "location_permission");
        if (isLocationServiceSupport) {
            return false;
        }

        return true;
    }

    @Nullable
    public PermissionGuideDialog createPermissionGuide(Activity activity) {
        // Returns null when a record already exists for this key.
        boolean isGuideShown = DialogRecordRegistry.hasRecord(activity, "guide_check_location_permission");
        if (isGuideShown) {
            return null;
        }
        return new PermissionGuideDialog(activity, activity.getResources().getString(1897006237),
                "guide_check_location_permission", 1);
    }

    public PermissionGuideDialog createEnabledGuide(Activity activity) {
        // Returns null when a record already exists for this key.
        boolean isGuideShown = DialogRecordRegistry.hasRecord(activity, "guide_check_location_enabled");
        if (isGuideShown) {
            return null;
        }
        return new PermissionGuideDialog(activity, activity.getResources().getString(1897006244),
                "guide_check_location_enabled", 2);
    }

    public boolean isLocationServiceEnabled(Context context) {
        // API 22 and below, a null context, or a missing LocationManager all count as enabled,
        // which keeps the guide hidden.
        if (Build.VERSION.SDK_INT <= ANDROID_L_API) {
            // hint:不弹出设置引导
            return true;
        }
        if (context == null) {
            // hint:不弹出设置引导
            return true;
        }

        LocationManager locationManager = SystemUtils3.castTo(context.getSystemService(Context
                .LOCATION_SERVICE), LocationManager.class, true);
        if (locationManager == null) {
            return true;
        }

        boolean isGpsDisabled = !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkDisabled = !locationManager.isProviderEnabled(LocationManager
                .NETWORK_PROVIDER);
        // The service counts as enabled when either the GPS or the network provider is on.
        return !(isGpsDisabled && isNetworkDisabled);
    }
}

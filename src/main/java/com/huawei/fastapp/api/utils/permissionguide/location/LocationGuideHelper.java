/*
 * Decides whether to guide the user toward turning on location services or granting a permanently
 * denied location permission, and builds the matching PermissionsGuideDialog for each case. Each
 * case has one key string, guide_check_location_enabled or guide_check_location_permission. The
 * should methods read that key as the never-ask-again preference, and the create methods use it as
 * the dialog record and dialog key. The should methods only report whether a guide is due; the
 * create methods return null while a dialog record already exists for their key, so callers must
 * handle a null dialog.
 */
package com.huawei.fastapp.api.utils.permissionguide.location;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.huawei.fastapp.api.utils.permissionguide.PermissionsGuideCenter;
import com.huawei.fastapp.api.utils.permissionguide.PermissionsGuideDialog;
import com.huawei.fastapp.api.utils.permissionguide.PermissionsGuideHelper;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.List;

/**
 * 定位开关+定位权限弹窗帮助类
 */
public class LocationGuideHelper {
    private static final String TAG = "LocationGuideHelper";

    /**
     * Unknown state counts as enabled: API level 22 or lower, a null context or no LocationManager
     * all return true, which keeps shouldShowLocationGuide from prompting. Otherwise either
     * provider is enough, so GPS off with network on still returns true.
     */
    public boolean isLocationEnabled(Context context) {
        if (Build.VERSION.SDK_INT <= 22) {
            return true;
        }
        if (context == null) {
            return true;
        }
        Object locationObj = context.getSystemService(Context.LOCATION_SERVICE);
        LocationManager locationManager = IntentUtils.safeCast(locationObj,
                LocationManager.class, true);
        if (locationManager == null) {
            return true;
        }
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }

    public PermissionsGuideDialog createLocationUnableDialog(Activity activity) {
        // A record under this key means a dialog for this case is already registered, so no second
        // one is built. The activity must be non-null, as its resources supply the message.
        if (PermissionsGuideCenter.hasDialogRecord(activity, "guide_check_location_enabled")) {
            FastAppLog.warn(TAG, "createLocationUnableDialog already show one return ");
            return null;
        }
        return new PermissionsGuideDialog(activity, activity.getResources().getString(
                R.string.location_unable), "guide_check_location_enabled", 2);
    }

    public boolean shouldShowLocationGuide(Context context) {
        if (context == null) {
            FastAppLog.error(TAG, "context is null return ");
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                FastAppLog.error(TAG, "activity is destroyed return ");
                return false;
            }
        }
        // The guide is due only when the user has not opted out, neither provider is enabled and
        // PermissionsGuideHelper.isNotificationEnabled returns true.
        if (PermissionsGuideHelper.getBooleanPreference(context, "guide_check_location_enabled")) {
            FastAppLog.warn(TAG, "user said never ask again return ");
            return false;
        }
        if (isLocationEnabled(context)) {
            FastAppLog.warn(TAG, "location is enabled return ");
            return false;
        }
        if (!PermissionsGuideHelper.isNotificationEnabled(context)) {
            FastAppLog.warn(TAG, "app not running foreground return ");
            return false;
        }
        return true;
    }

    public PermissionsGuideDialog createLocationNoPermissionDialog(Activity activity) {
        if (PermissionsGuideCenter.hasDialogRecord(activity,
                "guide_check_location_permission")) {
            FastAppLog.warn(TAG, "createLocationNoPermissionDialog already show one return ");
            return null;
        }
        return new PermissionsGuideDialog(activity, activity.getResources().getString(
                R.string.location_no_permission), "guide_check_location_permission", 1);
    }

    public boolean shouldShowLocationPermissionGuide(Context context, List<String> requestPermissions) {
        if (context == null) {
            FastAppLog.error(TAG, "context is null return ");
            return false;
        }
        // Rationale checks need an Activity, so any other context is rejected rather than cast.
        if (!(context instanceof Activity)) {
            FastAppLog.error(TAG, "context is not activity return ");
            return false;
        }
        if (requestPermissions == null || requestPermissions.isEmpty()) {
            FastAppLog.error(TAG, "permissionList is null or empty return ");
            return false;
        }
        Activity activity = (Activity) context;
        // 用户已经确认永久拒绝本地提示框
        if (PermissionsGuideHelper.getBooleanPreference(activity,
                "guide_check_location_permission")) {
            FastAppLog.warn(TAG, "user said never ask again return ");
            return false;
        }
        // Any permission whose rationale call returns false counts as permanently denied, and the
        // first such one ends the loop. For example, with fine and coarse location where fine
        // returns true and coarse returns false, the flag ends true and the checks continue. If
        // both return true it stays false and no guide is due.
        boolean permanentlyDenied = false;
        for (String permission : requestPermissions) {
            permanentlyDenied = !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            FastAppLog.debug(TAG, "permission: " + permission + "   result: " + permanentlyDenied);
            if (permanentlyDenied) {
                // 有一个权限永久拒绝便返回
                break;
            }
        }
        if (!permanentlyDenied) {
            FastAppLog.warn(TAG, "location permission not permanently denied return ");
            return false;
        }
        if (!PermissionsGuideHelper.isNotificationEnabled(activity)) {
            FastAppLog.warn(TAG, "app not running foreground return ");
            return false;
        }
        return true;
    }

}

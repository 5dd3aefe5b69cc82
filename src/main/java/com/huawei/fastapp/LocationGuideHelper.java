package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;

import com.huawei.fastapp.sdk.R;

import java.util.List;

/**
 * The location guide of the engine's components (map, web, geolocation): whether to prompt for the location
 * switch or permission, and the prompt itself as a PermissionGuideDialog. The checks are those of the
 * api package's LocationGuideHelper.
 */
public class LocationGuideHelper extends com.huawei.fastapp.api.utils.permissionguide.location.LocationGuideHelper {
    public boolean isLocationServiceEnabled(Context context) {
        return isLocationEnabled(context);
    }

    public boolean shouldShowGuide(Context context) {
        return shouldShowLocationGuide(context);
    }

    public boolean shouldShowPermissionGuide(Context context, List<String> requestPermissions) {
        return shouldShowLocationPermissionGuide(context, requestPermissions);
    }

    /**
     * The "turn location on" prompt (opens the location settings); null while one is already open.
     */
    public PermissionGuideDialog createEnabledGuide(Activity activity) {
        if (DialogRecordRegistry.hasRecord(activity, "guide_check_location_enabled")) {
            return null;
        }
        return new PermissionGuideDialog(activity, activity.getResources().getString(R.string.location_unable),
            "guide_check_location_enabled", 2);
    }

    /**
     * The "allow location" prompt (opens the app's settings); null while one is already open.
     */
    public PermissionGuideDialog createPermissionGuide(Activity activity) {
        if (DialogRecordRegistry.hasRecord(activity, "guide_check_location_permission")) {
            return null;
        }
        return new PermissionGuideDialog(activity, activity.getResources().getString(R.string.location_no_permission),
            "guide_check_location_permission", 1);
    }
}

/*
 * Static helpers for a permission guide flow: choosing a guide activity for a value compared with
 * the ProcessUtils LAUNCHER_PACKAGE constants, building the intent that opens it, and keeping
 * boolean flags in default shared preferences. They also open system settings screens. The methods
 * are independent and each returns quietly on a null context. The settings openers swallow the
 * case where the requested screen cannot be started.
 */
package com.huawei.fastapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.fastapp.api.utils.permissionguide.PermissionsGuideActivity;
import com.huawei.fastapp.api.utils.permissionguide.PermissionsGuideActivity0;
import com.huawei.fastapp.api.utils.permissionguide.PermissionsGuideActivity1;
import com.huawei.fastapp.api.utils.permissionguide.PermissionsGuideActivity2;
import com.huawei.fastapp.api.utils.permissionguide.PermissionsGuideActivity3;
import com.huawei.fastapp.api.utils.permissionguide.PermissionsGuideActivity5;

/**
 *PermissionsGuideHelper
 *
 */
public class PermissionsGuideHelper {
    public static final String TAG = "PermissionsGuideHelper";

    /**
     * Returns null for a null context or class; otherwise the message, preference key and action
     * travel as extras named intent_message, intent_sharedpreferences_key and intent_action.
     */
    public static Intent createIntent(Context context, Class<?> cls, String message, String sharedPreferencesKeys,
        int action) {
        if (context == null || cls == null) {
            return null;
        }
        Intent intent = new Intent(context, cls);
        intent.putExtra("intent_message", message);
        intent.putExtra("intent_sharedpreferences_key", sharedPreferencesKeys);
        intent.putExtra("intent_action", action);
        return intent;
    }

    /**
     * A missing context or key reads as false, the same as a key that was never stored.
     */
    public static boolean getBooleanPref(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            return false;
        }

        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    /**
     * Uses an exact string match against the ProcessUtils constants; an empty value gives null,
     * and any unmatched value falls back to the generic PermissionsGuideActivity.
     */
    public static Class<?> getGuideActivityClass(String osBrandVersion) {
        if (TextUtils.isEmpty(osBrandVersion)) {
            return null;
        }
        Class<?> cls;
        if (osBrandVersion.equals(ProcessUtils.LAUNCHER_PACKAGE_0)) {
            cls = PermissionsGuideActivity0.class;
        } else if (osBrandVersion.equals(ProcessUtils.LAUNCHER_PACKAGE_1)) {
            cls = PermissionsGuideActivity1.class;
        } else if (osBrandVersion.equals(ProcessUtils.LAUNCHER_PACKAGE_2)) {
            cls = PermissionsGuideActivity2.class;
        } else if (osBrandVersion.equals(ProcessUtils.LAUNCHER_PACKAGE_3)) {
            cls = PermissionsGuideActivity3.class;
        } else if (osBrandVersion.equals(ProcessUtils.LAUNCHER_PACKAGE_4)) {
            // 使用与ProcessUtils.LAUNCHER_PACKAGE_1相同的引导页
            cls = PermissionsGuideActivity1.class;
        } else if (osBrandVersion.equals(ProcessUtils.LAUNCHER_PACKAGE_5)) {
            cls = PermissionsGuideActivity5.class;
        } else {
            cls = PermissionsGuideActivity.class;
        }
        return cls;
    }

    public static void gotoAppDetailSettings(Context context) {
        if (context == null) {
            return;
        }

        // NEW_TASK is set because Android requires it when starting an activity from a context
        // that is not an Activity. The package:<this package> data URI selects this app's own
        // details page.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        try {
            // Pinned to com.android.settings; if that package cannot handle the intent, the
            // exception is caught and nothing opens.
            intent.setPackage("com.android.settings");
            ActivityStarter.startContextActivity(context, intent);
        } catch (ActivityNotFoundException |IllegalArgumentException e) {
            // 设置页不可用时忽略
        }
    }

    public static void gotoLocationSettings(Context context) {
        if (context == null) {
            return;
        }

        // Opens the system location settings; unlike gotoAppDetailSettings, the intent is not
        // pinned to a package.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ActivityStarter.startContextActivity(context, intent);
        } catch (android.content.ActivityNotFoundException e) {
            // 设置页不可用时忽略
        }
    }

    public static void gotoSettings(Context context) {
        if (context == null) {
            return;
        }

        // Only ActivityNotFoundException is caught here, so a missing settings screen simply does
        // nothing.
        Intent intentAgain = new Intent(android.provider.Settings.ACTION_SETTINGS);
        intentAgain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ActivityStarter.startContextActivity(context, intentAgain);
        } catch (android.content.ActivityNotFoundException e) {
            // 设置页不可用时忽略
        }
    }

    public static void setBooleanPref(Context context, String key, boolean value) {
        if (context == null || TextUtils.isEmpty(key)) {
            return;
        }

        // apply updates the in-memory preferences at once and writes to disk asynchronously, so a
        // following getBooleanPref already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().
            putBoolean(key, value).apply();
    }
}

/*
 * Static helpers for the permission guide. They build the Intent that launches a guide Activity,
 * pick that Activity class by package name, open system settings screens, and read and write the
 * boolean do-not-ask-again preference. A caller can pass the result of getActivityClass to
 * createIntent, together with the same message, preference key and action code that
 * PermissionsGuideDialog uses. Every method that takes a Context treats a null one as a no-op,
 * returning null or false where a result is expected.
 */
package com.huawei.fastapp.api.utils.permissionguide;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.utils.ProcessUtils;

public class PermissionsGuideHelper {
    private static final String TAG = "PermissionsGuideHelper";

    /**
     * Returns null when either the context or the class is missing. The message and key are stored
     * as given, even if they are null or empty.
     */
    public static Intent createIntent(Context context, Class<?> activityClass, String message, String sharedPreferencesKey, int action) {
        if (context == null || activityClass == null) {
            return null;
        }
        Intent intent = new Intent(context, activityClass);
        intent.putExtra(PermissionsGuideActivity.INTENT_MESSAGE_KEY, message);
        intent.putExtra(PermissionsGuideActivity.INTENT_SHAREDPREFERENCES_KEY, sharedPreferencesKey);
        intent.putExtra(PermissionsGuideActivity.INTENT_ACTION, action);
        return intent;
    }

    public static boolean isNotificationEnabled(Context context) {
        if (context == null) {
            return false;
        }
        // Delegates to ProcessUtils.isAppRunningForeground2 with the current process name and
        // returns its answer unchanged.
        return ProcessUtils.isAppRunningForeground2(context, ProcessUtils.getCurrentProcessName(context));
    }

    public static void gotoAppSettings(Context context) {
        if (context == null) {
            FastAppLog.error(TAG, "gotoAppSettings context == null ");
            return;
        }
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        // NEW_TASK lets a non-Activity Context start the screen. If no settings Activity exists,
        // the exception is caught and logged instead of crashing.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            FastAppLog.error(TAG, "gotoNetworkSettings throws ActivityNotFoundException ");
        }
    }

    public static void gotoLocationSettings(Context context) {
        if (context == null) {
            FastAppLog.error(TAG, "gotoAppSettings context == null ");
            return;
        }
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            FastAppLog.error(TAG, "gotoNetworkSettings throws ActivityNotFoundException ");
        }
    }

    public static void gotoOpenNotificationPermission(Context context) {
        if (context == null) {
            FastAppLog.error(TAG, "gotoAppSettings context == null ");
            return;
        }
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Targets the details page of the caller's own package. setPackage limits resolution to
        // the system Settings app, so if that package lacks the Activity the launch ends in the
        // catch below.
        localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        localIntent.setPackage("com.android.settings");
        localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        FastAppLog.debug(TAG, "gotoOpenNotificationPermission getPackageName() " + context.getPackageName());
        try {
            context.startActivity(localIntent);
        } catch (ActivityNotFoundException e) {
            FastAppLog.error(TAG, "procCheckNotifycationPosButton " +
                    "can not find APPLICATION_DETAILS_SETTINGS activity");
        }
    }

    public static void setBooleanPreference(Context context,
                                            String sharedPreferencesKey, boolean value) {
        if (context == null || TextUtils.isEmpty(sharedPreferencesKey)) {
            return;
        }
        SharedPreferences defaultSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so a
        // later getBooleanPreference in the same process already sees the value.
        defaultSharedPreferences.edit().putBoolean(sharedPreferencesKey, value)
                .apply();
    }

    public static boolean getBooleanPreference(Context context,
                                               String sharedPreferencesKey) {
        if (context == null || TextUtils.isEmpty(sharedPreferencesKey)) {
            return false;
        }
        SharedPreferences defaultSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);

        // A key that was never written reads as false.
        return defaultSharedPreferences.getBoolean(sharedPreferencesKey, false);
    }

    public static Class<?> getActivityClass(String currentPkgName) {
        if (TextUtils.isEmpty(currentPkgName)) {
            return null;
        }
        // Six fixed launcher package names, ending in launcher0 through launcher5, each get their
        // own guide Activity class. Any other non-empty name falls back to
        // PermissionsGuideActivity, and an empty one returns null.
        if (currentPkgName.equals("com.huawei.fastapp.app.launcher0")) {
            return PermissionsGuideActivity0.class;
        } else if (currentPkgName.equals("com.huawei.fastapp.app.launcher1")) {
            return PermissionsGuideActivity1.class;
        } else if (currentPkgName.equals("com.huawei.fastapp.app.launcher2")) {
            return PermissionsGuideActivity2.class;
        } else if (currentPkgName.equals("com.huawei.fastapp.app.launcher3")) {
            return PermissionsGuideActivity3.class;
        } else if (currentPkgName.equals("com.huawei.fastapp.app.launcher4")) {
            return PermissionsGuideActivity4.class;
        } else if (currentPkgName.equals("com.huawei.fastapp.app.launcher5")) {
            return PermissionsGuideActivity5.class;
        } else {
            return PermissionsGuideActivity.class;
        }
    }
}

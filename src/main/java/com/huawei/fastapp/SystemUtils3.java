package com.huawei.fastapp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Process;

import java.lang.reflect.Method;

/**
 * System facts and safe casts: checked casts, the intent check (an intent whose extras can't be read is
 * refused), pending intents that are immutable where the platform asks for it, night mode, device type and
 * system properties.
 */
public final class SystemUtils3 {
    private static final String TAG = "SystemUtils";

    private static final int PER_USER_RANGE = 100000;

    private SystemUtils3() {
    }

    public static <T> T castTo(Object obj, Class<T> clazz, boolean log) {
        if (clazz != null && clazz.isInstance(obj)) {
            return clazz.cast(obj);
        }
        if (log) {
            AppLogger.w(TAG, "cannot cast " + (obj == null ? "null" : obj.getClass().getName()) + " to " + clazz);
        }
        return null;
    }

    public static <T> T cast(Object obj, Class<T> clazz, boolean log) {
        return castTo(obj, clazz, log);
    }

    /**
     * Whether the intent is unusable: null, or its extras can't be read (a foreign or malformed parcel).
     */
    public static boolean hasTestExtra(Intent intent) {
        if (intent == null) {
            return true;
        }
        try {
            intent.getStringExtra("");
            return false;
        } catch (Throwable e) {
            AppLogger.e(TAG, "intent extras unreadable: " + e.getClass().getSimpleName());
            return true;
        }
    }

    public static boolean isRestrictedIntent(Intent intent) {
        return hasTestExtra(intent);
    }

    public static boolean isInvalidIntent(Intent intent) {
        return hasTestExtra(intent);
    }

    public static void finishActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public static boolean isNightModeActive(Context context) {
        return isNightModeFlagSet(context);
    }

    public static boolean isNightModeFlagSet(Context context) {
        if (context == null) {
            return false;
        }
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isDarkThemeSetting() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isAboveAndroid9() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }

    /** A system property by reflection on android.os.SystemProperties; "" when it can't be read. */
    public static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getDeclaredMethod("get", String.class);
            Object value = get.invoke(null, key);
            return value instanceof String ? (String) value : "";
        } catch (ReflectiveOperationException | RuntimeException e) {
            AppLogger.w(TAG, "getSystemProperty failed: " + e.getClass().getSimpleName());
            return "";
        }
    }

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** This build knows no fold screen. */
    public static boolean isFoldable() {
        return false;
    }

    public static int getFoldScreenDisplayMode() {
        return 0;
    }

    public static boolean isTvDevice() {
        int type = Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
        return type == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public static int getUserId() {
        return Process.myUid() / PER_USER_RANGE;
    }

    public static PendingIntent getBroadcastPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getBroadcast(context, requestCode, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * An activity pending intent; from Android 12 on, the extra flags (mutability) are added as well.
     */
    public static PendingIntent getActivityPendingIntent(Context context, int requestCode, Intent intent, int flags,
        int flagsFromS) {
        int all = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? flags | flagsFromS : flags;
        return PendingIntent.getActivity(context, requestCode, intent, all);
    }
}

/*
 * Static helpers that read the device and the locale. appContext is set once through setContext,
 * or through resetContextInfo when none is held. The screen size is cached after its first read
 * until resetContextInfo or clearContextCache clears it. uniqueId is made once per process. Locale
 * and Build values are read fresh on each call.
 */
package com.huawei.fastapp;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.util.Locale;
import java.util.UUID;

/**
 * Device and locale facts of the running context, cached until the configuration changes.
 */
public class ContextUtils {

    /**
     * Android gives each user a block of 100000 uids.
     */
    private static final int PER_USER_RANGE = 100000;

    private static Context appContext;

    private static String uniqueId;

    private static String screen;

    private ContextUtils() {
    }

    /**
     * The application context is kept rather than the given one, so that holding an activity does
     * not keep it alive. The given context is used only when it has no application context.
     */
    public static void setContext(Context context) {
        appContext = context == null ? null : context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return appContext;
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getScript() {
        return Locale.getDefault().getScript();
    }

    public static String getBuildNumber() {
        return Build.DISPLAY;
    }

    public static String getPhoneType() {
        return Build.MODEL;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * While no appContext is set, metrics() falls back to the system display metrics.
     */
    public static String getDensity() {
        return String.valueOf(metrics(appContext).densityDpi);
    }

    /**
     * "width_height" of the screen in pixels, cached until resetContextInfo.
     */
    public static String getScreen(Context context) {
        // The cache is filled from the first context passed in. Later calls return that value
        // whatever context they pass, until it is reset.
        if (screen == null) {
            DisplayMetrics dm = metrics(context);
            screen = dm.widthPixels + "_" + dm.heightPixels;
        }
        return screen;
    }

    public static String getResolution() {
        DisplayMetrics dm = metrics(appContext);
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * The uid divided by the per-user range gives the user number; for example, uid 1010123 /
     * 100000 = 10. Integer division drops the app part of the uid.
     */
    public static int getUserId() {
        return Process.myUid() / PER_USER_RANGE;
    }

    /**
     * An id of this process run, made once.
     */
    public static synchronized String getUniqueId() {
        if (uniqueId == null) {
            uniqueId = UUID.randomUUID().toString();
        }
        return uniqueId;
    }

    public static long getTotalMemory(Context context) {
        if (context == null) {
            return 0L;
        }
        // Returns 0 rather than failing when there is no context or no activity service.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0L;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem;
    }

    /**
     * True when the context runs in a restricted (demo or kids) profile.
     */
    public static boolean isRestricted(Context context) {
        return context != null && context.isRestricted();
    }

    public static boolean isRestrictedMode(Context context) {
        return isRestricted(context);
    }

    /**
     * Depth-first search of the view tree for the first view of the given type; with includeSelf false the
     * root itself is not returned.
     */
    public static <T extends View> T findViewByType(View root, Class<T> type, boolean includeSelf) {
        if (root == null || type == null) {
            return null;
        }
        // includeSelf applies only to the root. The recursion passes true, so each descendant can
        // itself match. For a FrameLayout root searched for ViewGroup with includeSelf false, the
        // first ViewGroup child is returned.
        if (includeSelf && type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findViewByType(group.getChildAt(i), type, true);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Drops the cached screen size. It sets appContext only when none is held yet, so an existing
     * one is never replaced here.
     */
    public static void resetContextInfo(Context context) {
        screen = null;
        if (context != null && appContext == null) {
            setContext(context);
        }
    }

    /**
     * Only the screen cache is cleared; appContext and uniqueId stay as they are.
     */
    public static void clearContextCache(Context context) {
        screen = null;
    }

    /**
     * With no context, the system-wide display metrics are used instead of the app's resources.
     */
    private static DisplayMetrics metrics(Context context) {
        if (context != null) {
            return context.getResources().getDisplayMetrics();
        }
        return android.content.res.Resources.getSystem().getDisplayMetrics();
    }
}

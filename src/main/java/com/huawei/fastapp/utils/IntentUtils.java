/*
 * Small static helpers that fail quietly. Every cast and lookup ends in doCast, which returns the
 * value cast to the class or null, and logs only when asked. Context and view-parent lookups first
 * walk up their wrapper or parent chain until an instance of the class turns up. The many intent
 * checks are one test, isReadable, returned as is or negated. The display helpers read the
 * context's resources, fall back to neutral values without a context, and the window-mode answers
 * are constants.
 */
package com.huawei.fastapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.ViewParent;

import com.huawei.fastapp.AppLogger;

/**
 * Checked casts, the intent sanity check (an intent whose extras can't be read is invalid), activity and
 * view-parent lookups, and the display facts the UI asks for (density, dark mode, status bar, window mode).
 */
public final class IntentUtils {
    private static final String TAG = "IntentUtils";

    private IntentUtils() {
    }

    /**
     * Each of these cast variants is the same call to doCast: null on mismatch, never an
     * exception.
     */
    public static <T> T cast(Object obj, Class<T> clazz, boolean log) {
        return doCast(obj, clazz, log);
    }

    public static <T> T safeCast(Object obj, Class<T> clazz, boolean log) {
        return doCast(obj, clazz, log);
    }

    public static <T> T castService(Object obj, Class<T> clazz, boolean log) {
        return doCast(obj, clazz, log);
    }

    public static <T> T a(Object obj, Class<T> clazz, boolean log) {
        return doCast(obj, clazz, log);
    }

    public static <T> T convert(Object obj, Class<T> clazz, boolean log) {
        return doCast(obj, clazz, log);
    }

    public static <T> T castView(Object obj, Class<T> clazz, boolean log) {
        return doCast(obj, clazz, log);
    }

    public static <T> T castOrThrow(Object obj, Class<T> clazz, boolean log) {
        return doCast(obj, clazz, log);
    }

    public static <T> T getParcelableValue(Object obj, Class<T> clazz, boolean log) {
        return doCast(obj, clazz, log);
    }

    public static <T> T parseSerializable(Object obj, Class<T> clazz, boolean log) {
        return doCast(obj, clazz, log);
    }

    /**
     * These walk the ContextWrapper chain, so they find an Activity behind theme or other
     * wrappers.
     */
    public static <T> T findActivity(Context context, Class<T> clazz, boolean log) {
        return doFind(context, clazz, log);
    }

    public static <T> T findContext(Context context, Class<T> clazz, boolean log) {
        return doFind(context, clazz, log);
    }

    public static <T> T getActivity(Context context, Class<T> clazz, boolean log) {
        return doFind(context, clazz, log);
    }

    /**
     * Walks up from the given parent itself and returns the nearest ancestor of the class, or null
     * at the top.
     */
    public static <T> T findParentOfType(ViewParent parent, Class<T> clazz, boolean log) {
        ViewParent p = parent;
        while (p != null && !clazz.isInstance(p)) {
            p = p.getParent();
        }
        return doCast(p, clazz, log);
    }

    public static <T> T findAncestor(ViewParent parent, Class<T> clazz, boolean log) {
        ViewParent p = parent;
        while (p != null && !clazz.isInstance(p)) {
            p = p.getParent();
        }
        return doCast(p, clazz, log);
    }

    /**
     * Each of these is the negation of isReadable: true for a null intent or one whose extras
     * throw when read.
     */
    public static boolean isInvalid(Intent intent) {
        return !isReadable(intent);
    }

    public static boolean isIntentInvalid(Intent intent) {
        return !isReadable(intent);
    }

    public static boolean isInvalidIntent(Intent intent) {
        return !isReadable(intent);
    }

    public static boolean isErrorIntent(Intent intent) {
        return !isReadable(intent);
    }

    public static boolean isIllegal(Intent intent) {
        return !isReadable(intent);
    }

    public static boolean isUnsafe(Intent intent) {
        return !isReadable(intent);
    }

    public static boolean hasIntentError(Intent intent) {
        return !isReadable(intent);
    }

    /**
     * Each of these returns isReadable as is.
     */
    public static boolean isValid(Intent intent) {
        return isReadable(intent);
    }

    public static boolean isSafeIntent(Intent intent) {
        return isReadable(intent);
    }

    public static boolean isSafe(Intent intent) {
        return isReadable(intent);
    }

    public static void finishActivity(Activity activity) {
        // Skipping an activity that is already finishing avoids a second finish call.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public static void handleInvalidIntent(Activity activity) {
        finishActivity(activity);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        if (activity == null || intent == null) {
            return;
        }
        // Failures such as no matching activity are only logged, by exception class, so callers
        // get no signal besides the missing result.
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (RuntimeException e) {
            AppLogger.e(TAG, "startActivityForResult failed: " + e.getClass().getSimpleName());
        }
    }

    public static boolean isDarkMode(Context context) {
        if (context == null) {
            return false;
        }
        // uiMode also carries the UI type bits; masking keeps only the night bits, so a normal UI
        // type with night yes still counts as dark.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isDarkModeEnabled(Context context) {
        return isDarkMode(context);
    }

    public static boolean isEmuiDarkModeSupported() {
        return true;
    }

    public static boolean isDarkModeDefault() {
        return false;
    }

    public static float getDensity(Context context) {
        // Without a context the density is 1, so dp-to-pixel conversions come out 1:1.
        return context == null ? 1.0f : context.getResources().getDisplayMetrics().density;
    }

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        // The framework's status bar dimension is looked up by name; 0 when the resource is
        // absent.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The app runs full screen: no floating or split window. */
    public static boolean isWindowMode() {
        return false;
    }

    public static int getWindowType() {
        return 0;
    }

    /**
     * Reading any extra, whatever the key, makes the intent unparcel its extras; a bundle that
     * can't be unmarshalled throws then, and Throwable is caught so that errors as well as
     * exceptions count as invalid.
     */
    private static boolean isReadable(Intent intent) {
        if (intent == null) {
            return false;
        }
        try {
            intent.getStringExtra("");
            return true;
        } catch (Throwable e) {
            AppLogger.e(TAG, "intent extras unreadable: " + e.getClass().getSimpleName());
            return false;
        }
    }

    private static <T> T doCast(Object obj, Class<T> clazz, boolean log) {
        // isInstance is false for null, so a null object also returns null, and is logged as
        // "null".
        if (clazz != null && clazz.isInstance(obj)) {
            return clazz.cast(obj);
        }
        if (log) {
            AppLogger.w(TAG, "cannot cast " + (obj == null ? "null" : obj.getClass().getName()) + " to " + clazz);
        }
        return null;
    }

    /**
     * Example: an Activity inside a ContextThemeWrapper; the wrapper is not an Activity, so its
     * base is taken, which matches and is cast.
     */
    private static <T> T doFind(Context context, Class<T> clazz, boolean log) {
        Context c = context;
        while (c != null && !clazz.isInstance(c) && c instanceof ContextWrapper) {
            Context base = ((ContextWrapper) c).getBaseContext();
            // A wrapper whose base is itself would loop forever, so the walk stops there; it also
            // stops at a null base or a context that is not a wrapper, leaving doCast to decide.
            if (base == c) {
                break;
            }
            c = base;
        }
        return doCast(c, clazz, log);
    }
}

package com.huawei.fastapp;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Intents read without crashing on a bad parcel, pending intents with their mutability, and the
 * activity and screen facts the launch screens check.
 */
public final class IntentUtils {
    private static final String TAG = "IntentUtils";

    private IntentUtils() {
    }

    /**
     * A snapshot of the collection, to iterate while others change it.
     */
    public static <T> List<T> copyOf(Collection<T> items) {
        return items == null ? new ArrayList<T>() : new ArrayList<>(items);
    }

    /**
     * True when the intent's extras cannot be read (an extra of an unknown or broken class): such an
     * intent is not to be used.
     */
    public static boolean hasBadExtras(Intent intent) {
        if (intent == null) {
            return false;
        }
        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                extras.size();
            }
            return false;
        } catch (RuntimeException e) {
            AppLogger.w(TAG, "intent has bad extras: " + e.getClass().getSimpleName());
            return true;
        }
    }

    public static boolean isInvalid(Intent intent) {
        return hasBadExtras(intent);
    }

    public static boolean isInvalidIntent(Intent intent) {
        return hasBadExtras(intent);
    }

    public static boolean isIntentInvalid(Intent intent) {
        return hasBadExtras(intent);
    }

    public static boolean hasInvalidExtras(Intent intent) {
        return hasBadExtras(intent);
    }

    /**
     * The string extra, or null when there is none or the extras cannot be read.
     */
    /**
     * Points a main intent (a notification's tap) at the loader screen of this process's app, or at
     * the host package when the process has no loader screen.
     */
    public static void prepareMainIntent(Context context, Intent intent) {
        Class loaderClass = ProcessUtils.getLoaderActivityClass(ProcessUtils.getCurrentProcessName(context));
        if (loaderClass != null) {
            intent.setClass(context, loaderClass);
        } else {
            intent.setPackage(context.getPackageName());
        }
    }

    /**
     * The intent that an "intent:" (or other) url a web page opens describes; null for a url that
     * can't be parsed.
     */
    public static Intent parseUri(String url) {
        if (url == null) {
            return null;
        }
        try {
            return Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (java.net.URISyntaxException e) {
            return null;
        }
    }

    public static String getStringExtra(Intent intent, String name) {
        if (intent == null || TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            return intent.getStringExtra(name);
        } catch (RuntimeException e) {
            AppLogger.w(TAG, "cannot read extra " + name);
            return null;
        }
    }

    public static void finishSafely(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            activity.finish();
        } catch (RuntimeException e) {
            AppLogger.w(TAG, "finish failed: " + e.getClass().getSimpleName());
        }
    }

    public static void safeFinish(Activity activity) {
        finishSafely(activity);
    }

    /**
     * A pending activity start; mutability is FLAG_MUTABLE or FLAG_IMMUTABLE, added to the flags.
     */
    public static PendingIntent getActivity(Context context, int requestCode, Intent intent, int flags,
        int mutability) {
        return PendingIntent.getActivity(context, requestCode, intent, flags | mutability);
    }

    public static PendingIntent getActivityPendingIntent(Context context, int requestCode, Intent intent,
        int flags, int mutability) {
        return getActivity(context, requestCode, intent, flags, mutability);
    }

    /**
     * A pending broadcast, immutable.
     */
    public static PendingIntent getBroadcast(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getBroadcast(context, requestCode, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The status bar height in pixels, 0 when the system names none.
     */
    public static int getSystemBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * A boolean system property ("true"/"false"), else the default.
     */
    public static boolean getSystemBoolean(String key, boolean defaultValue) {
        String value = SystemPropertyUtils.get(key);
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("false".equalsIgnoreCase(value)) {
            return false;
        }
        return defaultValue;
    }

    public static boolean isDarkMode(Context context) {
        return context != null && (context.getResources().getConfiguration().uiMode
            & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}

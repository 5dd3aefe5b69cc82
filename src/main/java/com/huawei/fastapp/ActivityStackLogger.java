package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import java.util.List;

/**
 * Debug logging of the engine's activity stack, and the screen facts (orientation, navigation bar
 * size, the activity behind a context) that the pages lay themselves out by.
 */
public final class ActivityStackLogger {
    private static final String TAG = "ActivityStack";

    private ActivityStackLogger() {
    }

    public static void logPush(boolean debug, Activity activity) {
        if (debug) {
            Log.d(TAG, "push " + activity);
        }
    }

    /**
     * Logs the pop; the answer says whether the remaining stack should be logged after it.
     */
    public static boolean logPop(boolean debug, List<Activity> stack, Activity activity) {
        if (debug) {
            Log.d(TAG, "pop " + activity + ", stack size " + (stack == null ? 0 : stack.size()));
        }
        return debug;
    }

    public static void logStack(List<Activity> stack) {
        if (stack == null) {
            return;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Log.d(TAG, "stack[" + i + "] " + stack.get(i));
        }
    }

    public static void logDebugState(boolean debug, List<Activity> stack) {
        Log.d(TAG, "debug=" + debug + ", stack size " + (stack == null ? 0 : stack.size()));
    }

    /**
     * The context's configuration orientation: Configuration.ORIENTATION_PORTRAIT (1),
     * ORIENTATION_LANDSCAPE (2), or 0 when there is no context.
     */
    public static int getCurrentOrientation(Context context) {
        if (context == null) {
            return Configuration.ORIENTATION_UNDEFINED;
        }
        return context.getResources().getConfiguration().orientation;
    }

    public static int getScreenOrientation(Context context) {
        return getCurrentOrientation(context);
    }

    public static int getScreenDirection(Context context) {
        return getCurrentOrientation(context);
    }

    public static boolean isLandscape(Context context) {
        return getCurrentOrientation(context) == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The activity a context stands for, unwrapping ContextWrappers; null for an application or
     * service context.
     */
    public static Activity findActivity(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }

    public static int getNavigationBarHeight(Activity activity) {
        return getDimension(activity, "navigation_bar_height");
    }

    /**
     * The bar's width when it stands at the side, as it does in landscape.
     */
    public static int getNavigationBarWidth(Activity activity) {
        return getDimension(activity, "navigation_bar_width");
    }

    private static int getDimension(Context context, String name) {
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}

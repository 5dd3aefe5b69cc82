package com.huawei.fastapp;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Screen metrics and unit conversions, cached until the display configuration changes.
 */
public class DisplayUtils {

    /** Smallest width in dp from which a screen counts as wide (tablet, unfolded). */
    private static final int WIDE_SCREEN_DP = 600;

    private static final int TOP_OFFSET_DP = 24;

    private static DisplayMetrics cachedMetrics;

    private static int statusBarHeight = -1;

    private DisplayUtils() {
    }

    private static synchronized DisplayMetrics metrics(Context context) {
        if (context != null) {
            return context.getResources().getDisplayMetrics();
        }
        if (cachedMetrics == null) {
            Context app = ContextUtils.getContext();
            cachedMetrics = app != null ? app.getResources().getDisplayMetrics()
                    : Resources.getSystem().getDisplayMetrics();
        }
        return cachedMetrics;
    }

    public static float getDensity() {
        return metrics(null).density;
    }

    /** Scale of dp to px (the display density); lottie values are given in dp. */
    public static float getScale() {
        return getDensity();
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context)));
    }

    /**
     * dp to px with the density given, or the display's when the density is not positive.
     */
    public static float dpToPx(float dp, float density) {
        return dp * (density > 0 ? density : getDensity());
    }

    /** A size in px as text size in sp (for TextView.setTextSize). */
    public static float toTextSize(Context context, int px) {
        DisplayMetrics dm = metrics(context);
        return dm.scaledDensity > 0 ? px / dm.scaledDensity : px;
    }

    public static int getScreenHeight() {
        return metrics(null).heightPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getTotalWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getToolbarWidth(Context context) {
        return getTotalWidth(context);
    }

    /** The width of one of spanCount equal columns. */
    public static int getToolbarWidth(Context context, int spanCount) {
        return getTotalWidth(context) / Math.max(1, spanCount);
    }

    public static int getStatusBarHeight() {
        Context app = ContextUtils.getContext();
        return getStatusBarHeight(app);
    }

    public static int getStatusBarHeight(Context context) {
        if (statusBarHeight >= 0) {
            return statusBarHeight;
        }
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? res.getDimensionPixelSize(id) : 0;
        if (context != null) {
            statusBarHeight = height;
        }
        return height;
    }

    /** The distance a view leaves above the screen: the status bar plus a margin. */
    public static int getTopOffset() {
        return getStatusBarHeight() + Math.round(dpToPx(TOP_OFFSET_DP, 0));
    }

    public static boolean isLandscape(Context context) {
        return context != null && context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isWideScreen(Context context) {
        return context != null && context.getResources().getConfiguration().smallestScreenWidthDp >= WIDE_SCREEN_DP;
    }

    /**
     * True when the view's top edge is at or above the bottom of the status bar, that is, the view is stuck to the
     * top of the screen.
     */
    public static boolean isViewOnTop(Context context, View view) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1] <= getStatusBarHeight(context);
    }

    public static void hideKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static synchronized void resetDisplayCache(Context context) {
        cachedMetrics = null;
    }

    public static synchronized void resetDisplayInfo(Context context) {
        statusBarHeight = -1;
    }
}

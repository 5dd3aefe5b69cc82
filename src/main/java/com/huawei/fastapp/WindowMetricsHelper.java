/*
 * Measures the current window or display, with one branch per platform level: API 30 (R) and above
 * read WindowMetrics bounds from the WindowManager, and older levels read the default Display.
 * Each measuring method returns a new object that stays zero-filled when the context, window
 * manager or display is missing or when the call throws. Callers therefore cannot tell a failure
 * from a zero size. getWindowManager supplies the manager to every measuring method, and
 * getScreenMetrics pairs the size with a density.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Insets;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

/**
 * 获取窗口尺寸的工具类
 */
public class WindowMetricsHelper {
    public static final String TAG = "hg3";

    /**
     * Returns the density scale of the current configuration.
     *
     * @param context activity or application context
     * @return densityDpi divided by the default density, or 0 if unavailable
     */
    public static float getScreenDensity(Context context) {
        // Each missing link returns 0 instead of throwing, so a caller that divides by this value
        // must handle 0.
        if (context == null) {
            return 0;
        }
        if (context.getResources() == null) {
            return 0;
        }
        if (context.getResources().getConfiguration() == null) {
            return 0;
        }
        // Example: densityDpi 480 divided by DENSITY_DEFAULT 160 gives 3.0; the float cast keeps
        // fractions, so 420 gives 2.625.
        return (float) context.getResources().getConfiguration().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }

    /**
     * Use this method to get App own DisplayMetrics.
     *
     * @param context activity or application context
     * @return metrics of this display
     */
    public static ScreenMetrics getScreenMetrics(Context context) {
        ScreenMetrics screenMetrics = new ScreenMetrics();
        if (context == null) {
            return screenMetrics;
        }
        WindowManager wm = getWindowManager(context);
        if (wm == null) {
            return screenMetrics;
        }

        try {
            // On R and above the density comes from the configuration's densityDpi; below R it
            // comes from DisplayMetrics.density.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowMetrics m = wm.getCurrentWindowMetrics();
                float density = getScreenDensity(context);
                Rect bound = m.getBounds();
                // set takes height before width, which is the reverse of the Point order used
                // below.
                screenMetrics.set(bound.height(), bound.width(), density);
                return screenMetrics;
            } else {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                Display display = wm.getDefaultDisplay();
                if (display == null) {
                    return screenMetrics;
                }
                // getRealMetrics reports the full display, including the areas used by system
                // bars.
                display.getRealMetrics(displayMetrics);
                screenMetrics.set(displayMetrics.heightPixels,displayMetrics.widthPixels,displayMetrics.density);
                return screenMetrics;
            }
        } catch (Exception e) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("getRealMetrics -- An Exception occurred while getting getRealMetrics Error Message:");
            stringBuilder.append(e.getMessage());

        }
        return screenMetrics;
    }



    /**
     * Returns the full size of the current window or display.
     *
     * @param context activity or application context
     * @return real size of this display
     */
    public static Point getRealSize(Context context) {
        Point point = new Point();
        if (context == null) {
            return point;
        }
        WindowManager wm = getWindowManager(context);
        if (wm == null) {
            return point;
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowMetrics m = wm.getCurrentWindowMetrics();
                Rect bound = m.getBounds();
                // x holds the width and y holds the height.
                point.set(bound.width(), bound.height());
                return point;
            } else {
                Display display = wm.getDefaultDisplay();
                if (display == null) {
                    return point;
                }
                // Below R this is the full display size, including system decoration.
                display.getRealSize(point);
                return point;
            }
        } catch (Exception e) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("getRealSize -- An Exception occurred while getting getRealSize Error Message:");
            stringBuilder.append(e.getMessage());

        }
        return point;
    }

    /**
     * 获取应用可用区域尺寸，API 30 及以上去除导航栏和刘海区域的 insets
     *
     * @param context activity or application context
     * @return usable size
     */
    public static Point getSizeWithoutInsets(Context context) {
        Point point = new Point();
        if (context == null) {
            return point;
        }
        try {
            WindowManager wm = getWindowManager(context);
            if (wm == null) {
                return point;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowMetrics m = wm.getCurrentWindowMetrics();
                // Navigation bar and cutout insets are read while ignoring visibility, so a hidden
                // navigation bar is still subtracted. Example: bounds of 1080x2400 with top 80,
                // bottom 48 and zero sides give 1080x2272.
                Insets inset = m.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars() | WindowInsets.Type.displayCutout());
                int windowInsetHorizontal = inset.right + inset.left;
                int windowInsetVertical = inset.top + inset.bottom;
                Rect bound =  m.getBounds();
                point.set(bound.width() - windowInsetHorizontal,bound.height() - windowInsetVertical);
                return point;
            } else {
                Display display = wm.getDefaultDisplay();
                if (display == null) {
                    return point;
                }
                // Display.getSize already leaves out system decoration, so nothing is subtracted
                // on this branch.
                display.getSize(point);
                return point;
            }
        } catch (Exception e) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("getSize -- An Exception occurred while getting getSize Error Message:");
            stringBuilder.append(e.getMessage());

        }
        return point;
    }

    /**
     * Returns null for a null context; otherwise the result of ActivityUtils.castTo is returned,
     * and every caller here null-checks it.
     */
    public static WindowManager getWindowManager(Context context) {
        if (context == null) return null;
        return ActivityUtils.castTo(context.getSystemService(Context.WINDOW_SERVICE), WindowManager.class, true);
    }

    /**
     * Value holder whose fields stay 0 until set is called.
     */
    public static class ScreenMetrics{
        public float density;

        public int width;

        public int height;

        public float getDensity() {
            return density;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        /**
         * The parameter order is height, width, density; swapping the first two silently
         * transposes the size.
         */
        public void set(int height, int width, float density) {
            this.height = height;
            this.width = width;
            this.density = density;
        }
    }
}

/*
 * Reads window and display sizes for a Context. Each public method builds an empty result first
 * and obtains the WindowManager through getWindowManager. On API 30 and higher it reads the
 * current WindowMetrics bounds; on older releases it queries the default Display. Any null along
 * the way, or any exception from the platform calls, is logged through AscfTrace and the
 * zero-filled result is returned, so callers never receive null. getRealMetrics and getRealSize
 * report the full bounds, while getSize removes navigation bar and cutout insets.
 */
package com.huawei.ascf.common.utils;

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

import com.huawei.ascf.common.trace.AscfTrace;

/**
 * Get the real size information of the window.
 *
 */
public class HwWindowMetricUtils {
    private static final String tag = "HwWindowMetricUtils";

    /**
     * Scale factor as densityDpi divided by the 160 dpi baseline, so 480 dpi gives 3.0; it is used
     * only on the API 30+ path of getRealMetrics. It returns 0.0 when the context, its resources
     * or its configuration is missing, and that 0.0 is stored in the metric unchanged.
     */
    private static float getDensity(Context context) {
        if (context == null) {
            AscfTrace.e(tag, "getDensityDpi -- context is null");
            return 0.0f;
        }
        if (context.getResources() == null) {
            AscfTrace.e(tag, "getDensityDpi -- getResources is null");
            return 0.0f;
        }
        if (context.getResources().getConfiguration() == null) {
            AscfTrace.e(tag, "getDensityDpi -- getConfiguration is null");
            return 0.0f;
        }
        return context.getResources().getConfiguration().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
    }

    /**
     * Returns null for a null context; otherwise it passes the window service through
     * CommonUtils.checkedCast, and every caller checks the result for null before use.
     */
    private static WindowManager getWindowManager(Context context) {
        if (context == null) {
            return null;
        }
        return CommonUtils.checkedCast(context.getSystemService(Context.WINDOW_SERVICE), WindowManager.class, true);
    }

    /**
     * Get the real size of the screen window.
     *
     * @param context context
     * @return HwWindowMetric
     */
    public static HwWindowMetric getRealMetrics(Context context) {
        // All fields start at 0, and set is called only after every lookup succeeds, so a failure
        // at any step leaves height, width and density all 0.
        HwWindowMetric metric = new HwWindowMetric();
        if (context == null) {
            AscfTrace.e(tag, "getRealMetrics -- context is null");
            return metric;
        }
        final WindowManager windowManager = getWindowManager(context);
        if (windowManager == null) {
            AscfTrace.e(tag, "getRealMetrics -- windowManager is null");
            return metric;
        }
        try {
            // Android11.0+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Bounds are in pixels and cover the whole window including system bars; density
                // here comes from the configuration rather than from DisplayMetrics.
                WindowMetrics windowMetrics = windowManager.getCurrentWindowMetrics();
                float density = getDensity(context);
                Rect bounds = windowMetrics.getBounds();
                // set takes height before width, the opposite order of Point.set.
                metric.set(bounds.height(), bounds.width(), density);
            } else {
                DisplayMetrics dm = new DisplayMetrics();
                Display display = windowManager.getDefaultDisplay();
                if (display == null) {
                    AscfTrace.e(tag, "getRealMetrics -- defaultDisplay is null");
                    return metric;
                }
                // dm is filled in place, and its own density is used directly instead of
                // getDensity.
                display.getRealMetrics(dm);
                metric.set(dm.heightPixels, dm.widthPixels, dm.density);
            }
        } catch (final Exception e) {
            AscfTrace.e(tag, "getRealMetrics -- An Exception occurred while getting getRealMetrics "
                    + "Error Message:" + e.getMessage());
        }
        return metric;
    }

    /**
     * Get the real size of the screen window.
     *
     * @param context context
     * @return Point
     */
    public static Point getRealSize(Context context) {
        // Point starts at (0, 0), which is what callers receive on any failure.
        Point point = new Point();
        if (context == null) {
            AscfTrace.e(tag, "getRealSize -- context is null");
            return point;
        }
        final WindowManager windowManager = getWindowManager(context);
        if (windowManager == null) {
            AscfTrace.e(tag, "getRealSize -- windowManager is null");
            return point;
        }
        try {
            // Android11.0+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowMetrics windowMetrics = windowManager.getCurrentWindowMetrics();
                Rect bounds = windowMetrics.getBounds();
                // Point.set takes width first.
                point.set(bounds.width(), bounds.height());
            } else {
                Display display = windowManager.getDefaultDisplay();
                if (display == null) {
                    AscfTrace.e(tag, "getRealSize -- defaultDisplay is null");
                    return point;
                }
                display.getRealSize(point);
            }
        } catch (final Exception e) {
            AscfTrace.e(tag, "getRealSize -- An Exception occurred while getting getRealSize "
                    + "Error Message:" + e.getMessage());
        }
        return point;
    }

    /**
     * Get the window size without navigation bars and display cutout.
     *
     * @param context context
     * @return Point
     */
    public static Point getSize(Context context) {
        Point point = new Point();
        if (context == null) {
            AscfTrace.e(tag, "getSize -- context is null");
            return point;
        }
        // Unlike the other two methods, the window manager lookup sits inside the try, so an
        // exception from getSystemService or CommonUtils.checkedCast is logged here instead of
        // propagating.
        try {
            final WindowManager windowManager = getWindowManager(context);
            if (windowManager == null) {
                AscfTrace.e(tag, "getSize -- windowManager is null");
                return point;
            }
            // Android11.0+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowMetrics windowMetrics = windowManager.getCurrentWindowMetrics();
                WindowInsets windowInsets = windowMetrics.getWindowInsets();
                // Insets are taken ignoring visibility, so a hidden navigation bar still reduces
                // the size. Example: 1080×2400 bounds with a 132 px bottom navigation bar and an
                // 80 px top cutout give 1080×2188.
                Insets insets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars()
                        | WindowInsets.Type.displayCutout());
                int insetsWidth = insets.right + insets.left;
                int insetsHeight = insets.top + insets.bottom;
                Rect bounds = windowMetrics.getBounds();
                point.set(bounds.width() - insetsWidth, bounds.height() - insetsHeight);
            } else {
                Display display = windowManager.getDefaultDisplay();
                if (display == null) {
                    AscfTrace.e(tag, "getSize -- defaultDisplay is null");
                    return point;
                }
                display.getSize(point);
            }
        } catch (final Exception e) {
            AscfTrace.e(tag, "getSize -- An Exception occurred while getting getSize "
                    + "Error Message:" + e.getMessage());
        }
        return point;
    }

    /**
     * Holder for height and width in pixels and a density scale factor; all three stay 0 until set
     * is called.
     */
    public static class HwWindowMetric {
        private int height;
        private int width;
        private float density;

        public void set(int height, int width, float density) {
            this.height = height;
            this.width = width;
            this.density = density;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}

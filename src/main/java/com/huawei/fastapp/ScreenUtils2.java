/*
 * Gathers screen, window and column-grid measurements and sorts foldable devices into one of four
 * screen types. Fold detection reads an inward-fold flag reflectively from a platform class and
 * combines it with the fold type and the fold display mode. These values, and the screen type
 * built from them, are kept in static fields once obtained and are not refreshed. Size helpers
 * read either the default display metrics or the real metrics through reflection, using the
 * maximum window bounds on API 30 and above. fixOrientation swaps width and height to match the
 * current orientation. Grid helpers build a HwColumnSystem on each call and refresh it from the
 * context.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.view.WindowMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.huawei.appgallery.aguikit.device.HwFoldScreenDeviceUtils;
import com.huawei.appgallery.aguikit.emui.SystemPropertiesAccess;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

import java.lang.reflect.Method;

public class ScreenUtils2 {
    public static final String TAG = "ScreenUtils";
    /**
     * Cached result of getScreenType; once set, it is returned even if the fold state later
     * changes.
     */
    public static String screenType;
    /**
     * null means not yet known; it stays null when the reflective lookup fails, so each later call
     * retries.
     */
    public static Boolean inwardFoldCache;
    public static Integer cachedFoldType;
    public static Integer cachedFoldMode;
    public static final int COLUMNS_4 = 4;
    public static final int COLUMNS_8 = 8;
    public static final int COLUMNS_12 = 12;

    public static final String TYPE_TACH = "tach";

    public static final String TYPE_TETON = "teton";

    public static final String TYPE_BALI = "bali";

    public static final String TYPE_OTHER = "other";

    /**
     * Fold type and mode values compared in the fold checks below; isInwardFoldAlternate also
     * tests mode 3.
     */
    public static final int FOLD_MODE_FIRST = 1;

    public static final int FOLD_MODE_SECOND = 2;

    /**
     * Paints the activity's navigation bar with a colour resource.
     */
    public static void setNavigationBarColor(Activity activity, int colorRes) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        activity.getWindow().setNavigationBarColor(activity.getResources().getColor(colorRes, activity.getTheme()));
    }

    /**
     * Sets the activity window's background to a colour resource.
     */
    public static void setWindowBackground(Activity activity, int colorRes) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        activity.getWindow().setBackgroundDrawableResource(colorRes);
    }

    public static boolean hasNavBarSpace(Context context) {
        // The orientation-fixed full height is compared with the display height, and whatever is
        // left is taken as navigation-bar space. In portrait the status bar is removed first:
        // fixed 2400, display 2200 and status 80 give 120 > 0, so the result is true.
        int fixedHeight = getFixedHeight(context);
        int screenSizeHeight = getScreenHeight(context);
        int statusHeight = getStatusBarHeight(context);
        if (isLandscape(context)) {
            return (fixedHeight - screenSizeHeight) > 0;
        } else {
            return (fixedHeight - screenSizeHeight - statusHeight) > 0;
        }
    }

    public static boolean isOutwardFoldScreen() {
        try {
            // Only devices reporting non-inward folding qualify, and only when mode equals type
            // (both 1 or both 2). An unknown flag (null) fails Boolean.FALSE.equals and yields
            // false.
            if (Boolean.FALSE.equals(queryInwardFold())) {
                if (getFoldType() == FOLD_MODE_FIRST) {
                    return getFoldMode() == FOLD_MODE_FIRST;
                } else if (getFoldType() == FOLD_MODE_SECOND) {
                    return getFoldMode() == FOLD_MODE_SECOND;
                }
            }
        } catch (Exception exception) {
            FastLogUtils.eF(TAG,"Mobile phone with a lower version does not have HwFoldScreenManagerEx.");
        }
        return false;
    }

    public static boolean isInwardFoldScreen() {
        try {
            // The same rule that mode must equal type applies here, but for devices that report
            // inward folding.
            if (Boolean.TRUE.equals(queryInwardFold())) {
                if (getFoldType() == FOLD_MODE_FIRST) {
                    return getFoldMode() == FOLD_MODE_FIRST;
                } else if (getFoldType() == FOLD_MODE_SECOND) {
                    return getFoldMode() == FOLD_MODE_SECOND;
                }
            }
        } catch (Exception exception) {
            FastLogUtils.eF(TAG,"Mobile phone with a lower version does not have HwFoldScreenManagerEx.");
        }
        return false;
    }

    public static void fixOrientation(Context context, @NonNull int[] wh) {
        DisplayMetrics displayMetrics = getDisplayMetrics(context);
        // Changes wh in place and swaps width and height when their orientation disagrees with the
        // display. For example, {1080, 2400} on a display 2400 wide and 1080 high becomes {2400,
        // 1080}; equal sides count as portrait.
        boolean whIsLandscape = wh[0] > wh[1];
        boolean realIsLandscape = displayMetrics.widthPixels > displayMetrics.heightPixels;
        if (whIsLandscape != realIsLandscape) {
            int temp = wh[0];
            wh[0] = wh[1];
            wh[1] = temp;
        }
    }

    public static int getMinColumnWidth(HwColumnSystem columnSystem, int column, Context context) {
        HwColumnSystem cs = columnSystem;
        if (cs == null) {
            // A new column system is built only when none is passed; either way it is refreshed
            // from context before the minimum width is read.
            cs = new HwColumnSystem(context, column);
        }
        cs.updateConfigation(context);
        return cs.getMinColumnWidth();
    }

    /**
     * 获取屏幕栅格宽度
     *
     * @param columnType 布局类型
     * @param context    Activity对象
     * @param width      宽度
     * @return float 栅格宽度
     */
    public static float getColumnWidth(int columnType, Context context, int width) {
        // Returns 0 without a context; width goes straight to HwColumnSystem.getColumnWidth, and
        // getColumnCount passes 4 or 6 here.
        if (context == null) {
            return 0f;
        }
        HwColumnSystem columnSystem = new HwColumnSystem(context);
        columnSystem.setColumnType(columnType);
        columnSystem.updateConfigation(context);
        return columnSystem.getColumnWidth(width);
    }

    /**
     * 获取像素参数对象。
     *
     * @param context Context
     * @return 像素参数对象
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Without a context the metrics are returned unfilled instead of null.
        if (context == null) {
            return displayMetrics;
        }
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    public static int getFoldMode() {
        if (cachedFoldMode == null) {
            cachedFoldMode = ActivityUtils.getFoldScreenDisplayMode();
        }
        return cachedFoldMode;
    }

    public static String getScreenType() {
        if (screenType != null) {
            return screenType;
        }
        // The checks run in a fixed order and later matches overwrite earlier ones, so teton beats
        // tach, which beats bali. With no match the type stays other, and the first result is kept
        // for all later calls.
        screenType = TYPE_OTHER;
        if (isInwardFoldAlternate()) {
            screenType = TYPE_BALI;
        }
        if (isOutwardFoldScreen()) {
            screenType = TYPE_TACH;
        }
        if (isInwardFoldScreen()) {
            screenType = TYPE_TETON;
        }
        return screenType;
    }

    public static int getFoldType() {
        if (cachedFoldType == null) {
            cachedFoldType = ScreenUtils.getFoldType();
        }
        // A null fold type is not cached, so the next call retries; it is reported as -1, which
        // matches neither fold constant.
        return cachedFoldType == null ? -1 : cachedFoldType;
    }

    /**
     * 获取真实像素参数对象。
     *
     * @param context Context
     * @return 真实像素参数对象
     */
    public static DisplayMetrics getRealDisplayMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (context == null) {
            return displayMetrics;
        }
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        try {
            // getRealMetrics is called by reflection; on failure the metrics stay at their zero
            // defaults, which getScreenSize would then return.
            Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class)
                .invoke(display, displayMetrics);
        } catch (Exception exception) {
            // 反射失败时返回未填充的像素参数
        }
        return displayMetrics;
    }

    public static int getUsableHeight(int totalHeight, Context context) {
        // Example: a total of 2400, a status bar of 80 and a navigation bar of 120 with space for
        // it give 2200; without nav-bar space the result is 2320.
        totalHeight -= getStatusBarHeight(context);
        if (hasNavBarSpace(context)) {
            // 除状态栏后，如果导航栏在下方，需要重新减导航栏高度
            totalHeight -= getNavigationBarHeight(context);
        }
        return totalHeight;
    }

    @RequiresApi(api = 30)
    public static WindowMetrics getMaxWindowMetrics(Context context) {
        // Needs API 30, which getScreenSize checks before calling.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getMaximumWindowMetrics();
    }

    /**
     * 获取导航栏高度
     *
     * @param context Context
     * @return height 导航栏高度
     */
    public static int getNavigationBarHeight(Context context) {
        int navigationBarHeight = 0;
        Resources resources = context.getResources();
        // The platform dimen is looked up by name, and a fixed resource id is used when the name
        // is not found.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            navigationBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        } else {
            navigationBarHeight = context.getResources().getDimensionPixelSize(1896286325);
        }
        return navigationBarHeight;
    }

    /**
     * 查询屏幕密度。
     *
     * @param context context
     * @return 屏幕密度。
     */
    public static float getDensity(Context context) {
        return getDisplayMetrics(context).density;
    }

    /**
     * 获取屏幕高度。
     *
     * @param context 环境上下文
     * @return 屏幕高度
     */
    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    public static int getRealScreenWidth(Context context) {
        return getRealDisplayMetrics(context).widthPixels;
    }

    /**
     * 获取栅格宽度
     *
     * @param context 环境上下文
     * @return 栅格宽度
     */
    public static int getColumnCount(Context context) {
        // Returns a pixel width, not a count. It uses column type 3, reads the total column count
        // and asks for the width spanning 4 columns on 4- and 8-column grids or 6 on 12-column
        // grids. Other totals fall back to the minimum column width.
        int type = 3;
        int totalColumn = getTotalColumnCount(type, context);
        switch (totalColumn) {
            case COLUMNS_4:
                return (int) getColumnWidth(type, context, 4);
            case COLUMNS_8:
                return (int) getColumnWidth(type, context, 4);
            case COLUMNS_12:
                return (int) getColumnWidth(type, context, 6);
            default:
                return getMinColumnWidth(null, type, context);
        }
    }

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        Resources resources = context.getResources();
        // Same lookup as getNavigationBarHeight, with its own fixed fallback resource id.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        } else {
            statusBarHeight = context.getResources().getDimensionPixelSize(1896286130);
        }
        return statusBarHeight;
    }

    /**
     * 获取栅格总数。
     *
     * @param columnType 类型
     * @param context    环境上下文
     * @return 栅格总数。
     */
    public static int getTotalColumnCount(int columnType, Context context) {
        if (context == null) {
            return 0;
        }
        // Returns 0 without a context; otherwise the grid total for the given type after
        // refreshing from context.
        HwColumnSystem columnSystem = new HwColumnSystem(context);
        columnSystem.setColumnType(columnType);
        columnSystem.updateConfigation(context);
        return columnSystem.getTotalColumnCount();
    }

    /**
     * 获取按当前方向修正后的屏幕高度
     *
     * @return 屏幕高度
     */
    public static int getFixedHeight(@NonNull Context context) {
        // Height after fixOrientation, so it follows the current orientation.
        return getFixedScreenSize(context)[1];
    }

    public static int[] getScreenSize(Context context) {
        // On API 30 and above the maximum window bounds are used, and below that the real display
        // metrics; both include the system bars, unlike getScreenHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics wm = getMaxWindowMetrics(context);
            Rect rect = wm.getBounds();
            return new int[] {rect.width(), rect.height()};
        } else {
            DisplayMetrics metrics = getRealDisplayMetrics(context);
            return new int[] {metrics.widthPixels, metrics.heightPixels};
        }
    }

    /**
     * 获取屏幕高宽（正确结果）
     *
     * @param context context
     * @return int[]
     */
    @NonNull
    public static int[] getFixedScreenSize(Context context) {
        int[] wh = getScreenSize(context);
        fixOrientation(context, wh);
        return wh;
    }

    /**
     * 获取可折叠设备折叠的屏幕大小。
     * <p>如果不是可折叠设备，返回的是屏幕大小
     *
     * @param context 环境上下文
     * @return 折叠屏幕大小
     */
    @NonNull
    public static int[] getFoldScreenSize(Context context) {
        int[] sizes = new int[2];
        // Reads a comma-separated system property and picks fields by screen type, counting from
        // 0: tach uses fields 2 and 3, teton 2 and 5, bali 4 and 5. For type other the full screen
        // size is used instead.
        String foldDisplay = SystemPropertiesAccess.get("ro.config.hw_fold_disp", "");
        if (foldDisplay != null) {
            String[] wh = foldDisplay.split(",");
            String screenType = getScreenType();
            switch (screenType) {
                case TYPE_TACH:
                    sizes[0] = Integer.parseInt(wh[2]);
                    sizes[1] = Integer.parseInt(wh[3]);
                    return sizes;
                case TYPE_TETON:
                    sizes[0] = Integer.parseInt(wh[2]);
                    sizes[1] = Integer.parseInt(wh[5]);
                    return sizes;
                case TYPE_BALI:
                    sizes[0] = Integer.parseInt(wh[4]);
                    sizes[1] = Integer.parseInt(wh[5]);
                    return sizes;
                default:
                    break;
            }
        }
        sizes = getScreenSize(context);
        // Fold display mode 1 means expanded, and then the width is halved; for example, 2200 by
        // 2480 becomes 1100 by 2480.
        if (isFoldDisplayExpanded()) {
            sizes[0] /= 2;
        }
        return sizes;
    }

    public static boolean isInwardFoldAlternate() {
        try {
            // Matches inward devices whose mode is one past their type, that is type 1 with mode 2
            // or type 2 with mode 3; getScreenType maps this case to bali.
            if (Boolean.TRUE.equals(queryInwardFold())) {
                if (getFoldType() == FOLD_MODE_FIRST) {
                    return getFoldMode() == FOLD_MODE_SECOND;
                } else if (getFoldType() == FOLD_MODE_SECOND) {
                    return getFoldMode() == 3;
                }
            }
        } catch (Exception exception) {
            FastLogUtils.eF(TAG,"Mobile phone with a lower version does not have HwFoldScreenManagerEx.");
        }
        return false;
    }

    public static boolean isFoldableDevice() {
        Boolean isFoldable = ActivityUtils.isFoldable();
        // A null answer counts as not foldable.
        return isFoldable != null && isFoldable;
    }

    /**
     * 查看当前设备的折叠显示模式。
     *
     * @return {@code true} 折叠显示模式为 1（展开）
     */
    public static boolean isFoldDisplayExpanded() {
        return 1 == HwFoldScreenDeviceUtils.getInstance().getFoldDisplayMode();
    }

    public static Boolean queryInwardFold() {
        // Only a Boolean result is cached. A missing class or method, or a non-Boolean result,
        // returns null, and the next call retries the reflective lookup.
        if (inwardFoldCache != null) {
            return inwardFoldCache;
        }
        try {
            Class<?> clazz = Class.forName("com.huawei.android.fsm.HwFoldScreenManagerEx");
            Method method = clazz.getDeclaredMethod("isInwardFoldDevice");
            Object result = method.invoke(clazz);
            if (result instanceof Boolean) {
                inwardFoldCache  = (Boolean) result;
                return inwardFoldCache;
            }
        } catch (Exception e) {
            // 系统不支持时返回 null
        }
        return null;
    }

    public static boolean isLandscape(Context context) {
        return (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }
}

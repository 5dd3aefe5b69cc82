package com.huawei.fastapp;

import android.content.Context;
import android.content.res.Configuration;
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
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * ScreenUtils
 */
public class ScreenUtils {
    /**
     * Indicates column count equals 4.
     */
    public static final int COLUMN_COUNT_FOUR = 4;

    /**
     * Indicates column count equals 8.
     */
    public static final int COLUMN_COUNT_EIGHT = 8;

    /**
     * Indicates column count equals 12.
     */
    public static final int COLUMN_COUNT_TWELVE = 12;

    /**
     * Fold display mode value 1.
     */
    public static final int DISPLAY_MODE_FULL = 1;

    /**
     * Fold display mode value 2.
     */
    public static final int DISPLAY_MODE_HALF = 2;

    public static final String LOG_TAG = "ScreenUtils";
    public static final String DEVICE_TYPE_TACH = "tach";
    public static final String DEVICE_TYPE_TETON = "teton";
    public static final String DEVICE_TYPE_BALI = "bali";
    public static final String DEVICE_TYPE_OTHER = "other";
    /**
     * These are filled lazily on first use and never cleared here, so they last for the process
     * lifetime. A null means not yet known, and the query runs again.
     */
    public static Integer cachedFoldType;
    public static Integer cachedFoldState;
    public static Boolean cachedInwardFoldFlag;
    public static String cachedDeviceType;

    /**
     * Returns 0 for a null context. horizontalGutters is passed on as the column type.
     */
    public static int getColumnCount(int horizontalGutters, Context context) {
        if (context == null) {
            return 0;
        }

        HwColumnSystem hwColumnSystem = new HwColumnSystem(context);
        hwColumnSystem.setColumnType(horizontalGutters);
        hwColumnSystem.updateConfigation(context);
        return hwColumnSystem.getTotalColumnCount();
    }

    public static float getColumnWidth(int horizontalGutters, Context context, int columnCount) {
        if (context == null) {
            return 0F;
        }
        HwColumnSystem hwColumnSystem = new HwColumnSystem(context);
        hwColumnSystem.setColumnType(horizontalGutters);
        hwColumnSystem.updateConfigation(context);
        return hwColumnSystem.getColumnWidth(columnCount);
    }

    /**
     * Round down column width.
     *
     * @param context the Context.
     * @return Round down column width.
     */
    public static int getColumnWidthForType(Context context) {
        // A count of 4 or 8 gives the width of 4 columns, and 12 gives the width of 6. Any other
        // count uses the minimum width of a new column system built with 3. The cast truncates, so
        // 95.7 becomes 95.
        int count = getColumnCount(3, context);
        switch (count) {
            case COLUMN_COUNT_FOUR:
            case COLUMN_COUNT_EIGHT:
                return (int) getColumnWidth(3, context, COLUMN_COUNT_FOUR);
            case COLUMN_COUNT_TWELVE:
                return (int)getColumnWidth(3, context, 6);
            default:
                return getMinColumnWidth(null, 3, context);
        }
    }

    /**
     * Subtracts the system bars from the given height
     *
     * @param screenSize screen height
     * @param context context
     * @return The height without the system bars
     */
    public static int subtractSystemBars(int screenSize, Context context) {
        // For example, 2400 minus a 100 status bar gives 2300. When isSplitScreenSpace holds,
        // subtracting a 130 navigation bar gives 2170.
        screenSize = screenSize - getStatusBarHeight(context);
        // The navigation bar is subtracted only when it takes up screen space.
        if (isSplitScreenSpace(context)) {
            screenSize = screenSize - getNavigationBarHeight(context);
        }
        return screenSize;
    }

    /**
     * Screen width and height
     *
     * @param context context
     * @return The width and height of the screen
     */
    @NonNull
    public static int[] getScreenSize(Context context) {
        // The raw size may come in either order; fixWidthHeight swaps it to match the current
        // orientation.
        int[] screenSize = getRawScreenSize(context);
        fixWidthHeight(context, screenSize);
        return screenSize;
    }

    /**
     * Gets the screen height
     *
     * @param context context
     * @return Screen height
     */
    public static int getScreenHeight(@NonNull Context context) {
        return getScreenSize(context)[1];
    }

    /**
     * Gets the screen width
     *
     * @param context context
     * @return Screen width
     */
    public static int getScreenWidth(@NonNull Context context) {
        return getScreenSize(context)[0];
    }

    /**
     * The screen width for the application's own context.
     */
    public static int getScreenWidth() {
        return getScreenWidth(ApplicationWrapper.getInstance().getContext());
    }

    /**
     * get display metrics.
     *
     * @param context context
     * @return DisplayMetrics
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // A null context yields metrics with every field 0.
        if (context == null) {
            return displayMetrics;
        }
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
            .getDefaultDisplay();
        // getMetrics reports the app area, which can be smaller than the real screen by the system
        // decorations.
        display.getMetrics(displayMetrics);
        return displayMetrics;
    }
    /**
     * Gets the display height
     *
     * @param context context
     * @return Display height
     */

    public static int getDisplayHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * Gets the status bar height
     *
     * @param context context
     * @return Status bar height
     */
    public static int getStatusBarHeight(Context context) {
        // Needs a non-null context, unlike the size helpers. The fixed id is used only when the
        // named dimension is not found. If that id is missing too, getDimensionPixelSize throws
        // Resources.NotFoundException.
        int result = 0;
        //get statusBar height.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen","android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        } else {
            result = context.getResources().getDimensionPixelSize(1896286024);
        }
        return result;
    }

    /**
     * Screen navigation bar height
     *
     * @param context context
     * @return Screen navigation bar height
     */
    public static int getNavigationBarHeight(Context context) {
        // Same lookup rule as getStatusBarHeight, with its own fixed fallback id.
        int result = 0;
        //get navigationBar height.
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen","android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        } else {
            result = context.getResources().getDimensionPixelSize(1896286219);
        }
        return result;
    }

    /**
     * Is it split screen space.
     *
     * @param context context
     * @return Is it split screen space
     */
    public static boolean isSplitScreenSpace(Context context) {
        // A gap between the full screen and the app area means a bar takes space. Portrait also
        // subtracts the status bar, e.g. 2400 - 2232 - 100 = 68 > 0. In landscape any gap counts.
        final int screenHeight = getScreenHeight(context);
        final int displayHeight = getDisplayHeight(context);
        final int statusBarHeight = getStatusBarHeight(context);
        if (isLandscape(context)) {
            return (screenHeight - displayHeight) > 0;
        } else {
            return (screenHeight - displayHeight - statusBarHeight) > 0;
        }
    }

    /**
     * Screen displayed in landscape mode
     *
     * @param context context
     * @return Is it a horizontal screen
     */
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Gets the minimum width of the column
     *
     * @param sourceArray sourceArray
     * @param numberOfColumns numberOfColumns
     * @param context context
     * @return The minimum width
     */
    public static int getMinColumnWidth(HwColumnSystem sourceArray, int numberOfColumns, Context context) {
        // A null system is built from numberOfColumns; a system that is passed in is updated in
        // place.
        if (sourceArray == null) {
            sourceArray = new HwColumnSystem(context, numberOfColumns);
        }
        sourceArray.updateConfigation(context);
        return sourceArray.getMinColumnWidth();
    }

    /**
     * Gets the real screen size regardless of the window mode
     *
     * @param context context
     * @return Gets the real screen size
     */
    public static int[] getRawScreenSize(Context context) {
        // Always returns a new two-element array holding width then height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // API version code 30.
            int[] size = new int[2];
            Rect realScreen = getMaximumWindowMetrics2(context).getBounds();
            size[0] = realScreen.width();
            size[1] = realScreen.height();
            return size;
        } else {
            int[] size = new int[2];
            DisplayMetrics displayMetrics = getRealDisplayMetrics(context);
            size[0] = displayMetrics.widthPixels;
            size[1] = displayMetrics.heightPixels;
            return size;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.R) // API version code 30.
    public static WindowMetrics getMaximumWindowMetrics2(Context context) {
        // Requires API 30, and is only called behind that check in getRawScreenSize.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getMaximumWindowMetrics();
    }

    public static DisplayMetrics getRealDisplayMetrics(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (context == null) {
            return displayMetrics;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // A failed reflective call leaves every metric at 0, so callers get a size of 0 by 0.
        try {
            Class displayClass = Class.forName("android.view.Display");
            Method methodMetrics = displayClass.getMethod("getRealMetrics", DisplayMetrics.class);
            methodMetrics.invoke(display, displayMetrics);
        } catch (Exception error) {
            return displayMetrics;
        }
        return displayMetrics;
    }

    /**
     * Fix width height
     *
     * @param context context
     * @param screenSize screenSize
     */
    public static void fixWidthHeight(Context context, int[] screenSize) {
        DisplayMetrics displayMetrics = getDisplayMetrics(context);
        // A square size counts as portrait on both sides. For example, raw [1080, 2400] with a
        // 2340 x 1080 display becomes [2400, 1080]. The array is changed in place.
        if ((screenSize[0] > screenSize[1]) == (displayMetrics.widthPixels > displayMetrics.heightPixels)) {
            return;
        }
        int temp = screenSize[0];
        screenSize[0] = screenSize[1];
        screenSize[1] = temp;
    }

    /**
     * Gets the screen size of a fold screen device.
     *
     * @param context context
     * @return width and height of the screen
     */
    @NonNull
    public static int[] getFoldScreenSize(Context context) {
        int[] screenSize = new int[2];
        // The property must hold comma-separated integers: at least 4 for tach and 6 for teton and
        // bali, or parsing throws. tach reads entries 2 and 3, teton reads 2 and 5, and bali reads
        // 4 and 5.
        String foldSize = SystemPropertiesAccess.get("ro.config.hw_fold_disp", "");
        if (null != foldSize) {
            String[] sizes = foldSize.split(",");
            switch (getDeviceType()) {
                case DEVICE_TYPE_TACH:
                    screenSize[0] = Integer.parseInt(sizes[2]);
                    screenSize[1] = Integer.parseInt(sizes[3]);
                    return screenSize;
                case DEVICE_TYPE_TETON:
                    screenSize[0] = Integer.parseInt(sizes[2]);
                    screenSize[1] = Integer.parseInt(sizes[5]);
                    return screenSize;
                case DEVICE_TYPE_BALI:
                    screenSize[0] = Integer.parseInt(sizes[4]);
                    screenSize[1] = Integer.parseInt(sizes[5]);
                    return screenSize;
                default:
                    break;
            }
        }
        // Reached for device type other. The width is halved when isFoldDisplayModeHalf holds, so
        // 2200 becomes 1100.
        screenSize = getRawScreenSize(context);
        // Check the state of the folding screen.
        if (isFoldDisplayModeHalf()) {
            screenSize[0] = screenSize[0] / 2;
        }
        return screenSize;
    }

    /**
     * Checks whether the device is a foldable device.
     *
     * @return true if the device is a foldable device
     */
    public static boolean isLandscapeDefault(Context context) {
        // The natural orientation is landscape when the display, turned back to rotation 0, is
        // wider than tall.
        WindowManager windowManager = context == null ? null
            : (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return false;
        }
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        int rotation = display.getRotation();
        boolean rotated = rotation == android.view.Surface.ROTATION_90 || rotation == android.view.Surface.ROTATION_270;
        int naturalWidth = rotated ? metrics.heightPixels : metrics.widthPixels;
        int naturalHeight = rotated ? metrics.widthPixels : metrics.heightPixels;
        return naturalWidth > naturalHeight;
    }

    public static boolean isLargeScreen() {
        Boolean isLargeScreen = ActivityUtils.isHwFoldableDevice();
        // A null result counts as not foldable.
        return isLargeScreen != null && isLargeScreen;
    }

    /**
     * Checks whether the fold display mode is {@link #DISPLAY_MODE_FULL}.
     *
     * @return true if the fold display mode is 1
     */
    public static boolean isFoldDisplayModeHalf() {
        return DISPLAY_MODE_FULL == HwFoldScreenDeviceUtils.getInstance().getFoldDisplayMode();
    }

    /**
     * Gets the internal fold of the mobile phone
     *
     * @return the internal fold of the mobile phone
     */
    public static Boolean getInwardFoldFlag() {
        // A failed lookup or a non-Boolean result is not cached, so the reflective call repeats
        // next time; a failure returns null.
        Boolean inwardFoldFlag = cachedInwardFoldFlag;
        if (inwardFoldFlag != null) {
            return inwardFoldFlag;
        }
        try {
            Class<?> foldClass = Class.forName(FoldScreenConstants.MANAGER_CLASS_NAME);
            Method methodType = foldClass.getDeclaredMethod("isInwardFoldDevice");
            Object result = methodType.invoke(foldClass);
            if (result instanceof Boolean) {
                inwardFoldFlag = (Boolean) result;
                cachedInwardFoldFlag = inwardFoldFlag;
            }
        } catch (Exception error) {
            return null;
        }
        return inwardFoldFlag;
    }

    /**
     * Gets the state of the mobile phone
     *
     * @return state of foldable-screen mobile phone
     */
    public static int getFoldState() {
        if (cachedFoldState == null) {
            cachedFoldState = ActivityUtils.getHwFoldableState();
        }
        Integer state = cachedFoldState;
        // -1 stands for an unknown state. A null result is not cached.
        return state == null ? -1 : state;
    }

    /**
     * Gets the fold type of the mobile phone
     *
     * @return fold type of foldable-screen mobile phone
     */
    public static int getFoldType() {
        if (cachedFoldType == null) {
            cachedFoldType = ActivityUtils.getFoldScreenDisplayMode();
        }
        return cachedFoldType;
    }

    /**
     * isTachDevice
     *
     * @return isTachDevice
     */
    public static boolean isTachDevice() {
        // Needs the inward flag to be FALSE, and a null flag gives false. State 1 needs type 1,
        // and state 2 needs type 2. Any exception is logged and gives false.
        try {
            if (Boolean.FALSE.equals(getInwardFoldFlag())) {
                if (getFoldState() == FoldScreenConstants.FOLD_MODE_ONE) {
                    return getFoldType() == FoldScreenConstants.FOLD_MODE_ONE;
                } else if (getFoldState() == FoldScreenConstants.FOLD_STATE_CODE_A) {
                    return getFoldType() == FoldScreenConstants.FOLD_STATE_CODE_A;
                }
            }
        } catch (Exception e) {
            FastLogUtils.eF(LOG_TAG, "Mobile phone with a lower version does not have HwFoldScreenManagerEx.");
            return false;
        }
        return false;
    }

    /**
     * isTetonDevice
     *
     * @return isTetonDevice
     */
    public static boolean isTetonDevice() {
        // Needs the inward flag to be TRUE. State 1 needs type 1, and state 2 needs type 2.
        try {
            if (Boolean.TRUE.equals(getInwardFoldFlag())) {
                if (getFoldState() == FoldScreenConstants.FOLD_MODE_ONE) {
                    return getFoldType() == FoldScreenConstants.FOLD_MODE_ONE;
                } else if (getFoldState() == FoldScreenConstants.FOLD_STATE_CODE_B) {
                    return getFoldType() == FoldScreenConstants.FOLD_STATE_CODE_B;
                }
            }
        } catch (Exception e) {
            FastLogUtils.eF(LOG_TAG, "Mobile phone with a lower version does not have HwFoldScreenManagerEx.");
            return false;
        }
        return false;
    }

    /**
     * isBaliDevice
     *
     * @return isBaliDevice
     */
    public static boolean isBaliDevice() {
        // Needs the inward flag to be TRUE. State 1 needs type 2, and state 2 needs type 3, so
        // this never matches together with isTetonDevice.
        try {
            if (Boolean.TRUE.equals(getInwardFoldFlag())) {
                if (getFoldState() == FoldScreenConstants.FOLD_MODE_ONE) {
                    return getFoldType() == FoldScreenConstants.FOLD_STATE_CODE_B;
                } else if (getFoldState() == FoldScreenConstants.FOLD_STATE_CODE_B) {
                    return getFoldType() == 3;
                }
            }
        } catch (Exception e) {
            FastLogUtils.eF(LOG_TAG, "Mobile phone with a lower version does not have HwFoldScreenManagerEx.");
            return false;
        }
        return false;
    }

    /**
     * getDeviceType
     *
     * @return getDeviceType
     */
    public static String getDeviceType() {
        if (cachedDeviceType != null) {
            return cachedDeviceType;
        }
        // The flag and type conditions differ between the three checks, so at most one matches.
        // The result is cached for good, including other.
        cachedDeviceType = DEVICE_TYPE_OTHER;
        if (isBaliDevice()) {
            cachedDeviceType = DEVICE_TYPE_BALI;
        }
        if (isTachDevice()) {
            cachedDeviceType = DEVICE_TYPE_TACH;
        }
        if (isTetonDevice()) {
            cachedDeviceType = DEVICE_TYPE_TETON;
        }
        return cachedDeviceType;
    }
}

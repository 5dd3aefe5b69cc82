/*
 * Reads and controls how windows lay out around a screen cutout. On Android P and later it uses
 * the platform DisplayCutout and WindowManager.LayoutParams.layoutInDisplayCutoutMode. Below P it
 * falls back to a notch utility class and a LayoutParamsEx flag class reached by reflection, where
 * any reflection failure quietly yields a default such as zero sizes or false. The two public set
 * methods choose between these branches by SDK level. The mode values are written unchanged into
 * layoutInDisplayCutoutMode, while the reflection branch only tells MODE_ALWAYS apart from every
 * other value.
 */
package com.huawei.fastapp;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;

/**
 * DisplayCutout 工具类。
 */

public class DisplayCutoutUtils {

    public static final int MODE_DEFAULT = 0;

    public static final int MODE_ALWAYS = 1;

    public static final int MODE_NEVER = 2;

    public static final String TAG = "DisplayCutoutUtils";

    /**
     * Secure-settings key read by getNotchStatus; an unset key reads as NOTCH_STATUS_OFF.
     */
    public static final String NOTCH_STATUS_KEY = "display_notch_status";

    public static final int NOTCH_STATUS_OFF = 0;

    public static final int NOTCH_STATUS_ON = 1;

    /**
     * Bit passed to the reflected addHwFlags and clearHwFlags calls.
     */
    public static final int FLAG_NOTCH_SUPPORT = 0x00010000;

    /**
     * 判断模式是否正确。
     *
     * @param mode 异性屏模式
     * @return 是已知模式返回true，否则false。
     */
    public static boolean isValidMode(int mode) {
        return mode == MODE_DEFAULT || mode == MODE_ALWAYS || mode == MODE_NEVER;
    }

    /**
     * 判断是否有刘海尺寸。
     *
     * @param notchSize 刘海尺寸。
     * @return 有刘海返回true；没有刘海false。
     */
    public static boolean hasNotchSize(int[] notchSize) {
        // Requires exactly two entries with at least one non-zero; for example {0, 0} gives false,
        // {100, 80} gives true, and null or a three-element array gives false.
        return (notchSize != null) && (notchSize.length == 2) && ((notchSize[0] != 0) || (notchSize[1] != 0));
    }

    /**
     * 判断非零安全区域尺寸。
     *
     * @param insets 参数。
     * @return 非零安全区域尺寸 true；零安全区域尺寸 false。
     */
    public static boolean hasNonZeroInsets(int[] insets) {
        // Anything but a four-element array counts as no insets; entries follow the getSafeInsets
        // order: left, top, right, bottom.
        if ((insets == null) || (insets.length != 4)) {
            return false;
        }
        if ((insets[0] != 0) || (insets[1] != 0) || (insets[2] != 0) || (insets[3] != 0)) {
            return true;
        }
        return false;
    }

    /**
     * 获取安全区域尺寸。
     *
     * @param view View。
     * @return 安全区的矩形。
     */
    @SuppressLint("NewApi")
    public static int[] getSafeInsets(View view) {
        // Starts at all zeros, so every early return still yields a four-element array that
        // hasNonZeroInsets can read.
        int[] insets = new int[] {0, 0, 0, 0};
        // Precondition: API 28 or later, because DisplayCutout is used here without an SDK check;
        // a detached view has no root insets and yields zeros.
        if ((view == null) || (view.getRootWindowInsets() == null)) {
            return insets;
        }
        DisplayCutout cutout = view.getRootWindowInsets().getDisplayCutout();
        if (cutout == null) {
            return insets;
        }

        List<Rect> cutoutRects = cutout.getBoundingRects();
        // Safe insets are copied only when the cutout reports at least one bounding rect; for
        // example, a cutout whose safe top inset is 80 px gives {0, 80, 0, 0}.
        if ((cutoutRects != null) && (cutoutRects.size() > 0)) {
            insets[0] = cutout.getSafeInsetLeft();
            insets[1] = cutout.getSafeInsetTop();
            insets[2] = cutout.getSafeInsetRight();
            insets[3] = cutout.getSafeInsetBottom();
        }
        return insets;
    }

    /**
     * 获取刘海尺寸。
     *
     * @param context 上下文。
     * @return 刘海尺寸。
     */
    public static int[] getHuaweiNotchSize(Context context) {
        int[] ret = new int[] {0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            // The class is loaded by name so the code still runs on devices without it; any
            // failure, including a missing class or method, leaves {0, 0}.
            Class<?> hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("getNotchSize");
            // getNotchSize is invoked as a static method, so the Class object passed as receiver
            // is ignored; a null result is returned as null, which hasNotchSize treats as no
            // notch.
            ret = (int[]) get.invoke(hwNotchSizeUtil);
        } catch (Exception ignore) {
        }
        return ret;
    }

    /**
     * 获取刘海屏状态。
     *
     * @param context 上下文。
     * @return 刘海屏状态。
     */
    public static int getNotchStatus(Context context) {
        if (context == null) {
            return NOTCH_STATUS_OFF;
        }
        int result = NOTCH_STATUS_OFF;
        try {
            // Any failure reading the setting is swallowed and reports the notch as off.
            result = Settings.Secure.getInt(context.getContentResolver(), NOTCH_STATUS_KEY, NOTCH_STATUS_OFF);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 判断是否是Android P。
     *
     * @return 是Android P或以上true；Android P以下false。
     */
    public static boolean isAndroidPOrLater() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P;
    }

    /**
     * 识别是否存在刘海屏。
     *
     * @param view View。
     * @return 异形屏。
     */
    @SuppressLint("NewApi")
    public static boolean hasDisplayCutout(View view) {
        // DisplayCutout exists only from Android P, so earlier devices always report no cutout.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) {
            return false;
        }
        if ((view == null) || (view.getRootWindowInsets() == null)) {
            return false;
        }
        DisplayCutout cutout = view.getRootWindowInsets().getDisplayCutout();

        // A cutout object with no bounding rects counts as no cutout.
        if (cutout != null) {
            List<Rect> cutoutRects = cutout.getBoundingRects();
            if ((cutoutRects != null) && (cutoutRects.size() > 0)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否Huawei刘海屏。
     *
     * @param context 上下文。
     * @return 是否Huawei刘海屏。
     */
    public static boolean hasHuaweiNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class<?> hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            Object retObj = get.invoke(hwNotchSizeUtil);
            // A null or non-Boolean result leaves the answer false.
            if (retObj instanceof Boolean) {
                ret = ((boolean) retObj);
            }
        } catch (Exception ignore) {
        }
        return ret;
    }

    /**
     * 判断刘海屏设置状态。
     *
     * @param context 上下文。
     * @return 状态为 0 时返回true。
     */
    public static boolean isNotchDisabled(Context context) {
        // Status 0 counts as disabled, and 0 is also the fallback for a null context, an unset key
        // or a read error.
        return getNotchStatus(context) == NOTCH_STATUS_OFF;
    }

    /**
     * 设置弹窗模式。
     *
     * @param dialog 弹窗
     * @param mode 模式
     */
    public static void setDisplayCutoutMode(Dialog dialog, int mode) {
        // Android P and later write the platform layout mode; earlier releases toggle the
        // reflected flag instead.
        if (isAndroidPOrLater()) {
            applyAndroidCutoutModeToDialog(dialog, mode);
        } else {
            applyHuaweiCutoutModeToDialog(dialog, mode);
        }
    }

    /**
     * 设置Activity显示模式。
     *
     * @param activity Activity。
     * @param mode 模式。
     * @return 显示。
     */
    public static boolean setActivityDisplayCutoutMode(Activity activity, int mode) {
        if (isAndroidPOrLater()) {
            return applyAndroidCutoutModeToActivity(activity, mode);
        } else {
            return applyHuaweiCutoutModeToActivity(activity, mode);
        }
    }

    /**
     * 设置弹窗模式。
     *
     * @param dialog 弹窗。
     * @param mode 模式。
     */
    @TargetApi(28)
    public static void applyAndroidCutoutModeToDialog(Dialog dialog, int mode) {
        if (dialog == null) {
            return;
        }
        if (!isValidMode(mode)) {
            StringBuilder sb = new StringBuilder();
            sb.append("setDisplayCutoutModeAndroid unrecognized mode: ").append(mode);
        }
        // A dialog without a window is left untouched.
        if (null != dialog.getWindow()) {
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = mode;
            // The changed attributes must be set back on the window to take effect.
            dialog.getWindow().setAttributes(lp);
        }
    }

    /**
     * 设置Activity显示模式。
     *
     * @param activity Activity。
     * @param mode 模式。
     * @return 设置成功 true；activity 为空 false。
     */
    @TargetApi(28)
    public static boolean applyAndroidCutoutModeToActivity(Activity activity, int mode) {
        if (activity == null) {
            return false;
        }
        if (!isValidMode(mode)) {
            // An unknown mode throws IllegalArgumentException instead of being written.
            throw new IllegalArgumentException("setDisplayCutoutModeAndroid with an unrecognized mode: " + mode);
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.layoutInDisplayCutoutMode = mode;
        activity.getWindow().setAttributes(lp);
        return true;
    }

    /**
     * 设置弹窗模式。
     *
     * @param dialog 弹窗
     * @param mode 模式
     */
    public static void applyHuaweiCutoutModeToDialog(Dialog dialog, int mode) {
        if (dialog == null) {
            return;
        }
        if (!isValidMode(mode)) {
            StringBuilder sb = new StringBuilder();
            sb.append("setDisplayCutoutModeHuawei unrecognized mode: ").append(mode);
        }
        // Only MODE_ALWAYS adds the flag; MODE_DEFAULT, MODE_NEVER and any other value clear it.
        if (mode == MODE_ALWAYS) {
            addHuaweiNotchFlag(dialog.getWindow());
        } else {
            clearHuaweiNotchFlag(dialog.getWindow());
        }
    }

    /**
     * 设置显示模式。
     *
     * @param activity Activity
     * @param mode 模式
     */
    public static boolean applyHuaweiCutoutModeToActivity(Activity activity, int mode) {
        if (activity == null) {
            return false;
        }
        if (!isValidMode(mode)) {
            throw new IllegalArgumentException("setDisplayCutoutModeHuawei with an unrecognized mode: " + mode);
        }

        if (mode == MODE_ALWAYS) {
            // Returns false when the window is null or the reflective call fails.
            return addHuaweiNotchFlag(activity.getWindow());
        } else {
            return clearHuaweiNotchFlag(activity.getWindow());
        }
    }

    /**
     * 添加刘海显示标志。
     *
     * @param window Window。
     * @return 添加成功返回true。
     */
    public static boolean addHuaweiNotchFlag(Window window) {
        if (window == null) {
            return false;
        }
        final WindowManager.LayoutParams attrs = window.getAttributes();
        try {
            // Wraps the window's current LayoutParams in the reflected extension class and adds
            // FLAG_NOTCH_SUPPORT through addHwFlags; any reflection failure returns false.
            Class<?> LayoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = LayoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(attrs);
            Method method = LayoutParamsExCls.getMethod("addHwFlags", int.class);
            method.invoke(layoutParamsExObj, FLAG_NOTCH_SUPPORT);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 清除刘海显示标志。
     *
     * @param window Window。
     * @return 清除成功返回true。
     */
    public static boolean clearHuaweiNotchFlag(Window window) {
        if (window == null) {
            return false;
        }
        final WindowManager.LayoutParams attrs = window.getAttributes();
        try {
            // Mirrors the add method above, but calls clearHwFlags; false means the window was
            // null or the reflected class, constructor or method was unavailable.
            Class<?> LayoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = LayoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(attrs);
            Method method = LayoutParamsExCls.getMethod("clearHwFlags", int.class);
            method.invoke(layoutParamsExObj, FLAG_NOTCH_SUPPORT);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

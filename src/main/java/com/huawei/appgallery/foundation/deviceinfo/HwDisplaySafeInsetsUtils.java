package com.huawei.appgallery.foundation.deviceinfo;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.fastapp.AppLogger;
import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * the clss for monitor the window display size, to support adapt the notch screen.
 *
 */
public class HwDisplaySafeInsetsUtils {
    private static final String TAG = "HwDisplaySafeInsetsUtils";

    private static HwDisplaySafeInsetsUtils instance = null;
    private static final Object LOCK = new Object();

    private static final String CLASS_NAME_EXT_DISPLAY_SIZE_UTIL_EX =
            "com.huawei.android.view.ExtDisplaySizeUtilEx";

    private static final String CLASS_NAME_WINDOW_MANAGER_EX_LAYOUT_PARAMS_EX =
            "com.huawei.android.view.WindowManagerEx$LayoutParamsEx";

    private static final String METHOD_NAME_GET_DISPLAY_SAFE_INSETS_SIZE = "getDisplaySafeInsets";

    /**
     * Starts empty, so every getter returns 0 before startMonitorDisplaySafeInsets runs.
     */
    private Rect mDisplaySafeInsets = new Rect();

    /**
     * get the instance of HwDisplaySafeInsetsUtils.
     *
     * @return HwDisplaySafeInsetsUtils
     */
    public static HwDisplaySafeInsetsUtils getInstance() {
        // Lazily creates the single instance under LOCK, so concurrent first callers share one
        // object.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new HwDisplaySafeInsetsUtils();
            }
            return instance;
        }
    }

    /**
     * The method of monitoring the window display side size.
     * (such as the start height and end height of the bangs of smart phone.)
     * If the api level is less than 21, the insets are not read.
     */
    public void startMonitorDisplaySafeInsets() {
        int apiLevel = EMUISupportUtil.getInstance().getEmuiVersion();
        // Below level 21 the insets keep their previous value, which is empty on first use.
        if (apiLevel >= 21) {
            // Replaced by a new Rect on every call. getWindowDisplaySafeInsets hands out this same
            // object, so a caller that mutates it changes the stored insets.
            mDisplaySafeInsets = getDisplaySafeInsets();
            if (AppLogger.isLoggable()) {
                AppLogger.i(TAG, "displaySafeInsets=" + mDisplaySafeInsets +
                        ", left=" + mDisplaySafeInsets.left + ", right=" + mDisplaySafeInsets.right);
            }
        } else {
            AppLogger.w(TAG, "the version sdk api < 28, need not get display safe insets.");
        }
    }

    /**
     * Get the display side safe zone. now get left and right inset.
     *
     * @return Rect display side size. left and right inset.
     */
    public Rect getWindowDisplaySafeInsets() {
        return mDisplaySafeInsets;
    }

    private static Rect getDisplaySafeInsets() {
        try {
            Class<?> cls = Class.forName(CLASS_NAME_EXT_DISPLAY_SIZE_UTIL_EX);
            Method cardShow = cls.getMethod(METHOD_NAME_GET_DISPLAY_SAFE_INSETS_SIZE);
            // The target is a static method, hence the null receiver.
            Object object = cardShow.invoke(null);
            if (object instanceof Rect) {
                return (Rect) object;
            } else {
                AppLogger.e(TAG, "getDisplaySafeInsets: object is not Rect");
            }
        } catch (ClassNotFoundException e) {
            AppLogger.w(TAG, "getDisplaySafeInsets: class not found");
        } catch (NoSuchMethodException e) {
            AppLogger.e(TAG, "getDisplaySafeInsets: method not found");
        } catch (IllegalAccessException e) {
            AppLogger.e(TAG, "getDisplaySafeInsets: illegal access exception");
        } catch (InvocationTargetException e) {
            AppLogger.e(TAG, "getDisplaySafeInsets: invocation target exception");
        }
        // Every failure path ends here with an empty Rect, so isDisplayChange then reports false.
        return new Rect();
    }

    private static final int FLAG_LAYOUT_IN_DISPLAY_SIDE_MODE_ALWAYS = 1;

    /**
     * Set the Window to extend to the display area of the side of the device.
     * For setting valid because there is Bangs notch, wallpaper, etc.
     * If the api level is less than 21, this method does nothing.
     */
    public void setWindowDisplaySideMode(@NonNull Window window) {
        if (EMUISupportUtil.getInstance().getEmuiVersion() < 21) {
            return;
        }

        // The side mode is applied through a LayoutParamsEx built around the window's current
        // attributes object.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        try {
            Class<?> cls = Class.forName("com.huawei.android.view.WindowManagerEx$LayoutParamsEx");
            Constructor constructor = cls.getConstructor(
                    new Class[] {WindowManager.LayoutParams.class});
            Object object = constructor.newInstance(layoutParams);
            Method setDisplaySideMode = cls.getMethod(METHOD_NAME_SET_DISPLAY_SIDE_MODE, int.class);
            setDisplaySideMode.invoke(object, FLAG_LAYOUT_IN_DISPLAY_SIDE_MODE_ALWAYS);
        } catch (ClassNotFoundException e) {
            AppLogger.w(TAG, "setWindowDisplaySideMode: class not found");
        } catch (NoSuchMethodException e) {
            AppLogger.e(TAG, "setWindowDisplaySideMode: method not found");
        } catch (IllegalAccessException e) {
            AppLogger.e(TAG, "setWindowDisplaySideMode: illegal access exception");
        } catch (InstantiationException e) {
            AppLogger.e(TAG, "setWindowDisplaySideMode: InstantiationException exception");
        } catch (InvocationTargetException e) {
            AppLogger.e(TAG, "setWindowDisplaySideMode: invocation target exception");
        } catch (Exception e) {
            // This broad catch also absorbs runtime exceptions from the reflective calls, so no
            // Exception reaches the caller.
            AppLogger.e(TAG, "setWindowDisplaySideMode: exception");
        }
    }

    private static final String METHOD_NAME_SET_DISPLAY_SIDE_MODE = "setDisplaySideMode";

    /**
     * method judge the current display is changed.
     *
     * @return true if display change, for example use display cutout
     */
    public boolean isDisplayChange() {
        // Only the side insets count; top and bottom are ignored. For example, left 0 and right 80
        // give true and an end inset of 80.
        return mDisplaySafeInsets.left > 0 || mDisplaySafeInsets.right > 0;
    }

    public int getDisplaySafeInsetsStart() {
        // Start maps to left and end maps to right, whatever the layout direction.
        return mDisplaySafeInsets.left;
    }

    public int getDisplaySafeInsetsEnd() {
        return mDisplaySafeInsets.right;
    }
}

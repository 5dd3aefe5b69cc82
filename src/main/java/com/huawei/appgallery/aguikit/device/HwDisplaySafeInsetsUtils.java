/*
 * Holds one process-wide set of display safe insets and sets a window's display side mode, both
 * through reflection on classes whose paths come from RomAdapterClass.getClassPath. The
 * singleton's mDisplaySafeInsets starts as an empty Rect. Only startMonitorDisplaySafeInsets
 * replaces it, and the getters read whatever is stored at the time. Both setWindowDisplaySideMode
 * and startMonitorDisplaySafeInsets do nothing when getEmuiVersion() is below 21 and
 * getMagicApiLevel() is below 33.
 */
package com.huawei.appgallery.aguikit.device;

import android.graphics.Rect;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.huawei.appgallery.aguikit.AGUiKitLog;
import com.huawei.appgallery.aguikit.device.internal.RomAdapterClass;
import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;

import java.lang.reflect.InvocationTargetException;

/**
 * Used to obtain display SafeInsets related parameters through reflection,
 * and to set the window display side mode via LayoutParamsEx.setDisplaySideMode.
 *
 */
public class HwDisplaySafeInsetsUtils {
    private static final String TAG = "HwDisplaySafeInsetsUtils";

    private static final String CLASS_NAME_EXT_DISPLAY_SIZE_UTIL_EX = "com.huawei.android.view.ExtDisplaySizeUtilEx";

    private static final String METHOD_NAME_GET_DISPLAY_SAFE_INSETS_SIZE = "getDisplaySafeInsets";

    private static final String CLASS_NAME_WINDOW_MANAGER_EX_LAYOUT_PARAMS_EX =
            "com.huawei.android.view.WindowManagerEx$LayoutParamsEx";

    private static final String METHOD_NAME_SET_DISPLAY_SIDE_MODE = "setDisplaySideMode";

    // com.huawei.android.view.WindowManagerEx.LayoutParamsEx
    private static final int FLAG_LAYOUT_IN_DISPLAY_SIDE_MODE_ALWAYS = 1;

    /**
     * Guards the lazy creation of the singleton in getInstance, so concurrent first calls share
     * one instance.
     */
    private static final Object LOCK = new Object();

    private static HwDisplaySafeInsetsUtils instance;

    /**
     * All sides are zero until startMonitorDisplaySafeInsets runs, so before then the start and
     * end getters return 0 and isDisplayChange returns false.
     */
    private Rect mDisplaySafeInsets = new Rect();

    /**
     * Invokes the reflected class's static no-argument method. If the result is not a Rect, or if
     * any of the four caught reflection failures occurs, a new empty Rect is returned instead of
     * null, so callers can read its sides directly.
     */
    private static Rect getDisplaySafeInsets() {
        try {
            Class<?> clazz = Class.forName(RomAdapterClass.getClassPath(CLASS_NAME_EXT_DISPLAY_SIZE_UTIL_EX));
            Object safeInsets = clazz.getMethod(METHOD_NAME_GET_DISPLAY_SAFE_INSETS_SIZE).invoke(null);
            if (safeInsets instanceof Rect) {
                return (Rect) safeInsets;
            } else {
                AGUiKitLog.LOG.e(TAG, "getDisplaySafeInsets: object is not Rect");
                return new Rect();
            }
        } catch (ClassNotFoundException e) {
            AGUiKitLog.LOG.w(TAG, "getDisplaySafeInsets: class not found");
        } catch (NoSuchMethodException e) {
            AGUiKitLog.LOG.e(TAG, "getDisplaySafeInsets: method not found");
        } catch (IllegalAccessException e) {
            AGUiKitLog.LOG.e(TAG, "getDisplaySafeInsets: illegal access exception");
        } catch (InvocationTargetException e) {
            AGUiKitLog.LOG.e(TAG, "getDisplaySafeInsets: invocation target exception");
        }
        return new Rect();
    }

    public static HwDisplaySafeInsetsUtils getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new HwDisplaySafeInsetsUtils();
            }
            return instance;
        }
    }

    /**
     * 计算末尾边距.
     *
     * @return int
     */
    public int getDisplaySafeInsetsEnd() {
        // Returns the stored right inset as the end value, with no layout-direction check.
        return mDisplaySafeInsets.right;
    }

    /**
     * 计算起始边距.
     *
     * @return int
     */
    public int getDisplaySafeInsetsStart() {
        return mDisplaySafeInsets.left;
    }

    /**
     * 获取窗口显示安全区域.
     *
     * @return Rect
     */
    public Rect getWindowDisplaySafeInsets() {
        // Returns the stored Rect itself, so any change a caller makes to it also changes what the
        // other getters report.
        return mDisplaySafeInsets;
    }

    /**
     * 左右是否存在安全区域
     */
    public boolean isDisplayChange() {
        // Only the left and right insets count here; a top or bottom inset on its own gives false.
        return mDisplaySafeInsets.left > 0 || mDisplaySafeInsets.right > 0;
    }

    /**
     * 设置窗口显示模式.
     *
     * @param window 窗口
     */
    public void setWindowDisplaySideMode(@NonNull Window window) {
        if (EMUISupportUtil.getInstance().getEmuiVersion() < 21
                && EMUISupportUtil.getInstance().getMagicApiLevel() < 33) {
            return;
        }
        // The window's current attributes are wrapped by the reflected LayoutParamsEx constructor,
        // and setDisplaySideMode is called on that wrapper with
        // FLAG_LAYOUT_IN_DISPLAY_SIDE_MODE_ALWAYS. Every failure, including any other Exception,
        // is logged and swallowed.
        WindowManager.LayoutParams attrs = window.getAttributes();
        try {
            Class<?> param = Class.forName(RomAdapterClass.getClassPath(
                    CLASS_NAME_WINDOW_MANAGER_EX_LAYOUT_PARAMS_EX));
            Object paramEx = param.getConstructor(WindowManager.LayoutParams.class).newInstance(attrs);
            param.getMethod(METHOD_NAME_SET_DISPLAY_SIDE_MODE, int.class)
                    .invoke(paramEx, FLAG_LAYOUT_IN_DISPLAY_SIDE_MODE_ALWAYS);
        } catch (ClassNotFoundException e) {
            AGUiKitLog.LOG.w(TAG, "setWindowDisplaySideMode: class not found");
        } catch (NoSuchMethodException e) {
            AGUiKitLog.LOG.e(TAG, "setWindowDisplaySideMode: method not found");
        } catch (IllegalAccessException e) {
            AGUiKitLog.LOG.e(TAG, "setWindowDisplaySideMode: illegal access exception");
        } catch (InstantiationException e) {
            AGUiKitLog.LOG.e(TAG, "setWindowDisplaySideMode: InstantiationException exception");
        } catch (InvocationTargetException e) {
            AGUiKitLog.LOG.e(TAG, "setWindowDisplaySideMode: invocation target exception");
        } catch (Exception e) {
            AGUiKitLog.LOG.e(TAG, "setWindowDisplaySideMode: exception");
        }

    }

    /**
     * 获取并保存当前的显示安全区域.
     */
    public void startMonitorDisplaySafeInsets() {
        if (EMUISupportUtil.getInstance().getEmuiVersion() < 21
                && EMUISupportUtil.getInstance().getMagicApiLevel() < 33) {
            AGUiKitLog.LOG.w(TAG, "the version sdk api < 28, need not get display safe insets.");
            return;
        }
        // Each call reads the insets again and replaces the stored Rect, so a Rect obtained
        // earlier from getWindowDisplaySafeInsets keeps the old values.
        mDisplaySafeInsets = getDisplaySafeInsets();
        AGUiKitLog.LOG.d(TAG, "" + "displaySafeInsets=" + mDisplaySafeInsets + ", left=" + mDisplaySafeInsets.left
                + ", right=" + mDisplaySafeInsets.right);
    }

}

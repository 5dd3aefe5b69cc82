/*
 * A lazily created singleton that caches the display's safe insets, read by reflection from
 * ExtDisplaySizeUtilEx.getDisplaySafeInsets. startMonitorDisplaySafeInsets fetches and stores them
 * only when the EMUI version is above EMUI9_0. Until then the cached Rect is all zeros, so
 * isDisplayChange is false and the start and end getters return 0. AgreementUiUtils reads these
 * values to widen paddings. setWindowDisplaySideMode, used separately, passes
 * FLAG_LAYOUT_IN_DISPLAY_SIDE_MODE_ALWAYS to setDisplaySideMode on a
 * WindowManagerEx$LayoutParamsEx built from the window's attributes.
 */
package com.huawei.appgallery.agreement.protocolImpl.utils;

import android.graphics.Rect;
import androidx.annotation.NonNull;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.appgallery.agreement.AgreementLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HwDisplaySafeInsetsUtils {
    private static HwDisplaySafeInsetsUtils instance;

    private static final String TAG = "HwDisplaySafeInsetsUtils";

    private static final int FLAG_LAYOUT_IN_DISPLAY_SIDE_MODE_ALWAYS = 1;

    private static final String CLASS_NAME_WINDOW_MANAGER_EX_LAYOUT_PARAMS_EX =
            "com.huawei.android.view.WindowManagerEx$LayoutParamsEx";

    private static final String CLASS_NAME_EXT_DISPLAY_SIZE_UTIL_EX =
            "com.huawei.android.view.ExtDisplaySizeUtilEx";

    private static final String METHOD_NAME_SET_DISPLAY_SIDE_MODE = "setDisplaySideMode";

    private static final String METHOD_NAME_GET_DISPLAY_SAFE_INSETS_SIZE = "getDisplaySafeInsets";

    private static final Object LOCK = new Object();

    /**
     * Starts as an empty Rect and is replaced only by startMonitorDisplaySafeInsets. It is never
     * set to null, because getDisplaySafeInsets returns a new Rect on every path that yields no
     * Rect.
     */
    private Rect mDisplaySafeInsets = new Rect();

    /**
     * Get singleton instance.
     *
     * @return the singleton instance.
     */
    public static HwDisplaySafeInsetsUtils getInstance() {
        // The instance is created on the first call, under the lock, and the same object is
        // returned afterwards.
        synchronized (LOCK) {
            if (null == instance) {
                instance = new HwDisplaySafeInsetsUtils();
            }
            return instance;
        }
    }

    /**
     * Get display safe insets.
     */
    public void startMonitorDisplaySafeInsets() {
        // The test is strictly greater than, so version 17 (EMUI9_0) keeps the zero insets. This
        // matches AgreementUiUtils.isLayoutPaddingOffset, while setWindowDisplaySideMode runs at
        // 17 too.
        if (EMUISupportUtil.getEmuiVersion() > EMUISupportUtil.EMUI9_0) {
            mDisplaySafeInsets = getDisplaySafeInsets();
            AgreementLog.LOG.d(TAG, "displaySafeInsets=" + mDisplaySafeInsets + ", left="
                            + mDisplaySafeInsets.left + ", right=" + mDisplaySafeInsets.right);
        } else {
            AgreementLog.LOG.w(TAG, "the version sdk api < 29, need not get display safe insets.");
        }
    }

    /**
     * Get the display safe insets of Activity.
     *
     * @return the display safe insets
     */
    public Rect getWindowDisplaySafeInsets() {
        // The cached Rect itself is returned, so a caller that changes it also changes what
        // isDisplayChange and the getters see.
        return mDisplaySafeInsets;
    }

    private static Rect getDisplaySafeInsets() {
        try {
            Class classExtDisplaySizeUtil = Class.forName(CLASS_NAME_EXT_DISPLAY_SIZE_UTIL_EX);
            Method methodGetDisplaySafeInsets =
                    classExtDisplaySizeUtil.getMethod(METHOD_NAME_GET_DISPLAY_SAFE_INSETS_SIZE);
            // getDisplaySafeInsets is static, so it is invoked with a null receiver.
            Object object = methodGetDisplaySafeInsets.invoke(null);
            // A null result also fails instanceof and falls to the empty Rect.
            if (object instanceof Rect) {
                return (Rect) object;
            } else {
                AgreementLog.LOG.e(TAG, "getDisplaySafeInsets: object is not Rect");
                return new Rect();
            }
        } catch (ClassNotFoundException cnfe) {
            AgreementLog.LOG.w(TAG, "getDisplaySafeInsets: class not found");
        } catch (NoSuchMethodException nsme) {
            AgreementLog.LOG.e(TAG, "getDisplaySafeInsets: method not found");
        } catch (IllegalAccessException iae) {
            AgreementLog.LOG.e(TAG, "getDisplaySafeInsets: illegal access exception");
        } catch (InvocationTargetException ite) {
            AgreementLog.LOG.e(TAG, "getDisplaySafeInsets: invocation target exception");
        }
        // Reached after any of the caught reflective failures, so callers always get a Rect.
        return new Rect();
    }

    /**
     * Set the window to fill the captouch area.
     *
     * @param window the window in which to set DisplaySideMode
     */
    public void setWindowDisplaySideMode(@NonNull Window window) {
        // Runs for EMUI9_0 and above, unlike the strict check in startMonitorDisplaySafeInsets.
        if (EMUISupportUtil.getEmuiVersion() < EMUISupportUtil.EMUI9_0) {
            return;
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        try {
            Class classLayoutParamsEx = Class.forName(CLASS_NAME_WINDOW_MANAGER_EX_LAYOUT_PARAMS_EX);
            Constructor constructor = classLayoutParamsEx.getConstructor(WindowManager.LayoutParams.class);
            Object object = constructor.newInstance(attributes);
            Method methodSetDisplaySideMode = classLayoutParamsEx.getMethod(METHOD_NAME_SET_DISPLAY_SIDE_MODE,
                    int.class);
            methodSetDisplaySideMode.invoke(object, FLAG_LAYOUT_IN_DISPLAY_SIDE_MODE_ALWAYS);
        } catch (ClassNotFoundException cnfe) {
            AgreementLog.LOG.w(TAG, "setWindowDisplaySideMode: class not found");
        } catch (NoSuchMethodException nsme) {
            AgreementLog.LOG.e(TAG, "setWindowDisplaySideMode: method not found");
        } catch (IllegalAccessException iae) {
            AgreementLog.LOG.e(TAG, "setWindowDisplaySideMode: illegal access exception");
        } catch (InstantiationException ise) {
            AgreementLog.LOG.e(TAG, "setWindowDisplaySideMode: InstantiationException exception");
        } catch (InvocationTargetException ile) {
            AgreementLog.LOG.e(TAG, "setWindowDisplaySideMode: invocation target exception");
        } catch (Exception e) {
            AgreementLog.LOG.e(TAG, "setWindowDisplaySideMode: exception");
        }
    }

    public boolean isDisplayChange() {
        // Only left and right count, and either one positive is enough: left 0 and right 40 give
        // true, while top and bottom insets are ignored.
        return mDisplaySafeInsets.left > 0 || mDisplaySafeInsets.right > 0;
    }

    public int getDisplaySafeInsetsStart() {
        return mDisplaySafeInsets.left;
    }

    public int getDisplaySafeInsetsEnd() {
        return mDisplaySafeInsets.right;
    }
}

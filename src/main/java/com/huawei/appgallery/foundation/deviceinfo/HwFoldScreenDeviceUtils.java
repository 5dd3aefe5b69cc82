/*
 * Detects once whether the device can fold and, on foldable devices, tracks the fold display mode
 * through a system listener. startMonitorFoldDisplayMode caches the foldable answer in
 * mIsFoldable, reads the starting mode and registers an HwFoldDisplayModeListener, which later
 * writes each change back through setFoldDisplayMode. stopMonitorFoldDisplayMode unregisters that
 * listener, and a later start registers the same listener object again. Every call into
 * HwFoldScreenManagerEx is wrapped so that a failure is only logged and a default is used. The
 * shared instance comes from getInstance.
 */
package com.huawei.appgallery.foundation.deviceinfo;

import com.huawei.android.fsm.HwFoldScreenManagerEx;
import com.huawei.android.util.NoExtAPIException;
import com.huawei.fastapp.AppLogger;

/**
 * This class is used to determine if the device is folding screen, and manager the full screen mode.
 *
 */
public class HwFoldScreenDeviceUtils {
    private static final String TAG = "HwFoldScreenDeviceUtils";

    private static HwFoldScreenDeviceUtils instance = null;
    private static final Object LOCK = new Object();

    /**
     * the device is foldable.
     */
    public static final int DEVICE_TYPE_IS_FOLDABLE = 1;
    /**
     * the device is not foldable.
     */
    public static final int DEVICE_TYPE_IS_NOT_FOLDABLE = 0;
    /**
     * initialize this variable, the value has not been evaluated yet.
     */
    public static final int DEVICE_TYPE_INIT = -1;

    private HwFoldDisplayModeListener mHwFoldDisplayModeListener;
    /**
     * Three-state cache: DEVICE_TYPE_INIT until the first startMonitorFoldDisplayMode, then
     * foldable or not foldable for the rest of the instance's life, so the system is asked at most
     * once.
     */
    private int mIsFoldable = DEVICE_TYPE_INIT;
    /**
     * Stays FOLD_SCREEN_DISPLAY_MODE_UNKNOWN until a foldable device is detected; after that it is
     * updated by the listener through setFoldDisplayMode.
     */
    private int mFoldDisplayMode = FOLD_SCREEN_DISPLAY_MODE_UNKNOWN;
    /**
     * True while the listener is registered; it prevents registering twice and unregistering when
     * nothing was registered.
     */
    private boolean mIsRegisterFoldDisplayMode = false;

    /**
     * current display mode is unknown, initial value.
     */
    public static final int FOLD_SCREEN_DISPLAY_MODE_UNKNOWN = 0;
    /**
     * current display mode is full screen.
     */
    public static final int FOLD_SCREEN_DISPLAY_MODE_FULL_SCREEN = 1;

    /**
     * get the instance of HwFoldScreenDeviceUtils.
     *
     * @return HwFoldScreenDeviceUtils
     */
    public static HwFoldScreenDeviceUtils getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new HwFoldScreenDeviceUtils();
            }
            return instance;
        }
    }

    /**
     * Any throwable from the system query is logged and yields false, so a failed check is cached
     * by the caller as not foldable.
     */
    private static boolean isFoldable() {
        boolean isFoldable = false;
        try {
            isFoldable = HwFoldScreenManagerEx.isFoldable();
        } catch (SecurityException e) {
            AppLogger.e(TAG, "isFoldable SecurityException: " + e.toString());
        } catch (NoExtAPIException e) {
            AppLogger.w(TAG, "isFoldable NoExtAPIException: " + e.toString());
        } catch (Exception e) {
            AppLogger.w(TAG, "isFoldable Exception" + e.toString());
        } catch (Throwable exception) {
            AppLogger.w(TAG, "isFoldable Throwable" + exception.toString());
        }
        AppLogger.d(TAG, "isFoldable" + "=" + isFoldable);
        return isFoldable;
    }

    /**
     * Falls back to FOLD_SCREEN_DISPLAY_MODE_UNKNOWN (0) when the query throws anything; otherwise
     * it returns the system's value unchanged, which may be a mode other than the two constants
     * defined here.
     */
    private static int getDisplayMode() {
        int displayMode = FOLD_SCREEN_DISPLAY_MODE_UNKNOWN;
        try {
            displayMode = HwFoldScreenManagerEx.getDisplayMode();
        } catch (SecurityException e) {
            if (AppLogger.isLoggable()) {
                AppLogger.e(TAG, "getDisplayMode SecurityException: " + e.toString());
            }
        } catch (NoExtAPIException e) {
            if (AppLogger.isLoggable()) {
                AppLogger.w(TAG, "getDisplayMode NoExtAPIException: " + e.toString());
            }
        } catch (Exception e) {
            if (AppLogger.isLoggable()) {
                AppLogger.w(TAG, "getDisplayMode Exception" + e.toString());
            }
        } catch (Throwable exception) {
            if (AppLogger.isLoggable()) {
                AppLogger.w(TAG, "getDisplayMode Throwable" + exception.toString());
            }
        }
        AppLogger.d(TAG, "getDisplayMode" + "=" + displayMode);
        return displayMode;
    }

    /**
     * start monitoring the current screen mode for folding screen.
     */
    public void startMonitorFoldDisplayMode() {
        // On the first call the system is queried once. Example: on a foldable device mIsFoldable
        // becomes 1, the current mode is read, and a new listener is created and registered. On a
        // non-foldable device it becomes 0, nothing is registered, and later calls only log.
        if (mIsFoldable == DEVICE_TYPE_INIT) {
            boolean isFoldable = isFoldable();
            if (isFoldable) {
                mIsFoldable = DEVICE_TYPE_IS_FOLDABLE;
                // Reading the mode before registering gives getFoldDisplayMode a real value before
                // any change callback has arrived.
                mFoldDisplayMode = getDisplayMode();
                mHwFoldDisplayModeListener = new HwFoldDisplayModeListener();
                registerFoldDisplayMode(mHwFoldDisplayModeListener);
                mIsRegisterFoldDisplayMode = true;
            } else {
                mIsFoldable = DEVICE_TYPE_IS_NOT_FOLDABLE;
                if (AppLogger.isLoggable()) {
                    AppLogger.i(TAG, "startMonitorDisplayMode: this device is not foldable.");
                }
            }
        } else if (mIsFoldable == DEVICE_TYPE_IS_NOT_FOLDABLE) {
            if (AppLogger.isLoggable()) {
                AppLogger.i(TAG, "startMonitorDisplayMode: this device is not foldable.");
            }
        } else if (mIsFoldable == DEVICE_TYPE_IS_FOLDABLE && !mIsRegisterFoldDisplayMode) {
            // After a stop, the listener created on the first call is reused; it is not null here
            // because the foldable state is only set in the same branch that creates it.
            registerFoldDisplayMode(mHwFoldDisplayModeListener);
            mIsRegisterFoldDisplayMode = true;
        }
    }

    /**
     * the stop monitoring the current screen mode method for folding screen.
     */
    public void stopMonitorFoldDisplayMode() {
        // Only unregisters what start registered; on a non-foldable device, or on a second stop in
        // a row, this does nothing.
        if (mIsFoldable == DEVICE_TYPE_IS_FOLDABLE && mHwFoldDisplayModeListener != null
                && mIsRegisterFoldDisplayMode) {
            unregisterFoldDisplayMode(mHwFoldDisplayModeListener);
            mIsRegisterFoldDisplayMode = false;
        }
    }

    /**
     * Errors are only logged; callers set the registered flag after this call whatever its
     * outcome.
     */
    private void registerFoldDisplayMode(HwFoldDisplayModeListener listener) {
        try {
            HwFoldScreenManagerEx.registerFoldDisplayMode(listener);
        } catch (SecurityException e) {
            AppLogger.e(TAG, "registerFoldDisplayMode SecurityException: " + e.toString());
        } catch (NoExtAPIException e) {
            AppLogger.w(TAG, "registerFoldDisplayMode NoExtAPIException: " + e.toString());
        } catch (Exception e) {
            AppLogger.w(TAG, "registerFoldDisplayMode Exception: " + e.toString());
        } catch (Throwable exception) {
            AppLogger.w(TAG, "registerFoldDisplayMode Throwable: " + exception.toString());
        }
    }

    private void unregisterFoldDisplayMode(HwFoldDisplayModeListener listener) {
        try {
            HwFoldScreenManagerEx.unregisterFoldDisplayMode(listener);
        } catch (SecurityException e) {
            AppLogger.e(TAG, "unregisterFoldDisplayMode SecurityException: " + e.toString());
        } catch (NoExtAPIException e) {
            AppLogger.w(TAG, "unregisterFoldDisplayMode NoExtAPIException: " + e.toString());
        } catch (Exception e) {
            AppLogger.w(TAG, "unregisterFoldDisplayMode Exception: " + e.toString());
        } catch (Throwable exception) {
            AppLogger.w(TAG, "unregisterFoldDisplayMode Throwable: " + exception.toString());
        }
    }

    /**
     * get current screen mode for folding screen.
     *
     * @return FOLD_SCREEN_DISPLAY_MODE_UNKNOWN：not yet known.
     *         FOLD_SCREEN_DISPLAY_MODE_FULL_SCREEN：full screen mode.
     */
    public int getFoldDisplayMode() {
        return mFoldDisplayMode;
    }

    /**
     * Called by HwFoldDisplayModeListener on each mode change; the value is stored as given,
     * without checking it against the constants.
     */
    public void setFoldDisplayMode(int mode) {
        mFoldDisplayMode = mode;
    }
}

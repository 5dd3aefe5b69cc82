/*
 * Detects whether the device folds and, on a foldable device, tracks its fold display mode through
 * the vendor fold-screen manager that matches the Magic API level: the com.hihonor classes at
 * level 33 (TIRAMISU) or above, the com.huawei classes below it. A single shared instance caches
 * the probe result in mIsFoldable and the mode in mFoldDisplayMode. Both are filled on the first
 * startMonitorFoldDisplayMode call and read back through the getters. Registration wraps the
 * caller's listener in a vendor-specific DeviceFoldDisplayMode and records the attempt, so
 * repeated start calls do not register twice. Each vendor call sits in a catch-all that logs the
 * failure, and the probes then report not foldable or an unknown mode.
 */
package com.huawei.appgallery.aguikit.device;

import android.os.Build;

import androidx.annotation.NonNull;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.huawei.android.util.NoExtAPIException;
import com.huawei.appgallery.aguikit.AGUiKitLog;
import com.huawei.appgallery.aguikit.device.internal.DeviceFoldDisplayMode;
import com.huawei.appgallery.aguikit.device.internal.hihonor.HiHonorFoldDisplayMode;
import com.huawei.appgallery.aguikit.device.internal.huawei.HuaweiFoldDisplayMode;
import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;

import java.util.Objects;

/**
 * 负责华为的可折叠设备的显示模式的处理
 */
public class HwFoldScreenDeviceUtils {
    /**
     * Values stored in mIsFoldable. -1 means not probed yet, so startMonitorFoldDisplayMode still
     * has to query the platform. 0 and 1 are the cached probe results.
     */
    public static final int DEVICE_TYPE_INIT = -1;
    public static final int DEVICE_TYPE_IS_NOT_FOLDABLE = 0;
    public static final int DEVICE_TYPE_IS_FOLDABLE = 1;

    /**
     * 未知的显示模式
     */
    public static final int FOLD_SCREEN_DISPLAY_MODE_UNKNOWN = 0;

    /**
     * 设备在展开时的显示模式
     */
    public static final int FOLD_SCREEN_DISPLAY_MODE_FULL_SCREEN = 1;

    private static final String TAG = "HwFoldScreenDeviceUtils";
    private static final Object LOCK = new Object();
    private static HwFoldScreenDeviceUtils instance;
    /**
     * Stays at DEVICE_TYPE_INIT until the first startMonitorFoldDisplayMode call or a
     * setDeviceType call replaces it.
     */
    private int mIsFoldable = DEVICE_TYPE_INIT;
    private int mFoldDisplayMode = FOLD_SCREEN_DISPLAY_MODE_UNKNOWN;
    /**
     * Wrapper around the caller's listener, created by the last registration attempt. It stays
     * null until then, and stopMonitorFoldDisplayMode does nothing while it is null.
     */
    private DeviceFoldDisplayMode mDeviceFoldDisplayMode;
    /**
     * Set once registration has been attempted, so later start calls skip it. Cleared by
     * stopMonitorFoldDisplayMode so that the next start registers again.
     */
    private boolean mIsRegisterFoldDisplayMode = false;

    /**
     * 获取折叠屏状态的实例
     * @return 实例
     */
    public static HwFoldScreenDeviceUtils getInstance() {
        // Lazily creates the single instance. Holding LOCK keeps two first callers from each
        // creating their own.
        synchronized (LOCK) {
            if (Objects.isNull(instance)) {
                instance = new HwFoldScreenDeviceUtils();
            }
            return instance;
        }
    }

    /**
     * 判断是否是可折叠屏设备
     * @return 是:true
     */
    @SuppressWarnings("squid:S1166")
    public static boolean isFoldable() {
        boolean isFoldable = false;
        // The Magic API level decides which vendor manager answers. Any exception or Error is
        // logged and leaves the result false, so a device without the API reads as not foldable.
        try {
            if (EMUISupportUtil.getInstance().getMagicApiLevel() >= Build.VERSION_CODES.TIRAMISU) {
                isFoldable = HwFoldScreenManagerEx.isFoldable();
            } else {
                isFoldable = com.huawei.android.fsm.HwFoldScreenManagerEx.isFoldable();
            }
        } catch (SecurityException exception) {
            AGUiKitLog.LOG.e(TAG, "isFoldable SecurityException: " + exception.toString());
        } catch (NoExtAPIException exception) {
            AGUiKitLog.LOG.w(TAG, "isFoldable NoExtAPIException: " + exception.toString());
        } catch (com.hihonor.android.util.NoExtAPIException exception) {
            AGUiKitLog.LOG.w(TAG, "isFoldable NoExtAPIException: " + exception.toString());
        } catch (Exception exception) {
            AGUiKitLog.LOG.w(TAG, "isFoldable Exception" + exception.toString());
        } catch (Throwable throwable) {
            AGUiKitLog.LOG.w(TAG, "isFoldable Throwable" + throwable.toString());
        }
        AGUiKitLog.LOG.i(TAG, "isFoldable=" + isFoldable);
        return isFoldable;
    }

    /**
     * 获取可折叠设备的显示模式
     * @return 折叠屏的显示模式
     */
    @SuppressWarnings("squid:S1166")
    private static int getDisplayMode() {
        int foldDisplayMode = FOLD_SCREEN_DISPLAY_MODE_UNKNOWN;
        // Same version split as isFoldable. On any failure the result stays
        // FOLD_SCREEN_DISPLAY_MODE_UNKNOWN (0); any other value is passed through as the platform
        // reports it.
        try {
            if (EMUISupportUtil.getInstance().getMagicApiLevel() >= Build.VERSION_CODES.TIRAMISU) {
                foldDisplayMode = HwFoldScreenManagerEx.getDisplayMode();
            } else {
                foldDisplayMode = com.huawei.android.fsm.HwFoldScreenManagerEx.getDisplayMode();
            }
        } catch (SecurityException exception) {
            AGUiKitLog.LOG.e(TAG, "getDisplayMode SecurityException: " + exception.toString());
        } catch (NoExtAPIException exception) {
            AGUiKitLog.LOG.w(TAG, "getDisplayMode NoExtAPIException: " + exception.toString());
        } catch (com.hihonor.android.util.NoExtAPIException exception) {
            AGUiKitLog.LOG.w(TAG, "getDisplayMode NoExtAPIException: " + exception.toString());
        } catch (Exception exception) {
            AGUiKitLog.LOG.w(TAG, "getDisplayMode Exception" + exception.toString());
        } catch (Throwable throwable) {
            AGUiKitLog.LOG.w(TAG, "getDisplayMode Throwable" + throwable.toString());
        }
        AGUiKitLog.LOG.i(TAG, "getDisplayMode=" + foldDisplayMode);
        return foldDisplayMode;
    }

    /**
     * 获取设备类型
     * @return 设备类型
     */
    public int getDeviceType() {
        // Returns -1 until a probe or setDeviceType has run, so -1 means unknown rather than not
        // foldable.
        return mIsFoldable;
    }

    /**
     * 获取折叠屏设备的显示模式
     * @return 显示模式
     */
    public int getFoldDisplayMode() {
        return mFoldDisplayMode;
    }

    /**
     * 是否为折叠屏设备的展开模式
     * @return TRUE:全屏显示
     */
    public boolean isFoldDeviceFullScreenDisplayMode() {
        // Only mode 1 counts as unfolded; unknown (0) and every other mode give false. The stored
        // mode changes only through the first probe in startMonitorFoldDisplayMode or through
        // setFoldDisplayMode.
        return FOLD_SCREEN_DISPLAY_MODE_FULL_SCREEN == mFoldDisplayMode;
    }

    /**
     * 是否为可折叠屏设备
     * @return TRUE:是折叠屏设备
     */
    public boolean isFoldableDevice() {
        // Also false while the type is still -1, that is, before any probe has run.
        return mIsFoldable == DEVICE_TYPE_IS_FOLDABLE;
    }

    /**
     * 设置设备类型
     * @param isFoldable 设备类型值
     */
    public void setDeviceType(int isFoldable) {
        // The value is not validated. Setting -1 makes the next startMonitorFoldDisplayMode probe
        // again. Any value other than -1, 0 or 1 makes that method do nothing and makes
        // isFoldableDevice return false.
        mIsFoldable = isFoldable;
    }

    /**
     * 设置当前设备显示模式
     * @param displayMode 显示模式
     */
    public void setFoldDisplayMode(int displayMode) {
        mFoldDisplayMode = displayMode;
    }

    /**
     * 开始监听折叠屏设备的显示模式
     * @param listener HwFoldDisplayModeListener
     */
    public void startMonitorFoldDisplayMode(HwFoldDisplayModeListener listener) {
        // A null listener is logged and ignored without probing, so the device type stays
        // unchanged.
        if (Objects.isNull(listener)) {
            AGUiKitLog.LOG.e(TAG, "startMonitorDisplayMode: this HwFoldDisplayModeListener.");
            return;
        }
        // 如果未判断过是否是折叠屏设备，则这里去判断，否则不用重复判断
        if (mIsFoldable == DEVICE_TYPE_INIT) {
            // First call: probe once and cache the answer. On a foldable device the current mode
            // is read before registering, so getFoldDisplayMode has a value straight away.
            if (isFoldable()) {
                mIsFoldable = DEVICE_TYPE_IS_FOLDABLE;
                mFoldDisplayMode = getDisplayMode();
                // 注册折叠屏的监听
                registerFoldDisplayMode(listener);
                mIsRegisterFoldDisplayMode = true;
            } else {
                mIsFoldable = DEVICE_TYPE_IS_NOT_FOLDABLE;
                AGUiKitLog.LOG.d(TAG, "startMonitorDisplayMode: this device is not foldable.");
            }
            // The probing call returns here, so the checks below serve only later calls.
            return;
        }

        // Later calls trust the cached type and never probe again. A foldable device registers
        // again only after stopMonitorFoldDisplayMode has cleared the flag. While a registration
        // is recorded, a call with another listener is ignored.
        if (mIsFoldable == DEVICE_TYPE_IS_NOT_FOLDABLE) {
            AGUiKitLog.LOG.d(TAG, "startMonitorDisplayMode: this device is not foldable.");
            return;
        } else if (mIsFoldable == DEVICE_TYPE_IS_FOLDABLE && !mIsRegisterFoldDisplayMode) {
            registerFoldDisplayMode(listener);
            mIsRegisterFoldDisplayMode = true;
        }
    }

    /**
     * 停止监听折叠屏设备的显示模式
     */
    public void stopMonitorFoldDisplayMode() {
        // All three conditions must hold, so a stop before any start, on a non-foldable device, or
        // twice in a row does nothing.
        if (mIsFoldable == DEVICE_TYPE_IS_FOLDABLE && mDeviceFoldDisplayMode != null && mIsRegisterFoldDisplayMode) {
            unregisterFoldDisplayMode();
            mIsRegisterFoldDisplayMode = false;
        }
    }

    /**
     * 注册折叠屏设备的显示模式监听
     * @param listener HwFoldDisplayModeListener
     */
    private void registerFoldDisplayMode(@NonNull HwFoldDisplayModeListener listener) {
        // Uses the same Magic API threshold as the probes, so the listener goes to the same vendor
        // family that answered isFoldable.
        if (EMUISupportUtil.getInstance().getMagicApiLevel() >= Build.VERSION_CODES.TIRAMISU) {
            registerHiHonorFoldDisplayMode(listener);
        } else {
            registerHwFoldDisplayMode(listener);
        }
    }

    /**
     * 注销折叠屏设备的显示模式监听
     */
    private void unregisterFoldDisplayMode() {
        if (EMUISupportUtil.getInstance().getMagicApiLevel() >= Build.VERSION_CODES.TIRAMISU) {
            unregisterHiHonorFoldDisplayMode();
        } else {
            unregisterHwFoldDisplayMode();
        }
    }

    /**
     * 注册Magic API 33及以上的折叠屏监听
     * @param listener 显示模式变化监听
     */
    private void registerHiHonorFoldDisplayMode(@NonNull HwFoldDisplayModeListener listener) {
        try {
            // The wrapper is stored before the platform call, so it stays set even if registration
            // throws.
            mDeviceFoldDisplayMode = new HiHonorFoldDisplayMode(listener);
            // The instanceof check guards the cast. The wrapper is handed to the hihonor manager
            // only when it implements that manager's listener interface; otherwise it is stored
            // but not registered.
            if (mDeviceFoldDisplayMode instanceof HwFoldScreenManagerEx.FoldDisplayModeListener) {
                HwFoldScreenManagerEx.registerFoldDisplayMode(
                    (HwFoldScreenManagerEx.FoldDisplayModeListener) mDeviceFoldDisplayMode);
            }
        } catch (SecurityException exception) {
            AGUiKitLog.LOG.e(TAG, "registerFoldDisplayMode SecurityException: " + exception.toString());
        } catch (com.hihonor.android.util.NoExtAPIException exception) {
            AGUiKitLog.LOG.w(TAG, "registerFoldDisplayMode NoExtAPIException: " + exception.toString());
        } catch (Exception exception) {
            AGUiKitLog.LOG.w(TAG, "registerFoldDisplayMode Exception: " + exception.toString());
        } catch (Throwable throwable) {
            AGUiKitLog.LOG.w(TAG, "registerFoldDisplayMode Throwable: " + throwable.toString());
        }
    }

    /**
     * 注销Magic API 33及以上的折叠屏监听
     */
    private void unregisterHiHonorFoldDisplayMode() {
    }

    /**
     * 注册Magic API 33以下的折叠屏监听
     * @param listener 显示模式变化监听
     */
    @SuppressWarnings("squid:S1166")
    private void registerHwFoldDisplayMode(@NonNull HwFoldDisplayModeListener listener) {
        try {
            // Same steps as the hihonor path, using the com.huawei manager, its listener interface
            // and its NoExtAPIException.
            mDeviceFoldDisplayMode = new HuaweiFoldDisplayMode(listener);
            if (mDeviceFoldDisplayMode instanceof com.huawei.android.fsm.HwFoldScreenManagerEx.FoldDisplayModeListener) {
                com.huawei.android.fsm.HwFoldScreenManagerEx.registerFoldDisplayMode(
                    (com.huawei.android.fsm.HwFoldScreenManagerEx.FoldDisplayModeListener) mDeviceFoldDisplayMode);
            }
        } catch (SecurityException exception) {
            AGUiKitLog.LOG.e(TAG, "registerFoldDisplayMode SecurityException: " + exception.toString());
        } catch (NoExtAPIException exception) {
            AGUiKitLog.LOG.w(TAG, "registerFoldDisplayMode NoExtAPIException: " + exception.toString());
        } catch (Exception exception) {
            AGUiKitLog.LOG.w(TAG, "registerFoldDisplayMode Exception: " + exception.toString());
        } catch (Throwable throwable) {
            AGUiKitLog.LOG.w(TAG, "registerFoldDisplayMode Throwable: " + throwable.toString());
        }
    }

    /**
     * 注销Magic API 33以下的折叠屏监听
     */
    private void unregisterHwFoldDisplayMode() {
    }
}

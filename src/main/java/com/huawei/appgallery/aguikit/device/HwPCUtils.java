/*
 * Reports whether PC cast mode is on, using the com.hihonor utility at Magic API level 33 or above
 * and the com.huawei one below. The value is read only when startMonitorPcCastMode runs and is
 * cached in the shared instance. isPcCastMode returns false until then, and it does not see later
 * changes unless start is called again.
 */
package com.huawei.appgallery.aguikit.device;

import android.os.Build;

import com.hihonor.android.util.HwPCUtilsEx;
import com.huawei.appgallery.aguikit.AGUiKitLog;
import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;

import java.util.Objects;

/**
 * PC投屏模式处理
 */
public class HwPCUtils {
    private static final String TAG = "HwPCUtils";
    private static final Object LOCK = new Object();
    private static HwPCUtils instance;
    private boolean mIsPcCastMode = false;

    /**
     * 获取本类的实例
     *
     * @return 实例
     */
    public static HwPCUtils getInstance() {
        synchronized (LOCK) {
            if (Objects.isNull(instance)) {
                instance = new HwPCUtils();
            }
            return instance;
        }
    }

    /**
     * 获取PC投屏模式是否开启
     *
     * @return 开启返回true
     */
    private static boolean getPcCastMode() {
        boolean isPcCastMode = false;
        // Any exception or Error is logged and reported as false.
        try {
            if (EMUISupportUtil.getInstance().getMagicApiLevel() >= Build.VERSION_CODES.TIRAMISU) {
                isPcCastMode = HwPCUtilsEx.isPcCastMode();
            } else {
                isPcCastMode = com.huawei.android.util.HwPCUtilsEx.isPcCastMode();
            }
        } catch (ClassCastException e) {
            AGUiKitLog.LOG.e(TAG, "get PC mode ClassCastException");
        } catch (Exception e) {
            AGUiKitLog.LOG.e(TAG, "get PC mode Exception");
        } catch (Throwable e) {
            AGUiKitLog.LOG.e(TAG, "get PC mode Throwable");
        }
        return isPcCastMode;
    }

    /**
     * 设备是否PC投屏模式
     *
     * @return 是投屏模式返回true
     */
    public boolean isPcCastMode() {
        return mIsPcCastMode;
    }

    /**
     * 开始监听投屏模式
     */
    public void startMonitorPcCastMode() {
        // Takes one reading. Each call queries the platform again and overwrites the cached flag;
        // nothing updates it between calls.
        mIsPcCastMode = getPcCastMode();
        AGUiKitLog.LOG.d(TAG, "getPcCastMode:" + mIsPcCastMode);
    }
}

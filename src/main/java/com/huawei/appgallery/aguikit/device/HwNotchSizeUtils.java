/*
 * Reads whether the screen has a notch, and the notch size, once, when the single instance is
 * first created. At Magic API level 33 or above it uses the com.hihonor utility. On older systems
 * it uses the com.huawei utility, but only when the EMUI SDK level meets the checked threshold.
 * Otherwise it reports no notch and a 0 by 0 size. The public getters only read these cached
 * values.
 */
package com.huawei.appgallery.aguikit.device;

import android.os.Build;

import com.hihonor.android.util.HwNotchSizeUtil;
import com.huawei.android.os.BuildEx;
import com.huawei.android.util.NoExtAPIException;
import com.huawei.appgallery.aguikit.AGUiKitLog;
import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;

/**
 * 刘海屏工具类，单例
 */
public class HwNotchSizeUtils {
    private final static String TAG = "HwNotchSizeUtils";

    private final static int NOTCH_SIZE_LENGTH = 2;

    private int[] notchSize;

    private boolean hasNotchInScreen;

    /**
     * Both values are fixed at construction and never refreshed for the life of the process.
     */
    private HwNotchSizeUtils() {
        hasNotchInScreen = isNotchDevice();
        notchSize = getNotchSizeInScreen();
    }

    @SuppressWarnings("squid:S1166")
    private int[] getNotchSizeInScreen() {
        // Starts as {0, 0}, which is returned unchanged when neither version branch applies or the
        // platform call fails.
        int[] ret = new int[NOTCH_SIZE_LENGTH];
        try {
            if (EMUISupportUtil.getInstance().getMagicApiLevel() >= Build.VERSION_CODES.TIRAMISU) {
                ret = HwNotchSizeUtil.getNotchSize();
            } else if (BuildEx.VERSION.EMUI_SDK_INT >= 15) {
                ret = com.huawei.android.util.HwNotchSizeUtil.getNotchSize();
            }
        } catch (NoExtAPIException e) {
            AGUiKitLog.LOG.w(TAG, "getNotchSize NoExtAPIException");
        } catch (Exception e) {
            AGUiKitLog.LOG.w(TAG, "getNotchSize Exception");
        } catch (Throwable e) {
            AGUiKitLog.LOG.w(TAG, "getNotchSize Throwable");
        }
        return ret;
    }

    @SuppressWarnings("squid:S1166")
    private boolean isNotchDevice() {
        // Stays false when neither version branch applies or the platform call throws.
        boolean ret = false;
        try {
            if (EMUISupportUtil.getInstance().getMagicApiLevel() >= Build.VERSION_CODES.TIRAMISU) {
                ret = HwNotchSizeUtil.hasNotchInScreen();
            } else if (BuildEx.VERSION.EMUI_SDK_INT >= 15) {
                ret = com.huawei.android.util.HwNotchSizeUtil.hasNotchInScreen();
            }
        } catch (NoExtAPIException e) {
            AGUiKitLog.LOG.w(TAG, "get NotchInScreen NoExtAPIException");
        } catch (Exception e) {
            AGUiKitLog.LOG.w(TAG, "get NotchInScreen Exception");
        } catch (Throwable e) {
            AGUiKitLog.LOG.w(TAG, "get NotchInScreen Throwable");
        }
        return ret;
    }

    /**
     * 获取刘海屏尺寸
     *
     * @return size
     */
    public int[] getNotchSize() {
        // Returns a copy so callers cannot change the cached array. A null from the platform
        // becomes {0, 0}.
        int[] newArray = (notchSize == null ? new int[NOTCH_SIZE_LENGTH] : notchSize).clone();
        return newArray;
    }

    /**
     * 获取刘海屏高度
     *
     * @return height
     */
    public int getNotchSizeHeight() {
        // Index 1 is read as the height (index 0 as the width below). A null array, or one whose
        // length is not 2, gives 0.
        return notchSize != null && notchSize.length == NOTCH_SIZE_LENGTH ? (int) notchSize[1] : 0;
    }

    /**
     * 获取刘海屏的宽度
     *
     * @return width
     */
    public int getNotchSizeWidth() {
        return notchSize != null && notchSize.length == NOTCH_SIZE_LENGTH ? (int) notchSize[0] : 0;
    }

    /**
     * 判断设备是否是刘海屏
     *
     * @return 是刘海屏返回true
     */
    public boolean hasNotchInScreen() {
        return hasNotchInScreen;
    }

    /**
     * The holder class is initialised on the first getInstance call, and the JVM runs that
     * initialisation once, so the platform is queried a single time.
     */
    public static HwNotchSizeUtils getInstance() {
        return HwNotchSizeUtils.HwNotchSizeHolder.INSTANCE;
    }

    public static final class HwNotchSizeHolder {
        private static final HwNotchSizeUtils INSTANCE = new HwNotchSizeUtils();

        private HwNotchSizeHolder() {
        }
    }

}

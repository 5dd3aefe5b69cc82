/*
 * Reports whether the device supports the newer status bar tint by reading one boolean system
 * property through a lock-guarded singleton. Which property key is read depends on the magic API
 * level.
 */
package com.huawei.appgallery.aguikit.device;

import com.huawei.appgallery.aguikit.AGUiKitLog;
import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.appgallery.aguikit.emui.SystemPropertiesAccess;

@SuppressWarnings("PMD.UseObjectForClearerAPI")
/**
 * 状态栏工具用于判断版本是否支持全局黑色字体且可以设置
 */
public class StatusBarColor {
    private static final String TAG = "StatusBarColor";
    private static final String CONFIG_HONOR_TINT_NAME = "msc.config.tint";
    private static final String CONFIG_HW_TINT_NAME = "ro.config.hw_tint";
    private static final Object LOCK = new Object();
    private static StatusBarColor instance;

    public static StatusBarColor getInstance() {
        // Every call takes the lock, including calls after creation, so only one instance is ever
        // built.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new StatusBarColor();
            }
            return instance;
        }
    }

    public boolean getNewHwHintProperties() {
        // At magic level 33 or above the first key is read, below it the second; an unset property
        // yields false and is logged at info level on each call.
        String configName = EMUISupportUtil.getInstance().getMagicApiLevel() >= 33 ? CONFIG_HONOR_TINT_NAME : CONFIG_HW_TINT_NAME;
        boolean isNewHint = SystemPropertiesAccess.getBoolean(configName, false);
        AGUiKitLog.LOG.i(TAG, "isNewHint: " + isNewHint);
        return isNewHint;
    }
}

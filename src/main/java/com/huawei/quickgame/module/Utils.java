package com.huawei.quickgame.module;

import com.huawei.fastapp.SystemUtils3;
import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickgame.quickmodule.utils.PackInfoUtils;

/**
 * Utility Module
 */
public class Utils {
    /**
     * get current platform min version.
     * @return platform min version.
     */
    public int getMinPlatform() {
        return PackInfoUtils.getMinPlatform();
    }

    /**
     * get version code.
     * @return current version code.
     */
    public int getVersionCode() {
        // Fixed value; the name "1.101" in getVersionName mirrors this code, so change both
        // together.
        return 1101;
    }

    /**
     * get version name.
     * @return current version name.
     */
    public String getVersionName()  {
        return "1.101";
    }

    /**
     * get status bar height.
     * @return current status bar height.
     */
    public int getStatusBarHeight() {
        // The height is measured against the application context, not any particular window.
        return SystemUtils3.getStatusBarHeight(QAEnvironment.getApplication());
    }
}

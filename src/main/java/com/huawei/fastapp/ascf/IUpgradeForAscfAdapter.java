package com.huawei.fastapp.ascf;

import android.app.Activity;

/**
 * Upgrade ASCF service provider interface
 */
public interface IUpgradeForAscfAdapter {
    /**
     * Upgrade the ASCF version.
     *
     * @param activity Activity
     */
    void upgradeVersion(Activity activity);
}

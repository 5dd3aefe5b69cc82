/*
 * Upgrade hook that AscfQuickAppAdapter.upgradeVersion passes its activity to.
 */
package com.huawei.ascf.framework.control.entry;

import android.app.Activity;

import com.huawei.ascf.common.proguard.KeepNotProguard;

@KeepNotProguard
public interface IAscfQuickAppUpgrade {
    void upgradeVersion(Activity demoActivity);
}

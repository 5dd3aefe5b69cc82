/*
 * Starts a version upgrade for the given activity through the upgrade adapter from
 * AtomicServiceProxyImpl.
 */
package com.huawei.fastapp.ascf;

import android.app.Activity;

import com.huawei.ascf.framework.control.entry.IAscfQuickAppUpgrade;
import com.huawei.fastapp.utils.FastLogUtils;

public class AscfQuickAppUpgradeImpl implements IAscfQuickAppUpgrade {
    private static final String TAG = "AscfQuickAppUpgradeImpl";

    @Override
    public void upgradeVersion(Activity context) {
        // A null context or a missing adapter is logged and the upgrade silently does not start;
        // no result goes back to the caller.
        if (context == null) {
            FastLogUtils.eF(TAG, "update failed! Context is null.");
            return;
        }
        IUpgradeForAscfAdapter commonAscfAdapter = AtomicServiceProxyImpl.getInstance().getUpgradeForAscf();
        if (commonAscfAdapter == null) {
            FastLogUtils.eF(TAG, "Get getUpgradeForAscfAdapter fail.");
            return;
        }
        commonAscfAdapter.upgradeVersion(context);
    }
}

/*
 * Forwards an upgrade request from an ASCF activity to UpgradeHelper, tagging it with the source
 * "ascf".
 */
package com.huawei.fastapp.commons.adapter.ascf;

import android.app.Activity;

import com.huawei.fastapp.UpgradeHelper;
import com.huawei.fastapp.ascf.IUpgradeForAscfAdapter;

public class UpgradeForAscfAdapter implements IUpgradeForAscfAdapter {

    private static final String TAG = "UpgradeForAscfAdapter";

    @Override
    public void upgradeVersion(Activity ascfContext) {
        UpgradeHelper.startUpgrade(ascfContext, "ascf");
    }
}

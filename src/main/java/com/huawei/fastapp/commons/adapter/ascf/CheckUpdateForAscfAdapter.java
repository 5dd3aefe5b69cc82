/*
 * Starts a white-list update check through WhiteListUpdater, passing false and no callback, and
 * logs that the check was started.
 */
package com.huawei.fastapp.commons.adapter.ascf;

import android.content.Context;

import com.huawei.fastapp.ascf.ICheckUpdateForAscfAdapter;
import com.huawei.fastapp.WhiteListUpdater;
import com.huawei.fastapp.utils.FastLogUtils;

public class CheckUpdateForAscfAdapter implements ICheckUpdateForAscfAdapter {
    private static final String TAG = "CheckUpdateForAscfAdapter";

    @Override
    public void checkWhitelistUpdate(Context context) {
        FastLogUtils.iF(TAG, "check whitelist update for ascf");
        WhiteListUpdater.checkWhitelistUpdate(context, false, null);
    }
}

/*
 * Asks the check-update adapter from AtomicServiceProxyImpl to check the whitelist for updates,
 * passing the given Context through unchanged.
 */
package com.huawei.fastapp.ascf;

import android.content.Context;

import com.huawei.ascf.framework.control.entry.IAscfQuickAppCheckUpdate;
import com.huawei.fastapp.utils.FastLogUtils;

public class AscfQuickAppCheckUpdateImpl implements IAscfQuickAppCheckUpdate {
    private static final String TAG = "AscfQuickAppCheckUpdateImpl";

    @Override
    public void checkWhitelistUpdate(Context context) {
        ICheckUpdateForAscfAdapter commonAscfAdapter = AtomicServiceProxyImpl.getInstance().getCheckUpdateForAscf();
        // Without an adapter the request is only logged and dropped; the method returns nothing,
        // so callers cannot tell this happened.
        if (commonAscfAdapter == null) {
            FastLogUtils.eF(TAG, "Get commonAdapter fail.");
            return;
        }
        commonAscfAdapter.checkWhitelistUpdate(context);
    }
}

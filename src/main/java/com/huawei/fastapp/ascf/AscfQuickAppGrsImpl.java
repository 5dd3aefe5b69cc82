/*
 * Returns the ASCF GRS URL held by PushServerConfig as is, possibly empty; the log records only
 * whether the value is empty, never the URL itself.
 */
package com.huawei.fastapp.ascf;

import android.text.TextUtils;

import com.huawei.ascf.framework.control.entry.IAscfQuickAppGrs;
import com.huawei.fastapp.PushServerConfig;
import com.huawei.fastapp.utils.FastLogUtils;

public class AscfQuickAppGrsImpl implements IAscfQuickAppGrs {
    private static final String TAG = "AscfQuickAppGrsImpl";

    @Override
    public String getAscfGrsUrl() {
        FastLogUtils.iF(TAG, "getAscfGrsUrl start.");
        String ascfGrsUrl = PushServerConfig.getAscfGrsUrl();
        FastLogUtils.iF(TAG, "getAscfGrsUrl ascf url isEmpty = " + TextUtils.isEmpty(ascfGrsUrl));
        return ascfGrsUrl;
    }
}

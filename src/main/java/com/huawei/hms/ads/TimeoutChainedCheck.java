package com.huawei.hms.ads;

import android.content.Context;

import com.huawei.openalliance.ad.utils.TimeUtil;

/**
 * Equality with now still counts as valid. Only an earlier stored time falls through to the next
 * check.
 */
public class TimeoutChainedCheck extends ChainedCheck {
    private ConfigStore adCache;

    public TimeoutChainedCheck(Context context) {
        adCache = ConfigStore.getInstance(context);
    }

    @Override
    public boolean check() {
        // passes while the stored time has not been reached yet
        return adCache.getValidUntilTime() >= TimeUtil.now() ? true : checkNext();
    }
}

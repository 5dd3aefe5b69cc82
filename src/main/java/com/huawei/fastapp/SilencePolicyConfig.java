package com.huawei.fastapp;

import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;

/**
 * The silence policy of store requests: whether requests are silenced by default and how long
 * (in seconds) a cached response of a silenced request stays valid.
 */
@DefaultImpl(SilencePolicyConfig.Off.class)
public interface SilencePolicyConfig extends IApi {
    boolean getDefaultSilencePolicy();

    long getCacheExpireTime();

    /**
     * No silence policy: requests go out and caches keep their own limits.
     */
    class Off implements SilencePolicyConfig {
        @Override
        public boolean getDefaultSilencePolicy() {
            return false;
        }

        @Override
        public long getCacheExpireTime() {
            return 0;
        }
    }
}

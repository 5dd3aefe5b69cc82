package com.huawei.fastapp;

import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;

/**
 * Whether the store runs silenced (its requests under the silence policy); a silenced list page
 * preloads no second page.
 */
@DefaultImpl(SilenceService.PolicyDefault.class)
public interface SilenceService extends IApi {
    boolean isSilence();

    /**
     * Silenced when the store's silence policy silences requests by default.
     */
    class PolicyDefault implements SilenceService {
        @Override
        public boolean isSilence() {
            return InterfaceBusManager.callMethod(SilencePolicyConfig.class).getDefaultSilencePolicy();
        }
    }
}

package com.huawei.fastapp;

import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;

/**
 * The store's feature switches, asked through InterfaceBusManager; DisabledFeature answers when
 * nothing else is registered.
 */
@DefaultImpl(DisabledFeature.class)
public interface FeatureFlags2 extends IApi {

    /**
     * Compile-time constant: callers inline it, so changing it requires recompiling them.
     */
    boolean FEATURE_ENABLED = false;

    boolean isEnabled();

    boolean isRequestBlockDisabled();
}

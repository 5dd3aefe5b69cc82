/*
 * Module provider for WlacKit that does no initialization and registers only what the base
 * ModuleProvider returns.
 */
package com.huawei.appgallery.wlackit.wlackit;

import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProvider;

public class WlacKitDefine extends ModuleProvider {
    @Override
    public void initialize() {
    }

    @Override
    public ApiSet register() {
        return super.register();
    }
}

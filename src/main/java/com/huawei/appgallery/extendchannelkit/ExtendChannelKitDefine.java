/*
 * Module provider for the extend channel kit; registration defers to the superclass and
 * initialization does nothing.
 */
package com.huawei.appgallery.extendchannelkit;

import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProvider;

public class ExtendChannelKitDefine extends ModuleProvider {
    @Override
    public ApiSet register() {
        return super.register();
    }

    @Override
    public void initialize() {
    }
}

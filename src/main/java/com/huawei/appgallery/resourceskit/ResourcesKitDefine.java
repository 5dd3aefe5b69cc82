/*
 * Module provider for the resources kit: initialize does nothing, and register returns the base
 * class's ApiSet unchanged.
 */
package com.huawei.appgallery.resourceskit;

import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProvider;

public class ResourcesKitDefine extends ModuleProvider {
    @Override
    public void initialize() {
        // do nothing.
    }

    @Override
    public ApiSet register() {
        return super.register();
    }
}

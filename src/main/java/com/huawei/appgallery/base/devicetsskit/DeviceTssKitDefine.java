/*
 * Module provider for the TSS kit: initialize does nothing, and register returns the superclass's
 * API set unchanged.
 */
package com.huawei.appgallery.base.devicetsskit;

import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProvider;

public class DeviceTssKitDefine extends ModuleProvider {

    public DeviceTssKitDefine() {
    }

    @Override
    public void initialize() {
    }

    @Override
    public ApiSet register() {
        return super.register();
    }

}

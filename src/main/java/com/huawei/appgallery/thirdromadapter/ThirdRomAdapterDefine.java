/*
 * Module provider that does nothing on initialization and leaves registration to the
 * ModuleProvider base class.
 */
package com.huawei.appgallery.thirdromadapter;

import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProvider;

public class ThirdRomAdapterDefine extends ModuleProvider {
    @Override
    public void initialize() {
    }

    @Override
    public ApiSet register() {
        return super.register();
    }
}

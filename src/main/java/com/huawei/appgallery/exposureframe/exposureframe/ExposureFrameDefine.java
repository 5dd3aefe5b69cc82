/*
 * Module provider for the exposure frame package: initialize does no work and register returns the
 * ApiSet built by the ModuleProvider base.
 */
package com.huawei.appgallery.exposureframe.exposureframe;

import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProvider;

public class ExposureFrameDefine extends ModuleProvider {

    @Override
    public void initialize() {
    }

    @Override
    public ApiSet register() {
        return super.register();
    }
}

/*
 * Module entry for the sequential-task component: initialization does nothing and registration
 * returns whatever ModuleProvider registers.
 */
package com.huawei.appgallery.sequentialtask;

import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProvider;

public class SequentialTaskDefine extends ModuleProvider {
    @Override
    public void initialize() {
    }

    @Override
    public ApiSet register() {
        return super.register();
    }
}

/*
 * Registers a module with the services framework; initialization does nothing, and registration
 * returns whatever the base ModuleProvider registers.
 */
package com.huawei.fastapp;

import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProvider;

/**
 * fastapp<br>
 */
public class FastAppModuleProvider extends ModuleProvider {

    /**
     * initialize.
     */
    @Override
    public void initialize() {
    }

    /**
     * register.
     *
     * @return ApiSet
     */
    @Override
    public ApiSet register() {
        return super.register();
    }
}

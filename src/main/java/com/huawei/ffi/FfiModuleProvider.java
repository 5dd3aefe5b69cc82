/*
 * Registers the ffi module; initialize has no steps, and register returns the superclass ApiSet.
 */
package com.huawei.ffi;

import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProvider;

/**
 * Module provider of the ffi module.
 *
 */
public class FfiModuleProvider extends ModuleProvider {
    @Override
    public void initialize() {
    }

    @Override
    public ApiSet register() {
        return super.register();
    }
}

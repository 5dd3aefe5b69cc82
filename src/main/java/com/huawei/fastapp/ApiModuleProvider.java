/*
 * Module provider whose initialize does nothing and whose register returns the superclass's API
 * set as is.
 */
package com.huawei.fastapp;

import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProvider;

public class ApiModuleProvider extends ModuleProvider {
    @Override
    public void initialize() {

    }

    @Override
    public ApiSet register() {
        return super.register();
    }
}

/*
 * Module provider whose initialize does nothing and whose register returns the superclass result
 * unchanged.
 */
package com.huawei.appgallery.bireport;

import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProvider;

public class BiReportDefine extends ModuleProvider {
    @Override
    public void initialize() {
    }

    @Override
    public ApiSet register() {
        return super.register();
    }
}

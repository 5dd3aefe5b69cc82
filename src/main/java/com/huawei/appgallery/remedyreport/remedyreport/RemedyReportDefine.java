/*
 * Module entry point whose initialize does nothing and whose register returns the base class's API
 * set unchanged.
 */
package com.huawei.appgallery.remedyreport.remedyreport;

import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProvider;

public class RemedyReportDefine extends ModuleProvider {

    @Override
    public void initialize() {

    }

    @Override
    public ApiSet register() {
        return super.register();
    }
}

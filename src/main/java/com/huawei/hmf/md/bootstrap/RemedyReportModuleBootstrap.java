/*
 * Registers RemedyReport with one binding, RemedyReportImp under the IRemedyReport interface name.
 * It bootstraps that binding with a new RemedyReportDefine and the value 1.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.appgallery.remedyreport.remedyreport.RemedyReportDefine;
import com.huawei.appgallery.remedyreport.remedyreport.impl.RemedyReportImp;
import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;

public final class RemedyReportModuleBootstrap {

    public static final String name(){
        return "RemedyReport";
    }

    public static final void register(Repository repository){
        ApiSet.Builder builder = ApiSet.builder();
        builder.add(RemedyReportImp.class, "com.huawei.appgallery.remedyreport.remedyreport.api.IRemedyReport");
        ApiSet set = builder.build();
        // The name "RemedyReport" from name() and the one-entry set are handed to bootstrap along
        // with the repository argument.
        new ModuleProviderWrapper(new RemedyReportDefine(), 1).bootstrap(repository, name(), set);
    }
}

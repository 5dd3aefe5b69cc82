/*
 * Registers DistReport with an empty ApiSet. Bootstrap receives just the name "DistReport", a new
 * DistReportDefine and the value 1.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.appgallery.distreport.DistReportDefine;
import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;

public final class DistReportModuleBootstrap {

    public static final String name(){
        return "DistReport";
    }

    public static final void register(Repository repository){
        ApiSet.Builder builder = ApiSet.builder();
        // No add calls come before build(), so the set holds no bindings.
        ApiSet set = builder.build();
        new ModuleProviderWrapper(new DistReportDefine(), 1).bootstrap(repository, name(), set);
    }
}

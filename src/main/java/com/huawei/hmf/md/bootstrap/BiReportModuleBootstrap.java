/*
 * Registers the BiReport module with three bindings: a config, the report implementation and a
 * cache, each under its own interface name in the bireport api package. The set is bootstrapped
 * with a new BiReportDefine and the value 5.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.appgallery.bireport.BiReportDefine;
import com.huawei.appgallery.bireport.impl.BiReportCacheImp;
import com.huawei.appgallery.bireport.impl.BiReportConfig;
import com.huawei.appgallery.bireport.impl.BiReportImp;
import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;

public final class BiReportModuleBootstrap {

    public static final String name(){
        return "BiReport";
    }

    public static final void register(Repository repository){
        ApiSet.Builder builder = ApiSet.builder();
        builder.add(BiReportConfig.class, "com.huawei.appgallery.bireport.api.IBiReportConfig");
        builder.add(BiReportImp.class, "com.huawei.appgallery.bireport.api.IBiReport");
        builder.add(BiReportCacheImp.class, "com.huawei.appgallery.bireport.api.IBiReportCache");
        ApiSet set = builder.build();
        // The wrapper value here is 5, as in AccountBase, not the 1 used by AGDialog.
        new ModuleProviderWrapper(new BiReportDefine(), 5).bootstrap(repository, name(), set);
    }
}

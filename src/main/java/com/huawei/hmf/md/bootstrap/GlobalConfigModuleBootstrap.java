/*
 * Registers GlobalConfig with one binding, GlobalConfigImpl under the IGlobalConfig interface
 * name. It passes the set, the name "GlobalConfig", a new GlobalConfigDefine and the value 1 to
 * bootstrap.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.appgallery.globalconfig.GlobalConfigDefine;
import com.huawei.appgallery.globalconfig.impl.GlobalConfigImpl;
import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;

public final class GlobalConfigModuleBootstrap {

    public static final String name(){
        return "GlobalConfig";
    }

    public static final void register(Repository repository){
        ApiSet.Builder builder = ApiSet.builder();
        // The interface is named by a plain string, so a misspelling in it is not caught at
        // compile time.
        builder.add(GlobalConfigImpl.class, "com.huawei.appgallery.globalconfig.api.IGlobalConfig");
        ApiSet set = builder.build();
        new ModuleProviderWrapper(new GlobalConfigDefine(), 1).bootstrap(repository, name(), set);
    }
}

/*
 * Registers the ThirdRomAdapter module with a Repository using an empty ApiSet, so no interface
 * bindings are made here. Only the ThirdRomAdapterDefine and the name from name() reach
 * ModuleProviderWrapper.bootstrap.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.appgallery.thirdromadapter.ThirdRomAdapterDefine;
import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;

public final class ThirdRomAdapterModuleBootstrap {
    public static final String name() {
        return "ThirdRomAdapter";
    }

    public static final void register(Repository repository) {
        ApiSet apiset = ApiSet.builder().build();

        ThirdRomAdapterDefine thirdRomAdapterDefine = new ThirdRomAdapterDefine();
        new ModuleProviderWrapper(thirdRomAdapterDefine, 5)
                .bootstrap(repository, name(), apiset);

    }
}

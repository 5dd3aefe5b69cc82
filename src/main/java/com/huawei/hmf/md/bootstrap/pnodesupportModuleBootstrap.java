/*
 * Registers the pnodesupport module with a Repository using an empty ApiSet, so only a
 * PNodeSupportModuleProvider and the name from name() go to ModuleProviderWrapper.bootstrap. That
 * name equals the spec constant pnodesupport.name.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;
import com.huawei.pnodesupport.PNodeSupportModuleProvider;

public final class pnodesupportModuleBootstrap {
    public static final String  name(){
        return "pnodesupport";
    }

    public static final void register(Repository repository) {
        ApiSet apiset = ApiSet.builder().build();

        PNodeSupportModuleProvider pnodeSupportDefine = new PNodeSupportModuleProvider();
        new ModuleProviderWrapper(pnodeSupportDefine, 1).bootstrap(repository, name(), apiset);
    }
}

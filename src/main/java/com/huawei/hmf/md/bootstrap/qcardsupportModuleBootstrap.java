/*
 * Registers the qcardsupport module with a Repository using an empty ApiSet, so only a
 * QCardModuleProvider and the name from name() go to ModuleProviderWrapper.bootstrap. That name
 * equals the spec constant qcardsupport.name.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;
import com.huawei.qcardsupport.QCardModuleProvider;

public final class qcardsupportModuleBootstrap {
    public static final String  name(){
        return "qcardsupport";
    }

    public static final void register(Repository repository) {
        ApiSet apiset = ApiSet.builder().build();

        QCardModuleProvider qCardModuleProvider = new QCardModuleProvider();
        new ModuleProviderWrapper(qCardModuleProvider, 1).bootstrap(repository, name(), apiset);
    }
}

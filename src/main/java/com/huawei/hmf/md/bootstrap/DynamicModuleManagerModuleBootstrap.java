/*
 * Registers the dynamic module manager in a repository. It builds an API set that binds the
 * DynamicModuleImpl class to the IDynamicModuleApi interface name. It then passes that set, a new
 * module define and the module name to a ModuleProviderWrapper, which bootstraps them into the
 * repository.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.hmf.dynamicmodule.manager.impl.DynamicModuleImpl;

public final class DynamicModuleManagerModuleBootstrap {
    /**
     * Module name
     */
    public static final String name() {
        return "DynamicModuleManager";
    }

    public static final void register(com.huawei.hmf.repository.Repository repository) {

        com.huawei.hmf.services.ApiSet.Builder apiSetBuilder = com.huawei.hmf.services.ApiSet.builder();
                        // The interface is given by its fully qualified name as a string, not as a
                        // class literal.
                        apiSetBuilder.add(DynamicModuleImpl.class,
                        "com.huawei.hmf.dynamicmodule.manager.api.IDynamicModuleApi");
        

        com.huawei.hmf.services.ApiSet apiSet = apiSetBuilder.build();

        com.huawei.hmf.dynamicmodule.manager.DynamicModuleManagerDefine deferredDefine = new com.huawei.hmf.dynamicmodule.manager.DynamicModuleManagerDefine();

        new com.huawei.hmf.services.ModuleProviderWrapper(deferredDefine,1).bootstrap(repository, name(), apiSet);
    }
}

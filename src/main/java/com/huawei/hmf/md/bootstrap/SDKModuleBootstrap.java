/*
 * Hands an empty ApiSet, the name "SDK" and a new FastAppModuleProvider, wrapped with the value 1,
 * to bootstrap on the given repository.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.fastapp.FastAppModuleProvider;
import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;

/**
 * Registers the SDK module with no APIs; its module object is FastAppModuleProvider.
 */
public final class SDKModuleBootstrap {

    public static final String name(){
        return "SDK";
    }

    /**
     * The repository receives the registration. Nothing is bound, since build() follows the
     * builder directly.
     */
    public static final void register(Repository repository){
        ApiSet.Builder builder = ApiSet.builder();
        ApiSet set = builder.build();
        new ModuleProviderWrapper(new FastAppModuleProvider(), 1).bootstrap(repository, name(), set);
    }
}

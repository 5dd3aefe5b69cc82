/*
 * LocalRepository finds this class by building its name from the module name plus ModuleBootstrap,
 * then calls register(Repository) reflectively. For that reason the class name, the static
 * signature and the returned name must stay in step.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.fastapp.AccountFacade;
import com.huawei.fastapp.ApiModuleProvider;
import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;

/**
 * Registers the Account module with one API, IAccountManager, implemented by AccountFacade.
 */
public final class AccountModuleBootstrap {

    public static final String name() {
        return "Account";
    }

    public static final void register(Repository repository) {
        ApiSet.Builder builder = ApiSet.builder();
        builder.add(AccountFacade.class, "com.huawei.fastapp.IAccountManager");
        ApiSet set = builder.build();
        // LocalRepository reads its map under the looked-up name afterwards, so the name given
        // here must equal the part of the class name before ModuleBootstrap.
        new ModuleProviderWrapper(new ApiModuleProvider(), 1).bootstrap(repository, name(), set);
    }
}

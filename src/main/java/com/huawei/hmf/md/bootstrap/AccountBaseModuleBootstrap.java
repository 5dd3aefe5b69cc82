/*
 * Registers the AccountBase module with one binding, AccountBaseManager under the
 * IAccountBaseManager interface name. The resulting ApiSet goes to ModuleProviderWrapper.bootstrap
 * with a new AccountBaseDefine and the value 5.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.appgallery.account.base.AccountBaseDefine;
import com.huawei.appgallery.account.base.impl.AccountBaseManager;
import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;

public final class AccountBaseModuleBootstrap {

    public static final String name(){
        return "AccountBase";
    }

    public static final void register(Repository repository){
        ApiSet.Builder builder = ApiSet.builder();
        builder.add(AccountBaseManager.class, "com.huawei.appgallery.account.base.api.IAccountBaseManager");
        ApiSet set = builder.build();
        // This wrapper is built with 5 rather than the 1 that AGDialog passes.
        new ModuleProviderWrapper(new AccountBaseDefine(), 5).bootstrap(repository, name(), set);
    }
}

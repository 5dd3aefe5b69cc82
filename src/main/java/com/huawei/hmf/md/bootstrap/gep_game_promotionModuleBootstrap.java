/*
 * Registers the gep_game_promotion module with a Repository using an empty ApiSet and an
 * ApiModuleProvider. gep_game_promotionRegistry returns the same name and also adds no interfaces.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.fastapp.ApiModuleProvider;
import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;

public final class gep_game_promotionModuleBootstrap {
    public static final String  name(){
        return "gep_game_promotion";
    }

    public static final void register(Repository repository) {
        ApiSet apiset = ApiSet.builder().build();

        ApiModuleProvider apiModuleProvider = new ApiModuleProvider();
        new ModuleProviderWrapper(apiModuleProvider, 5).bootstrap(repository, name(), apiset);
    }
}

package com.huawei.hmf.md.bootstrap;

import com.huawei.fastapp.ApiModuleProvider;
import com.huawei.fastapp.GameComponentLiteImpl;
import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;

/**
 * Registers GameComponentLite with one API, IGameComponentLite, implemented by GameComponentLiteImpl.
 */
public final class GameComponentLiteModuleBootstrap {

    public static final String name(){
        return "GameComponentLite";
    }

    public static final void register(Repository repository){
        ApiSet.Builder builder = ApiSet.builder();
        builder.add(GameComponentLiteImpl.class, "com.huawei.gamecenter.gepsdk.gamecomponentlite.api.IGameComponentLite");
        ApiSet set = builder.build();
        // The module object is ApiModuleProvider; this passes 5 where most sibling bootstraps pass 1.
        new ModuleProviderWrapper(new ApiModuleProvider(), 5).bootstrap(repository, name(), set);
    }
}

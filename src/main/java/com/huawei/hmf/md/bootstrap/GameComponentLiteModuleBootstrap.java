package com.huawei.hmf.md.bootstrap;

import com.huawei.fastapp.hs9;
import com.huawei.fastapp.r5a;
import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;

/**
 * Registers GameComponentLite with one API, IGameComponentLite, implemented by r5a.
 */
public final class GameComponentLiteModuleBootstrap {

    public static final String name(){
        return "GameComponentLite";
    }

    public static final void register(Repository repository){
        ApiSet.Builder builder = ApiSet.builder();
        builder.add(r5a.class, "com.huawei.gamecenter.gepsdk.gamecomponentlite.api.IGameComponentLite");
        ApiSet set = builder.build();
        // The module object is hs9; this passes 5 where most sibling bootstraps pass 1.
        new ModuleProviderWrapper(new hs9(), 5).bootstrap(repository, name(), set);
    }
}

/*
 * Registers ResourcesKit under the name "ResourcesKit" with an empty ApiSet, a new
 * ResourcesKitDefine and the value 1.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.appgallery.resourceskit.ResourcesKitDefine;
import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;

public final class ResourcesKitModuleBootstrap {

    public static final String name(){
        return "ResourcesKit";
    }

    public static final void register(Repository repository){
        ApiSet.Builder builder = ApiSet.builder();
        // Nothing is added before build(), so no interface names are bound for this module.
        ApiSet set = builder.build();
        new ModuleProviderWrapper(new ResourcesKitDefine(), 1).bootstrap(repository, name(), set);
    }
}

/*
 * Registers AppGalleryBasement with an empty ApiSet. Bootstrap receives only the module name and a
 * new AppGalleryBasementDefine, wrapped with the value 1.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.appgallery.basement.AppGalleryBasementDefine;
import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;

public final class AppGalleryBasementModuleBootstrap {

    public static final String name(){
        return "AppGalleryBasement";
    }

    public static final void register(Repository repository){
        ApiSet.Builder builder = ApiSet.builder();
        // build() is still called with nothing added, because bootstrap takes an ApiSet argument.
        ApiSet set = builder.build();
        new ModuleProviderWrapper(new AppGalleryBasementDefine(), 1).bootstrap(repository, name(), set);
    }
}

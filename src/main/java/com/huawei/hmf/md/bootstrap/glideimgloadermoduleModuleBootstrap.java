/*
 * Registers the glideimgloadermodule module with a Repository using an empty ApiSet, so only a
 * GlideImgLoaderModule and the name from name() go to ModuleProviderWrapper.bootstrap. That name
 * equals the spec constant glideimgloadermodule.name.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.flexiblelayout.imageloader.GlideImgLoaderModule;
import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;

public final class glideimgloadermoduleModuleBootstrap {
    public static final String  name(){
        return "glideimgloadermodule";
    }

    public static final void register(Repository repository) {
        ApiSet apiset = ApiSet.builder().build();

        GlideImgLoaderModule glideImgLoaderModule = new GlideImgLoaderModule();
        new ModuleProviderWrapper(glideImgLoaderModule, 1).bootstrap(repository, name(), apiset);
    }
}

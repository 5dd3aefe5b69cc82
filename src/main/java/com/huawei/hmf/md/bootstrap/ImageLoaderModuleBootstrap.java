/*
 * Registers ImageLoader with two bindings, LocalApkIconImpl under ILocalApkIcon and
 * ImageLoaderImpl under IImageLoader. It then bootstraps the set with a new ImageLoaderDefine and
 * the value 1.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.appgallery.imageloader.ImageLoaderDefine;
import com.huawei.appgallery.imageloader.impl.ImageLoaderImpl;
import com.huawei.appgallery.imageloader.impl.LocalApkIconImpl;
import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;

public final class ImageLoaderModuleBootstrap {

    public static final String name(){
        return "ImageLoader";
    }

    public static final void register(Repository repository){
        ApiSet.Builder builder = ApiSet.builder();
        // The two classes go under different interface names, so the icon API and the loader API
        // are registered separately within one module.
        builder.add(LocalApkIconImpl.class, "com.huawei.appgallery.imageloader.api.ILocalApkIcon");
        builder.add(ImageLoaderImpl.class, "com.huawei.appgallery.imageloader.api.IImageLoader");
        ApiSet set = builder.build();
        new ModuleProviderWrapper(new ImageLoaderDefine(), 1).bootstrap(repository, name(), set);
    }
}

/*
 * Registers ExposureFrame with one binding, ExposureManager under the IExposureManager interface
 * name in the exposureframe api package. It then bootstraps the set with a new ExposureFrameDefine
 * and the value 1.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.appgallery.exposureframe.exposureframe.ExposureFrameDefine;
import com.huawei.appgallery.exposureframe.exposureframe.impl.ExposureManager;
import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;

public final class ExposureFrameModuleBootstrap {

    public static final String name(){
        return "ExposureFrame";
    }

    public static final void register(Repository repository){
        ApiSet.Builder builder = ApiSet.builder();
        builder.add(ExposureManager.class, "com.huawei.appgallery.exposureframe.exposureframe.api.IExposureManager");
        ApiSet set = builder.build();
        // The module key "ExposureFrame" is taken from name() rather than repeated here as a
        // literal.
        new ModuleProviderWrapper(new ExposureFrameDefine(), 1).bootstrap(repository, name(), set);
    }
}

/*
 * Registers DynamicLayoutData with an empty ApiSet and a new DynamicLayoutDataDefine.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.appgallery.dynamiclayoutdata.DynamicLayoutDataDefine;
import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;

public final class DynamicLayoutDataModuleBootstrap {

    public static final String name(){
        return "DynamicLayoutData";
    }

    public static final void register(Repository repository){
        ApiSet.Builder builder = ApiSet.builder();
        ApiSet set = builder.build();
        // Among the registrations with no bindings, this one passes 5 to the wrapper.
        // AppGalleryBasement, DeviceStateKit and DistReport pass 1.
        new ModuleProviderWrapper(new DynamicLayoutDataDefine(), 5).bootstrap(repository, name(), set);
    }
}

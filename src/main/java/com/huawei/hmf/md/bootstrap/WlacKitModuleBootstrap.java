/*
 * Registers the WlacKit module with a Repository. WlacImpl is bound under the fully qualified name
 * of IWlac, and that one-entry ApiSet goes to ModuleProviderWrapper.bootstrap with a WlacKitDefine
 * and the name from name().
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.appgallery.wlackit.wlackit.WlacKitDefine;
import com.huawei.appgallery.wlackit.wlackit.impl.WlacImpl;
import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;

public final class WlacKitModuleBootstrap {
    public static final String name() {
        return "WlacKit";
    }

    public static final void register(Repository repository) {
        ApiSet.Builder builder = ApiSet.builder();

        builder.add(WlacImpl.class, "com.huawei.appgallery.wlackit.wlackit.api.IWlac");

        ApiSet apiSet = builder.build();

        WlacKitDefine wlacKitDefine = new WlacKitDefine();

        new ModuleProviderWrapper(wlacKitDefine, 1).bootstrap(repository, name(), apiSet);
    }
}

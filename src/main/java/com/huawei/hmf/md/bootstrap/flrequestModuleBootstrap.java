/*
 * Registers the flrequest module with a Repository using an empty ApiSet, so only the
 * FlRequestDefine and the name from name() are passed to ModuleProviderWrapper.bootstrap.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.flrequest.FlRequestDefine;
import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;

public final class flrequestModuleBootstrap {
    public static final String  name(){
        return "flrequest";
    }

    public static final void register(Repository repository) {
        ApiSet apiset = ApiSet.builder().build();

        FlRequestDefine flRequestDefine = new FlRequestDefine();
        new ModuleProviderWrapper(flRequestDefine, 1).bootstrap(repository, name(), apiset);
    }
}

/*
 * Registers PageReplace with an empty ApiSet. Only the name "PageReplace" and a new
 * PageReplaceDefine reach bootstrap, with the value 1.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.appgallery.foundation.util.PageReplaceDefine;
import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;

public final class PageReplaceModuleBootstrap {

    public static final String name(){
        return "PageReplace";
    }

    public static final void register(Repository repository){
        ApiSet.Builder builder = ApiSet.builder();
        ApiSet set = builder.build();
        // The Define class here comes from the foundation.util package, unlike the other Define
        // classes, which sit in their module's own package.
        new ModuleProviderWrapper(new PageReplaceDefine(), 1).bootstrap(repository, name(), set);
    }
}

/*
 * Registers JsonKit with one binding, JsonConfigImpl under the IJsonConfig interface name. It
 * bootstraps that binding with a new JsonKitDefine and the value 1.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.appgallery.jsonkit.JsonKitDefine;
import com.huawei.appgallery.jsonkit.impl.JsonConfigImpl;
import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;

public final class JsonKitModuleBootstrap {

    public static final String name(){
        return "JsonKit";
    }

    public static final void register(Repository repository){
        ApiSet.Builder builder = ApiSet.builder();
        builder.add(JsonConfigImpl.class, "com.huawei.appgallery.jsonkit.api.IJsonConfig");
        ApiSet set = builder.build();
        // name() supplies "JsonKit" as the key this module is registered under.
        new ModuleProviderWrapper(new JsonKitDefine(), 1).bootstrap(repository, name(), set);
    }
}

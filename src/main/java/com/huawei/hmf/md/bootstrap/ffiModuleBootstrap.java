/*
 * Registers the ffi module with a Repository. register pairs four implementation classes with
 * interface names, two of them under java.util.Map. It then passes the built ApiSet, an
 * FfiModuleProvider and the name from name() to ModuleProviderWrapper.bootstrap.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.ffi.ArrayListApi;
import com.huawei.ffi.FfiModuleProvider;
import com.huawei.ffi.HashMapApi;
import com.huawei.ffi.LinkedHashMapApi;
import com.huawei.ffi.ReflectJavaCall;
import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;

public final class ffiModuleBootstrap {
    public static final String  name(){
        return "ffi";
    }

    public static final void register(Repository repository) {
        ApiSet.Builder builder = ApiSet.builder();
        // "java.util.Map" is bound twice, to HashMapApi and LinkedHashMapApi.
        // ffiRegistry tells the two apart only by the aliases "HashMap" and "LinkedHashMap".
        builder.add(HashMapApi.class, "java.util.Map");
        builder.add(ReflectJavaCall.class, "com.huawei.ffi.api.JavaCall");
        // These adds follow the same sequence as the add calls in ffiRegistry.registry: HashMap,
        // javacall, ArrayList, then LinkedHashMap.
        builder.add(ArrayListApi.class, "java.util.List");
        builder.add(LinkedHashMapApi.class, "java.util.Map");
        ApiSet apiSet = builder.build();
        FfiModuleProvider ffiModuleProvider = new FfiModuleProvider();

        new ModuleProviderWrapper(ffiModuleProvider, 5).bootstrap(repository, name(), apiSet);
    }
}

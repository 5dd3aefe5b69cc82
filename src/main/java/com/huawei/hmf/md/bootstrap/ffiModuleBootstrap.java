package com.huawei.hmf.md.bootstrap;

import com.huawei.ffi.ArrayListProvider;
import com.huawei.ffi.FfiModuleProvider;
import com.huawei.ffi.HashMapProvider;
import com.huawei.ffi.JavaCallProvider;
import com.huawei.ffi.LinkedHashMapProvider;
import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;

public final class ffiModuleBootstrap {
    public static final String  name(){
        return "ffi";
    }

    public static final void register(Repository repository) {
        ApiSet.Builder builder = ApiSet.builder();
        // "java.util.Map" is bound twice, to HashMapProvider and LinkedHashMapProvider.
        // ffiRegistry tells the two apart only by the aliases "HashMap" and "LinkedHashMap".
        builder.add(HashMapProvider.class, "java.util.Map");
        builder.add(JavaCallProvider.class, "com.huawei.ffi.api.JavaCall");
        // Backs the "ArrayList" alias of java.util.List in ffiRegistry.
        builder.add(ArrayListProvider.class, "java.util.List");
        builder.add(LinkedHashMapProvider.class, "java.util.Map");
        ApiSet apiSet = builder.build();
        FfiModuleProvider ffiModuleProvider = new FfiModuleProvider();

        new ModuleProviderWrapper(ffiModuleProvider, 5).bootstrap(repository, name(), apiSet);
    }
}

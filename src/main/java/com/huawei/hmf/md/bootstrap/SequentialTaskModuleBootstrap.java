/*
 * Registers SequentialTask with two executor bindings, ComponentExecutor under IComponentExecutor
 * and SequentialTaskExecutor under ISequentialTaskExecutor. It then bootstraps the set with a new
 * SequentialTaskDefine and the value 1.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.appgallery.sequentialtask.SequentialTaskDefine;
import com.huawei.appgallery.sequentialtask.impl.ComponentExecutor;
import com.huawei.appgallery.sequentialtask.impl.SequentialTaskExecutor;
import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;

public final class SequentialTaskModuleBootstrap {

    public static final String name(){
        return "SequentialTask";
    }

    public static final void register(Repository repository){
        ApiSet.Builder builder = ApiSet.builder();
        // The two executors are bound under distinct interface names rather than sharing one.
        builder.add(ComponentExecutor.class, "com.huawei.appgallery.sequentialtask.api.IComponentExecutor");
        builder.add(SequentialTaskExecutor.class, "com.huawei.appgallery.sequentialtask.api.ISequentialTaskExecutor");
        ApiSet set = builder.build();
        // name() gives "SequentialTask" as the key for this registration.
        new ModuleProviderWrapper(new SequentialTaskDefine(), 1).bootstrap(repository, name(), set);
    }
}

/*
 * Registers jmessage with an empty API set. The lower-case class name is required, because
 * LocalRepository builds the class name by appending ModuleBootstrap to the exact module name.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProvider;
import com.huawei.hmf.services.ModuleProviderWrapper;

/**
 * Registers the jmessage module; it publishes no interfaces.
 */
public final class jmessageModuleBootstrap {
    public static final String name() {
        return "jmessage";
    }

    public static final void register(Repository repository) {
        ApiSet apiSet = ApiSet.builder().build();
        // The anonymous subclass overrides nothing and keeps all behaviour ModuleProvider itself
        // defines.
        new ModuleProviderWrapper(new ModuleProvider() { }, 1).bootstrap(repository, name(), apiSet);
    }
}

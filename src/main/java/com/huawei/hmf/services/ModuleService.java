package com.huawei.hmf.services;

import com.huawei.hmf.core.ModuleRegistry;

/** The older name of a ModuleProviderWrapper: registers a module under its name into a ModuleRegistry. */
public class ModuleService extends ModuleProviderWrapper {
    public ModuleService(ModuleProvider provider, int type) {
        super(provider, type);
    }

    public void register(ModuleRegistry registry, String moduleName, ServiceRegistry serviceRegistry) {
        attach(moduleName, serviceRegistry.getApiSet());
        registry.registerService(moduleName, this);
    }
}

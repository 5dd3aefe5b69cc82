package com.huawei.hmf.services;

import com.huawei.hmf.bridge.ModuleBridge;

/** The older name of a ModuleProviderWrapper: loads a module under its name into a ModuleBridge. */
public class ModuleLoader extends ModuleProviderWrapper {
    public ModuleLoader(ModuleProvider provider, int type) {
        super(provider, type);
    }

    public void load(ModuleBridge moduleBridge, String moduleName, ServiceRegistry serviceRegistry) {
        attach(moduleName, serviceRegistry.getApiSet());
        moduleBridge.bindModule(moduleName, this);
    }
}

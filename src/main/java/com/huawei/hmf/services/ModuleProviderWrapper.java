/*
 * Pairs a ModuleProvider with the name and type it is registered under, and builds its Module
 * lazily. attach must come first, from bootstrap or a subclass's load or register: it sets the
 * name and gives the ApiSet to the provider, so getModule can later wrap what register returns.
 */
package com.huawei.hmf.services;

import com.huawei.hmf.repository.Repository;

/** Binds a ModuleProvider to its name in a Repository, and initializes it on first lookup. */
public class ModuleProviderWrapper {
    private final ModuleProvider provider;

    private final int type;

    private String name;

    private Module module;

    public ModuleProviderWrapper(ModuleProvider provider, int type) {
        this.provider = provider;
        this.type = type;
    }

    public void bootstrap(Repository repository, String moduleName, ApiSet apiSet) {
        attach(moduleName, apiSet);
        repository.register(moduleName, this);
    }

    void attach(String moduleName, ApiSet apiSet) {
        this.name = moduleName;
        provider.attach(apiSet);
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public ModuleProvider getProvider() {
        return provider;
    }

    /**
     * Synchronized, so initialize runs once per wrapper even when first lookups race; every later
     * call returns the same Module.
     */
    public synchronized Module getModule() {
        if (module == null) {
            provider.initialize();
            module = new Module(name, provider.register());
        }
        return module;
    }
}

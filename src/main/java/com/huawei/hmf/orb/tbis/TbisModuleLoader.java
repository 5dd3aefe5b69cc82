/*
 * Finds and caches the TBModuleService of a module. It builds the registry class name from the
 * module name, instantiates the class through its no-argument constructor and calls registry()
 * once. The class lock guards the cache, so concurrent loads of one module create a single
 * registry.
 */
package com.huawei.hmf.orb.tbis;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the generated registry of a module, com.huawei.hmf.md.tbis.<module>Registry, once.
 */
public final class TbisModuleLoader {
    private static final String REGISTRY_PACKAGE = "com.huawei.hmf.md.tbis.";
    private static final Map<String, TBModuleService> LOADED = new HashMap<>();

    private TbisModuleLoader() {
    }

    public static synchronized TBModuleService load(String moduleName) {
        if (moduleName == null) {
            return null;
        }
        TBModuleService service = LOADED.get(moduleName);
        if (service != null) {
            return service;
        }
        try {
            // For example, Account loads com.huawei.hmf.md.tbis.AccountRegistry.
            Class<?> type = Class.forName(REGISTRY_PACKAGE + moduleName + "Registry");
            TBModuleRegistry registry = (TBModuleRegistry) type.getDeclaredConstructor().newInstance();
            registry.registry();
            service = new TBModuleService(registry);
            LOADED.put(moduleName, service);
            return service;
        } catch (ReflectiveOperationException | ClassCastException e) {
            // A missing or wrongly typed registry gives null and is not cached, so the next call
            // tries again.
            return null;
        }
    }
}

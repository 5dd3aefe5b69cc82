/*
 * Keeps a static name-to-instance map of HMS modules, and forwards class-based registration to
 * ComponentModuleRegistry. These are two separate registries: get only finds modules that were
 * added through register.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.api.module.HmsModuleBase;
import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.quickapp.framework.common.QAException;
import com.huawei.quickapp.framework.common.QAModule;

import java.util.HashMap;
import java.util.Map;

public class HmsModuleRegistry {
    public static final Map<String, HmsModuleBase> modules = new HashMap<>();

    /**
     * The first registration of a name wins; later calls with the same name are ignored until
     * unregister removes it.
     */
    public static void register(String moduleName, HmsModuleBase module) {
        if (modules.get(moduleName) == null) {
            modules.put(moduleName, module);
        }
    }

    public static HmsModuleBase get(String moduleName) {
        return modules.get(moduleName);
    }

    /**
     * Does not touch the local map, so a module registered this way is not returned by get.
     */
    public static void registerClass(String moduleName, Class<? extends QAModule> module) throws QAException {
        ComponentModuleRegistry.registerModule(moduleName, module);
    }

    /**
     * Removing a name that was never registered has no effect.
     */
    public static void unregister(String moduleName) {
        if (modules.get(moduleName) != null) {
            modules.remove(moduleName);
        }
    }
}

/*
 * Shared lookup table from a string key, named adUnitId, to a DynaTypeModuleFactory, backed by a
 * plain HashMap.
 */
package com.huawei.fastapp;

import com.huawei.quickapp.framework.common.DynaTypeModuleFactory;

import java.util.HashMap;
import java.util.Map;

public class DynaTypeModuleRegistry {
    public static DynaTypeModuleRegistry INSTANCE = new DynaTypeModuleRegistry();

    public Map<String, DynaTypeModuleFactory> modules;

    public DynaTypeModuleRegistry() {
        modules = new HashMap<String, DynaTypeModuleFactory>();
    }

    public static DynaTypeModuleRegistry getInstance() {
        return INSTANCE;
    }

    public void registerModule(String adUnitId,DynaTypeModuleFactory moduleFactory) {
        // Registering a key again replaces the earlier factory.
        modules.put(adUnitId, moduleFactory);
    }

    public DynaTypeModuleFactory getModule(String adUnitId) {
        // Returns null for a key that was never registered or has been removed.
        return modules.get(adUnitId);
    }

    public void unregisterModule(String adUnitId) {
        new StringBuilder().append("removeModule adUnitId: ").append(adUnitId);
        modules.remove(adUnitId);
    }

}

/*
 * Forwards a module name and class to ComponentModuleRegistry and turns its QAException into a
 * logged false return, so callers check a boolean instead of catching.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.core.ComponentModuleRegistry;
import com.huawei.quickapp.framework.common.QAException;
import com.huawei.quickapp.framework.common.QAModule;

public class ModuleFactory {
    public static final String TAG = "ModuleFactory";

    public static boolean registerModule(String name, Class<? extends QAModule> clazz) {
        try {
            ComponentModuleRegistry.registerModule(name, clazz);
            return true;
        } catch (QAException e) {
            AppLogger.error(TAG, "register module error");
        }
        return false;
    }

    public static boolean registerModuleWithOption(String name, Class<? extends QAModule> clazz,
                                                   boolean isSingleton) {
        try {
            ComponentModuleRegistry.registerModule(name, clazz, isSingleton);
            return true;
        } catch (QAException e) {
            AppLogger.error(TAG, "register module error");
        }
        return false;
    }

}

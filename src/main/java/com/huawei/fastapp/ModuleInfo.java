/*
 * Holds a module's name, a TypeModuleFactory wrapping the given QAModule class, and a global flag,
 * all set at construction and read through getters.
 */
package com.huawei.fastapp;

import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.TypeModuleFactory;

/**
 * <p>Module的基本信息</p>
 *
 */
public class ModuleInfo {
    /**
     * module的名称
     */
    private String name;

    // module的生产者
    private TypeModuleFactory factory;

    private boolean global;

    public ModuleInfo(String name, Class<? extends QAModule> factory, boolean global) {
        this.name = name;
        // The class is wrapped once here, so getFactory returns the same factory on each call.
        this.factory = new TypeModuleFactory(factory);
        this.global = global;
    }

    public TypeModuleFactory getFactory() {
        return factory;
    }

    public String getName() {
        return name;
    }

    public boolean isGlobal() {
        return global;
    }
}

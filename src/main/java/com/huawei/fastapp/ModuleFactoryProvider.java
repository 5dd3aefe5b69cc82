/*
 * Creates a module factory for a module class and a dist class.
 */
package com.huawei.fastapp;

import com.huawei.quickapp.framework.common.DynaTypeModuleFactory;

public interface ModuleFactoryProvider {
    DynaTypeModuleFactory<?> createModuleFactory(Class<?> moduleClass, Class<?> distClass);
}

/*
 * Registers the device state kit module with a bridge. It builds a service registry, wraps a new
 * module-definition instance in a loader, and loads it under DeviceStateKitModuleName's name.
 */
package com.huawei.hmf.modules;

import com.huawei.appgallery.devicestatekit.DeviceStateKitDefine;
import com.huawei.hmf.bridge.ModuleBridge;
import com.huawei.hmf.names.DeviceStateKitModuleName;
import com.huawei.hmf.services.ModuleLoader;
import com.huawei.hmf.services.ServiceRegistry;

public final class DeviceStateKitModule {

    public static final String getName() {
        return DeviceStateKitModuleName.name;
    }

    public static final void register(ModuleBridge moduleBridge) {
        // Nothing is added before build, so this module publishes no services.
        ServiceRegistry.Builder builder = ServiceRegistry.builder();
        ServiceRegistry serviceRegistry = builder.build();
        DeviceStateKitDefine moduleInstance = new DeviceStateKitDefine();
        ModuleLoader moduleLoader = new ModuleLoader(moduleInstance, 1);
        moduleLoader.load(moduleBridge, getName(), serviceRegistry);
    }
}

/*
 * Registers the device kit module with a bridge. It exposes DeliveryRegion as the implementation
 * for one interface name, then loads a new module-definition instance under DeviceKitModuleName's
 * name.
 */
package com.huawei.hmf.modules;

import com.huawei.appgallery.devicekit.DeviceKitDefine;
import com.huawei.appgallery.devicekit.impl.DeliveryRegion;
import com.huawei.hmf.bridge.ModuleBridge;
import com.huawei.hmf.names.DeviceKitModuleName;
import com.huawei.hmf.services.ModuleLoader;
import com.huawei.hmf.services.ServiceRegistry;

public final class DeviceKitModule {

    public static final String getName() {
        return DeviceKitModuleName.name;
    }

    public static final void register(ModuleBridge moduleBridge) {
        ServiceRegistry.Builder builder = ServiceRegistry.builder();
        // The interface is named by a string, so the registry maps that exact name to the
        // DeliveryRegion class.
        builder.add(DeliveryRegion.class, "com.huawei.appgallery.devicekit.api.IDeliveryRegion");
        ServiceRegistry serviceRegistry = builder.build();
        DeviceKitDefine moduleInstance = new DeviceKitDefine();
        ModuleLoader moduleLoader = new ModuleLoader(moduleInstance, 1);
        moduleLoader.load(moduleBridge, getName(), serviceRegistry);
    }
}

/*
 * Registers the basement module with a bridge. It builds a service registry, wraps a new
 * module-definition instance in a loader, and loads it under the name held by BasementModuleName.
 */
package com.huawei.hmf.modules;

import com.huawei.appgallery.basement.AppGalleryBasementDefine;
import com.huawei.hmf.bridge.ModuleBridge;
import com.huawei.hmf.names.BasementModuleName;
import com.huawei.hmf.services.ModuleLoader;
import com.huawei.hmf.services.ServiceRegistry;

public final class BasementModule {

    public static final String getName() {
        return BasementModuleName.name;
    }

    public static final void register(ModuleBridge moduleBridge) {
        // No services are added before build, so this module exposes an empty registry.
        ServiceRegistry.Builder builder = ServiceRegistry.builder();
        ServiceRegistry serviceRegistry = builder.build();
        AppGalleryBasementDefine moduleInstance = new AppGalleryBasementDefine();
        ModuleLoader moduleLoader = new ModuleLoader(moduleInstance, 1);
        moduleLoader.load(moduleBridge, getName(), serviceRegistry);
    }
}

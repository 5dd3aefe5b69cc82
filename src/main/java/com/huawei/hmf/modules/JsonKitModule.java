/*
 * Registers the JSON kit module with a bridge. It wraps a new module-definition instance in a
 * loader and loads it under JsonKitModuleName's name.
 */
package com.huawei.hmf.modules;

import com.huawei.appgallery.jsonkit.JsonKitDefine;
import com.huawei.hmf.bridge.ModuleBridge;
import com.huawei.hmf.names.JsonKitModuleName;
import com.huawei.hmf.services.ModuleLoader;
import com.huawei.hmf.services.ServiceRegistry;

public final class JsonKitModule {

    public static final String getName() {
      return JsonKitModuleName.name;
    }

    public static final void register(ModuleBridge moduleBridge) {
      // No services are added before build, so the registry this module exposes is empty.
      ServiceRegistry.Builder builder = ServiceRegistry.builder();
      ServiceRegistry serviceRegistry = builder.build();
      JsonKitDefine moduleInstance = new JsonKitDefine();
      ModuleLoader moduleLoader = new ModuleLoader(moduleInstance, 1);
        moduleLoader.load(moduleBridge, getName(), serviceRegistry);
    }
}

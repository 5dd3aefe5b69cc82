/*
 * Registers the page-replace module with a bridge. It wraps a new module-definition instance in a
 * loader and loads it under PageReplaceModuleName's name.
 */
package com.huawei.hmf.modules;

import com.huawei.appgallery.foundation.util.PageReplaceDefine;
import com.huawei.hmf.bridge.ModuleBridge;
import com.huawei.hmf.names.PageReplaceModuleName;
import com.huawei.hmf.services.ModuleLoader;
import com.huawei.hmf.services.ServiceRegistry;

public final class PageReplaceModule {

    public static final String getName() {
      return PageReplaceModuleName.name;
    }

    public static final void register(ModuleBridge moduleBridge) {
      // Nothing is added before build, so the registry handed to the loader is empty.
      ServiceRegistry.Builder builder = ServiceRegistry.builder();
      ServiceRegistry serviceRegistry = builder.build();
      PageReplaceDefine moduleInstance = new PageReplaceDefine();
      ModuleLoader moduleLoader = new ModuleLoader(moduleInstance, 1);
        moduleLoader.load(moduleBridge, getName(), serviceRegistry);
    }
}

/*
 * Registers the server request kit module with a bridge. It exposes two services, a start-up
 * resource data provider and a server agent, each keyed by its interface name. It then loads a new
 * module-definition instance under ServerReqKitModuleName's name.
 */
package com.huawei.hmf.modules;

import com.huawei.appgallery.serverreqkit.ServerReqKitDefine;
import com.huawei.appgallery.serverreqkit.impl.ServerAgentImpl;
import com.huawei.appgallery.serverreqkit.impl.StartUpResDataProvider;
import com.huawei.hmf.bridge.ModuleBridge;
import com.huawei.hmf.names.ServerReqKitModuleName;
import com.huawei.hmf.services.ModuleLoader;
import com.huawei.hmf.services.ServiceRegistry;

public final class ServerReqKitModule {

    public static final String getName() {
        return ServerReqKitModuleName.name;
    }

    public static final void register(ModuleBridge moduleBridge) {
        ServiceRegistry.Builder builder = ServiceRegistry.builder();
        // Each add maps one interface name, given as a string, to its implementation class, so the
        // string must match the interface name exactly.
        builder.add(StartUpResDataProvider.class, "com.huawei.appgallery.serverreqkit.api.listener.IStartUpResDataProvider");
        builder.add(ServerAgentImpl.class, "com.huawei.appgallery.serverreqkit.api.listener.IServerAgent");
        ServiceRegistry serviceRegistry = builder.build();
        ServerReqKitDefine moduleInstance = new ServerReqKitDefine();
        ModuleLoader moduleLoader = new ModuleLoader(moduleInstance, 1);
        moduleLoader.load(moduleBridge, getName(), serviceRegistry);
    }
}

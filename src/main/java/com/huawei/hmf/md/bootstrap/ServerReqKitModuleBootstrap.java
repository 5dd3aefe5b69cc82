/*
 * Registers the ServerReqKit module with a Repository. register builds an ApiSet that pairs five
 * implementation classes with the fully qualified names of the interfaces they serve. It then
 * passes that set, a ServerReqKitDefine and the name from name() to
 * ModuleProviderWrapper.bootstrap. ServerReqKitRegistry returns the same module name and lists the
 * same five interfaces.
 */
package com.huawei.hmf.md.bootstrap;

import com.huawei.appgallery.serverreqkit.ServerReqKitDefine;
import com.huawei.appgallery.serverreqkit.impl.ServerAddrManagerIml;
import com.huawei.appgallery.serverreqkit.impl.ServerAgentImpl;
import com.huawei.appgallery.serverreqkit.impl.ServerInterceptImpl;
import com.huawei.appgallery.serverreqkit.impl.StartUpResDataProvider;
import com.huawei.appgallery.serverreqkit.impl.ignorefield.ResIgnoreFieldsImpl;
import com.huawei.hmf.repository.Repository;
import com.huawei.hmf.services.ApiSet;
import com.huawei.hmf.services.ModuleProviderWrapper;

/**
 *  initiate ServerReqKit Module
 */
public final class ServerReqKitModuleBootstrap {
    /**
     *  return name of ServerReqKit Module
     * @return String
     */
    public static final String  name(){
        return "ServerReqKit";
    }

    /**
     *  regist providers to ServerReqKit component
     * @param repository
     */
    public static final void register(Repository repository) {
        ApiSet.Builder builder = ApiSet.builder();
        // The interface names are plain strings, so the compiler does not check them. Each one
        // matches an interface that ServerReqKitRegistry imports, and it must be kept in step if
        // that interface moves or is renamed.
        builder.add(StartUpResDataProvider.class, "com.huawei.appgallery.serverreqkit.api.listener.IStartUpResDataProvider");
        builder.add(ServerAddrManagerIml.class, "com.huawei.appgallery.serverreqkit.api.IServerAddrManager");
        builder.add(ServerInterceptImpl.class, "com.huawei.appgallery.serverreqkit.api.intercept.IServerIntercept");
        builder.add(ResIgnoreFieldsImpl.class, "com.huawei.appgallery.serverreqkit.api.igorefield.IResIgnoreFields");
        builder.add(ServerAgentImpl.class, "com.huawei.appgallery.serverreqkit.api.listener.IServerAgent");
        ApiSet apiSet = builder.build();
        ServerReqKitDefine serverReqKitDefine = new ServerReqKitDefine();
        new ModuleProviderWrapper(serverReqKitDefine, 5).bootstrap(repository, name(), apiSet);
    }
}

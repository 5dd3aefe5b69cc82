/*
 * Declares the ServerReqKit module. registry adds the five interfaces that
 * ServerReqKitModuleBootstrap binds to implementations, each keyed by its simple name with a null
 * alias. getName returns the same module name as that bootstrap class.
 */
package com.huawei.hmf.md.tbis;

import com.huawei.appgallery.serverreqkit.api.IServerAddrManager;
import com.huawei.appgallery.serverreqkit.api.igorefield.IResIgnoreFields;
import com.huawei.appgallery.serverreqkit.api.intercept.IServerIntercept;
import com.huawei.appgallery.serverreqkit.api.listener.IServerAgent;
import com.huawei.appgallery.serverreqkit.api.listener.IStartUpResDataProvider;
import com.huawei.hmf.orb.tbis.TBModuleRegistry;

public final class ServerReqKitRegistry extends TBModuleRegistry{
    @Override
    public final void registry() {
        // The first argument is a plain string kept equal to the interface's simple name. The
        // compiler does not enforce this, so a renamed interface needs its key updated by hand.
        add("IStartUpResDataProvider", IStartUpResDataProvider.class, null);
        add("IServerAddrManager", IServerAddrManager.class, null);
        add("IServerIntercept", IServerIntercept.class, null);
        add("IResIgnoreFields", IResIgnoreFields.class, null);
        add("IServerAgent", IServerAgent.class, null);
    }

    public static final String name(){
        return "ServerReqKit";
    }

    @Override
    public final  String getName(){
        return name();
    }
}

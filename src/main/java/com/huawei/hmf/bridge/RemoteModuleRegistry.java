/*
 * Builds a map from module name to bootstrap lazily, the first time any bootstrap is requested. A
 * subclass fills that map through registerRemoteModule, and later lookups reuse the same map
 * without refilling it.
 */
package com.huawei.hmf.bridge;

import com.huawei.hmf.orb.OrbService;
import com.huawei.hmf.orb.RemoteBootstrap;

import java.util.HashMap;
import java.util.Map;

public abstract class RemoteModuleRegistry implements OrbService {

    private Map<String, RemoteBootstrap> mRemoteModuleBootstrapMap;

    protected abstract void registerRemoteModule(Map bootstrapMap);

    public abstract void register(ModuleBridge moduleBridge);

    /**
     * Synchronized so that concurrent first calls create and fill the map only once; an
     * unregistered name returns null.
     */
    public synchronized Object getRemoteModuleBootstrap(String module) {
        if (mRemoteModuleBootstrapMap == null) {
            mRemoteModuleBootstrapMap = new HashMap<String, RemoteBootstrap>();
            registerRemoteModule(mRemoteModuleBootstrapMap);
        }
        return mRemoteModuleBootstrapMap.get(module);
    }
}

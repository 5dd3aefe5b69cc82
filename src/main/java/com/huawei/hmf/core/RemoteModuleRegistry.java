/*
 * Builds a map from module name to RemoteModule the first time a module is looked up, lets the
 * subclass fill it, and answers every lookup from that map.
 */
package com.huawei.hmf.core;

import com.huawei.hmf.orb.RemoteModule;
import com.huawei.hmf.orb.RemoteModuleProvider;

import java.util.HashMap;
import java.util.Map;

public abstract class RemoteModuleRegistry implements RemoteModuleProvider {

    private Map<String, RemoteModule> mRemoteModuleBootstrapMap;

    @Override
    public synchronized Object getRemoteModuleBootstrap(String moduleName) {
        // Only the first call creates and fills the map, and synchronized keeps two concurrent
        // first calls from filling it twice. An unknown name returns null.
        if (mRemoteModuleBootstrapMap == null) {
            mRemoteModuleBootstrapMap = new HashMap<>();
            registerRemoteModule(mRemoteModuleBootstrapMap);
        }

        return mRemoteModuleBootstrapMap.get(moduleName);
    }

    public abstract void register(ModuleRegistry registry);

    protected abstract void registerRemoteModule(Map bootstrapMap);
}

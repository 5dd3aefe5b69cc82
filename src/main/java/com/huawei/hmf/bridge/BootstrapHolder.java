/*
 * Static front for one shared registrar: registerModule passes it a bridge, and getBootstrap
 * fetches a module's remote bootstrap by name.
 */
package com.huawei.hmf.bridge;

import com.huawei.fastapp.HmfModuleRegistrar;

public class BootstrapHolder {

    static HmfModuleRegistrar hub = new HmfModuleRegistrar();

    public static Object getBootstrap(String module) {
        return hub.getRemoteModuleBootstrap(module);
    }

    public static void registerModule(ModuleBridge moduleBridge) {
        hub.register(moduleBridge);
    }
}

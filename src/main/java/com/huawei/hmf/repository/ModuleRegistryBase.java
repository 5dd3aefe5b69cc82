package com.huawei.hmf.repository;

import java.util.Map;

/**
 * The program's list of module bootstraps: register hands each local module to the repository,
 * registerRemoteModule fills the given map with the bootstraps of remote modules.
 */
public abstract class ModuleRegistryBase {
    public abstract void register(Repository hmfRepository);

    public abstract void registerRemoteModule(Map map);
}

package com.huawei.hmf.repository;

import com.huawei.hmf.services.ModuleProviderWrapper;

/**
 * Maps module names to modules. DInvoke treats a null lookup result as an invalid module.
 */
public interface Repository {

    /**
     * Get Module instance by module name
     *
     * @param moduleName module name
     * @return HMF module, or null for not find
     */
    com.huawei.hmf.services.Module lookup(String moduleName);

    /**
     * Register an Module
     *
     * @param moduleName            module name
     * @param moduleProviderWrapper the ModuleProvider instance
     */
    void register(String moduleName, ModuleProviderWrapper moduleProviderWrapper);
}

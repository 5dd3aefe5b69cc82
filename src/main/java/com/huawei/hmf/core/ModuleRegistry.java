package com.huawei.hmf.core;

import com.huawei.hmf.services.ModuleService;
import com.huawei.hmf.services.ServiceHandle;

/**
 * Maps module names to module services and their handles.
 */
public interface ModuleRegistry {
    /**
     * register module service
     *
     * @param moduleName     接口标识名
     * @param serviceFactory 业务Client的“模块”
     */
    void registerService(String moduleName, ModuleService serviceFactory);

    /**
     * 获取“模块”
     *
     * @param moduleName 接口标识名
     * @return 业务Client的“模块”
     */
    ServiceHandle getService(String moduleName);
}

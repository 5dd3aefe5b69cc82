package com.huawei.hmf.core;

import com.huawei.fastapp.FastAppModuleRegistry;

public class ModuleBridge {

    /**
     * One static registry is shared by all callers of this bridge.
     */
    static FastAppModuleRegistry registry = new FastAppModuleRegistry();

    /**
     * 获取远程模块对象
     * @param moduleName 模块名称
     * @return 远程模块对象
     */
    public static Object getRemoteModule(String moduleName) {
        // The lookup is handed to the static registry, which may return null.
        return registry.getRemoteModuleBootstrap(moduleName);
    }

    /**
     * 注册模块
     * @param registry module registry
     */
    public static void register(ModuleRegistry registry) {
        ModuleBridge.registry.register(registry);
    }
}

package com.baidu.swan.apps;

import com.baidu.swan.apps.ioc.SwanAppRuntime;

/**
 * Swan App lib 框架基础库参数配置类
 */
public class SwanAppLibConfig {

    // 框架是否为debug环境
    public static final boolean DEBUG = SwanAppRuntime.getConfigRuntime().isDebug();

    // 框架是否为正式环境
    public static final boolean RELEASE_CONFIG = SwanAppRuntime.getConfigRuntime().isReleaseConfig();
}

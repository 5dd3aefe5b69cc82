// Stand-in for the swan SDK's ISwanQuotaSaverConfig (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.optimization.quotasaver;

public interface ISwanQuotaSaverConfig {
    ISwanQuotaSaverConfig DEFAULT = new ISwanQuotaSaverConfig() {
    };
}

// Stand-in for the swan SDK's IV8EngineProviderFactory (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.engine;

public interface IV8EngineProviderFactory {
}

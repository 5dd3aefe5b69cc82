// Stand-in for the swan SDK's DefaultV8EngineProviderFactory (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.engine.impl;

import com.baidu.swan.apps.engine.IV8EngineProviderFactory;

public class DefaultV8EngineProviderFactory implements IV8EngineProviderFactory {
}

// Stand-in for the swan SDK's ISwanAppZidManager (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.ioc.interfaces;

public interface ISwanAppZidManager {
}

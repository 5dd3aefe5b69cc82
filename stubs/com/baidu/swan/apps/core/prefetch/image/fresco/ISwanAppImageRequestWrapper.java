// Stand-in for the swan SDK's ISwanAppImageRequestWrapper (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.core.prefetch.image.fresco;

public interface ISwanAppImageRequestWrapper {
}

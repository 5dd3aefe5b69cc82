// Stand-in for the swan SDK's ISwanAppMenuExtension (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.menu;

public interface ISwanAppMenuExtension {
}

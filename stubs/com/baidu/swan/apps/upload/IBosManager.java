// Stand-in for the swan SDK's IBosManager (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.upload;

public interface IBosManager {
}

// Stand-in for the swan SDK's ISwanAppPmsRequest (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.pms.network.ioc;

public interface ISwanAppPmsRequest {
}

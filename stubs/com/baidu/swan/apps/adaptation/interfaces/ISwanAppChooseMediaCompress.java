// Stand-in for the swan SDK's ISwanAppChooseMediaCompress (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.interfaces;

public interface ISwanAppChooseMediaCompress {
}

// Stand-in for the swan SDK's ISwanFileFetcher (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.interfaces.filefetcher;

public interface ISwanFileFetcher {
    class DefaultImpl implements ISwanFileFetcher {
    }
}

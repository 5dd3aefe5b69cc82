// Stand-in for the swan SDK's ISwanApkFetcher (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.interfaces.apkfetcher;

public interface ISwanApkFetcher {
    class DefaultImpl implements ISwanApkFetcher {
    }
}

// Stand-in for the swan SDK's DefaultSwanAppHostDownloadManager (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.ISwanAppHostDownloadManager;

public class DefaultSwanAppHostDownloadManager implements ISwanAppHostDownloadManager {
}

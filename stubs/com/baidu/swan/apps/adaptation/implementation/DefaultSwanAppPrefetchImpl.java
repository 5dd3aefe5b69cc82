// Stand-in for the swan SDK's DefaultSwanAppPrefetchImpl (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.ISwanAppPrefetch;

public class DefaultSwanAppPrefetchImpl implements ISwanAppPrefetch {
}

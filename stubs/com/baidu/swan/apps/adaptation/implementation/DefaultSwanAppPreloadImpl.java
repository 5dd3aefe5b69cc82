// Stand-in for the swan SDK's DefaultSwanAppPreloadImpl (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.ISwanAppPreload;

public class DefaultSwanAppPreloadImpl implements ISwanAppPreload {
}

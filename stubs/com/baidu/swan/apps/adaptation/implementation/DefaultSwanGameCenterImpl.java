// Stand-in for the swan SDK's DefaultSwanGameCenterImpl (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.ISwanGameCenter;

public class DefaultSwanGameCenterImpl implements ISwanGameCenter {
}

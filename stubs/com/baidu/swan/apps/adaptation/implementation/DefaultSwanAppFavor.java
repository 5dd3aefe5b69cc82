// Stand-in for the swan SDK's DefaultSwanAppFavor (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.ISwanAppFavor;

public class DefaultSwanAppFavor implements ISwanAppFavor {
}
